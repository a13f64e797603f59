// Stand-in for com.google.android.gms.tasks.OnFailureListener: told on the main thread when a Task fails.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
