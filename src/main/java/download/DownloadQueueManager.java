/*
 * Keeps one shared queue of products to download; the head entry is the one being fetched and the
 * rest wait. Requests enter through download_One or download_Multi after a network check and are
 * de-duplicated by oid. startQueue marks the manager busy and runs authCheck on the head, which
 * authorizes it when needed before startNext hands it to the shared PageDownloader with this
 * object as listener. The listener callbacks remove the finished, failed or cancelled head,
 * broadcast a local Intent for the UI and start the next entry. The queue, the downloading flag
 * and cancelAllRequested are touched from the caller's thread, worker threads and these callbacks,
 * while per-item display flags are set on the main activity's UI thread.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import api.request.DownloadAuthRequest;

import app.item.ProductState;
import app.network.BaseRequest;
import app.network.NetworkUtils;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.util.DebugLog;
import app.util.FileUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.model.data.IF530;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DownloadQueueManager implements DownloadListener {
    private static DownloadQueueManager instance;

    private Context context;

    private List<ProductState> queue = new ArrayList<ProductState>();
    /**
     * Set by startQueue and cleared when a run ends with nothing further started. Together with
     * the page downloader's own flag, it decides whether the head is actively loading.
     */
    private boolean downloading = false;
    /**
     * Set only during cancelAll, so that the onCanceled it triggers empties the whole queue
     * instead of moving on to the next entry.
     */
    boolean cancelAllRequested = false; // 전체 캔슬 요청
    public static final String INTENT_PARAM_DOWNPAGE = "intent_param_downpage";
    public static final String INTENT_PARAM_ALREADY_DOWN = "intent_param_already_down";

    /**
     * Creates the instance on first use and replaces its context on every call, so broadcasts,
     * preferences and the page downloader use the most recent caller's context.
     */
    public static DownloadQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadQueueManager();
        }
        instance.context = context;

        return instance;
    }
    public DownloadQueueManager() {
        queue = new ArrayList<>();
    }

    // 하나받기
    private void enqueueOne(IF530 child) {
        addToQueue(new ProductState(child));
        // Only an idle manager is started here; a busy one picks up the new entry when the current
        // head finishes.
        if (!downloading) startQueue();
    }

    // 여러개받기
    private void enqueueAll(ArrayList<IF530> children) {
        for (int i = 0 ; i < children.size(); i++){
            addToQueue(new ProductState(children.get(i)));
        }
        if (!downloading) startQueue();
    }

    private DownloadQueueManager addToQueue(ProductState state){
        // An oid already queued, waiting or downloading, makes this a no-op, so repeated requests
        // through this path do not queue one product twice.
        for (ProductState ch : queue ){
            if(state.getProdData().getOid().equals(ch.getProdData().getOid())){
                return instance;
            }
        }

        queue.add(state);

        return instance;
    }

    private void startQueue() {
        DebugLog.d(queue.size() + " / " + downloading);
        if (queue.size() == 0) {
            return;
        }
        // The flag is set before authorization, so enqueue calls that arrive meanwhile see the
        // manager as busy and do not start it again.
        downloading = true;
        authCheck();
    }

    private void startNext() {
        if (queue.size() == 0) {
            return;
        }

        // startQueue has already set this manager's flag, so this returns only while the page
        // downloader still reports a run in progress.
        if (isDownloading()) {
            return;
        }

        final ProductState current = queue.get(0);
        if (current == null) {
            return;
        }

        boolean ishDQ;

        // HD items take the stored image-quality setting, where 1 means HD; non-HD items are
        // always fetched without it.
        if(current.getProdData().isFlag_hd()){
            ishDQ = SharedPreferenceManager.getInstance(context).getImageQuality() == 1;

            // 현재 다운로드 중이거나, 다운로드가 완료되었거나, 또는 다운받던 목록이 있는 경우 ishdq 가 이미 설정 된 경우
            if(current.isDownloading() || current.isDownloadComplete() || current.getDownloadProgress() != 0){
                ishDQ = current.isHD();
            }
        } else {
            ishDQ = false;
        }

        // HD 세팅
        if (HQApplication.getMainActivity() == null) {
            return;
        }
        final boolean finalIshDQ = ishDQ;
        // Display flags change on the UI thread, while progress is reset on this thread before the
        // page downloader begins.
        HQApplication.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.setDownloading(true);
                    current.setHD(finalIshDQ);
                }
            }
        });
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadStart").putExtra("oid", current.getProdData().getOid()));
        current.setDownloadProgress(0);

        // The page downloader keeps this object as its listener and reports back through
        // onDownLoading, onSuccess and onCanceled.
        PageDownloader.getInstance(context).listener(this).download(current); // 리스너등록
    }

    private void startNextAsync() {
        if (queue.size() == 0) {
            return;
        }

        // Runs startNext on a new thread so that the caller, such as a network callback, returns
        // without waiting.
        new Thread(){
            @Override
            public void run() {
                startNext();
            }
        }.start();
    }

    /**
     * Authorization is skipped only when the head is authorized and has meta info, which
     * PageDownloader needs to build page URLs. Every failure path below removes the head and then
     * reports, which starts the next item.
     */
    public void authCheck() {
        if (queue.size() == 0 && downloading) {
            return;
        }

        final ProductState current = queue.get(0);
        DebugLog.d("DownloadQueueManager", "authCheck() :: isAuth - " + current.isAuth());
        if (current.isAuth() && current.getProdData() != null && current.getProdData().getMetaInfo() != null) {
            startNextAsync();
        } else {
            // request auth
            DownloadAuthRequest request = new DownloadAuthRequest(context, new RequestCallback() {
                @Override
                public void onError(BaseRequest request, int code, String errorMessage) {
                    // Removal is by object, so the entry handled here is dropped even if the head
                    // changed meanwhile. onFailure then broadcasts and starts the next entry.
                    queue.remove(current);
                    DownloadQueueManager.getInstance(context).onFailure(current.getProdData().getOid(), code, errorMessage);
                }

                @Override
                public void onFailure(BaseRequest request) {
                    queue.remove(current);
                    DownloadQueueManager.getInstance(context).onFailure(current.getProdData().getOid(), -1, "");
                }

                @Override
                public void onNetWorkFailure(BaseRequest request) {
                    DebugLog.e("request:" + request);
                    queue.remove(current);
                    // An entry that is already fully downloaded is dropped without a fault
                    // broadcast; the queue is simply restarted if anything remains.
                    if (current.isDownloadComplete()) {
                        downloading = false;
                        if (queue.size() > 0) startQueue();
                    } else {
                        DownloadQueueManager.getInstance(context).onFailure(current.getProdData().getOid(), -1, "");
                    }
                }

                @Override
                public void onSuccess(BaseRequest request, JSONObject response) {
                    JSONObject header = response.optJSONObject("header");
                    // Any header code other than 200 is treated as a refusal and reported with the
                    // server's code and message.
                    int code = header.optInt("code");
                    String message = header.optString("message", "");
                    if (code != 200) {
                        queue.remove(current);
                        DownloadQueueManager.getInstance(context).onFailure(current.getProdData().getOid(), code, message);
                        return;
                    }
                    JSONObject productinfo = response.optJSONObject("product_info");
                    // A 200 response without product_info drops the item and reports a failure.
                    if (productinfo == null) {
                        queue.remove(current);
                        DownloadQueueManager.getInstance(context).onFailure(current.getProdData().getOid(), code, message);
                        return;
                    }
                    // Marking the entry authorized lets a later authCheck skip the request for it,
                    // provided meta info is present.
                    current.setAuth(true);

                    current.getProdData().update(productinfo);
                    startNextAsync();
                }
            });

            // Indicators and error dialogs are switched off, so this background request reports
            // only through the callbacks above.
            request.setAutoLoadingIndicator(false);
            request.setAutoLoadingIndicatorClose(false);
            request.setNetworkErrDlgShow(false);
            request.setErrDlgShow(false);
            request.setErrorAuthDlgShow(false);
            request.request(current.getProdData().getOid(),
                    current.getProdData().getSubdir(),
                    current.getProdData().getVol_no() + "",
                    "",
                    false
            );
        }
    }

    // 등록된 큐 전체 및 상태 비우기
    public void cancelAll() {
        // cancelCurrent calls onCanceled directly, which sees this flag, empties the queue and
        // clears the flag again. The resets below cover an empty queue, where onCanceled never
        // runs.
        cancelAllRequested = true;
        cancelCurrent();
        cancelAllRequested = false;
        downloading = false;
    }

    // 받기 중이면 취소 요청 후 false, 대기 중이면 큐에서 제거 후 true
    public boolean cancelCurrent(String oid) {
        // An empty queue, or an oid that is not queued, returns true without any change.
        if (queue.size() <= 0) {
            return true;
        }

        if (isDownloading(oid)) {
            DebugLog.e("oid" + ":"+oid+", #########" + "_waitingQueue Size:" + queue.size());
            // Only requests the cancel. The loop notices the flag before a page or between buffer
            // reads and reports through onCanceled, which removes the head.
            PageDownloader.getInstance(context).listener(this).cancel(); // 다운로드 취소요청함.
            return false;
        }

        DebugLog.e("oid" + ":"+oid+", " + "_waitingQueue Size:" + queue.size());
        for(int i = 0; i < queue.size(); i ++) {
            if(!queue.get(i).getProdData().getOid().equals(oid)) {
                continue;
            }

            final ProductState state = queue.get(i);
            // A waiting entry is reset and removed right away instead of going through the page
            // downloader.
            HQApplication.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (state != null) {
                        state.setDownloadComplete(false);
                        state.setDownloading(false);
                    }
                }
            });

            state.setDownloadProgress(0);
            queue.remove(state);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadCancel").putExtra("oid", oid));
            break;
        }
        return true;
    }

    // 받기 중이면 false, 대기 중이면 큐에서 제거 후 true
    public boolean cancelDownload(String oid) {
        // Example: with the queue [A downloading, B], cancelDownload("A") gives false,
        // cancelDownload("B") removes B and gives true, and cancelDownload("C") gives true with no
        // change.
        if (queue.size() <= 0) {
            return true;
        }

        // Unlike cancelCurrent, this leaves the active head running.
        if (isDownloading(oid)) {
            return false;
        }

        DebugLog.d("oid" + ":" + oid + ", " + "_waitingQueue Size:" + queue.size());
        for(int i  = 0; i < queue.size(); i ++) {
            if(!queue.get(i).getProdData().getOid().equals(oid)) {
                continue;
            }


            final ProductState state = queue.get(i);
            HQApplication.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (state != null) {
                        state.setDownloadComplete(false);
                        state.setDownloading(false);
                    }
                }
            });
            state.setDownloadProgress(0);
            queue.remove(state);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadCancel").putExtra("oid", oid));
            break;
        }
        return true;
    }

    /**
     * Empties the given list by cycling through it. Each child that cancelDownload accepts has its
     * download folder deleted and is removed. The child being fetched is cancelled through
     * cancelCurrent only once it is the last one left. The caller's list is changed in place, and
     * the index wraps to 0 when it passes the end.
     */
    public void cancelDownload_last(ArrayList<IF530> children) {
        int i = 0;

        while (children.size() > 0) {
            if(cancelDownload(children.get(i).getOid())) { // 성공한 경우
                // Also runs for children that were never queued, because cancelDownload returns
                // true for an unknown oid.
                FileUtils.deleteDirectory(new File((children.get(i)).getDownPath()));
                children.remove(i);
            } else if(children.size() == 1) {
                cancelCurrent(children.get(i).getOid()); // 현재 다운로드 중인 것
                children.remove(i);
            }

            ++i;
            if (i > children.size() - 1) {
                i = 0;
            }
        }
    }

    /**
     * Enqueues at once when the network check passes; otherwise the click listener passed to
     * NetworkCheck does the same enqueueing.
     */
    public void download_Multi(final ArrayList<IF530> children)
    {
        // 네트워크 확인
        // 네트워크가 연결되어 있을 때
        if(NetworkUtils.NetworkCheck(context, false, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                enqueueAll(children);
            }
        })) {
            enqueueAll(children);
        }
    }

    public void download_One(final IF530 child) {
        // 네트워크가 연결되어 있을 때
        if(NetworkUtils.NetworkCheck(context, false, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                enqueueOne(child);
            }
        })) {
            enqueueOne(child);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see the manager's own queue and can alter it.
     */
    public List<ProductState> getQueue() {
        return queue;
    }

    /**
     * An item counts as covered when it is complete, expired or queued; queue membership uses
     * ProductState equality, not oid. An empty list gives true.
     */
    public boolean isAllDownload(List<ProductState> children) {
        for(ProductState child : children) {
            if(!child.isDownloadComplete() && !child.isExpired() && !queue.contains(child)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stricter than isAllDownload: queued items do not count, only complete or expired ones. An
     * empty list gives true.
     */
    public boolean isAllDownloaded(List<ProductState> children) {
        for(ProductState child : children) {
            if(child.isExpired() || child.isDownloadComplete()) {
                continue;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Both flags must hold, so a head that is still being authorized reports false.
     */
    public boolean isDownloading() {
        return downloading && PageDownloader.getInstance(context).isDownloading();
    }
    /**
     * True only when the manager is busy and the head has this oid, even if the head is still
     * awaiting authorization.
     */
    public boolean isDownloading(String oid)
    {
        if (downloading == true && queue.size() > 0 && queue.get(0).getProdData().getOid().equals(oid)) {
            return true;
        }
        return false;
    }
    public boolean isDownloading_wait()
    {
        if (queue.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Matches an entry by oid that is not flagged as downloading. The scan stops with false at the
     * first null entry.
     */
    public boolean isWaiting(String oid) {
        if (queue.size() > 0) {
            for (ProductState ch : queue) {
                if(ch == null) {
                    return false;
                }
                if (!ch.isDownloading() && (oid.equals(ch.getProdData().getOid()))) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isWaiting(ProductState state) {
        if(state == null) {
            return false;
        }

        if (queue.size() > 0) {
            for (ProductState ch : queue) {
                if(ch == null) {
                    return false;
                }
                if (!ch.isDownloading() && (state.getProdData().getOid().equals(ch.getProdData().getOid()))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Moves state to the front so it is fetched next, pausing any running download first. A
     * waiting entry with the same oid is removed from its old place, and one that is already
     * downloading makes the call a no-op. Other entries flagged as downloading lose that flag
     * because they are about to be displaced.
     */
    public DownloadQueueManager liveDownload(final ProductState state) {
        // 현재 다운로드 중인지 여부에 따라 실시간,대기중요청
        Iterator it = queue.iterator();
        while(it.hasNext()) {
            final ProductState ch = (ProductState)it.next();
            if(state.getProdData().getOid().equals(ch.getProdData().getOid())) {
                // 현재 다운로드 중이다.
                if(!ch.isDownloading()) {
                    it.remove();
                } else {
                    return instance;
                }
            } else if(ch.isDownloading()){
                ch.setDownloading(false);
            }
        }

        // When a run is active, the insert waits for onPause, which the download loop calls from
        // its own thread once it sees the pause flag. The paused entry stays queued behind the new
        // head, and pages it already saved are skipped when it resumes.
        if(isDownloading()) {
            PageDownloader.getInstance(context).pause(new PageDownloader.PauseListener() {
                @Override
                public void onPause() {
                    queue.add(0, state);
                    startQueue();
                }
            });
        } else {
            queue.add(0, state);
            startQueue();
        }

        return instance;
    }

    /**
     * Asks the page downloader to stop only when the head is downloading, then calls onCanceled at
     * once, so the head is removed without waiting for the loop.
     */
    public void cancelCurrent() {
        if (queue.size() > 0) {
            if (isDownloading(queue.get(0).getProdData().getOid())) {
                PageDownloader.getInstance(context).cancel();
            }
            onCanceled();
        }
    }

    @Override
    public void onDownLoading(String oid, int currentpage, boolean exist) {
        // Relays per-page progress as a "downloading" broadcast carrying the oid, the page number
        // and whether the page already existed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloading").putExtra("oid", oid).putExtra(INTENT_PARAM_DOWNPAGE, currentpage).putExtra(INTENT_PARAM_ALREADY_DOWN, exist));
    }

    @Override
    public void onSuccess() {
        // The head is taken to be the finished entry, since startNext hands the head to the page
        // downloader.
        if (queue.size() > 0) {
            synchronized (this) {
                final ProductState state = queue.get(0);
                String oid = state.getProdData().getOid();

                HQApplication.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state != null) {
                            state.setDownloadComplete(true);
                            state.setDownloading(false);
                        }
                    }
                });

                state.setDownloadProgress(100);
                queue.remove(state);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadComplete").putExtra("oid", oid));
                // With entries left, the manager stays busy and starts the next one; otherwise it
                // broadcasts "downloadAllComplete" and goes idle.
                if (queue.size() > 0) {
                    startQueue();
                    return;
                } else {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadAllComplete").putExtra("oid", oid));
                }
            }
        }
        downloading = false;
    }

    @Override
    public void onFailure(String oid, int code, String message){

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadFault")
                .putExtra("oid", oid)
                .putExtra("code", code)
                .putExtra("message", message));

        // Clears the flag and starts the next item; the caller has removed the failed one.
        downloading = false;
        if (queue.size() > 0) startQueue();
    }

    @Override
    public void onCanceled() {
        // Resets the head's display flags and progress so it shows as not downloaded. When the
        // page downloader reports the cancel, it has already deleted the folder.
        if (queue.size() > 0) {
            final ProductState state = queue.get(0);
            String oid = state.getProdData().getOid();

            HQApplication.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (state != null) {
                        state.setDownloadComplete(false);
                        state.setDownloading(false);
                    }
                }
            });

            state.setDownloadProgress(0);

            synchronized (this) {
                queue.remove(state);
                downloading = false;
                // A cancel-all clears every remaining entry, while a single cancel broadcasts the
                // oid and starts the next entry.
                if(cancelAllRequested == true) {
                    if(queue.size() > 0) {
                        queue.clear(); //전부 비운다
                    }

                    // Flag 변경
                    cancelAllRequested = false;

                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadAllCancel"));
                } else {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadCancel").putExtra("oid", oid));

                    startQueue(); // 다시부른다.
                }

                // Any cancel that leaves the queue empty ends with this broadcast, including a
                // single cancel of the last entry.
                if (queue.size() <= 0) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("downloadAllCancel"));
                }
            }
        }
    }
}
