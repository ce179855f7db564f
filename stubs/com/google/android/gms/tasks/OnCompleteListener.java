// Stand-in for the task library's OnCompleteListener (com.google.android.gms.tasks), which is not
// available here.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
