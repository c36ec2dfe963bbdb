// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the address of
// one drive item, from which its requests are built.
package com.microsoft.graph.generated;

import com.microsoft.graph.extensions.DriveItemUploadableProperties;
import com.microsoft.graph.extensions.GraphServiceClient;
import com.microsoft.graph.extensions.IDriveItemCollectionRequestBuilder;

public interface IBaseDriveItemRequestBuilder {

    GraphServiceClient.DriveItemRequest buildRequest();

    IDriveItemCollectionRequestBuilder getChildren();

    /**
     * The child with the given name (Graph addresses .../children/{name}).
     */
    IBaseDriveItemRequestBuilder getChildren(String name);

    GraphServiceClient.UploadSessionRequestBuilder getCreateUploadSession(
            DriveItemUploadableProperties item);

    GraphServiceClient.ContentRequestBuilder getContent();
}
