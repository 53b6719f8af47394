/*
 * Loads images into ImageViews, sending http and https paths to a Volley image loader and reading
 * local files, optionally decrypted by ContentDecryptor, on a thread-pool AsyncTask. Both routes
 * share one LRU BitmapMemoryCache sized in KiB. For local loads a TaskDrawable placeholder holding
 * a weak reference to its task is put into the view. A later request can then cancel the stale
 * task, and a finished task shows its bitmap only if it is still the view's current task. Bitmaps
 * are always set on the main thread via mainHandler. setCrypto, setViewer and setZoom affect loads
 * started after the call.
 */
package com.ixvotor.android.harlequin.viewer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.ixvotor.android.harlequin.HQApplication;
import android.os.AsyncTask;
import com.ixvotor.android.harlequin.viewer.ComicViewerActivity;

import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;
import app.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import com.android.volley.toolbox.Volley;

public class ImageLoader {
    private BitmapMemoryCache memoryCache;
    private com.android.volley.toolbox.ImageLoader volleyImageLoader = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, which
     * must have one; all view updates are posted through it.
     */
    private static Handler mainHandler = new Handler();

    private boolean zoomEnabled = false;
    private Context context = null;
    private boolean viewerMode = false;
    /**
     * Local files are decrypted unless setCrypto(false) is called.
     */
    private boolean cryptoEnabled = true;

    private ContentDecryptor decryptor = null;

    public ImageLoader(Context context) {
        this.context = context;
        memoryCache = new BitmapMemoryCache();
        // A new Volley request queue is created per loader, and Volley reads and writes the same
        // memoryCache used for local files.
        volleyImageLoader = new com.android.volley.toolbox.ImageLoader(Volley.newRequestQueue(context), memoryCache);

        decryptor = new ContentDecryptor(context);
    }

    /**
     * Cancels the view's in-flight local task when it is loading a different path. Returns false
     * only when the same path is already loading, so callers can tell a duplicate request apart. A
     * view without a TaskDrawable returns true.
     */
    public static boolean cancelPotential(String originalPath, ImageView imageView) {
        BitmapLocalTask p_tak = getLocalTask(imageView);

        if (p_tak != null) {
            final String bitmapPath = p_tak.path;
            if ((bitmapPath == null) || (!bitmapPath.equals(originalPath))) {
                p_tak.cancel(true);
            } else {
                // The same path is already being loaded.
                return false;
            }

        }
        return true;
    }

