/*
 * Compound view for a comic's header card: cover image, title, update date, underlined author
 * links, rating and review count. InitData fills it from local Realm rows keyed by subdir, and
 * takes the cover from a cached file or downloads and caches it. Either LoadingData overload then
 * overwrites the text from a ProductDetail or an IF530 and keeps that object in reviewData or
 * productData. showReviewCount, refresh, setViewEnabled and callReviewFragment all read from
 * whichever of the two is set. A static RealmManager close runs when the view is detached.
 */
package com.ixvotor.android.harlequin.ui.common.fragment.detail.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import io.realm.RealmResults;

import app.network.BaseRequest;
import app.store.ProductRepository;
import app.store.RealmManager;
import app.model2.BookRecord;
import app.model2.BookItem;
import app.item.ProductDetail;
import app.imagestore.ImageFiles;
import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;
import app.fragment.nav.FragmentNavigator;

import app.listener.ClickListener;

public class CardDetailProdInfo extends LinearLayout {

  private View rootView = null;
  private ImageView thumbImage = null;
  private TextView titleView = null;
  private RatingBar ratingBar = null;
  private TextView authorPictureView = null;
  private TextView authorStoryView = null;
  private TextView updateDateView = null;
  private TextView reviewPointView = null;
  private TextView reviewCountView = null;

  private ImageLoader imageLoader = null;
  private ProductRepository realmManager = null;

  /**
   * At most one of these is normally set by the LoadingData overloads; the count and refresh paths
   * prefer reviewData, while callReviewFragment prefers productData.
   */
  private ProductDetail reviewData = null;
  private IF530 productData = null;

  private Context context;
  public CardDetailProdInfo(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CardDetailProdInfo(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

    // With attachToRoot true, inflate returns this view itself, so the lookups below search the
    // children just added to the card.
    rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_detail_prod_info, this, true);
    imageLoader = (new BaseRequest()).getImageLoader(getContext());
    realmManager = new ProductRepository();

    thumbImage = (ImageView)rootView.findViewById(R.id.iv_thumb);

    titleView = (TextView)rootView.findViewById(R.id.tv_title);

    authorPictureView = (TextView)rootView.findViewById(R.id.tv_author_picture);
    authorStoryView = (TextView)rootView.findViewById(R.id.tv_author_story);

    updateDateView = (TextView)rootView.findViewById(R.id.tv_update_date);

    ratingBar = (RatingBar)rootView.findViewById(R.id.rb_review_point);
    reviewPointView = (TextView)rootView.findViewById(R.id.tv_review_point);
    reviewCountView = (TextView)rootView.findViewById(R.id.tv_review_cnt);
  }

  /**
   * Underlines the name, cut at its first '(' so "A (B)" shows as "A " with the trailing space
   * kept. A click opens the author product list for the given kind and subdir. A null name throws
   * at contains.
   */
  private void bindAuthorLink(String name, TextView view, final String subdir, final int kind) {
    String authorName;
    if (name.contains("(")) {
      int pos = name.indexOf("(");
      authorName = name.substring(0, pos);
      view.setText(Html.fromHtml("<u>"+authorName+"</u>"));
    } else view.setText(Html.fromHtml("<u>"+name+"</u>"));

    view.setOnClickListener(new ClickListener() {
      @Override
      public void click(View v) {
        callAuthorFragment(kind, subdir);
      }
    });
  }

  /**
   * Takes the count from reviewData if present, else from productData, so one of them must be set
   * first or this throws. The number is drawn underlined in pink, and the click opens the review
   * screen.
   */
  private void showReviewCount() {
    int count = reviewData != null? reviewData.getCount_review():productData.getCount_review();
    reviewCountView.setText(Html.fromHtml(String.format("리뷰 <u><font color = '#ff7692'>%d</font></u>개", count)));
    reviewCountView.setOnClickListener(new ClickListener() {
      @Override
      public void click(View v) {
        callReviewFragment();
      }
    });
  }

