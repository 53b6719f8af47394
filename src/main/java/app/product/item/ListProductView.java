/*
 * Shows one list row that can render a product, an author or a bookmark. The constructor inflates
 * item_list_prod and caches all three groups of child views, setKind picks which group is visible,
 * and setItemType and setEditMode adjust the product decorations. addOnClickListener hands clicks
 * to ProductClickListener, which reads bookmarkVolume and bookmarkPage from this view later, after
 * an authorization request. Edit mode flips the selected flag on the ProductItem given to setData.
 * A long click opens a one-entry SelectDialog whose choice goes to the ItemLongClickListener
 * stored here.
 */
package app.product.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.button.LikeButtonView;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.tab.TabHistory;
import com.ixvotor.android.harlequin.model.data.ProductVO;

import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.fragment.nav.FragmentNavigator;
import app.listener.ClickListener;
import app.listener.item.ItemActionListener;
import app.listener.item.ItemLongClickListener;
import app.util.AppUtils;
import app.util.DebugLog;
import com.nineoldandroids.view.ViewHelper;
import app.item.ProductItem;
import app.network.BaseRequest;
import app.network.RequestCallback;
import api.request.DownloadAuthRequest;

import org.json.JSONObject;

/**
 * 작품 아이템뷰<br>
 *
 */
public class ListProductView extends FrameLayout {

    /**
     * Item bound by setData. The edit-select click flips its selected flag, so setData must run
     * before that click.
     */
    private ProductItem data = null;

    private View rootView = null; // XML Layout inflate view 를 저장할 객체

    // 작품 아이템
    private NetworkImageView thumbView = null; // 표지
    private LinearLayout prodLayout = null; // 작품 정보
    private LinearLayout authorLayout = null; // 작가 정보
    private ImageView labelView = null; // Label
    private ImageView rankingView = null; // 랭킹
    private TextView titleView = null; // 작품명
    private TextView authorView = null; // 작가명
    private TextView reviewCountView = null; // 리뷰 카운트
    private TextView readDateView = null; // 읽은날짜
    private ImageView div1View = null; // divider
    private TextView freeCountView = null; // 무료권수
    private TextView discountView = null; // 할인율
    private ImageView div2View = null; // divider
    private LikeButtonView likeButton = null; // 좋아요 버튼
    private LinearLayout subInfoLayout = null; // 하단 정보
    private ImageButton previewButton = null; // 미리보기 버튼

    private ImageLoader imageLoader = null;

    // 작가 아이템
    private TextView authorNameView = null; // authorName
    private TextView titlesView = null; // titles
    private TextView prodCountView = null; // prodCount
    private TextView publicationDateView = null; // PublicationDate

    private TextView updateDateView = null; // updateDate

    // 북마크 아이템
    private LinearLayout bookmarkLayout = null; // 북마크 레이아웃
    private TextView bookmarkTitleView = null; // 북마크 작품명
    private TextView bookmarkVolumeView = null; // 북마크 보고있는권
    private TextView bookmarkPageView = null; // 북마크 보고있는장
    private TextView bookmarkDateView = null; // 북마크 등록날짜

    /**
     * Bookmark volume and page stay -1 until setBookmarkVolume and setBookmarkPage run. They are
     * package-visible because ProductClickListener sends the volume with the bookmark request and
     * ReadPageRunnable stores the page when the viewer opens.
     */
    int bookmarkVolume = -1;
    int bookmarkPage = -1;

	private FrameLayout selectedLayout = null;
	private CheckBox selectedCheckBox = null;
	private FrameLayout editClickLayout = null;
	/**
	 * Set only by addOnLongClickListener and used by showLongClickMenu, which casts it to
	 * Activity.
	 */
	private Context context = null;

