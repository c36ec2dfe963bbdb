// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): a list of drive
// items, from which its request is built.
package com.microsoft.graph.extensions;

import com.microsoft.graph.generated.IBaseDriveItemCollectionRequestBuilder;

public interface IDriveItemCollectionRequestBuilder extends IBaseDriveItemCollectionRequestBuilder {

    GraphServiceClient.DriveItemCollectionRequest buildRequest();
}
