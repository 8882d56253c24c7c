/*
 * Pager adapter that shows a list of content items as banner images and passes taps to a listener
 * supplied by the caller. setData must be called before the pager asks for a count, because
 * getCount reads the list size. When the infinite loop flag is on, the pager sees
 * Integer.MAX_VALUE pages, and getPosition folds each page index back into the list with a modulo,
 * so the same few items repeat endlessly.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.base.image.ImageUtil;
import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

public class AdvBannersAdapter extends RecyclingPagerAdapter {
    private Context mContext;
    private List<ContentItem> mData;
    private MultiStyleHolder.OnActionListener<DisplayItem> onClickListener;
    private MultiStyleAdapter mAdapter;
    private boolean mInfiniteLoop;

    public AdvBannersAdapter(Context context,
                             MultiStyleHolder.OnActionListener<DisplayItem> onClickListener,
                             MultiStyleAdapter adapter) {
        this.onClickListener = onClickListener;
        mAdapter = adapter;
        mInfiniteLoop = false;
        mContext = context;
    }

    public void setData(List<ContentItem> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A huge count lets the pager keep scrolling in either direction; without the loop the
        // count is just the list size.
        return mInfiniteLoop ? Integer.MAX_VALUE : mData.size();
    }

    private int getPosition(int position) {
        // For example, with 3 items, page 10001 maps to item 10001 % 3 = 2.
        return mInfiniteLoop ? position % mData.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_banner_content, container, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_banner_content);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContentItem item = mData.get(getPosition(position));
        // A null item or an empty image URL returns the view without loading an image or setting a
        // click handler.
        if (item == null) return convertView;
        String url = item.img_url();
        if (TextUtils.isEmpty(url)) {
            return convertView;
        }
        ImageUtil.setImage(mContext, null, null, holder.imageView, url);
        holder.imageView.setOnClickListener(v -> onClickListener.onClick(v, new DisplayItem(0), mAdapter, item));
        return convertView;
    }

    public AdvBannersAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        mInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
