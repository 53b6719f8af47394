/*
 * Plain holder for one permission row: a title, a description and an icon resource id, all set
 * through setters after the empty constructor.
 */
package app.item;

/**
 * One row of the permissions dialog.
 */
public class PermissionItem {
    private String title;
    private String desc;
    /**
     * Icon resource id; 0 until it is set.
     */
    private int iconImg;

    public PermissionItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIconImg() {
        return iconImg;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }
}
