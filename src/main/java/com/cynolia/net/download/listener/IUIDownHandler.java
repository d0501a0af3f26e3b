package com.cynolia.net.download.listener;

import com.cynolia.net.download.content.DownLoadInfo;

/**
 * A screen that shows downloads; called on the main thread.
 */
public interface IUIDownHandler {

	/** A task has finished. */
	void notifyComplete(DownLoadInfo info);

	/** A task has been added. */
	void notifyNewTask(DownLoadInfo info);

	/** Tasks have changed; refresh the whole list. */
	void notifyRefresh();

	/** One task has progressed or changed state. */
	void notifyRefresh(DownLoadInfo info);
}
