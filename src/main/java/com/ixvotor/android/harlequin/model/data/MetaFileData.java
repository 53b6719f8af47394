/*
 * Holds one MetaInfo and can fill it from an API JSON object. Subclasses pass their JSON to
 * setMetaFileInfoFromApI, which reads the nested "metainfo" object into a content type, a host and
 * a list of FileInfo entries. The constructor and setter assign a MetaInfo directly.
 */
package com.ixvotor.android.harlequin.model.data;

import com.ixvotor.android.harlequin.model.FileInfo;
import com.ixvotor.android.harlequin.model.MetaInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetaFileData implements Serializable {

    private MetaInfo metaInfo;

    public MetaFileData() {
    }

    public MetaFileData(MetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    /**
     * A null argument only logs and keeps the current metaInfo. A missing or non-object "metainfo"
     * clears it to null. Otherwise a new MetaInfo replaces it. Anything thrown outside the
     * per-entry catch is logged by the outer catch, and metaInfo then keeps its previous value.
     */
    protected final void setMetaFileInfoFromApI(JSONObject metaJsonObject) {

        if ( metaJsonObject == null ) {
            DebugLog.error("MetaFileData","setMetaFileInfoFromApi() :: JSONObject is Null!" );
            return ;
        }

        try {

            if ( !metaJsonObject.has ( "metainfo" ) ) {
                this.metaInfo = null;
                return ;
            }

            JSONObject jsonObject = metaJsonObject.optJSONObject("metainfo");
            if ( jsonObject == null ) {
                this.metaInfo = null;
                return ;
            }

            // Missing keys give empty strings here, not null.
            String contentType = jsonObject.optString ( "content_type", "" );
            String comicHost = jsonObject.optString ( "host", "" );
            List<FileInfo> fileInfoList = new ArrayList<>();

            // An absent or non-array "fileinfo" leaves the list empty, but a MetaInfo is still
            // built with it.
            if ( jsonObject.has ( "fileinfo" ) ) {

                JSONArray jsonArray = jsonObject.optJSONArray ( "fileinfo" );
                if ( jsonArray != null ) {
                    int jsonArraySize = jsonArray.length();
                    for ( int i = 0; i < jsonArraySize; i++ ) {
                        // Each entry has its own try. If an element is not an object,
                        // getJSONObject throws, and that element is logged and skipped while the
                        // others are kept. A missing pn becomes -1, and a missing w or h becomes
                        // 0.
                        try {
                            JSONObject fileObj = jsonArray.getJSONObject(i);
                            if ( fileObj != null ) {
                                fileInfoList.add ( new FileInfo ( fileObj.optString ( "path", "" ),
                                        fileObj.optInt ( "pn", -1 ),
                                        fileObj.optInt ( "w", 0 ),
                                        fileObj.optInt ( "h", 0 ) ) );
                            }
                        } catch(Exception e) {
                            DebugLog.error("MetaFileData","setMetaFileInfoFromApI() Occurred Exception!!",e);
                        }
                    }
                }

            }

            setMetaInfo ( new MetaInfo( contentType, comicHost, fileInfoList ) );

        } catch(Throwable e) {
            DebugLog.error("MetaFileData","setMetaFileInfoFromApI() Occurred Error!", e);
        }

    }

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(MetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    @Override
    public String toString() {
        return "MetaFileData {" +
                " metaInfo=" + metaInfo +
                " }";
    }
}
