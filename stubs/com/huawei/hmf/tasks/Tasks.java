// Stand-in for com.huawei.hmf.tasks.Tasks (Huawei HMF tasks, not served): makes a settled Task.
package com.huawei.hmf.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        return new Task<>(null, exception);
    }
}
