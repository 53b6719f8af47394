/*
 * Stores one image per pid as a file in the app's internal files directory, in a subfolder picked
 * by ImageType: "thumb" for THUMB, "cover" for COVER, and the files directory itself for any other
 * type. getDirPath and getFilePath build the path that the read, check and delete methods use. The
 * two save methods rebuild that same path inline, create the folder if needed and write the
 * bitmap. A pid must be saved before getJpegtoBitmap can return anything but null.
 */
package app.imagestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import java.io.File;
import java.io.FileOutputStream;

import app.util.DebugLog;

public class ImageFiles {

    /**
     * These folder names are not final, so reassigning one changes where every later save and
     * lookup goes.
     */
    public static String THUMB_FOLDER = "thumb";
    public static String COVER_FOLDER = "cover";

    /**
     * 디렉토리 삭제
     */
    public static void deleteDirectory(File dir) {
        if (dir.isDirectory()) {
            // Children are removed depth-first so that each directory is already empty when its
            // own delete runs.
            for (File fileStmt : dir.listFiles()) {
                if (fileStmt.isDirectory()) {
                    deleteDirectory(fileStmt);
                } else {
                    fileStmt.delete();
                }
            }
        }

        // This also runs when dir is a plain file, so a file passed in is deleted as well.
        dir.delete();
    }

    public static String getDirPath(Context context, ImageType type) {
        // Any type other than THUMB or COVER leaves this empty, giving the files directory path
        // with no trailing slash.
        String folder = "";
        if (type == ImageType.THUMB) {
            folder = "/" + THUMB_FOLDER + "/";
        } else if (type == ImageType.COVER) {
            folder = "/" + COVER_FOLDER + "/";
        }

        return context.getFilesDir().toString() + folder;
    }

    public static String getFilePath(Context context, String pid, ImageType type) {
        String folder = getDirPath(context, type);

        // For example, pid "42" with THUMB gives "<filesDir>/thumb/42.jpg".
        String filename = pid + ".jpg";
        String outputFileName = folder + filename;

        return outputFileName;
    }

    public static Bitmap getJpegtoBitmap(final Context context, final String pid, final ImageType type) {
        String outputFileName = getFilePath(context, pid, type);
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(outputFileName);
    }

    /**
     * 파일 체크
     */
    public static boolean isFile(Context context, String pid, ImageType type) {
        File file = new File(getFilePath(context, pid, type));
        // Returns false both for a missing path and for a directory of that name.
        return file.isFile();
    }

    /**
     * bitmap to jpeg
     */
    public static void saveBitmaptoJpeg(final Context context, final Bitmap bitmapImage, final String pid,
                                        final ImageType type) {

        // Repeats getDirPath's choice of folder, so the two must match or saved files won't be
        // found by the read, check and delete methods.
        String folder = "";
        if (type == ImageType.THUMB) {
            folder = "/" + THUMB_FOLDER + "/";
        } else if (type == ImageType.COVER) {
            folder = "/" + COVER_FOLDER + "/";
        }

        String filename = pid + ".jpg";

        String root = context.getFilesDir().toString();

        try {
            File mkFile = new File(root + folder);

            if (!mkFile.isDirectory()) {
                // Creates the subfolder on the first save of that type.
                mkFile.mkdirs();
            }

            // An existing file for the same pid and type is overwritten.
            FileOutputStream out = new FileOutputStream(root + folder + filename);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            DebugLog.error(e.toString());
            e.printStackTrace();
        }
    }


    /**
     * bitmap to png (the file still gets the ".jpg" name)
     */
    public static void saveBitmaptoPng(final Context context, final Bitmap bitmapImage, final String pid,
                                       final ImageType type) {

        String folder = "";
        if (type == ImageType.THUMB) {
            folder = "/" + THUMB_FOLDER + "/";
        } else if (type == ImageType.COVER) {
            folder = "/" + COVER_FOLDER + "/";
        }

        String filename = pid + ".jpg";

        String root = context.getFilesDir().toString();

        try {
            File mkFile = new File(root + folder);

            if (!mkFile.isDirectory()) {
                mkFile.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(root + folder + filename);
            // PNG ignores the quality value; decodeFile detects the format from the content, so
            // getJpegtoBitmap still reads this file despite its ".jpg" name.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            DebugLog.error(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 이미지 파일 삭제
     */
    public static void deleteFile(Context context, String pid, ImageType type) {
        // Returns quietly when there is nothing to delete; the result of delete is not checked.
        if (!isFile(context, pid, type)) {
            return;
        }

        File file = new File(getFilePath(context, pid, type));
        file.delete();
    }
}
