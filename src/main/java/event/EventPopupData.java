/*
 * Carries an event popup between components as a Parcelable. writeToParcel writes the ten fields,
 * and the Parcel constructor, used by CREATOR, reads them back in the same order. String fields
 * start empty, the flag starts false and the day count starts at 0 until set.
 */
package event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event popup sent at start-up (popup_info), passed to EventPopupActivity as extra EVENT_POP.
 * Type J = sign-up event; E/T/D/N/P choose where a tap goes.
 */
public class EventPopupData implements Parcelable {
    private String popup_id = "";
    private String id = "";
    private String type = "";
    private String title = "";
    private String image_url = "";
    private String start_dt = "";
    private String end_dt = "";
    private String exp_day = "";
    private boolean no_more_read = false;
    private int no_more_read_day = 0;

    public EventPopupData() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; adding or moving a field in only one of the
     * two shifts every later value.
     */
    protected EventPopupData(Parcel in) {
        popup_id = in.readString();
        id = in.readString();
        type = in.readString();
        title = in.readString();
        image_url = in.readString();
        start_dt = in.readString();
        end_dt = in.readString();
        exp_day = in.readString();
        // The flag travels as an int written as 1 for true and 0 for false, so any non-zero value
        // reads as true.
        no_more_read = in.readInt() != 0;
        no_more_read_day = in.readInt();
    }

    public static final Creator<EventPopupData> CREATOR = new Creator<EventPopupData>() {
        @Override
        public EventPopupData createFromParcel(Parcel in) {
            return new EventPopupData(in);
        }

        @Override
        public EventPopupData[] newArray(int size) {
            // Used when unparcelling arrays; the entries start null.
            return new EventPopupData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(popup_id);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(image_url);
        dest.writeString(start_dt);
        dest.writeString(end_dt);
        dest.writeString(exp_day);
        dest.writeInt(no_more_read ? 1 : 0);
        dest.writeInt(no_more_read_day);
    }

    public String getPopup_id() {
        return popup_id;
    }

    public void setPopup_id(String popup_id) {
        this.popup_id = popup_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getStart_dt() {
        return start_dt;
    }

    public void setStart_dt(String start_dt) {
        this.start_dt = start_dt;
    }

    public String getEnd_dt() {
        return end_dt;
    }

    public void setEnd_dt(String end_dt) {
        this.end_dt = end_dt;
    }

    public void setExp_day(String exp_day) {
        this.exp_day = exp_day;
    }

    public boolean isNo_more_read() {
        return no_more_read;
    }

    public void setNo_more_read(boolean no_more_read) {
        this.no_more_read = no_more_read;
    }

    public int getNo_more_read_day() {
        return no_more_read_day;
    }

    public void setNo_more_read_day(int no_more_read_day) {
        this.no_more_read_day = no_more_read_day;
    }
}
