/*
 * Static logging front end: each message is prefixed with the calling class, method, file and line
 * taken from the current stack trace, then sent to android.util.Log, and there is an optional text
 * log on external storage. Output is gated first by isEnabled and then by logLevel, which
 * setLogLevel sets. The long-named methods only forward to the one-letter ones. writeStoreLogFile
 * writes only after setFileLoggable(true) has been called.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public final class DebugLog {

	/**
	 * Defaults to false, so writeStoreLogFile writes nothing until setFileLoggable(true) is
	 * called.
	 */
	private static boolean fileLoggable;
	/**
	 * Defaults to 0, which equals LOG_LEVEL_OFF and fails every level check.
	 */
	private static int logLevel;
	/**
	 * Used by the overloads without a tag argument; the two-argument overloads shadow it with
	 * their own parameter.
	 */
	private static String tag = "harlequin";

	/**
	 * Each level adds one more hex digit of 1, and each method masks logLevel with its own level
	 * and needs all of those bits: with logLevel = LOG_LEVEL_INFO (0x0111), i passes since 0x0111
	 * & 0x0111 = 0x0111, while d fails since 0x0111 & 0x1111 = 0x0111 < 0x1111.
	 */
	public static final int LOG_LEVEL_OFF = 0x0000;
	public static final int LOG_LEVEL_ERROR = 0x0001;
	public static final int LOG_LEVEL_WARN = 0x0011;
	public static final int LOG_LEVEL_INFO = 0x0111;
	public static final int LOG_LEVEL_DEBUG = 0x1111;
	public static final int LOG_LEVEL_VERBOSE = 0x11111;

	// 로그 출력은 항상 꺼져 있음
	private static boolean isEnabled() {
		// Every log condition tests this first, so the && short-circuits and no stack walk or Log
		// call happens, whatever logLevel holds.
		return false;
	}

	// 스택 인덱스 4 는 로그 메서드를 호출한 쪽의 프레임
	private static String callerClassName() {
		// Cuts the name at the first dot, e.g. "MainActivity.java" gives "MainActivity". A name
		// without a dot makes substring throw, and a null name throws NullPointerException; only
		// the Object overloads of d catch these.
		String fileName = Thread.currentThread().getStackTrace()[4]
				.getFileName();
		return fileName.substring(0, fileName.indexOf("."));
	}

	private static String callerFileName() {
		return Thread.currentThread().getStackTrace()[4].getFileName();
	}

	/**
	 * Each helper takes a fresh stack trace, so one message walks the stack four times. Index 4
	 * reaches the caller only when a helper is called directly from d, e, i, v or w. Calls made
	 * through debug, error, info or warn add a frame, so the wrapper in DebugLog is reported
	 * instead.
	 */
	private static String callerMethodName() {
		return Thread.currentThread().getStackTrace()[4].getMethodName();
	}

	private static int callerLineNumber() {
		return Thread.currentThread().getStackTrace()[4]
				.getLineNumber();
	}

	public static void d(Object obj) {
		// obj is null-checked before toString, and the try prints any exception from toString or
		// the helpers instead of passing it on. Output looks like ">>>>>>
		// MainActivity.onCreate(MainActivity.java:42)" followed by a second line ">>>>>> text".
		if (isEnabled() && (logLevel & 0x1111) >= LOG_LEVEL_DEBUG
				&& obj != null) {
			try {
				Log.d(tag, ">>>>>> " + callerClassName() + "."
						+ callerMethodName() + "(" + callerFileName()
						+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
						+ obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the Object overload, a null message is appended as "null", and exceptions from the
	 * helpers reach the caller.
	 */
	public static void d(String message) {
		if (isEnabled() && (logLevel & 0x1111) >= LOG_LEVEL_DEBUG) {
			Log.d(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void d(String tag, Object obj) {
		if (isEnabled() && (logLevel & 0x1111) >= LOG_LEVEL_DEBUG
				&& obj != null) {
			try {
				Log.d(tag, ">>>>>> " + callerClassName() + "."
						+ callerMethodName() + "(" + callerFileName()
						+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
						+ obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void d(String tag, String message) {
		if (isEnabled() && (logLevel & 0x1111) >= LOG_LEVEL_DEBUG) {
			Log.d(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void e(String message) {
		// The 0x0001 mask tests only the lowest bit, so every level constant except LOG_LEVEL_OFF
		// enables errors.
		if (isEnabled() && (logLevel & 0x0001) >= LOG_LEVEL_ERROR) {
			// An extra space is placed before the message here, unlike in the other e overloads.
			Log.e(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ " " + message);
		}
	}

	/**
	 * A String second argument resolves to e(tag, message) instead, so this form needs a Throwable
	 * at compile time. Log.e appends the throwable's stack trace.
	 */
	public static void e(String message, Throwable throwable) {
		if (isEnabled() && (logLevel & 0x0001) >= LOG_LEVEL_ERROR) {
			Log.e(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message, throwable);
		}
	}

	public static void e(String tag, String message) {
		if (isEnabled() && (logLevel & 0x0001) >= LOG_LEVEL_ERROR) {
			Log.e(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void e(String tag, String message,
			Throwable throwable) {
		if (isEnabled() && (logLevel & 0x0001) >= LOG_LEVEL_ERROR) {
			Log.e(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message, throwable);
		}
	}

	public static String getStackTraceString(Throwable throwable) {
		return Log.getStackTraceString(throwable);
	}

	public static void i(String message) {
		if (isEnabled() && (logLevel & 0x0111) >= LOG_LEVEL_INFO) {
			Log.i(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void i(String tag, String message) {
		if (isEnabled() && (logLevel & 0x0111) >= LOG_LEVEL_INFO) {
			Log.i(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static boolean setFileLoggable(boolean loggable) {
		fileLoggable = loggable;
		return fileLoggable;
	}

	/**
	 * Any int is accepted and judged bit by bit, e.g. 0x0101 enables e but not w, since 0x0101 &
	 * 0x0011 = 0x0001 < 0x0011.
	 */
	public static int setLogLevel(int level) {
		logLevel = level;
		return logLevel;
	}

	public static void v(String message) {
		// Only LOG_LEVEL_VERBOSE carries the fifth digit, so a lower level never enables v.
		if (isEnabled() && (logLevel & 0x11111) >= LOG_LEVEL_VERBOSE) {
			Log.v(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void v(String tag, String message) {
		if (isEnabled() && (logLevel & 0x11111) >= LOG_LEVEL_VERBOSE) {
			Log.v(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void w(String message) {
		// Needs both low digits, so LOG_LEVEL_ERROR (0x0001) fails here while LOG_LEVEL_WARN
		// passes.
		if (isEnabled() && (logLevel & 0x0011) >= LOG_LEVEL_WARN) {
			Log.w(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void w(String tag, String message) {
		if (isEnabled() && (logLevel & 0x0011) >= LOG_LEVEL_WARN) {
			Log.w(tag, ">>>>>> " + callerClassName() + "."
					+ callerMethodName() + "(" + callerFileName()
					+ ":" + callerLineNumber() + ")" + "\n>>>>>> "
					+ message);
		}
	}

	public static void debug(Object obj) {
		d(obj);
	}

	public static void debug(String message) {
		d(message);
	}

	public static void debug(String tag, Object obj) {
		d(tag, obj);
	}

	public static void debug(String tag, String message) {
		d(tag, message);
	}

	public static void error(String message) {
		e(message);
	}

	public static void error(String message, Throwable throwable) {
		e(message, throwable);
	}

	public static void error(String tag, String message) {
		e(tag, message);
	}

	public static void error(String tag, String message, Throwable throwable) {
		e(tag, message, throwable);
	}

	public static void info(String message) {
		i(message);
	}

	public static void info(String tag, String message) {
		i(tag, message);
	}

	public static void warn(String message) {
		w(message);
	}

	public static void warn(String tag, String message) {
		w(tag, message);
	}

	public static boolean writeStoreLogFile(String msg) {

		// When file logging is off nothing is written, yet the method still returns true.
		if (fileLoggable) {

			String sdCard = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// The separator followed by "/hq" yields a doubled slash, which File resolves as one,
			// giving an hq folder under external storage.
			String dirPath = sdCard + File.separator + "/hq";
			File dir = new File(dirPath); // hqlog.txt 파일을 보관할 폴더 hq 폴더가
			// 없는경우 파일을
			// 생성하면 생성이 안되므로
			// 디렉토리를 체크하여 폴더를 만듬.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File savefile = new File(dirPath + File.separator + "hqlog.txt");
			// length() is 0 both for a missing file and for an empty one, so either case starts
			// the file fresh; otherwise entries are appended. Each entry is the message line
			// followed by a Date.toString() line.
			if (savefile.length() == 0) {
				try {
					FileWriter file_writer = new FileWriter(savefile, false); // true
					// is
					// for
					// appending.
					BufferedWriter out = new BufferedWriter(file_writer);
					PrintWriter pw = new PrintWriter(out, true);

					pw.println(msg);
					pw.println(new Date().toString());
					savefile.createNewFile();
					pw.close();
				} catch (Exception e) {
					// This branch catches any Exception, the append branch only IOException; both
					// just print the trace.
					e.printStackTrace();
				}

			} else {

				try {
					FileWriter file_writer = new FileWriter(savefile, true); // true
					// is
					// for
					// appending.
					BufferedWriter out = new BufferedWriter(file_writer);
					PrintWriter pw = new PrintWriter(out, true);

					pw.println(msg);
					pw.println(new Date().toString());
					pw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		return true;
	}

}
