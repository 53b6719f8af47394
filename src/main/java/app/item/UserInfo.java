/*
 * Plain holder for a user's did, name and regdate strings, each defaulting to the empty string and
 * visible within the package.
 */
package app.item;

public class UserInfo {
    String did = "";
    String name = "";
    String regdate = "";
    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
}
