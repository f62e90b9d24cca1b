/*
 * Renders a view as it currently draws into a new bitmap of its own size, over a white fill.
 */
package com.peldatro.pictureps.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class BitmapUtil {

    /** The view drawn on white, as JPEG keeps no transparency. */
    public static Bitmap loadBitmapFromView(View view) {
        // Before layout the size is 0, and createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
