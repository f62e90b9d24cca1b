/*
 * Keeps three slider values and one color matrix per effect. handleImage rebuilds only the matrix
 * of the requested effect, chains saturation, then brightness, then contrast, and renders a fresh
 * bitmap from the untouched source, so repeated calls never stack. Matrices not yet rebuilt stay
 * identity. A setter has no visible effect until handleImage is called with its type.
 */
package com.peldatro.pictureps.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** Brightness, saturation and contrast from slider values 0..255; 127 leaves the picture as it is. */
public class PhotoEnhance {

    private static final float MIDDLE = 127f;
    private final Bitmap bitmap;
    private float brightness = MIDDLE, saturation = MIDDLE, contrast = MIDDLE;
    private final ColorMatrix saturationMatrix = new ColorMatrix();
    private final ColorMatrix brightnessMatrix = new ColorMatrix();
    private final ColorMatrix contrastMatrix = new ColorMatrix();

    public PhotoEnhance(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    /** Rebuilds one matrix (0 saturation, 1 brightness, 2 contrast); draws the original through all three. */
    public Bitmap handleImage(int type) {
        if (type == 0) {
            saturationMatrix.setSaturation(saturation / MIDDLE);
        } else if (type == 1) {
            // Adds value minus 127 to each color channel: at 200 the offset is 73, so (150, 80,
            // 40) becomes (223, 153, 113).
            setScaleAndOffset(brightnessMatrix, 1, brightness - MIDDLE);
        } else if (type == 2) {
            // Scales by value/127 around 128, which stays fixed. At 255 the scale is about 2.01
            // and the offset about -129, so 150 becomes about 172 and 100 about 72.
            setScaleAndOffset(contrastMatrix, contrast / MIDDLE, 128 * (1 - contrast / MIDDLE));
        }
        ColorMatrix matrix = new ColorMatrix(saturationMatrix);
        // postConcat applies each added matrix after the ones before it.
        matrix.postConcat(brightnessMatrix);
        matrix.postConcat(contrastMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    private static void setScaleAndOffset(ColorMatrix matrix, float scale, float offset) {
        matrix.set(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
    }
}
