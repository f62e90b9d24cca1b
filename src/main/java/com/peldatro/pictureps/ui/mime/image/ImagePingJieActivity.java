/*
 * Builds collage images. The user picks a mode tab (template, poster or free), then a model. For
 * template and poster modes, a layout with three tappable image slots is inflated into layoutImg.
 * For free mode, a sticker-style editor is shown instead and up to four photos are added to it.
 * Photo picks go through the storage permission prompt and the album picker into setBitmap.
 * addImageToIndex records which slot or mode the pending pick belongs to. Saving renders whichever
 * container is visible into a bitmap and stores it in the album.
 */
package com.peldatro.pictureps.ui.mime.image;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.WrapperBaseActivity;
import com.viterbi.common.utils.XXPermissionManager;
import com.peldatro.pictureps.R;
import com.peldatro.pictureps.databinding.ActivityImagePingJieBinding;
import com.peldatro.pictureps.utils.BitmapUtil;
import com.peldatro.pictureps.utils.GlideEngine;
import com.peldatro.pictureps.utils.VTBStringUtils;
import com.peldatro.pictureps.widget.view.ImgPingJieItemView;

import java.util.ArrayList;

/**
 * 图片拼接
 */
public class ImagePingJieActivity extends WrapperBaseActivity<ActivityImagePingJieBinding, BasePresenter> {

    public static final int REQUEST_CODE_CHOOSE = 23;  // 选择图片

    // 模版资源
    private int[] mobanRes = new int[]{R.mipmap.aa_pingjie_model_one, R.mipmap.aa_pingjie_model_two,
            R.mipmap.aa_pingjie_model_three, R.mipmap.aa_pingjie_model_four};
    /**
     * Poster thumbnails, in the same four-entry order as the template row.
     */
    private int[] haibaoRes = new int[]{R.mipmap.aa_haibao_one, R.mipmap.aa_haibao_two,
            R.mipmap.aa_haibao_three, R.mipmap.aa_haibao_four};
    private int[] freeRes = new int[]{R.mipmap.aa_free_one, R.mipmap.aa_free_two,
            R.mipmap.aa_free_three, R.mipmap.aa_free_four};
    /**
     * Rows are indexed by the mode index (0 template, 1 poster, 2 free). Each row supplies the
     * four thumbnail ids for the model buttons.
     */
    private int[][] modelRes = new int[][]{mobanRes, haibaoRes, freeRes};

    // 步骤View资源
    private int[] mobanLayoutRes = new int[]{R.layout.layout_img_pingjie_moban_1, R.layout.layout_img_pingjie_moban_2,
            R.layout.layout_img_pingjie_moban_3, R.layout.layout_img_pingjie_moban_4};
    /**
     * Poster layouts, indexed by model index just like mobanLayoutRes.
     */
    private int[] haibaoLayoutRes = new int[]{R.layout.layout_img_pingjie_haibao_1, R.layout.layout_img_pingjie_haibao_2,
            R.layout.layout_img_pingjie_haibao_3, R.layout.layout_img_pingjie_haibao_4};

    // 自由拼图背景图
    private int[] ziyouImgRes = new int[]{R.mipmap.aa_free_one, R.mipmap.aa_free_two,
            R.mipmap.aa_free_three, R.mipmap.aa_free_four};


