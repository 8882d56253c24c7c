/*
 * A title bar that inflates its layout into itself. It reads the title, menu text and menu icon
 * from the ToolBarEx attributes, and showBack from the separate ToolBarExBack attributes. The menu
 * text and the menu icon each become visible only when an attribute or setter supplies them, so
 * both can show at once if both are given. The back icon starts with a listener that finishes the
 * host activity, and setBackListener replaces that listener.
 */
package com.bratatia.car.page.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * Title bar: back icon, centred title and a right menu shown as text (menuTitle) or as an icon
 * (menuDrawable). Without a back listener the back icon finishes the host activity. Screens whose
 * bar sits in a main tab set app:showBack="false".
 */
public class ToolBarEx extends RelativeLayout {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mMenuText;
    private ImageView mMenuIcon;

    public ToolBarEx(Context context) {
        this(context, null);
    }

    public ToolBarEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.tool_bar_ex, this);
        mBack = (ImageView) findViewById(R.id.toolbar_back);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mMenuText = (TextView) findViewById(R.id.toolbar_menu_text);
        mMenuIcon = (ImageView) findViewById(R.id.toolbar_menu_icon);

        // Each of the two styleables is read into its own TypedArray, and each array is recycled
        // once its values are taken.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToolBarEx, defStyleAttr, 0);
        String title = array.getString(R.styleable.ToolBarEx_title);
        String menuTitle = array.getString(R.styleable.ToolBarEx_menuTitle);
        int menuDrawable = array.getResourceId(R.styleable.ToolBarEx_menuDrawable, 0);
        array.recycle();

        TypedArray back = context.obtainStyledAttributes(attrs, R.styleable.ToolBarExBack, defStyleAttr, 0);
        // If the attribute is absent, showBack defaults to true and the back icon is shown.
        boolean showBack = back.getBoolean(R.styleable.ToolBarExBack_showBack, true);
        back.recycle();

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        // The menu text is shown only when it is non-empty; otherwise its view keeps the layout's
        // visibility.
        if (!TextUtils.isEmpty(menuTitle)) {
            mMenuText.setText(menuTitle);
            mMenuText.setVisibility(VISIBLE);
        }
        if (menuDrawable != 0) {
            setMenuDrawable(menuDrawable);
        }
        mBack.setVisibility(showBack ? VISIBLE : GONE);
        // The default back action finishes only when the view's context is an Activity. Under any
        // other context a tap does nothing.
        mBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * This replaces the default finish listener, so the activity is no longer closed unless the
     * new listener closes it.
     */
    public void setBackListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    /**
     * The same listener serves the text and the icon menu, whichever is shown.
     */
    public void setMenuClickListener(View.OnClickListener listener) {
        mMenuText.setOnClickListener(listener);
        mMenuIcon.setOnClickListener(listener);
    }

    public void setMenuDrawable(@DrawableRes int drawable) {
        mMenuIcon.setImageResource(drawable);
        mMenuIcon.setVisibility(VISIBLE);
    }

    /**
     * This toggles only the icon and leaves the menu text as it is. Note that setMenuDrawable
     * makes the icon visible again.
     */
    public void setMenuDrawableVisible(boolean visible) {
        mMenuIcon.setVisibility(visible ? VISIBLE : GONE);
    }
}
