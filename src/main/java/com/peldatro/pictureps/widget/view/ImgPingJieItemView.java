/*
 * A collage slot image view that crops its photo to fill the slot; setBitmap only forwards to
 * setImageBitmap.
 */
package com.peldatro.pictureps.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** One photo slot of a collage step layout. */
public class ImgPingJieItemView extends ImageView {

    public ImgPingJieItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
