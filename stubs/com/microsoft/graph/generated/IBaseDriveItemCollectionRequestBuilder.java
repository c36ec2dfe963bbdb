// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the address of a
// list of drive items (a folder's children, or the next page of a listing).
package com.microsoft.graph.generated;

public interface IBaseDriveItemCollectionRequestBuilder {
}
