/*
 * Builds a reward-section title row by inflating a layout into this RelativeLayout and then
 * overriding its title text, menu text, menu text colour and forward-arrow visibility from XML
 * attributes. All attribute reading happens once, in the three-argument constructor that the other
 * two constructors delegate to, so values changed later must be set on the child views directly.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * ================================================
 * 描    述：奖励模板的 标题
 * <p>
 * ================================================
 */
public class ItemBonusTitle extends RelativeLayout {

    public ItemBonusTitle(Context context) {
        this(context, null);
    }

    public ItemBonusTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBonusTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_bonus_title, this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvMenuTitle = (TextView) findViewById(R.id.tv_menu_title);
        ImageView ivForward = (ImageView) findViewById(R.id.iv_forward);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ItemBonusTitle, defStyleAttr, 0);
        boolean showForward = true;
        String menuTitle = "";
        int menuColor = 0xFFFFFFFF;
        String title = "";
        // Only attributes actually present in the XML are visited, so any attribute left out keeps
        // the default assigned just above.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.ItemBonusTitle_bonusTitleShowForward:
                    showForward = typedArray.getBoolean(attr, true);
                    break;
                case R.styleable.ItemBonusTitle_bonusTitleMenuTitle:
                    menuTitle = typedArray.getString(attr);
                    break;
                case R.styleable.ItemBonusTitle_bonusTitleMenuColor:
                    menuColor = typedArray.getColor(attr, 0xFFFFFFFF);
                    break;
                case R.styleable.ItemBonusTitle_bonusTitleTitle:
                    title = typedArray.getString(attr);
                    break;
            }
        }
        // The values are copied into locals first because the TypedArray must not be used after it
        // is recycled.
        typedArray.recycle();
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(menuTitle)) tvMenuTitle.setText(menuTitle);
        // Opaque white doubles as the "not set" marker, so a menu colour of exactly 0xFFFFFFFF
        // leaves the layout's own colour in place.
        if (0xFFFFFFFF != menuColor) tvMenuTitle.setTextColor(menuColor);
        // INVISIBLE rather than GONE, so the row keeps the arrow's space when it is hidden.
        ivForward.setVisibility(showForward ? View.VISIBLE : View.INVISIBLE);
    }
}
