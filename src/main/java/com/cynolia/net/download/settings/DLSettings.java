package com.cynolia.net.download.settings;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the download engine: where files go, how many download at once, and whether the
 * user is told about results by text or voice.
 */
public final class DLSettings {

	private static final int DEFAULT_MAX_DOWNLOAD_COUNT = 3;

	private static DLSettings sInstance;

	private Context mContext;
	private String mSavePath;

	private DLSettings(Context context) {
		mContext = context == null ? null : context.getApplicationContext();
	}

	/**
	 * Only the first call needs a Context; later calls may pass null.
	 */
	public static synchronized DLSettings getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DLSettings(context);
		} else if (sInstance.mContext == null && context != null) {
			sInstance.mContext = context.getApplicationContext();
		}
		return sInstance;
	}

	/**
	 * The app's download folder on external storage, or null when there is none (no card, or not
	 * mounted).
	 */
	public synchronized String getSavePath() {
		if (mSavePath == null && mContext != null
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
				mSavePath = dir.getAbsolutePath();
			}
		}
		return mSavePath;
	}

	/**
	 * Storage came or went: the folder is looked up again on next use.
	 */
	public synchronized void onSDcardStatusChanged() {
		mSavePath = null;
	}

	/** How many tasks transfer at the same time. */
	public int getMaxDownloadCount() {
		return DEFAULT_MAX_DOWNLOAD_COUNT;
	}

	/** Whether results are announced by voice. */
	public boolean getVoiceHint() {
		return false;
	}

	/** Whether results are shown as text (a toast). */
	public boolean getTextHint() {
		return true;
	}
}
