// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): a file or folder
// of a drive; folder is set for folders only.
package com.microsoft.graph.extensions;

import com.microsoft.graph.generated.BaseEntity;

import java.util.Calendar;

public class DriveItem extends BaseEntity {

    public String name;
    public String eTag;
    public Long size;
    public Calendar createdDateTime;
    public Calendar lastModifiedDateTime;
    public Folder folder;
}
