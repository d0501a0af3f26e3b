package com.cynolia.net.download.content;

import android.text.TextUtils;

import com.cynolia.net.download.core.Style;

import java.io.File;
import java.util.Locale;

/**
 * One download task: where it comes from, where it goes, how far it is and in which state. The
 * fields are public and read and written directly by the engine, the database and the screens.
 */
public class DownLoadInfo implements Comparable<DownLoadInfo> {

	/**
	 * Task states. READY waits for a free download slot, RUNNING transfers, PAUSED is stopped with
	 * its partial file kept, SUCCESS has the whole file at mSavepath/mFilename, FAILED ended with an
	 * error.
	 */
	public enum Status {
		READY, RUNNING, PAUSED, SUCCESS, FAILED
	}

	/** Task key; updates and deletes find the task and its row by it. */
	public String mKey;
	/** Owner of the task; the database is read per user. */
	public String mUserId = "";
	public String mUrl;
	public String mFilename;
	public String mSavepath;
	/** Content-Disposition of the response, used to name the file when no name is given. */
	public String mContentDisposition;
	public long mDownloadedbytes;
	public long mTotalbytes;
	/** The size as shown to the user, e.g. "2.5 MB". */
	public String mFileSizeDes = "";
	public String mGoodName = "";
	/** Bytes per second of the current or last transfer. */
	public long mSpeed;
	public int mPriority;
	public String mType;
	/** Origin of the request, e.g. RxDownloadManager.TYPE_APP for app packages. */
	public int mFrom;
	public String mAppIconName;
	public Status mStatus = Status.READY;
	/** The state before the current one; a task paused by the engine keeps the state it had. */
	public Status mLastStatus = Status.READY;
	public String mDownloadStyle = Style.HTTP_STYLE;
	public long mCreatedtime;
	public long mCompletetime;
	/** 1 when the user asked for the download. */
	public int isInitiative;
	/** 1 for quiet downloads that show the user nothing. */
	public int isImplicit;
	public String mAttribute = "normal";
	public String mProgressMap = "";
	/** The download channel. */
	public int mDownloadType;
	/** Selection state in the download list. */
	public boolean mIsChecked;

	public DownLoadInfo(String url, String filename, String savepath, long currentbytes, long totalbytes, long speed,
			int priority, String type) {
		mUrl = url;
		mFilename = filename;
		mSavepath = savepath;
		mDownloadedbytes = currentbytes;
		mTotalbytes = totalbytes;
		mSpeed = speed;
		mPriority = priority;
		mType = TextUtils.isEmpty(type) ? "normal" : type;
		mCreatedtime = System.currentTimeMillis();
	}

	public DownLoadInfo(String url, String filename, String savepath, long currentbytes, long totalbytes, long speed,
			int priority, String type, int from, String appIconName) {
		this(url, filename, savepath, currentbytes, totalbytes, speed, priority, type);
		mFrom = from;
		mAppIconName = appIconName;
	}

	/**
	 * Whether the finished file is on disk.
	 */
	public boolean exist() {
		return !TextUtils.isEmpty(mSavepath) && !TextUtils.isEmpty(mFilename) && new File(mSavepath, mFilename).isFile();
	}

	public boolean suffixIsPDF() {
		return mFilename != null && mFilename.toLowerCase(Locale.ROOT).endsWith(".pdf");
	}

	/**
	 * Newest first: a task created later sorts before an older one; equal times go by key.
	 */
	@Override
	public int compareTo(DownLoadInfo other) {
		int c = Long.compare(other.mCreatedtime, mCreatedtime);
		if (c != 0) {
			return c;
		}
		return String.valueOf(mKey).compareTo(String.valueOf(other.mKey));
	}

	/**
	 * Two tasks are the same download when they fetch the same URL into the same file name.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownLoadInfo)) {
			return false;
		}
		DownLoadInfo other = (DownLoadInfo) o;
		return TextUtils.equals(mUrl, other.mUrl) && TextUtils.equals(mFilename, other.mFilename);
	}

	@Override
	public int hashCode() {
		return 31 * String.valueOf(mUrl).hashCode() + String.valueOf(mFilename).hashCode();
	}
}
