/*
 * Mutable holder for an item's id, image and color strings, read and replaced through plain
 * getters and setters.
 */
package app.model;

public class ItemData {
    /**
     * Fields start as empty strings, so getters return non-null unless a setter stores null.
     */
    private String id = "";
    private String image = "";
    private String color = "";

    public ItemData() {

    }

    ///////// Getters ////////////

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    ///////// Setters ////////////

    public void setColor(String pColor) {
        color = pColor;
    }

    public void setId(String pId) {
        id = pId;
    }

    public void setImage(String pImage) {
        image = pImage;
    }
}
