/*
 * In this stub, setDataBindingLayout puts the layout under a title bar, builds the binding through
 * the first type argument's View constructor, then calls initView and bindEvent.
 */
package com.viterbi.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viterbi.common.R;
import com.viterbi.common.utils.XXPermissionManager;

import java.lang.reflect.ParameterizedType;

/** Stand-in for the maker's base activity (not served): a title bar above the layout, and its binding. */
public abstract class WrapperBaseActivity<V, P extends BasePresenter> extends Activity {

    protected V binding;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected void setDataBindingLayout(int layoutId) {
        setContentView(R.layout.layout_title_bar);
        ViewGroup content = findViewById(R.id.layout_content);
        View root = getLayoutInflater().inflate(layoutId, content, false);
        content.addView(root);
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            binding = (V) type.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        initView();
        bindEvent();
    }

    public abstract void initView();

    public abstract void bindEvent();

    public abstract void onClickCallback(View view);

    protected void initToolBar(String title) {
        getTopicTitle().setText(title);
        findViewById(R.id.layout_title_left).setOnClickListener(v -> finish());
    }

    protected void showRightTitle() {
        getRightTitle().setVisibility(View.VISIBLE);
    }

    protected void setRightTitleOnClickListener() {
        getRightTitle().setOnClickListener(this::onClickCallback);
    }

    public TextView getRightTitle() {
        return findViewById(R.id.tv_title_right);
    }

    public TextView getTopicTitle() {
        return findViewById(R.id.tv_title);
    }

    public ImageView getImageViewLeft() {
        return findViewById(R.id.iv_title_left);
    }

    public View getToolBar() {
        return findViewById(R.id.layout_title_bar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XXPermissionManager.onRequestPermissionsResult(grantResults);
    }
}
