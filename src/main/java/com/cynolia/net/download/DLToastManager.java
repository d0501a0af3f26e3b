package com.cynolia.net.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short messages of the download engine to the user, shown on the main thread whatever thread
 * asks.
 */
public final class DLToastManager {

	private static Context sContext;
	private static Handler sHandler;

	private DLToastManager() {
	}

	public static synchronized void init(Context context) {
		sContext = context.getApplicationContext();
		sHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Does nothing before init or for an empty message.
	 */
	public static void showToast(final String msg) {
		final Context context = sContext;
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		sHandler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
	}
}
