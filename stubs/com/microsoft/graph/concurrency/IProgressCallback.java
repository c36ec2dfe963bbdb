// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): a callback that
// is also told the progress of an upload.
package com.microsoft.graph.concurrency;

public interface IProgressCallback<Result> extends ICallback<Result> {

    void progress(long current, long max);
}
