/*
 * Billing menu row inflated from item_bill, with a title, an icon and a count badge. The title and
 * icon are read from XML attributes once, in the constructor, and replace the layout's defaults
 * only when present. After construction, only setNum changes the row, by showing or hiding the
 * badge.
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

public class ItemBill extends RelativeLayout {

    private TextView mTvNum;

    public ItemBill(Context context) {
        this(context, null);
    }

    public ItemBill(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBill(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.item_bill, this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);

        int iconId = 0;
        String title = null;

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ItemBill, defStyleAttr, 0);
        // The btn_pre_pay fallback applies only when the icon attribute is present but can't be
        // resolved. When it is unset, iconId stays 0 and the layout's own icon is kept.
        for (int i = 0; i < array.getIndexCount(); i++) {

            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.ItemBill_billIcon:
                    iconId = array.getResourceId(attr, R.drawable.btn_pre_pay);
                    break;
                case R.styleable.ItemBill_billTitle:
                    title = array.getString(attr);
                    break;
            }

        }
        array.recycle();


        // An empty or missing title keeps the layout's text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (iconId != 0) {
            ivIcon.setImageResource(iconId);
        }

    }

    /**
     * Zero hides the badge. Any other value, negatives included, is shown as decimal text: 3 shows
     * "3" and -2 shows "-2".
     */
    public void setNum(int num) {
        if (num == 0) {
            mTvNum.setVisibility(GONE);
        } else {
            mTvNum.setVisibility(VISIBLE);
            mTvNum.setText(String.valueOf(num));
        }
    }
}
