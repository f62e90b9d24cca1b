/*
 * Unlike EasyPhotos, which opens its own album screen, this stub shows a dialog listing only jpg,
 * jpeg and png files directly in DCIM and Pictures, with a preview. It ignores the camera flag and
 * the file provider authority.
 */
package com.huantansheng.easyphotos;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Stand-in for the EasyPhotos picker (not served): lists the images in DCIM and Pictures, returns the ticked. */
public class EasyPhotos {

    private final Context context;
    private final ImageEngine imageEngine;
    private int count = 1;

    private EasyPhotos(Context context, ImageEngine imageEngine) {
        this.context = context;
        this.imageEngine = imageEngine;
    }

    public static EasyPhotos createAlbum(Context context, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new EasyPhotos(context, imageEngine);
    }

    public EasyPhotos setCount(int count) {
        this.count = count;
        return this;
    }

    public EasyPhotos setFileProviderAuthority(String authority) {
        return this;
    }

    public void start(SelectCallback callback) {
        ArrayList<File> files = new ArrayList<>();
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            File[] found = Environment.getExternalStoragePublicDirectory(type)
                    .listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpg|jpeg|png)"));
            Collections.addAll(files, found == null ? new File[0] : found);
        }
        ArrayList<Photo> photos = new ArrayList<>();
        ImageView preview = new ImageView(context);
        new AlertDialog.Builder(context).setView(preview)
                .setMultiChoiceItems(files.stream().map(File::getName).toArray(String[]::new), null, (dialog, which, isChecked) -> {
                    String path = files.get(which).getPath();
                    photos.removeIf(photo -> photo.path.equals(path));
                    if (isChecked && photos.size() < count) {
                        Photo photo = new Photo();
                        photo.path = path;
                        photos.add(photo);
                        imageEngine.loadPhoto(context, Uri.fromFile(files.get(which)), preview);
                    } else if (isChecked) {
                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                    }
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(photos, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .show();
    }
}
