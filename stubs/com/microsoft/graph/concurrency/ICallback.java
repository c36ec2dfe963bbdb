// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the callback of
// an asynchronous call, with only the members the app uses.
package com.microsoft.graph.concurrency;

import com.microsoft.graph.core.ClientException;

public interface ICallback<Result> {

    void success(Result result);

    void failure(ClientException ex);
}
