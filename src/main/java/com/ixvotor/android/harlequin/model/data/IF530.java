/*
 * Holds the data for one comic volume and turns it into remote image URLs and local image file
 * paths. The two copying constructors fill the fields from a ProductVO or a ProductItem, and the
 * setters can fill or change them later. comicDownloadUrl builds a page's download address from
 * the host, directory pieces and volume number. comicFilePath builds the matching local file under
 * the folder from getDownPath. Both paths share the same zero-padded page file name, so a
 * downloaded page lands where the reader looks for it. hasPrevVol and hasNextVol compute volume
 * navigation from vol_no and update_vol.
 */
package com.ixvotor.android.harlequin.model.data;

import android.content.Context;

import com.ixvotor.android.harlequin.HQApplication;

import app.model2.ProductItem;

/**
 * Extends MetaFileData, which supplies the getMetaInfo and setMetaInfo used by toString and the
 * ProductVO constructor. Every String field starts as an empty string rather than null. The
 * constructors and setters store whatever they are given, including null, which then replaces that
 * default.
 */
public class IF530 extends MetaFileData {
    /**
     * 데이터 항목 유형
     */
    public static final int PROD_TYPE_NOMAR = 0;

    // 항목 유형
    private int itemType = PROD_TYPE_NOMAR;

    // 미리보기 상품 로드 여부
    private boolean isPreViewer = false;

    // 상품 아이디
    private String oid = "";
    // 상품 서브 디렉토리 경로
    private String subdir = "";
    // 상품 서브 디렉토리 경로
    private String subdir_tmp = "";

    // 권차 번호
    private int vol_no = 0;
    // 권차 설명
    private String vol_text = "";
    // 권차 명
    private String vol_title = "";

    // 시작일
    private String start_date = "";
    // 종료일
    private String end_date = "";

    // 만료 문구
    private String exp_text = "";

    // 제목
    private String title = "";
    // 제목(trim)
    private String title_trim = "";
    // 제목 목록
    private String titles = "";

    // 작가 사진
    private String author_picture = "";
    // 작가 사진(trim)
    private String author_picture_trim = "";
    // 작가 소개
    private String author_story = "";
    // 작가 소개(trim)
    private String author_story_trim = "";

    // 번들묶음 상품 여부
    private boolean is_package = false;

    // 업데이트 설명
    private String update = "";
    // 업데이트 단위 설명
    private String unit = "";

    // 댓글 수
    private int count_review = 0;
    // 댓글 별점 평균
    private double point_review = 0;

    // 번들묶음 전권 상품 개수
    private int prod_cnt = 0;

    // 현재 선택한 전권 상품 확인
    private boolean isSelected = false;

    // 이북 진행률
    private float progress = 0.0f;

    // 임시 종류 값
    private int tempKind = 0;

    // 페이지 수
    private int page_sum = 0;

    // 호스트 주소 - SD 이미지
    private String host_sd = "";
    // 호스트 주소 - HD 이미지
    private String host_hd = "";

    // 데이터 디렉토리 구분 (SD 요청 시 사용, HD 요청 시 "hd")
    private String hdd = "";
    // 디렉토리
    private String dir = "";

    // 다운로드 중 여부
    private boolean downloading = false;
    // 다운로드 완료 여부
    private boolean downloadComplete = false;
    // 읽은 페이지
    private int readedPage = -1;

    // 업데이트된 가장 큰 권수 번호
    private int update_vol = 0;
    // 이전 권차 존재 여부
    private boolean has_prev = false;
    // 다음 권차 존재 여부
    private boolean has_next = false;

    // 삭제 예정 문구 표시 여부
    private boolean isTempExp = false;

    // 무료 페이지
    private int free_page = 0;

    // HD 여부
    private boolean is_hd = false;
    // HD 플래그
    private boolean flag_hd = false;

    // 릴레이 보기 상품 아이디
    private String relaySeeOid = "";

    // 임시 다운로드 완료 여부
    private boolean isTempDownloadComplete = false;

    // NEW 라벨 표시 여부
    private boolean isTempNewLabel = true;

    // 전체 권차 개수 표시 여부
    private boolean isTempTotalProdCnt = false;

