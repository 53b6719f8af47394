/*
 * Searches the BookRecord catalog by keyword and keeps an ordered list of saved search conditions.
 * The two search methods share one OR query over title and author columns written by
 * ProductRepository's sync. The other methods read or change SearchCondition rows by key, and each
 * change runs in its own async transaction whose optional callbacks fire after commit or failure.
 * The Order field gives the saved list its sequence, which addSearchKeyword and moveSearchKeyword
 * renumber.
 */
package app.store;

import com.ixvotor.android.harlequin.customui.tab.common.TabMenuItem;

import app.model2.BookRecord;
import app.model2.SearchCondition;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

public class SearchRepository extends BaseRepository {

    /**
     * 搜尋別結果筆數
     */
    public int getSerchCount(String keyword) {
        // keyword must be non-null. Upper-casing matches the upper-cased author fields written by
        // SycnProdList; titles are stored as given and matched ignoring case. A row matches when
        // any of the six fields contains the keyword.
        keyword = keyword.toUpperCase();//全部搜尋都要轉成大寫
        return getRealm()
                .where(BookRecord.class).contains("title_trim", keyword, Case.INSENSITIVE)//去空白搜尋
                .or().contains("title", keyword, Case.INSENSITIVE)
                .or().contains("author_picture_trim", keyword)//去空白搜尋
                .or().contains("author_picture_search_dp", keyword)
                .or().contains("author_story_trim", keyword)//去空白搜尋
                .or().contains("author_story_search_dp", keyword)
                .findAll().size();
    }

    /**
     * 搜尋別結果
     */
    public RealmResults getSerchProd(String keyword) {
        // Same query as getSerchCount, but it returns the live results instead of their size; a
        // null keyword throws before any query runs.
        keyword = keyword.toUpperCase();//全部搜尋都要轉成大寫
        return getRealm()
                .where(BookRecord.class).contains("title_trim", keyword, Case.INSENSITIVE)//去空白搜尋
                .or().contains("title", keyword, Case.INSENSITIVE)
                .or().contains("author_picture_trim", keyword)//去空白搜尋
                .or().contains("author_picture_search_dp", keyword)
                .or().contains("author_story_trim", keyword)//去空白搜尋
                .or().contains("author_story_search_dp", keyword)
                .findAll();
    }

    /**
     * Returns every SearchCondition whose key equals key exactly, or an empty result.
     */
    public RealmResults getSerchInfo(String key) {
        return getRealm()
                .where(SearchCondition.class).equalTo("key", key)
                .findAll();
    }

    public void addSearchKeyword(final TabMenuItem item, final String sortType, final Realm.Transaction.OnSuccess successCallback, final Realm.Transaction.OnError errorCallback) {
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTran) {
                // Rows are read in Order sequence, and each row from position item.getIndex()
                // onward gets order position + 1, making room for the new one at item.getIndex().
                // Example: with three rows and index 1, the rows at positions 1 and 2 get orders 2
                // and 3 and the new condition gets order 1.
                RealmResults sSearchConditions = realmTran
                        .where(SearchCondition.class)
                        .findAll().sort("Order");
                // An index at or beyond the row count leaves every existing row as it is.
                for (int i = item.getIndex(); i < sSearchConditions.size(); i++) {
                    ((SearchCondition) sSearchConditions.get(i)).setOrder(i + 1);
                }
                SearchCondition new_condition = new SearchCondition();
                new_condition.setKey(item.getKey());
                new_condition.setKeyword(item.getKeyword());
                new_condition.setSortType(sortType);
                new_condition.setOrder(item.getIndex());
                // The new object is unmanaged, so it has to be copied in to be saved.
                realmTran.copyToRealmOrUpdate(new_condition);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
    }

    public void updateSearchSort(final String key, final String sortType, final Realm.Transaction.OnSuccess successCallback, final Realm.Transaction.OnError errorCallback) {
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTran) {
                // Only the first row with this key changes; with no match nothing is written, but
                // successCallback still runs.
                SearchCondition sc = realmTran
                        .where(SearchCondition.class)
                        .equalTo("key", key).findFirst();
                if (sc != null) {
                    sc.setSortType(sortType);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
    }

    public void delSearchKeyword(final String key, final Realm.Transaction.OnSuccess successCallback, final Realm.Transaction.OnError errorCallback) {
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTran) {
                // Deletes every row with this key, so duplicates go together; no match is not an
                // error.
                realmTran.where(SearchCondition.class)
                        .equalTo("key", key)
                        .findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
    }

    public void deleteAll(final Realm.Transaction.OnSuccess successCallback, final Realm.Transaction.OnError errorCallback) {
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTran) {
                // Clears every saved condition in one step; BookRecord data is untouched.
                realmTran.delete(SearchCondition.class);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
    }

    public void moveSearchKeyword(final String key, final String keyword, final Realm.Transaction.OnSuccess successCallback, final Realm.Transaction.OnError errorCallback) {
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTran) {
                // Moves the keyed row to the front: rows from position 1 onward, in Order
                // sequence, get orders 2, 3 and so on, and then the keyed row is set to 1.
                // Example: with four rows, positions 1 to 3 get orders 2 to 4 and the row at
                // position 0 keeps its order.
                RealmResults sSearchConditions = realmTran
                        .where(SearchCondition.class)
                        .findAll().sort("Order");
                for (int i = 1; i < sSearchConditions.size(); i++) {
                    ((SearchCondition) sSearchConditions.get(i)).setOrder(i + 1);
                }

                SearchCondition sc = realmTran
                        .where(SearchCondition.class)
                        .equalTo("key", key)
                        .findFirst();
                // An unknown key leaves the renumbered rows in place and still reports success.
                if (sc != null) {
                    sc.setOrder(1);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
    }
}
