// Stand-in for com.google.android.gms.tasks.TaskCompletionSource: the side that completes a Task.
// Only the stand-ins in stubs/ use it; setResultOnMain completes the task on the main looper, as the
// real services deliver their answers.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /**
     * The library's setResult completes on the calling thread, posting nothing.
     */
    public void setResultOnMain(TResult result) {
        new Handler(Looper.getMainLooper()).post(() -> task.complete(result));
    }
}
