/*
 * Binds one shared click listener to the home screen's beauty and collage entries; the views are
 * looked up on each call rather than kept.
 */
package com.peldatro.pictureps.databinding;

import android.view.View;

import com.peldatro.pictureps.R;

public class ActivityMainBinding {

    private final View root;

    public ActivityMainBinding(View root) {
        this.root = root;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        root.findViewById(R.id.tv_image_beauty).setOnClickListener(onClickListener);
        root.findViewById(R.id.tv_ping_jie).setOnClickListener(onClickListener);
    }
}
