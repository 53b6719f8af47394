// Stands in for the accessor interface Realm's annotation processor generates for app.model2.BookItem.
package io.realm;

public interface app_model2_BookItemRealmProxyInterface {
    String realmGet$author_picture();
    String realmGet$author_picture_search_dp();
    String realmGet$author_picture_trim();
    String realmGet$author_story();
    String realmGet$author_story_search_dp();
    String realmGet$author_story_trim();
    int realmGet$count_review();
    String realmGet$discount();
    int realmGet$discount_order();
    int realmGet$free_vol();
    boolean realmGet$is_package();
    String realmGet$label();
    int realmGet$rank_term();
    String realmGet$subdir();
    String realmGet$title();
    String realmGet$title_trim();
    String realmGet$unit();
    String realmGet$update();
    int realmGet$vol_sum();
    void realmSet$author_picture(String author_picture);
    void realmSet$author_picture_search_dp(String author_picture_search_dp);
    void realmSet$author_picture_trim(String author_picture_trim);
    void realmSet$author_story(String author_story);
    void realmSet$author_story_search_dp(String author_story_search_dp);
    void realmSet$author_story_trim(String author_story_trim);
    void realmSet$count_review(int count_review);
    void realmSet$discount(String discount);
    void realmSet$discount_order(int discount_order);
    void realmSet$free_vol(int free_vol);
    void realmSet$is_package(boolean is_package);
    void realmSet$label(String label);
    void realmSet$rank_term(int rank_term);
    void realmSet$subdir(String subdir);
    void realmSet$title(String title);
    void realmSet$title_trim(String title_trim);
    void realmSet$unit(String unit);
    void realmSet$update(String update);
    void realmSet$vol_sum(int vol_sum);
}
