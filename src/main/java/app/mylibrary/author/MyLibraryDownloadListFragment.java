/*
 * Fragment that lists DownloadQueueManager's queue through a ProductListAdapter built on the queue
 * list. The receiver is registered for the download actions in onStart and removed in onStop. A
 * progress broadcast updates one row, and any other action redraws the whole list and the empty
 * view.
 */
package app.mylibrary.author;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.item.ProductState;
import app.library.ProductListAdapter;
import download.DownloadQueueManager;

/**
 * Shows the download queue, the head with its progress, each row with a cancel button. Rows follow
 * the queue manager's local broadcasts.
 */
public class MyLibraryDownloadListFragment extends BaseFragment {
    /**
     * These strings must match the manager's broadcasts; an action missing here leaves the list
     * stale.
     */
    private static final String[] ACTIONS = {"downloadStart", "downloading", "downloadComplete", "downloadCancel",
            "downloadFault", "downloadAllComplete", "downloadAllCancel"};

    private ProductListAdapter adapter = null;
    private View emptyView = null;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress changes only one row, so just the matching queue index is refreshed, with
            // the page number from the extra (default 0).
            if ("downloading".equals(intent.getAction())) {
                List<ProductState> queue = DownloadQueueManager.getInstance(getActivity()).getQueue();
                for (int i = 0; i < queue.size(); i++) {
                    // A progress broadcast for an oid no longer in the queue falls through to a
                    // full refresh.
                    if (queue.get(i).getProdData().getOid().equals(intent.getStringExtra("oid"))) {
                        adapter.refresh(i, intent.getIntExtra(DownloadQueueManager.INTENT_PARAM_DOWNPAGE, 0));
                        return;
                    }
                }
            }
            onRefresh(false, true);
        }
    };

    public MyLibraryDownloadListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rootView that is already set is returned as is, so the adapter and listeners are built
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mylibrary_downloadlist, container, false);
            emptyView = rootView.findViewById(R.id.ll_empty);
            rootView.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // The cast assumes getQueue returns an ArrayList; any other List type would throw
            // ClassCastException here.
            adapter = new ProductListAdapter((ArrayList<ProductState>) DownloadQueueManager.getInstance(getActivity()).getQueue(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row's tag holds the id passed to cancelCurrent. The list is
                            // redrawn at once, without waiting for the cancel broadcast.
                            DownloadQueueManager.getInstance(getActivity()).cancelCurrent((String) v.getTag());
                            onRefresh(false, true);
                        }
                    });
            RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.lv_prod);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        for (String action : ACTIONS) {
            // Registers one IntentFilter per action; the single unregisterReceiver call in onStop
            // removes all of them.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(action));
        }
        // Redraws on start because broadcasts sent while the fragment was stopped were not
        // received.
        onRefresh(false, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh(boolean isShow, boolean isRefresh) {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
