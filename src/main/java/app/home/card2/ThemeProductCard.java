/*
 * Extends the product list card with theme text, a label, a more flag and a list of product
 * strings.
 */
package app.home.card2;

import java.util.ArrayList;

public class ThemeProductCard extends ProductListCard {
  /**
   * 보조 타이틀
   */
  private String title2 = "";
  /**
   * 서브 제목
   */
  private String subTitle = "";
  /**
   * 라벨명
   */
  private String label = "";
  /**
   * 라벨링 더보기 유무
   */
  private boolean more = false;
  /**
   * 라벨 타입
   */
  private String type = "";
  /**
   * 라벨id 고유값
   */
  private String id = "";

  /**
   * Stays null until setProdList is called, so getProdList can return null.
   */
  private ArrayList<String> prodList = null;

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public ArrayList<String> getProdList() {
    return prodList;
  }

  public String getSubTitle() {
    return subTitle;
  }

  /**
   * getTitle and setTitle are overridden to use title2, so the title field in ProductListCard
   * stays empty when this class's accessors are used.
   */
  @Override
  public String getTitle() {
    return title2;
  }

  /**
   * This type string is separate from the cardType layout code kept in BaseCard.
   */
  public String getTyep() {
    return type;
  }

  public boolean isMore() {
    return more;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsMore(boolean isMore) {
    this.more = isMore;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setProdList(ArrayList<String> prodList) {
    this.prodList = prodList;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  @Override
  public void setTitle(String title) {
    this.title2 = title;
  }

  public void setTyep(String type) {
    this.type = type;
  }
}
