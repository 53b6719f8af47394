/*
 * Base for the home screen card models, storing only a layout code chosen from the CARD_TYPE
 * constants 0 to 4.
 */
package app.home.card2;

public abstract class BaseCard {
  /**
   * 기본 프로덕트 카드
   */
  public final static int CARD_TYPE_PROD_LIST = 2;
  /**
   * 메인배너
   */
  public final static int CARD_TYPE_MAIN_BANNER = 0;
  /**
   * 텍스트 배너
   */
  public final static int CARD_TYPE_TEXT_BANNER = 1;
  /**
   * 추천 컨텐츠 배너
   */
  public final static int CARD_TYPE_THEME_BANNER = 3;
  public final static int CARD_TYPE_THEME_PROD_LIST = 4;
  /**
   * Defaults to CARD_TYPE_PROD_LIST (2); setCardType accepts any int without checking it against
   * the constants.
   */
  private int cardType = CARD_TYPE_PROD_LIST;

  public int getCardType() {
    return cardType;
  }

  public void setCardType(int card_type) {
    this.cardType = card_type;
  }
}
