/*
 * Replaces the local catalog with a server JSON list and answers lookups against it. SycnProdList
 * clears the three book tables and, in one async transaction, sorts each element into BookEntry,
 * BookItem or BookRecord, deriving search and sort columns as it goes. On commit it stores a sync
 * date through SharedPreferenceManager and asks the main activity to refresh. The read methods
 * look up BookRecord by subdir on the shared Realm, and updateReviewCnt writes one record's review
 * count back asynchronously.
 */
package app.store;

import com.ixvotor.android.harlequin.HQApplication;

import app.model2.BookEntry;
import app.model2.BookItem;
import app.model2.BookRecord;
import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONArray;

public class ProductRepository extends BaseRepository {

    /**
     * 同步書單資料
     */
    public void SycnProdList(JSONArray jsonArray, Realm.Transaction.OnSuccess successCallback, Realm.Transaction.OnError errorCallback) {
        // The deletes and every insert run in one transaction, so either the whole new list
        // replaces the old one or, if any element throws, nothing changes and errorCallback gets
        // the error. successCallback and errorCallback are called without null checks, so both
        // must be non-null.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTran) {
                // All three tables are cleared first, so a row missing from the new list
                // disappears even though insertOrUpdate alone would keep it.
                realmTran.delete(BookRecord.class);
                realmTran.delete(BookItem.class);
                realmTran.delete(BookEntry.class);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and the
                    // chained calls would then throw and cancel the sync. Missing string keys read
                    // as "" and missing numbers as 0.
                    String tempUpdate = jsonArray.optJSONObject(i).optString("update");
                    // Each element goes to exactly one table: is_adult rows to BookEntry,
                    // otherwise rows whose update string AppUtils.isAfterDay accepts to BookItem,
                    // and the rest to BookRecord. Only BookRecord gets the space-free _trim
                    // columns that SearchRepository matches against.
                    if (jsonArray.optJSONObject(i).optBoolean("is_adult")) {
                        BookEntry entry = new BookEntry();
                        entry.setSubdir(jsonArray.optJSONObject(i).optString("subdir"));
                        entry.setIs_package(jsonArray.optJSONObject(i).optBoolean("is_package"));
                        entry.setLabel(jsonArray.optJSONObject(i).optString("label"));
                        entry.setTitle(jsonArray.optJSONObject(i).optString("title"));
                        //作者圖像
                        String tempAPicture = jsonArray.optJSONObject(i).optString("author_picture").toUpperCase();
                        // The display value is everything before the first "(", and the search
                        // value keeps the whole upper-cased text: "AB (CD)" stores "AB " and "AB
                        // (CD)". Without a "(" both hold the same text.
                        int indexOfP = tempAPicture.indexOf("(");
                        entry.setAuthor_picture((indexOfP == -1) ? tempAPicture : tempAPicture.substring(0, indexOfP));
                        entry.setAuthor_picture_search_dp(tempAPicture);
                        //故事
                        String tempStory = jsonArray.optJSONObject(i).optString("author_story").toUpperCase();
                        int indexOfS = tempStory.indexOf("(");
                        entry.setAuthor_story((indexOfS == -1) ? tempStory : tempStory.substring(0, indexOfS));
                        entry.setAuthor_story_search_dp(tempStory);

                        entry.setUpdate(tempUpdate);
                        entry.setUnit(jsonArray.optJSONObject(i).optString("unit"));
                        entry.setFree_vol(jsonArray.optJSONObject(i).optInt("free_vol"));
                        //折扣類型
                        entry.setDiscount(jsonArray.optJSONObject(i).optString("discount"));
                        int disValue;
                        // The discount is a number followed by one type character, turned into
                        // discount_order for sorting: "30%" gives 30 * 10000 = 300000, while 50
                        // followed by any other character gives 50, so a percent discount outranks
                        // any other discount below 10000. Empty means no discount and gives 0.
                        if (entry.getDiscount().equals("")) {
                            //折扣
                            entry.setDiscount_order(0);
                        } else {
                            // A prefix that is not an integer, including the empty prefix of a
                            // one-character discount, makes parseInt throw NumberFormatException,
                            // which cancels the whole transaction.
                            disValue = Integer.parseInt(entry.getDiscount().substring(0, entry.getDiscount().length() - 1));
                            String disType = entry.getDiscount().substring(entry.getDiscount().length() - 1, entry.getDiscount().length());
                            if (disType.equals("%")) {
                                entry.setDiscount_order(disValue * 10000);
                            } else {
                                entry.setDiscount_order(disValue);
                            }
                        }
                        entry.setCount_review(jsonArray.optJSONObject(i).optInt("count_review"));
                        entry.setRank_term(jsonArray.optJSONObject(i).optInt("rank_term"));
                        entry.setVol_sum(jsonArray.optJSONObject(i).optInt("vol_sum"));
                        realmTran.insertOrUpdate(entry);
                    } else if (AppUtils.isAfterDay(tempUpdate)) {
                        BookItem item = new BookItem();
                        item.setSubdir(jsonArray.optJSONObject(i).optString("subdir"));
                        item.setIs_package(jsonArray.optJSONObject(i).optBoolean("is_package"));
                        item.setLabel(jsonArray.optJSONObject(i).optString("label"));
                        item.setTitle(jsonArray.optJSONObject(i).optString("title"));
                        //作者圖像
                        String tempAPicture = jsonArray.optJSONObject(i).optString("author_picture").toUpperCase();
                        int indexOfP = tempAPicture.indexOf("(");
                        item.setAuthor_picture((indexOfP == -1) ? tempAPicture : tempAPicture.substring(0, indexOfP));
                        item.setAuthor_picture_search_dp(tempAPicture);
                        //故事
                        String tempStory = jsonArray.optJSONObject(i).optString("author_story").toUpperCase();
                        int indexOfS = tempStory.indexOf("(");
                        item.setAuthor_story((indexOfS == -1) ? tempStory : tempStory.substring(0, indexOfS));
                        item.setAuthor_story_search_dp(tempStory);

                        item.setUpdate(tempUpdate);
                        item.setUnit(jsonArray.optJSONObject(i).optString("unit"));
                        item.setFree_vol(jsonArray.optJSONObject(i).optInt("free_vol"));
                        //折扣類型
                        item.setDiscount(jsonArray.optJSONObject(i).optString("discount"));
                        int disValue;
                        if (item.getDiscount().equals("")) {
                            //折扣
                            item.setDiscount_order(0);
                        } else {
                            disValue = Integer.parseInt(item.getDiscount().substring(0, item.getDiscount().length() - 1));
                            String disType = item.getDiscount().substring(item.getDiscount().length() - 1, item.getDiscount().length());
                            if (disType.equals("%")) {
                                item.setDiscount_order(disValue * 10000);
                            } else {
                                item.setDiscount_order(disValue);
                            }
                        }
                        item.setCount_review(jsonArray.optJSONObject(i).optInt("count_review"));
                        item.setRank_term(jsonArray.optJSONObject(i).optInt("rank_term"));
                        item.setVol_sum(jsonArray.optJSONObject(i).optInt("vol_sum"));
                        realmTran.insertOrUpdate(item);
                    } else {
                        // BookRecord is the table the count, sort and review methods below read,
                        // and the only one carrying _trim copies.
                        BookRecord record = new BookRecord();
                        record.setSubdir(jsonArray.optJSONObject(i).optString("subdir"));
                        record.setIs_package(jsonArray.optJSONObject(i).optBoolean("is_package"));
                        record.setLabel(jsonArray.optJSONObject(i).optString("label"));
                        record.setTitle(jsonArray.optJSONObject(i).optString("title"));
                        //書名去空白
                        record.setTitle_trim(record.getTitle().replaceAll(" ", ""));
                        //作者圖像
                        String tempAPicture = jsonArray.optJSONObject(i).optString("author_picture").toUpperCase();
                        int indexOfP = tempAPicture.indexOf("(");
                        record.setAuthor_picture((indexOfP == -1) ? tempAPicture : tempAPicture.substring(0, indexOfP));
                        record.setAuthor_picture_search_dp(tempAPicture);
                        // Trim copies come from the full upper-cased text with the parentheses
                        // kept: "AB (CD)" becomes "AB(CD)".
                        record.setAuthor_picture_trim(tempAPicture.replaceAll(" ", ""));
                        //故事
                        String tempStory = jsonArray.optJSONObject(i).optString("author_story").toUpperCase();
                        int indexOfS = tempStory.indexOf("(");
                        record.setAuthor_story((indexOfS == -1) ? tempStory : tempStory.substring(0, indexOfS));
                        record.setAuthor_story_search_dp(tempStory);
                        record.setAuthor_story_trim(tempStory.replaceAll(" ", ""));

                        record.setUpdate(tempUpdate);
                        record.setUnit(jsonArray.optJSONObject(i).optString("unit"));
                        record.setFree_vol(jsonArray.optJSONObject(i).optInt("free_vol"));
                        //折扣類型
                        record.setDiscount(jsonArray.optJSONObject(i).optString("discount"));
                        int disValue;
                        if (record.getDiscount().equals("")) {
                            //折扣
                            record.setDiscount_order(0);
                        } else {
                            disValue = Integer.parseInt(record.getDiscount().substring(0, record.getDiscount().length() - 1));
                            String disType = record.getDiscount().substring(record.getDiscount().length() - 1, record.getDiscount().length());
                            if (disType.equals("%")) {
                                record.setDiscount_order(disValue * 10000);
                            } else {
                                record.setDiscount_order(disValue);
                            }
                        }
                        record.setCount_review(jsonArray.optJSONObject(i).optInt("count_review"));
                        record.setRank_term(jsonArray.optJSONObject(i).optInt("rank_term"));
                        record.setVol_sum(jsonArray.optJSONObject(i).optInt("vol_sum"));
                        realmTran.insertOrUpdate(record);
                    }


                }
            }
        }, new Realm.Transaction.OnSuccess() {
            // Runs after the commit. The sync date is stored before successCallback, so anything
            // reading it from that callback sees the new value. SyncProd is skipped when no main
            // activity is registered.
            @Override
            public void onSuccess() {
                // Transaction was a success.
                SharedPreferenceManager.getInstance(HQApplication.getpContext()).putAllProdUpdateDate();
                successCallback.onSuccess();
                if (HQApplication.getMainActivity() != null)
                    HQApplication.getMainActivity().SyncProd();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // Transaction failed and was automatically canceled.
                errorCallback.onError(error);
            }
        });
    }

    /**
     * 書單資料筆數
     */
    public int selectProdListTotalCnt() {
        // Counts BookRecord rows only, so BookEntry and BookItem rows are not included; an empty
        // table gives 0.
        RealmResults results = getRealm().where(BookRecord.class).findAll();
        if ((results != null) && (results.size() > 0)) {
            return results.size();
        } else {
            return 0;
        }
    }

    /**
     * 免費書列表
     */
    public RealmResults selectFreeProdSored() {
        // Returns every BookRecord, not only free ones: highest free_vol first, ties broken by
        // update descending and then by title ascending. update is sorted as text, so its order
        // follows string comparison.
        return getRealm().where(BookRecord.class)
                .sort(new String[]{"free_vol", "update", "title"},
                        new Sort[]{Sort.DESCENDING, Sort.DESCENDING, Sort.ASCENDING})
                .findAll();
    }

    /**
     * selectSubdir
     */
    public BookRecord selectSubdir(String subdir) {
        // findFirst returns null when no BookRecord has this subdir; BookEntry and BookItem are
        // not searched.
        return getRealm().where(BookRecord.class).equalTo("subdir", subdir).findFirst();
    }

    /**
     * 查總冊數
     */
    public int selectSubdirTotalCnt(String subdir) {
        Realm realmTran = getRealm();
        // Looks in BookRecord first and falls back to BookEntry; a subdir stored only as a
        // BookItem, or not stored at all, gives 0.
        BookRecord record = realmTran.where(BookRecord.class).equalTo("subdir", subdir).findFirst();
        int vol_sum = 0;
        if (record != null) {
            vol_sum = record.getVol_sum();
        } else {
            BookEntry entry = realmTran.where(BookEntry.class).equalTo("subdir", subdir).findFirst();
            if (entry != null) {
                vol_sum = entry.getVol_sum();
            }
        }
        return vol_sum;
    }

    /**
     * 取書評數
     */
    public int getReviewCnt(String subdir) {
        // Returns 0 both for an unknown subdir and for a record with no reviews.
        BookRecord record = getRealm().where(BookRecord.class).equalTo("subdir", subdir).findFirst();
        if (record != null)
            return record.getCount_review();
        else
            return 0;
    }

    /**
     * 更新單一書評數
     */
    public void updateReviewCnt(final String subdir, final int reviewCnt, final Realm.Transaction.OnSuccess successCallback, final Realm.Transaction.OnError errorCallback) {
        // The record is changed inside the transaction, so the change commits with it. An unknown
        // subdir writes nothing yet still reaches successCallback, and either callback may be
        // null.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTran) {
                BookRecord record = realmTran.where(BookRecord.class).equalTo("subdir", subdir).findFirst();
                if (record != null)
                    record.setCount_review(reviewCnt);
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
