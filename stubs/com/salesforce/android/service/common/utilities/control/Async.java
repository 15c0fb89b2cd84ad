// Stand-in for the Salesforce Embedded Service SDK (com.salesforce.service:chat-ui, served only by
// Salesforce's own repository). There is no Live Agent server here.
package com.salesforce.android.service.common.utilities.control;

public interface Async<T> {
    Async<T> onResult(ResultHandler<? super T> handler);

    Async<T> onComplete(CompletionHandler handler);

    Async<T> onError(ErrorHandler handler);

    boolean isComplete();

    void cancel();

    interface ResultHandler<T> {
        void handleResult(Async<?> operation, T result);
    }

    interface CompletionHandler {
        void handleComplete(Async<?> operation);
    }

    interface ErrorHandler {
        void handleError(Async<?> operation, Throwable throwable);
    }
}
