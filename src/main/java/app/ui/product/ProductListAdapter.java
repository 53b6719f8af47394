/*
 * Binds product rows in a RecyclerView, where every row is a ListProductView and one adapter-wide
 * kind value decides what each row shows. The kinds are a product with title, author, thumbnail,
 * review count, free volume and discount; an author with their titles and product count; or a
 * bookmark with volume, page and date. The caller owns the item list and sets the kind, the search
 * keyword, the tab index and the long-click listener, and these take effect when rows are next
 * bound. In product mode, a non-empty keyword is highlighted in the title and in both author
 * names. Edit mode shows a selection flag per row, which allSelected sets for every item and
 * setEditMode clears on leaving edit mode.
 */
package app.ui.product;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.tab.TabHistory;

import java.util.ArrayList;

import app.item.ProductItem;
import app.listener.item.ItemActionListener;
import app.listener.item.ItemLongClickListener;
import app.prefs.SharedPreferenceManager;
import app.product.item.ListProductView;
import app.store.ProductRepository;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.BaseViewHolder> {

    /**
     * Defaults to the product kind; a value that matches none of the four kinds in
     * onBindViewHolder leaves rows with only their click listeners set.
     */
    private int kind = CategoryType.KIND_PROD.getValue();

    private ArrayList<ProductItem> items = null;
    private ItemActionListener clickListener = null;
    private ItemLongClickListener longClickListener = null;
    private View.OnClickListener editClickListener = null;
    /**
     * Empty means no search, so titles and authors are shown without highlighting; it must not be
     * null because onBindViewHolder calls equals on it.
     */
    private String keyword = "";

    private boolean editMode = false;

    /**
     * Supplies the review count shown on each product row, looked up by the item's subdir.
     */
    private ProductRepository reviewCounter = null;
    private TabHistory.TAB_HISTORY_INDEX tabHistoryIndex = null;

    private Context context = null;

    /**
     * Resolved once from mainColor in the constructor and reused for every highlight span.
     */
    private int highlightColor = 0;
    public ProductListAdapter(Context context, ArrayList<ProductItem> items, ItemActionListener listener, View.OnClickListener editOnClickListener) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes reach the rows after a
        // notify; it must not be null because getItemCount reads its size.
        this.items = items;
        this.editClickListener = editOnClickListener;
        this.clickListener = listener;
        this.editMode = false;

        reviewCounter = new ProductRepository();
        highlightColor = context.getResources().getColor(R.color.mainColor);
    }

    public void allSelected(boolean isEditChecked){
        // Outside edit mode the flags are left as they are, but every row is still redrawn.
        if(editMode) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(isEditChecked);

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEditMode(){
        return editMode;
    }

    public void setEditMode(boolean editMode){
        this.editMode = editMode;

        // Leaving edit mode clears every item's selection flag; no notify happens here, so rows
        // show the change only when they are next bound.
        if(!editMode){
            //편집모드 : 아니면 편집 flag 값 초기화
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);

            }
        }
    }

    public void setKind(int kind){
        this.kind = kind;
    }

    public void setOnProdListLongClickListener(ItemLongClickListener listener){
        longClickListener = listener;
    }

    public void setSearchKeyword(String keyword){
        this.keyword = keyword;
    }

    public void setTabHistoryIndex(TabHistory.TAB_HISTORY_INDEX index){
        tabHistoryIndex = index;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListAdapter.BaseViewHolder holder, int position) {
        final ProductItem item = items.get(position);

        // The cast holds because onCreateViewHolder only ever creates ProductViewHolder.
        ProductViewHolder viewHolder = (ProductViewHolder)holder;


        viewHolder.productView.setKind(kind);
        viewHolder.productView.setEditMode(isEditMode());
        viewHolder.productView.addOnClickListener(kind, item.getSubdir(), position, clickListener);
        // A long-click handler is attached only when both the tab index and the long-click
        // listener have been set.
        if(tabHistoryIndex != null && longClickListener != null)
            viewHolder.productView.addOnLongClickListener(context,kind, tabHistoryIndex, item.getTitle(), position, longClickListener);
        if(kind == CategoryType.KIND_PROD.getValue()) {       //상품 리스트
            viewHolder.productView.setData(item);
            viewHolder.productView.setItemType(item.getItemType());
            viewHolder.productView.setLabel(item.getItemType(), item.getLabel());
            viewHolder.productView.setThumb(SharedPreferenceManager.getInstance(viewHolder.productView.getContext()).getHostThumbNail(), item.getSubdir());
            viewHolder.productView.setReviewCnt(reviewCounter.getReviewCnt(item.getSubdir()));
            viewHolder.productView.setUpdateDate(item.getItemType(), item.getUpdate());
            // The read date is shown only for item type 7.
            if(item.getItemType() == 7){
                viewHolder.productView.setReadDate(item.getRead_date());
            }
            viewHolder.productView.setFreeCntAndDiscount(item.getFree_vol(), item.getUnit(), item.getDiscount());
            viewHolder.productView.setRanking(item.getItemType(), item.getRanking());
            // The row is shown as liked when the item's subdir has an entry in the application's
            // zzim map.
            viewHolder.productView.setLike(HQApplication.getZzim_map().get(item.getSubdir())!= null);
            viewHolder.productView.addOnPreViewClickListener(item.getSubdir(), position, clickListener);
            viewHolder.productView.addOnEditSelectClickListener(editClickListener);
            viewHolder.productView.selectedItem(item.isSelected());

            if(keyword.equals("")){
                viewHolder.productView.setTitle(item.getTitle());

                //author
                viewHolder.productView.setAuthor(item.getAuthor_picture() + ", " + item.getAuthor_story());
            }else{
                SpannableStringBuilder title_span_string_builder = null;
                String target_title = item.getTitle();
                String target_check_title = item.getTitle_trim();
                title_span_string_builder = new SpannableStringBuilder(target_title);
                // When the keyword appears as typed, its first occurrence is colored, from its
                // index up to that index plus the keyword length.
                if(target_title.contains(keyword)){
                    ForegroundColorSpan ss = new ForegroundColorSpan(highlightColor);
                    int start = target_title.indexOf(keyword);
                    int end = target_title.indexOf(keyword) + keyword.length();
                    title_span_string_builder.setSpan(ss, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    // Otherwise the keyword is found in the trimmed title, and that index is where
                    // the search for the keyword's first character in the shown title begins. The
                    // span then runs to just past the next occurrence of the keyword's last
                    // character. For example, with keyword "ab", title "a b" and trimmed title
                    // "ab", the trimmed index is 0 and start is 0. The "b" is found at 2, so end
                    // is 3 and "a b" is colored. A trimmed index of -1 is treated by
                    // String.indexOf as a search from 0.
                    int start = target_title.indexOf(keyword.substring(0, 1), target_check_title.indexOf(keyword));
                    int end = target_title.indexOf(keyword.substring(keyword.length() - 1, keyword.length()), start + 1) + 1;
                    // No span is set unless both characters were found: start stays -1, or end
                    // becomes 0 when indexOf returns -1.
                    if (start != -1 && end > 0) {
                        title_span_string_builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                viewHolder.productView.setTitle(title_span_string_builder);

                //author
                SpannableStringBuilder author_pic_span_string_builder = null; // 작가
                SpannableStringBuilder author_story_span_string_builder = null; // 원작

                String target_author = item.getAuthor_picture();
                String ori_check_title_text = item.getAuthor_picture_trim();
                int start ;
                int end ;
                author_pic_span_string_builder = new SpannableStringBuilder(target_author);
                // The picture author and the story author get the same two-step highlight as the
                // title, each checked against its own trimmed string.
                if(target_author.contains(keyword)){

                    ForegroundColorSpan ss = new ForegroundColorSpan(highlightColor);
                    start = target_author.indexOf(keyword);
                    end = target_author.indexOf(keyword) + keyword.length();
                    author_pic_span_string_builder.setSpan(ss, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    start = target_author.indexOf(keyword.substring(0,1), ori_check_title_text.indexOf(keyword));
                    end = target_author.indexOf(keyword.substring(keyword.length() -1, keyword.length()),start+1) +1;
                    if(start!= -1 && end > 0){
                        author_pic_span_string_builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                target_author = item.getAuthor_story();
                ori_check_title_text = item.getAuthor_story_trim();
                author_story_span_string_builder = new SpannableStringBuilder(target_author);
                if(target_author.contains(keyword)){
                    ForegroundColorSpan ss = new ForegroundColorSpan(highlightColor);
                    start = target_author.indexOf(keyword);
                    end = target_author.indexOf(keyword) + keyword.length();
                    author_story_span_string_builder.setSpan(ss, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    start = target_author.indexOf(keyword.substring(0,1), ori_check_title_text.indexOf(keyword));
                    end = target_author.indexOf(keyword.substring(keyword.length() -1, keyword.length()),start+1) +1;
                    if(start!= -1 && end > 0){
                        author_story_span_string_builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Both highlighted names are joined into one text with a comma, and each part
                // keeps its spans.
                viewHolder.productView.setAuthor(author_pic_span_string_builder.append(", ").append(author_story_span_string_builder));
            }
        }else if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {   //작가명 리스트 - 작가
            viewHolder.productView.setItemType(item.getItemType());
            // Author rows take their thumbnail from subdir_tmp rather than subdir.
            viewHolder.productView.setThumb(SharedPreferenceManager.getInstance(viewHolder.productView.getContext()).getHostThumbNail(), item.getSubdir_tmp());
            viewHolder.productView.setAuthorName(item.getAuthor_picture());
            viewHolder.productView.setTitles(item.getAuthor_prod_titles());
            viewHolder.productView.setProdCnt(item.getAuthor_prod_cnt());
            viewHolder.productView.setLabel(item.getItemType(), item.getLabel());
        }else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {     //작가명 리스트 - 원작
            viewHolder.productView.setItemType(item.getItemType());
            viewHolder.productView.setThumb(SharedPreferenceManager.getInstance(viewHolder.productView.getContext()).getHostThumbNail(), item.getSubdir_tmp());
            // Same fields as the picture-author branch, but the name shown is the story author.
            viewHolder.productView.setAuthorName(item.getAuthor_story());
            viewHolder.productView.setTitles(item.getAuthor_prod_titles());
            viewHolder.productView.setProdCnt(item.getAuthor_prod_cnt());
            viewHolder.productView.setLabel(item.getItemType(), item.getLabel());

        }else if(kind == CategoryType.KIND_BOOKMARK.getValue()) {  //북마크 리스트
            viewHolder.productView.setData(item);
            viewHolder.productView.setItemType(item.getItemType());
            viewHolder.productView.setThumb(SharedPreferenceManager.getInstance(viewHolder.productView.getContext()).getHostThumbNail(), item.getSubdir());
            viewHolder.productView.setLabel(item.getItemType(), item.getLabel());
            viewHolder.productView.setBookmarkTitle(item.getTitle());
            viewHolder.productView.setBookmarkVolume(item.getVol_no(), item.getUnit());
            viewHolder.productView.setBookmarkPage(item.getPage());
            viewHolder.productView.setBookmarkDate(item.getReg_date());
            // Bookmark rows reuse the edit-select listener and the selection flag so they can be
            // picked in edit mode.
            viewHolder.productView.addOnEditSelectClickListener(editClickListener);
            viewHolder.productView.selectedItem(item.isSelected());
        }
    }

    @NonNull
    @Override
    public ProductListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code without layout inflation, and every view type gets the same
        // ListProductView.
        ListProductView listProductView = new ListProductView(parent.getContext(), null);
        ProductViewHolder productViewHolder = new ProductViewHolder(listProductView);

        return productViewHolder;
    }

    public class ProductViewHolder extends BaseViewHolder{

        public ListProductView productView = null;

        public ProductViewHolder(View itemView) {
            super(itemView);

            productView = (ListProductView) itemView;
        }


    }

    /**
     * Plain base holder; onBindViewHolder casts it to ProductViewHolder.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
