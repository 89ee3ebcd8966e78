// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): bitmap conversions.
package com.carto.utils;

import com.carto.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap bitmap) {
        return new Bitmap(bitmap.getWidth(), bitmap.getHeight());
    }
}
