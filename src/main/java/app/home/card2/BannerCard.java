/*
 * Holds one banner's display values as strings, each starting empty rather than null, and inherits
 * its layout code from BaseCard. The accessor pair getBg_color and setBg_color reads and writes
 * the bgColor field. No value is checked or parsed here.
 */
package app.home.card2;

public class BannerCard extends BaseCard {
  /**
   * 배너 타입
   */
  private String type = "";
  /**
   * 배너 타이틀
   */
  private String title = "";
  /**
   * 배너 배경색
   */
  private String bgColor = "";
  /**
   * 배너 이미지
   */
  private String image = "";
  /**
   * 배너 id
   */
  private String id = "";

  public String getBg_color() {
    return bgColor;
  }

  public String getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public void setBg_color(String bg_color) {
    this.bgColor = bg_color;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }
}