  /**
   * mode 0 reads BookRecord; mode 1 is chosen only when BookRecord has no row for subdir, and then
   * BookItem is read. Rating and point are reset to 0 because local rows hold no review values
   * here.
   */
  public void InitData(final String subdir) {
    int mode = 0;

    RealmResults<BookRecord> bookTable = realmManager.select(BookRecord.class, "subdir", subdir);
    RealmResults<BookItem> bookItemTable = null;

    // fall back to the second table when the first has no entry
    if (bookTable.size() == 0) {
      mode = 1;
      bookItemTable = realmManager.select(BookItem.class, "subdir", subdir);
    }

    // For host "h" and subdir "s" this gives "h/prod_img/comics/s/cover_large.jpg".
    String thumbnailURL = String.format("%s/prod_img/comics/%s/cover_large.jpg", SharedPreferenceManager.getInstance(getContext()).getHostThumbNail(), subdir);

    // A cover file already saved for this subdir is used first; the network is only asked on a
    // miss.
    if (ImageFiles.isFile(context, subdir, ImageType.COVER)){
      thumbImage.setImageBitmap(ImageFiles.getJpegtoBitmap(context, subdir, ImageType.COVER));
    }
    else {
      imageLoader.get(thumbnailURL, new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
          try {
            // Volley may call back first with an empty container, so a null bitmap clears the
            // image and is not saved; a later call brings the real bitmap, which is then written
            // to the cache.
            if(response != null) {
              Bitmap bmResponseImg = response.getBitmap();
              thumbImage.setImageBitmap(response.getBitmap());
              if(bmResponseImg!=null){
                ImageFiles.saveBitmaptoJpeg(context,bmResponseImg,subdir,ImageType.COVER);
              }
            }
          }
          catch(Exception e) {}
        }

        @Override
        public void onErrorResponse(VolleyError error) {}
      });
    }

    // Only the first matching row is used. If neither table has one, the text fields keep their
    // previous content.
    if ((mode == 0? bookTable.size() : bookItemTable.size()) > 0) {
      titleView.setText(mode == 0? bookTable.get(0).getTitle() : bookItemTable.get(0).getTitle());
      // The stored yyyyMMddHHmm string is reformatted to yyyy.MM.dd, which drops the time.
      updateDateView.setText("업데이트 "+AppUtils.DateFormatConvert(mode == 0? bookTable.get(0).getUpdate() : bookItemTable.get(0).getUpdate(), "yyyyMMddHHmm", "yyyy.MM.dd"));
      ratingBar.setRating(0.0f);
      reviewPointView.setText("0");

      // 작가 스토리/그림
      String author_image = mode == 0? bookTable.get(0).getAuthor_picture() : bookItemTable.get(0).getAuthor_picture();
      bindAuthorLink(author_image, authorPictureView, mode == 0? bookTable.get(0).getSubdir() : bookItemTable.get(0).getSubdir(), CategoryType.KIND_AUTHOR_PICTURE.getValue());
      String author_story = mode == 0? bookTable.get(0).getAuthor_story() : bookItemTable.get(0).getAuthor_story();
      bindAuthorLink(author_story, authorStoryView, mode == 0? bookTable.get(0).getSubdir() : bookItemTable.get(0).getSubdir(), CategoryType.KIND_AUTHOR_STORY.getValue());

      // Rows from BookItem hide the review point and count, and BookRecord rows show them.
      if (mode != 0) {
        reviewPointView.setVisibility(View.GONE);
        reviewCountView.setVisibility(View.GONE);
      } else {
        reviewPointView.setVisibility(View.VISIBLE);
        reviewCountView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Writes the fresh review count for this subdir to the local store before drawing. It then keeps
   * data as reviewData, so later count, refresh and review-screen calls read from it.
   */
  public void LoadingData(ProductDetail data) {
    realmManager.updateReviewCnt(data.getSubdir(), data.getCount_review(), null, null);
    reviewData = data;

    titleView.setText(data.getTitle());
    updateDateView.setText("업데이트 "+AppUtils.DateFormatConvert(data.getUpdate(), "yyyyMMddHHmm", "yyyy.MM.dd"));
    ratingBar.setRating((float)data.getPoint_review());
    // One decimal with half-up rounding: 4.25 shows as "4.3".
    reviewPointView.setText(String.format("%.1f", (float)data.getPoint_review()));
    showReviewCount();

    bindAuthorLink(data.getAuthor_picture(), authorPictureView, data.getSubdir(), CategoryType.KIND_AUTHOR_PICTURE.getValue());
    bindAuthorLink(data.getAuthor_story(), authorStoryView, data.getSubdir(), CategoryType.KIND_AUTHOR_STORY.getValue());

    // Review point and count are hidden when isAfterDay is true for the update string and shown
    // otherwise.
    if (AppUtils.isAfterDay(data.getUpdate())) {
      reviewPointView.setVisibility(View.GONE);
      reviewCountView.setVisibility(View.GONE);
    } else {
      reviewPointView.setVisibility(View.VISIBLE);
      reviewCountView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Same drawing as the ProductDetail overload, but with no local count update and no visibility
   * change. A null argument leaves the card untouched.
   */
  public void LoadingData(IF530 data) {
    if (data != null) {
      productData = data;

      titleView.setText(data.getTitle());
      updateDateView.setText("업데이트 "+AppUtils.DateFormatConvert(data.getUpdate(), "yyyyMMddHHmm", "yyyy.MM.dd"));
      ratingBar.setRating((float)data.getPoint_review());
      reviewPointView.setText(String.format("%.1f", (float)data.getPoint_review()));
      showReviewCount();

      bindAuthorLink(data.getAuthor_picture(), authorPictureView, data.getSubdir(), CategoryType.KIND_AUTHOR_PICTURE.getValue());
      bindAuthorLink(data.getAuthor_story(), authorStoryView, data.getSubdir(), CategoryType.KIND_AUTHOR_STORY.getValue());
    }
  }

  public void callAuthorFragment(int kind, String subdir) {
    FragmentNavigator.getInstance().callAuthorProdFragment(getContext(), kind, subdir);
  }

  /**
   * Opens the review screen with the held object's subdir, count and point. productData is tried
   * first here, and nothing happens if neither is set.
   */
  public void callReviewFragment() {
    if (productData != null) FragmentNavigator.getInstance().callReviewFragment(productData, false, productData.getSubdir(), productData.getCount_review(), (float)productData.getPoint_review());
    else if (reviewData != null) FragmentNavigator.getInstance().callReviewFragment(reviewData, false, reviewData.getSubdir(), reviewData.getCount_review(), (float)reviewData.getPoint_review());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Closes the Realm through the static manager each time the card is detached, after the
    // queries made through realmManager while it was attached.
    RealmManager.closeRealmInstanse();
  }

  /**
   * Redraws rating, point and count from the held object, so changes to that same object appear
   * without a reload. It does nothing before a LoadingData call.
   */
  public void refresh() {
    if (reviewData != null || productData != null) {
      ratingBar.setRating((float)(reviewData != null? reviewData.getPoint_review():productData.getPoint_review()));
      reviewPointView.setText(String.format("%.1f", (float)(reviewData != null? reviewData.getPoint_review():productData.getPoint_review())));
      reviewCountView.setText(Html.fromHtml(String.format("리뷰 <u><font color = '#ff7692'>%d</font></u>개", reviewData != null? reviewData.getCount_review():productData.getCount_review())));
    }
  }

  /**
   * Disabled views no longer fire their click listeners, so the author and review links stop
   * responding. The count colour is inline HTML and ignores enabled state, so the count text is
   * rebuilt here: grey when disabled, pink when enabled.
   */
  public void setViewEnabled(boolean enabled)
  {
    titleView.setEnabled(enabled);
    authorPictureView.setEnabled(enabled);
    authorStoryView.setEnabled(enabled);
    reviewCountView.setEnabled(enabled);

    if (enabled) {
      if (reviewData != null || productData != null) reviewCountView.setText(Html.fromHtml(String.format("리뷰 <u><font color = '#ff7692'>%d</font></u>개", reviewData != null? reviewData.getCount_review():productData.getCount_review())));
    } else {
      if (reviewData != null || productData != null) reviewCountView.setText(Html.fromHtml(String.format("리뷰 <u><font color = '#B4B5B7'>%d</font></u>개", reviewData != null? reviewData.getCount_review():productData.getCount_review())));
    }
  }
}
