/*
 * Runs a Callable off the main thread through Android's AsyncTask and passes progress, failure,
 * cancellation or result to one AsyncTaskCallback. The two setters store the callable and the
 * callback before execution. If either implements AsyncTaskExecutorAware, the setter hands it this
 * executor, so the work can report progress through onProgress. That call goes through
 * publishProgress to onProgressUpdate and then on to the callback. doInBackground keeps any thrown
 * Throwable in a field, and onPostExecute uses it to choose between exceptionOccurred and
 * onResult.
 */
package async;

import app.util.DebugLog;
import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * doInBackground 안에서 ProgressListener#onProgress(int) 메소드가 호출되면, 이 객체가 받아서 AsyncTaskCallback 에 전달한다.
 * Callable 이나 AsyncTaskCallback 이 AsyncTaskExecutorAware 를 구현하면, 이 객체가 설정된다.
 */
public final class AsyncTaskExecutor<T> extends AsyncTask<Void, Integer, T> implements ProgressListener {

    private static final String TAG = "AsyncTaskExecutor";

    /**
     * Read in doInBackground, so it must be set before execute; left null, the task finishes with
     * a null result.
     */
    private Callable<T> callable;
    private AsyncTaskCallback<T> callback;

    /**
     * Written only by the catch blocks of doInBackground; when non-null, onPostExecute reports
     * exceptionOccurred and skips onResult.
     */
    private Throwable exception;

    /**
     * Becomes true only when doInBackground starts and false only in onPostExecute or
     * onCancelled, so it reads false while the task waits to start.
     */
    private boolean executing = false;

    public boolean isExecuting() {
        return executing;
    }

    @Override
    protected void onPostExecute(T result) {
        DebugLog.d(TAG, "onPostExecute() was called!");

        // A cancellation notice here does not end the method, so the exception or result notice
        // still follows it.
        if (isCancelled()) {
            notifyCanceled();
        }

        if (isExceptionOccurred()) {
            notifyException();
            executing = false;
            return;
        }

        notifyResult(result);
        executing = false;
    }

    @Override
    protected void onCancelled() {
        DebugLog.d(TAG, "onCancelled() was called!");

        notifyCanceled();
        executing = false;
    }

    @Override
    protected void onPreExecute() {
        DebugLog.d(TAG, "onPreExecute() was called!");
    }

    @Override
    public void onProgress(int progress) {
        // Called by the background work; publishProgress passes the value to onProgressUpdate on
        // the main thread, so the callback never sees it on the worker thread.
        publishProgress(progress);
    }

    @Override
    protected T doInBackground(Void... paramses) {
        DebugLog.d(TAG, "doInBackground() was called!");

        executing = true;

        try {
            // A missing callable is not treated as a failure: the null result later goes to
            // onResult.
            return callable != null ? callable.call() : null;
        } catch (Exception e) {
            DebugLog.e(TAG, "exception occurred while doing in background!", e);
            exception = e;
            return null;
        } catch (Throwable e) {
            DebugLog.e(TAG, "Error occurred while doing in background!", e);
            exception = e;
            return null;
        }
    }

    /**
     * Returns this so setCallable and setCallback can be chained before execute.
     */
    public AsyncTaskExecutor<T> setCallable(Callable<T> callable) {
        DebugLog.d(TAG, "setCallable() was called!");
        this.callable = callable;

        processAsyncTaskExecutorAwareCallable(callable);

        return this;
    }

    public AsyncTaskExecutor<T> setCallback(AsyncTaskCallback<T> callback) {
        DebugLog.d(TAG, "setCallback() was called!");
        this.callback = callback;

        processAsyncTaskExecutorAwareCallback(callback);

        return this;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        DebugLog.d(TAG, "onProgressUpdate() was called!");
        // Only the first value is forwarded; a null or empty array is dropped without a notice.
        if (values == null || values.length < 1) return;

        notifyProgress(values[0]);
    }

    private boolean isExceptionOccurred() {
        DebugLog.d(TAG, "isExceptionOccurred() was called!");

        return (exception != null);
    }

    private void notifyCanceled() {
        DebugLog.d(TAG, "notifyCanceled() was called!");

        // Without a callback, each notify method only logs the event and returns, and the task's
        // own state is unchanged.
        if (callback == null) {
            DebugLog.e(TAG, "notifyCanceled() :: callback[IAsyncTaskCallback] is Null!");
            return;
        }

        callback.cancelled();
    }

    private void notifyException() {
        DebugLog.d(TAG, "notifyException() was called!");

        if (callback == null) {
            DebugLog.e(TAG, "notifyException() :: callback[IAsyncTaskCallback] is Null!");
            return;
        }

        callback.exceptionOccurred(exception);
    }

    private void notifyProgress(int progress) {
        DebugLog.d(TAG, "notifyOnProgress() was called!");

        if (callback == null) {
            DebugLog.e(TAG, "notifyOnProgress() :: callback[IAsyncTaskCallback] is Null!");
            return;
        }

        callback.onProgress(progress);
    }

    private void notifyResult(T result) {
        DebugLog.d(TAG, "notifyResult() was called!");

        if (callback == null) {
            DebugLog.e(TAG, "notifyResult() :: callback[IAsyncTaskCallback] is Null!");
            return;
        }

        callback.onResult(result);
    }

    /**
     * The cast to the raw AsyncTaskExecutorAware type passes this executor whatever the
     * implementation's type argument; the unchecked warning from that call is suppressed.
     */
    @SuppressWarnings("unchecked")
    private void processAsyncTaskExecutorAwareCallable(Callable<T> callable) {
        DebugLog.d(TAG, "processAsyncTaskExecutorAwareCallable() was called!");

        if (callable != null) {
            if (callable instanceof AsyncTaskExecutorAware) {
                DebugLog.d(TAG, "processAsyncTaskExecutorAwareCallable() :: run setAsyncTaskExecutor()");
                ((AsyncTaskExecutorAware) callable).setAsyncTaskExecutor(this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void processAsyncTaskExecutorAwareCallback(AsyncTaskCallback<T> callback) {
        DebugLog.d(TAG, "processAsyncTaskExecutorAwareCallback() was called!");

        if (callback != null) {
            if (callback instanceof AsyncTaskExecutorAware) {
                DebugLog.d(TAG, "processAsyncTaskExecutorAwareCallback() :: run setAsyncTaskExecutor()");
                ((AsyncTaskExecutorAware) callback).setAsyncTaskExecutor(this);
            }
        }
    }
}
