package com.cynolia.net.download.client;

import android.content.Context;

import com.cynolia.net.download.content.DownLoadInfo;
import com.cynolia.net.download.core.RxDownLoadCenter;

/**
 * Starts, pauses and resumes the tasks of one type ("normal", ...) in the task center.
 */
public class DLClient {

	private final String mType;
	private final Context mContext;

	DLClient(String type, Context context) {
		mType = type;
		mContext = context == null ? null : context.getApplicationContext();
	}

	public String getType() {
		return mType;
	}

	/**
	 * Adds the task, as one of this client's type, and starts it.
	 *
	 * @return the task key, or null when it can't be added
	 */
	public String start(DownLoadInfo info) {
		if (info == null) {
			return null;
		}
		info.mType = mType;
		return RxDownLoadCenter.getInstance(mContext).addTask(info);
	}

	/** Pauses all tasks of this type, as the user asked. */
	public void pauseAll() {
		RxDownLoadCenter.getInstance(mContext).pauseAll(mType, true);
	}

	/** Resumes all paused or failed tasks of this type, as the user asked. */
	public void resumeAll() {
		RxDownLoadCenter.getInstance(mContext).resumeAll(mType, true);
	}
}
