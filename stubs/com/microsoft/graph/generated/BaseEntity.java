// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the base of
// Graph's records, holding their id.
package com.microsoft.graph.generated;

public class BaseEntity {

    public String id;
}
