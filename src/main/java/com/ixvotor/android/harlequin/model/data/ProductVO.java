/*
 * Holds the fields of one comic volume, filled either from a JSON object by update(JSONObject) or
 * copied from an IF530 by update(IF530). Both paths also set the inherited MetaInfo. From dir,
 * subdir, vol_no and the host fields it builds remote image URLs. From oid it builds a local
 * folder under the main activity's files directory, where page images are named by a three-digit
 * page number.
 */
package com.ixvotor.android.harlequin.model.data;

import com.ixvotor.android.harlequin.HQApplication;

import org.json.JSONObject;

public class ProductVO extends MetaFileData {

    /**
     * Every String field starts as "" and every number as 0, so the getters, toString and
     * isPreView work on a new instance before any update.
     */
    private String oid = "";
    private String subdir = "";
    /**
     * comicDownloadUrl takes its HD choice as a parameter and does not read this field.
     */
    private boolean flag_hd = false;
    private String host_sd = "";
    private String host_hd = "";
    private int page_sum = 0;
    private int free_page = 0;
    private String hdd = "";
    private String dir = "";
    private int vol_no = 0;
    private String author_picture = "";
    private String author_story = "";
    private String vol_text = "";
    private String vol_title = "";
    private String title = "";
    private String unit = "";
    private String start_date = "";
    private String end_date = "";
    private String exp_text = "";
    private String update = "";
    private int update_vol = 0;
    private boolean has_prev = false;
    private boolean has_next = false;

    public String getAuthor_picture() {
        return author_picture;
    }

