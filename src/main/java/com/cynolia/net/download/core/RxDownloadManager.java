/*
 * Runs downloads as a process-wide singleton. init must run first, because the task center,
 * client, handler, completed map and listener list stay null until then. init also starts a
 * main-thread message loop that reposts REFRESH_DOWNLOADING every 1000 ms, so the controller can
 * push batched progress to the UI. download normalises and checks a request, drops duplicates of
 * finished or active tasks, then calls dodownload, which repeats the checks and passes the task to
 * the "normal" DLClient. directDownload skips the duplicate scan and the client and adds the task
 * straight to the task center. Per-tag completion counts live in mCompletedMap and are incremented
 * by RxDLController.
 */
package com.cynolia.net.download.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cynolia.net.download.DLToastManager;
import com.cynolia.net.download.callback.IDLCallback;
import com.cynolia.net.download.client.DLClient;
import com.cynolia.net.download.client.DLClientFactory;
import com.cynolia.net.download.content.DownLoadInfo;
import com.cynolia.net.download.http.DownOkHttpHandler;
import com.cynolia.net.download.listener.ICompleteListener;
import com.cynolia.net.download.listener.IDownloadListener;
import com.cynolia.net.download.listener.IUIDownHandler;
import com.cynolia.net.download.settings.DLSettings;
import com.cynolia.net.download.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载引擎
 */
public final class RxDownloadManager {

	/**
	 * Values for Message.what handled by UIHandler.
	 */
	public static final int RELOAD_VIEW = 0; //重新加载视图
	public static final int REFRESH_DOWNLOADING = 1;// 刷新下载任务
	public static final int REMOVE_DIALOG = 2; // 移除浮层
	public static final int SHOW_DONWLOAD_DIALOG = 3; // 显示APP下载浮层
	/**
	 * Compared with DownLoadInfo.mFrom to decide whether an APK-specific filename and duplicate
	 * rule apply.
	 */
	public static final int TYPE_APP = 0x7F042000; // APP下载类型
	private static final int DOWNLOADING_REFRESH_INTEVAL = 1000 * 1;

	/** 视图监听 */
	private IDownloadListener mListener;
	/** 实例对象 */
	private static RxDownloadManager sInstance;
	/** 完成监听器 下载之后可能需要任务操作 */
	private List<ICompleteListener> mListeners;
	/** 下载控制器：通知UI开始下载、完成下载及更新下载进度 */
	private RxDLController mController;
	/** 任务中心 */
	private RxDownLoadCenter mTaskcenter;
	/** 完成数组 */
	private Map<String, Integer> mCompletedMap;