    /**
     * 뷰의 태스크 반환
     *
     * @param imageView
     * @return BitmapLocalTask
     */
    private static BitmapLocalTask getLocalTask(ImageView imageView) {
        // Only a TaskDrawable placeholder carries a task. Once a bitmap is shown the drawable is a
        // BitmapDrawable and this returns null; the weak reference may also have been cleared.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskDrawable) {
                final TaskDrawable downloadedDrawable = (TaskDrawable) drawable;
                return downloadedDrawable.getBitmapLocalTask();
            }
        }
        return null;
    }

    /**
     * Checks the shared memory cache first, keyed by the path. On a miss it cancels any pending
     * task for a different path, posts the placeholder to the view and starts decoding.
     */
    private void loadLocalImage2(final String path, final ImageView imageView, final int viewIndex) {
        try {

            Bitmap bitmap = memoryCache.getBitmap(path);
            if (bitmap != null) {
                showBitmap(imageView, bitmap, viewIndex);
                return;
            }

            cancelPotential(path, imageView);

            final BitmapLocalTask task = new BitmapLocalTask(imageView, viewIndex);
            final TaskDrawable downloadedDrawable = new TaskDrawable(task, viewerMode);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView != null) {
                        imageView.setImageDrawable(downloadedDrawable);
                    }
                }
            });
            // The thread pool executor lets several pages decode at once instead of queuing on
            // AsyncTask's serial default.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        } catch (Exception e) {
            DebugLog.error("ImageDownloader", "loadLocalImage() Occurred Exception!", e);
        }
    }

    /**
     * Solid-color placeholder that is black only when the viewer background preference is BLACK
     * and the loader is in viewer mode, and white otherwise. It holds the task weakly so the view
     * does not keep a finished task alive.
     */
    static class TaskDrawable extends ColorDrawable {
        /**
         * 비트맵 작업을 Weakreference형태로 가진다.
         */
        private final WeakReference<BitmapLocalTask> bitmapTask;

        /**
         * 로딩시 보여줄 임시 ColorDrawable로, 비트맵 작업을 가진다.
         *
         * @param bitmapWorkerTask
         */
        public TaskDrawable(BitmapLocalTask bitmapWorkerTask, boolean viewerFlag) {
            super(
                    ViewerPreferences.getInstance(
                            HQApplication.getMainActivity()
                    ).getViewerColorBG() == ViewerSetting.ViewerColorBG.BLACK
                            && viewerFlag ? Color.BLACK : Color.WHITE
            );

            bitmapTask = new WeakReference<>(bitmapWorkerTask);
        }

        /**
         * 현재 작업 상태 객체 반환
         *
         * @return BitmapLocalTask
         */
        public BitmapLocalTask getBitmapLocalTask() {
            return bitmapTask.get();
        }
    }

    public static class BitmapMemoryCache extends androidx.collection.LruCache<String, Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache {
        public BitmapMemoryCache() {
            this(getDefaultLruCacheSize());
        }

        /**
         * @param sizeInKiloBytes Size of cache in KiB.
         */
        public BitmapMemoryCache(int sizeInKiloBytes) {
            super(sizeInKiloBytes);
        }

        // size of an entry in KiB
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // getRowBytes times height is the bitmap's byte size. A 1000×1500 ARGB_8888 bitmap
            // gives 4000×1500 = 6,000,000 bytes, which is 5859 KiB; bitmaps under 1 KiB count as
            // 0.
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            if (bitmap != null) {
                put(url, bitmap);
            }
        }

        public static int getDefaultLruCacheSize() {
            // maxMemory in KiB divided by 8: with a 256 MiB heap limit, 262144 KiB / 8 gives a
            // 32768 KiB cache.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;

            return cacheSize;
        }
    }

    /**
     * Always reaches the main thread through a short-lived Thread whose only job is to post to
     * mainHandler. A null bitmap leaves the view unchanged but still runs the zoom step. With zoom
     * enabled, context must be a ComicViewerActivity, whose setPhotoViewAttacher receives
     * viewIndex and false.
     */
    private void showBitmap(final ImageView imageView, final Bitmap bitmap, final int viewIndex) {

        new Thread() {

            @Override
            public void run() {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // Resources come from the main activity, falling back to the
                            // application's stored context; with neither, the bitmap is not shown.
                            Context activity = HQApplication.getMainActivity();
                            if (activity == null) {
                                activity = HQApplication.getpContext();
                            }
                            if (activity != null) {
                                BitmapDrawable bDrawable = null;

                                bDrawable = new BitmapDrawable(activity.getResources(),
                                        bitmap);

                                imageView.setImageDrawable(bDrawable);
                            }
                        }

                        if (zoomEnabled && context != null) {
                            ((ComicViewerActivity) context).setPhotoViewAttacher(viewIndex, false);
                        }
                    }
                });

            }
        }.start();

    }

    public void allClearCache() {
        memoryCache.evictAll();
    }

    /**
     * Non-static inner class, so it can use the loader's cache, decryptor, crypto flag and
     * context.
     */
    class BitmapLocalTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * 작업과 관련된 Weakreference형 임시View를 가진다.
         */
        private final WeakReference<ImageView> imageViewRef;

        /**
         * Set in doInBackground from the first parameter and read by cancelPotential to compare
         * paths.
         */
        private String path;

        private int viewIndex;

        /**
         * 작업 상태의 객체를 선언하고, weakreference를 가진다.
         *
         * @param imageView
         */
        public BitmapLocalTask(ImageView imageView, int viewIndex) {
            if (imageView != null) {
                imageViewRef = new WeakReference<>(imageView);
            } else {
                imageViewRef = null;
            }
            this.viewIndex = viewIndex;
        }

        /**
         * 비트맵을 생성하여 BipmapFactory로 반환
         *
         * @param params
         * @return Bitmap
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            int cpuCore = AppUtils.getCpuCores();
            int version = Build.VERSION.SDK_INT;

            DebugLog.debug("cpuCore:" + cpuCore + ", Build.VERSION.SDK_INT:" + version);

            path = params[0];

            BitmapFactory.Options options = new BitmapFactory.Options();
            {
                options.inDither = false;
                options.inJustDecodeBounds = false;

                // From Jelly Bean on, images decode in full ARGB_8888. Older versions use RGB_565,
                // and with at most two cores and image quality setting 1 they also halve each
                // dimension (inSampleSize 2).
                if (version >= Build.VERSION_CODES.JELLY_BEAN) {
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                } else {
                    if (cpuCore <= 2
                            && SharedPreferenceManager.getInstance(context)
                            .getImageQuality() == 1)
                        options.inSampleSize = 2;

                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
            }

            DebugLog.debug("BitmapLocalTask path:" + path
                    + ", isCrypto:"
                    + cryptoEnabled);

            // for file
            InputStream is = null;

            // default length when the file is missing
            long l = 1024 * 1024 * 2;

            // The decrypt buffer is sized to the file's length. A missing file keeps the 2 MiB
            // default, the decryptor then fails to open it, and the stream is null.
            File imgFile = new File(path);
            if (imgFile.exists()) {
                l = imgFile.length();
            }

            DebugLog.debug("BitmapLocalTask L : " + l);

            if (cryptoEnabled) {
                is = decryptor.getCipherDecrypt(path, l);
            } else {
                try {
                    is = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            Bitmap bitmap = null;

            try {
                // An out-of-memory error while decoding is caught and leaves bitmap null, so the
                // page is not shown.
                bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // A null stream from a failed open or decrypt makes close throw, and the catch absorbs
            // it.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            DebugLog.debug("isCancelled():" + isCancelled() + ", bitmap:" + bitmap);
            // A cancelled task recycles its bitmap instead of caching it, since the view has moved
            // on to another path.
            if (isCancelled()) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            if (bitmap == null) {
                return;
            }

            // Cached even if the view has been reused, so a later request for this path is served
            // from memory.
            memoryCache.putBitmap(path, bitmap);

            if (imageViewRef != null) {
                final ImageView imageView = imageViewRef.get();
                final BitmapLocalTask bitmapWorkerTask = getLocalTask(imageView);

                // Shown only if the view's current placeholder still points to this task.
                if (this == bitmapWorkerTask && imageView != null) {
                    showBitmap(imageView, bitmap, viewIndex);
                }
            }
        }
    }

    public void download(final String path, final ImageView imageView, final int viewIndex) {
        if (path.contains("http://") || path.contains("https://")) {
            volleyImageLoader.get(path, new com.android.volley.toolbox.ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call this first with isImmediate true and a null bitmap while the
                    // request is in flight. showBitmap then skips the image but still runs the
                    // zoom step.
                    showBitmap(imageView, response.getBitmap(), viewIndex);
                }
            });
        } else {
            loadLocalImage2(path, imageView, viewIndex);
        }

    }

    /**
     * Reads only the image dimensions and type through inJustDecodeBounds, using the same
     * decrypt-or-plain-file route as the loader; any exception yields null.
     */
    public BitmapFactory.Options getBitmapOfOption(String path) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            InputStream sr = null;

            long l = 1024 * 1024 * 2;
            File imgFile = new File(path);
            if (imgFile.exists()) {
                l = imgFile.length();
            }

            if (cryptoEnabled) {
                sr = decryptor.getCipherDecrypt(path, l);
            } else {
                try {
                    sr = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            BitmapFactory.decodeStream(sr, new Rect(0, 0, 0, 0), opts);
            return opts;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches a remote image only far enough to read its bounds, with 2-second connect and read
     * timeouts. Non-200 responses and any exception give null.
     */
    public BitmapFactory.Options getUrlBitmapOfOption(String urls) {

        HttpURLConnection connection = null;

        try {
            // Relaxes StrictMode for the calling thread so this network call is allowed even on
            // the main thread.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();

            URL url = new URL(urls);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.connect();

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                opts.inJustDecodeBounds = true;
                // Wrapping the stream makes skip complete for the decoder while it reads the
                // header.
                BitmapFactory.decodeStream(new FullSkipInputStream(is), new Rect(0, 0, 0, 0), opts);

                is.close();
                return opts;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * A stream may skip fewer bytes than asked, or 0 before its end. This loop keeps skipping,
     * reading a single byte whenever skip makes no progress, until the full count is skipped or
     * the stream ends. Asking for 100 with skips of 60 then 0 counts 60, reads one byte to reach
     * 61, then continues for the remaining 39.
     */
    static class FullSkipInputStream extends FilterInputStream {
        public FullSkipInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long bytesToSkip) throws IOException {
            long totalSkipped = 0L;

            while (totalSkipped < bytesToSkip) {
                long skipped = in.skip(bytesToSkip - totalSkipped);

                if (skipped == 0L) {
                    if (read() > -1) {
                        skipped = 1L;
                    } else {
                        break;
                    }
                }

                totalSkipped += skipped;
            }

            return totalSkipped;
        }
    }

    /***
     * 암호화 설정
     * @param flag
     */
    public void setCrypto(boolean flag) {
        cryptoEnabled = flag;
    }

    /**
     * Viewer mode only affects the placeholder color chosen in TaskDrawable.
     */
    public void setViewer() {
        viewerMode = true;
    }

    /**
     * Replaces the constructor's context; with zoom on it must be a ComicViewerActivity, since
     * showBitmap casts it.
     */
    public void setZoom(boolean zoom, Context context) {
        this.context = context;
        zoomEnabled = zoom;
    }
}
