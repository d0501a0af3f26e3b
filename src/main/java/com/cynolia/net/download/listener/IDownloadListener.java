package com.cynolia.net.download.listener;

/**
 * Gives the engine the screen to report to when none has been set.
 */
public interface IDownloadListener {

	/**
	 * The screen that shows downloads now, or null.
	 */
	IUIDownHandler onHander();
}
