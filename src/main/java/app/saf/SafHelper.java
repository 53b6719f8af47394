package app.saf;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import androidx.documentfile.provider.DocumentFile;
import app.util.DebugLog;

public final class SafHelper {

    private static final String TAG = "SafHelper";

    /**
     * These four values must not clash with other request codes of the host activity, because
     * isSafRequestCodes and onActivityResult claim them.
     */
    public static final int RC_OPEN_DOC = 1011;
    public static final int RC_CREATE_DOC = 1012;
    public static final int RC_OPEN_TREE = 1013;
    public static final int RC_DELETE_FILE = 1014;

    ///////////////////////////////////////////////////////////////

    /**
     * check if it's running under scoped storage
     * @return boolean check result
     */
    public static final boolean isExternalStorageScopedMode() {
        // The version check must come first: isExternalStorageLegacy exists only from Q, and the
        // short-circuit keeps older devices from calling it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }








    ///////////////////////////////////////////////////////////////
    /////
    // Document Provider

    /**
     * check an uri if it is from 'Virtual Files' saf
     * @return check if it is from 'Virtual Files'
     */
    public static final boolean isVirtualFile(Context context, Uri uri) {
        // Non-document uris and pre-19 devices return false without querying the provider.
        if (Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            return false;
        }

        int flags = 0;
        Cursor cursor = null;

        try {
            // Any failure, including a null cursor or an empty result, leaves flags at 0, so the
            // method reports false instead of throwing.
            cursor = context.getApplicationContext().getContentResolver().query(uri, new String[] { DocumentsContract.Document.COLUMN_FLAGS }, null, null, null);
            if (cursor.moveToFirst()) {
                flags = cursor.getInt(0);
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "isVirtualFile() Occurred Exception!", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only the virtual-document bit decides the result; other flags are ignored.
        return (flags & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
    }

    /**
     * get InputStream which is converted into another streaming data from 'Virtual File' uri
     * @return Inputstream which is converted
     */
    public static final InputStream getInputStreamForVirtualFile(Context context, Uri uri, String mimeTypeFilter) throws IOException {
        String openableMimeTypes[];

        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        openableMimeTypes = resolver.getStreamTypes(uri, mimeTypeFilter);
        // No stream type matching the filter is reported as FileNotFoundException, never as a null
        // stream.
        if (openableMimeTypes == null || openableMimeTypes.length < 1) {
            throw new FileNotFoundException();
        }

        // The first offered type is used; the caller owns the returned stream and must close it.
        return resolver.openTypedAssetFileDescriptor(uri, openableMimeTypes[0], null).createInputStream();
    }








    ///////////////////////////////////////////////////////////////
    /////
    // Document Provider with Tree Uri

    /**
     * check tree uri
     * @return check if it is from tree uri of sdcard
     */
    public static final boolean isTreeUri(final Uri uri) {
        boolean ret = false;
        // Tree document ids exist only from API 21. A non-tree uri makes getTreeDocumentId throw
        // IllegalArgumentException, which is mapped to false.
        if (Build.VERSION.SDK_INT < 21) {
            return ret;
        }
        try {
            String treeId = DocumentsContract.getTreeDocumentId(uri);
            ret = (treeId != null);
        } catch (IllegalArgumentException iae) {
            ret = false;
        }
        return ret;
    }






    ///////////////////////////////////////////////////////////////

    /**
     * create a new document
     * @return uri of the new document, null if creation fails
     */
    public static final Uri createDocument(final Activity activity, final Uri parent, final String mimeType, final String displayName) {
        Uri uri = null;
        try {
            // Every exception is swallowed, so null is the only failure signal.
            uri = DocumentsContract.createDocument(activity.getApplicationContext().getContentResolver(), parent, mimeType, displayName);
        } catch (Exception e) {
        }
        return uri;
    }

    /**
     * delete the exist document
     * @return true - suscess; false - fail;
     */
    public static final boolean deleteDocument(final Activity activity, final Uri uri) {
        // A false result does not tell an unsupported version apart from a provider failure.
        if (Build.VERSION.SDK_INT < 19) {
            DebugLog.error(TAG, "runDeleteDoc() :: Not Supported Version!");
            return false;
        }
        try {
            return DocumentsContract.deleteDocument(activity.getApplicationContext().getContentResolver(), uri);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * delete an uri through the content resolver; when the system requires the user's consent,
     * the consent activity is started with RC_DELETE_FILE
     */
    public static final void forceDelete(final Activity activity, final Uri uri) {
        try {
            // On API 29+ a RecoverableSecurityException carries a consent intent. It is started
            // with RC_DELETE_FILE so the answer comes back through onActivityResult. Nothing
            // thrown here reaches the caller.
            activity.getApplicationContext().getContentResolver().delete(uri, null, null);
        } catch (SecurityException se) {
            if (Build.VERSION.SDK_INT >= 29) {
                RecoverableSecurityException rse = null;
                if (se instanceof RecoverableSecurityException) {
                    rse = (RecoverableSecurityException) se;
                } else {
                    DebugLog.error(TAG, "forceDelete() Occurred IntentSender.SendIntentException", se);
                }
                if (rse != null) {
                    IntentSender intentSender = rse.getUserAction().getActionIntent().getIntentSender();
                    try {
                        activity.startIntentSenderForResult(intentSender, RC_DELETE_FILE, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        DebugLog.error(TAG, "forceDelete() Occurred IntentSender.SendIntentException", e);
                    }
                }
            } else {
                DebugLog.error(TAG, "forceDelete() Occurred Exception!", se);
            }
        } catch (Throwable t) {
            DebugLog.error(TAG, "forceDelete() Occurred Error", t);
        }
    }

    /**
     * rename the exist document
     * @return return a again document uri for the document. This result shall be null if rename fail
     */
    public static final Uri renameDocument(final Activity activity, final Uri uri, final String newName) {
        Uri result = null;
        try {
            result = DocumentsContract.renameDocument(activity.getApplicationContext().getContentResolver(), uri, newName);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * run a saf activitiy for create a new document
     */
    public static final void runCreateDoc(final Activity activity, final File file) {
        DebugLog.debug(TAG, "runCreateDoc()");

        try {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");

            intent.putExtra(Intent.EXTRA_TITLE, file.getName());
            activity.startActivityForResult(intent, RC_CREATE_DOC);
        } catch (Exception e) {
            DebugLog.error(TAG, "runCreateDoc() Occurred Exception!", e);
        }
    }

    /**
     * run a saf activitiy for create a new document
     */
    public static final void runCreateDoc(final Activity activity, final File file, final String mimeType) {
        DebugLog.debug(TAG, "runCreateDoc()");

        try {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Unlike the overload above, the caller's mime type goes to setType unchecked.
            intent.setType(mimeType);

            intent.putExtra(Intent.EXTRA_TITLE, file.getName());
            activity.startActivityForResult(intent, RC_CREATE_DOC);
        } catch (Exception e) {
            DebugLog.error(TAG, "runCreateDoc() Occurred Exception!", e);
        }
    }

    /**
     * delete an exist document
     */
    public static final void runDeleteDoc(final Activity activity, final Uri uri) {
        DebugLog.debug(TAG, "runDeleteDoc()");

        if (Build.VERSION.SDK_INT < 19) {
            DebugLog.error(TAG, "runDeleteDoc() :: Not Supported Version!");
            return;
        }

        try {
            // The boolean result is discarded; only an exception is logged as a failure.
            DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
            DebugLog.debug(TAG, "runDeleteDoc() :: Delete done");
        } catch (Exception e) {
            DebugLog.error(TAG, "runDeleteDoc() Occurred Exception!", e);
        }
    }

    /**
     * run a saf activitiy for open an exist document
     */
    public static final void runOpenDoc(final Activity activity) {
        // There is no try block here, so a missing picker activity propagates to the caller,
        // unlike runCreateDoc.
        DebugLog.debug(TAG, "runOpenDoc()");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        activity.startActivityForResult(intent, RC_OPEN_DOC);
    }

    /**
     * run a saf activitiy for open an exist document
     */
    public static final void runOpenDoc(final Activity activity, final String mimeType) {
        DebugLog.debug(TAG, "runOpenDoc()");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);

        activity.startActivityForResult(intent, RC_OPEN_DOC);
    }

    /**
     * run a saf activitiy for open an exist document
     * @param allowMultiple Sets whether multiple items in your documents list should be selectable
     */
    public static final void runOpenDoc(final Activity activity, final String mimeType, final boolean allowMultiple) {
        DebugLog.debug(TAG, "runOpenDoc()");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        if (!TextUtils.isEmpty(mimeType)) {
            intent.setType(mimeType);
        } else {
            intent.setType("*/*");
        }

        activity.startActivityForResult(intent, RC_OPEN_DOC);
    }

    /**
     * run a saf activitiy for open an exist document
     * @param parentUri Set the initial location of the document picker
     */
    public static final void runOpenDoc(final Activity activity, final String mimeType, final Uri parentUri) {
        DebugLog.debug(TAG, "runOpenDoc()");
        DocumentFile parent = null;
        try {
            // If resolving the parent throws, or exists() is false, the picker opens without an
            // initial location.
            parent = DocumentFile.fromTreeUri(activity, parentUri);
        } catch (Exception e) {
            parent = null;
        }

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        if (parent != null && parent.exists()) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, parent.getUri());
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);

        activity.startActivityForResult(intent, RC_OPEN_DOC);
    }

    /**
     * run a saf activitiy for open an exist document
     * @param parentStr Set the initial location of the document picker
     */
    public static final void runOpenDoc(final Activity activity, final String mimeType, final String parentStr) {
        DebugLog.debug(TAG, "runOpenDoc()");
        DocumentFile parent = null;
        try {
            // A null or malformed string fails in the try block and also leaves no initial
            // location.
            parent = DocumentFile.fromTreeUri(activity, Uri.parse(parentStr));
        } catch (Exception e) {
            parent = null;
        }

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        if (parent != null && parent.exists()) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, parent.getUri());
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);

        activity.startActivityForResult(intent, RC_OPEN_DOC);
    }

    /////
    // Document Tree

    /**
     * run a saf activitiy for open a uri as a tree
     */
    public static final void runOpenTree(final Activity activity) {
        DebugLog.debug(TAG, "runOpenTree()");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(intent, RC_OPEN_TREE);
    }

    /**
     * run a saf activitiy for open a uri as a tree
     */
    public static final void runOpenTree(final Activity activity, final String treeStr) {
        DebugLog.debug(TAG, "runOpenTree()");
        DocumentFile tree = null;

        try {
            // Same fallback as runOpenDoc: when resolution fails, the tree picker opens at its
            // default location.
            tree = DocumentFile.fromTreeUri(activity, Uri.parse(treeStr));
        } catch (Exception e) {
            tree = null;
        }

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        if (tree != null && tree.exists()) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, tree.getUri());
        }
        activity.startActivityForResult(intent, RC_OPEN_TREE);
    }

    /**
     * run a saf activitiy for open a uri as a tree
     */
    public static final void runOpenTree(final Activity activity, final Uri treeUri) {
        DebugLog.debug(TAG, "runOpenTree()");
        DocumentFile tree = null;

        try {
            tree = DocumentFile.fromTreeUri(activity, treeUri);
        } catch (Exception e) {
            tree = null;
        }

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        if (tree != null && tree.exists()) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, tree.getUri());
        }
        activity.startActivityForResult(intent, RC_OPEN_TREE);
    }




