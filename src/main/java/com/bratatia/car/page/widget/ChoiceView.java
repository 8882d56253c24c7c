/*
 * Compound row inflated from widget_choice, holding a text, an id label, a delete icon and a check
 * icon whose selected state is the checked state. Callers set and read the text and id, switch the
 * delete icon's visibility, and get clicks through the view's own no-argument OnClickListener. A
 * check click flips the selection before the callback runs, so the callback reads the new state
 * from isChecked.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * 选择控件
 */
public class ChoiceView extends RelativeLayout {

    private TextView mViewContent;
    private TextView mViewCheckId;
    private ImageView mViewDelete;
    private ImageView mViewCheck;

    public ChoiceView(Context context) {
        this(context, null);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout, so the views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.widget_choice, this);
        mViewContent=(TextView) findViewById(R.id.content);
        mViewDelete = (ImageView) findViewById(R.id.delete);
        mViewCheck = (ImageView) findViewById(R.id.check);
        mViewCheckId = (TextView) findViewById(R.id.check_id);

    }

    /**
     * 设置输入内容
     */
    public void setInput(String content) {
        mViewContent.setText(content);
    }

    /**
     * 获取输入内容
     */
    public String getInput() {
        CharSequence content = mViewContent.getText();
        // Null or empty text comes back as "", never null.
        return TextUtils.isEmpty(content) ? "" : content.toString();
    }

    /**
     * 删除按钮是否可见
     */
    public void setDelBtnVisible(boolean visible) {
        // INVISIBLE keeps the icon's space in the layout.
        mViewDelete.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置选择框选中
     */
    public void setSelect(boolean select) {
        mViewCheck.setSelected(select);
    }

    /**设置选择ID*/
    public void setCheckId(String id){
        mViewCheckId.setText(id);
    }

    /**
     * 设置监听回调
     */
    public void setOnDelClickListener(ChoiceView.OnClickListener listener) {
        mViewDelete.setOnClickListener(view -> listener.onClick());
    }

    /**
     * 设置监听回调
     */
    public void setOnCheckListener(ChoiceView.OnClickListener listener) {
        mViewCheck.setOnClickListener(view -> {
            // The flip comes first so the listener sees the new state.
            mViewCheck.setSelected(!isChecked());
            listener.onClick();
        });
    }

    /**
     * 选择框当前状态
     */
    public boolean isChecked() {
        return mViewCheck.isSelected();
    }


    /**
     * Separate from View.OnClickListener and passes no view.
     */
    public interface OnClickListener {
        void onClick();
    }
}
