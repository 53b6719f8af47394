/*
 * Supplies ViewPager pages for a comic, each an inflated layout whose image views the ImageLoader
 * fills from a local page file or, when that file is missing, from a path built from the comic's
 * metadata host and per-page path. The constructor reads one reference page size from page 2, and
 * instantiateItem scales every view from that size to the screen. TotalCountSet must run before
 * the pager asks for its count, since getCount returns the stored pageCount, which starts at 0.
 * Positions run from the last page backwards, and on landscape tablets each position shows two
 * pages.
 */
package app.viewer.pager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.model.FileInfo;
import com.ixvotor.android.harlequin.model.MetaInfo;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.viewer.utils.ImageLoader;

import java.io.File;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.ScreenSize;

/**
 * Class : ComicPagerAdapter.
 */
public class ComicPagerAdapter extends PagerAdapter {

    private Context context   = null;
    /**
     * Source of the page total, preview state, free page count, page file paths and metadata used
     * throughout.
     */
    private IF530 comic   = null;
    private ImageLoader imageLoader = null;

    /**
     * Reference page size shared by all views; it stays 0 when neither a local file nor metadata
     * for page 2 gives it, and instantiateItem then adds no view to the container.
     */
    private int pageWidth  = 0;
    private int pageHeight = 0;

    /**
     * Number of pager positions, 0 until TotalCountSet computes it.
     */
    private int pageCount   = 0;

    /**
     * ComicPagerAdapter
     * @param context Context
     * @param comic IF530
     * @param imageLoader ImageLoader
     */
    public ComicPagerAdapter(Context context, IF530 comic, ImageLoader imageLoader){
        this.context = context;
        this.comic = comic;
        this.imageLoader = imageLoader;

        // Page 2 is the size reference for every page, read from its local file if present,
        // otherwise from its metadata.
        String localPageFilePath = this.comic.comicFilePath(2);          
        if(!(new File(localPageFilePath)).exists()){
            // no local page file: take the page size from the metadata
            MetaInfo metaInfo = this.comic.getMetaInfo();
            if(metaInfo==null || metaInfo.isValidCurrentPageMetaData(2)==false){
                DebugLog.d("ComicViewPagerAdapter", "addImage() :: NOT Exist MetaInfo!!");
            } else {
                DebugLog.d("ComicViewPagerAdapter", "addImage() :: Exist MetaInfo!!");
                FileInfo fileInfo = metaInfo.getFileInfoInList(2);

                String host = metaInfo.getHost();
                try {
                    // A host ending in a slash loses that one slash so the page path can be
                    // appended directly; any exception here is ignored and leaves host as read.
                    int index = host.lastIndexOf("/");
                    if (index != -1) {
                        if (index == host.length() - 1 ) {
                            host = host.substring(0, index);
                        }
                    }
                } catch (Exception e) {
                }
                String.format("%s%s", host, fileInfo.getPath());
                pageWidth = fileInfo.getWidth();
                pageHeight = fileInfo.getHeight();
            }                
        } else {
            // The returned options' outWidth and outHeight give the page size; a null result
            // leaves both at 0.
            BitmapFactory.Options options = this.imageLoader.getBitmapOfOption(localPageFilePath);

            if (options != null) {
                pageWidth = options.outWidth;
                pageHeight = options.outHeight;
            }
        }

    }
    
    private int getPageCount(){
        return pageCount;
    }

    /**
     * TotalCountSet
     */
    public void TotalCountSet() {
        // Pages per pager position: 2 on a landscape tablet, otherwise 1.
        int orientation = 1;
        
    	if(AppUtils.isLandscape(context)&&AppUtils.isTablet(context)){
    	    orientation = 2;
        }
        
        int pages = this.comic.getPage_sum();

        int pageVal = pages ;
        // In preview only the free pages are counted.
        if(this.comic.isPreViewer())
            pageVal= this.comic.getFree_page();

        // Adding 0.5 before truncating rounds up a half position: 15 pages two per view gives 7.5
        // + 0.5 = 8 positions, 14 pages gives 7.5 truncated to 7, and single mode leaves the count
        // unchanged.
        this.pageCount = (int) (((float)pageVal / (float)orientation) + (float)0.5);
    }    
    
