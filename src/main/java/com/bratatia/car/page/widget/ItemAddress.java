/*
 * Address form row inflated from item_address, showing a title and either an editable field or a
 * read-only text view. The addressIsTextView attribute picks the mode once at construction, and
 * mIsTextView keeps that choice. Every accessor checks mIsTextView to read or write whichever view
 * is visible. Other attributes set the title, a phone keypad and whether the divider is hidden.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

public class ItemAddress extends RelativeLayout {

    private EditText mEtInput;
    private boolean mIsTextView;
    private TextView mArea;

    public ItemAddress(Context context) {
        this(context, null);
    }

    public ItemAddress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemAddress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.item_address, this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        mEtInput = (EditText) findViewById(R.id.et_input);
        mArea = (TextView) findViewById(R.id.tv_area);

        View divider = findViewById(R.id.divider);

        boolean isRight = false;
        boolean isNumber = false;
        String title = null;

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ItemAddress, defStyleAttr, 0);
        // Unset attributes stay false and the title stays null.
        for (int i = 0; i < array.getIndexCount(); i++) {

            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.ItemAddress_addressIsRight:
                    isRight = array.getBoolean(attr, false);
                    break;
                case R.styleable.ItemAddress_addressIsNumber:
                    isNumber = array.getBoolean(attr, false);
                    break;
                case R.styleable.ItemAddress_addressIsTextView:
                    mIsTextView = array.getBoolean(attr, false);
                    break;
                case R.styleable.ItemAddress_addressTitle:
                    title = array.getString(attr);
                    break;
            }

        }
        array.recycle();


        // An empty or missing title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (mIsTextView) {
            mArea.setVisibility(VISIBLE);
            mEtInput.setVisibility(GONE);
        } else {
            mArea.setVisibility(GONE);
            mEtInput.setVisibility(VISIBLE);
        }

        if (isNumber) {
            // The phone keypad applies only to the edit field, so it has no effect in text-view
            // mode.
            mEtInput.setInputType(InputType.TYPE_CLASS_PHONE);

        }

        // Only the divider's visibility depends on addressIsRight.
        if (isRight) {
            divider.setVisibility(GONE);
        }
    }

    /**
     * In edit mode setArea does nothing, so area text is only shown in text-view mode.
     */
    public void setArea(String area) {
        if (mIsTextView) {
            mArea.setText(area);
        }
    }

    public String content() {
        return mIsTextView ? mArea.getText().toString() : mEtInput.getText().toString();
    }

    /**
     * setContent writes to the same view that content() reads, so a value round-trips in either
     * mode.
     */
    public void setContent(String content) {
        if (mIsTextView) {
            mArea.setText(content);
        } else {
            mEtInput.setText(content);
        }
    }

    public void clearFocused() {
        if (!mIsTextView)
            mEtInput.clearFocus();
    }
}
