package async;

/**
 * 진행률을 AsyncTaskExecutor 에 전달한다.
 */
public interface ProgressListener {

    /**
     * AsyncTaskExecutor forwards each value to publishProgress, then to the callback.
     */
    void onProgress(int progress);

}
