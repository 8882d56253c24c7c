/*
 * Quantity picker with minus and plus buttons around a number text that is the only store of the
 * count, kept between 1 and mMaxNum. Once a TitleInput is linked through setEtMoney, each accepted
 * change writes count times unit price into it. getValue and maxMoney parse the displayed text on
 * every call.
 */
package com.bratatia.car.page.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;

//宝贝详情底部选择数量输入框
public class MultiActionNumEditText extends LinearLayout implements View.OnClickListener {

    private TextView mTvNum;
    private int mMaxNum = 1;

    private TitleInput mTitleInputView;

    private double mUnitPrice;

    public MultiActionNumEditText(Context context) {
        super(context);
        init(context);
    }

    public MultiActionNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiActionNumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_multi_action_num_edit_text, this, true);
        // In the layout editor the buttons are not wired and the count text is not set.
        if (isInEditMode()) {
            return;
        }
        Button btnSub = (Button) findViewById(R.id.btn_sub);
        Button btnAdd = (Button) findViewById(R.id.btn_add);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvNum.setText("1");

        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                performOp(true);
                break;
            case R.id.btn_sub:
                performOp(false);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void performOp(boolean isAdd) {
        int value = getValue();
        if (isAdd) {
            // The value is bumped before the check, so at count 3 with maximum 3 the candidate 4
            // fails and only a toast appears, leaving the text unchanged.
            if (++value <= mMaxNum) {
                mTvNum.setText("" + value);
                setMaxMoney();
            } else {
                ToastEx.show("您不能选择超过" + mMaxNum + "的数值！");
            }
        } else {
            // Likewise, at count 1 the candidate 0 fails, so the count never goes below 1 through
            // the buttons.
            if (--value > 0) {
                mTvNum.setText("" + value);
                setMaxMoney();
            } else {
                ToastEx.show("您不能选择小于1的数值！");
            }
        }
    }

    public int getValue() {
        return Integer.valueOf(mTvNum.getText().toString().trim());
    }

    /**
     * Also jumps the displayed count to the new maximum.
     */
    public void setMaxNum(int max) {
        mMaxNum = max;
        mTvNum.setText(String.valueOf(mMaxNum));
    }

    public void setEtMoney(TitleInput titleInput, double unitPrice) {
        mTitleInputView = titleInput;
        mUnitPrice = unitPrice;

        // The initial total uses mMaxNum, not the displayed count; e.g. maximum 2 and unit price
        // 9.5 write "19.0".
        mTitleInputView.setText(String.valueOf(mMaxNum * unitPrice));
    }

    private void setMaxMoney() {
        if (mTitleInputView == null) {
            return;
        }

        mTitleInputView.setText(String.valueOf(getValue() * mUnitPrice));
    }

    public double maxMoney() {
        return getValue() * mUnitPrice;
    }
}
