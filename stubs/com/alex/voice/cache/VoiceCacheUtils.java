// Stand-in for the com.alex.voice voice player library (com.alex.voice.cache.VoiceCacheUtils).
package com.alex.voice.cache;

import android.app.Application;

import com.alex.voice.SPlayer;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Keeps one file per voice URL, named by the URL's MD5, in the app's cache directory. */
public final class VoiceCacheUtils {

    private static final VoiceCacheUtils INSTANCE = new VoiceCacheUtils();

    private VoiceCacheUtils() {
    }

    public static VoiceCacheUtils instance() {
        return INSTANCE;
    }

    /** The path of the file downloaded for this URL, or null when there is none. */
    public String hasCache(String url) {
        File file = cacheFile(url);
        return file != null && file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    /** Where the file of this URL is (or would be) kept; null without a URL or before SPlayer.init. */
    public File cacheFile(String url) {
        Application application = SPlayer.getApplication();
        if (url == null || application == null) {
            return null;
        }
        return new File(new File(application.getCacheDir(), "voice"), md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
