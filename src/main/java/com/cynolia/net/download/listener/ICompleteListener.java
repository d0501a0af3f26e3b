package com.cynolia.net.download.listener;

import com.cynolia.net.download.content.DownLoadInfo;

/**
 * Runs after a task has finished, on the main thread.
 */
public interface ICompleteListener {

	void onComplete(DownLoadInfo info);
}
