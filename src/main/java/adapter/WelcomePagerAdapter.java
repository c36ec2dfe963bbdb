/*
 * Supplies a ViewPager with one page per WelcomeItem: instantiateItem inflates and fills a page,
 * adds it to the container and returns the page itself as its key, which isViewFromObject matches
 * by identity and destroyItem removes.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.WelcomeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The welcome pages: each shows its item's image, title and text.
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private final List<WelcomeItem> items = new ArrayList<>();

    /**
     * Copies the items into this adapter's own list, so later changes to the caller's list go
     * unseen until setItems runs again; notifyDataSetChanged makes the pager rebuild its pages.
     */
    public void setItems(List<WelcomeItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WelcomeItem item = items.get(position);
        // Inflated without attaching, so that it is added exactly once, below.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_welcome, container, false);
        ((ImageView) page.findViewById(R.id.iv_icon)).setImageResource(item.getDrawable());
        ((TextView) page.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) page.findViewById(R.id.tv_description)).setText(item.getSubtitle());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        // Each page view is its own key object.
        return view == page;
    }
}
