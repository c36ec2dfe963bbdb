// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): one page of a
// listing and the address of the next one (null on the last page).
package com.microsoft.graph.extensions;

import com.microsoft.graph.generated.IBaseDriveItemCollectionRequestBuilder;

import java.util.List;

public interface IDriveItemCollectionPage {

    List<DriveItem> getCurrentPage();

    IBaseDriveItemCollectionRequestBuilder getNextPage();
}
