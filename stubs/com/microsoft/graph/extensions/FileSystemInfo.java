// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the times a file
// had on the client.
package com.microsoft.graph.extensions;

import java.util.Calendar;

public class FileSystemInfo {

    public Calendar createdDateTime;
    public Calendar lastModifiedDateTime;
}
