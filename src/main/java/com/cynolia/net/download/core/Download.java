package com.cynolia.net.download.core;

import android.content.Context;

import com.cynolia.net.download.client.DLClient;
import com.cynolia.net.download.client.DLClientFactory;
import com.cynolia.net.download.content.DownLoadInfo;

/**
 * One download request, made with a Builder and started through its client.
 */
public final class Download {

	private final DownLoadInfo mInfo;
	private final DLClient mClient;

	private Download(DownLoadInfo info, DLClient client) {
		mInfo = info;
		mClient = client;
	}

	/**
	 * Adds the task to the task center, which starts its transfer.
	 *
	 * @return the task key, or null when it can't be added
	 */
	public String start() {
		return mClient.start(mInfo);
	}

	public static final class Builder {

		private String mUserId = "";
		private String mUrl;
		private String mName;
		private String mGoodName = "";
		private long mFileSize;
		private String mFileSizeDes = "";
		private int mPriority = Priority.NORMAL;
		private boolean mImplicit;
		private int mChannel;
		private DLClient mClient;

		public Builder userId(String userId) {
			mUserId = userId == null ? "" : userId;
			return this;
		}

		public Builder url(String url) {
			mUrl = url;
			return this;
		}

		/** The file name; without one it comes from the response or the URL. */
		public Builder name(String name) {
			mName = name;
			return this;
		}

		public Builder goodName(String goodName) {
			mGoodName = goodName == null ? "" : goodName;
			return this;
		}

		/** The expected size in bytes; the server's Content-Length replaces it. */
		public Builder setFileSize(int size) {
			mFileSize = size;
			return this;
		}

		public Builder fileSizeDes(String fileSizeDes) {
			mFileSizeDes = fileSizeDes == null ? "" : fileSizeDes;
			return this;
		}

		/** One of {@link Priority}. */
		public Builder priority(int priority) {
			mPriority = priority;
			return this;
		}

		/** A quiet download shows the user nothing. */
		public Builder isImplicit(boolean implicit) {
			mImplicit = implicit;
			return this;
		}

		public Builder channel(int channel) {
			mChannel = channel;
			return this;
		}

		public Builder client(DLClient client) {
			mClient = client;
			return this;
		}

		/**
		 * Without a client, the "normal" one is used.
		 */
		public Download build(Context context) {
			DLClient client = mClient != null ? mClient : DLClientFactory.createClient("normal", context);
			DownLoadInfo info = new DownLoadInfo(mUrl, mName, null, 0L, mFileSize, 0L, mPriority, client.getType());
			info.mUserId = mUserId;
			info.mGoodName = mGoodName;
			info.mFileSizeDes = mFileSizeDes;
			info.isImplicit = mImplicit ? 1 : 0;
			info.isInitiative = mImplicit ? 0 : 1;
			info.mDownloadType = mChannel;
			return new Download(info, client);
		}
	}
}
