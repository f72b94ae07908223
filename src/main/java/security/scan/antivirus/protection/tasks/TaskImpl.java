/*
 * Completable task. A producer completes it once with setResult, setException, trySetCanceled or
 * the try variants. Consumers attach listeners and continuations, and each becomes a
 * CompletionHandler in a ListenerQueue. Completing sets the state under the task's lock and then
 * drains the queue. Adding a handler drains at once if the task is already complete, so handlers
 * added before or after completion each run once.
 */
package security.scan.antivirus.protection.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();

    /**
     * Handlers waiting for completion. They are drained on the completing thread, or on the thread
     * that adds a handler after completion.
     */
    private final ListenerQueue<TResult> listeners = new ListenerQueue<>();

    @GuardedBy("lock")
    private boolean complete;

    @GuardedBy("lock")
    private TResult result;

    @GuardedBy("lock")
    private Exception exception;

    /**
     * Volatile so isCanceled can read it without the lock; it is written only under the lock,
     * together with complete.
     */
    private volatile boolean canceled;


    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        // The derived task is returned at once and completed later by the ContinuationDispatcher
        // with the continuation's value, its exception, or cancellation if this task was canceled.
        TaskImpl<TContinuationResult> task = new TaskImpl<>();
        this.listeners.enqueue(new ContinuationDispatcher<>(executor, continuation, task));
        // Enqueuing before the completion check means a task that completed in between is still
        // drained here, so the new handler is not missed.
        this.dispatchIfComplete();
        return task;
    }

    @Override
    public final Task<TResult> addOnCanceledListener(Executor executor, CanceledListener listener) {
        this.listeners.enqueue(new CanceledDispatcher(executor, listener));
        this.dispatchIfComplete();
        return this;
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, CompleteListener<TResult> listener) {
        this.listeners.enqueue(new CompleteDispatcher<>(executor, listener));
        this.dispatchIfComplete();
        return this;
    }

    @Override
    public final Task<TResult> addOnFailureListener(Executor executor, FailureListener listener) {
        this.listeners.enqueue(new FailureDispatcher<>(executor, listener));
        this.dispatchIfComplete();
        return this;
    }

    @Override
    public final Task<TResult> addOnSuccessListener(Executor executor, SuccessListener<? super TResult> listener) {
        this.listeners.enqueue(new SuccessDispatcher<>(executor, listener));
        this.dispatchIfComplete();
        return this;

    }

    @Override
    public final Task<TResult> addOnCompleteListener(CompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.directExecutor, listener);
    }

    @Override
    public final boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public final TResult getResult() {
        // Checks run in order: incomplete throws IllegalStateException, canceled throws
        // CancellationException, failed throws the exception wrapped in TaskRuntimeException; a
        // success with a null result returns null.
        synchronized (this.lock) {
            this.checkComplete();
            this.throwIfCanceled();
            if (this.exception != null) {
                throw new TaskRuntimeException(this.exception);
            }
            return result;
        }
    }

    @Override
    public final <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        synchronized (this.lock) {
            this.checkComplete();
            this.throwIfCanceled();
            // isInstance(null) is false, so a success falls through. With IOException.class, e.g.,
            // a stored IOException is thrown as is, while an IllegalStateException is wrapped.
            if (exceptionType.isInstance(this.exception)) {
                throw exceptionType.cast(this.exception);
            }
            if (this.exception != null) {
                throw new TaskRuntimeException(this.exception);
            }
            return result;
        }
    }



    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return complete;
        }
    }

    @Override
    public final <TNewResult> Task<TNewResult> continueWithTask(Executor executor, Continuation<TResult, Task<TNewResult>> continuation) {
        TaskImpl<TNewResult> task = new TaskImpl<>();
        this.listeners.enqueue(new ContinueWithTaskDispatcher<>(executor, continuation, task));
        this.dispatchIfComplete();
        return task;
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // A canceled task has no exception, so the canceled check keeps it from counting as a
            // success.
            return this.complete && !this.canceled && this.exception == null;
        }
    }

    /**
     * Returns false and changes nothing if the task is already complete in any way; e.g. after
     * setResult(5) it returns false and the result stays 5.
     */
    public final boolean trySetCanceled() {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.canceled = true;
        }
        // Drained after the lock is released, so handler code does not run under the task's lock.
        this.listeners.drain(this);
        return true;
    }


    private final void dispatchIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }

        this.listeners.drain(this);
    }


    @GuardedBy("lock")
    private final void checkComplete() {
        Preconditions.checkState(this.complete, "Task is not yet complete");
    }

    @GuardedBy("lock")
    private final void checkNotComplete() {
        Preconditions.checkState(!this.complete, "Task is already complete");
    }


    /**
     * If canceled
     *
     * @throws CancellationException in cancel state.
     */
    @GuardedBy("lock")
    private final void throwIfCanceled() {
        if (this.canceled) {
            throw new CancellationException("Task is already canceled.");
        }
    }

    public final boolean trySetException(Exception exception) {
        // A null exception would leave a completed task that isSuccessful reports as successful,
        // so it is rejected before any state changes.
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = exception;
        }
        this.listeners.drain(this);
        return true;
    }

    public final void setException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            checkNotComplete();
            complete = true;
            this.exception = exception;
        }
        this.listeners.drain(this);
    }


    public final boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
        }

        this.listeners.drain(this);
        return true;
    }


    public final void setResult(TResult result) {
        synchronized (this.lock) {
            // A second completion, including one by cancellation, throws IllegalStateException
            // here, whereas trySetResult returns false.
            checkNotComplete();
            complete = true;
            this.result = result;
        }
        this.listeners.drain(this);
    }



}