    public String getAuthor_story() {
        return author_story;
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

    public int getFree_page() {
        return free_page;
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

    public String getStart_date() {
        return start_date;
    }

    public String getSubdir() {
        return subdir;
    }

    public String getTitle() {
        return title;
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

    public boolean isFlag_hd() {
        return flag_hd;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public boolean isHas_prev() {
        return has_prev;
    }

    public void setAuthor_picture(String author_picture) {
        this.author_picture = author_picture;
    }

    public void setAuthor_story(String author_story) {
        this.author_story = author_story;
    }

    public void setDir(String dir) {
        this.dir = dir;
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

    public void setFree_page(int free_page) {
        this.free_page = free_page;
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

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPage_sum(int page_sum) {
        this.page_sum = page_sum;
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

    public String getDownPath() {
        // The folder name is oid prefixed with a dot. For example, files dir "F" and oid "12" give
        // "F/.12". With no main activity the result is "", and comicFilePath then yields a path
        // like "/007.jpg".
        return ( HQApplication.getMainActivity() != null )? String.format("%s/.%s", HQApplication.getMainActivity().getFilesDir(), oid) : "" ;
    }

    /**
     * 실제 닷컴에서의 경로로 만들어줌
     */
    public String comicDownloadUrl(int pathNo, boolean flagHD) {
        // With flagHD false, host_sd "H", hdd "sd", dir "d", subdir "s", vol_no 5 and pathNo 7,
        // this gives "H/IxvotorComicsData_sd/d/s/5/007.jpg". With flagHD true, host_hd replaces
        // host_sd and the literal "hd" replaces hdd. %03d pads to three digits, and numbers above
        // 999 just get longer.
        return String.format("%s/IxvotorComicsData_%s/%s/%s/%d/%03d.jpg",
                ( flagHD )? host_hd : host_sd, ( flagHD )? "hd" : hdd, dir, subdir, vol_no, pathNo );
    }

    /**
     * 로컬 이미지 파일 경로
     */
    public String comicFilePath(int pathNo) {
        // With getDownPath "F/.12" and pathNo 7, this gives "F/.12/007.jpg", matching the
        // three-digit naming used in comicDownloadUrl.
        return String.format("%s/%03d.jpg",getDownPath(),pathNo);
    }

    @Override
    public String toString() {
        return "ProductVO {" +
                " oid='" + oid + '\'' +
                ", subdir='" + subdir + '\'' +
                ", flag_hd=" + flag_hd +
                ", host_sd='" + host_sd + '\'' +
                ", host_hd='" + host_hd + '\'' +
                ", page_sum=" + page_sum +
                ", free_page=" + free_page +
                ", hdd='" + hdd + '\'' +
                ", dir='" + dir + '\'' +
                ", vol_no=" + vol_no +
                ", author_picture='" + author_picture + '\'' +
                ", author_story='" + author_story + '\'' +
                ", vol_text='" + vol_text + '\'' +
                ", vol_title='" + vol_title + '\'' +
                ", title='" + title + '\'' +
                ", unit='" + unit + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", exp_text='" + exp_text + '\'' +
                ", update='" + update + '\'' +
                ", update_vol=" + update_vol +
                ", has_prev=" + has_prev +
                ", has_next=" + has_next +
                ", metainfo=" + getMetaInfo() +
                " }";
    }

    /**
     * jsonObject must not be null, because the first optString call would throw
     * NullPointerException. For missing keys, optString without a fallback gives "", optInt gives
     * 0 and optBoolean gives false, so every field is overwritten even when the key is absent.
     * Returns this so the call can be chained.
     */
    public ProductVO update(JSONObject jsonObject) {
        oid = jsonObject.optString("oid");
        subdir = jsonObject.optString("subdir");
        flag_hd = jsonObject.optBoolean("flag_hd");
        host_sd = jsonObject.optString("host_sd");
        host_hd = jsonObject.optString("host_hd");
        page_sum = jsonObject.optInt("page_sum");
        free_page = jsonObject.optInt("free_page");
        hdd = jsonObject.optString("hdd");
        dir = jsonObject.optString("dir");
        vol_no = jsonObject.optInt("vol_no");

        author_picture = jsonObject.optString("author_picture");
        author_story = jsonObject.optString("author_story");

        // 괄호 제거
        int position;
        // Everything from the first "(" on is dropped, including text after a later ")". "A (B)"
        // becomes "A " with its trailing space kept, and a value starting with "(" becomes "".
        position = author_picture.indexOf("(");
        author_picture = ( position == -1 )? author_picture : author_picture.substring(0,position);
        position = author_story.indexOf("(");
        author_story = ( position == -1 )? author_story : author_story.substring(0,position);

        vol_text = jsonObject.optString("vol_text");
        vol_title = jsonObject.optString("vol_title");
        title = jsonObject.optString("title");
        unit = jsonObject.optString("unit");
        start_date = jsonObject.optString("start_date");
        end_date = jsonObject.optString("end_date");
        exp_text = jsonObject.optString("exp_text");
        update = jsonObject.optString("update");
        update_vol = jsonObject.optInt("update_vol");
        // The explicit false matches what the one-argument optBoolean already returns for a
        // missing key.
        has_prev = jsonObject.optBoolean("has_prev",false);
        has_next = jsonObject.optBoolean("has_next",false);

        // The nested "metainfo" object is read from this same JSON, so the MetaFileData rules
        // apply: if the key is absent, metaInfo becomes null rather than keeping an older value.
        setMetaFileInfoFromApI ( jsonObject );

        return this;
    }

    /**
     * Copies every field from data as returned, with no parenthesis stripping for the author
     * fields, unlike the JSON path. A null data throws NullPointerException on the first getter.
     */
    public void update(IF530 data) {
        oid = data.getOid();
        subdir = data.getSubdir();
        host_sd = data.getHost_sd();
        host_hd = data.getHost_hd();
        page_sum = data.getPage_sum();
        free_page = data.getFree_page();
        hdd = data.getHdd();
        dir = data.getDir();
        vol_no = data.getVol_no();

        author_picture = data.getAuthor_picture();
        author_story = data.getAuthor_story();
        vol_text = data.getVol_text();
        vol_title = data.getVol_title();
        title = data.getTitle();
        unit = data.getUnit();
        start_date = data.getStart_date();
        end_date = data.getEnd_date();
        exp_text = data.getExp_text();
        update = data.getUpdate();
        update_vol = data.getUpdate_vol();

        has_prev = data.isHas_prev();
        has_next = data.isHas_next();

        flag_hd = data.isFlag_hd();

        // setMetaInfo assigns whatever data.getMetaInfo() returns, including null, replacing the
        // current metaInfo.
        setMetaInfo ( data.getMetaInfo() );
    }

    /**
     * 프리뷰 모드이면 : true / 프리뷰 모드 아니면 false
     */
    public boolean isPreView() {
        // Preview mode is marked only by an oid of exactly "0". The default "" and any other id
        // give false.
        return oid.equals("0");
    }

}
