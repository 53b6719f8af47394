/*
 * Holds one product entry's display data as mutable fields, with int constants naming the item
 * kinds stored in itemType. The three argument constructors fill the same fifteen fields from a
 * BookItem, BookRecord or BookEntry, each through the matching setter, while the no-argument
 * constructor leaves everything at its default. Fields the constructors never touch, such as
 * ranking, bid, volNo, page and readDate, can only be filled afterwards through setters. Nothing
 * is derived or validated: every value is stored exactly as given.
 */
package app.item;

import app.model2.BookEntry;
import app.model2.BookItem;
import app.model2.BookRecord;

public class ProductItem {
    /**
     * Values 0 to 7 meant for itemType; nothing in this class checks that setItemType receives one
     * of them.
     */
    public static final int PROD_TYPE_NOMAR = 0;
    public static final int PROD_TYPE_RANK = 1;
    public static final int PROD_TYPE_THEME = 2;
    public static final int PROD_TYPE_DDAY = 3;
    public static final int PROD_TYPE_PACKEGE = 4;
    public static final int PROD_TYPE_ZZIM = 5;
    public static final int PROD_TYPE_BOOKMARK = 6;
    public static final int PROD_TYPE_LATEST = 7;

    /**
     * Defaults to PROD_TYPE_NOMAR, and the copy constructors do not set it, so the kind must be
     * assigned afterwards if it differs.
     */
    private int itemType = PROD_TYPE_NOMAR;
    private String subdir = "";
    private String label = "";
    private String title = "";
    /**
     * Each _trim field is stored separately from its untrimmed counterpart; no trimming happens
     * here, and the value comes only from the source object or a setter.
     */
    private String titleTrim = "";
    private String authorPicture = "";
    private String authorPictureTrim = "";
    private String authorStory = "";
    private String authorStoryTrim = "";
    private String update = "";
    private String unit = "";
    /**
     * Counts and ranks default to 0, which callers cannot tell apart from a real zero.
     */
    private int freeVol = 0;
    private String discount = "";
    private int discountOrder = 0;
    private int countReview = 0;
    private int rankTerm = 0;
    /**
     * subdirTmp and the author product count and titles are never filled by the constructors and
     * stay at their defaults until a setter runs.
     */
    private String subdirTmp = "";
    private int authorProdCnt = 0;
    private String authorProdTitles = "";
    /**
     * Everything from ranking down is also left at its default by every constructor.
     */
    private int ranking = 0;
    /**
     * Per-item flag, false until setSelected changes it.
     */
    private boolean selected = false;
    private String regDate = "";
    private String bid = "";
    private int volNo = 0;
    private int page = 0;
    private String readDate = "";

