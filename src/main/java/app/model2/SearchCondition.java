/*
 * Realm-persisted search setting holding a key, a keyword, a sort type and an order; the
 * constructor starts it with empty key and keyword, sort type "title" and order 0.
 */
package app.model2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SearchCondition extends RealmObject {

    public SearchCondition() {
        setKey("");
        setKeyword("");

        setSortType("title");
        setOrder(0);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public String getSortType() {
        return SortType;
    }

    public void setSortType(String sortType) {
        SortType = sortType;
    }

    /**
     * The key is the Realm primary key, so Realm keeps one stored condition per key value.
     */
    @PrimaryKey
    private String key;

    private String Keyword;

    private int Order;
    private String SortType;
}
