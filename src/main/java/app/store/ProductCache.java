/*
 * Keeps a local Realm table of ProductItem rows for the user's library, one row per oid. Each row
 * can be found by oid, subdir, author_story or author_picture. Small query methods count or list
 * rows, and aggregate checks scan every matching row to report new-label, expiry and download
 * state for a group. Update and delete methods run in synchronous or async Realm transactions; the
 * async ones pass their result to optional callbacks. SycnMyProdList matches the table to a server
 * JSON list: it prunes unexpired local rows the server no longer lists, cancels their downloads
 * and removes their folders, then upserts every server entry while keeping each existing row's
 * local download and reading state.
 */
package app.store;

import android.content.Context;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.model.data.ProductVO;

import app.model2.ProductItem;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;
import download.DownloadQueueManager;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductCache extends BaseRepository {
    /**
     * Static, so one flag is shared by every ProductCache instance. setLoading writes this same
     * static field through an instance. SycnMyProdList clears it in both of its callbacks, and
     * nothing in this class sets it to true.
     */
    private static boolean loading = false;

    /**
     * Looks a row up by its oid field and returns the first match, or null when no row has that
     * oid.
     */
    public ProductItem selectOid(String isbn) {
        Realm realm = getRealm();
        return (ProductItem)realm
                .where(ProductItem.class)
                .equalTo("oid", isbn)
                .findFirst();
    }
    /**
     * The cast from RealmResults<ProductItem> is unchecked, so callers must bind E to ProductItem.
     * Any other type only fails later, when an element is read as E. The results are live Realm
     * results, not a copy.
     */
    public <E extends RealmModel> RealmResults<E> selectSubdir(String subdir) {
        Realm realm = getRealm();
        return (RealmResults<E>)realm
                .where(ProductItem.class)
                .equalTo("subdir", subdir)
                .findAll();
    }
    public <E extends RealmModel> RealmResults<E> selectAuthorStory(String author) {
        Realm realm = getRealm();
        return (RealmResults<E>)realm
                .where(ProductItem.class)
                .equalTo("author_story", author)
                .findAll();
    }
    public <E extends RealmModel> RealmResults<E> selectAuthorPicture(String author) {
        Realm realm = getRealm();
        return (RealmResults<E>)realm
                .where(ProductItem.class)
                .equalTo("author_picture", author)
                .findAll();
    }
    /**
     * A volume is found by subdir together with vol_no. If several rows share both values, the
     * first one in Realm's result order is returned, and null is returned when none match.
     */
    public ProductItem selectVolume(String subdir, int volNo) {
        Realm realm = getRealm();
        return (ProductItem)realm
                .where(ProductItem.class)
                .equalTo("subdir", subdir)
                .equalTo("vol_no", volNo)
                .findFirst();
    }
    /**
     * No sort is applied, so which row counts as "first" follows Realm's result order for the
     * subdir. It is not chosen by the lowest vol_no.
     */
    public ProductItem selectSubdirFirst(String subdir) {
        Realm realm = getRealm();
        return (ProductItem)realm
                .where(ProductItem.class)
                .equalTo("subdir", subdir)
                .findFirst();
    }
    /**
     * Returns how many rows carry this subdir, or 0 when none do.
     */
    public int selectSubdirCnt(String subdir) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("subdir", subdir)
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    /**
     * Filters by subdir, then keeps one row per vol_no value, so this counts distinct volumes and
     * not rows. Example: rows with vol_no 1, 1 and 2 in the subdir give 2.
     */
    public int selectSubdirVolDistinctCnt(String subdir) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("subdir", subdir)
                .findAll()
                .where()
                .distinct("vol_no")
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    public int selectAuthorPictureCnt(String author) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("author_picture", author)
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    /**
     * Counts the distinct subdir values among rows whose author_picture matches. Example: matching
     * rows in subdirs A, A and B give 2. Only author is used in the query.
     */
    public int selectAuthorPictureProdCnt(String subdir, String author) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("author_picture", author)
                .findAll()
                .where()
                .distinct("subdir")
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    /**
     * Counts every row, not every distinct subdir, whose author_story equals author.
     */
    public int selectAuthorStoryCnt(String author) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("author_story", author)
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    /**
     * Same distinct-subdir count as selectAuthorPictureProdCnt, but over author_story. Example:
     * matching rows in subdirs A, B and B give 2.
     */
    public int selectAuthorStoryProdCnt(String subdir, String author) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("author_story", author)
                .findAll()
                .where()
                .distinct("subdir")
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    /**
     * Both filters apply together, so only rows in this subdir written by this story author are
     * counted.
     */
    public int selectSubdirAuthorStoryCnt(String subdir, String author) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("subdir", subdir)
                .equalTo("author_story", author)
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    public int selectSubdirAuthorPictureCnt(String subdir, String author) {
        Realm realm = getRealm();
        RealmResults results = realm
                .where(ProductItem.class)
                .equalTo("subdir", subdir)
                .equalTo("author_picture", author)
                .findAll();
        return results.size()>0 ? results.size() : 0;
    }
    /**
     * fieldName names the column to match, so the same reset serves subdir, oid or author groups.
     * Every matching row gets downloading false, downloadComplete false and readedPage -1 in one
     * synchronous transaction, so the three are reset together for all of them or for none.
     */
    public void updateFileDownloadFlag(String fieldName, String value) {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<ProductItem> results = realm.where(ProductItem.class)
                        .equalTo(fieldName, value)
                        .findAll();
                if(results != null) {
                    for(ProductItem item : results) {
                        item.setDownloading(false);
                        item.setDownloadComplete(false);
                        item.setReadedPage(-1);
                    }
                }
            }
        });
    }
    /**
     * Opens and commits the transaction by hand on the repository's Realm, so this runs
     * synchronously on the calling thread. Every row of the subdir gets the same newLabel value.
     */
    public void updateNewLabel(String subdir, boolean isActive) {
        Realm realm = getRealm();
        realm.beginTransaction();
        RealmResults<ProductItem> productItems = realm.where(ProductItem.class)
                .equalTo("subdir", subdir).findAll();
        for (ProductItem item : productItems) {
            item.setNewLabel(isActive);
        }
        realm.commitTransaction();
    }
    /**
     * Runs on Realm's async transaction thread. Only the first row found for the subdir gets the
     * new review count, not every volume in it. If no row matches, the transaction still succeeds
     * and onSuccess is called.
     */
    public void updateReviewCnt(String subdir, int reCnt, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ProductItem item = realm.where(ProductItem.class)
                        .equalTo("subdir", subdir).findFirst();
                if (item != null) {
                    item.setCount_review(reCnt);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Both callbacks are optional here; a null one is skipped.
                if (onSuccess != null) onSuccess.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (onError != null) onError.onError(error);
            }
        });
    }
    /**
     * Writes the page for the single row with this oid. If the oid is missing, the transaction
     * commits without any change.
     */
    public void updateReadedPage(String oid, int page) {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ProductItem item = realm.where(ProductItem.class)
                        .equalTo("oid", oid).findFirst();
                if (item != null) {
                    item.setReadedPage(page);
                }
            }
        });
    }
    /**
     * Every row in the subdir gets the same relaySeeOid, so all volumes of a series point to one
     * value.
     */
    public void updateRelaySeeOid(String subdir, String relaySeeOid) {
        Realm realm = getRealm();
        realm.beginTransaction();
        RealmResults<ProductItem> productItems = realm.where(ProductItem.class)
                .equalTo("subdir", subdir).findAll();
        for (ProductItem item : productItems) {
            item.setRelaySeeOid(relaySeeOid);
        }
        realm.commitTransaction();
    }
    /**
     * Changes only the downloadComplete flag of the matching row and leaves downloading unchanged.
     * Callers that finish a download also need updateDownloading to clear that flag.
     */
    public void updateDownloadcomplete(String oid, boolean complete) {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ProductItem item = realm.where(ProductItem.class)
                        .equalTo("oid", oid).findFirst();
                if (item != null) {
                    item.setDownloadComplete(complete);
                }
            }
        });
    }
    /**
     * Same single-row pattern as updateDownloadcomplete, applied to the downloading flag.
     */
    public void updateDownloading(String oid, boolean downloading) {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ProductItem item = realm.where(ProductItem.class)
                        .equalTo("oid", oid).findFirst();
                if (item != null) {
                    item.setDownloading(downloading);
                }
            }
        });
    }
    /**
     * Same single-row pattern, applied to the is_hd flag. A missing oid is a silent no-op.
     */
    public void updateHD(String oid, boolean is_hd) {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ProductItem item = realm.where(ProductItem.class)
                        .equalTo("oid", oid).findFirst();
                if (item != null) {
                    item.setIs_hd(is_hd);
                }
            }
        });
    }
    /**
     * Returns false both when no row has the oid and when the row object is no longer valid. A row
     * is invalid, for example, after it has been deleted or after its Realm has been closed. Only
     * a valid row's flag is returned.
     */
    public boolean selectDownloadComplete(String oid) {
        ProductItem item = getRealm().where(ProductItem.class)
                .equalTo("oid", oid).findFirst();
        return  item == null ? false : !item.isValid() ? false : item.isDownloadComplete();
    }
    /**
     * Same null and validity guards as selectDownloadComplete, applied to the downloading flag.
     */
    public boolean selectDownloading(String oid) {
        ProductItem item = getRealm().where(ProductItem.class)
                .equalTo("oid", oid).findFirst();
        return  item == null ? false : !item.isValid() ? false : item.isDownloading();
    }
    /**
     * fileName is the name of the column to search, and query is matched as a substring of that
     * column's value. The same unchecked cast rule as selectSubdir applies to E.
     */
    public <E extends RealmModel> RealmResults<E> selectSearch(String fileName, String query) {
        Realm realm = getRealm();
        return (RealmResults<E>)realm
                .where(ProductItem.class)
                .contains(fileName, query)
                .findAll();

    }
    public boolean isLoading() {
        return loading;
    }
    /**
     * Assigns the static field, so the value is seen by every instance at once.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    /**
     * Merges a server ProductVO into the table. When a row with the oid already exists, only the
     * file and host fields and the prev/next flags are overwritten, so download state, reading
     * position and labels survive. Otherwise a new row is built from the whole VO.
     */
    public void addMyProd(ProductVO myProd) {
        Realm realm = getRealm();
        // selectOid returns a managed row, so the setters below write straight into the database
        // inside the transaction.
        ProductItem item = selectOid(myProd.getOid());
        if(item != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    item.setPage_sum(myProd.getPage_sum());
                    item.setHost_sd(myProd.getHost_sd());
                    item.setHost_hd(myProd.getHost_hd());
                    item.setHdd(myProd.getHdd());
                    item.setDir(myProd.getDir());
                    item.setUpdate_vol(myProd.getUpdate_vol());
                    item.setHas_prev(myProd.isHas_prev());
                    item.setHas_next(myProd.isHas_next());
                }
            });
        }
        else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // This branch runs only when no row had the oid, so copyToRealmOrUpdate acts
                    // as an insert here.
                    realm.copyToRealmOrUpdate(new ProductItem(myProd));
                }
            });
        }
    }
    /**
     * Deletes every row with the oid but opens no transaction itself. The caller must already hold
     * an open write transaction on the same Realm, as SycnMyProdList does. Otherwise Realm throws,
     * and the exception is only printed.
     */
    public void deleteOid(String oid) {
        Realm realm = getRealm();
        try {
            RealmResults<ProductItem> rows = realm.where(ProductItem.class)
                    .equalTo("oid", oid).findAll();
            rows.deleteAllFromRealm();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The try/catch only covers a failure to start the async transaction. A failure inside execute
     * is passed to onError instead, and either callback may be null.
     */
    public void deleteOid(String oid, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = getRealm();
        try {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<ProductItem> rows = realm.where(ProductItem.class)
                            .equalTo("oid", oid).findAll();
                    rows.deleteAllFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (onSuccess != null) onSuccess.onSuccess();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    if (onError != null) onError.onError(error);
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes every ProductItem row in one async transaction, then calls the optional callbacks.
     */
    public void deleteAll(Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(ProductItem.class);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (onError != null) onError.onError(error);
            }
        });
    }
    /**
     * Deletes all volumes of the subdir in a single async transaction, so either all of them go or
     * none do.
     */
    public void deleteSubdirItems(String subdir, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(ProductItem.class).equalTo("subdir", subdir).findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (onSuccess != null) onSuccess.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (onError != null) onError.onError(error);
            }
        });
    }
    /**
     * Deletes only the rows matching both subdir and vol_no. Any other volumes of the same subdir
     * stay.
     */
    public void deleteSubdirVolno(String subdir, int vol_no, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(ProductItem.class).equalTo("subdir", subdir)
                        .equalTo("vol_no", vol_no).findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (onSuccess != null) onSuccess.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (onError != null) onError.onError(error);
            }
        });
    }
    /**
     * The parameter named subdir holds the author_story value to match; every row by that story
     * author is deleted.
     */
    public void deleteAuthorStoryItems(String subdir, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(ProductItem.class).equalTo("author_story", subdir).findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (onSuccess != null) onSuccess.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (onError != null) onError.onError(error);
            }
        });
    }
    /**
     * The parameter named subdir holds the author_picture value to match.
     */
    public void deleteAuthorPictureItems(String subdir, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        Realm realm = getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(ProductItem.class).equalTo("author_picture", subdir).findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (onSuccess != null) onSuccess.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (onError != null) onError.onError(error);
            }
        });
    }
    // 항목이 없거나 새 라벨 항목이 하나라도 있으면 true
    public boolean isNewLabel(String fieldName, String subdirId) {
        // The flag starts true, and each row without the label sets it to false until a labelled
        // row breaks out with true. Examples: no rows give true, labels [false] give false, and
        // [false, true] give true.
        boolean isnewlabel = true;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo(fieldName, subdirId).findAll();
        for (int i=0;i<results.size();i++){
            if(((ProductItem)results.get(i)).isNewLabel()) {
                isnewlabel = true;
                break;
            }
            isnewlabel = false;
        }
        return isnewlabel;
    }
    // 항목이 없거나 새 라벨 항목이 하나라도 있으면 true
    public boolean isNewLabel(String subdirId, String fieldName, String authorId) {
        // Same rule as the two-argument isNewLabel, limited to one subdir. fieldName picks which
        // author column authorId is compared with.
        boolean isnewlabel = true;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId)
                .equalTo(fieldName, authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(((ProductItem)results.get(i)).isNewLabel()) {
                isnewlabel = true;
                break;
            }
            isnewlabel = false;
        }
        return isnewlabel;
    }


    // 항목이 있고 모두 만료되었으면 true
    public boolean isSubdirExp(String subdirId) {
        // exp starts false and stays false for an empty result. Each row for which
        // AppUtils.isUseTimeExpiration returns true sets it to true, and the first row that
        // returns false stops the scan with false. Example: [true, true] gives true; [true, false]
        // gives false.
        boolean exp = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId).findAll();
        for (int i=0;i<results.size();i++){
            if(!AppUtils.isUseTimeExpiration(((ProductItem)results.get(i)).getEnd_date())) {
                exp = false;
                break;
            }
            exp = true;
        }
        return exp;
    }
    // 앞에서부터 확인: 다운로드 중이면 true, 미완료면 false, 항목이 없으면 false
    public boolean isSubdirDownloadComplteAndLoading(String subdirId) {
        // A row counts as downloading first and only then as incomplete, so order matters.
        // [incomplete, downloading] gives false, while [downloading, incomplete] gives true. When
        // every row is complete and none is downloading, the loop ends with true.
        boolean complete = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId).findAll();
        for (int i=0;i<results.size();i++){
            if(((ProductItem)results.get(i)).isDownloading()) {
                complete = true;
                break;
            }
            if(!((ProductItem)results.get(i)).isDownloadComplete()) {
                complete = false;
                break;
            }
            complete = true;
        }
        return complete;
    }
    /**
     * Counts completed rows over the whole subdir and returns true when at least one exists.
     * Example: 5 rows with 2 complete give true; 5 rows with 0 complete give false. Both counts
     * are logged.
     */
    public boolean isSubdirDLFileDelCheck(String subdirId) {
        boolean dlfile = false;
        Realm realm = getRealm();
        RealmResults<ProductItem> results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId).findAll();
        int prodAllSize = results.size();
        int countDownload = 0;
        for (int i=0;i<prodAllSize;i++){
            if(results.get(i).isDownloadComplete()) countDownload++;
        }
        DebugLog.debug("prodAllSize:" + prodAllSize + ", countDownload:" + countDownload);
        return countDownload==0 ? false : true;
    }
    // 앞에서부터 확인: 다운로드 중이면 true, 미완료면 false, 항목이 없으면 false
    public boolean isAuthorStoryDownloadComplteAndLoading(String authorId) {
        // Same front-to-back rule as isSubdirDownloadComplteAndLoading, grouped by author_story.
        // All complete gives true, and an empty group gives false.
        boolean complete = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("author_story", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(((ProductItem)results.get(i)).isDownloading()) {
                complete = true;
                break;
            }
            if(!((ProductItem)results.get(i)).isDownloadComplete()) {
                complete = false;
                break;
            }
            complete = true;
        }
        return complete;
    }
    /**
     * True when any row by this story author has downloadComplete set. Rows still downloading do
     * not count.
     */
    public boolean isAuthorStoryDLFileDelCheck(String authorId) {
        boolean dlfile = false;
        Realm realm = getRealm();
        RealmResults<ProductItem> results = realm.where(ProductItem.class)
                .equalTo("author_story", authorId).findAll();
        int prodAllSize = results.size();
        int countDownload = 0;
        for (int i=0;i<prodAllSize;i++){
            if(results.get(i).isDownloadComplete()) countDownload++;
        }
        DebugLog.debug("prodAllSize:" + prodAllSize + ", countDownload:" + countDownload);
        return countDownload==0 ? false : true;
    }
    // 앞에서부터 확인: 다운로드 중이면 true, 미완료면 false, 항목이 없으면 false
    public boolean isAuthorPictureDownloadComplteAndLoading(String authorId) {
        // Same scan as isSubdirDownloadComplteAndLoading, grouped by author_picture.
        boolean complete = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("author_picture", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(((ProductItem)results.get(i)).isDownloading()) {
                complete = true;
                break;
            }
            if(!((ProductItem)results.get(i)).isDownloadComplete()) {
                complete = false;
                break;
            }
            complete = true;
        }
        return complete;
    }
    /**
     * True when at least one of this picture author's rows is fully downloaded; an empty group
     * gives false.
     */
    public boolean isAuthorPictureDLFileDelCheck(String authorId) {
        boolean dlfile = false;
        Realm realm = getRealm();
        RealmResults<ProductItem> results = realm.where(ProductItem.class)
                .equalTo("author_picture", authorId).findAll();
        int prodAllSize = results.size();
        int countDownload = 0;
        for (int i=0;i<prodAllSize;i++){
            if(results.get(i).isDownloadComplete()) countDownload++;
        }
        DebugLog.debug("prodAllSize:" + prodAllSize + ", countDownload:" + countDownload);
        return countDownload==0 ? false : true;
    }
    // 앞에서부터 확인: 다운로드 중이면 true, 미완료면 false, 항목이 없으면 false
    public boolean isSubdirAuthorStoryDownloadComplteAndLoading(String subdirId, String authorId) {
        // Same scan, limited to rows that match both the subdir and the story author.
        boolean complete = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId)
                .equalTo("author_story", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(((ProductItem)results.get(i)).isDownloading()) {
                complete = true;
                break;
            }
            if(!((ProductItem)results.get(i)).isDownloadComplete()) {
                complete = false;
                break;
            }
            complete = true;
        }
        return complete;
    }
    /**
     * Counts completed rows only within the subdir and story-author pair before applying the
     * at-least-one rule.
     */
    public boolean isSubdirAuthorStoryDLFileDelCheck(String subdirId, String authorId) {
        boolean dlfile = false;
        Realm realm = getRealm();
        RealmResults<ProductItem> results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId)
                .equalTo("author_story", authorId).findAll();
        int prodAllSize = results.size();
        int countDownload = 0;
        for (int i=0;i<prodAllSize;i++){
            if(results.get(i).isDownloadComplete()) countDownload++;
        }
        DebugLog.debug("prodAllSize:" + prodAllSize + ", countDownload:" + countDownload);
        return countDownload==0 ? false : true;
    }
    // 앞에서부터 확인: 다운로드 중이면 true, 미완료면 false, 항목이 없으면 false
    public boolean isSubdirAuthorPictureDownloadComplteAndLoading(String subdirId, String authorId) {
        // Same scan, limited to rows that match both the subdir and the picture author.
        boolean complete = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId)
                .equalTo("author_picture", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(((ProductItem)results.get(i)).isDownloading()) {
                complete = true;
                break;
            }
            if(!((ProductItem)results.get(i)).isDownloadComplete()) {
                complete = false;
                break;
            }
            complete = true;
        }
        return complete;
    }
    /**
     * The at-least-one-complete rule for a subdir and picture-author pair.
     */
    public boolean isSubdirAuthorPictureDLFileDelCheck(String subdirId, String authorId) {
        boolean dlfile = false;
        Realm realm = getRealm();
        RealmResults<ProductItem> results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId)
                .equalTo("author_picture", authorId).findAll();
        int prodAllSize = results.size();
        int countDownload = 0;
        for (int i=0;i<prodAllSize;i++){
            if(results.get(i).isDownloadComplete()) countDownload++;
        }
        DebugLog.debug("prodAllSize:" + prodAllSize + ", countDownload:" + countDownload);
        return countDownload==0 ? false : true;
    }



    /**
     * Counts rows across the whole table for which AppUtils.isUseTimeExpiration(end_date) returns
     * false. Example: 10 rows with 3 expired give 7. SycnMyProdList uses this count to decide
     * whether pruning is needed at all.
     */
    public int selectAllCntNotExp() {
        Realm realm = getRealm();
        RealmResults<ProductItem> results = realm
                .where(ProductItem.class)
                .findAll();
        int selectCnt = 0;
        for (int i = 0; i < results.size(); i++) {
            ProductItem item = results.get(i);
            if (!AppUtils.isUseTimeExpiration(item.getEnd_date())) {
                selectCnt++;
            }
        }
        DebugLog.debug("selectCnt:" + selectCnt);
        return selectCnt;
    }

    // 항목이 있고 모두 만료되었으면 true
    public boolean isSubdirAuthorPictureExp(String subdirId, String authorId) {
        // Same all-expired rule as isSubdirExp, limited to one subdir and picture author. An empty
        // match gives false.
        boolean exp = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId)
                .equalTo("author_picture", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(!AppUtils.isUseTimeExpiration(((ProductItem)results.get(i)).getEnd_date())) {
                exp = false;
                break;
            }
            exp = true;
        }
        return exp;
    }
    // 항목이 있고 모두 만료되었으면 true
    public boolean isSubdirAuthorStoryExp(String subdirId, String authorId) {
        // Same all-expired rule, limited to one subdir and story author.
        boolean exp = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("subdir", subdirId)
                .equalTo("author_story", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(!AppUtils.isUseTimeExpiration(((ProductItem)results.get(i)).getEnd_date())) {
                exp = false;
                break;
            }
            exp = true;
        }
        return exp;
    }
    // 항목이 있고 모두 만료되었으면 true
    public boolean isAuthorStoryExp(String authorId) {
        // All-expired rule over every row by the story author, across all subdirs.
        boolean exp = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("author_story", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(!AppUtils.isUseTimeExpiration(((ProductItem)results.get(i)).getEnd_date())) {
                exp = false;
                break;
            }
            exp = true;
        }
        return exp;
    }
    // 항목이 있고 모두 만료되었으면 true
    public boolean isAuthorPictureExp(String authorId) {
        // All-expired rule over every row by the picture author, across all subdirs.
        boolean exp = false;
        Realm realm = getRealm();
        RealmResults results = realm.where(ProductItem.class)
                .equalTo("author_picture", authorId).findAll();
        for (int i=0;i<results.size();i++){
            if(!AppUtils.isUseTimeExpiration(((ProductItem)results.get(i)).getEnd_date())) {
                exp = false;
                break;
            }
            exp = true;
        }
        return exp;
    }


    /**
     * Returns the oids of local unexpired rows that do not appear as an "oid" value in myProdList.
     * Expired local rows are never returned, even when the server omits them. Example: local
     * unexpired A and B against server entries A and C give [B].
     */
    public ArrayList<String> selectAllMyLibNotExpOidList(JSONArray myProdList) {
        Realm realm = getRealm();
        RealmResults<ProductItem> rows = realm
                .where(ProductItem.class).findAll();
        ArrayList<String> notExpProdOidlist = new ArrayList<String>();
        for(int i=0;i<rows.size();i++) {
            ProductItem prod = rows.get(i);
            if (!AppUtils.isUseTimeExpiration(prod.getEnd_date())) {
                String oid = prod.getOid();
                boolean finded = false;
                // Linear scan of the server list for each local row, so the cost grows with local
                // rows times server entries.
                for (int j = 0; j < myProdList.length(); j++) {
                    if (oid.equals(myProdList.optJSONObject(j).optString("oid"))) {
                        finded = true;
                        break;
                    }
                }
                if (!finded) {
                    notExpProdOidlist.add(oid);
                }
            }
        }
        return notExpProdOidlist;
    }

    /**
     * Two phases: a synchronous prune of local rows, then an async upsert of every server entry.
     * onSuccess and onError are called without null checks, so both must be non-null. context is
     * needed only to reach the DownloadQueueManager instance.
     */
    public void SycnMyProdList(Context context, JSONArray productList, final Realm.Transaction.OnSuccess onSuccess, final Realm.Transaction.OnError onError) {
        final JSONArray jsonArray = productList;
        //앱에 있고 서버에 없는 항목을 체크하여 제거
        Realm realm = getRealm();
        // The pruning phase runs inside this transaction so that deleteOid, which opens none of
        // its own, can delete rows.
        realm.beginTransaction();

        int notExpMyProdListCount = 0;//app에 있는 만료되지 않은 항목 숫자
        notExpMyProdListCount = selectAllCntNotExp();
        DebugLog.debug("notExpMyProdListCount:" + notExpMyProdListCount + ", jsonArray.length():" + jsonArray.length());
        // The prune runs whenever there are local unexpired rows: equal counts do not mean the same
        // rows (the server list also holds expired rentals). 0 local means skip.
        if(notExpMyProdListCount != 0) {
            // The list is built from the table's state before any deletion in this loop, so each
            // oid is handled once.
            ArrayList<String> syncMyProdList = selectAllMyLibNotExpOidList(jsonArray);
            if(syncMyProdList != null) {
                for (int i = 0; i < syncMyProdList.size(); i++) {
                    DebugLog.debug("Delet Oid:" + syncMyProdList.get(i));
                    String prodOid = syncMyProdList.get(i);
                    // The download folder is removed only when cancelDownload reports true. The
                    // row itself is deleted either way. cancelDownload writes the state in its own
                    // transaction, so the open one is closed around it.
                    realm.commitTransaction();
                    if(DownloadQueueManager.getInstance(context).cancelDownload(prodOid)) {
                        // The download folder is the oid prefixed with a dot, placed under the
                        // main activity's files directory. Example: oid X gives "<filesDir>/.X".
                        File dir = new File(String.format("%s/.%s", HQApplication.getMainActivity().getFilesDir(), prodOid));
                        DebugLog.debug("dir:" + dir.toString());
                        FileUtils.deleteDirectory(dir);
                    }
                    realm.beginTransaction();
                    // The transaction reopened just above is what makes this delete legal.
                    deleteOid(prodOid);
                }
            }
        }
        // Commits the prune, including the case where nothing was deleted, before the server rows
        // are written.
        realm.commitTransaction();
        //서버에 있는 항목 업데이트
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Builds every server entry first and writes them all in one copyToRealmOrUpdate,
                // so a bad entry fails the whole batch instead of leaving a partial write.
                try {
                    //oid 기준으로 아이템을 생성해서 업데이트하여 추가.
                    RealmList<ProductItem> items = new RealmList<ProductItem>();
                    for (int i=0; i < jsonArray.length(); i++) {
                        // A fresh unmanaged object is made for each entry. Any field not set
                        // below, or not carried over from an existing row, takes ProductItem's
                        // default when the row is new.
                        ProductItem item = new ProductItem();
                        // The existing row is read before the upsert, so its local state can be
                        // copied onto the replacement.
                        ProductItem currProd = realm.where(ProductItem.class)
                                                    .equalTo("oid", jsonArray.getJSONObject(i).getString("oid"))
                                                    .findFirst();
                        // Each getString, getInt and getBoolean throws JSONException when its key
                        // is missing, and that throw aborts the whole transaction.
                        item.setOid(jsonArray.getJSONObject(i).getString("oid"));
                        item.setSubdir(jsonArray.getJSONObject(i).getString("subdir"));
                        item.setVol_no(jsonArray.getJSONObject(i).getInt("vol_no"));
                        item.setVol_text(jsonArray.getJSONObject(i).getString("vol_text"));
                        item.setVol_title(jsonArray.getJSONObject(i).getString("vol_title"));
                        item.setStart_date(jsonArray.getJSONObject(i).getString("start_date"));
                        item.setEnd_date(jsonArray.getJSONObject(i).getString("end_date"));
                        item.setExp_text(jsonArray.getJSONObject(i).getString("exp_text"));
                        item.setTitle(jsonArray.getJSONObject(i).getString("title"));
                        // title_trim is the title with every space removed, for space-insensitive
                        // matching.
                        item.setTitle_trim(item.getTitle().replaceAll(" ", ""));
                        // The picture author is uppercased, then cut at the first "(". Example:
                        // "Kim (Art)" becomes "KIM (ART)", and author_picture is stored as "KIM "
                        // with its trailing space kept.
                        String author_picture = jsonArray.getJSONObject(i).getString("author_picture").toUpperCase();
                        int author_picture_end = author_picture.indexOf("(");
                        item.setAuthor_picture(author_picture_end==-1?author_picture:author_picture.substring(0, author_picture_end));
                        // The trim value comes from the uncut uppercased string, so it keeps the
                        // parenthesised part. Example: "KIM (ART)" gives "KIM(ART)".
                        item.setAuthor_picture_trim(author_picture.replaceAll(" ", ""));
                        // Unlike author_picture, author_story keeps its original case. It is cut
                        // at the first "(" in the same way, and its trim value also keeps the
                        // parenthesised part.
                        String author_story = jsonArray.getJSONObject(i).getString("author_story");
                        int author_story_end = author_story.indexOf("(");
                        item.setAuthor_story(author_story_end==-1?author_story:author_story.substring(0, author_story_end));
                        item.setAuthor_story_trim(author_story.replaceAll(" ", ""));
                        item.setIs_package(jsonArray.getJSONObject(i).getBoolean("is_package"));
                        item.setUpdate(jsonArray.getJSONObject(i).getString("update"));
                        item.setUnit(jsonArray.getJSONObject(i).getString("unit"));
                        item.setCount_review(jsonArray.getJSONObject(i).getInt("count_review"));
                        item.setPoint_review(jsonArray.getJSONObject(i).getInt("point_review"));
                        item.setBuy_type(jsonArray.getJSONObject(i).getString("buy_type"));
                        //기존 항목이 있으면 로컬 상태를 유지
                        if(currProd != null) {
                            // The server values above are always overwritten; only the fields
                            // below carry over from the existing row. This keeps download
                            // progress, reading position, HD choice, relay oid and the new label
                            // across syncs.
                            item.setPage_sum(currProd.getPage_sum());
                            item.setHost_sd(currProd.getHost_sd());
                            item.setHost_hd(currProd.getHost_hd());
                            item.setHdd(currProd.getHdd());
                            item.setDir(currProd.getDir());
                            item.setDownloading(currProd.isDownloading());
                            item.setDownloadComplete(currProd.isDownloadComplete());
                            item.setReadedPage(currProd.getReadedPage());
                            item.setUpdate_vol(currProd.getUpdate_vol());
                            item.setHas_prev(currProd.isHas_prev());
                            item.setHas_next(currProd.isHas_next());
                            item.setIs_hd(currProd.is_hd());
                            item.setRelaySeeOid(currProd.getRelaySeeOid());
                            item.setNewLabel(currProd.isNewLabel());
                        }
                        items.add(item);
                    }
                    // Upserts by the model's primary key, so existing rows are replaced in place
                    // and unknown oids are inserted.
                    realm.copyToRealmOrUpdate(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rethrowing makes Realm cancel the async transaction, so nothing from the
                    // batch is written and onError receives the failure.
                    throw new RuntimeException(e);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // onSuccess runs while the static loading flag is still set, and it is cleared
                // afterwards.
                onSuccess.onSuccess();
                setLoading(false);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // On failure the flag is cleared before onError runs, so the error handler already
                // sees isLoading() as false.
                setLoading(false);
                onError.onError(error);
            }
        });
    }

}
