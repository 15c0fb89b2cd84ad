// Stand-in for the Salesforce Embedded Service SDK (com.salesforce.service:chat-ui, served only by
// Salesforce's own repository). There is no Live Agent server here.
package com.salesforce.android.service.common.utilities.control;

import java.util.ArrayList;
import java.util.List;

/** An operation finished by setResult/complete/setError; late handlers get what already happened. */
public class BasicAsync<T> implements Async<T> {
    private final List<T> results = new ArrayList<>();
    private final List<ResultHandler<? super T>> resultHandlers = new ArrayList<>();
    private final List<CompletionHandler> completionHandlers = new ArrayList<>();
    private final List<ErrorHandler> errorHandlers = new ArrayList<>();
    private boolean complete;
    private boolean cancelled;
    private Throwable error;

    public static <T> BasicAsync<T> create() {
        return new BasicAsync<>();
    }

    public static <T> BasicAsync<T> immediate(T result) {
        BasicAsync<T> async = new BasicAsync<>();
        async.setResult(result).complete();
        return async;
    }

    public synchronized BasicAsync<T> setResult(T result) {
        if (complete || cancelled) return this;
        results.add(result);
        for (ResultHandler<? super T> handler : new ArrayList<>(resultHandlers)) {
            handler.handleResult(this, result);
        }
        return this;
    }

    public synchronized BasicAsync<T> complete() {
        if (complete || cancelled) return this;
        complete = true;
        for (CompletionHandler handler : new ArrayList<>(completionHandlers)) {
            handler.handleComplete(this);
        }
        return this;
    }

    public synchronized BasicAsync<T> setError(Throwable throwable) {
        if (complete || cancelled) return this;
        complete = true;
        error = throwable;
        for (ErrorHandler handler : new ArrayList<>(errorHandlers)) {
            handler.handleError(this, throwable);
        }
        return this;
    }

    @Override
    public synchronized Async<T> onResult(ResultHandler<? super T> handler) {
        resultHandlers.add(handler);
        for (T result : results) {
            handler.handleResult(this, result);
        }
        return this;
    }

    @Override
    public synchronized Async<T> onComplete(CompletionHandler handler) {
        completionHandlers.add(handler);
        if (complete && error == null) handler.handleComplete(this);
        return this;
    }

    @Override
    public synchronized Async<T> onError(ErrorHandler handler) {
        errorHandlers.add(handler);
        if (error != null) handler.handleError(this, error);
        return this;
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
    }
}
