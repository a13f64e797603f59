// Stand-in for com.google.android.gms.tasks.Task (Play services): a result that completes once; the listeners run on
// the main thread. The stand-ins that make a task complete it with setResult / setException.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is concrete here and is completed through its own setResult and setException; in the
 * library, Task is abstract and a TaskCompletionSource completes it.
 */
public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * A failed task throws IllegalStateException here, whereas the library's getResult throws
     * RuntimeExecutionException for a failure and IllegalStateException only while the task is
     * incomplete.
     */
    public synchronized TResult getResult() {
        if (!isSuccessful()) {
            throw new IllegalStateException("Task is not successful", exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            mainHandler.post(() -> listener.onComplete(this));
        } else {
            completeListeners.add(listener);
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (complete) {
            if (exception != null) {
                Exception e = exception;
                mainHandler.post(() -> listener.onFailure(e));
            }
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    public synchronized void setResult(TResult result) {
        this.result = result;
        finish();
    }

    public synchronized void setException(Exception exception) {
        this.exception = exception;
        finish();
    }

    private void finish() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        for (OnCompleteListener<TResult> listener : completeListeners) {
            mainHandler.post(() -> listener.onComplete(this));
        }
        if (exception != null) {
            Exception e = exception;
            for (OnFailureListener listener : failureListeners) {
                mainHandler.post(() -> listener.onFailure(e));
            }
        }
        completeListeners.clear();
        failureListeners.clear();
    }
}
