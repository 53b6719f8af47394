package async;

/**
 * Lets a callable or callback receive the executor that runs it.
 */
public interface AsyncTaskExecutorAware<T> {

    void setAsyncTaskExecutor(AsyncTaskExecutor<T> executor);

}
