/*
 * Declares the operations of a single-result asynchronous task: reading its state and outcome,
 * adding listeners that run on an executor, and chaining continuations that produce new tasks.
 */
package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

/**
 * An asynchronous operation that completes once with a result, an exception or cancellation.
 * TaskImpl is the implementation; handlers are added with the add and continue methods.
 *
 * @param <TResult> The result type.
 */
public abstract class Task<TResult> {

    /**
     * continueWith takes a continuation that returns a plain value, and continueWithTask one that
     * returns a Task; both give back a new task that can be chained further.
     */
    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation);

    public abstract <TNewResult> Task<TNewResult> continueWithTask(Executor executor, Continuation<TResult, Task<TNewResult>> continuation);

    public abstract Task<TResult> addOnCanceledListener(Executor executor, CanceledListener listener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, CompleteListener<TResult> listener);

    /**
     * The overload without an executor leaves the choice of executor to the implementation.
     */
    public abstract Task<TResult> addOnCompleteListener(CompleteListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, FailureListener listener);

    public abstract Task<TResult> addOnSuccessListener(Executor executor, SuccessListener<? super TResult> listener);

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    /**
     * exceptionType is named in the throws clause, so callers can catch that exception type
     * directly.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();
}