    /**
     * Picks the host and the data directory segment by quality, then appends dir, subdir, vol_no
     * and the page as a three-digit name. For example, with host_sd "H", hdd "s", dir "d", subdir
     * "x", vol_no 3 and index_page 7, an SD request gives "H/IxvotorComicsData_s/d/x/3/007.jpg".
     * With reqHD true, the same values give host_hd in place of "H" and "hd" in place of "s". Only
     * subdir is used here, never subdir_tmp.
     */
    public String comicDownloadUrl(final int index_page, final boolean reqHD) {
        // %03d pads with zeros to at least three digits without truncating, so page 7 becomes
        // "007" and page 1234 stays "1234". The flag chooses the host and the directory segment
        // together, so an HD host is never paired with the SD segment.
        return String.format("%s/IxvotorComicsData_%s/%s/%s/%d/%03d.jpg",
                reqHD ? this.host_hd : this.host_sd,
                reqHD ? "hd" : this.hdd,
                this.dir,
                this.subdir,
                this.vol_no,
                index_page);
    }

    /**
     * Uses the same %03d page name as comicDownloadUrl, so the local file name matches the remote
     * one. For example, a download folder "F/.abc" and page 7 give "F/.abc/007.jpg". When
     * getDownPath returns an empty string because no main activity is available, the result is
     * just "/007.jpg".
     */
    public String comicFilePath(final int index_page) {
        return String.format("%s/%03d.jpg", getDownPath(), index_page);
    }

    public String getAuthor_picture() {
        return this.author_picture;
    }

    public String getAuthor_picture_trim() {
        return this.author_picture_trim;
    }

    public String getAuthor_story() {
        return this.author_story;
    }

    public String getAuthor_story_trim() {
        return this.author_story_trim;
    }

    public int getCount_review() {
        return this.count_review;
    }

    public String getDir() {
        return this.dir;
    }

    /**
     * Puts each product in its own folder under the app's internal files directory, named by a dot
     * followed by oid. For example, files dir "/fd" and oid "12" give "/fd/.12". This overload
     * reads the directory through the main activity held by HQApplication. It returns an empty
     * string instead of failing when that activity is null.
     */
    public String getDownPath() {
        if (HQApplication.getMainActivity() == null)
            return "";

        // The activity is looked up a second time here, after the null check, rather than being
        // held in a local variable.
        return String.format("%s/.%s", HQApplication.getMainActivity().getFilesDir(), this.oid);
    }

    /**
     * Builds the same path as the overload above, but takes the files directory from the given
     * context. This lets it work without a main activity. The context must not be null, because
     * getFilesDir is called on it directly.
     */
    public String getDownPath(final Context context) {
        return String.format("%s/.%s", context.getFilesDir(), this.oid);
    }

    public String getEnd_date() {
        return this.end_date;
    }

    public String getExp_text() {
        return this.exp_text;
    }

    public int getFree_page() {
        return this.free_page;
    }

    public String getHdd() {
        return this.hdd;
    }

    public String getHost_hd() {
        return this.host_hd;
    }

    public String getHost_sd() {
        return this.host_sd;
    }

    public int getItemType() {
        return this.itemType;
    }

    public String getOid() {
        return this.oid;
    }

    public int getPage_sum() {
        return this.page_sum;
    }

    public double getPoint_review() {
        return this.point_review;
    }

    public int getProd_cnt() {
        return this.prod_cnt;
    }

    public float getProgress() {
        return this.progress;
    }

    public int getReadedPage() {
        return this.readedPage;
    }

    public String getRelaySeeOid() {
        return this.relaySeeOid;
    }

    public String getStart_date() {
        return this.start_date;
    }

    public String getSubdir() {
        return this.subdir;
    }

    public String getSubdir_tmp() {
        return this.subdir_tmp;
    }

