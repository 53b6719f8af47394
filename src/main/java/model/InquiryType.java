/*
 * A plain holder for one category's id and title; both start as empty strings and are
 * package-private, so code in the same package can set them directly.
 */
package model;

/**
 * One inquiry category (IF592 "cid" and "title").
 */
public class InquiryType {
    String cid = "";
    String title = "";

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