	/** 设置类 */
	private DLSettings mSettings;
	private DLClient mClient;
	private Context mContext;
	private UIHandler mHandler;
	private boolean mIsInit = false;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message.
	 */
	private class UIHandler extends Handler {
		public UIHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_VIEW:
				RxDLController.getInstance(mContext).refreshDownloadingInfo();
				break;
			case REFRESH_DOWNLOADING:
				RxDLController.getInstance(mContext).refreshDownloadingInfo();
				// Reposting keeps the refresh loop running for the life of the process. Each tick
				// notifies the UI only if updateProgress ran since the last one.
				mHandler.sendEmptyMessageDelayed(REFRESH_DOWNLOADING, DOWNLOADING_REFRESH_INTEVAL);
				break;
			case SHOW_DONWLOAD_DIALOG:
				DataSet set = (DataSet) msg.obj;
				DownLoadInfo singleinfo = new DownLoadInfo(set.url, set.filename, set.savepath, 0, set.filelength, 0, 3,
						set.type, set.appType, set.appIconName);
				// The task goes through download rather than dodownload, so the SD card, space and
				// duplicate checks all apply.
				download(singleinfo);
				break;
			}
		}
	}
	
	/**
	 * Payload carried in msg.obj for SHOW_DONWLOAD_DIALOG.
	 */
	private static class DataSet {
		String url;
		String filename;
		String savepath;
		long filelength;
		String type;
		int appType;
		String appIconName;
	}

	private RxDownloadManager() {

	}

	public static synchronized RxDownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new RxDownloadManager();
		}
		return sInstance;
	}
	
	public void setUiDownHandler(IUIDownHandler uiDownHandler) {
		// Before init, mContext may be null, and the controller singleton would then be created
		// with that null context.
		RxDLController.getInstance(mContext).setUiDownHandler(uiDownHandler);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// mHandler must exist before the REFRESH_DOWNLOADING post below. Calling init again
		// replaces the completed map, losing its counts, and posts another REFRESH_DOWNLOADING, so
		// a second refresh loop also runs.
		this.mContext = context;
		mCompletedMap = new HashMap<String, Integer>();
		mHandler = new UIHandler();
		mSettings = DLSettings.getInstance(mContext);
		mTaskcenter = RxDownLoadCenter.getInstance(mContext);
		mController = RxDLController.getInstance(mContext);
		mClient = DLClientFactory.createClient("normal", mContext);
		mListeners = new ArrayList<ICompleteListener>();
		DLToastManager.init(mContext);
		mHandler.sendEmptyMessage(REFRESH_DOWNLOADING);
		DownOkHttpHandler.getInstance().init(context);
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置下载回调
	 * 
	 * @param url
	 *            :地址
	 * @param callBack
	 *            :回调
	 */
	public void setCallback(String url, IDLCallback callBack) {
		mTaskcenter.setCallback(url, callBack);
	}

	/**
	 * 设置完成后回调
	 * 
	 * @param uICompleteListener
	 */
	public void setAfterListener(ICompleteListener uICompleteListener) {
		// Listeners are appended without a duplicate check, so adding the same one twice keeps
		// both entries.
		mListeners.add(uICompleteListener);
	}

	/**
	 * 通知UI
	 */
	public void reloadUI() {
		// A null Info only sets the controller's dirty flag, so the refresh happens on the next
		// REFRESH_DOWNLOADING tick.
		RxDLController.getInstance(mContext).updateProgress(null);
	}

	public void removeDialog() {
		mHandler.sendEmptyMessage(REMOVE_DIALOG);
	}

	/**
	 * 扫描默认目录
	 */
	public void scanDefaultFolder() {
		mTaskcenter.scanDefaultFolder();
	}

	/**
	 * 清除所有下载缓存记录
	 * 
	 * @param removeFiles
	 *            是否删除本地文件
	 */
	public void removeTasks(boolean removeFiles) {
		mTaskcenter.cancelAllDownloaded(removeFiles, "normal");
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            监听器内部会实现一个UI事件回调，需要在监听器在设置一些内容 具体参见{@link IDownloadListener}
	 */
	public void setListener(IDownloadListener listener) {
		this.mListener = listener;
	}

	public IDownloadListener getListener() {
		return mListener;
	}

	public List<ICompleteListener> getCompleteListeners() {
		return mListeners;
	}

	public DLClient getClient() {
		return mClient;
	}

	public Context getContext() {
		return mContext;
	}

	public RxDLController getController() {
		return mController;
	}

	public DLSettings getSettings() {
		return mSettings;
	}

	/**
	 * 开始下载
	 * 
	 * @param downInfo
	 *            :下载信息
	 * @return
	 */
	public String download(DownLoadInfo downInfo) {
		// Returns null when the request is rejected or already present; otherwise returns whatever
		// mClient.start returns.
		if (downInfo == null)
			return null;
		if (TextUtils.isEmpty(downInfo.mFilename)) {
			downInfo.mFilename = Utils.getFilename(downInfo.mContentDisposition, downInfo.mUrl);
			// An app request with an icon name gets ".apk" appended when the derived name lacks
			// it, for example "game" becomes "game.apk".
			if (downInfo.mFrom == TYPE_APP && !TextUtils.isEmpty(downInfo.mAppIconName) && !downInfo.mFilename.contains(".apk")) {
				downInfo.mFilename += ".apk";
			}
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A non-zero isImplicit marks a silent request: the toast is skipped but the settings
			// are still told the card state changed.
			if (downInfo.isImplicit == 0) {
				DLToastManager.showToast("未发现SD卡");
			}
			DLSettings.getInstance(mContext).onSDcardStatusChanged();
			return null;
		}
		if (TextUtils.isEmpty(downInfo.mSavepath)) {
			downInfo.mSavepath = mSettings.getSavePath();
		}
		if (TextUtils.isEmpty(downInfo.mSavepath)) {
			DLToastManager.showToast("未发现SD卡");
			return null;
		}
		// Unknown sizes (0 or less) skip this check. For example, 100 MB requested plus 50 MB
		// already occupied is greater than 120 MB available, so the request is refused.
		if (downInfo.mTotalbytes > 0 && downInfo.mTotalbytes + RxDownLoadCenter.getInstance(mContext).getOccupiedMemorySize(null) > Utils.getSDCardAvailableSize()) {
			DLToastManager.showToast("存储空间不足");
			return null;
		}

		// Visible "normal" requests that match a completed task only report it through its
		// registered callback, then return null; others go on to start a transfer.
		if (downInfo.isImplicit == 0 && downInfo.mType.equals("normal")) {
			List<DownLoadInfo> allInfos = RxDownLoadCenter.getInstance(mContext).getAllInfoWithType("normal");
			for (DownLoadInfo Info : allInfos) {
				if (Info.mStatus == DownLoadInfo.Status.SUCCESS && !Info.mType.equals("vplugin") && !Info.mType.equals("kernel")
						&& !Info.mType.equals("frame")) {
					if (Info.equals(downInfo) && Info.exist()) {
						((IDLCallback) mTaskcenter.getmCallbacks().get(Info.mKey)).onSuccess(Info.mKey, Info.mTotalbytes, Info.mDownloadedbytes, Info.mSavepath, Info.mFilename, Info.mSpeed,
								Info.mAppIconName);
						return null;
					}
				} else if (Info.mStatus == DownLoadInfo.Status.RUNNING
						|| Info.mStatus == DownLoadInfo.Status.READY
						|| Info.mStatus == DownLoadInfo.Status.PAUSED) {
					if (!Info.mType.equals("vplugin") && !Info.mType.equals("kernel")
							&& !Info.mType.equals("frame")
							&& Info.equals(downInfo)) {
						return null;
					}
				}
			}
			// 遍历文件名
			if (downInfo.mFrom == TYPE_APP) {
				List<DownLoadInfo> allSuccessInfo = RxDownLoadCenter.getInstance(mContext).getAllSuccessInfo();
				for (DownLoadInfo Info : allSuccessInfo) {
					if (Info.mStatus == DownLoadInfo.Status.SUCCESS && !Info.mType.equals("vplugin") && !Info.mType.equals("kernel")
							&& !Info.mType.equals("frame")) {
						if (!TextUtils.isEmpty(Info.mFilename)) {
							if (Info.mFilename.equals(downInfo.mFilename)) {
								((IDLCallback) mTaskcenter.getmCallbacks().get(Info.mKey)).onSuccess(Info.mKey, Info.mTotalbytes, Info.mDownloadedbytes, Info.mSavepath, Info.mFilename,
										Info.mSpeed, Info.mAppIconName);
								return null;
							}
						}
					}
				}
			}
		} 
		return dodownload(downInfo);
	}

	/**
	 * Repeats download's storage checks but has no duplicate scan and no ".apk" suffix rule, so
	 * callers here always reach mClient.start when storage allows.
	 */
	public String dodownload(DownLoadInfo downInfo) {
		if (TextUtils.isEmpty(downInfo.mFilename)) {
			downInfo.mFilename = Utils.getFilename(downInfo.mContentDisposition, downInfo.mUrl);
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (downInfo.isImplicit == 0) {
				DLToastManager.showToast("未发现SD卡");
			}
			DLSettings.getInstance(mContext).onSDcardStatusChanged();
			return null;
		}
		if (TextUtils.isEmpty(downInfo.mSavepath)) {
			downInfo.mSavepath = mSettings.getSavePath();
		}
		if (TextUtils.isEmpty(downInfo.mSavepath)) {
			DLToastManager.showToast("未发现SD卡");
			return null;
		}
		if (downInfo.mTotalbytes > 0 && downInfo.mTotalbytes + RxDownLoadCenter.getInstance(mContext).getOccupiedMemorySize(null) > Utils.getSDCardAvailableSize()) {
			DLToastManager.showToast("存储空间不足");
			return null;
		}
		return mClient.start(downInfo);
	}

	/**
	 * Shows no toasts and never refuses for lack of space. The task goes to the task center's
	 * addTask instead of the client.
	 */
	public String directDownload(DownLoadInfo info) {
		if (TextUtils.isEmpty(info.mFilename)) {
			info.mFilename = Utils.getFilename(info.mContentDisposition, info.mUrl);
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DLSettings.getInstance(mContext).onSDcardStatusChanged();
			return null;
		}
		if (TextUtils.isEmpty(info.mSavepath)) {
			info.mSavepath = mSettings.getSavePath();
		}
		if (TextUtils.isEmpty(info.mSavepath)) {
			return null;
		}
		if (info.mTotalbytes > 0) {
			// 空间检查结果不影响直接下载
			RxDownLoadCenter.getInstance(mContext).getOccupiedMemorySize(null);
			Utils.getSDCardAvailableSize();
		}

		return mTaskcenter.addTask(info);
	}

	/**
	 * 获取已完成数
	 * 
	 * @param tag
	 *            标记
	 * @return 完成数
	 */
	public int getCompleteByTag(String tag) {
		// A tag that has never completed gives 0.
		int ret = 0;
		if (mCompletedMap.containsKey(tag)) {
			ret = mCompletedMap.get(tag);
		}
		return ret;
	}

	/**
	 * 获取所有已完成数
	 * 
	 * @return 完成数
	 */
	public int getAllComplete() {
		// Sums the counts across every tag.
		int sum = 0;
		for (int c : mCompletedMap.values()) {
			sum += c;
		}
		return sum;
	}

	/**
	 * 添加一个已完成数
	 * 
	 * @param tag
	 */
	void addCompleteByTag(String tag) {
		// Example: the first completion for a tag stores 1, and a second one raises it to 2.
		if (mCompletedMap.containsKey(tag)) {
			int count = mCompletedMap.get(tag);
			mCompletedMap.put(tag, ++count);
		} else {
			mCompletedMap.put(tag, 1);
		}
	}

	/**
	 * 清空完成数
	 */
	public void clearComplete() {
		mCompletedMap.clear();
	}

}
