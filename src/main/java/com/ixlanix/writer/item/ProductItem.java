package com.ixlanix.writer.item;

import widget.BaseItem;

/**
 * A product on the activation code screen: its logo (a drawable resource id), name and
 * description.
 */
public class ProductItem extends BaseItem {

    private int logo;
    private String name;
    private String description;

    public ProductItem(int logo, String name, String description) {
        this.logo = logo;
        this.name = name;
        this.description = description;
    }

    public int getLogo() {
        return logo;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