    public ListProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.item_list_prod, this, true);

        thumbView = (NetworkImageView) rootView.findViewById(R.id.iv_thumb);
        prodLayout = (LinearLayout) rootView.findViewById(R.id.ll_prod);
        authorLayout = (LinearLayout) rootView.findViewById(R.id.ll_author);
        labelView = (ImageView) rootView.findViewById(R.id.iv_label);
        rankingView = (ImageView) rootView.findViewById(R.id.iv_ranking);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        authorView = (TextView) rootView.findViewById(R.id.tv_author);
        reviewCountView = (TextView) rootView.findViewById(R.id.tv_review_cnt);
        updateDateView = (TextView) rootView.findViewById(R.id.tv_update_date);
        div1View = (ImageView) rootView.findViewById(R.id.iv_div1);
        freeCountView = (TextView) rootView.findViewById(R.id.tv_free_cnt);
        discountView = (TextView) rootView.findViewById(R.id.tv_discount);
        div2View = (ImageView) rootView.findViewById(R.id.iv_div2);
        likeButton = (LikeButtonView) rootView.findViewById(R.id.ibtn_like);
        subInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_sub_info);
        previewButton = (ImageButton) rootView.findViewById(R.id.ibtn_preview);

        imageLoader = new BaseRequest().getImageLoader(getContext());

        authorNameView = (TextView) rootView.findViewById(R.id.tv_author_name);
        titlesView = (TextView) rootView.findViewById(R.id.tv_titles);
        prodCountView = (TextView) rootView.findViewById(R.id.tv_prod_cnt);
        publicationDateView = (TextView) rootView.findViewById(R.id.tv_publication_update_date);

        readDateView = (TextView) rootView.findViewById(R.id.tv_read_date);

        bookmarkLayout = (LinearLayout) rootView.findViewById(R.id.ll_bookmark);
        bookmarkTitleView = (TextView) rootView.findViewById(R.id.tv_bookmark_title);
        bookmarkVolumeView = (TextView) rootView.findViewById(R.id.tv_bookmark_volume);
        bookmarkPageView = (TextView) rootView.findViewById(R.id.tv_bookmark_page);
        bookmarkDateView = (TextView) rootView.findViewById(R.id.tv_bookmark_date);

        selectedLayout = (FrameLayout) rootView.findViewById(R.id.fl_selected);
        selectedCheckBox = (CheckBox) rootView.findViewById(R.id.cb_selected);
        // The edit overlay and its click area start hidden; setEditMode shows them.
        selectedLayout.setVisibility(View.GONE);
        editClickLayout = (FrameLayout) rootView.findViewById(R.id.fl_edit_click);
        editClickLayout.setVisibility(View.GONE);
    }

	private void openViewerFromPreview(final String oid){
		// Asks for download authorization for the preview. Only onSuccess acts; the error,
		// network-failure and failure callbacks do nothing.
		DownloadAuthRequest authRequest = new DownloadAuthRequest(getContext(), new RequestCallback() {
			@Override
			public void onSuccess(final BaseRequest request, final JSONObject response) {
				// This Handler binds to the looper of the thread running onSuccess. The viewer
				// opens 200 ms later, built from the response's product_info.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final JSONObject product_info = response.optJSONObject("product_info");
						DebugLog.d("ListProd", "PreViewRun >> ReqIF504 :: onSuccess() - Update Data!!");
						DebugLog.d("ListProd", "PreViewRun >> ReqIF504 :: onSuccess() - item - "+product_info);
						ProductVO product = new ProductVO();
						product.update(product_info);
						HQApplication.getMainActivity().callViewerActivity(product, true, "");
					}
				}, 200);
			}
			
			@Override
			public void onError(BaseRequest request, int status, String message) {
			}
			
			@Override
			public void onNetWorkFailure(BaseRequest request) {
			}
			
			@Override
			public void onFailure(BaseRequest request) {
			}
		});
		
		authRequest.setResponseErrorCheck(true);
		// The bookmark path in ProductClickListener passes the bookmark volume as the third
		// argument and false as the last; the preview passes "1" and true instead.
		authRequest.request("0", oid, "1", "", true);
	}

	/**
	 * Package-visible so ProductInfoListener can call it when the bookmark request is refused. The
	 * dialog says the user has no rights to the product and offers to open its detail screen,
	 * dismissing itself first on yes.
	 */
	final void showNoRightsDialog(final String productId) {
		YesNoDlg.showDlg(getContext(), "알림", "이용 권한이 없는 작품입니다.\n작품 상세로 이동하시겠습니까?", false, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YesNoDlg.Dismiss();
				FragmentNavigator.getInstance().callDetailFragment(productId);
			}
		});
		// The yes-button text is replaced after showDlg has been called.
		YesNoDlg.setYesBtnText("작품 상세가기");
	}
	
	private void showLongClickMenu(TabHistory.TAB_HISTORY_INDEX typeIndex, int position, String oid, int subIndex) {
		// With cntptemCont 0 the menu has exactly one entry, the delete text for the current tab,
		// and the divider check i < cntptemCont never passes.
		int cntptemCont = 0;
		String[] strItem = new String[cntptemCont+1];

		if(typeIndex == TabHistory.TAB_HISTORY_INDEX.PROD){
			strItem[0] = "최근 본 작품 목록에서 삭제";
		}else if (typeIndex == TabHistory.TAB_HISTORY_INDEX.ZZIM){
			strItem[0] = "찜 한 작품 목록에서 삭제";
		}else if(typeIndex == TabHistory.TAB_HISTORY_INDEX.BOOKMARK){
			strItem[0] = "책갈피 목록에서 삭제";
		}

		SelectDialog.showDlg(context, oid, null, false, true);
		for (int i = 0; i < strItem.length; i++) {
				SelectDialog.addItem((Activity) context, null, strItem[i], i, false, new ItemClickListener() {
					@Override
					public void OnClickListener(View oldView, View newView, int Position, int newPosition) {
						// Position is the index of the chosen entry. It goes, together with the
						// row position, tab and subIndex captured by addOnLongClickListener, to
						// the listener field that call stored.
						listener.OnLongClickListener(position, typeIndex, subIndex, Position);
					}
				}, -1);


				if (i < cntptemCont) {
					SelectDialog.addDiv(context);
				}
		}
	}

    public void addOnClickListener(final int kind, final String oid, final int subIndex, ItemActionListener listener) {
        // ProductClickListener keeps this view so it can read bookmarkVolume and call
        // showNoRightsDialog at click time.
        setOnClickListener(new ProductClickListener(ListProductView.this, listener, kind, oid, subIndex));
    }

    public void addOnEditSelectClickListener(final OnClickListener clickListener){
        editClickLayout.setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                // The selected state lives on the ProductItem, not the view. The overlay is
                // redrawn from it before the optional extra listener runs.
                boolean isSelected = data.isSelected();
                data.setSelected(!isSelected);
                selectedItem(!isSelected);
                if(clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }

    ItemLongClickListener listener = null;

	public void addOnLongClickListener(final Context context,
			final int position,
			final TabHistory.TAB_HISTORY_INDEX typeIndex,
			final String oid,
			final int subIndex,
			final ItemLongClickListener listener) {

		// Kept in fields because showLongClickMenu, run later from the long click, reads both.
		this.context = context;
		this.listener = listener;
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showLongClickMenu(typeIndex, position, oid, subIndex);
				// Returning true consumes the long click, so the plain click listener does not
				// also fire.
				return true;
			}
		});
	}

    public void addOnPreViewClickListener(final String oid, final int position, final ItemActionListener listener){
        previewButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                // This view opens the viewer itself, and the listener, if any, is told about the
                // preview afterwards as well, not instead.
                openViewerFromPreview(oid);
                if (listener != null)
                    listener.OnPreViewClickListener(v, oid, position);

            }
        });
    }

    public void selectedItem(boolean isSelected){
        // In edit mode the overlay stays laid out. Selection only moves its alpha between 0.5 and
        // fully transparent, and the checkbox mirrors the same state.
        ViewHelper.setAlpha(selectedLayout, isSelected ? 0.5f : 0.0f);
        selectedCheckBox.setChecked(isSelected);
    }

    public void setAuthor(CharSequence text) {
        authorView.setText(text);
    }

    public void setAuthorName(String text) {
        authorNameView.setText(text);
    }

    public void setBookmarkDate(String text) {
    	// The stored time comes as yyyyMMddHHmmss, with seconds, unlike the yyyyMMddHHmm input of
    	// setReadDate and setUpdateDate.
    	bookmarkDateView.setText(AppUtils.DateFormatConvert(text, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm 추가"));
    }

    public void setBookmarkPage(int text) {
        // The page is both shown and kept in bookmarkPage for ReadPageRunnable; 12 shows as 12페이지.
        bookmarkPage = text;
        bookmarkPageView.setText(text + "페이지");
    }

    public void setBookmarkTitle(String text) {
        bookmarkTitleView.setText(text);
    }

    public void setBookmarkVolume(int intVolume, String text) {
        // The numeric volume is kept for the bookmark click request, and text is a unit suffix, so
        // 3 with 권 shows 3권.
        bookmarkVolume = intVolume;
        bookmarkVolumeView.setText(intVolume + text);
    }

    public void setData(ProductItem data) {
        this.data = data;
        // The like button is tagged with the item's subdir.
        likeButton.setTag(data.getSubdir());
    }

    public void setEditMode(boolean editMode){
        // Edit mode hides the preview button. setItemType also sets that button's visibility, so
        // whichever of the two runs last decides it.
        selectedLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        selectedCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editClickLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        previewButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    public void setFreeCntAndDiscount(int freeCnt, String freeCntUnit, String discount) {
        // Each part hides when empty: freeCnt 0 hides the free count, and an empty discount hides
        // the discount. The divider between them shows only when both are shown, so freeCnt 2,
        // unit 권 and discount 30% give 2권 무료 and 30% 할인 with the divider. discount must not be
        // null.
        if (freeCnt == 0)
            freeCountView.setVisibility(View.GONE);
        else {
            freeCountView.setVisibility(View.VISIBLE);
            freeCountView.setText(freeCnt + freeCntUnit + " 무료");
        }

        if (discount.equals(""))
            discountView.setVisibility(View.GONE);
        else {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(discount + " 할인");
        }

        if (freeCnt == 0 || discount.equals(""))
            div2View.setVisibility(View.GONE);
        else
            div2View.setVisibility(View.VISIBLE);
    }

    public void setItemType(int itemType) {
        // Each branch sets only the views it names, so a recycled row keeps every view a branch
        // skips as it was left; type 6, for example, leaves the sub-info, like, preview and
        // publication-date views untouched. Type 1 shows ranking, type 3 a timeline label with
        // publication date, and type 7 the read date without sub-info or preview. Every other type
        // gets the default product look, and type 5 also hides the like button.
        if (itemType == 1) {
            readDateView.setVisibility(View.GONE);
            publicationDateView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            subInfoLayout.setVisibility(View.VISIBLE);
            rankingView.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
        } else if (itemType == 3) {
            readDateView.setVisibility(View.GONE);
            rankingView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            labelView.setBackgroundResource(R.drawable.img_main_timeline01);
            likeButton.setVisibility(View.GONE);
            subInfoLayout.setVisibility(View.GONE);
            publicationDateView.setVisibility(View.VISIBLE);
        } else if (itemType == 6) {
            readDateView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            rankingView.setVisibility(View.GONE);
        } else if (itemType == 7) {
            labelView.setVisibility(View.VISIBLE);
            rankingView.setVisibility(View.GONE);
            publicationDateView.setVisibility(View.GONE);
            subInfoLayout.setVisibility(View.GONE);
            readDateView.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.GONE);
        } else {
            previewButton.setVisibility(View.VISIBLE);
            readDateView.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            rankingView.setVisibility(View.GONE);
            publicationDateView.setVisibility(View.GONE);
            subInfoLayout.setVisibility(View.VISIBLE);

            if (itemType == 5)
                likeButton.setVisibility(View.GONE);
            else
                likeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setKind(int kind) {
        // The category values are converted with Integer.valueOf before comparing. Any kind that
        // is neither product nor bookmark shows the author group.
        if (kind == Integer.valueOf(CategoryType.KIND_PROD.getValue())) {
            prodLayout.setVisibility(View.VISIBLE);
            authorLayout.setVisibility(View.GONE);
            bookmarkLayout.setVisibility(View.GONE);
        } else if (kind == Integer.valueOf(CategoryType.KIND_BOOKMARK.getValue())) {
            bookmarkLayout.setVisibility(View.VISIBLE);
            authorLayout.setVisibility(View.GONE);
            prodLayout.setVisibility(View.GONE);
        } else {
            authorLayout.setVisibility(View.VISIBLE);
            prodLayout.setVisibility(View.GONE);
            bookmarkLayout.setVisibility(View.GONE);
        }
    }

    public void setLabel(int type, String code) {
        // Only type 0 reads the code: E shows the event badge, N the new badge, and anything else
        // a transparent label. code must be non-null in that case.
        if (type == 0) {
            if (code.equals("E"))
                labelView.setBackgroundResource(R.drawable.img_comm_event);
            else if (code.equals("N"))
                labelView.setBackgroundResource(R.drawable.img_comm_new);
            else
                labelView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            labelView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setLike(boolean selected) {
        likeButton.selected(selected);
    }

    public void setProdCnt(int text) {
        prodCountView.setText("총 " + text + "개 작품");
    }

    public void setRanking(int typeRank, int position) {
        if (typeRank == 1) {
            // Position is used as given here, while GridProductView adds 1, so position 3 asks for
            // img_main_rank02_03. An unknown name gives resource id 0, which clears the
            // background.
            String drawable = String.format("img_main_rank02_%02d", position);

            int resId = getResources().getIdentifier(drawable, "drawable", getContext().getPackageName());
            rankingView.setBackgroundResource(resId);
        }
    }

    // 읽은날짜
    public void setReadDate(String text) {
    	readDateView.setText(AppUtils.DateFormatConvert(text, "yyyyMMddHHmm", "yyyy.MM.dd HH:mm 감상"));
    }

    public void setReviewCnt(int text) {
        reviewCountView.setText("리뷰 " + text + "개");
    }

    public void setThumb(String apiHost, String oid) {
        // This is the cover image, so for host h and oid 123 the URL is
        // h/prod_img/comics/123/cover_large.jpg.
        String imageUrl = String.format("%s/prod_img/comics/%s/cover_large.jpg", apiHost, oid);
        thumbView.setImageUrl(imageUrl, imageLoader);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitles(String text) {
        titlesView.setText(text);
    }

    public void setUpdateDate(int codeUpdate, String dateUpdate) {
        // With code 3 the label comes from the absolute D-day (a result of -3 gives
        // img_main_timeline03) and the date goes to the publication-date view. Every other code
        // writes only the plain date into updateDateView.
        if (codeUpdate == 3) {
            String drawable = String.format("img_main_timeline%02d", Math.abs(AppUtils.Dday(dateUpdate)));

            int resId = getResources().getIdentifier(drawable, "drawable", getContext().getPackageName());
            labelView.setBackgroundResource(resId);

            publicationDateView.setText(AppUtils.DateFormatConvert(dateUpdate, "yyyyMMddHHmm", "yyyy.MM.dd 출간"));
        } else {
            updateDateView.setText(AppUtils.DateFormatConvert(dateUpdate, "yyyyMMddHHmm", "yyyy.MM.dd"));
        }
    }
}
