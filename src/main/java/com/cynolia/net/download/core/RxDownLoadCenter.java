package com.cynolia.net.download.core;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cynolia.net.download.DLToastManager;
import com.cynolia.net.download.callback.IDLCallback;
import com.cynolia.net.download.content.DownLoadInfo;
import com.cynolia.net.download.database.DLDatabaseManager;
import com.cynolia.net.download.http.DownOkHttpHandler;
import com.cynolia.net.download.listener.ICompleteListener;
import com.cynolia.net.download.settings.DLSettings;
import com.cynolia.net.download.util.LogWraper;
import com.cynolia.net.download.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务中心: holds the tasks of the signed-in user, runs their transfers (at most
 * DLSettings.getMaxDownloadCount() at once, higher priority first), keeps their rows in the
 * download table in step, and reports progress, completion and failure on the main thread through
 * RxDLController, the URL callbacks and the manager's complete listeners.
 *
 * A task's key is its URL. The table keeps the state of every task; a task that was READY or
 * RUNNING when its transfer stopped (the app ended, the user signed out) starts again when its
 * user's tasks are loaded.
 */
public final class RxDownLoadCenter {

	/** Progress is reported at most this often per task. */
	private static final long PROGRESS_INTERVAL = 200;

	private static RxDownLoadCenter sInstance;

	private Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** The tasks in memory; guarded by this. */
	private final List<DownLoadInfo> mInfos = new ArrayList<DownLoadInfo>();
	/** The waiting or running transfer of each task; guarded by this. */
	private final Map<String, Runner> mRunners = new HashMap<String, Runner>();
	/** Callbacks by URL (the task key). */
	private final Map<String, IDLCallback> mCallbacks = new ConcurrentHashMap<String, IDLCallback>();
	private ThreadPoolExecutor mExecutor;
	private long mSequence;

	private RxDownLoadCenter(Context context) {
		mContext = context == null ? null : context.getApplicationContext();
	}

