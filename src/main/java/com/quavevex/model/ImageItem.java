/*
 * Serializable holder for one album image: an id, thumbnail and source paths, and a selection
 * flag; the fixed serialVersionUID keeps saved forms readable when the class changes.
 */
package com.quavevex.model;

import java.io.Serializable;

/**
 * 系统相册内的图片对象
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = -7188270558443739436L;
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
}
