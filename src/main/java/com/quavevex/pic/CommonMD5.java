/*
 * Holds one shared Md5FileNameGenerator that any class can use to hash keys into file names.
 */
package com.quavevex.pic;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class CommonMD5 {
    public static final Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
}
