// Stand-in for the ImagePicker fork (com.pic.picker.ImagePicker).
package com.pic.picker;

import com.pic.picker.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings that the next ImageGridActivity picks with; they stay on the one instance between
 * uses.
 */
public final class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private int selectLimit = 9;
    private boolean multiMode = true;
    private boolean crop;
    private boolean selectLimitShowDialog;
    private boolean filterSelectFormat;
    private List<String> formatAllowCollection = new ArrayList<>();
    private float selectLimitSize;
    private boolean selectPicWithSortNumber;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** How many images one pick may return at most (with multi mode; otherwise one). */
    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /** Cropping is not offered; the setting is kept only. */
    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /** Whether the user is told (with a toast) when images were left out by the limits. */
    public boolean isSelectLimitShowDialog() {
        return selectLimitShowDialog;
    }

    public void setSelectLimitShowDialog(boolean selectLimitShowDialog) {
        this.selectLimitShowDialog = selectLimitShowDialog;
    }

    /** Whether only images with an extension in formatAllowCollection may be picked. */
    public boolean isFilterSelectFormat() {
        return filterSelectFormat;
    }

    public void setFilterSelectFormat(boolean filterSelectFormat) {
        this.filterSelectFormat = filterSelectFormat;
    }

    /** File extensions, without the dot, e.g. "jpg". */
    public List<String> getFormatAllowCollection() {
        return formatAllowCollection;
    }

    public void setFormatAllowCollection(List<String> formatAllowCollection) {
        this.formatAllowCollection = formatAllowCollection == null ? new ArrayList<>() : formatAllowCollection;
    }

    /** Largest image size in MB that may be picked; 0 or less for no limit. */
    public float getSelectLimitSize() {
        return selectLimitSize;
    }

    public void setSelectLimitSize(float selectLimitSize) {
        this.selectLimitSize = selectLimitSize;
    }

    /** Numbered selection marks are not drawn (no grid of its own); the setting is kept only. */
    public boolean isSelectPicWithSortNumber() {
        return selectPicWithSortNumber;
    }

    public void setSelectPicWithSortNumber(boolean selectPicWithSortNumber) {
        this.selectPicWithSortNumber = selectPicWithSortNumber;
    }
}
