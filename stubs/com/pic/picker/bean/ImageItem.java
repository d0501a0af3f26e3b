// Stand-in for the ImagePicker fork (com.pic.picker.bean.ImageItem).
package com.pic.picker.bean;

import java.io.Serializable;

/** One picked image, handed back by ImageGridActivity in a Serializable ArrayList. */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The image's display name. */
    public String name;
    /** Absolute path of the image file. */
    public String path;
    /** Size of the file in bytes. */
    public long size;
    /** Free for the app: a marker string of its own. */
    public String mask;
    /** Free for the app: a number of its own (it keeps the upload progress here). */
    public int flag;
    /** Free for the app: a value sent along with the image. */
    public String compareInfo;
}