    /**
     * Slot views of the layout currently inflated into layoutImg. They are replaced on every
     * addImagePingJieView call, so earlier references go stale.
     */
    private ImgPingJieItemView imgPingJieItemView_one, imgPingJieItemView_two, imgPingJieItemView_three;
    /**
     * Target of the next picked photo. -1 means none, 0 to 2 is a slot in the template or poster
     * layout, and Integer.MAX_VALUE means the free editor. setBitmap resets it to -1 after each
     * result.
     */
    private int addImageToIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_image_ping_jie);
    }

    @Override
    public void initView() {
        initToolBar("故事拼图");
        showRightTitle();
        getRightTitle().setText("保存");
        getRightTitle().setGravity(Gravity.CENTER);
        getRightTitle().setTextColor(ContextCompat.getColor(mContext, R.color.colorWhiteFFF));
        getRightTitle().setBackgroundResource(R.mipmap.aa_wc);
        getToolBar().setBackground(null);
        getTopicTitle().setTextColor(ContextCompat.getColor(mContext, R.color.colorWhiteFFF));
        getImageViewLeft().setImageResource(R.mipmap.aa_fanhui);

        // Starts on the template tab with its first model, and inflates the matching layout so
        // there are slots to tap right away.
        binding.setFuncationIndex(0);
        binding.setModelRes(modelRes[0]);
        binding.setModelIndex(0);

        addImagePingJieView(mobanLayoutRes[0]);

        binding.setOnClickListener(this::onClickCallback);
        binding.setOnClickModel(this::onClickModel);
    }

    @Override
    public void bindEvent() {
        setRightTitleOnClickListener();
    }

    @Override
    public void onClickCallback(View view) {
        // Tab clicks only change the mode index and thumbnails. The shown layout and model index
        // stay as they were until a model is tapped.
        if (view.getId() == R.id.tv_one) {
            // 模版拼图
            binding.setFuncationIndex(0);
            binding.setModelRes(modelRes[0]);

        } else if (view.getId() == R.id.tv_two) {
            // 海报拼图
            binding.setFuncationIndex(1);
            binding.setModelRes(modelRes[1]);

        } else if (view.getId() == R.id.tv_three) {
            // 自由拼图
            binding.setFuncationIndex(2);
            binding.setModelRes(modelRes[2]);

        } else if (view.getId() == R.id.tv_title_right) {
            XXPermissionManager.requestPersmissionsOnConfirmPopupPrompt(this, true, true,
                    "", "当前功能需要使用存储权限,点击确定获取", true,
                    VTBStringUtils.getPersmissionsPrompt(mContext), new XXPermissionManager.PermissionListener() {
                        @Override
                        public void requestResult(boolean result) {
                            if (result) {
                                VTBEventMgr.getInstance().statEventCommon(ImagePingJieActivity.this, new VTBEventMgr.EventCallback() {
                                    @Override
                                    public void eventFinish() {
                                        Bitmap bitmap;
                                        // Captures the free editor when it is visible, and
                                        // otherwise the template or poster container.
                                        if (binding.imageEditor.getVisibility() == View.VISIBLE) {
                                            // Clears the sticker selection before drawing, so the
                                            // capture shows only the images.
                                            binding.imageEditor.clearSelectState();
                                            bitmap = BitmapUtil.loadBitmapFromView(binding.imageEditor);
                                        } else {
                                            bitmap = BitmapUtil.loadBitmapFromView(binding.layoutImg);
                                        }

                                        ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);

                                        ToastUtils.showShort("作品已保存到相册");
                                    }
                                });
                            }
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    public void onClickModel(View view) {
        // Stays -1 for any other view, in which case nothing changes.
        int modelIndex = -1;
        if (view.getId() == R.id.v_model_one) {
            modelIndex = 0;
        } else if (view.getId() == R.id.v_model_two) {
            modelIndex = 1;
        } else if (view.getId() == R.id.v_model_three) {
            modelIndex = 2;
        } else if (view.getId() == R.id.v_model_four) {
            modelIndex = 3;
        }

        if (modelIndex != -1) {
            binding.setModelIndex(modelIndex);
            // In template and poster modes, each model tap inflates a new layout, which drops the
            // images already placed in the old slots.
            if (binding.getFuncationIndex() == 0) {
                // 模版拼图
                binding.imageEditor.setVisibility(View.GONE);
                binding.layoutImg.setVisibility(View.VISIBLE);
                addImagePingJieView(mobanLayoutRes[modelIndex]);
            } else if (binding.getFuncationIndex() == 1) {
                // 海报拼图
                binding.imageEditor.setVisibility(View.GONE);
                binding.layoutImg.setVisibility(View.VISIBLE);
                addImagePingJieView(haibaoLayoutRes[modelIndex]);
            } else if (binding.getFuncationIndex() == 2) {
                // 自由拼图
                binding.imageEditor.setVisibility(View.VISIBLE);
                // INVISIBLE keeps layoutImg's space in the layout while the editor is shown on top
                // of it.
                binding.layoutImg.setVisibility(View.INVISIBLE);
                binding.imageEditor.setBackgroundResource(ziyouImgRes[modelIndex]);
                // Marks the pick as bound for the free editor, and empties the editor's previous
                // images before the new ones arrive.
                addImageToIndex = Integer.MAX_VALUE;
                binding.imageEditor.clearStickerList();
                XXPermissionManager.requestPersmissionsOnConfirmPopupPrompt(this, true, true,
                        "", "当前功能需要使用存储权限,点击确定获取", true,
                        VTBStringUtils.getPersmissionsPrompt(mContext), new XXPermissionManager.PermissionListener() {
                            @Override
                            public void requestResult(boolean result) {
                                if (result) {
                                    // Free mode allows up to four photos, and setBitmap adds every
                                    // one of them.
                                    EasyPhotos.createAlbum(mContext, false, false, new GlideEngine())
                                            .setCount(4)
                                            .setFileProviderAuthority("con.douttxxj.vtbfl.fileProvider")
                                            .start(new SelectCallback() {
                                                @Override
                                                public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                                    setBitmap(photos);
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                }
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            }
        }
    }


    /**
     * 选取图片
     */
    public void onClickMoBanView(View view) {
        // If the id matches no case, addImageToIndex keeps its current value, so the picked photo
        // may not land in any slot.
        switch (view.getId()) {
            case R.id.item_pingjie_one:
                addImageToIndex = 0;
                break;
            case R.id.item_pingjie_two:
                addImageToIndex = 1;
                break;
            case R.id.item_pingjie_three:
                addImageToIndex = 2;
                break;
        }

        XXPermissionManager.requestPersmissionsOnConfirmPopupPrompt(this, true, true,
                "", "当前功能需要使用存储权限,点击确定获取", true,
                VTBStringUtils.getPersmissionsPrompt(mContext), new XXPermissionManager.PermissionListener() {
                    @Override
                    public void requestResult(boolean result) {
                        if (result) {
                            // Slot picks take a single photo, and only the first result is used.
                            EasyPhotos.createAlbum(mContext, false, false, new GlideEngine())
                                    .setCount(1)
                                    .setFileProviderAuthority("con.douttxxj.vtbfl.fileProvider")
                                    .start(new SelectCallback() {
                                        @Override
                                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                            setBitmap(photos);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);


    }


    /**
     * 增加步骤View
     */
    private void addImagePingJieView(int res) {
        // Inflated without attaching so that the old content can be removed first. Every layout
        // passed here must contain all three slot ids, since listeners are set on them without
        // null checks.
        View view = getLayoutInflater().inflate(res, binding.layoutImg, false);
        imgPingJieItemView_one = view.findViewById(R.id.item_pingjie_one);
        imgPingJieItemView_two = view.findViewById(R.id.item_pingjie_two);
        imgPingJieItemView_three = view.findViewById(R.id.item_pingjie_three);

        imgPingJieItemView_one.setOnClickListener(this::onClickMoBanView);
        imgPingJieItemView_two.setOnClickListener(this::onClickMoBanView);
        imgPingJieItemView_three.setOnClickListener(this::onClickMoBanView);

        // Keeps exactly one layout in layoutImg; the previous slots and their images are
        // discarded.
        binding.layoutImg.removeAllViews();
        binding.layoutImg.addView(view);
    }


    private void setBitmap(ArrayList<Photo> pathResults) {
        // Ignores null or empty results and results whose first entry is empty.
        if (pathResults != null && pathResults.size() > 0 && ObjectUtils.isNotEmpty(pathResults.get(0))) {
            try {
                // Free mode adds each picked photo as a new editor image. Otherwise the first
                // photo goes into the slot chosen earlier by onClickMoBanView.
                if (addImageToIndex == Integer.MAX_VALUE) {
                    for (int i = 0; i < pathResults.size(); i++) {
                        binding.imageEditor.addImage(ImageUtils.getBitmap(pathResults.get(i).path));
                    }
                } else {
                    Bitmap bitmap = ImageUtils.getBitmap(pathResults.get(0).path);
                    if (addImageToIndex == 0) {
                        imgPingJieItemView_one.setBitmap(bitmap);
                    } else if (addImageToIndex == 1) {
                        imgPingJieItemView_two.setBitmap(bitmap);
                    } else if (addImageToIndex == 2) {
                        imgPingJieItemView_three.setBitmap(bitmap);
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException raised while loading or placing a photo is printed and
                // swallowed. Images already added before it stay in place.
                e.printStackTrace();
            } finally {
                // Reset happens even on failure, so a later pick fills a slot only after a new tap
                // sets the target again.
                addImageToIndex = -1;
            }
        }
    }
}
