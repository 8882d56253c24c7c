/*
 * Settings row that shows a title, a second title, a tip and either a switch or a forward arrow,
 * configured from XML attributes. The constructor inflates the layout, copies any title, second
 * title and tip attributes that are set over the layout's own text, and chooses between the switch
 * and the arrow. Taps on the row container go to the listener given to setSwitchListener. The
 * switch itself is not clickable, so its checked state changes only through setCheck.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.car.R;

public class ArticleSettingView extends RelativeLayout {
	private SwitchCompat mViewSwitch;
	private TextView mViewTitleSecond;
	private TextView mViewTip;
	private OnClickListener mListener;

	public ArticleSettingView(Context context) {
		this(context, null);
	}

	public ArticleSettingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticleSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.article_setting, this);

		TextView titleView = (TextView) findViewById(R.id.title);
		mViewTitleSecond = (TextView) findViewById(R.id.title_second);
		mViewTip = (TextView) findViewById(R.id.tip);
		mViewSwitch = (SwitchCompat) findViewById(R.id.switch_icon);

		View viewForward = findViewById(R.id.forward);
		TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ArticleSettingView,
				defStyleAttr, 0);

		String title = "";
		String titleSecond = "";
		String tip = "";
		boolean showSwitch = true;
		// Looping over getIndexCount visits only the attributes actually present, so missing ones
		// keep the defaults above.
		for (int index = 0; index < array.getIndexCount(); ++index) {
			int attrId = array.getIndex(index);
			switch (attrId) {
				case R.styleable.ArticleSettingView_text_title_second:
					titleSecond = array.getString(attrId);
					break;
				case R.styleable.ArticleSettingView_text_title:
					title = array.getString(attrId);
					break;
				case R.styleable.ArticleSettingView_text_tip:
					tip = array.getString(attrId);
					break;
				case R.styleable.ArticleSettingView_bool_show_switch:
					showSwitch = array.getBoolean(attrId, true);
					break;
			}
		}

		array.recycle();

		// An empty string leaves the text defined in the inflated layout in place.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		if (!TextUtils.isEmpty(titleSecond)) {
			mViewTitleSecond.setText(titleSecond);
		}

		if (!TextUtils.isEmpty(tip)) {
			mViewTip.setText(tip);
		}

		// INVISIBLE rather than GONE keeps the space of both widgets in the row, so the layout
		// does not shift between modes.
		viewForward.setVisibility(showSwitch ? INVISIBLE : VISIBLE);
		mViewSwitch.setVisibility(showSwitch ? VISIBLE : INVISIBLE);
		findViewById(R.id.btn_container).setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onClick(v);
			}
		});

		mViewSwitch.setClickable(false);
	}

	public void setSecondTitle(String title) {
		mViewTitleSecond.setText(title);
	}

	public void setTip(String tip) {
		// The tip is parsed as HTML; a null or empty tip clears it.
		mViewTip.setText(Html.fromHtml(TextUtils.isEmpty(tip) ? "" : tip));
	}

	public void setSwitchListener(OnClickListener listener) {
		mListener = listener;
	}

	public void setCheck(boolean isCheck) {
		mViewSwitch.setChecked(isCheck);
	}
}
