/*
 * Holds one record of nineteen values: thirteen Strings, five ints and one boolean. The
 * constructor first injects the object context when the runtime object is a RealmObjectProxy, then
 * writes a default into every field, so a fresh instance reads "" for each String, 0 for each int
 * and false for the flag. The base realmGet$ and realmSet$ bodies read or assign the private field
 * directly, with no conversion. No method checks its argument, so nulls and negative numbers are
 * stored exactly as passed.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_model2_BookEntryRealmProxyInterface;

/**
 * Realm model kept in plain fields while unmanaged. Its accessors come from the app_model2_BookEntryRealmProxyInterface interface,
 * and a subclass implementing RealmObjectProxy can override them. That is why every read and write
 * below goes through realmGet$ and realmSet$. BookRecord and BookItem declare the same nineteen
 * fields and defaults, so a field change here normally has to be repeated in both.
 */
public class BookEntry extends RealmObject implements app_model2_BookEntryRealmProxyInterface {
    /**
     * The thirteen String fields are touched only by this class's realmGet$ and realmSet$ methods;
     * the constructor leaves each holding "", so on a plain instance null appears only after a
     * setter is passed null.
     */
    private String subdir;
    private String label;
    private String title;
    private String title_trim;
    private String author_picture;
    private String author_picture_search_dp;
    private String author_picture_trim;
    private String author_story;
    private String author_story_search_dp;
    private String author_story_trim;
    private String update;
    private String unit;
    /**
     * The five int fields start at 0 and accept any int, negative values included, because no
     * setter validates them; for example setFree_vol(-3) followed by getFree_vol() returns -3.
     */
    private int free_vol;
    private String discount;
    private int discount_order;
    private int count_review;
    private int rank_term;
    /**
     * Starts false; it is read through is_package() and written through setIs_package, so the
     * getter and setter names do not share a prefix.
     */
    private boolean is_package;
    private int vol_sum;


    /**
     * The order inside is fixed: super(), then context injection, then defaults, so every
     * realmSet$ call below runs after injection on a proxy instance.
     */
    public BookEntry() {
        super();
        // True only when the runtime class is a subclass implementing RealmObjectProxy; a plain
        // new BookEntry() skips the cast, and its defaults go straight into the fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults go through realmSet$ instead of direct field assignment, so an overriding proxy
        // setter receives each of them; assigning the fields here would bypass any such override.
        realmSet$subdir("");
        realmSet$label("");
        realmSet$title("");
        realmSet$title_trim("");
        realmSet$author_picture("");
        realmSet$author_picture_search_dp("");
        realmSet$author_picture_trim("");
        realmSet$author_story("");
        realmSet$author_story_search_dp("");
        realmSet$author_story_trim("");
        realmSet$update("");
        realmSet$unit("");
        // The 0 and false values equal Java's field defaults, so on a plain instance these calls
        // leave the fields unchanged, yet an overriding setter still receives them.
        realmSet$free_vol(0);
        realmSet$discount("");
        realmSet$discount_order(0);
        realmSet$count_review(0);
        realmSet$rank_term(0);
        realmSet$is_package(false);
        realmSet$vol_sum(0);
    }

    /**
     * Each getter returns its realmGet$ result unchanged; on a freshly built instance
     * getAuthor_picture() yields "" and getCount_review() yields 0.
     */
    public String getAuthor_picture() {
        return realmGet$author_picture();
    }

    public String getAuthor_picture_search_dp() {
        return realmGet$author_picture_search_dp();
    }

    public String getAuthor_picture_trim() {
        return realmGet$author_picture_trim();
    }

    public String getAuthor_story() {
        return realmGet$author_story();
    }

    public String getAuthor_story_search_dp() {
        return realmGet$author_story_search_dp();
    }

    public String getAuthor_story_trim() {
        return realmGet$author_story_trim();
    }

    public int getCount_review() {
        return realmGet$count_review();
    }

    public String getDiscount() {
        return realmGet$discount();
    }

    public int getDiscount_order() {
        return realmGet$discount_order();
    }

    public int getFree_vol() {
        return realmGet$free_vol();
    }

    public String getLabel() {
        return realmGet$label();
    }

    public int getRank_term() {
        return realmGet$rank_term();
    }

