package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

	public static void createDirectory(String path) {
		File file = new File(path);
		if (file.exists() == false) {
			file.mkdirs();
		}
	}

	// 디렉토리 삭제
	public static void deleteDirectory(final File file) {
		// Runs on a background task, so the tree may still exist when this returns; the task
		// deletes subdirectories depth-first before their parent.
		AsyncTask.execute(new Runnable() {
			public void run() {
				deleteTree(file);
			}
		});
	}

	private static void deleteTree(File file) {
		// 디렉토리면
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				// 디렉토리면
				if (f.isDirectory()) {
					deleteTree(f);
				} else {
					// 파일 삭제
					f.delete();
				}

			}
		}
		// 디렉토리 삭제
		file.delete();
	}

	// 디렉토리 안에 파일만 삭제 (thumbnail.jpg 는 남김)
	public static void deleteFileAll(final File file) {
		// Only files are removed; directories stay, and any file named exactly "thumbnail.jpg" at
		// any depth is kept.
		AsyncTask.execute(new Runnable() {
			public void run() {
				// 디렉토리면
				if (file.isDirectory()) {
					for (File f : file.listFiles()) {
						// f가 디렉토리면
						if (f.isDirectory()) {
							// 하위 디렉토리 안의 파일 삭제
							FileUtils.deleteFileAll(f);
						} else {

							if (!f.getName().equals("thumbnail.jpg")) {
								f.delete();
							}
						}

					}
				}
			}
		});
	}

	public static void deleteTempFileAll(final File file) {
		AsyncTask.execute(new Runnable() {
			public void run() {
				// 디렉토리면
				if (file.isDirectory()) {
					for (File f : file.listFiles()) {
						// f가 디렉토리면
						if (f.isDirectory()) {
							// 하위 디렉토리 안의 임시 파일 삭제
							FileUtils.deleteTempFileAll(f);
						} else {
							// Case-sensitive suffix match, so "a.TMP" is kept; directories are
							// never removed.
							if (f.getName().endsWith(".tmp")) {
								f.delete();
							}
						}

					}
				}
			}
		});
	}

	/**
	 * 파일 복사
	 * 
	 * @param inFile
	 *            : 복사하고자 하는 파일 경로
	 * @param outFile
	 *            : 복사될 위치
	 */
	public static void fileCopy(String inFile, String outFile) {
		try {
			FileInputStream fis = new FileInputStream(inFile);
			FileOutputStream fos = new FileOutputStream(outFile);

			int data = 0;
			// Copies one byte per call. An existing outFile is overwritten, and errors are only
			// printed, so callers cannot tell the copy failed.
			while ((data = fis.read()) != -1) {
				fos.write(data);
			}
			fis.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void fileDelete(String filePath) {
		File file = new File(filePath);
		file.delete();
	}

	/**
	 * 파일 이동
	 * 
	 * @param inFile
	 *            : 이동하고자 하는 파일 경로
	 * @param outFile
	 *            : 이동될 위치
	 */
	public static void fileMove(String inFile, String outFile) {
		try {
			FileInputStream fis = new FileInputStream(inFile);
			FileOutputStream fos = new FileOutputStream(outFile);
			int data = 0;

			// Writes only the count returned by read, since the last chunk is usually shorter than
			// 4096.
			byte[] buffer = new byte[4096];
			while ((data = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, data);
			}
			// The source is deleted only after both streams close without an exception; on failure
			// it remains.
			fis.close();
			fos.close();
			// 자신은 이동하고자하는 파일을 삭제
			fileDelete(inFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void fileStorageSpace(Context context) {

		File path = context.getFilesDir();

		long total = path.getTotalSpace();
		long free = path.getFreeSpace();

		DecimalFormat fm = new DecimalFormat("#,###");

		// Decimal megabytes with truncation: 2,500,000 bytes prints "2 MB".
		DebugLog.i("getTotalSpace = " + fm.format(total / (1000 * 1000))
				+ " MB");
		DebugLog.i("getFreeSpace = " + fm.format(free / (1000 * 1000))
				+ " MB");
	}

	public static String fileToString(File f) {
		String file_string = new String();
		FileInputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		try {
			inputStream = new FileInputStream(f);
			baos = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];
			int leng = 0;
			while ((leng = inputStream.read(buf)) != -1)
				baos.write(buf, 0, leng);
			byte[] bis = baos.toByteArray();

			// Base64.DEFAULT inserts line breaks, and the whole file is held in memory first.
			file_string = new String(Base64.encode(bis, Base64.DEFAULT));

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
				baos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
				return null;
			}
		}
		return file_string;
	}

	/**
	 * 사이즈 단위 조정
	 * 
	 * @static public
	 * @param long size
	 * @return String
	 */
	public static String formattedFileSize(long size) {
		String formattedSize = "";
		// Comparisons are strict and division truncates: 1024 gives "1024B", 1,048,576 gives
		// "1024KB", 1,572,864 gives "1MB". GB is the largest unit.
		if (size > 1024) {
			size = size / 1024;
			if (size > 1024) {
				size = size / 1024;
				if (size > 1024) {
					size = size / 1024;
					formattedSize = size + "GB";
				} else {
					formattedSize = size + "MB";
				}
			} else {
				formattedSize = size + "KB";
			}
		} else {
			formattedSize = size + "B";
		}
		return formattedSize;
	}

	/**
	 * 디렉토리 크기 가져오기
	 * 
	 * @param director
	 * @return
	 */
	public static long getDirectorySize(File director) {
		long size = 0;
		// Returns 0 for a missing path or a plain file; only file lengths are summed.
		if (director.isDirectory() && director.exists()) {
			File[] files = director.listFiles();
			for (int i = 0, len = files.length; i < len; i++) {
				// get directory
				if (files[i].isDirectory()) {
					size += getDirectorySize(files[i]);
					// get file
				} else {
					size += files[i].length();
				}
			}
		}
		return size;
	}

	public static String getMimeType(Context context, Uri uri) {
		String mimeType = null;
		ContentResolver cr = context.getContentResolver();
		// May be null when the resolver has no type for this uri.
		mimeType = cr.getType(uri);
		return mimeType;
	}

	/**
	 * 디렉토리 내의 모든 파일 삭제
	 * 
	 * @param filePath
	 */
	public static void removeFiles(String filePath) {
		File file = new File(filePath);
		String[] files = file.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String fileName = (String) files[i];
				// Names are appended directly, so filePath must end with a separator.
				// Subdirectories are only removed when already empty.
				file = new File(filePath + fileName);
				// check exists file
				if (file.exists())
					file.delete();
			}
		}
	}

	/**
	 * change name for directory
	 * 
	 * @param srcFilePath
	 * @param desFilePath
	 */
	public static void renameDirectory(String srcFilePath, String desFilePath) {
		File oldFile = new File(srcFilePath);
		File newFile = new File(desFilePath);
		// The boolean result is ignored, so a failed rename is silent.
		oldFile.renameTo(newFile);
	}
}
