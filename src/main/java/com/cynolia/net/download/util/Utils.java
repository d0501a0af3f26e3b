package com.cynolia.net.download.util;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cynolia.net.download.content.DownLoadInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the download module: file names, free space, and the stored form of a task state.
 */
public final class Utils {

	private static final String DEFAULT_NAME = "download";
	/** filename*=charset''encoded-name (RFC 5987) */
	private static final Pattern DISPOSITION_EXT = Pattern.compile("filename\\*\\s*=\\s*([^']*)'[^']*'([^;\\s]+)",
			Pattern.CASE_INSENSITIVE);
	/** filename="name" or filename=name */
	private static final Pattern DISPOSITION = Pattern.compile("filename\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)",
			Pattern.CASE_INSENSITIVE);

	private Utils() {
	}

	/**
	 * The file name of a download: the one the Content-Disposition names, else the last segment of
	 * the URL path, else "download". Path separators are dropped from it.
	 */
	public static String getFilename(String contentDisposition, String url) {
		String name = null;
		if (!TextUtils.isEmpty(contentDisposition)) {
			Matcher m = DISPOSITION_EXT.matcher(contentDisposition);
			if (m.find()) {
				name = decode(m.group(2), TextUtils.isEmpty(m.group(1)) ? "UTF-8" : m.group(1));
			} else {
				m = DISPOSITION.matcher(contentDisposition);
				if (m.find()) {
					name = m.group(2) != null ? m.group(2) : m.group(1);
				}
			}
		}
		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			name = Uri.parse(url).getLastPathSegment();
		}
		if (name != null) {
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
		}
		return TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
	}

	private static String decode(String value, String charset) {
		try {
			return URLDecoder.decode(value, charset);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}

	/**
	 * Bytes free for this app on external storage, 0 when it is not mounted.
	 */
	public static long getSDCardAvailableSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		try {
			File dir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			LogWraper.printStackTrace(e);
			return 0;
		}
	}

	/**
	 * The number stored for a state; int2status reads it back.
	 */
	public static int status2int(DownLoadInfo.Status status) {
		if (status == null) {
			return 1;
		}
		switch (status) {
		case RUNNING:
			return 2;
		case PAUSED:
			return 3;
		case SUCCESS:
			return 4;
		case FAILED:
			return 5;
		case READY:
		default:
			return 1;
		}
	}

	/**
	 * The state of a stored number; an unknown number reads as PAUSED, the column's default.
	 */
	public static DownLoadInfo.Status int2status(int value) {
		switch (value) {
		case 1:
			return DownLoadInfo.Status.READY;
		case 2:
			return DownLoadInfo.Status.RUNNING;
		case 4:
			return DownLoadInfo.Status.SUCCESS;
		case 5:
			return DownLoadInfo.Status.FAILED;
		case 3:
		default:
			return DownLoadInfo.Status.PAUSED;
		}
	}
}
