package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Stand-in for the EasyPhotos picker's image loader type (the picker is not served). */
public interface ImageEngine {

    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
