/*
 * Product list card holding a product type code, a title and a color string for the area above the
 * title.
 */
package app.home.card2;

public class ProductListCard extends BaseCard {
  /**
   * 상품 타입
   */
  private int prodType = 0;
  /**
   * 타이틀
   */
  private String title = "";
  /**
   * 타이틀 상단 색상
   */
  private String cardTopColor = "#f3f6fb";

  public String getCardTopColor() {
    return cardTopColor;
  }

  public int getProdType() {
    return prodType;
  }

  public String getTitle() {
    return title;
  }

  public void setCardTopColor(String cardTopColor) {
    this.cardTopColor = cardTopColor;
  }

  public void setProdType(int prodType) {
    this.prodType = prodType;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
