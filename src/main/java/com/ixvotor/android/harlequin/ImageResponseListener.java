/*
 * Takes the result of loading the event popup image and moves the splash flow on. A bitmap that
 * arrives is saved as a PNG. On success or on error, the server version is stored and the splash
 * activity then shows either the update dialog or requests the product list. All of its inputs
 * come from the PopupImageLoader it was built with, which carries the activity, the server version
 * and the important flag.
 */
package com.ixvotor.android.harlequin;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import app.imagestore.ImageFiles;
import app.prefs.SharedPreferenceManager;

/**
 * 이벤트 팝업 이미지주소로부터 이미지를 가져오는 요청 리스너
 */
class ImageResponseListener implements ImageLoader.ImageListener {

    private final PopupImageLoader popupLoader;

    ImageResponseListener(PopupImageLoader popupLoader) {
        this.popupLoader = popupLoader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // A failed image load does not stop startup: the same version step as on success runs
        // here, so the flow simply goes on without the popup image.
        SharedPreferenceManager.getInstance(this.popupLoader.splashActivity.context).putNewVersion(this.popupLoader.serverVersion);

        if (this.popupLoader.splashActivity.isUpdateRequired(this.popupLoader.serverVersion, this.popupLoader.important)) {
            this.popupLoader.splashActivity.showUpdateDialog();
        } else {
            this.popupLoader.splashActivity.requestProdList();
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

        if (response != null) {
            try {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    // Any exception while saving is caught below, so a failed save does not keep
                    // the version step that follows from running.
                    ImageFiles.saveBitmaptoPng( this.popupLoader.splashActivity.context, bitmap, "evnet_img", ImageType.COVER);
                }
            } catch (Exception e) {
            }
        }

        // The version check runs once the bitmap is there: later from the network, or at once
        // (isImmediate) from the cache. The first immediate call of a cache miss has none.
        if (response != null && response.getBitmap() != null) {
            SharedPreferenceManager.getInstance(this.popupLoader.splashActivity.context).putNewVersion(this.popupLoader.serverVersion);

            if (this.popupLoader.splashActivity.isUpdateRequired(this.popupLoader.serverVersion, this.popupLoader.important)) {
                this.popupLoader.splashActivity.showUpdateDialog();
            } else {
                this.popupLoader.splashActivity.requestProdList();
            }
        }
    }

}
