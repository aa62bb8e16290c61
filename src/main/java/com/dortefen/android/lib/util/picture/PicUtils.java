package com.dortefen.android.lib.util.picture;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PicUtils {

	/** The picture turned by orientation degrees, and mirrored when it came from the front camera. */
	public static Bitmap createBitmap(Bitmap bitmap, int orientation, boolean faceFront) {
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		if (faceFront) {
			matrix.postScale(-1, 1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
