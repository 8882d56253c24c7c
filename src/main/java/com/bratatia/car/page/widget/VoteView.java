/*
 * An option row made of an editable text and a delete icon, inflated into itself. The host sets
 * the text, the numbered hint and the delete button's visibility, and reads the text back with
 * getInput. Taps on the delete icon reach the host through this class's own no-argument callback.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratatia.car.R;

/**
 * 投票选项控件
 */
public class VoteView extends RelativeLayout {

    private EditText mViewContent;
    private ImageView mViewDelete;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_vote, this);
        mViewContent = (EditText) findViewById(R.id.content);
        mViewDelete = (ImageView) findViewById(R.id.delete);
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
        // Never returns null; empty text becomes "".
        return TextUtils.isEmpty(content) ? "" : content.toString();
    }

    /**
     * 设置提示，index 从 1 开始，如 "选项1"
     */
    public void setVoteHint(int index) {
        // The string resource vote_hint is formatted with index as its single argument.
        mViewContent.setHint(getContext().getString(R.string.vote_hint, index));
    }

    /**
     * 删除按钮是否可见
     */
    public void setDelBtnVisible(boolean visible) {
        // INVISIBLE keeps the button's space, so the content does not shift.
        mViewDelete.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置监听回调
     */
    public void setOnDelClickListener(VoteView.OnClickListener listener) {
        // The given listener is captured and called with no arguments on each tap of the delete
        // icon.
        mViewDelete.setOnClickListener(view -> listener.onClick());
    }

    /**
     * A nested callback unrelated to View.OnClickListener, despite the shared name. It receives no
     * view, so a host with several rows tells them apart by which listener it gave to each row.
     */
    public interface OnClickListener {
        void onClick();
    }
}
