/*
 * Plain holder for a label card's id, label, type and title strings, all starting empty, plus a
 * layout code from BaseCard. The setters store whatever they receive, null included.
 */
package app.home.card2;

public class LabelCard extends BaseCard {
  /**
   * 라벨 id
   */
  private String id = "";
  /**
   * 라벨명
   */
  private String label = "";
  /**
   * 라벨 타입
   */
  private String type = "";
  /**
   * 타이틀
   */
  private String title = "";

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }
}
