/*
 * Provides a dialog fragment without a title: subclasses give the layout, the tag and a hook to
 * set up views, and can change gravity, height and animation. onCreateView inflates the layout and
 * builds mHelper over it before initView runs, so initView can use the helper straight away. The
 * window is styled in onStart, with a transparent background and a width that always matches the
 * screen. onDestroy leaves the event bus and then drops whatever the helper still has posted.
 */
package com.bratatia.base.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

import retrofit2.Call;

/**
 * A dialog on its layout (getLayoutId): mHelper is built over it, then initView runs. The window is
 * full width, getDialogTag names it in the fragment manager.
 */
public abstract class BaseDialog extends DialogFragment {

    protected ViewHelper mHelper;

    protected Call mCall;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract String getDialogTag();

    /**
     * Where the window sits on the screen.
     */
    protected int gravity() {
        return Gravity.CENTER;
    }

    /**
     * The window's height: a LayoutParams size.
     */
    protected int windowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * The window's enter/exit animation style, 0 for none.
     */
    protected int animateStyle() {
        return 0;
    }

    public void show(FragmentActivity activity) {
        // The tag from getDialogTag is the name the fragment manager stores the dialog under.
        show(activity.getSupportFragmentManager(), getDialogTag());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because the style must be set before the dialog itself is created.
        // Theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The helper has to exist before initView, which works through mHelper.
        mHelper = new ViewHelper(this, view);
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, when the dialog and its window exist; with no dialog or window nothing
        // is styled.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        // A transparent window background lets the layout's own background and shape show, instead
        // of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity());
        // With the default windowHeight the dialog fills the whole screen; a subclass that returns
        // WRAP_CONTENT gets a full-width strip placed by gravity.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight());
        if (animateStyle() != 0) window.setWindowAnimations(animateStyle());
    }

    protected void register_bus() {
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        // Leaving the bus and dropping the helper's posts come before super.onDestroy, so no event
        // or delayed task reaches the dialog after that point.
        EventBusUtil.unregister(this);
        if (mHelper != null) mHelper.onDestroy();
        super.onDestroy();
    }
}
