// Stand-in for the com.alex.voice voice player library (com.alex.voice.netWork.VoiceDownloadUtil).
package com.alex.voice.netWork;

import com.alex.voice.cache.VoiceCacheUtils;
import com.alex.voice.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a voice URL into its cache file (see VoiceCacheUtils), one download at a time on a
 * background thread. A URL already cached succeeds without downloading.
 */
public final class VoiceDownloadUtil {

    private static final VoiceDownloadUtil INSTANCE = new VoiceDownloadUtil();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "voice-download");
        thread.setDaemon(true);
        return thread;
    });

    private VoiceDownloadUtil() {
    }

    public static VoiceDownloadUtil instance() {
        return INSTANCE;
    }

    public void download(final String url, final OnDownloadListener listener) {
        executor.execute(() -> {
            File file = VoiceCacheUtils.instance().cacheFile(url);
            try {
                if (file == null) {
                    throw new IllegalStateException("no url, or SPlayer.init was not called");
                }
                if (!(file.isFile() && file.length() > 0)) {
                    fetch(url, file, listener);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onDownloadFailed(e);
                }
                return;
            }
            if (listener != null) {
                listener.onDownloadSuccess(file);
            }
        });
    }

    /** Writes the body to a temporary file first, so that a failed download leaves no cache file. */
    private void fetch(String url, File file, OnDownloadListener listener) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File partial = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            long done = 0;
            int reported = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0 && listener != null) {
                        int progress = (int) (done * 100 / total);
                        if (progress != reported) {
                            reported = progress;
                            listener.onDownloading(progress);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            partial.delete();
            throw e;
        }
        if (!partial.renameTo(file)) {
            partial.delete();
            throw new IOException("cannot write " + file);
        }
    }
}
