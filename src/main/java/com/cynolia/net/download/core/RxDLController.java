/*
 * Passes download events from the engine to an IUIDownHandler and exposes download settings to
 * callers. The handler comes from the constructor or setUiDownHandler. When it is null,
 * refreshDownloadingInfo, notifyComplete and updateProgress fetch it from RxDownloadManager's
 * listener through onHander(). updateProgress only marks the UI as dirty. The manager's one-second
 * refresh loop then calls refreshDownloadingInfo, which clears that flag and sends a single
 * notifyRefresh. The settings getters read DLSettings: the plain ones call getInstance(null), and
 * the "ForSave" ones pass the stored context.
 */
package com.cynolia.net.download.core;

import android.content.Context;

import com.cynolia.net.download.DLMimeType;
import com.cynolia.net.download.content.DownLoadInfo;
import com.cynolia.net.download.listener.IUIDownHandler;
import com.cynolia.net.download.settings.DLSettings;

import java.util.List;

/**
 * UI更新友好处理类
 */
public final class RxDLController {

	/**
	 * 上下文
	 */
	private Context mContext; 
	
	/**
	 * 单例对象
	 */
	private static RxDLController sInstance;

	/**
	 * 是否需要更新UI
	 */
	private boolean mIsNeedRefreshUI;
	
	private IUIDownHandler uiDownHandler;

	private RxDLController(Context context, IUIDownHandler uiDownHandler) {
		this.mContext = context;
		this.uiDownHandler = uiDownHandler;
	}

	/**
	 * 获取单例对象
	 * 
	 * @param context
	 * @param uiDownHandler 
	 * @return
	 */
	public static RxDLController getInstance(Context context, IUIDownHandler uiDownHandler) {
		// If an instance already exists, both arguments are ignored, so a handler passed here
		// after the first call is lost; use setUiDownHandler instead.
		synchronized (RxDLController.class) {
			if (sInstance == null) {
				sInstance = new RxDLController(context, uiDownHandler);
			}
			return sInstance;
		}
	}
	
	/**
	 * Creates the instance with no handler, so the first UI event has to fetch one through the
	 * listener.
	 */
	public static synchronized RxDLController getInstance(Context context) {
		if (sInstance == null) {
				sInstance = new RxDLController(context, null);
		}
		return sInstance;
	}

	/**
	 * 根据key获取指定任务
	 * 
	 * @param key
	 * @param oldChange 未使用
	 * @return 下载信息
	 */
	public DownLoadInfo getInfo(String key, int oldChange) {
		DownLoadInfo downLoadInfo = RxDownLoadCenter.getInstance(null).getSingleinfo(key);
		return downLoadInfo;
	}
	
	public IUIDownHandler getUiDownHandler() {
		return uiDownHandler;
	}

	public void setUiDownHandler(IUIDownHandler uiDownHandler) {
		this.uiDownHandler = uiDownHandler;
	}

	/**
	 * 刷新所有任务状态
	 */
	public void refreshDownloadingInfo() {
		// The flag is cleared before the handler lookup, so a missing handler drops this refresh
		// instead of retrying it on the next tick.
		if (mIsNeedRefreshUI) {
			mIsNeedRefreshUI = false;
			if (uiDownHandler == null) {
				uiDownHandler = RxDownloadManager.getInstance().getListener().onHander();
			}
			if (uiDownHandler == null) {
				return;
			} else {
				uiDownHandler.notifyRefresh();
			}
		}
	}

	/**
	 * 通知完成
	 * 
	 * @param downloadInfo
	 */
	public void notifyComplete(DownLoadInfo downloadInfo) {
		if (downloadInfo == null) {
			return;
		}
		// notifyNewTask does not do this lookup, so new-task events are only delivered once a
		// handler has been cached.
		if (uiDownHandler == null) {
			uiDownHandler = RxDownloadManager.getInstance().getListener().onHander();
		}
		if (uiDownHandler != null) {
			uiDownHandler.notifyComplete(downloadInfo);
		} else {
			// With no UI to receive it, the completion is counted under the file's MIME tag; the
			// manager's getCompleteByTag reads these counts.
			String tag = DLMimeType.getInstance().getMimeType(downloadInfo);
			RxDownloadManager.getInstance().addCompleteByTag(tag);
		}
	}

	/**
	 * 新建任务
	 * 
	 * @param Info
	 */
	public void notifyNewTask(DownLoadInfo Info) {
		if (uiDownHandler != null) {
			uiDownHandler.notifyNewTask(Info);
		}
	}

	/**
	 * 更新进度
	 * 
	 * @param Info
	 */
	public void updateProgress(DownLoadInfo Info) {
		// The flag is set even for a null Info, which is how RxDownloadManager.reloadUI asks for a
		// refresh on the next tick.
		mIsNeedRefreshUI = true;
		if (Info == null) {
			return;
		}
		if (uiDownHandler == null) {
			uiDownHandler = RxDownloadManager.getInstance().getListener().onHander();
		}
		if (uiDownHandler != null) {
			uiDownHandler.notifyRefresh(Info);
		}
	}

	/**
	 * Inserts Info into a list kept in ascending compareTo order. For compare values [1,3,5] and
	 * Info 4, nothing is smaller until the last slot, where 4 is not greater than 5, so it is
	 * placed at index 2, giving [1,3,4,5]. An Info of 6 is appended. An Info equal to a middle
	 * element goes after it, and one equal to the last element goes before it.
	 */
	private void insertToList(List<DownLoadInfo> list, DownLoadInfo Info) {
		int count = list.size();
		if (count == 0) {
			list.add(Info);
			return;
		}

		DownLoadInfo compareInfo;
		for (int i = 0; i < count; ++i) {
			compareInfo = list.get(i);
			if (i == count - 1) {
				if (Info.compareTo(compareInfo) > 0) {
					list.add(Info);
				} else {
					list.add(i, Info);
				}
				return;
			} else if (Info.compareTo(compareInfo) < 0) {
				list.add(i, Info);
				return;
			}
		}
	}

	/**
	 * 暂停所有下载项
	 */
	public void pressPauseAll() {
		RxDownloadManager.getInstance().getClient().pauseAll();
	}

	/**
	 * 继续所有下载项
	 */
	public void pressResumeAll() {
		RxDownloadManager.getInstance().getClient().resumeAll();
	}

	/**
	 * 获取下载路径
	 * 
	 * @return 下载路径
	 */
	public String getDownloadPath() {
		return DLSettings.getInstance(null).getSavePath();
	}

	/**
	 * 获取允许下载数目
	 * 
	 * @return 允许下载数目
	 */
	public int getMaxDownloadCount() {
		return DLSettings.getInstance(null).getMaxDownloadCount();
	}

	/**
	 * 获取语音提示
	 * 
	 * @return true 提示
	 */
	public boolean getVoiceHint() {
		return DLSettings.getInstance(null).getVoiceHint();
	}

	/**
	 * 获取文本提示
	 * 
	 * @return true 提示
	 */
	public boolean getTextHint() {
		return DLSettings.getInstance(null).getTextHint();
	}

	public String getPathForSave() {
		return DLSettings.getInstance(mContext).getSavePath();
	}

	public int getCountForSave() {
		return DLSettings.getInstance(mContext).getMaxDownloadCount();
	}

	public boolean getVoiceHintForSave() {
		return DLSettings.getInstance(mContext).getVoiceHint();
	}

	public boolean getTextHintForSave() {
		return DLSettings.getInstance(mContext).getTextHint();
	}

}
