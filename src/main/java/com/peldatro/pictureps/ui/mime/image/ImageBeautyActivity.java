/*
 * Shows one image and lets the user adjust its brightness, saturation or contrast, then save the
 * result to the album. initView loads the bitmap from the path passed in the launch intent, seeds
 * a PhotoEnhance with the three starting values and selects the brightness tab. The radio buttons
 * choose which property the single seekbar edits. Releasing the seekbar stores the new value and
 * reprocesses the image on a background thread. The result is shown on the main thread. The bitmap
 * field is shared between that worker and the save action, so saving writes whatever was processed
 * last.
 */
package com.peldatro.pictureps.ui.mime.image;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.WrapperBaseActivity;
import com.viterbi.common.utils.XXPermissionManager;
import com.peldatro.pictureps.R;
import com.peldatro.pictureps.databinding.ActivityImageBeautyBinding;
import com.peldatro.pictureps.utils.PhotoEnhance;
import com.peldatro.pictureps.utils.VTBStringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 图片美化页面
 */
public class ImageBeautyActivity extends WrapperBaseActivity<ActivityImageBeautyBinding, BasePresenter>
        implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Extra key shared by goImageBeautyActivity, which writes the path, and initView, which reads
     * it back.
     */
    private static final String INTENT_KEY_IMG_PATH = "INTENT_KEY_IMG_PATH";

    /**
     * Starting value given to all three PhotoEnhance properties and to the seekbar, so each tab
     * first shows 127 until it is changed.
     */
    public final int DEFAULT_PROGRESS = 127;
    private String mImgPath;
    /**
     * Image currently on screen. It starts as the loaded original and is replaced by each setImage
     * run; the save action writes this field.
     */
    private Bitmap bitmap;
    /**
     * Holds the stored brightness, saturation and contrast values; handleImage builds a new bitmap
     * from them.
     */
    private PhotoEnhance mPhotoEnhance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_image_beauty);
    }

    @Override
    public void initView() {
        initToolBar("图片美化");
        showRightTitle();
        getRightTitle().setText("保存");
        getRightTitle().setGravity(Gravity.CENTER);
        getRightTitle().setTextColor(ContextCompat.getColor(mContext, R.color.colorWhiteFFF));
        getRightTitle().setBackgroundResource(R.mipmap.aa_wc);
        getToolBar().setBackground(null);
        getTopicTitle().setTextColor(ContextCompat.getColor(mContext, R.color.colorWhiteFFF));
        getImageViewLeft().setImageResource(R.mipmap.aa_fanhui);

        mImgPath = getIntent().getStringExtra(INTENT_KEY_IMG_PATH);
        bitmap = ImageUtils.getBitmap(mImgPath);

        binding.setOnClickListener(this::onClickCallback);
        binding.setOnCheckedChangeListener(this::onCheckedChanged);
        binding.seekbar.setOnSeekBarChangeListener(this);

        mPhotoEnhance = new PhotoEnhance(bitmap);
        mPhotoEnhance.setBrightness(DEFAULT_PROGRESS);
        mPhotoEnhance.setSaturation(DEFAULT_PROGRESS);
        mPhotoEnhance.setContrast(DEFAULT_PROGRESS);

        // Index 1 is the brightness tab, which matches the brightness branch in setImage and the
        // progress set just below.
        binding.setCheckedIndex(1);
        binding.radiobuttonTwo.setChecked(true);

        binding.seekbar.setProgress(DEFAULT_PROGRESS);

        binding.ivImgEdit.setImageBitmap(bitmap);

        VTBEventMgr.getInstance().statEventActivity(this);
    }

    @Override
    public void bindEvent() {
        setRightTitleOnClickListener();
    }

    @Override
    public void onClickCallback(View view) {
        // Saving asks for storage permission first, then runs the event callback, and only then
        // writes the bitmap as JPEG.
        if (view.getId() == R.id.tv_title_right) {
            XXPermissionManager.requestPersmissionsOnConfirmPopupPrompt(this, true, true,
                    "", "当前功能需要使用存储权限,点击确定获取", true,
                    VTBStringUtils.getPersmissionsPrompt(mContext), new XXPermissionManager.PermissionListener() {
                        @Override
                        public void requestResult(boolean result) {
                            if (result) {
                                VTBEventMgr.getInstance().statEventCommon(ImageBeautyActivity.this, new VTBEventMgr.EventCallback() {
                                    @Override
                                    public void eventFinish() {
                                        // Writes the result of the last finished adjustment, or
                                        // the original image if no adjustment has run yet.
                                        ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                                        ToastUtils.showShort("图片已保存到相册");
                                    }
                                });

                            }
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button being checked acts; the matching uncheck event of the previous button is
        // ignored, so each tab switch is handled once.
        if (isChecked) {
            if (buttonView.getId() == R.id.radiobutton_one) {
                // Index 0 leaves the seekbar where it was, because no stored property is tied to
                // this tab.
                binding.setCheckedIndex(0);
            } else if (buttonView.getId() == R.id.radiobutton_two) {
                binding.setCheckedIndex(1);
                // Moves the seekbar to the value stored for the newly chosen property, truncated
                // to int, so each property keeps its own setting across tab switches.
                binding.seekbar.setProgress((int) mPhotoEnhance.getBrightness());
            } else if (buttonView.getId() == R.id.radiobutton_three) {
                binding.setCheckedIndex(2);
                binding.seekbar.setProgress((int) mPhotoEnhance.getSaturation());
            } else if (buttonView.getId() == R.id.radiobutton_four) {
                binding.setCheckedIndex(3);
                binding.seekbar.setProgress((int) mPhotoEnhance.getContrast());
            }
        }
    }

    public static void goImageBeautyActivity(Context context, String imgPath) {
        Intent intent = new Intent(context, ImageBeautyActivity.class);
        intent.putExtra(INTENT_KEY_IMG_PATH, imgPath);
        context.startActivity(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Processing runs only when the thumb is released, so one drag produces one job rather than
     * one per progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setImage(seekBar.getProgress());
    }

    private void setImage(int progress) {

        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Bitmap> emitter) throws Throwable {
                // handleImage mode: 1 brightness, 0 saturation, 2 contrast
                int mode = 0;
                // The checked index picks the property to update. With index 0 no setter runs and
                // mode stays 0, so the image is reprocessed from the values already stored.
                if (binding.getCheckedIndex() == 1) {
                    mPhotoEnhance.setBrightness(progress);
                    mode = 1;
                } else if (binding.getCheckedIndex() == 2) {
                    mPhotoEnhance.setSaturation(progress);
                    mode = 0;
                } else if (binding.getCheckedIndex() == 3) {
                    mPhotoEnhance.setContrast(progress);
                    mode = 2;
                }
                // Assigned on the worker thread so that a later save picks up the newest result.
                bitmap = mPhotoEnhance.handleImage(mode);
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Bitmap bitmap) {
                // This parameter shadows the field but refers to the same object that was just
                // emitted.
                binding.ivImgEdit.setImageBitmap(bitmap);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Anything thrown inside subscribe ends up here; the image view keeps showing the
                // previous bitmap.
                ToastUtils.showShort("图片处理失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