    public int getTempKind() {
        return this.tempKind;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitle_trim() {
        return this.title_trim;
    }

    public String getTitles() {
        return this.titles;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUpdate() {
        return this.update;
    }

    public int getUpdate_vol() {
        return this.update_vol;
    }

    public int getVol_no() {
        return this.vol_no;
    }

    public String getVol_text() {
        return this.vol_text;
    }

    public String getVol_title() {
        return this.vol_title;
    }

    /**
     * Computes the answer from vol_no and update_vol and does not read the stored has_next flag.
     * For example, vol_no 3 with update_vol 5 gives true, and vol_no 5 gives false. With the
     * default update_vol of 0, the answer is false for any positive volume.
     */
    public boolean hasNextVol() {
        return (this.vol_no < this.update_vol);
    }

    /**
     * Also computed from vol_no rather than the stored has_prev flag: vol_no 2 or higher gives
     * true, and vol_no 1, 0 or a negative gives false.
     */
    public boolean hasPrevVol() {
        return (this.vol_no > 1);
    }

    public boolean isDownloadComplete() {
        return this.downloadComplete;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public boolean isFlag_hd() {
        return this.flag_hd;
    }

    public boolean isHas_next() {
        return this.has_next;
    }

    public boolean isHas_prev() {
        return this.has_prev;
    }

    /**
     * Decides preview mode only by comparing oid with "0" and never reads the isPreViewer field,
     * which toString still prints. Calling equals on oid throws a NullPointerException if oid has
     * been set to null.
     */
    public boolean isPreViewer() {
        return this.oid.equals("0");
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public boolean isTempDownloadComplete() {
        return this.isTempDownloadComplete;
    }

    public boolean isTempExp() {
        return this.isTempExp;
    }

    public boolean isTempNewLabel() {
        return this.isTempNewLabel;
    }

    public boolean isTempTotalProdCnt() {
        return this.isTempTotalProdCnt;
    }

    public boolean is_hd() {
        return this.is_hd;
    }

    public boolean is_package() {
        return this.is_package;
    }

    public void setAuthor_picture(final String author_picture) {
        this.author_picture = author_picture;
    }

    public void setAuthor_picture_trim(final String author_picture_trim) {
        this.author_picture_trim = author_picture_trim;
    }

    public void setAuthor_story(final String author_story) {
        this.author_story = author_story;
    }

    public void setAuthor_story_trim(final String author_story_trim) {
        this.author_story_trim = author_story_trim;
    }

    public void setCount_review(final int count_review) {
        this.count_review = count_review;
    }

    public void setDir(final String dir) {
        this.dir = dir;
    }

    public void setDownloadComplete(final boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public void setDownloading(final boolean downloading) {
        this.downloading = downloading;
    }

    public void setEnd_date(final String end_date) {
        this.end_date = end_date;
    }

    public void setExp_text(final String exp_text) {
        this.exp_text = exp_text;
    }

    public void setFlag_hd(final boolean flag_hd) {
        this.flag_hd = flag_hd;
    }

    public void setFree_page(final int free_page) {
        this.free_page = free_page;
    }

    public void setHas_next(final boolean has_next) {
        this.has_next = has_next;
    }

    public void setHas_prev(final boolean has_prev) {
        this.has_prev = has_prev;
    }

    /**
     * hdd feeds the directory segment of comicDownloadUrl only for SD requests, because HD
     * requests always use "hd".
     */
    public void setHdd(final String hdd) {
        this.hdd = hdd;
    }

    public void setHost_hd(final String host_hd) {
        this.host_hd = host_hd;
    }

    public void setHost_sd(final String host_sd) {
        this.host_sd = host_sd;
    }

    public void setIs_hd(final boolean is_hd) {
        this.is_hd = is_hd;
    }

    public void setIs_package(final boolean is_package) {
        this.is_package = is_package;
    }

    public void setItemType(final int itemType) {
        this.itemType = itemType;
    }

    /**
     * oid names the local download folder in both getDownPath overloads and decides isPreViewer.
     * Changing it after a download points those paths at a different folder.
     */
    public void setOid(final String oid) {
        this.oid = oid;
    }

    public void setPage_sum(final int page_sum) {
        this.page_sum = page_sum;
    }

    public void setPoint_review(final double point_review) {
        this.point_review = point_review;
    }

    public void setProd_cnt(final int prod_cnt) {
        this.prod_cnt = prod_cnt;
    }

    public void setProgress(final float progress) {
        this.progress = progress;
    }

    public void setReadedPage(final int readedPage) {
        this.readedPage = readedPage;
    }

    public void setRelaySeeOid(final String relaySeeOid) {
        this.relaySeeOid = relaySeeOid;
    }

    public void setSelected(final boolean selected) {
        this.isSelected = selected;
    }

    public void setStart_date(final String start_date) {
        this.start_date = start_date;
    }

    public void setSubdir(final String subdir) {
        this.subdir = subdir;
    }

    public void setSubdir_tmp(final String subdir_tmp) {
        this.subdir_tmp = subdir_tmp;
    }

    public void setTempDownloadComplete(final boolean tempDownloadComplete) {
        this.isTempDownloadComplete = tempDownloadComplete;
    }

    public void setTempExp(final boolean tempExp) {
        this.isTempExp = tempExp;
    }

    public void setTempKind(final int tempKind) {
        this.tempKind = tempKind;
    }

    public void setTempNewLabel(final boolean tempNewLabel) {
        this.isTempNewLabel = tempNewLabel;
    }

    public void setTempTotalProdCnt(final boolean tempTotalProdCnt) {
        this.isTempTotalProdCnt = tempTotalProdCnt;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTitle_trim(final String title_trim) {
        this.title_trim = title_trim;
    }

    public void setTitles(final String titles) {
        this.titles = titles;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public void setUpdate(final String update) {
        this.update = update;
    }

    /**
     * update_vol is the upper bound that hasNextVol compares vol_no against.
     */
    public void setUpdate_vol(final int update_vol) {
        this.update_vol = update_vol;
    }

    /**
     * vol_no is a path segment of every download URL and the value both volume-navigation checks
     * compare.
     */
    public void setVol_no(final int vol_no) {
        this.vol_no = vol_no;
    }

    public void setVol_text(final String vol_text) {
        this.vol_text = vol_text;
    }

    public void setVol_title(final String vol_title) {
        this.vol_title = vol_title;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including the isPreViewer field rather than the
        // isPreViewer() result. The inherited meta info is appended last.
        final StringBuilder builder = new StringBuilder();
        builder.append("IF530 {");
        builder.append(" itemType=").append(this.itemType);
        builder.append(", isPreViewer=").append(this.isPreViewer);

        builder.append(", oid='").append(this.oid).append('\'');
        builder.append(", subdir='").append(this.subdir).append('\'');
        builder.append(", subdir_tmp='").append(this.subdir_tmp).append('\'');

        builder.append(", vol_no=").append(this.vol_no);
        builder.append(", vol_text='").append(this.vol_text).append('\'');
        builder.append(", vol_title='").append(this.vol_title).append('\'');

        builder.append(", start_date='").append(this.start_date).append('\'');
        builder.append(", end_date='").append(this.end_date).append('\'');

        builder.append(", exp_text='").append(this.exp_text).append('\'');

        builder.append(", title='").append(this.title).append('\'');
        builder.append(", title_trim='").append(this.title_trim).append('\'');
        builder.append(", titles='").append(this.titles).append('\'');

        builder.append(", author_picture='").append(this.author_picture).append('\'');
        builder.append(", author_picture_trim='").append(this.author_picture_trim).append('\'');
        builder.append(", author_story='").append(this.author_story).append('\'');
        builder.append(", author_story_trim='").append(this.author_story_trim).append('\'');

        builder.append(", is_package=").append(this.is_package);

        builder.append(", update='").append(this.update).append('\'');
        builder.append(", unit='").append(this.unit).append('\'');

        builder.append(", count_review=").append(this.count_review);
        builder.append(", point_review=").append(this.point_review);

        builder.append(", prod_cnt=").append(this.prod_cnt);

        builder.append(", isSelected=").append(this.isSelected);
        builder.append(", progress=").append(this.progress);

        builder.append(", tempKind=").append(this.tempKind);

        builder.append(", page_sum=").append(this.page_sum);

        builder.append(", host_sd='").append(this.host_sd).append('\'');
        builder.append(", host_hd='").append(this.host_hd).append('\'');

        builder.append(", hdd='").append(this.hdd).append('\'');
        builder.append(", dir='").append(this.dir).append('\'');

        builder.append(", downloading=").append(this.downloading);
        builder.append(", downloadComplete=").append(this.downloadComplete);
        builder.append(", readedPage=").append(this.readedPage);

        builder.append(", update_vol=").append(this.update_vol);
        builder.append(", has_prev=").append(this.has_prev);
        builder.append(", has_next=").append(this.has_next);

        builder.append(", isTempExp=").append(this.isTempExp);

        builder.append(", free_page=").append(this.free_page);

        builder.append(", is_hd=").append(this.is_hd);
        builder.append(", flag_hd=").append(this.flag_hd);

        builder.append(", relaySeeOid='").append(this.relaySeeOid).append('\'');

        builder.append(", isTempDownloadComplete=").append(this.isTempDownloadComplete);
        builder.append(", isTempNewLabel=").append(this.isTempNewLabel);
        builder.append(", isTempTotalProdCnt=").append(this.isTempTotalProdCnt);

        // Reads the meta info through the inherited getter, so whatever that object prints is
        // embedded here.
        builder.append(", metainfo=").append(this.getMetaInfo());
        builder.append(" }");
        return builder.toString();
    }

    /**
     * Leaves every field at its declared default, so oid is empty and readedPage is -1 until the
     * setters run.
     */
    public IF530() {
    }

    /**
     * A null vo yields an instance with only the defaults. This constructor copies the identity,
     * volume, date, title, author, page, host, directory, navigation, free_page and flag_hd
     * values, and it also takes over the meta info. It does not copy the trimmed texts, package
     * and review data, download state, readedPage, is_hd or relaySeeOid.
     */
    public IF530(final ProductVO vo) {
        if (null != vo) {
            setOid(vo.getOid());
            setSubdir(vo.getSubdir());
            setVol_no(vo.getVol_no());
            setVol_text(vo.getVol_text());
            setVol_title(vo.getVol_title());
            setStart_date(vo.getStart_date());
            setEnd_date(vo.getEnd_date());
            setExp_text(vo.getExp_text());
            setTitle(vo.getTitle());
            setAuthor_picture(vo.getAuthor_picture());
            setAuthor_story(vo.getAuthor_story());
            setUpdate(vo.getUpdate());
            setUnit(vo.getUnit());
            setPage_sum(vo.getPage_sum());
            setHost_hd(vo.getHost_hd());
            setHost_sd(vo.getHost_sd());
            setHdd(vo.getHdd());
            setDir(vo.getDir());
            setUpdate_vol(vo.getUpdate_vol());
            setHas_prev(vo.isHas_prev());
            setHas_next(vo.isHas_next());
            setFree_page(vo.getFree_page());
            setFlag_hd(vo.isFlag_hd());

            // Runs last, after all plain fields are set, and hands the source's meta info to the
            // inherited setter.
            setMetaInfo(vo.getMetaInfo());
        }
    }

    /**
     * A null vo also yields only the defaults. Unlike the ProductVO constructor, this one copies
     * the trimmed texts, package and review data, download state, readedPage, is_hd and
     * relaySeeOid. It does not copy free_page or any meta info, so free_page stays 0 and the meta
     * info keeps whatever MetaFileData starts with.
     */
    public IF530(final ProductItem vo) {
        if (vo != null) {
            setOid(vo.getOid());
            setSubdir(vo.getSubdir());
            setVol_no(vo.getVol_no());
            setVol_text(vo.getVol_text());
            setVol_title(vo.getVol_title());
            setStart_date(vo.getStart_date());
            setEnd_date(vo.getEnd_date());
            setExp_text(vo.getExp_text());
            setTitle(vo.getTitle());
            setTitle_trim(vo.getTitle_trim());
            setAuthor_picture(vo.getAuthor_picture());
            setAuthor_picture_trim(vo.getAuthor_picture_trim());
            setAuthor_story(vo.getAuthor_story());
            setAuthor_story_trim(vo.getAuthor_story_trim());
            setIs_package(vo.is_package());
            setUpdate(vo.getUpdate());
            setUnit(vo.getUnit());
            setCount_review(vo.getCount_review());
            setPoint_review(vo.getPoint_review());
            setPage_sum(vo.getPage_sum());
            setHost_hd(vo.getHost_hd());
            setHost_sd(vo.getHost_sd());
            setHdd(vo.getHdd());
            setDir(vo.getDir());
            // Download progress flags and readedPage are carried over only by this constructor, so
            // an instance built from a ProductVO always starts with downloading and
            // downloadComplete false and readedPage -1.
            setDownloading(vo.isDownloading());
            setDownloadComplete(vo.isDownloadComplete());
            setReadedPage(vo.getReadedPage());
            setUpdate_vol(vo.getUpdate_vol());
            setHas_prev(vo.isHas_prev());
            setHas_next(vo.isHas_next());
            setIs_hd(vo.is_hd());
            setFlag_hd(vo.isFlag_hd());
            setRelaySeeOid(vo.getRelaySeeOid());
        }
    }
}
