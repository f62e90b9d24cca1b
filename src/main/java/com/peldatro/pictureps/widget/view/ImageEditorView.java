/*
 * bitmaps and rects are parallel lists with the same index per photo, drawn in list order so later
 * photos lie on top. A press selects the topmost photo under it. Moves then shift that photo's
 * rect, which is the same object as the list entry, so the drawn photo follows.
 */
package com.peldatro.pictureps.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Free collage: photos dragged over the background; the touched one is selected and framed. */
public class ImageEditorView extends View {

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<RectF> rects = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private RectF selected;
    /**
     * Position of the previous touch event, used for the move delta.
     */
    private float lastX, lastY;

    public ImageEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.YELLOW);
    }

    /** Adds the photo scaled into half the view, offset from the last one, and selects it. */
    public void addImage(Bitmap bitmap) {
        // Needs a laid-out view. For example, a 40x30 photo in a 400x300 view gets scale min(5, 5)
        // = 5, so it is drawn at 200x150. With size 0 the rect is empty.
        float scale = Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight());
        // Each photo is shifted diagonally by an eighth of the shorter side for every photo
        // already added; the second photo in a 400x300 view starts at 37.5.
        float offset = rects.size() * Math.min(getWidth(), getHeight()) / 8f;
        selected = new RectF(offset, offset, offset + bitmap.getWidth() * scale, offset + bitmap.getHeight() * scale);
        bitmaps.add(bitmap);
        rects.add(selected);
        invalidate();
    }

    public void clearSelectState() {
        selected = null;
        invalidate();
    }

    public void clearStickerList() {
        bitmaps.clear();
        rects.clear();
        clearSelectState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < rects.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, rects.get(i), null);
        }
        if (selected != null) {
            canvas.drawRect(selected, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selected = null;
            // Searches from the topmost photo and stops at the first hit. A press on empty space
            // leaves nothing selected.
            for (int i = rects.size() - 1; i >= 0 && selected == null; i--) {
                selected = rects.get(i).contains(x, y) ? rects.get(i) : null;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null) {
            selected.offset(x - lastX, y - lastY);
        }
        // Also updated on the press, so the first move's delta counts from the press point.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true keeps the move and up events coming.
        return true;
    }
}
