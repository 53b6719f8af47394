/*
 * Carries six profile strings between screens by writing them into a Parcel and reading them back
 * through CREATOR in the same order. Plain getters and setters fill the fields and read them back.
 */
package sns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile from a Naver or Facebook login, handed from step one to step two of sign-up in the
 * "sns_data" extra. Fields default to "".
 */
public class SnsData implements Parcelable {
    String type = "";
    String id = "";
    String email = "";
    String name = "";
    String age = "";
    String gender = "";

    public SnsData() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (type, id, email, name, age, gender). Adding
     * or moving a field needs the same change in both places, or values shift into the wrong
     * fields.
     */
    protected SnsData(Parcel in) {
        // If a setter stored null, readString gives null back, so the "" defaults do not survive
        // parcelling.
        type = in.readString();
        id = in.readString();
        email = in.readString();
        name = in.readString();
        age = in.readString();
        gender = in.readString();
    }

    public static final Creator<SnsData> CREATOR = new Creator<SnsData>() {
        @Override
        public SnsData createFromParcel(Parcel in) {
            return new SnsData(in);
        }

        @Override
        public SnsData[] newArray(int size) {
            return new SnsData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(age);
        dest.writeString(gender);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
