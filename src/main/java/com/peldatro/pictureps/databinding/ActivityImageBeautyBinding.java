/*
 * Looks up the beauty screen's photo view, seekbar and four radio buttons once from the inflated
 * root, and keeps a checked index for the activity. One change listener is fanned out to every
 * radio button, so the listener tells them apart by the button it is given.
 */
package com.peldatro.pictureps.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.peldatro.pictureps.R;

public class ActivityImageBeautyBinding {

    public final ImageView ivImgEdit;
    public final SeekBar seekbar;
    public final RadioButton radiobuttonTwo;
    private final RadioButton[] radiobuttons;
    private View.OnClickListener mOnClickListener;
    private int mCheckedIndex;

    public ActivityImageBeautyBinding(View root) {
        ivImgEdit = root.findViewById(R.id.iv_img_edit);
        seekbar = root.findViewById(R.id.seekbar);
        radiobuttonTwo = root.findViewById(R.id.radiobutton_two);
        // The order is one to four, so index 0 is radiobutton_one. The second slot reuses
        // radiobuttonTwo, the same view object.
        radiobuttons = new RadioButton[]{root.findViewById(R.id.radiobutton_one), radiobuttonTwo,
                root.findViewById(R.id.radiobutton_three), root.findViewById(R.id.radiobutton_four)};
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        for (RadioButton button : radiobuttons) {
            button.setOnCheckedChangeListener(listener);
        }
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    /**
     * Only stores the value, which defaults to 0. It does not check any button.
     */
    public void setCheckedIndex(int checkedIndex) {
        mCheckedIndex = checkedIndex;
    }
}