    public String getSubdir() {
        return realmGet$subdir();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getTitle_trim() {
        return realmGet$title_trim();
    }

    public String getUnit() {
        return realmGet$unit();
    }

    public String getUpdate() {
        return realmGet$update();
    }

    public int getVol_sum() {
        return realmGet$vol_sum();
    }

    /**
     * Reads the flag written by setIs_package; it returns false until that setter is called with
     * true.
     */
    public boolean is_package() {
        return realmGet$is_package();
    }

    /**
     * Each setter forwards its argument to realmSet$ without checks, so setAuthor_picture(null)
     * makes getAuthor_picture() return null even though the constructor default was "".
     */
    public void setAuthor_picture(String author_picture) {
        realmSet$author_picture(author_picture);
    }

    public void setAuthor_picture_search_dp(String author_picture_search_dp) {
        realmSet$author_picture_search_dp(author_picture_search_dp);
    }

    public void setAuthor_picture_trim(String author_picture_trim) {
        realmSet$author_picture_trim(author_picture_trim);
    }

    public void setAuthor_story(String author_story) {
        realmSet$author_story(author_story);
    }

    public void setAuthor_story_search_dp(String author_story_search_dp) {
        realmSet$author_story_search_dp(author_story_search_dp);
    }

    public void setAuthor_story_trim(String author_story_trim) {
        realmSet$author_story_trim(author_story_trim);
    }

    public void setCount_review(int count_review) {
        realmSet$count_review(count_review);
    }

    public void setDiscount(String discount) {
        realmSet$discount(discount);
    }

    public void setDiscount_order(int discount_order) {
        realmSet$discount_order(discount_order);
    }

    /**
     * The int setters take a primitive int, so unlike the String setters they can never store
     * null.
     */
    public void setFree_vol(int free_vol) {
        realmSet$free_vol(free_vol);
    }

    public void setIs_package(boolean is_package) {
        realmSet$is_package(is_package);
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    public void setRank_term(int rank_term) {
        realmSet$rank_term(rank_term);
    }

    public void setSubdir(String subdir) {
        realmSet$subdir(subdir);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setTitle_trim(String title_trim) {
        realmSet$title_trim(title_trim);
    }

    public void setUnit(String unit) {
        realmSet$unit(unit);
    }

    public void setUpdate(String update) {
        realmSet$update(update);
    }

    public void setVol_sum(int vol_sum) {
        realmSet$vol_sum(vol_sum);
    }

    // Realm field accessors
    @Override
    public String realmGet$author_picture() {
        // The base realmGet$ methods return the field as stored, so on an instance that is not a
        // proxy these private fields are the only storage behind every public getter.
        return author_picture;
    }

    @Override
    public String realmGet$author_picture_search_dp() {
        return author_picture_search_dp;
    }

    @Override
    public String realmGet$author_picture_trim() {
        return author_picture_trim;
    }

    @Override
    public String realmGet$author_story() {
        return author_story;
    }

    @Override
    public String realmGet$author_story_search_dp() {
        return author_story_search_dp;
    }

    @Override
    public String realmGet$author_story_trim() {
        return author_story_trim;
    }

    @Override
    public int realmGet$count_review() {
        return count_review;
    }

    @Override
    public String realmGet$discount() {
        return discount;
    }

    @Override
    public int realmGet$discount_order() {
        return discount_order;
    }

    @Override
    public int realmGet$free_vol() {
        return free_vol;
    }

    @Override
    public boolean realmGet$is_package() {
        return is_package;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public int realmGet$rank_term() {
        return rank_term;
    }

    @Override
    public String realmGet$subdir() {
        return subdir;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$title_trim() {
        return title_trim;
    }

    @Override
    public String realmGet$unit() {
        return unit;
    }

    @Override
    public String realmGet$update() {
        return update;
    }

    @Override
    public int realmGet$vol_sum() {
        return vol_sum;
    }

    @Override
    public void realmSet$author_picture(String author_picture) {
        // The base realmSet$ methods assign the argument as passed; a later call replaces the
        // earlier value, so the last write wins.
        this.author_picture = author_picture;
    }

    @Override
    public void realmSet$author_picture_search_dp(String author_picture_search_dp) {
        this.author_picture_search_dp = author_picture_search_dp;
    }

    @Override
    public void realmSet$author_picture_trim(String author_picture_trim) {
        this.author_picture_trim = author_picture_trim;
    }

    @Override
    public void realmSet$author_story(String author_story) {
        this.author_story = author_story;
    }

    @Override
    public void realmSet$author_story_search_dp(String author_story_search_dp) {
        this.author_story_search_dp = author_story_search_dp;
    }

    @Override
    public void realmSet$author_story_trim(String author_story_trim) {
        this.author_story_trim = author_story_trim;
    }

    @Override
    public void realmSet$count_review(int count_review) {
        this.count_review = count_review;
    }

    @Override
    public void realmSet$discount(String discount) {
        this.discount = discount;
    }

    @Override
    public void realmSet$discount_order(int discount_order) {
        this.discount_order = discount_order;
    }

    @Override
    public void realmSet$free_vol(int free_vol) {
        this.free_vol = free_vol;
    }

    @Override
    public void realmSet$is_package(boolean is_package) {
        this.is_package = is_package;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$rank_term(int rank_term) {
        this.rank_term = rank_term;
    }

    @Override
    public void realmSet$subdir(String subdir) {
        this.subdir = subdir;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$title_trim(String title_trim) {
        this.title_trim = title_trim;
    }

    @Override
    public void realmSet$unit(String unit) {
        this.unit = unit;
    }

    @Override
    public void realmSet$update(String update) {
        this.update = update;
    }

    @Override
    public void realmSet$vol_sum(int vol_sum) {
        // Like the other int fields, vol_sum keeps whatever value is assigned, bounded only by the
        // range of int.
        this.vol_sum = vol_sum;
    }

}
