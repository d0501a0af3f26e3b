/*
 * Lets a fragment pick images and hands them to a listener as copies in the app cache directory.
 * The constructor registers three result launchers, one for a GET_CONTENT chooser and two for the
 * system photo picker. pickImages stores the listener and limit, then launches the picker that
 * fits the Android version. Each callback copies the returned URIs, stops at the limit, and
 * reports the copies or a cancel.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 图片选择助手类
 * 支持Android 14+ Media Picker和旧版本兼容
 */
public class PhotoPickerHelper {

    private final Fragment fragment;
    private final ActivityResultLauncher<Intent> legacyPickerLauncher;
    private final ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncherSingle;
    private final ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncherMultiple;

    /**
     * Replaced by each pickImages call and read by whichever callback fires, so a second pick
     * before the first result overrides both fields; when null, results are copied but nobody is
     * told.
     */
    private OnPhotosPickedListener listener;
    /** The most pictures that the current pick hands on; the first ones picked are kept. */
    private int maxCount;

    public interface OnPhotosPickedListener {
        void onPhotosPicked(List<File> files);
        void onCancel();
    }

    /**
     * registerForActivityResult must run before the fragment reaches STARTED, so build this helper
     * during fragment creation or these calls throw IllegalStateException.
     */
    public PhotoPickerHelper(Fragment fragment) {
        this.fragment = fragment;

        // 1. 旧版选择器（Android 13 及以下）
        legacyPickerLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Any result other than RESULT_OK with data, such as backing out of the
                    // chooser, counts as a cancel.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        List<File> files = new ArrayList<>();
                        android.content.Intent data = result.getData();

                        // The single-URI branch ignores maxCount, so even a limit of zero yields
                        // one file there.
                        if (data.getClipData() != null) {
                            ClipData clip = data.getClipData();
                            // The limit counts successful copies: with maxCount 3 and five items
                            // where the second copy fails, items 0, 2 and 3 are kept.
                            for (int i = 0; i < clip.getItemCount() && files.size() < maxCount; i++) {
                                Uri uri = clip.getItemAt(i).getUri();
                                File copy = copyUriToCache(fragment.requireContext(), uri);
                                if (copy != null) files.add(copy);
                            }
                        } else if (data.getData() != null) {
                            File copy = copyUriToCache(fragment.requireContext(), data.getData());
                            if (copy != null) files.add(copy);
                        }

                        // The list is empty when every copy failed or no URI came back; listeners
                        // then get an empty list, not onCancel.
                        if (listener != null) listener.onPhotosPicked(files);
                    } else {
                        if (listener != null) listener.onCancel();
                    }
                }
        );

        // 2. 系统 Photo Picker（单选）
        photoPickerLauncherSingle = fragment.registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    if (uri != null) {
                        List<File> files = new ArrayList<>();
                        File copy = copyUriToCache(fragment.requireContext(), uri);
                        if (copy != null) files.add(copy);
                        if (listener != null) listener.onPhotosPicked(files);
                    } else {
                        if (listener != null) listener.onCancel();
                    }
                }
        );

        // 3. Android 14+ 系统 Photo Picker（多选）
        photoPickerLauncherMultiple = fragment.registerForActivityResult(
                new ActivityResultContracts.PickMultipleVisualMedia(),
                uris -> {
                    // An empty selection is a cancel, unlike a selection whose copies all fail.
                    if (uris != null && !uris.isEmpty()) {
                        List<File> files = new ArrayList<>();
                        for (Uri uri : uris) {
                            // Checked before copying, so a limit of zero returns an empty list;
                            // the request sets no limit, so the picker may return more than
                            // maxCount.
                            if (files.size() == maxCount) break;
                            File copy = copyUriToCache(fragment.requireContext(), uri);
                            if (copy != null) files.add(copy);
                        }
                        if (listener != null) listener.onPhotosPicked(files);
                    } else {
                        if (listener != null) listener.onCancel();
                    }
                }
        );
    }

    /**
     * 启动图片选择器
     */
    public void pickImages(int maxCount, OnPhotosPickedListener listener) {
        // Stored before launching because the callbacks read these fields when the result arrives.
        this.listener = listener;
        this.maxCount = maxCount;

        // API 34 and up use the system photo picker, taking the single-select launcher when
        // maxCount is 1; API 33 and below take the same GET_CONTENT route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+ 使用系统选择器，只选择图片
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build();
            (maxCount == 1 ? photoPickerLauncherSingle : photoPickerLauncherMultiple).launch(request);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 使用旧版选择器
            launchLegacyPicker(maxCount);
        } else {
            // Android 12 及以下使用旧版选择器
            // 注意：旧版选择器仍然可能显示其他文件类型，但我们可以通过MIME类型过滤来减少
            launchLegacyPicker(maxCount);
        }
    }

    /**
     * 启动旧版图片选择器
     */
    private void launchLegacyPicker(int maxCount) {
        android.content.Intent intent = new android.content.Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*"); // 只允许选择图片

        // 设置额外属性以优化图片选择体验
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", maxCount > 1);
        // OPENABLE asks for URIs that can be opened as streams, which copyUriToCache needs.
        intent.addCategory("android.intent.category.OPENABLE");

        android.content.Intent chooser = android.content.Intent.createChooser(intent, "\u9009\u62e9\u56fe\u7247");
        legacyPickerLauncher.launch(chooser);
    }

    /**
     * 复制文件到缓存目录
     */
    private static File copyUriToCache(Context context, Uri uri) {
        // Timestamp plus UUID keeps names unique; the extension is always .jpg whatever the source
        // format, and nothing here removes the files.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg");

        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {

            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, ending the loop; each chunk is at most 4096 bytes.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

        } catch (IOException e) {
            // A failed read or write removes the partial file and returns null, which callers
            // skip.
            e.printStackTrace();
            file.delete();
            return null;
        }

        return file;
    }
}
