// Stand-in for the com.alex.voice voice player library (com.alex.voice.listener.OnDownloadListener).
package com.alex.voice.listener;

import java.io.File;

/** Told how a voice download goes. Called on the download thread, not the main thread. */
public interface OnDownloadListener {

    void onDownloadSuccess(File file);

    /** Percent done, 0 to 100; only when the server gives the length. */
    void onDownloading(int progress);

    void onDownloadFailed(Exception e);
}
