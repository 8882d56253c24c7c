/*
 * Menu row inflated from item_bonus, with a title, a menu label, an icon and a forward arrow, all
 * configured from XML attributes once in the constructor. Each attribute overrides the layout only
 * when it carries a real value. An empty string, a zero resource id or a -1 color counts as unset.
 * Afterwards, only the menu label and the visibility of the menu_icon view can change.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

public class ItemBonus extends RelativeLayout {


    private TextView mViewMenuTitle;
    private ImageView mMenuIcon;

    public ItemBonus(Context context) {
        this(context, null);
    }

    public ItemBonus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBonus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.item_bonus, this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mViewMenuTitle = (TextView) findViewById(R.id.tv_menu_title);
        mMenuIcon = (ImageView) findViewById(R.id.menu_icon);

        ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ImageView ivForward = (ImageView) findViewById(R.id.iv_forward);

        // These defaults serve as unset markers for the checks after recycle: empty strings, 0 for
        // no icon and -1 for no color. The arrow defaults to shown.
        String title = "";
        String menuTitle = "";
        int menuIcon = 0;
        int menuTitleColor = -1;
        boolean showForward = true;

        TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ItemBonus,
                defStyleAttr,
                0);
        for (int i = 0; i < array.getIndexCount(); i++) {

            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.ItemBonus_bonusShowForward:
                    showForward = array.getBoolean(attr, true);
                    break;
                case R.styleable.ItemBonus_bonusMenuIcon:
                    menuIcon = array.getResourceId(attr, 0);
                    break;
                case R.styleable.ItemBonus_bonusMenuTitle:
                    // getString may return null. The TextUtils.isEmpty checks below treat null and
                    // empty alike.
                    menuTitle = array.getString(attr);
                    break;
                case R.styleable.ItemBonus_bonusMenuTitleColor:
                    menuTitleColor = array.getColor(attr, -1);
                    break;
                case R.styleable.ItemBonus_bonusTitle:
                    title = array.getString(attr);
                    break;
            }

        }
        array.recycle();

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(menuTitle)) {
            mViewMenuTitle.setText(menuTitle);
        }

        // The bonusMenuIcon resource is set on iv_icon, not on menu_icon. menu_icon only changes
        // through setMenuIconVisiable.
        if (menuIcon != 0) {
            ivIcon.setImageResource(menuIcon);
        }

        if (-1 != menuTitleColor) {
            mViewMenuTitle.setTextColor(menuTitleColor);
        }

        // INVISIBLE keeps the arrow's space in the layout, so hiding it doesn't shift the row.
        ivForward.setVisibility(showForward ? VISIBLE : INVISIBLE);

    }

    public void setMenuTitle(String title) {
        mViewMenuTitle.setText(title);
    }

    /**
     * Unlike the arrow, the menu icon uses GONE, which frees its space when hidden.
     */
    public void setMenuIconVisiable(boolean visiable) {
        mMenuIcon.setVisibility(visiable ? VISIBLE : GONE);
    }
}
