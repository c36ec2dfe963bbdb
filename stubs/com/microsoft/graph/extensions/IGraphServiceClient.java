// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the entry point
// of Graph requests, here only the signed-in user's drive.
package com.microsoft.graph.extensions;

public interface IGraphServiceClient {

    GraphServiceClient.UserRequestBuilder getMe();
}
