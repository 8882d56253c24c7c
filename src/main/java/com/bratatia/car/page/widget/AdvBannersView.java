/*
 * Banner strip that pairs an auto-scrolling pager with a row of indicator dots, fed either with
 * content items or with plain image URLs. Both setData overloads show a placeholder for empty
 * input, rebuild or reset the dots through initPoints, and install a looping adapter when there is
 * more than one item. They register the page listener once by removing it before adding it.
 * initTouch then jumps to a large start index and starts auto-scroll, and each page selection is
 * mapped back to a dot with a modulo.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

public class AdvBannersView extends LinearLayout {
	/**
	 * Large starting page for looping mode, far from 0, so the user can swipe backwards as well as
	 * forwards.
	 */
	private static final int NOW_SEL_INDEX = 10000;
	private static final int TIME_TO_SCROLL = 2000;
	private LinearLayout mConPoint;
	private AutoScrollViewPager mScrollPager;
	private AdvBannersAdapter mAdapterBanner;
	/**
	 * Number of items last passed to initPoints; it decides looping, dot visibility and the modulo
	 * in onPageChange.
	 */
	private int mDataSize;

	private ImageView[] mPoints;
	private int mCurrIndex;
	private int mDotSpace;

	private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			onPageChange(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public AdvBannersView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public AdvBannersView(Context context) {
		this(context, null);
	}

	public AdvBannersView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_dot_viewpager, this);

		mConPoint = (LinearLayout) findViewById(R.id.ll_point_list);
		mScrollPager = (AutoScrollViewPager) findViewById(R.id.asvp_banner);
		mDotSpace = DeviceUtil.dp2px(getContext(), 8);
	}

	public void setData(List<ContentItem> data, MultiStyleHolder.OnActionListener<DisplayItem> listener, MultiStyleAdapter adapter) {
		// Null or empty data shows the placeholder and leaves the pager and dots as they were.
		if (data == null || data.isEmpty()) {
			findViewById(R.id.occupy_view).setVisibility(View.VISIBLE);
			return;
		} else {
			findViewById(R.id.occupy_view).setVisibility(View.GONE);
		}
		initPoints(data.size());

		// The adapter is created once and then reused, so the listener and adapter passed on later
		// calls are not applied.
		if (mAdapterBanner == null) {
			mAdapterBanner = new AdvBannersAdapter(getContext(), listener, adapter);
		}
		mAdapterBanner.setInfiniteLoop(mDataSize > 1);
		mAdapterBanner.setData(data);
		mScrollPager.setInterval(TIME_TO_SCROLL);
		// With 4 items this is 10000 % 4 = 0; initTouch later moves to page 10000 itself when
		// there is more than one item.
		mScrollPager.setCurrentItem(NOW_SEL_INDEX % mDataSize);
		// Removing before adding keeps repeated setData calls from stacking duplicate listeners.
		mScrollPager.removeOnPageChangeListener(mListener);
		mScrollPager.addOnPageChangeListener(mListener);
		mScrollPager.setAdapter(mAdapterBanner);
		mAdapterBanner.notifyDataSetChanged();
		initTouch();
	}

	public void setData(List<String> data) {
		if (data == null || data.isEmpty()) {
			findViewById(R.id.occupy_view).setVisibility(View.VISIBLE);
			return;
		} else {
			findViewById(R.id.occupy_view).setVisibility(View.GONE);
		}

		initPoints(data.size());
		AutoScrollBannersAdapter adapter =
				new AutoScrollBannersAdapter(getContext(), data);
		adapter.setInfiniteLoop(mDataSize > 1);
		mScrollPager.stopAutoScroll();
		mScrollPager.setAdapter(adapter);
		mScrollPager.removeOnPageChangeListener(mListener);
		mScrollPager.addOnPageChangeListener(mListener);
		adapter.notifyDataSetChanged();
		initTouch();
	}

	private void initTouch() {
		if (mDataSize > 1) { // 有点点, 才自动滚动
			mScrollPager.setCurrentItem(NOW_SEL_INDEX, false);
			mScrollPager.startAutoScroll();
		}
	}

	private void initPoints(int count) {
		// 点点数量未变, 只把高亮重置到第一个点
		if (count == mDataSize) {
			setCurDot(0);
			return;
		}

		mDataSize = count;
		mConPoint.setVisibility(mDataSize <= 1 ? View.GONE : View.VISIBLE);
		// With one item or none there are no dots to build, so the method stops after hiding the
		// row.
		if (mDataSize <= 1) return;
		mPoints = new ImageView[mDataSize];

		// 移除之前的点点
		mConPoint.removeAllViews();

		for (int index = 0; index < mDataSize; ++index) {
			// 容器中创建点点
			mPoints[index] = new ImageView(getContext());
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;

			mPoints[index].setLayoutParams(layoutParams);
			mPoints[index].setPadding(mDotSpace, 0, mDotSpace, 0);
			mPoints[index].setImageResource(R.drawable.selector_point);
			mConPoint.addView(mPoints[index]);
		}

		// 高亮下标回到第一个点
		mCurrIndex = 0;
		// 设置默认状态
		mPoints[0].setSelected(true);
	}

	private void setCurDot(int nextPosition) {
		// Out-of-range indexes and the dot that is already lit are ignored, which keeps exactly
		// one dot selected.
		if (nextPosition < 0 || nextPosition > mDataSize - 1 // 非法参数
				|| mCurrIndex == nextPosition) { // 已经高亮
			return;
		}
		mPoints[nextPosition].setSelected(true);
		mPoints[mCurrIndex].setSelected(false);

		mCurrIndex = nextPosition;
	}

	private void onPageChange(int nextPosition) {
		// Maps a looping page index to a dot; for example, page 10002 with 3 items gives dot 10002
		// % 3 = 0.
		setCurDot(nextPosition % mDataSize);
	}

	public void clearView() {
		mScrollPager.removeAllViews();
	}
}