    public String getAuthor_picture() {
        return authorPicture;
    }
    public String getAuthor_picture_trim() {
        return authorPictureTrim;
    }
    public int getAuthor_prod_cnt() {
        return authorProdCnt;
    }
    public String getAuthor_prod_titles() {
        return authorProdTitles;
    }
    public String getAuthor_story() {
        return authorStory;
    }
    public String getAuthor_story_trim() {
        return authorStoryTrim;
    }
    public String getBid() {
        return bid;
    }
    public int getCount_review() {
        return countReview;
    }
    public String getDiscount() {
        return discount;
    }
    public int getDiscount_order() {
        return discountOrder;
    }
    public int getFree_vol() {
        return freeVol;
    }
    public int getItemType() {
        return itemType;
    }
    public String getLabel() {
        return label;
    }
    public int getPage() {
        return page;
    }
    public int getRank_term() {
        return rankTerm;
    }
    public int getRanking() {
        return ranking;
    }
    public String getRead_date() {
        return readDate;
    }
    public String getReg_date() {
        return regDate;
    }
    public String getSubdir() {
        return subdir;
    }
    public String getSubdir_tmp() {
        return subdirTmp;
    }
    public String getTitle() {
        return title;
    }
    public String getTitle_trim() {
        return titleTrim;
    }
    public String getUnit() {
        return unit;
    }
    public String getUpdate() {
        return update;
    }
    public int getVol_no() {
        return volNo;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setAuthor_picture(String authorPicture) {
        this.authorPicture = authorPicture;
    }
    public void setAuthor_picture_trim(String authorPictureTrim) {
        this.authorPictureTrim = authorPictureTrim;
    }
    public void setAuthor_prod_cnt(int authorProdCnt) {
        this.authorProdCnt = authorProdCnt;
    }
    public void setAuthor_prod_titles(String authorProdTitles) {
        this.authorProdTitles = authorProdTitles;
    }
    public void setAuthor_story(String authorStory) {
        this.authorStory = authorStory;
    }
    public void setAuthor_story_trim(String authorStoryTrim) {
        this.authorStoryTrim = authorStoryTrim;
    }
    public void setBid(String bid) {
        this.bid = bid;
    }
    public void setCount_review(int countReview) {
        this.countReview = countReview;
    }
    public void setDiscount(String discount) {
        this.discount = discount;
    }
    public void setDiscount_order(int discountOrder) {
        this.discountOrder = discountOrder;
    }
    public void setFree_vol(int freeVol) {
        this.freeVol = freeVol;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setPage(int page) {
        this.page = page;
    }
    public void setRank_term(int rankTerm) {
        this.rankTerm = rankTerm;
    }
    public void setRanking(int ranking) {
        this.ranking = ranking;
    }
    public void setRead_date(String readDate) {
        this.readDate = readDate;
    }
    public void setReg_date(String regDate) {
        this.regDate = regDate;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setSubdir(String subdir) {
        this.subdir = subdir;
    }
    public void setSubdir_tmp(String subdirTmp) {
        this.subdirTmp = subdirTmp;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTitle_trim(String titleTrim) {
        this.titleTrim = titleTrim;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public void setUpdate(String update) {
        this.update = update;
    }
    public void setVol_no(int volNo) {
        this.volNo = volNo;
    }
    //생성자
    public ProductItem() {
    }
    /**
     * Copies fifteen display fields one by one through the setters, and all other fields stay at
     * their defaults. The three constructors read the same getters, so a field added to one copy
     * must be added to all three.
     */
    public ProductItem(BookItem bkItem){
        setSubdir(bkItem.getSubdir());
        setLabel(bkItem.getLabel());
        setTitle(bkItem.getTitle());
        setTitle_trim(bkItem.getTitle_trim());
        setAuthor_picture(bkItem.getAuthor_picture());
        setAuthor_picture_trim(bkItem.getAuthor_picture_trim());
        setAuthor_story(bkItem.getAuthor_story());
        setAuthor_story_trim(bkItem.getAuthor_story_trim());
        setUpdate(bkItem.getUpdate());
        setUnit(bkItem.getUnit());
        setFree_vol(bkItem.getFree_vol());
        setDiscount(bkItem.getDiscount());
        setDiscount_order(bkItem.getDiscount_order());
        setCount_review(bkItem.getCount_review());
        setRank_term(bkItem.getRank_term());
    }
    /**
     * Same copy as the BookItem constructor, taken from a BookRecord.
     */
    public ProductItem(BookRecord rcItem){
        setSubdir(rcItem.getSubdir());
        setLabel(rcItem.getLabel());
        setTitle(rcItem.getTitle());
        setTitle_trim(rcItem.getTitle_trim());
        setAuthor_picture(rcItem.getAuthor_picture());
        setAuthor_picture_trim(rcItem.getAuthor_picture_trim());
        setAuthor_story(rcItem.getAuthor_story());
        setAuthor_story_trim(rcItem.getAuthor_story_trim());
        setUpdate(rcItem.getUpdate());
        setUnit(rcItem.getUnit());
        setFree_vol(rcItem.getFree_vol());
        setDiscount(rcItem.getDiscount());
        setDiscount_order(rcItem.getDiscount_order());
        setCount_review(rcItem.getCount_review());
        setRank_term(rcItem.getRank_term());
    }
    /**
     * Same copy again, from a BookEntry; a null argument throws NullPointerException on the first
     * getter call.
     */
    public ProductItem(BookEntry bkItem){
        setSubdir(bkItem.getSubdir());
        setLabel(bkItem.getLabel());
        setTitle(bkItem.getTitle());
        setTitle_trim(bkItem.getTitle_trim());
        setAuthor_picture(bkItem.getAuthor_picture());
        setAuthor_picture_trim(bkItem.getAuthor_picture_trim());
        setAuthor_story(bkItem.getAuthor_story());
        setAuthor_story_trim(bkItem.getAuthor_story_trim());
        setUpdate(bkItem.getUpdate());
        setUnit(bkItem.getUnit());
        setFree_vol(bkItem.getFree_vol());
        setDiscount(bkItem.getDiscount());
        setDiscount_order(bkItem.getDiscount_order());
        setCount_review(bkItem.getCount_review());
        setRank_term(bkItem.getRank_term());
    }
}
