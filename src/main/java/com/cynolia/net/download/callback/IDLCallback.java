package com.cynolia.net.download.callback;

/**
 * Told when the download of one URL has finished.
 */
public interface IDLCallback {

	/**
	 * @param key        the task key
	 * @param total      size of the file in bytes
	 * @param downloaded bytes downloaded
	 * @param savepath   folder of the file
	 * @param filename   name of the file
	 * @param speed      bytes per second of the transfer
	 * @param appIconName icon name of an app package, else null
	 */
	void onSuccess(String key, long total, long downloaded, String savepath, String filename, long speed,
			String appIconName);
}
