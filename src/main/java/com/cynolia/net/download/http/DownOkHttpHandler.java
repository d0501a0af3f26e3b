package com.cynolia.net.download.http;

import android.content.Context;

import com.cynolia.net.download.content.DownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Transfers one task's file over HTTP with OkHttp. The bytes go to a partial file beside the
 * target (name + PART_SUFFIX), which is renamed to the target once whole. A partial file left by
 * a paused or broken transfer is continued with a Range request; a server that answers the whole
 * file instead makes it start over.
 */
public final class DownOkHttpHandler {

	public static final String PART_SUFFIX = ".part";

	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * Receives the progress of a transfer, on its thread; info holds the counts. Throwing stops
	 * the transfer.
	 */
	public interface ProgressListener {
		void onProgress(DownLoadInfo info) throws IOException;
	}

	private static final DownOkHttpHandler sInstance = new DownOkHttpHandler();

	private OkHttpClient mClient;
	/** The call of each running transfer, by task key. */
	private final Map<String, Call> mCalls = new ConcurrentHashMap<String, Call>();
	/** One transfer per task at a time: a stopped one finishes its last write before the next starts. */
	private final Map<String, Object> mLocks = new ConcurrentHashMap<String, Object>();

	private DownOkHttpHandler() {
	}

	public static DownOkHttpHandler getInstance() {
		return sInstance;
	}

	public synchronized void init(Context context) {
		if (mClient == null) {
			mClient = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.retryOnConnectionFailure(true)
					.build();
		}
	}

	private synchronized OkHttpClient client() {
		if (mClient == null) {
			init(null);
		}
		return mClient;
	}

	/**
	 * The partial file of a task.
	 */
	public static File partFile(DownLoadInfo info) {
		return new File(info.mSavepath, info.mFilename + PART_SUFFIX);
	}

	/**
	 * Downloads info.mUrl to info.mSavepath/info.mFilename on the calling thread, keeping
	 * mDownloadedbytes, mTotalbytes and mSpeed of info up to date and calling listener after each
	 * chunk. Returns normally once the file is whole; throws on an HTTP error, a broken or
	 * cancelled transfer, or a file that can't be written.
	 */
	public void download(DownLoadInfo info, ProgressListener listener) throws IOException {
		synchronized (mLocks.computeIfAbsent(String.valueOf(info.mKey), k -> new Object())) {
			transfer(info, listener);
		}
	}

	private void transfer(DownLoadInfo info, ProgressListener listener) throws IOException {
		File dir = new File(info.mSavepath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can't create " + dir);
		}
		File target = new File(dir, info.mFilename);
		File part = partFile(info);
		long offset = part.isFile() ? part.length() : 0;

		Request.Builder builder = new Request.Builder().url(info.mUrl);
		if (offset > 0) {
			builder.header("Range", "bytes=" + offset + "-");
		}
		Call call = client().newCall(builder.build());
		mCalls.put(info.mKey, call);
		try (Response response = call.execute()) {
			if (offset > 0 && response.code() == 416 && (info.mTotalbytes <= 0 || info.mTotalbytes == offset)) {
				// The range starts at the end: the partial file is already whole.
				info.mDownloadedbytes = offset;
			} else {
				if (!response.isSuccessful()) {
					if (response.code() == 416) {
						// A partial file that doesn't fit the server's file: start over next time.
						part.delete();
					}
					throw new IOException("HTTP " + response.code() + " " + response.message());
				}
				if (response.code() != 206) {
					// The whole file came, not the range.
					offset = 0;
				}
				String disposition = response.header("Content-Disposition");
				if (disposition != null) {
					info.mContentDisposition = disposition;
				}
				write(info, response.body(), part, offset, listener);
			}
		} finally {
			mCalls.remove(info.mKey, call);
		}
		if (target.exists() && !target.delete()) {
			throw new IOException("can't replace " + target);
		}
		if (!part.renameTo(target)) {
			throw new IOException("can't rename " + part + " to " + target);
		}
		info.mTotalbytes = target.length();
		info.mDownloadedbytes = info.mTotalbytes;
	}

	private void write(DownLoadInfo info, ResponseBody body, File part, long offset, ProgressListener listener)
			throws IOException {
		long length = body.contentLength();
		if (length >= 0) {
			info.mTotalbytes = offset + length;
		}
		info.mDownloadedbytes = offset;
		long start = System.currentTimeMillis();
		byte[] buffer = new byte[BUFFER_SIZE];
		try (BufferedSource source = body.source(); OutputStream out = new FileOutputStream(part, offset > 0)) {
			int n;
			while ((n = source.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				info.mDownloadedbytes += n;
				long elapsed = Math.max(1, System.currentTimeMillis() - start);
				info.mSpeed = (info.mDownloadedbytes - offset) * 1000 / elapsed;
				if (listener != null) {
					listener.onProgress(info);
				}
			}
		}
		if (length >= 0 && info.mDownloadedbytes < info.mTotalbytes) {
			throw new IOException("transfer ended at " + info.mDownloadedbytes + " of " + info.mTotalbytes);
		}
	}

	/**
	 * Stops the running transfer of a task; its download call then throws. The partial file is
	 * kept.
	 */
	public void cancel(String key) {
		if (key == null) {
			return;
		}
		Call call = mCalls.remove(key);
		if (call != null) {
			call.cancel();
		}
	}
}
