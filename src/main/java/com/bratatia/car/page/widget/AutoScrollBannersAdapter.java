/*
 * Pager adapter that shows a list of image URLs as banners and opens a photo preview of the whole
 * list when one is tapped. With the infinite loop flag set, it reports Integer.MAX_VALUE pages. It
 * folds each page index back into the list by a modulo over the size captured in the constructor.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.base.image.ImageUtil;
import com.bratatia.car.R;
import com.yalantis.ucrop.UCropCenterUtil;

import java.util.List;

public class AutoScrollBannersAdapter extends RecyclingPagerAdapter {
	private Context mContext;
	private List<String> mData;
	/**
	 * List size read once at construction; getPosition divides by it, so the list must be
	 * non-empty when looping.
	 */
	private int mSize;
	private boolean mInfiniteLoop;

	public AutoScrollBannersAdapter(Context context, List<String> data) {
		mContext = context;
		mData = data;
		mSize = mData.size();
		mInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		return mInfiniteLoop ? Integer.MAX_VALUE : mData.size();
	}

	private int getPosition(int position) {
		return mInfiniteLoop ? position % mSize : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_banner_good, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_banner_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url = mData.get(getPosition(position));
		// A null URL returns the view without loading an image or adding a click handler.
		if (url == null) return convertView;
		ImageUtil.setImage(mContext, null, null, holder.imageView, url);
		// The wrapped index is passed here, not the raw pager position.
		holder.imageView.setOnClickListener(v -> UCropCenterUtil.photoPreView(mContext, mData, false, getPosition(position)));
		return convertView;
	}

	/**
	 * Returns this, so calls can be chained.
	 */
	AutoScrollBannersAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		mInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public boolean isInfiniteLoop() {
		return mInfiniteLoop;
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
