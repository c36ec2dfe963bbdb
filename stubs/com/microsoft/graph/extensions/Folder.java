// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the facet that
// marks a drive item as a folder.
package com.microsoft.graph.extensions;

public class Folder {
}
