/*
 * Shows the whole product catalogue on the home screen, as products or grouped by author, in an
 * order the user picks. Three SortItem lists built once act as menus. Each sort button opens a
 * SelectDialog filled from its list, and the dialog reports the pick back through OnClickListener,
 * which calls applySort. applySort stores the kind and sort index in SharedPreferenceManager,
 * queries BookRecord rows from dataSource and hands them to populateList, which rebuilds
 * productList, the count label and the adapter. Pull-to-refresh asks the server for the product
 * list and reloads on success, and onRefresh reloads on resume when the stored update time has
 * changed.
 */
package home;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.button.ImageButtonRight;

import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.dialogs.SortItem;

import app.item.ProductItem;
import app.model2.BookRecord;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;
import app.util.DebugLog;

import api.request.HostProductListRequest;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class TotalProdFragment extends HomeScrollFragment implements ItemClickListener
{
    /**
     * Entries for the kind selector. The stored kind is matched against each entry's getKind to
     * tick the current choice, and applySort looks entries up by index through
     * SortItem.searchSortItem.
     */
    private ArrayList<SortItem> kindItems = new ArrayList<SortItem>();
    /**
     * Sort options used while the kind is products. sort1 and sort2 are BookRecord field names
     * passed to Realm's sort, and an empty string means that key is unused.
     */
    private ArrayList<SortItem> prodItems = new ArrayList<SortItem>();
    /**
     * Options used for the two author kinds. Their sort keys are empty because applySort puts the
     * author field into sort1, and index 1 makes populateList reorder rows by product count.
     */
    private ArrayList<SortItem> authorItems = new ArrayList<SortItem>();

    /**
     * Value of checkAllProdUpdateTime seen at creation or at the last SyncProd; onRefresh compares
     * the current value with it to decide whether to reload.
     */
    private String lastUpdateTime = "";
    private TextView prodCountText = null;

    private ImageButtonRight kindSortButton = null;
    private ImageButtonRight prodSortButton = null;
    private ImageButtonRight authorSortButton = null;
    private LinearLayout headerLayout = null;

    public TotalProdFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        // A null rootView means the view is built for the first time. Otherwise attachToHome
        // reuses it, which matters because buildSortItems appends to the menu lists and a second
        // run would duplicate every entry.
        if (rootView == null)
        {
            // Taken before the first load so that a later onRefresh can tell whether products
            // changed since this list was built.
            lastUpdateTime = SharedPreferenceManager.getInstance(getContext()).checkAllProdUpdateTime();

            view = super.setupContent(inflater, container, savedInstanceState, R.layout.fragment_home_common, R.layout.action_bar_total);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Each of the four outcomes stops the spinner, but only onSuccess reloads the
                    // list from local data, so a failed refresh leaves the current list as it was.
                    HostProductListRequest hostProductListRequest = new HostProductListRequest(getContext(), new RequestCallback()
                    {
                        @Override
                        public void onError(BaseRequest request, int errorCode, String description)
                        {
                            swipeRefreshStop();
                        }

                        @Override
                        public void onFailure(BaseRequest request)
                        {
                            swipeRefreshStop();
                        }

                        @Override
                        public void onNetWorkFailure(BaseRequest request)
                        {
                            swipeRefreshStop();
                        }

                        @Override
                        public void onSuccess(BaseRequest request, JSONObject response)
                        {
                            InitDataLoading();
                            swipeRefreshStop();
                        }
                    });

                    // Both the request's own loading indicator and its automatic closing are
                    // turned off, leaving the swipe layout's spinner as the only progress shown.
                    hostProductListRequest.setAutoLoadingIndicator(false);
                    hostProductListRequest.setAutoLoadingIndicatorClose(false);
                    hostProductListRequest.request();
                }
            });
            // Must run before InitDataLoading, because applySort reads the button fields and the
            // menu lists that this call fills.
            bindSortButtons();

            InitDataLoading();
        }
        else
            view = super.attachToHome();
        return view;
    }

    /**
     * Tags each sort button with "kind", "prod" or "author". applySort and OnClickListener branch
     * on these exact strings, so a tag and its checks must change together.
     */
    private void bindSortButtons()
    {

        buildSortItems();

        headerLayout = contentView.findViewById(R.id.ll_header);
        headerLayout.setOnClickListener(null);

        prodCountText = contentView.findViewById(R.id.tv_prod_cnt);

        kindSortButton = contentView.findViewById(R.id.btn_sort_kind);
        kindSortButton.setTitleGravity(Gravity.RIGHT);
        kindSortButton.setTag("kind");

        prodSortButton = contentView.findViewById(R.id.btn_sort_prod);
        prodSortButton.setTitleGravity(Gravity.RIGHT);
        prodSortButton.setTag("prod");

        authorSortButton = contentView.findViewById(R.id.btn_sort_author);
        authorSortButton.setTitleGravity(Gravity.RIGHT);
        authorSortButton.setTag("author");

        kindSortButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ticks the entry whose kind equals the stored kind. Position n goes to the dialog
                // and comes back as the position argument of OnClickListener.
                int    kindIndex = SharedPreferenceManager.getInstance(getContext()).getTotalKindSort();
                SelectDialog.showDlg(getContext(), null, null, false, true);
                for (int n=0;n<kindItems.size();++n)
                {
                    SelectDialog.addItem(getActivity(), v, kindItems.get(n).getTitle(), n, (kindIndex==kindItems.get(n).getKind()),
                            TotalProdFragment.this, -1);
                    // Dividers go only between entries: with three kinds, one follows n=0 and one
                    // follows n=1, and none follows the last.
                    if( n < kindItems.size()-1 )
                        SelectDialog.addDiv(getActivity());
                }
            }
        });

        prodSortButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Here the check compares the stored sort index with the index of the entry found
                // at position n, not with its kind.
                int    catIndex = SharedPreferenceManager.getInstance(getContext()).getTotalSortIndex();
                SelectDialog.showDlg(getContext(), null, null, false, true);
                for (int n=0;n<prodItems.size();++n)
                {
                    SelectDialog.addItem(getActivity(), v, prodItems.get(n).getTitle(), n, (catIndex== SortItem.searchSortItem(prodItems, n).getIndex()),
                            TotalProdFragment.this, -1);
                    if( n < prodItems.size()-1 )
                        SelectDialog.addDiv(getActivity());
                }
            }
        });

        authorSortButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int    catIndex = SharedPreferenceManager.getInstance(getContext()).getTotalSortIndex();
                SelectDialog.showDlg(getContext(), null, null, false, true);
                for (int n=0;n<authorItems.size();++n)
                {
                    SelectDialog.addItem(getActivity(), v, authorItems.get(n).getTitle(), n, (catIndex== SortItem.searchSortItem(prodItems, n).getIndex()),
                            TotalProdFragment.this, -1);
                    if( n < authorItems.size()-1 )
                        SelectDialog.addDiv(getActivity());
                }
            }
        });
    }

    /**
     * Appends every menu entry. Kind entries use indexes 0 to 2, product sorts 0 to 5 and author
     * sorts 0 to 1. order2 is set only where sort2 is used; for example, newest sorts by update
     * descending, then by title ascending.
     */
    private void buildSortItems()
    {
        SortItem    sortItem;

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_showProd));
        sortItem.setIndex(0);
        sortItem.setKind(CategoryType.KIND_PROD.getValue());
        sortItem.setSort1("");
        sortItem.setSort2("");
        sortItem.setOrder1(Sort.DESCENDING);
        kindItems.add(sortItem);


        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_showAuthorPicture));
        sortItem.setIndex(1);
        sortItem.setKind(CategoryType.KIND_AUTHOR_PICTURE.getValue());
        sortItem.setSort1("");
        sortItem.setSort2("");
        sortItem.setOrder1(Sort.DESCENDING);
        kindItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_showAuthorStory));
        sortItem.setIndex(2);
        sortItem.setKind(CategoryType.KIND_AUTHOR_STORY.getValue());
        sortItem.setSort1("");
        sortItem.setSort2("");
        sortItem.setOrder1(Sort.DESCENDING);
        kindItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byNewest));
        sortItem.setIndex(0);
        sortItem.setKind(CategoryType.KIND_PROD.getValue());
        sortItem.setSort1("update");
        sortItem.setSort2("title");
        sortItem.setOrder1(Sort.DESCENDING);
        sortItem.setOrder2(Sort.ASCENDING);
        prodItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byTitel));
        sortItem.setIndex(1);
        sortItem.setKind(CategoryType.KIND_PROD.getValue());
        sortItem.setSort1("title");
        sortItem.setSort2("");
        sortItem.setOrder1(Sort.ASCENDING);
        prodItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byRank));
        sortItem.setIndex(2);
        sortItem.setKind(CategoryType.KIND_PROD.getValue());
        sortItem.setSort1("rank_term");
        sortItem.setSort2("");
        sortItem.setOrder1(Sort.ASCENDING);
        prodItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byReview));
        sortItem.setIndex(3);
        sortItem.setKind(CategoryType.KIND_PROD.getValue());
        sortItem.setSort1("count_review");
        sortItem.setSort2("update");
        sortItem.setOrder1(Sort.DESCENDING);
        sortItem.setOrder2(Sort.DESCENDING);
        prodItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byFree));
        sortItem.setIndex(4);
        sortItem.setKind(CategoryType.KIND_PROD.getValue());
        sortItem.setSort1("free_vol");
        sortItem.setSort2("update");
        sortItem.setOrder1(Sort.DESCENDING);
        sortItem.setOrder2(Sort.DESCENDING);
        prodItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byDiscount));
        sortItem.setIndex(5);
        sortItem.setKind(CategoryType.KIND_PROD.getValue());
        sortItem.setSort1("discount_order");
        sortItem.setSort2("update");
        sortItem.setOrder1(Sort.DESCENDING);
        sortItem.setOrder2(Sort.DESCENDING);
        prodItems.add(sortItem);


        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byAuthorName));
        sortItem.setIndex(0);
        sortItem.setKind(CategoryType.KIND_AUTHOR_PICTURE.getValue());
        sortItem.setSort1("");
        sortItem.setSort2("");
        sortItem.setOrder1(Sort.ASCENDING);
        authorItems.add(sortItem);

        sortItem = new SortItem();
        sortItem.setTitle(HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_byProdCont));
        sortItem.setIndex(1);
        sortItem.setKind(CategoryType.KIND_AUTHOR_PICTURE.getValue());
        sortItem.setSort1("");
        sortItem.setSort2("");
        sortItem.setOrder1(Sort.DESCENDING);
        authorItems.add(sortItem);

    }

    /**
     * Restores the saved view. catIndex is read before the kind step, because applySort on the
     * kind button resets the stored index to 0; the second applySort then writes catIndex back.
     * The stored kind value serves as the lookup index into kindItems.
     */
    public void InitDataLoading()
    {

        int kindIndex = SharedPreferenceManager.getInstance(getContext()).getTotalKindSort();
        int catIndex = SharedPreferenceManager.getInstance(getContext()).getTotalSortIndex();

        applySort(kindSortButton, kindIndex);

        if (kindIndex == CategoryType.KIND_PROD.getValue())
            applySort(prodSortButton, catIndex);
        else
            applySort(authorSortButton, catIndex);
    }

    /**
     * One call handles one button. For the kind button it only records the kind and switches
     * button visibility. For the product or author button it stores the index, queries and sorts
     * the records, and fills the list.
     */
    private void applySort(View currentView, int index)
    {
        RealmResults<BookRecord> sortedList;
        SortItem currentSortItem = null;
        String sort1;
        String sort2;
        Sort order1;
        Sort order2;

        String desc = "";
        int sortKind = 0;
        // The list is sent back to the top before any content changes, so a new ordering is not
        // shown from a stale scroll position.
        isTopUpEnabled = true;

        recyclerView.scrollToPosition(0);

        order1 = order2 = Sort.ASCENDING;

        // The button's tag selects which menu to search. For product and author sorts the kind
        // comes from preferences, because the kind button is not involved in that call.
        if (currentView.getTag().toString().equals("kind"))
        {
            currentSortItem = SortItem.searchSortItem(kindItems, index);
            sortKind = currentSortItem.getKind();
        }
        else if (currentView.getTag().toString().equals("prod"))
        {
            currentSortItem = SortItem.searchSortItem(prodItems, index);
            sortKind = SharedPreferenceManager.getInstance(getContext()).getTotalKindSort();

        }
        else if (currentView.getTag().toString().equals("author"))
        {
            currentSortItem = SortItem.searchSortItem(authorItems, index);
            sortKind = SharedPreferenceManager.getInstance(getContext()).getTotalKindSort();
        }

        desc = currentSortItem.getTitle();
        sort1 = currentSortItem.getSort1();
        sort2 = currentSortItem.getSort2();
        order1 = currentSortItem.getOrder1();
        order2 = currentSortItem.getOrder2();

        ((ImageButtonRight)currentView).setTitle(desc);

        // No query runs on this path. Callers follow it with a second applySort on the product or
        // author button, which loads the list.
        if (currentView.getTag().toString().equals("kind"))
        {
            SharedPreferenceManager.getInstance(getContext()).putTotalKindSort(sortKind);
            // The index is reset because each menu counts differently: product index 4 has no
            // match among the two author entries.
            SharedPreferenceManager.getInstance(getContext()).putTotalSortIndex(0);

            if (sortKind == CategoryType.KIND_PROD.getValue())
            {
                prodSortButton.setVisibility(View.VISIBLE);
                authorSortButton.setVisibility(View.GONE);
            }
            else
            {
                prodSortButton.setVisibility(View.GONE);
                authorSortButton.setVisibility(View.VISIBLE);
            }
            return;
        }

        SharedPreferenceManager.getInstance(getContext()).putTotalSortIndex(index);

        sortedList = dataSource.all_select(BookRecord.class);

        // For the author kinds, distinct on the search field leaves one record per author, and
        // sort1 becomes the author field. Both author options therefore sort by name with their
        // own order1, and "by product count" is reordered later in populateList.
        if (sortKind == CategoryType.KIND_AUTHOR_PICTURE.getValue())
        {
            sortedList =  sortedList.where().distinct("author_picture_search_dp").findAll();
            sort1 = "author_picture";
        }
        else if (sortKind == CategoryType.KIND_AUTHOR_STORY.getValue())
        {
            sortedList =  sortedList.where().distinct("author_story_search_dp").findAll();
            sort1 = "author_story";
        }

        // Two keys give one combined Realm sort, and a single key gives a one-key sort. If both
        // keys are empty, the results keep the order dataSource returned.
        if (!sort1.equals("") && !sort2.equals("")) {
            sortedList = sortedList.sort(sort1, order1, sort2, order2);
        } else {
            if (!sort1.equals("")) {

                    sortedList = sortedList.sort(sort1, order1);

            }
            if (!sort2.equals(""))
                sortedList = sortedList.sort(sort2, order2);
        }

        // the free-volume sort of the product list uses its own query
        if (sortKind == 0 && index == 4)
        {
            DebugLog.d("kind:" + sortKind + ", index:" + index);
            sortedList = dataSource.selectFreeProdSored();
        }

        // The kind goes along so that populateList knows whether to build author rows and can pass
        // it on to the adapter.
        populateList(sortKind, sortedList);

        try {

            // keep the home header in place after scrolling the list back to the top
            if (homeFragment.getHeaderTranslationY() - paddingTop != 0.0F) {
                // When the header is shifted from its resting padding, the list is scrolled by
                // that shift. The resulting offset plus paddingTop is then passed back to
                // homeFragment.
                isTopUpEnabled = true;

                recyclerView.scrollBy(0, (int) homeFragment.getHeaderTranslationY());


                int scrollOffset = recyclerView.getCurrentScrollY();
                homeFragment.setScrollY(scrollOffset + paddingTop);
            }
        } catch (Exception e) {
            // Any failure in the header adjustment is only printed, and the list already filled
            // stays on screen.
            e.printStackTrace();
        }

    }

    /**
     * Receives the dialog position. Picking a kind first records it, then loads the matching menu
     * at sort 0: choosing the author picture kind shows authors by name, the first author entry.
     */
    @Override
    public void OnClickListener(View contentView, View currentView, int position, int type)
    {
        if (currentView.getTag().equals("kind"))
        {
            applySort(currentView, position);

            if (kindItems.get(position).getKind() == CategoryType.KIND_PROD.getValue())
            {
                applySort(prodSortButton, 0);
            }
            else
            {
                applySort(authorSortButton, 0);
            }
        }
        else
        {
            applySort(currentView, position);
        }
    }

    /**
     * Rebuilds productList from sortedList, one ProductItem per record. For the author kinds, each
     * record stands for an author; that author's records are fetched, ordered by rank_term, and
     * give the row's total count, the first record's subdir and a title line.
     */
    private void populateList(int sortKind, RealmResults<BookRecord> sortedList)
    {
        try
        {
            if( productList != null)
                productList.clear();

            for (int n = 0; n < sortedList.size(); ++n) {
                ProductItem productItem = new ProductItem(sortedList.get(n));
                productItem.setItemType(0);
                String author_prod_titles = "";

                if (sortKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                    RealmResults<BookRecord> authorSortedList = dataSource.select(BookRecord.class, "author_picture_search_dp", sortedList.get(n).getAuthor_picture_search_dp());
                    authorSortedList = authorSortedList.sort("rank_term", Sort.ASCENDING);
                    for (int itemIndex = 0; itemIndex < authorSortedList.size(); itemIndex++) {
                        // Builds a title line from at most two titles. For an author whose records
                        // rank A, B, C, the line reads "A, B" and the count is 3.
                        if (itemIndex == 1) {
                            author_prod_titles += ", ";
                            author_prod_titles += authorSortedList.get(itemIndex).getTitle();
                            break;
                        }

                        author_prod_titles += authorSortedList.get(itemIndex).getTitle();
                    }
                    productItem.setSubdir_tmp(authorSortedList.get(0).getSubdir());

                    productItem.setAuthor_prod_cnt(authorSortedList.size());
                    productItem.setAuthor_prod_titles(author_prod_titles);
                } else if (sortKind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
                    RealmResults<BookRecord> authorSortedList = dataSource.select(BookRecord.class, "author_story_search_dp", sortedList.get(n).getAuthor_story_search_dp());
                    authorSortedList = authorSortedList.sort("rank_term", Sort.ASCENDING);
                    for (int itemIndex = 0; itemIndex < authorSortedList.size(); itemIndex++) {
                        if (itemIndex == 1) {
                            author_prod_titles += ", ";
                            author_prod_titles += authorSortedList.get(itemIndex).getTitle();
                            break;
                        }

                        author_prod_titles += authorSortedList.get(itemIndex).getTitle();
                    }

                    productItem.setSubdir_tmp(authorSortedList.get(0).getSubdir());
                    productItem.setAuthor_prod_cnt(authorSortedList.size());
                    productItem.setAuthor_prod_titles(author_prod_titles);
                }
                productList.add(productItem);
            }

            // The product count exists only on the built items, so that ordering is done here
            // rather than in Realm. Comparing rhs to lhs puts the largest first: counts 2, 5, 3
            // become 5, 3, 2. Collections.sort is stable, so authors with equal counts keep their
            // name order.
            if (sortKind == CategoryType.KIND_AUTHOR_STORY.getValue() || sortKind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
                int catIndex = SharedPreferenceManager.getInstance(getContext()).getTotalSortIndex();

                if (catIndex == 1) {
                    Collections.sort(productList, new Comparator<ProductItem>() {
                        @Override
                        public int compare(ProductItem lhs, ProductItem rhs) {
                            return Integer.valueOf(rhs.getAuthor_prod_cnt()).compareTo(lhs.getAuthor_prod_cnt());
                        }
                    });
                }

            }

            // The count is the number of rows, so in the author kinds it counts authors, not
            // records.
            String count_txt = AppUtils.StringToNumFormat(sortedList.size(), "");
            String format = HQApplication.getpContext().getApplicationContext().getString(R.string.home_text_prodTotal);

            // The count is put into the string resource's format placeholder, and Html.fromHtml
            // renders any markup that resource contains.
            prodCountText.setText(Html.fromHtml((String.format(format, count_txt))));

            // The adapter gets the kind before being notified, so it can choose how to show the
            // rebuilt rows.
            if (this.adapter != null) {
                this.adapter.setKind(sortKind);
                this.adapter.notifyDataSetChanged();
            }
        }
        catch (IllegalStateException e)
        {
            // If this is thrown partway through, productList keeps only the items built so far,
            // and the adapter is not notified on this path.
            e.printStackTrace();
        }
    }

    /**
     * Reloads first, then stores the new update time, so the next onRefresh does not reload again
     * for the same update.
     */
    public void SyncProd()
    {
        InitDataLoading();
        lastUpdateTime = SharedPreferenceManager.getInstance(getContext()).checkAllProdUpdateTime();
    }

    @Override
    public void onRefresh(boolean resume, boolean refreshForce)
    {
        super.onRefresh(resume, refreshForce);

        // Reloads only when resuming and only when the stored update time differs from the one
        // last seen.
        if(resume && !SharedPreferenceManager.getInstance(getContext()).checkAllProdUpdateTime().equals(lastUpdateTime)){
            SyncProd();
        }

        if( adapter != null )
            adapter.notifyDataSetChanged();

        // A page event is sent on every refresh while a main activity exists.
        if( HQApplication.getMainActivity() != null )
            ((HQApplication) HQApplication.getMainActivity().getApplication()).sendPageAnalytics ("Android_할리퀸_TotalFragment_홈>전체보기");
    }
}
