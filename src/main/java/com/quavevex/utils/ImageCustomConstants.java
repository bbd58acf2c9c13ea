/*
 * Image constants: a nine-image limit, a temp-images preference key and an application name.
 */
package com.quavevex.utils;

public class ImageCustomConstants {
	public static final int MAX_IMAGE_SIZE =9;
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	public static final String APPLICATION_NAME = "soict";
}
