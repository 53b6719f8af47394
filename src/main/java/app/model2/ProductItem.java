/*
 * Realm-persisted record for one product volume, built either empty or by copying a ProductVO. The
 * no-argument constructor fills every field with a default, and the ProductVO constructor runs it
 * first and then overwrites only the fields the VO supplies. Fields such as review counts, buy
 * type, download state, read page, relay oid, is_hd and the new label therefore stay at their
 * defaults until their setters are called. During the copy, the title and both author names also
 * get space-free "_trim" copies, and the author names are cut before any opening parenthesis.
 */
package app.model2;

import com.ixvotor.android.harlequin.model.data.ProductVO;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductItem extends RealmObject {

    public String getAuthor_picture() {
        return author_picture;
    }

    public String getAuthor_picture_trim() {
        return author_picture_trim;
    }

    public String getAuthor_story() {
        return author_story;
    }

    public String getAuthor_story_trim() {
        return author_story_trim;
    }

    public String getBuy_type() {
        return buy_type;
    }

    public int getCount_review() {
        return count_review;
    }

    public String getDir() {
        return dir;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getExp_text() {
        return exp_text;
    }

    public String getHdd() {
        return hdd;
    }

    public String getHost_hd() {
        return host_hd;
    }

    public String getHost_sd() {
        return host_sd;
    }

    public String getOid() {
        return oid;
    }

    public int getPage_sum() {
        return page_sum;
    }

    public int getPoint_review() {
        return point_review;
    }

    public int getReadedPage() {
        return readedPage;
    }

    public String getRelaySeeOid() {
        return relaySeeOid;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getSubdir() {
        return subdir;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_trim() {
        return title_trim;
    }

    public String getUnit() {
        return unit;
    }

    public String getUpdate() {
        return update;
    }

    public int getUpdate_vol() {
        return update_vol;
    }

    public int getVol_no() {
        return vol_no;
    }

    public String getVol_text() {
        return vol_text;
    }

    public String getVol_title() {
        return vol_title;
    }

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isFlag_hd() {
        return flag_hd;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public boolean isHas_prev() {
        return has_prev;
    }

    public boolean isNewLabel() {
        return isNewLabel;
    }

    public boolean is_hd() {
        return is_hd;
    }

    public boolean is_package() {
        return is_package;
    }

    public void setAuthor_picture(String author_picture) {
        this.author_picture = author_picture;
    }

    public void setAuthor_picture_trim(String author_picture_trim) {
        this.author_picture_trim = author_picture_trim;
    }

    public void setAuthor_story(String author_story) {
        this.author_story = author_story;
    }

    public void setAuthor_story_trim(String author_story_trim) {
        this.author_story_trim = author_story_trim;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

    public void setCount_review(int count_review) {
        this.count_review = count_review;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setExp_text(String exp_text) {
        this.exp_text = exp_text;
    }

    public void setFlag_hd(boolean flag_hd) {
        this.flag_hd = flag_hd;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public void setHas_prev(boolean has_prev) {
        this.has_prev = has_prev;
    }

    public void setHdd(String hdd) {
        this.hdd = hdd;
    }

    public void setHost_hd(String host_hd) {
        this.host_hd = host_hd;
    }

    public void setHost_sd(String host_sd) {
        this.host_sd = host_sd;
    }

    public void setIs_hd(boolean is_hd) {
        this.is_hd = is_hd;
    }

    public void setIs_package(boolean is_package) {
        this.is_package = is_package;
    }

    public void setNewLabel(boolean newLabel) {
        this.isNewLabel = newLabel;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPage_sum(int page_sum) {
        this.page_sum = page_sum;
    }

    public void setPoint_review(int point_review) {
        this.point_review = point_review;
    }

    public void setReadedPage(int readedPage) {
        this.readedPage = readedPage;
    }

    public void setRelaySeeOid(String relaySeeOid) {
        this.relaySeeOid = relaySeeOid;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setSubdir(String subdir) {
        this.subdir = subdir;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_trim(String title_trim) {
        this.title_trim = title_trim;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUpdate_vol(int update_vol) {
        this.update_vol = update_vol;
    }

    public void setVol_no(int vol_no) {
        this.vol_no = vol_no;
    }

    public void setVol_text(String vol_text) {
        this.vol_text = vol_text;
    }

    public void setVol_title(String vol_title) {
        this.vol_title = vol_title;
    }

    /**
     * The oid is the Realm primary key, so Realm keeps at most one stored item per oid; items that
     * never receive an oid all carry the empty string from the default constructor and would share
     * that key.
     */
    @PrimaryKey
    private String oid;

    private String subdir;

    private int vol_no;

    private String vol_text;
    private String vol_title;
    private String start_date;
    private String end_date;
    private String exp_text;

    private String title;
    private String title_trim;

    private String author_picture;
    private String author_picture_trim;
    private String author_story;
    private String author_story_trim;
    private boolean is_package;

    private String update;
    private String unit;

    private int count_review;
    private int point_review;

    private String buy_type;
    private int page_sum;

    private String host_sd;
    private String host_hd;
    private String hdd;
    private String dir;

    private boolean downloading;
    private boolean downloadComplete;
    private int readedPage;

    private int update_vol;

    private boolean has_prev;
    private boolean has_next;

    private boolean is_hd;
    private boolean flag_hd;

    private String relaySeeOid;
    /**
     * The field is named isNewLabel while its accessors are isNewLabel() and setNewLabel(); Realm
     * stores it under the field name.
     */
    private boolean isNewLabel;

    /**
     * Copies a ProductVO into a new item; vol must be non-null, and its title must be non-null
     * because it is dereferenced when the trimmed title is built.
     */
    public ProductItem(ProductVO vol) {
        // Runs the default constructor first so every String field not copied below starts as ""
        // instead of null, readedPage starts at -1 and the new label starts at true.
        this();

        setOid(vol.getOid());
        setSubdir(vol.getSubdir());

        setVol_no(vol.getVol_no());
        setVol_text(vol.getVol_text());
        setVol_title(vol.getVol_title());

        setStart_date(vol.getStart_date());
        setEnd_date(vol.getEnd_date());
        setExp_text(vol.getExp_text());

        setTitle(vol.getTitle());
        // Strips only the plain space character, since replaceAll treats " " as a regex matching
        // just that character; tabs and other whitespace remain. For the title "My Book 2" the
        // trimmed title is "MyBook2".
        setTitle_trim(getTitle().replaceAll(" ", ""));

        // Author names keep only the part before any parenthesis
        String authorPic = vol.getAuthor_picture();
        // A null or empty author name leaves both author picture fields at the empty string set by
        // this().
        if (authorPic!=null && !authorPic.isEmpty()) {
            if (authorPic.contains("(")) {
                // Cuts at the first "(" and keeps the text before it unchanged, including any
                // trailing space: "Lee (art)" becomes "Lee ".
                setAuthor_picture(authorPic.substring(0, authorPic.indexOf("(")));
            } else {
                setAuthor_picture(authorPic);
            }
            // The trimmed form is built from the full name, not the cut one, so "Lee (art)" gives
            // "Lee(art)" here while the plain field holds "Lee ".
            setAuthor_picture_trim(authorPic.replaceAll(" ", ""));
        }

        String authorStory = vol.getAuthor_story();
        // Same handling as the picture author: null or empty keeps the defaults, otherwise the cut
        // name and a space-free copy of the full name are stored.
        if (authorStory!=null && !authorStory.isEmpty()) {
            if (authorStory.contains("(")) {
                setAuthor_story(authorStory.substring(0, authorStory.indexOf("(")));
            } else {
                setAuthor_story(authorStory);
            }

            setAuthor_story_trim(authorStory.replaceAll(" ", ""));
        }

        setUpdate(vol.getUpdate());
        setUnit(vol.getUnit());

        setPage_sum(vol.getPage_sum());

        setHost_sd(vol.getHost_sd());
        setHost_hd(vol.getHost_hd());
        setHdd(vol.getHdd());
        setDir(vol.getDir());

        setUpdate_vol(vol.getUpdate_vol());
        setHas_prev(vol.isHas_prev());
        setHas_next(vol.isHas_next());

        // Only flag_hd is copied from the VO; is_hd keeps its false default from this() and has to
        // be set through setIs_hd.
        setFlag_hd(vol.isFlag_hd());

    }

    /**
     * Realm requires a public no-argument constructor; this one also sets every String field to
     * "", so getters return non-null values until a setter stores null.
     */
    public ProductItem() {

        setOid("");
        setSubdir("");

        setVol_no(0);
        setVol_text("");
        setVol_title("");

        setStart_date("");
        setEnd_date("");
        setExp_text("");

        setTitle("");
        setTitle_trim("");

        setAuthor_picture("");
        setAuthor_picture_trim("");
        setAuthor_story("");
        setAuthor_story_trim("");
        setIs_package(false);

        setUpdate("");
        setUnit("");
        setCount_review(0);
        setPoint_review(0);
        setBuy_type("");
        setPage_sum(0);

        setHost_sd("");
        setHost_hd("");
        setHdd("");
        setDir("");
        setDownloading(false);
        setDownloadComplete(false);
        // readedPage starts at -1 rather than 0, so a later value of 0 can be told apart from an
        // item whose read page was never set.
        setReadedPage(-1);

        setUpdate_vol(0);
        setHas_prev(false);
        setHas_next(false);
        setIs_hd(false);
        setFlag_hd(false);

        setRelaySeeOid("");
        // New items start with the new label set to true; the copy constructor leaves it that way.
        setNewLabel(true);

    }
}