    ///////////////////////////////////////////////////////////////
    /////
    // Document Provider The Other Functions

    public static final boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // False means the request code is not one of ours, so the caller should handle it. True is
        // returned for our codes even when the result was cancelled or failed.
        if (Build.VERSION.SDK_INT < 19 || !isSafRequestCodes(requestCode)) {
            return false;
        }

        try{
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                DebugLog.debug(TAG, "onActivityResult() :: uri - " + uri);
                if (Build.VERSION.SDK_INT >= 19) {
                    // For every RESULT_OK each returned uri gets persistable read and write
                    // permission. Exceptions, such as null data, are logged and still end in true.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            activity.getApplicationContext().getContentResolver().takePersistableUriPermission(clipData.getItemAt(i).getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    } else {
                        activity.getApplicationContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error(TAG,"onActivityResult() Occurred Exception." , e);
        }

        return true;
    }

    /**
     * has SAF RequestCodes or not
     * @return true - has
     */
    public static final boolean isSafRequestCodes(final int requestCode) {
        // A new request code must be added here, or onActivityResult will ignore its results.
        boolean ret = false;
        switch (requestCode) {
            case RC_OPEN_DOC:
            case RC_CREATE_DOC:
            case RC_OPEN_TREE:
            case RC_DELETE_FILE:
                ret = true;
                break;

            default:
                break;
        }
        return ret;
    }
}