    /* (non-Javadoc)
     * @see androidx.viewpager.widget.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // The object is the layout that instantiateItem returned for this position.
        View view = (View) object;
        ViewPager vp = (ViewPager) container;
        
        vp.removeView(view);
    }

    /* (non-Javadoc)
     * @see androidx.viewpager.widget.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        int count = 0;
        
        // Returns 0 until TotalCountSet has been called, so the pager shows nothing before that.
        count = getPageCount();  
        
        return count;
    }

    /* (non-Javadoc)
     * @see androidx.viewpager.widget.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup zoomexpandableview, int position) 
    {
        LinearLayout.LayoutParams layoutParams = null;

        // Screen size is read on every call, so each new view uses the current width and height.
        ScreenSize screenSize = new ScreenSize(context);

        int selectscreenWidth = screenSize.getWidth();
        int selectscreenHeight = screenSize.getHeight();
        
        int pageNumber = 1;
        int page_side_cnt = 1; //1 horizon, 2 display double page
        
        // Double-page mode is chosen by comparing width and height here, not by the orientation
        // check used in TotalCountSet.
        if(selectscreenWidth > selectscreenHeight && AppUtils.isTablet(context) ) {
        	page_side_cnt = 2;
        }
        
        int page_side_val = 0;
        
        int sideTotal = this.comic.isPreViewer() ? this.comic.getFree_page() : this.comic.getPage_sum();
        // With an odd total in double mode the offset of 1 makes position 0 hold the last page
        // alone: for 9 pages, position 0 maps to page 9, position 1 to pages 7 and 8, position 4
        // to pages 1 and 2.
        if(sideTotal % 2 != 0 && page_side_cnt == 2) {
            page_side_val = 1;
        }

        // pages are laid out from the last page backwards
        int p_view = position * page_side_cnt;
        p_view += page_side_cnt;
        p_view -= page_side_val;

        // Single mode with 10 pages gives pageNumber = 10 - (position + 1) + 1, so position 0
        // shows page 10 and position 9 shows page 1.
        pageNumber = this.comic.getPage_sum() - p_view;
        pageNumber = pageNumber+1;

        // In preview the number is shifted down by the locked pages: 20 pages with 5 free maps
        // position 0 to page 5.
        if(this.comic.isPreViewer())
        	pageNumber = pageNumber - (this.comic.getPage_sum() - this.comic.getFree_page());
        
        String localPageFilePath = this.comic.comicFilePath(pageNumber);
        
        File file = new File(localPageFilePath);
        
        MetaInfo metaInfo = this.comic.getMetaInfo();
        
        // Without a local file the path becomes host plus the page's metadata path; without valid
        // metadata the local path is kept as is.
        if(!(file).exists()){
            // no local page file: build the remote url from the metadata
            if(metaInfo==null || metaInfo.isValidCurrentPageMetaData(pageNumber)==false){
                DebugLog.d("ComicViewPagerAdapter", "addImage() :: NOT Exist MetaInfo!!");
            } else {
                DebugLog.d("ComicViewPagerAdapter", "addImage() :: file - Exist MetaInfo!!");
                FileInfo fileInfo = metaInfo.getFileInfoInList(pageNumber);

                StringBuilder sb = new StringBuilder();
                String host = metaInfo.getHost();
                try {
                    int index = host.lastIndexOf("/");
                    if (index != -1) {
                        if (index == host.length() - 1 ) {
                            host = host.substring(0, index);
                        }
                    }
                } catch (Exception e) {
                }
                localPageFilePath = sb.append(host).append(fileInfo.getPath()).toString();
            }
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.viewpager_comic_viewer, null);

        ImageView iv_photo = (ImageView)layout.findViewById(R.id.iv_photo);

        // The tag identifies the view by its pager position.
        iv_photo.setTag("vpComic" + position);

        // Views are sized and added only when the reference size is known; otherwise the layout is
        // returned without being added to the container.
        if((pageWidth != 0) && (pageHeight != 0)) {

            if (selectscreenWidth > selectscreenHeight) {
                if (AppUtils.isTablet(context)) {
                    // Width keeps the page's aspect at full screen height: a 1000x1500 page on a
                    // 1200-high screen gets width 800.
                    int screenWidth = pageWidth * selectscreenHeight / pageHeight;

                    layoutParams = new LinearLayout.LayoutParams(screenWidth, selectscreenHeight);
                    iv_photo.setLayoutParams(layoutParams);

                    ImageView iv_photo2 = (ImageView) layout.findViewById(R.id.iv_photo2);
                    layoutParams = new LinearLayout.LayoutParams(screenWidth, selectscreenHeight);
                    iv_photo2.setLayoutParams(layoutParams);
                    // The earlier page of the pair goes into the second image view with this
                    // position, and the following page into the first view with position + 1.
                    this.imageLoader.download(localPageFilePath, iv_photo2, (position));

                    int nextPageNumber = pageNumber + 1;
                    // The following page is skipped past the last page, as for the lone last page
                    // of an odd total.
                    if (nextPageNumber <= this.comic.getPage_sum()) {
                        localPageFilePath = this.comic.comicFilePath(nextPageNumber);

                        File file2 = new File(localPageFilePath);

                        if(!(file2).exists()) {
                            // no local page file: build the remote url from the metadata
                            if(metaInfo==null || metaInfo.isValidCurrentPageMetaData(nextPageNumber)==false){
                                DebugLog.d("ComicViewPager", "addImage() :: NOT Exist MetaInfo!!");
                            } else {
                                DebugLog.d("ComicViewPager", "addImage() :: file2 - Exist MetaInfo!!");
                                FileInfo fileInfo = metaInfo.getFileInfoInList(nextPageNumber);

                                StringBuilder sb = new StringBuilder();
                                String host = metaInfo.getHost();

                                try {
                                    int index = host.lastIndexOf("/");
                                    if (index != -1) {
                                        if (index == host.length() - 1 ) {
                                            host = host.substring(0, index);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                localPageFilePath = sb.append(host).append(fileInfo.getPath()).toString();
                            }
                        }
                        this.imageLoader.download(localPageFilePath, iv_photo, (position+1));
                    }
                } else {
                    // Height keeps the page's aspect at full screen width: a 1000x1500 page on a
                    // 1920-wide screen gets height 2880.
                    int screenHeight = pageHeight * selectscreenWidth / pageWidth;
                    ImageView iv_photo2 = (ImageView) layout.findViewById(R.id.iv_photo2);

                    if (iv_photo2 != null) {
                        iv_photo2.setVisibility(View.GONE);
                    }
                    layoutParams = new LinearLayout.LayoutParams(selectscreenWidth, screenHeight);
                    iv_photo.setLayoutParams(layoutParams);
                    this.imageLoader.download(localPageFilePath, iv_photo, (position));
                }
            } else {
                // In portrait the single page view takes the whole screen size.
                layoutParams = new LinearLayout.LayoutParams(selectscreenWidth, selectscreenHeight);
                iv_photo.setLayoutParams(layoutParams);
                this.imageLoader.download(localPageFilePath, iv_photo, (position));
            }
        
            // Resetting the size after page 0 makes every later call skip sizing and adding its
            // view.
            if(pageNumber == 0) {
                pageWidth = 0;
                pageHeight = 0;
            }

            // Appended at the end of the container with width and height of -1, which is
            // MATCH_PARENT.
            zoomexpandableview.addView(layout, -1, -1);
        }

        return layout;
    }
    
    @Override
    public int getItemPosition(Object object){
        // When the data changes this needs to be POSITION_NONE (so some might call it POSITION_CHANGED) 
        // when the data is still the same, this can return POSITION_UNCHANGED, we MUST NOT return POSITION_NONE then.   
    	return POSITION_NONE; 
    }
    
    /* (non-Javadoc)
     * @see androidx.viewpager.widget.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) 
    {
        // instantiateItem returns the layout itself as the key, so identity is the match.
        return (view == object);
    }
}
