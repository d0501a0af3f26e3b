package com.cynolia.net.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cynolia.net.download.content.DownLoadInfo;

import java.util.Locale;

/**
 * The MIME type of a download, from its file name extension.
 */
public final class DLMimeType {

	public static final String DEFAULT_TYPE = "application/octet-stream";

	private static final DLMimeType sInstance = new DLMimeType();

	private DLMimeType() {
	}

	public static DLMimeType getInstance() {
		return sInstance;
	}

	/**
	 * e.g. "application/pdf" for a.pdf; DEFAULT_TYPE when the extension is missing or unknown.
	 */
	public String getMimeType(DownLoadInfo info) {
		String name = info == null ? null : info.mFilename;
		if (TextUtils.isEmpty(name) || name.lastIndexOf('.') < 0) {
			return DEFAULT_TYPE;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return TextUtils.isEmpty(type) ? DEFAULT_TYPE : type;
	}
}
