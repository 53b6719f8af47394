/*
 * Receives the progress, failure, cancellation or result of background work.
 */
package async;

public interface AsyncTaskCallback<T> {

    void cancelled();

    void exceptionOccurred(Throwable t);

    void onProgress(int progress);

    void onResult(T result);

}
