// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): an upload
// session; its chunks go to uploadUrl.
package com.microsoft.graph.extensions;

public class UploadSession {

    public String uploadUrl;
}
