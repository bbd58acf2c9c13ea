/*
 * Intent extra key strings for an image list, a current image position, a bucket name and a
 * can-add image size.
 */
package com.quavevex.utils;

public class ImageIntentConstants {
	public static final String EXTRA_IMAGE_LIST = "image_list";
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
}
