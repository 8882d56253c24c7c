/*
 * Builds a small alert dialog whose type, texts and click listeners live in fields, and refresh
 * copies them into the views. The setters can be called before show: refresh does nothing until
 * onCreate has found the views, and onCreate then calls refresh itself. Each later setter call or
 * changeAlertType calls refresh again, so the dialog on screen keeps up with its fields. Both
 * buttons go through click, which hands the dialog to the listener or dismisses it when no
 * listener is set.
 */
package com.bratatia.base.alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * A simple alert: title, content, confirm/cancel buttons, and a spinner for the progress type.
 * The progress type shows no buttons. The cancel button shows once a cancel text is set. A button
 * without a listener dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * Of these, only PROGRESS_TYPE is compared in refresh, so any other value gives the same
     * screen with buttons and no spinner.
     */
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Read only by refresh, so a new value shows on screen only through changeAlertType.
     */
    private int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    /**
     * These views stay null until onCreate runs, and refresh uses a null mTitleView to tell that
     * the layout is not there yet.
     */
    private TextView mTitleView;
    private TextView mContentView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private ProgressBar mProgress;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_sweet_alert_dialog);
        mTitleView = findViewById(R.id.title_text);
        mContentView = findViewById(R.id.content_text);
        mConfirmButton = findViewById(R.id.confirm_button);
        mCancelButton = findViewById(R.id.cancel_button);
        mProgress = findViewById(R.id.progress);
        // The lambdas read the listener fields when the button is clicked, so a listener set after
        // show still takes effect.
        mConfirmButton.setOnClickListener(v -> click(mConfirmClickListener));
        mCancelButton.setOnClickListener(v -> click(mCancelClickListener));
        refresh();
    }

    /**
     * When a listener is present, the dialog stays open unless that listener dismisses it itself.
     */
    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    /** Shows the current texts and type, once the views exist. */
    private void refresh() {
        if (mTitleView == null) return;
        boolean progress = mAlertType == PROGRESS_TYPE;
        mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        setText(mTitleView, mTitleText);
        setText(mContentView, mContentText);
        mConfirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        // A null confirm text leaves whatever text the layout gives the button.
        if (mConfirmText != null) mConfirmButton.setText(mConfirmText);
        // For example, a progress dialog hides cancel even when a cancel text is set, and any
        // other type hides it while mCancelText is null.
        mCancelButton.setVisibility(progress || mCancelText == null ? View.GONE : View.VISIBLE);
        if (mCancelText != null) mCancelButton.setText(mCancelText);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Both null and "" hide the view, so clearing the title also removes the space it took.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * For example, a change from PROGRESS_TYPE to SUCCESS_TYPE hides the spinner and shows the
     * confirm button, plus cancel if a cancel text is set.
     */
    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        refresh();
    }

    public String getTitleText() {
        return mTitleText;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        refresh();
        return this;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        refresh();
        return this;
    }

    /**
     * There is no refresh here, because click reads the listener fields only when a button is
     * pressed.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }
}
