/*
 * Sends messages to logcat under PUBLIC_TAG, but only while DEBUG is set. Separately, writeToSd
 * appends lines to one log file per day under external storage.
 */
package com.lorsatix;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

	public static boolean DEBUG = false;
	public static String PUBLIC_TAG = "IAD_NEW";
	final static String LOG_Path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Lock/Screen";
	final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	final static Date date = new Date();
	public static void e(String msg) {
		if (DEBUG) {
			Log.e(PUBLIC_TAG, msg);
		}
	}

	/**
	 * Appends one line of the form "date level tag message" to log_<date>.log, creating the
	 * directory first, and does not check DEBUG. Errors are printed rather than thrown, and
	 * closing the writer in finally flushes the buffered text.
	 */
	public static void writeToSd(char c, String tag, String msg) {
		File file = new File(LOG_Path);
		if (!file.exists()) {
			file.mkdirs();
		}
		String logFileName = file.getPath() + "/log_"
				+ dateFormat.format(new Date()) + ".log";
		String log = dateFormat.format(new Date()) + " " + c + " " + tag + " " + msg
				+ "\n";
		BufferedWriter bw = null;
		try {
			FileOutputStream fos = new FileOutputStream(logFileName, true);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(log);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null)
					bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