	/**
	 * Only the first call needs a Context; later calls may pass null.
	 */
	public static synchronized RxDownLoadCenter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RxDownLoadCenter(context);
		} else if (sInstance.mContext == null && context != null) {
			sInstance.mContext = context.getApplicationContext();
		}
		return sInstance;
	}

	/**
	 * Sets the callback told when the download of url finishes; null removes it.
	 */
	public void setCallback(String url, IDLCallback callBack) {
		if (url == null) {
			return;
		}
		if (callBack == null) {
			mCallbacks.remove(url);
		} else {
			mCallbacks.put(url, callBack);
		}
	}

	public Map<String, IDLCallback> getmCallbacks() {
		return mCallbacks;
	}

	/**
	 * Adds a task and starts it. For a URL that is already a task, that task is used: finished
	 * with its file on disk, or waiting or running, it is left as it is; paused, failed, or
	 * finished with its file gone, it starts again, continuing its partial file.
	 *
	 * @return the task key, or null without a URL or a folder to save to
	 */
	public String addTask(DownLoadInfo info) {
		if (info == null || TextUtils.isEmpty(info.mUrl)) {
			return null;
		}
		if (TextUtils.isEmpty(info.mKey)) {
			info.mKey = info.mUrl;
		}
		if (TextUtils.isEmpty(info.mFilename)) {
			info.mFilename = Utils.getFilename(info.mContentDisposition, info.mUrl);
		}
		if (TextUtils.isEmpty(info.mSavepath)) {
			info.mSavepath = DLSettings.getInstance(mContext).getSavePath();
		}
		if (TextUtils.isEmpty(info.mSavepath)) {
			return null;
		}
		DownLoadInfo task;
		boolean added = false;
		synchronized (this) {
			task = find(info.mKey);
			if (task == null) {
				task = info;
				added = true;
				// A partial file of an earlier task that is no longer known is not continued.
				DownOkHttpHandler.partFile(task).delete();
				task.mDownloadedbytes = 0;
				task.mStatus = DownLoadInfo.Status.READY;
				task.mLastStatus = DownLoadInfo.Status.READY;
				mInfos.add(task);
			} else if (task.mStatus == DownLoadInfo.Status.READY || task.mStatus == DownLoadInfo.Status.RUNNING
					|| (task.mStatus == DownLoadInfo.Status.SUCCESS && task.exist())) {
				return task.mKey;
			}
		}
		if (added) {
			DLDatabaseManager.getInstance(mContext).insert(task);
		}
		synchronized (this) {
			if (find(task.mKey) == task) {
				enqueue(task);
			}
		}
		save(task);
		final DownLoadInfo newTask = task;
		if (added) {
			mMainHandler.post(() -> RxDLController.getInstance(mContext).notifyNewTask(newTask));
		} else {
			reportProgress(task);
		}
		return task.mKey;
	}

	/**
	 * Loads the tasks of a user from the table. Tasks of other users leave memory, their transfers
	 * stopped and their rows unchanged. Loaded tasks that were waiting or running start again.
	 */
	public void loadTaskByKey(String userId) {
		List<DownLoadInfo> rows = DLDatabaseManager.getInstance(mContext).queryByKey(userId);
		synchronized (this) {
			Iterator<DownLoadInfo> it = mInfos.iterator();
			while (it.hasNext()) {
				DownLoadInfo info = it.next();
				if (!TextUtils.equals(info.mUserId, userId)) {
					stopRunner(info.mKey, false);
					it.remove();
				}
			}
			if (rows == null) {
				return;
			}
			for (DownLoadInfo row : rows) {
				if (find(row.mKey) != null) {
					continue;
				}
				mInfos.add(row);
				if (row.mStatus == DownLoadInfo.Status.READY || row.mStatus == DownLoadInfo.Status.RUNNING) {
					enqueue(row);
				}
			}
		}
	}

	public synchronized DownLoadInfo getSingleinfo(String key) {
		return find(key);
	}

	/**
	 * The tasks of a type (all tasks for null), in the order they were added.
	 */
	public synchronized List<DownLoadInfo> getAllInfoWithType(String type) {
		List<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
		for (DownLoadInfo info : mInfos) {
			if (isOfType(info, type)) {
				list.add(info);
			}
		}
		return list;
	}

	public synchronized List<DownLoadInfo> getAllSuccessInfo() {
		List<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
		for (DownLoadInfo info : mInfos) {
			if (info.mStatus == DownLoadInfo.Status.SUCCESS) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Bytes that the unfinished tasks of a type (all types for null) still have to write.
	 */
	public synchronized long getOccupiedMemorySize(String type) {
		long size = 0;
		for (DownLoadInfo info : mInfos) {
			if (isOfType(info, type) && info.mStatus != DownLoadInfo.Status.SUCCESS && info.mTotalbytes > 0) {
				size += Math.max(0, info.mTotalbytes - info.mDownloadedbytes);
			}
		}
		return size;
	}

	/**
	 * Pauses the waiting and running tasks of a type. Tasks paused by the engine (byUser false)
	 * keep their state in mLastStatus, so that resumeAll(type, false) takes them up again.
	 */
	public void pauseAll(String type, boolean byUser) {
		List<DownLoadInfo> paused = new ArrayList<DownLoadInfo>();
		synchronized (this) {
			for (DownLoadInfo info : mInfos) {
				if (isOfType(info, type) && (info.mStatus == DownLoadInfo.Status.READY
						|| info.mStatus == DownLoadInfo.Status.RUNNING)) {
					info.mLastStatus = byUser ? DownLoadInfo.Status.PAUSED : info.mStatus;
					info.mStatus = DownLoadInfo.Status.PAUSED;
					stopRunner(info.mKey, false);
					paused.add(info);
				}
			}
		}
		for (DownLoadInfo info : paused) {
			save(info);
			reportProgress(info);
		}
	}

	/**
	 * Starts the paused tasks of a type again, continuing their partial files. The user (byUser
	 * true) resumes every paused or failed task; the engine only those it paused itself.
	 */
	public void resumeAll(String type, boolean byUser) {
		List<DownLoadInfo> resumed = new ArrayList<DownLoadInfo>();
		synchronized (this) {
			for (DownLoadInfo info : mInfos) {
				if (!isOfType(info, type)) {
					continue;
				}
				boolean pausedByEngine = info.mStatus == DownLoadInfo.Status.PAUSED
						&& (info.mLastStatus == DownLoadInfo.Status.READY || info.mLastStatus == DownLoadInfo.Status.RUNNING);
				boolean stopped = info.mStatus == DownLoadInfo.Status.PAUSED || info.mStatus == DownLoadInfo.Status.FAILED;
				if (byUser ? stopped : pausedByEngine) {
					enqueue(info);
					resumed.add(info);
				}
			}
		}
		for (DownLoadInfo info : resumed) {
			save(info);
			reportProgress(info);
		}
	}

	/**
	 * Stops and forgets tasks: their transfers end, their rows and callbacks go, and with
	 * removeFiles their files (whole or partial) are deleted.
	 */
	public void cancelTasks(List<String> keys, boolean removeFiles) {
		if (keys == null) {
			return;
		}
		List<DownLoadInfo> removed = new ArrayList<DownLoadInfo>();
		synchronized (this) {
			for (String key : keys) {
				if (key == null) {
					continue;
				}
				stopRunner(key, removeFiles);
				DownLoadInfo info = find(key);
				if (info != null) {
					mInfos.remove(info);
					removed.add(info);
				}
			}
		}
		for (String key : keys) {
			if (key != null) {
				DLDatabaseManager.getInstance(mContext).delete(new String[]{key});
				mCallbacks.remove(key);
			}
		}
		if (removeFiles) {
			for (DownLoadInfo info : removed) {
				deleteFiles(info);
			}
		}
	}

	public void deleteDownloadedTask(String key, boolean removeFile) {
		cancelTasks(Collections.singletonList(key), removeFile);
	}

	/**
	 * Forgets all tasks of a type, as cancelTasks does.
	 */
	public void cancelAllDownloaded(boolean removeFiles, String type) {
		List<String> keys = new ArrayList<String>();
		for (DownLoadInfo info : getAllInfoWithType(type)) {
			keys.add(info.mKey);
		}
		cancelTasks(keys, removeFiles);
	}

	/**
	 * Forgets the finished tasks whose files are no longer in the folder.
	 */
	public void scanDefaultFolder() {
		List<String> gone = new ArrayList<String>();
		for (DownLoadInfo info : getAllSuccessInfo()) {
			if (!info.exist()) {
				gone.add(info.mKey);
			}
		}
		cancelTasks(gone, false);
	}

	/**
	 * Signing out: all transfers stop and the tasks leave memory; their rows keep their state, so
	 * the user's unfinished tasks go on when they are loaded again.
	 */
	public void destroy() {
		synchronized (this) {
			for (DownLoadInfo info : mInfos) {
				stopRunner(info.mKey, false);
			}
			mInfos.clear();
		}
		mCallbacks.clear();
	}

	private DownLoadInfo find(String key) {
		for (DownLoadInfo info : mInfos) {
			if (TextUtils.equals(info.mKey, key)) {
				return info;
			}
		}
		return null;
	}

	private static boolean isOfType(DownLoadInfo info, String type) {
		return type == null || type.equals(info.mType);
	}

	/** Queues a task for transfer; holding the lock. */
	private void enqueue(DownLoadInfo info) {
		info.mLastStatus = info.mStatus;
		info.mStatus = DownLoadInfo.Status.READY;
		Runner runner = new Runner(info, ++mSequence);
		Runner old = mRunners.put(info.mKey, runner);
		if (old != null) {
			old.stop(false);
		}
		executor().execute(runner);
	}

	/** Ends the transfer of a task, waiting or running; holding the lock. */
	private void stopRunner(String key, boolean discard) {
		Runner runner = mRunners.remove(key);
		if (runner != null) {
			runner.stop(discard);
			if (mExecutor != null) {
				mExecutor.remove(runner);
			}
			DownOkHttpHandler.getInstance().cancel(key);
		}
	}

	private synchronized ThreadPoolExecutor executor() {
		if (mExecutor == null) {
			int count = Math.max(1, DLSettings.getInstance(mContext).getMaxDownloadCount());
			final AtomicInteger number = new AtomicInteger();
			mExecutor = new ThreadPoolExecutor(count, count, 30, TimeUnit.SECONDS,
					new PriorityBlockingQueue<Runnable>(), r -> {
						Thread thread = new Thread(r, "download-" + number.incrementAndGet());
						thread.setDaemon(true);
						return thread;
					});
			mExecutor.allowCoreThreadTimeOut(true);
		}
		return mExecutor;
	}

	private static void deleteFiles(DownLoadInfo info) {
		if (TextUtils.isEmpty(info.mSavepath) || TextUtils.isEmpty(info.mFilename)) {
			return;
		}
		new File(info.mSavepath, info.mFilename).delete();
		DownOkHttpHandler.partFile(info).delete();
	}

	/** Writes the state and counts of a task to its row. */
	private void save(DownLoadInfo info) {
		ContentValues values = new ContentValues();
		values.put(DLDatabaseManager.Columns.STATUS, Utils.status2int(info.mStatus));
		values.put(DLDatabaseManager.Columns.CURRENTBYTES, info.mDownloadedbytes);
		values.put(DLDatabaseManager.Columns.TOTALBYTES, info.mTotalbytes);
		values.put(DLDatabaseManager.Columns.COMPLETETIME, info.mCompletetime);
		values.put(DLDatabaseManager.Columns.FILENAME, info.mFilename);
		DLDatabaseManager.getInstance(mContext).update(values, new String[]{info.mKey});
	}

	/**
	 * The controller, when there is a screen to tell: one set on it, or the manager's listener to
	 * ask for one.
	 */
	private RxDLController controller() {
		RxDLController controller = RxDLController.getInstance(mContext);
		if (controller.getUiDownHandler() == null && RxDownloadManager.getInstance().getListener() == null) {
			return null;
		}
		return controller;
	}

	private void reportProgress(final DownLoadInfo info) {
		mMainHandler.post(() -> {
			RxDLController controller = controller();
			if (controller != null) {
				controller.updateProgress(info);
			}
		});
	}

	private void reportSuccess(final DownLoadInfo info) {
		mMainHandler.post(() -> {
			RxDLController controller = controller();
			if (controller != null) {
				controller.updateProgress(info);
				controller.notifyComplete(info);
			}
			IDLCallback callback = mCallbacks.get(info.mKey);
			if (callback != null) {
				callback.onSuccess(info.mKey, info.mTotalbytes, info.mDownloadedbytes, info.mSavepath, info.mFilename,
						info.mSpeed, info.mAppIconName);
			}
			List<ICompleteListener> listeners = RxDownloadManager.getInstance().getCompleteListeners();
			if (listeners != null) {
				for (ICompleteListener listener : new ArrayList<ICompleteListener>(listeners)) {
					listener.onComplete(info);
				}
			}
		});
	}

	private void reportFailure(final DownLoadInfo info) {
		mMainHandler.post(() -> {
			RxDLController controller = controller();
			if (controller != null) {
				controller.updateProgress(info);
			}
			if (info.isImplicit == 0 && DLSettings.getInstance(mContext).getTextHint()) {
				DLToastManager.showToast("下载失败：" + info.mFilename);
			}
		});
	}

	/**
	 * The transfer of one task, run on a download thread. Stopped (paused, cancelled, signed out),
	 * it ends without changing the task.
	 */
	private final class Runner implements Runnable, Comparable<Runner> {

		private final DownLoadInfo mInfo;
		private final long mSeq;
		private volatile boolean mStopped;
		private volatile boolean mDiscard;
		private long mLastReport;

		Runner(DownLoadInfo info, long seq) {
			mInfo = info;
			mSeq = seq;
		}

		void stop(boolean discard) {
			mDiscard = discard;
			mStopped = true;
		}

		/** Higher priority first, then in the order queued. */
		@Override
		public int compareTo(Runner other) {
			int c = Integer.compare(other.mInfo.mPriority, mInfo.mPriority);
			return c != 0 ? c : Long.compare(mSeq, other.mSeq);
		}

		@Override
		public void run() {
			final DownLoadInfo info = mInfo;
			synchronized (RxDownLoadCenter.this) {
				if (mStopped || mRunners.get(info.mKey) != this) {
					return;
				}
				info.mLastStatus = info.mStatus;
				info.mStatus = DownLoadInfo.Status.RUNNING;
			}
			save(info);
			reportProgress(info);
			try {
				DownOkHttpHandler.getInstance().download(info, this::onProgress);
			} catch (IOException e) {
				synchronized (RxDownLoadCenter.this) {
					if (mStopped) {
						return;
					}
					mRunners.remove(info.mKey);
					info.mLastStatus = info.mStatus;
					info.mStatus = DownLoadInfo.Status.FAILED;
				}
				LogWraper.e("RxDownload", info.mUrl + ": " + e);
				save(info);
				reportFailure(info);
				return;
			}
			synchronized (RxDownLoadCenter.this) {
				if (mStopped && mDiscard) {
					deleteFiles(info);
					return;
				}
				if (mRunners.get(info.mKey) == this) {
					mRunners.remove(info.mKey);
				}
				info.mLastStatus = info.mStatus;
				info.mStatus = DownLoadInfo.Status.SUCCESS;
				info.mCompletetime = System.currentTimeMillis();
			}
			save(info);
			synchronized (RxDownLoadCenter.this) {
				if (find(info.mKey) != info) {
					return;
				}
			}
			reportSuccess(info);
		}

		private void onProgress(DownLoadInfo info) throws IOException {
			if (mStopped) {
				throw new InterruptedIOException("stopped");
			}
			long now = System.currentTimeMillis();
			if (now - mLastReport >= PROGRESS_INTERVAL) {
				mLastReport = now;
				reportProgress(info);
			}
		}
	}
}
