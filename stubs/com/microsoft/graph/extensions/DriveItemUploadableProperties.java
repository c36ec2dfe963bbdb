// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the name and
// times sent when an upload session is created.
package com.microsoft.graph.extensions;

public class DriveItemUploadableProperties {

    public String name;
    public FileSystemInfo fileSystemInfo;
}
