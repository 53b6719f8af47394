/*
 * Holds one user's sign-in state and profile and converts it to and from a JSONObject. toJSON and
 * fromJSON use the same keys, including "age" for userAge and "is_pwd_change" for
 * showingPwdChange, so a saved object can be read back. Some getters turn a null string into "",
 * and getUserId, getUserId_dp, isChangeUser and isFacebookEmailAccount choose between fields based
 * on loginType.
 */
package app.item;

import appinfo.JsonConvertible;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVO extends JsonConvertible {
    private boolean login, saveId, showingPwdChange;
    /**
     * reqLoginType is neither written by toJSON nor read by fromJSON, so it only lives in memory.
     */
    private String userId, gender, loginType, snsUserId, snsid, userPassword  , reqLoginType, email, name, userName;
    private int userAge;

    /**
     * Leaves every string except userId and gender as null until it is set, cleared or loaded.
     * That is why several getters guard against null.
     */
    public UserVO() {
        super();
        saveId = true;
        userId = "";
        gender = "";
        userAge = -1;
    }

    /**
     * Unlike the constructor, sets every string to "" and login to false, so no field is null
     * afterwards.
     */
    public void clearUserVO() {
        login = false;
        saveId = true;
        userId = "";
        userPassword = "";
        gender = "";
        userAge = -1;
        reqLoginType = "";
        loginType = "";
        snsUserId = "";
        snsid = "";
        email = "";
        name = "";
        userName = "";
        showingPwdChange = false;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        login = jsonObj.optBoolean("login");
        saveId = jsonObj.optBoolean("saveId");
        userId = jsonObj.optString("userId");
        userPassword = jsonObj.optString("userPassword");
        userAge = jsonObj.optInt("age");
        gender = jsonObj.optString("gender");
        loginType = jsonObj.optString("loginType");
        snsUserId = jsonObj.optString("snsUserId");
        snsid = jsonObj.optString("snsid");
        name = jsonObj.optString("name");
        email = jsonObj.optString("email");
        userName = jsonObj.optString("userName");
        showingPwdChange = jsonObj.optBoolean("is_pwd_change");
    }

    public String getEmail() {
        // Stores the "" back into the field, so later direct reads of email also see "".
        // getLoginType and getSnsid do the same.
        if (this.email == null) this.email = "";
        return email;
    }

    public String getLoginType() {
        if (this.loginType == null) this.loginType = "";
        return loginType;
    }

    public String getName() {
        return name;
    }

    public String getReqLoginType() {
        return reqLoginType == null ? "" : reqLoginType;
    }

    public String getSnsid() {
        if (this.snsid == null) this.snsid = "";
        return snsid;
    }

    public int getUserAge() {
        return userAge;
    }

    public String getUserGender() {
        return gender;
    }

    /**
     * Returns "" when logged out. Otherwise loginType "", "M" or "E" selects userId and any other
     * type selects snsUserId, with null mapped to "".
     */
    public String getUserId() {
        if (!isLogin()) return "";
        if (this.loginType.equals("") || this.loginType.equals("M") || this.loginType.equals("E")) {
            if (this.userId == null)
                return "";
            return this.userId;
        }

        if (this.snsUserId == null)
            return "";
        return this.snsUserId;
    }

    public String getUserId_dp() {
        if (this.userId == null) return "";
        // For loginType "E" the displayed id is the email. A null userId yields "" even when email
        // is set.
        return this.loginType == null || !this.loginType.equals("E") ? this.userId : this.email;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPassword() {
        if (this.userPassword == null) this.userPassword = "";
        return userPassword;
    }

    public String get_snsUserId() {
        return snsUserId;
    }

    /**
     * Returns true when a non-empty current loginType differs from newLoginType. It also returns
     * true when the stored id differs from newUserId: email for types "N" and "F", userId
     * otherwise. Empty stored values never count as a change. Example: loginType "M", userId "a",
     * call ("b","M"): the types match, userId "a" is non-empty and differs from "b", so the result
     * is true.
     */
    public boolean isChangeUser(String newUserId, String newLoginType) {
        if ((!getLoginType().equals("") && !newLoginType.equals(getLoginType())) || ((getLoginType().equals("N") || getLoginType().equals("F")) ? (!getEmail().equals("") && !getEmail().equals(newUserId)) : !this.userId.equals("") && !this.userId.equals(newUserId))) {
            return true;
        }
        return false;
    }

    public boolean isFacebookEmailAccount() {
        boolean returnVal;

        // Since reqLoginType must be "", "M" or "E", it always differs from "F". Example:
        // loginType "F", reqLoginType null (read as ""), snsid "" gives true.
        if (!getLoginType().equals(getReqLoginType()) && "F".equals(getLoginType()) && ("".equals(getReqLoginType()) || "M".equals(getReqLoginType()) || "E".equals(getReqLoginType())) && "".equals(getSnsid())) {
            returnVal = true;
        } else {
            returnVal = false;
        }

        DebugLog.debug("UserVO", "isFacebookEmailAccount() :: return - " + returnVal);
        return returnVal;
    }

    public boolean isLogin() {
        return this.login;
    }

    public boolean isSaveId() {
        return this.saveId;
    }

    public boolean isShowingPwdChange() {
        return this.showingPwdChange;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReqLoginType(String reqLoginType) {
        this.reqLoginType = reqLoginType;
    }

    public void setSaveId(boolean saveId) {
        this.saveId = saveId;
    }

    public void setShowingPwdChangePopup(boolean yesno) {
        this.showingPwdChange = yesno;
    }

    public void setSnsid(String snsid) {
        this.snsid = snsid;
    }

    public void setUserAge(int age) {
        this.userAge = age;
    }

    public void setUserGender(String gender) {
        this.gender = gender;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void set_snsUserId(String snsUserId) {
        this.snsUserId = snsUserId;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObj = new JSONObject();
        // A JSONException from put is caught and printed, so the object returned may hold only the
        // keys added before the failure.
        try {
            jsonObj.put("login", this.login);
            jsonObj.put("saveId", this.saveId);
            jsonObj.put("userId", this.userId);
            jsonObj.put("userPassword", this.userPassword);
            jsonObj.put("age", this.userAge);
            jsonObj.put("gender", this.gender);
            jsonObj.put("loginType", this.loginType);
            jsonObj.put("snsUserId", this.snsUserId);
            jsonObj.put("snsid", this.snsid);
            jsonObj.put("name", this.name);
            jsonObj.put("email", this.email);
            jsonObj.put("userName", this.userName);
            jsonObj.put("is_pwd_change", this.showingPwdChange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
