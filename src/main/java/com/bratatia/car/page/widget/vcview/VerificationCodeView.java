/*
 * Inflates a layout holding a hidden EditText and a LinearLayout of TextView boxes. Every edit
 * re-renders all boxes from the field's whole text, and the number of boxes in the layout sets the
 * code length. The listener fires when the text length equals that number.
 */
package com.bratatia.car.page.widget.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * SMS code input: one box per digit over a hidden field that takes the typing. When the last box
 * is filled the whole code goes to the OnCodeFinishListener.
 */
public class VerificationCodeView extends RelativeLayout {

    private EditText mInput;
    private LinearLayout mBoxes;
    private OnCodeFinishListener mListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.verification_code_view, this);
        mInput = (EditText) findViewById(R.id.vc_input);
        mBoxes = (LinearLayout) findViewById(R.id.vc_boxes);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is read on each change, so a pasted code fills all boxes at once.
                showCode(s.toString());
            }
        });
    }

    private void showCode(String code) {
        // The code length comes from the layout's child count; every child must be a TextView or
        // the cast below fails.
        int size = mBoxes.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView box = (TextView) mBoxes.getChildAt(i);
            // Boxes past the end of the text are cleared, so deleting a digit empties its box.
            box.setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Fires on each edit that leaves exactly size characters: with 4 boxes "1234" fires, while
        // "12345" shows its first four digits and does not fire.
        if (code.length() == size && mListener != null) {
            mListener.onCodeFinish(code);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }

    public interface OnCodeFinishListener {
        void onCodeFinish(String code);
    }
}
