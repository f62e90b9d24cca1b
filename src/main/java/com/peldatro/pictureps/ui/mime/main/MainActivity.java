/*
 * Home screen with two entries. A beauty tap first passes a storage-permission confirm prompt,
 * then opens a one-photo picker and hands the picked path to ImageBeautyActivity. A collage tap
 * starts ImagePingJieActivity straight away, with no permission step.
 */
package com.peldatro.pictureps.ui.mime.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.WrapperBaseActivity;
import com.viterbi.common.utils.XXPermissionManager;
import com.peldatro.pictureps.R;
import com.peldatro.pictureps.databinding.ActivityMainBinding;
import com.peldatro.pictureps.ui.mime.image.ImageBeautyActivity;
import com.peldatro.pictureps.ui.mime.image.ImagePingJieActivity;
import com.peldatro.pictureps.utils.GlideEngine;
import com.peldatro.pictureps.utils.VTBStringUtils;

import java.util.ArrayList;

/**
 * 首页
 */
public class MainActivity extends WrapperBaseActivity<ActivityMainBinding, BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_main);
    }

    @Override
    public void initView() {
        initToolBar(getString(R.string.app_name));
        // Every tap on either entry lands in onClickCallback, which tells them apart by view id.
        binding.setOnClickListener(this::onClickCallback);
    }

    @Override
    public void bindEvent() {
    }

    @Override
    public void onClickCallback(View view) {
        if (view.getId() == R.id.tv_image_beauty) {
            // The picker opens only on a true result from the listener; a false result does
            // nothing.
            XXPermissionManager.requestPersmissionsOnConfirmPopupPrompt(this, true, true,
                    "", "当前功能需要使用存储权限,点击确定获取", true,
                    VTBStringUtils.getPersmissionsPrompt(mContext), result -> {
                        if (result) {
                            pickPhoto();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (view.getId() == R.id.tv_ping_jie) {
            startActivity(new Intent(mContext, ImagePingJieActivity.class));
        }
    }

    private void pickPhoto() {
        // setCount(1) limits the pick to one photo, so only photos.get(0) is used.
        EasyPhotos.createAlbum(mContext, false, false, new GlideEngine()).setCount(1).start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                // Confirming with nothing picked gives an empty list and opens nothing.
                if (!photos.isEmpty()) {
                    ImageBeautyActivity.goImageBeautyActivity(mContext, photos.get(0).path);
                }
            }

            // Cancelling the picker needs no action.
            @Override
            public void onCancel() {
            }
        });
    }
}
