/*
 * Turns one JSON object describing a book volume into a mutable record. Scalar keys go into string
 * and int fields. The optional "buy_one" and "buy_all" objects become BuyOne and BuyAll, each
 * holding a title and a list of buttons built from its "buttons" array. Parsing happens only in
 * the constructors, top down, and each nested level defaults missing keys to "" or 0. After
 * construction the getters and setters just read and replace fields, and callers find a purchase
 * option by passing a type string to getButton on either section.
 */
package app.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookVolume {
    private String subdir = "";
    private String title = "";
    /**
     * The -1 only lasts until the constructor runs: optInt yields 0 for a missing or non-numeric
     * "vol_no", so a parsed volume never keeps -1.
     */
    private int volNo = -1;
    private String volText = "";
    private String volTitle = "";
    private String unit = "";
    private String authorPicture = "";
    private String authorStory = "";
    private String timestamp = "";
    /**
     * Stays null when the JSON has no "buy_one" object, and buyAll likewise for "buy_all", so
     * callers of getBuyOne and getBuyAll must check for null.
     */
    private BuyOne buyOne = null;
    private BuyAll buyAll = null;

    /**
     * Every scalar key is read with an opt method, so absent keys give "" or 0 instead of
     * throwing; jo itself must be non-null or the first optString call throws
     * NullPointerException.
     */
    public BookVolume(JSONObject jo) {
        subdir = jo.optString("subdir");
        title = jo.optString("title");
        volNo = jo.optInt("vol_no");
        volText = jo.optString("vol_text");
        volTitle = jo.optString("vol_title");
        unit = jo.optString("unit");
        authorPicture = jo.optString("author_picture");
        authorStory = jo.optString("author_story");
        timestamp = jo.optString("timestamp");

        // Both sections are inner classes and are created through this instance; a "buy_one" or
        // "buy_all" value that is not a JSON object counts as absent.
        JSONObject tmp;
        tmp = jo.optJSONObject("buy_one");
        if(tmp != null) buyOne = new BuyOne(tmp);
        tmp = jo.optJSONObject("buy_all");
        if(tmp != null) buyAll = new BuyAll(tmp);
    }

    public String getAuthor_picture() {
        return authorPicture;
    }

    public String getAuthor_story() {
        return authorStory;
    }

    public BuyAll getBuyAll() {
        return buyAll;
    }

    public BuyOne getBuyOne() {
        return buyOne;
    }

    public String getSubdir() {
        return subdir;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public int getVol_no() {
        return volNo;
    }

    public String getVol_text() {
        return volText;
    }

    public String getVol_title() {
        return volTitle;
    }

    public void setAuthor_picture(String authorPicture) {
        this.authorPicture = authorPicture;
    }

    public void setAuthor_story(String authorStory) {
        this.authorStory = authorStory;
    }

    public void setBuyAll(BuyAll buyAll) {
        this.buyAll = buyAll;
    }

    public void setBuyOne(BuyOne buyOne) {
        this.buyOne = buyOne;
    }

    public void setSubdir(String subdir) {
        this.subdir = subdir;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVol_no(int volNo) {
        this.volNo = volNo;
    }

    public void setVol_text(String volText) {
        this.volText = volText;
    }

    public void setVol_title(String volTitle) {
        this.volTitle = volTitle;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its BookVolume and can only be
     * built through one.
     */
    public class BuyAll {
        private String title = "";
        private ArrayList<BuyAllButton> buttons = null;

        /**
         * A null jo leaves title "" and buttons null. Otherwise buttons is allocated before the
         * array is read, so a missing "buttons" key gives an empty list rather than null.
         */
        public BuyAll(JSONObject jo) {
            if(jo == null) return;
            title = jo.optString("title");
            buttons = new ArrayList<>();
            JSONArray jArr = jo.optJSONArray("buttons");
            if(jArr == null) return;
            // optJSONObject returns null for elements that are not objects, and BuyAllButton then
            // keeps its defaults, so the list has one entry per array element; for example [{...},
            // 5] yields two buttons, the second with type "".
            for(int i = 0; i < jArr.length(); i++) {
                buttons.add(new BuyAllButton(jArr.optJSONObject(i)));
            }
        }

        /**
         * Linear scan returning the first button whose type equals the argument, or null when none
         * matches; with duplicate types the earlier array entry wins.
         */
        public BuyAll.BuyAllButton getButton(String type) {
            for(int i = 0; i < buttons.size(); i++) {
                if(buttons.get(i).getType().equals(type)) return buttons.get(i);
            }
            return null;
        }

        public ArrayList<BuyAllButton> getButtonArrayList() {
            return buttons;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Replaces the list reference itself, so later changes to the passed list show through
         * getButtonArrayList and getButton.
         */
        public void setButtonArrayList(ArrayList<BuyAllButton> buttonArrayList) {
            buttons = buttonArrayList;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Prices are read with optInt, so a missing or non-numeric price becomes 0; discount is
         * kept as the raw string.
         */
        public class BuyAllButton {
            private String type = "";
            private String label = "";
            private int originPrice = 0;
            private int price = 0;
            private String discount = "";
            private String infoTerm = "";

            public BuyAllButton(JSONObject jo) {
                if(jo == null) return;
                type = jo.optString("type");
                label = jo.optString("label");
                originPrice = jo.optInt("origin_price");
                price = jo.optInt("price");
                discount = jo.optString("discount");
                infoTerm = jo.optString("info_term");
            }

            public String getDiscount() {
                return discount;
            }

            public String getInfo_term() {
                return infoTerm;
            }

            public String getLabel() {
                return label;
            }

            public int getOrigin_price() {
                return originPrice;
            }

            public int getPrice() {
                return price;
            }

            public String getType() {
                return type;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public void setInfo_term(String infoTerm) {
                this.infoTerm = infoTerm;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setOrigin_price(int originPrice) {
                this.originPrice = originPrice;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Built the same way as BuyAll, but its buttons carry a single price with no origin price or
     * discount.
     */
    public class BuyOne {
        private String title = "";
        private ArrayList<BuyOneButton> buttons = null;

        /**
         * Same rules as BuyAll: a null jo leaves buttons null, and a missing array leaves it
         * empty.
         */
        public BuyOne(JSONObject jo) {
            if(jo == null) return;
            title = jo.optString("title");
            buttons = new ArrayList<>();
            JSONArray jArr = jo.optJSONArray("buttons");
            if(jArr == null) return;
            for(int i = 0; i < jArr.length(); i++) {
                buttons.add(new BuyOneButton(jArr.optJSONObject(i)));
            }
        }

        public ArrayList<BuyOneButton> getButtonArrayList() {
            return buttons;
        }

        /**
         * Returns the first button with a matching type, or null if there is none.
         */
        public BuyOneButton getButton(String type) {
            for(int i = 0; i < buttons.size(); i++) {
                if(buttons.get(i).getType().equals(type)) return buttons.get(i);
            }
            return null;
        }

        public String getTitle() {
            return title;
        }

        public void setButtonArrayList(ArrayList<BuyOneButton> buttonArrayList) {
            buttons = buttonArrayList;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public class BuyOneButton {
            private String type = "";
            private String label = "";
            private int price = 0;
            private String infoTerm = "";

            public BuyOneButton(JSONObject jo) {
                if(jo == null) return;
                type = jo.optString("type");
                label = jo.optString("label");
                price = jo.optInt("price");
                infoTerm = jo.optString("info_term");
            }

            public String getInfo_term() {
                return infoTerm;
            }

            public String getLabel() {
                return label;
            }

            public int getPrice() {
                return price;
            }

            public String getType() {
                return type;
            }

            public void setInfo_term(String infoTerm) {
                this.infoTerm = infoTerm;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
