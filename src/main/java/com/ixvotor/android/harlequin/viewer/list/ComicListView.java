/*
 * Shows a comic as a vertical strip of page images, with one ImageView per page stacked in a
 * LinearLayout inside this ScrollView. setData measures the first page, either from the local
 * file's bounds or from the metadata's file info when the file is absent, and builds a view for
 * every page at that scaled height, so all pages share the first page's size. As scrolling crosses
 * a page boundary, onScrollChanged maps scrollY to a page index, loads images ahead in the scroll
 * direction and clears images left behind. A keyed isImageBind tag on each view records whether a
 * load was started. setImageDownloader must be called before setData, because setData uses the
 * loader at once.
 */
package com.ixvotor.android.harlequin.viewer.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.model.FileInfo;
import com.ixvotor.android.harlequin.model.MetaInfo;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.viewer.ComicViewerActivity;
import com.ixvotor.android.harlequin.viewer.utils.ImageLoader;

import java.io.File;

import app.util.DebugLog;
import app.util.ScreenSize;

public class ComicListView extends ScrollView {

    /**
     * Holds one ImageView per page in page order; each child's plain tag is its zero-based page
     * index, which loadImage, recycleImage and onConfigurationChanged use to find it.
     */
    private LinearLayout pageContainer = null;
    private IF530 comicData;
    /**
     * Performs the downloads and cache clearing; setData calls it with no null check.
     */
    private ImageLoader imageLoader = null;
    private Activity activity = null;

    /**
     * Pixel size of the first page image, used as the size of every page; every scale ratio below
     * is screenWidth divided by imageWidth.
     */
    private int imageHeight = 0;
    private int imageWidth = 0;

    public ComicListView(Context context) {
        super(context);
        initView();
    }

    public ComicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ComicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Host callbacks; onScrollChanged also receives the current page index as computed by
     * ScrollYToPage.
     */
    public interface ScrollListener {

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void onScrollChanged(ComicListView sv, int l, int t, int oldl, int oldt, int page);

        void onTouchEvent(MotionEvent ev);
    }

    private ScrollListener scrollListener;

    public void setOnScrollListener(ScrollListener sl) {
        scrollListener = sl;
    }

    public void setImageDownloader(ImageLoader loader) {

        imageLoader = loader;
    }

    /**
     * Called from every constructor; the context must be an Activity, and clicks need it to be a
     * ComicViewerActivity.
     */
    private void initView() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        activity = (Activity) getContext();

        pageContainer = new LinearLayout(getContext());
        pageContainer.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single direct child, so all page views live inside this container.
        addView(pageContainer);

        pageContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap anywhere on the pages toggles the viewer's controls.
                ComicViewerActivity viewer = (ComicViewerActivity) getContext();
                viewer.toggleControl();
            }
        });
    }

    /**
     * Page numbers passed to comicFilePath and to the metadata are 1-based, so page 1 here is the
     * first page.
     */
    public void setData(IF530 comicData) {

        this.comicData = comicData;
        //cache clear
        imageLoader.allClearCache();

        String imagePath = comicData.comicFilePath(1);
        File file = new File(imagePath);

        // When the first page is not stored locally, its width and height come from the metadata
        // instead.
        if (file.exists() == false) {
            MetaInfo metaInfo = this.comicData.getMetaInfo();
            if (metaInfo != null && metaInfo.isValidCurrentPageMetaData(1)) {
                DebugLog.debug("ComicListView", "setData() :: Exist MetaInfo!!");
                FileInfo fileInfo = metaInfo.getFileInfoInList(1);
                String uri = metaInfo.getHost();
                try {
                    // Drops one trailing slash from the host before the file path is appended; for
                    // example host "x/" and path "/1.jpg" join as "x/1.jpg".
                    int idx = uri.lastIndexOf("/");
                    if (idx != -1 && idx == (uri.length() - 1)) {
                        uri = uri.substring(0, idx);
                    }
                } catch (Exception e) {
                }
                imagePath = String.format("%s%s", uri, fileInfo.getPath());
                imageWidth = fileInfo.getWidth();
                imageHeight = fileInfo.getHeight();

            } else {
                DebugLog.debug("ComicListView", "setData() :: NOT Exist MetaInfo!!");
            }
        } else {
            // Measures only while no size is known, so a size from an earlier setData call is
            // kept; the options' outWidth and outHeight are the decoded image bounds.
            if (imageWidth == 0 || imageHeight == 0) {
                BitmapFactory.Options options = imageLoader.getBitmapOfOption(imagePath);
                if (options != null) {
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;
                }
            }
        }


        layoutPages(imageWidth, imageHeight);
    }

    /**
     * Appends aPage more views after the existing children, with tags continuing from the current
     * child count, each sized like the other pages; no image is loaded here.
     */
    public void AddView(int aPage) {

        int idx = pageContainer.getChildCount();
        ScreenSize screen = new ScreenSize(getContext());
        int screenWidth = screen.getWidth();
        int screenHeight = screen.getHeight();

        float ratio = (float) screenWidth / (float) imageWidth;
        int height = (int) ((float) imageHeight * ratio);

        for (int i = 0; i < aPage; i++) {
            addPageView(idx + i, screenWidth, height);
        }
    }

    /**
     * The page count is the free pages in preview mode and the full page count otherwise. Each
     * view is screen-wide and scaled to match; for example, a 1080 px screen and an 800x1200 image
     * give ratio 1.35 and a height of 1620.
     */
    private void layoutPages(int width, int height) {
        ScreenSize screen = new ScreenSize(getContext());
        int screenWidth = screen.getWidth();
        int screenHeight = screen.getHeight();
        int page = 0;
        if (comicData.isPreViewer()) {
            page = comicData.getFree_page();
        } else {
            page = comicData.getPage_sum();
        }

        for (int i = 0; i < page; i++) {

            float ratio = (float) screenWidth / (float) width;
            int image_height = (int) ((float) height * ratio);
            addPageView(i, screenWidth, image_height);
        }

        // Images are loaded here only when reading starts at the beginning (no saved page, or page
        // 1); otherwise nothing loads until setCurrentPosition or scrolling asks for it.
        if (comicData.getReadedPage() <= 0 || comicData.getReadedPage() == 1) {
            for (int i = 0; i < VisibleLastPage(0, 0); i++) {
                if (i < page) {
                    loadImage(i);
                }
            }
        }
    }

    /**
     * Counts pages from the start page whose running scaled height, dividers included for every
     * index except 0, stays under three screen heights, then adds 2. An aPage of -1 derives the
     * start from paramScrollY. Example: a page height of 1620, divider 10 and screen height 1920
     * give a limit of 5760; sums of 1620, 3250 and 4880 count, 6510 stops, so the result is 3 + 2
     * = 5.
     */
    public int VisibleLastPage(int aPage, int paramScrollY) {
        ScreenSize screen = new ScreenSize(getContext());
        int screenWidth = screen.getWidth();
        int screenHeight = screen.getHeight();

        int page = (comicData.isPreViewer() ? comicData.getFree_page() : comicData.getPage_sum());
        int startPage = (aPage == -1 ? ScrollYToPage(paramScrollY) : aPage);

        float ratio = (float) screenWidth / (float) imageWidth;
        int heightSum = 0;

        int ret = 0;

        for (int i = startPage; i < page; i++) {
            int image_height = (int) ((float) imageHeight * ratio);
            heightSum += image_height;
            if (i != 0)
                heightSum += getResources().getDimensionPixelSize(R.dimen.viewer_dividerHeight);
            if (heightSum < screenHeight * 3) {
                ret++;
            } else {
                break;
            }
        }

        return ret + 2;
    }

    /**
     * Pages after the first get a top padding equal to the divider, and their height grows by the
     * same amount, so the gap sits inside the view and the image keeps its scaled height.
     */
    private void addPageView(int index, int width, int height) {

        ImageView page = new ImageView(getContext());
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setTag(index);

        page.setTag(R.string.viewer_isImageBind, false);

        if (index != 0) {
            page.setPadding(0, getResources().getDimensionPixelSize(
                    R.dimen.viewer_dividerHeight), 0, 0);

            height += getResources().getDimensionPixelSize(
                    R.dimen.viewer_dividerHeight);
        }

        pageContainer.addView(page, width, height);

    }

    /**
     * On a new thread, skips views that already show a bitmap or have a load flagged, flags the
     * view, resolves the path (the local file if present, else metadata host plus path), and posts
     * the download to the UI thread. Does nothing when no view has this tag.
     */
    private void loadImage(final int index) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final ImageView page = (ImageView) pageContainer
                        .findViewWithTag(index);

                if (page != null) {
                    Bitmap bitmap = null;
                    Drawable drawable = page.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }

                    if (bitmap == null) {

                        // Flagged but still without a bitmap means a download was already
                        // requested, so a second one is not started.
                        if((Boolean) page.getTag(R.string.viewer_isImageBind) == true){
                            return;
                        }

                        DebugLog.debug("ComicListView",
                                getClass().toString() + " : addImage : "
                                        + index);

                        // recycleImage resets this flag to false when it clears the view, which
                        // lets the page load again later.
                        page.setTag(R.string.viewer_isImageBind, true);

                        // Page indices here are zero-based, while comicFilePath and the metadata
                        // take 1-based numbers.
                        String filePath = comicData.comicFilePath(index
                                + 1);
                        File temp = new File(filePath);

                        ///로컬이 없다면 다운로드 해야하므로 메타서버 바인딩 처리
                        if (temp.exists() == false) {
                            MetaInfo metaInfo = comicData.getMetaInfo();
                            if (metaInfo != null
                                    && metaInfo
                                    .isValidCurrentPageMetaData(index
                                            + 1) == true) {
                                DebugLog.debug("ComicListView",
                                        "addImage() :: Exist MetaInfo!!");
                                FileInfo fileInfo = metaInfo.getFileInfoInList(index + 1);
                                String uri = metaInfo.getHost();
                                try {
                                    int idx = uri.lastIndexOf("/");
                                    if (idx != -1
                                            && idx == (uri.length() - 1)) {
                                        uri = uri.substring(0, idx);
                                    }
                                } catch (Exception e) {
                                }

                                filePath = String.format("%s%s",
                                        uri,
                                        fileInfo.getPath());
                            } else {
                                DebugLog.debug("ComicListView",
                                        "addImage() :: NOT Exist MetaInfo!!");
                            }

                        }

                        // When neither a local file nor valid metadata exists, the local path is
                        // still passed to the loader.
                        final String finalImagePath = filePath;
                        ((Activity) getContext()).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                DebugLog.debug("ComicListView",
                                        "addImage() :: finalImagePath - "
                                                + finalImagePath);

                                // The view is looked up again on the UI thread and handed to the
                                // loader together with its index.
                                imageLoader.download(finalImagePath,
                                        (ImageView) pageContainer
                                                .findViewWithTag(index), index);
                            }
                        });

                    }
                }
            }
        }).start();

    }


    /**
     * Adds the divider the first page lacks, then divides by one page plus its divider.
     * Example: width 1080, image 800x1200, divider 10, scrollY 3300: 3310 / 1630 = 2. Page k starts
     * at k * 1630 - 10.
     */
    public int ScrollYToPage(int paramScrollY) {

        ScreenSize screen = new ScreenSize(getContext());
        int screenWidth = screen.getWidth();

        float ratio = (float) screenWidth / (float) imageWidth;

        int h = getResources().getDimensionPixelSize(
                R.dimen.viewer_dividerHeight);

        paramScrollY += h;
        // The cast truncates, so for a non-negative scroll this is the floor; the result is not
        // capped at the page count.
        int result = (int) (paramScrollY / ((float) imageHeight * ratio + (float) h));

        return result;
    }

    /**
     * Zero-based page last set by onScrollChanged; it is -1 until the first scroll change.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public View getChildView(int index) {
        return pageContainer.getChildAt(index);
    }

    /**
     * Only the views and the scroll offset are reset; the comic data, the measured size and
     * currentPosition stay.
     */
    public void Reset() {
        setScrollY(0);
        pageContainer.removeAllViews();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //screen size check
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (comicData == null) {
                    return;
                }

                //화면 사이즈를 구해온다.
                ScreenSize screen = new ScreenSize(getContext());
                int screenWidth = screen.getWidth();
                int screenHeight = screen.getHeight();

                //현재 페이지를 기억해둔다.
                int pageNum = currentPosition;

                //페이지 카운트를 구한다.
                int pageCount = 0;
                if (comicData.isPreViewer()) {
                    pageCount = comicData.getFree_page();
                } else {
                    pageCount = comicData.getPage_sum();
                }

                //현재 스크롤의 위치가 절대위치 이므로, 페이지 정렬 방식으로 위치값을 변환시킨다.
                float scrollPageNum = getScrollY() - (getResources().getDimensionPixelSize(R.dimen.viewer_dividerHeight) * pageNum);
                float ratio = (float) screenWidth / (float) screenHeight;
                float hRatio = pageNum * getResources().getDimensionPixelSize(R.dimen.viewer_dividerHeight);
                float propotionNum = (scrollPageNum * ratio) + hRatio;

                for (int i = 0; i < pageCount; i++) {
                    float imgRatio = (float) screenWidth / (float) imageWidth;
                    int image_height = (int) ((float) imageHeight * imgRatio);
                    if (i != 0) {
                        image_height += getResources().getDimensionPixelSize(R.dimen.viewer_dividerHeight);
                    }
                    View pageView = pageContainer.findViewWithTag(i);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, image_height);
                    // Each view gets its image height at the new width, plus the divider for every
                    // page after page 0.
                    pageView.setLayoutParams(param);
                }

                final int scrollPoint = (int) propotionNum;
                Handler handler = new Handler();
                // Runs 100 ms later on the UI thread. Loading starts at currentPosition as read at
                // that time, and the count comes from VisibleLastPage at the converted point;
                // indices past the last page find no view and do nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int currentPage = currentPosition;
                        int visiblePage = VisibleLastPage(-1, scrollPoint);
                        for (int i = 0; i < visiblePage; i++) {
                            loadImage(currentPage + i);
                        }
                        scrollTo(0, scrollPoint);
                    }
                }, 100);
            }
            break;
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * visiblePageCount keeps the window size from the previous page change, which is used to pick
     * the page to clear when scrolling up; it is -1 before the first change.
     */
    private int currentPosition = -1;
    private int visiblePageCount = -1;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int pageNum = ScrollYToPage(t);

        int page = 0;
        if (comicData.isPreViewer()) {
            page = comicData.getFree_page();
        } else {
            page = comicData.getPage_sum();
        }

        if (currentPosition != pageNum) {
            currentPosition = pageNum;
            // aPage is not -1 here, so t does not affect the count.
            int visiblePage = VisibleLastPage(pageNum, t);

            if (t > oldt) {
                for (int i = pageNum + 1; i < pageNum + visiblePage; i++) {
                    if (i < page) {
                        loadImage(i);
                    }
                }

                // Only the page two behind is cleared, so pages further back that are still loaded
                // stay until recycled some other way.
                pageNum -= 2;
                if (pageNum >= 0) {
                    recycleImage(pageNum);
                }
            } else {
                for (int i = pageNum - 2; i < pageNum; i++) {
                    if (i >= 0) {
                        loadImage(i);
                    }
                }

                int nextPage = (pageNum + visiblePageCount);
                if (nextPage < page)
                    recycleImage(nextPage);
            }

            visiblePageCount = visiblePage;
        }

        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt,
                    currentPosition);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (scrollListener != null) {
            scrollListener.onTouchEvent(ev);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * The thread only posts back to the UI thread, where the view's drawable is cleared and its
     * bound flag reset so loadImage will fetch it again.
     */
    private void recycleImage(final int index) {
        new Thread() {
            @Override
            public void run() {

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView page = (ImageView) pageContainer
                                .findViewWithTag(index);
                        if (page != null) {
                            DebugLog.debug("osh:", getClass().toString()
                                    + " : imageRecycle : " + index);

                            page.setImageBitmap(null);
                            page.setTag(R.string.viewer_isImageBind, false);
                        }
                    }
                });

            }
        }.start();
    }


    /**
     * Scrolls to the top of a zero-based page's image: position times the scaled height, plus
     * position dividers. For a 1080 px screen, an 800x1200 image, divider 10 and position 2, that
     * is 3240 + 20 = 3260, and ScrollYToPage gives 3270 / 1630 = 2. Pages position-2 through
     * position+1 are loaded first.
     */
    public void setCurrentPosition(int position) {

        ScreenSize screen = new ScreenSize(getContext());
        int screenWidth = screen.getWidth();

        float ratio = (float) screenWidth / (float) imageWidth;

        int scrollY = (int) ((float) position
                * ((float) imageHeight * ratio))
                + getResources().getDimensionPixelSize(
                R.dimen.viewer_dividerHeight)
                * position;

        if ((position - 1) >= 0) {
            loadImage((position - 1));
        }

        if ((position - 2) >= 0) {
            loadImage((position - 2));
        }

        loadImage(position);

        int page = 0;
        if (comicData.isPreViewer()) {
            page = comicData.getFree_page();
        } else {
            page = comicData.getPage_sum();
        }

        if ((position + 1) < page) {
            loadImage((position + 1));
        }
        // setScrollY goes through scrollTo, so onScrollChanged runs next and updates
        // currentPosition.
        setScrollY(scrollY);
    }


}
