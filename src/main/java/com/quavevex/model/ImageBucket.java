/*
 * Plain holder for one album: its name, image count, image list and selection flag.
 */
package com.quavevex.model;

import java.util.List;

/**
 * 系统相册
 */

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
    public boolean selected = false;
}
