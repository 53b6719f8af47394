/*
 * Downloads the pages of one queued product at a time on a background thread and stores each page
 * encrypted on disk. download sets the task, resets the flags and starts downloadLoop. The loop
 * walks the pages, builds each URL from the meta info host and file path, skips pages already on
 * disk, streams the rest through a cipher into a ".tmp" file and renames it when complete.
 * Progress, success and cancellation go to the registered DownloadListener, and a pause goes to a
 * PauseListener. cancel and pause only set flags, which the loop polls before each page and
 * between buffer reads.
 */
package download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.item.ProductState;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;

import com.ixvotor.android.harlequin.model.FileInfo;
import com.ixvotor.android.harlequin.model.MetaInfo;
import com.ixvotor.android.harlequin.viewer.utils.ContentDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class PageDownloader {
    private static PageDownloader instance;

    /**
     * Static but rebuilt by every constructor call; it supplies a new encrypting Cipher for each
     * page.
     */
    private static ContentDecryptor cipherHelper;
    private Context context;

    private ProductState task; // 다운로드를 할 때마다 필드에 메타정보를 담고 해당 작업이 종료할때까지 재 사용함.
    private boolean downloading = false;
    private boolean cancelRequested = false;
    private boolean paused = false;

    private DownloadListener listener = null;
    private PageDownloader.PauseListener pauseListener = null;

    /**
     * Retries used so far. The count is shared across pages and is cleared after a page is saved
     * or when the limit is hit.
     */
    private int retryCount = 0;

    public interface PauseListener {
        public void onPause();
    }

    public PageDownloader(Context context) {
        cipherHelper = new ContentDecryptor(context);
    }

    private void downloadLoop() {
        // With no task the loop returns without calling any listener.
        if (task == null) {
            return;
        }

        task.setDownloadProgress(0);

        // Preview products stop at their free pages. Example: 30 pages with 3 free gives pages 1
        // to 3.
        int max = task.getProdData().getPage_sum();
        if(task.getProdData().isPreView()) {
            max = task.getProdData().getFree_page();
        }
        // Nothing to fetch (no pages, or a preview without free pages) ends the run at once.
        if (task.getProdData().getPage_sum() == 0 || max == 0) {
            notifySuccess();
            return;
        }

        String url = null;
        MetaInfo info = task.getProdData().getMetaInfo();
        // Pages are numbered from 1 to max, and reaching page max calls notifySuccess.
        for (int i = 1; i <= max; i++) {
            if (cancelRequested || paused) {
                if(paused){
                    __notifyPause();
                }
                if(cancelRequested){
                    __notifyCancel();
                }
                return;
            }
            if(info != null && info.isValidCurrentPageMetaData(i)) {
                DebugLog.d("ComicDownloader", "__downloadRunLoop() :: Exist MetaInfo!!");

                url = info.getHost();

                FileInfo file = info.getFileInfoInList(i);
                try {
                    // Drops one trailing '/' from the host before the page's file path is
                    // appended.
                    int cnt = url.lastIndexOf("/");
                    if(cnt != -1) {
                        if(cnt == (url.length()-1)) {
                            url = url.substring(0, cnt);
                        }
                    }
                } catch(Exception e) {
                }

                url = String.format("%s%s", url, file.getPath());
            } else {
                // Without meta info for a page the URL stays null, but the existence check below
                // still runs on the local path.
                url = null;
                DebugLog.d("ComicDownloader", "__downloadRunLoop() :: NOT Exist MetaInfo!!");
            }

            // 파일이 없으면 다운로드
            String localFilePath = task.getProdData().comicFilePath(i);
            File f = new File(localFilePath+".tmp");
            // A page counts as present when either the final file or its ".tmp" file exists. The
            // ".tmp" file is made only once the response is OK, and a failed page's is deleted.
            if (!new File(localFilePath).exists() && !f.exists()) {
                OutputStream os = null;
                InputStream is = null;

                try {
                    if(cancelRequested || paused) {
                        if(paused){
                            __notifyPause();
                        }
                        if(cancelRequested){
                            __notifyCancel();
                        }
                        return;
                    }
                    // Each page gets the Cipher from a fresh initEncrypt call, so every page file
                    // is encrypted on its own.
                    Cipher c = cipherHelper.initEncrypt();

                    URL u = new URL(url);
                    DebugLog.d("download : " + u);

                    HttpURLConnection connection = (HttpURLConnection)u.openConnection();
                    // Headers carry an API version, the app's package name and version, the OS
                    // release, the device model and, when known, the screen resolution as
                    // WIDTHxHEIGHT.
                    connection.setRequestProperty("Ixvotor_API_VERSION", "1");

                    try {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                        connection.setRequestProperty("Ixvotor-App-ID", packageInfo.packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        DebugLog.e("ComicDownloader", "__downloadRunLoop() :: PackageManager.NameNotFoundException (packageName)", e);
                    }

                    try {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                        connection.setRequestProperty("Ixvotor-App-Version", packageInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        DebugLog.e("ComicDownloader", "__downloadRunLoop() :: PackageManager.NameNotFoundException (version)",  e);
                    }

                    connection.setRequestProperty("Ixvotor-Os-Version", Build.VERSION.RELEASE);
                    connection.setRequestProperty("Ixvotor-Device-Model", Build.MODEL);

                    // 해상도 헤더 값 세팅
                    Map<String, Integer> m = AppUtils.getScreenWidthHeight(context);
                    if(m != null){
                        int device_width = (int) m.get("device_width");
                        int device_height = (int) m.get("device_height");

                        connection.setRequestProperty("Ixvotor-Device-Resolution", String.format("%sx%s", device_width, device_height));
                    }

                    // A timeout raises an IOException and goes to the retry path.
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.setUseCaches(false);
                    connection.setAllowUserInteraction(false);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestMethod("GET");
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    if(responseCode == HttpURLConnection.HTTP_OK) {
                        is = connection.getInputStream();
                        // 스트림 열기
                        os = new FileOutputStream(f);
                        byte[] buffer = new byte[4096];
                        int readLength = -1;
                        while ((readLength = is.read(buffer)) != -1) {
                            // A partial ".tmp" file left by this early return is removed by the
                            // folder deletion on cancel, or by the temp cleanup in download when
                            // the task resumes.
                            if(cancelRequested || paused) {
                                is.close();
                                os.close();
                                if(paused){
                                    __notifyPause();
                                }
                                if(cancelRequested){
                                    __notifyCancel();
                                }
                                return;
                            }
                            // Each chunk is encrypted as it arrives, and doFinal below writes
                            // whatever the cipher still holds.
                            os.write(c.update(buffer, 0, readLength));
                        }

                        os.write(c.doFinal());
                        is.close();
                        os.close();

                        f.renameTo(new File(localFilePath));

                        // 재시도 카운트 초기화
                        resetRetryCount();

                    } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    } else {
                        // 재시도 로직(2번)
                        if (shouldRetry()) {
                            // A 404 page is skipped without a retry. Other status codes retry the
                            // same page, because decrementing i makes the loop's i++ return to it.
                            --i;
                        }
                    }
                } catch (IOException e) {
                    DebugLog.e(e.toString());
                    // 재시도 로직(2번)
                    if (shouldRetry()) {
                        --i;
                    }
                } catch (IllegalStateException e) {
                    DebugLog.e(e.toString());
                    // 재시도 로직(2번)
                    if (shouldRetry()) {
                        --i;
                    }
                } catch (BadPaddingException e) {
                    // Cipher errors skip the page without a retry.
                    DebugLog.e(e.toString());
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    DebugLog.e(e.toString());
                    e.printStackTrace();
                }
                // Removes a partial temp file after a failure; after a successful rename there is
                // no temp file left to delete.
                f.delete();

                // After a retry of page 1, i is 0 here, so no progress is reported for a page 0.
                // Likewise, a retried last page sits at max-1 and does not end the run.
                if(i != 0){
                    didReceive(i, max, false);
                }

                // The last page ends the run even when it failed without a retry, such as on a
                // 404.
                if (i == max) {
                    notifySuccess();
                    break;
                }
            } else {
                DebugLog.d("exist : " + url);
                // A page already on disk still reports progress, flagged as existing.
                didReceive(i, max, true);
                if (i == max) {
                    notifySuccess();
                    break;
                }
            }
        }
    }

    /**
     * Allows two retries in a row. Counts 0 and 1 each retry after a one-second sleep, and a third
     * failure (count 2) resets the count and gives up, so a page gets at most three attempts when
     * the count starts at 0.
     */
    private boolean shouldRetry() {
        if (this.retryCount > 1) {
            resetRetryCount();
            return false;
        }
        retryCount++;

        try {
            Thread.sleep(1000);  // 재시도 까지 1초 대기
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Clears the flag before calling back, so the listener can start the next download at once.
     */
    private void notifySuccess(){
        downloading = false;
        if (listener != null){
            listener.onSuccess();
        }
    }

    /**
     * The context is set only here, never by the constructor, and it is replaced on every call.
     */
    public static PageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new PageDownloader(context);
        }
        instance.context = context;

        return instance;
    }

    /**
     * Deletes the whole download folder, including pages already saved, then resets the cancel
     * flag and reports onCanceled.
     */
    public void __notifyCancel() {
        downloading = false;

        // 다운로드 중지 알림 및 다음 다운로드 시작
        // 그리고 다운로드 폴더를 지우도록 함.
        FileUtils.deleteDirectory(new File(task.getProdData().getDownPath()));

        cancelRequested = false;
        listener.onCanceled();
    }

    /**
     * Keeps the files on disk. The pause listener runs on the download thread.
     */
    public void __notifyPause() {
        downloading = false;

        paused = false;
        if (pauseListener != null){
            pauseListener.onPause();
        }
    }

    /**
     * Takes effect at the next check in the running loop; with no loop running, the flag stays set
     * until download resets it.
     */
    public void cancel(){
        cancelRequested = true;
    }

    /**
     * Progress is an integer percent of pages: page 7 of 30 gives 700/30 = 23.
     */
    public void didReceive(int i, int fileSize, boolean exist){
        int progress = (int)((100 * i) / fileSize);
        // 주기적으로 progressbar 갱신
        task.setDownloadProgress(progress);
        if (listener != null){
            listener.onDownLoading(task.getProdData().getOid(), i, exist);
        }
    }

    /**
     * Resets the pause and cancel flags. Leftover temp files are removed before the loop starts on
     * a new thread.
     */
    public void download(ProductState task) {
        this.task = task;
        downloading = true;
        paused = false;
        cancelRequested = false;
        // Removing the temp files means a resumed product refetches only the pages that lack a
        // final file.
        FileUtils.createDirectory(task.getProdData().getDownPath());
        FileUtils.deleteTempFileAll(new File(this.task.getProdData().getDownPath()));
        new Thread(){
            @Override
            public void run() {
                downloadLoop();
            }
        }.start();
    }

    /**
     * Set by download and cleared only by notifySuccess, __notifyCancel and __notifyPause.
     */
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Replaces the listener and returns this so calls can be chained with download or cancel.
     */
    public PageDownloader listener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The pause listener is replaced on each call and is called once a running loop sees the flag.
     */
    public void pause(PageDownloader.PauseListener pauseListener) {
        this.pauseListener = pauseListener;
        this.paused = true;
    }
}
