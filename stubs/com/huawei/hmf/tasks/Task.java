// Stand-in for Huawei's task library (com.huawei.hmf:tasks, served only by Huawei's own repository):
// a task that is either pending or completed with a result or an exception; listeners added after
// completion are called at once, listeners added before are called when it completes.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnCompleteListener<T>> completeListeners = new ArrayList<>();

    public Task() {
    }

    /**
     * A task already completed: with the exception when one is given, else with the result.
     */
    public Task(T result, Exception exception) {
        this.complete = true;
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <T> Task<T> forException(Exception e) {
        Task<T> task = new Task<>();
        task.setException(e);
        return task;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(T value) {
        synchronized (this) {
            if (complete) return;
            complete = true;
            result = value;
        }
        dispatch();
    }

    public void setException(Exception e) {
        synchronized (this) {
            if (complete) return;
            complete = true;
            exception = e;
        }
        dispatch();
    }

    private void dispatch() {
        List<OnSuccessListener<? super T>> s;
        List<OnFailureListener> f;
        List<OnCompleteListener<T>> c;
        synchronized (this) {
            s = new ArrayList<>(successListeners);
            f = new ArrayList<>(failureListeners);
            c = new ArrayList<>(completeListeners);
            successListeners.clear();
            failureListeners.clear();
            completeListeners.clear();
        }
        for (OnSuccessListener<? super T> l : s) if (exception == null) l.onSuccess(result);
        for (OnFailureListener l : f) if (exception != null) l.onFailure(exception);
        for (OnCompleteListener<T> l : c) l.onComplete(this);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) listener.onFailure(exception);
        return this;
    }

    /**
     * These tasks are never canceled, so the listener is never called.
     */
    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public boolean isCanceled() {
        return false;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                completeListeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }
}
