/*
 * ContentProvider fixture that answers MediaStore image queries from an in-memory list of rows.
 * Each row points to a small PNG file that add writes to the app's cache directory. Once install
 * has registered it under MediaStore.AUTHORITY, queries by the screens are served by query. That
 * method returns either every row or the one whose id ends the URI, with only the requested
 * columns. Writes through the resolver are not supported.
 */
package com.quavevex.space;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test fixture standing in for the device's picture store (MediaStore), which Robolectric lacks: a test puts its own
 * pictures into one album with {@link #add}; the album screens read them through the ContentResolver (no thumbnails).
 */
public class Album extends ContentProvider {
	/**
	 * The order here is the order of the values in each row array built by add, and query looks up
	 * requested columns by position in this list.
	 */
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
	/**
	 * Rows live only in this instance, so pictures must be added to the instance that install
	 * returns.
	 */
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public static Album install() {
		return Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	/** Makes n small PNG files and adds them to the album; returns the content URI of the last. */
	public Uri add(String bucket, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Ids are 1-based and follow the row count, so the third picture added gets id 3.
			long id = rows.size() + 1;
			File f = new File(getContext().getCacheDir(), "album" + id + ".png");
			Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			// Each picture gets a different red from its id, for example id 3 gives red 60.
			b.eraseColor(Color.rgb((int) id * 20, 100, 200));
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// BUCKET_ID is the bucket name's hashCode, so every picture added under one name falls
			// in the same album.
			rows.add(new Object[] { id, f.getPath(), bucket.hashCode(), bucket });
		}
		// The last row's id equals rows.size(), so the URI ends with it. With n of 0 it names the
		// previous last picture, or id 0 when the album is empty.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(projection);
		// Paths other than image media get an empty cursor that still has the requested columns.
		if (!uri.getPath().contains("/images/media")) return c;
		// A numeric last segment, as in the URI from add, selects a single picture; the plain
		// collection URI returns every row.
		String one = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
		for (Object[] row : rows) {
			if (one != null && !one.equals(String.valueOf(row[0]))) continue;
			Object[] out = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				out[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
			c.addRow(out);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}
}
