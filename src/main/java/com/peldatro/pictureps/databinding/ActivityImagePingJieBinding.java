/*
 * Wraps the collage screen: the photo frame, the free editor, three function tabs and four
 * template views. Tab clicks and template clicks go to two separate listeners. setFuncationIndex
 * records the chosen tab and highlights it, while setModelIndex only highlights and keeps no
 * index.
 */
package com.peldatro.pictureps.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.peldatro.pictureps.R;
import com.peldatro.pictureps.widget.view.ImageEditorView;

public class ActivityImagePingJieBinding {

    public final FrameLayout layoutImg;
    public final ImageEditorView imageEditor;
    private final View[] tabs, models;
    private int mFuncationIndex;

    public ActivityImagePingJieBinding(View root) {
        layoutImg = root.findViewById(R.id.layout_img);
        imageEditor = root.findViewById(R.id.image_editor);
        tabs = new View[]{root.findViewById(R.id.tv_one), root.findViewById(R.id.tv_two), root.findViewById(R.id.tv_three)};
        models = new View[]{root.findViewById(R.id.v_model_one), root.findViewById(R.id.v_model_two),
                root.findViewById(R.id.v_model_three), root.findViewById(R.id.v_model_four)};
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        for (View tab : tabs) {
            tab.setOnClickListener(onClickListener);
        }
    }

    public void setOnClickModel(View.OnClickListener onClickModel) {
        for (View model : models) {
            model.setOnClickListener(onClickModel);
        }
    }

    public int getFuncationIndex() {
        return mFuncationIndex;
    }

    public void setFuncationIndex(int funcationIndex) {
        mFuncationIndex = funcationIndex;
        mark(tabs, funcationIndex);
    }

    /**
     * Needs at least four resource ids, one per template view in order. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setModelRes(int[] modelRes) {
        for (int i = 0; i < models.length; i++) {
            models[i].setBackgroundResource(modelRes[i]);
        }
    }

    public void setModelIndex(int modelIndex) {
        mark(models, modelIndex);
    }

    /**
     * Gives full opacity to the view at index and 0.4 to the rest, e.g. mark(tabs, 1) gives 0.4,
     * 1, 0.4. An index out of range dims them all.
     */
    private static void mark(View[] views, int index) {
        for (int i = 0; i < views.length; i++) {
            views[i].setAlpha(i == index ? 1f : 0.4f);
        }
    }
}
