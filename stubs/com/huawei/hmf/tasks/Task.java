// Stand-in for HMS's task result: a task that has already completed; listeners are called at once.
package com.huawei.hmf.tasks;

public class Task<T> {

    private final boolean successful;

    private Task(boolean successful) {
        this.successful = successful;
    }

    public static <T> Task<T> success() {
        return new Task<>(true);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
