/*
 * A settings row that inflates its own layout into itself and reads a title, a logo and a
 * right-hand text from XML attributes. Each attribute is applied only when it is set, through the
 * same public setters that code can call later. The logo view is made visible only by setLogo, so
 * a row without a logo keeps whatever visibility the layout gives it.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * Settings row: optional logo, title, a value on the right (titleRight) and a line under it.
 */
public class ItemDivider extends RelativeLayout {

    private ImageView mIvLogo;
    private TextView mTvTitle;
    private TextView mTvTitleRight;

    public ItemDivider(Context context) {
        this(context, null);
    }

    public ItemDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's views as children, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_divider, this);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        // All values are read before recycle, which must come last. A logo of 0 means the
        // attribute is absent, so setLogo is skipped.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemDivider, defStyleAttr, 0);
        String title = array.getString(R.styleable.ItemDivider_title);
        int logo = array.getResourceId(R.styleable.ItemDivider_logo, 0);
        String titleRight = array.getString(R.styleable.ItemDivider_titleRight);
        array.recycle();

        // A missing or empty title is skipped, which leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (logo != 0) {
            setLogo(logo);
        }
        if (!TextUtils.isEmpty(titleRight)) {
            setTitleRight(titleRight);
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setLogo(@DrawableRes int logo) {
        mIvLogo.setImageResource(logo);
        mIvLogo.setVisibility(VISIBLE);
    }

    /**
     * This takes a colour resource id, not a colour value, and resolves it against the view's
     * context.
     */
    public void setRightColor(@ColorRes int color) {
        mTvTitleRight.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * An empty text shows nothing on the right.
     */
    public void setTitleRight(String titleRight) {
        mTvTitleRight.setText(titleRight);
    }
}
