/*
 * Lists the goods of one bundle offer in a ListView, reading both the bundle and each item's goods
 * summary from an ActProxy. Each row shows the bundle price, the market price tip, the title, the
 * image and a stock tip. Rows for goods other than the one given as goods_id show a forward arrow
 * and open that goods' detail page.
 */
package com.bratatia.car.page.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatia.base.image.ImageUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.BlItem;
import com.bratatia.car.model.Goods;
import com.bratatia.car.page.holder.GoodsHolder;
import com.bratatia.car.page.refs.proxy.ActProxy;

public class BundlingAdapter extends BaseAdapter {

	private LayoutInflater mInfalter;
	
	private int mGoodsId;
	private ActProxy.BaseProxy mProxy;
	private Goods.Bundling mBundling;

	public BundlingAdapter(Context context, int bundling_id, int goods_id, ActProxy.BaseProxy proxy) {
		mInfalter = LayoutInflater.from(context);
		mProxy = proxy;
		// The bundle is resolved once here. If the proxy returns none for bundling_id, getCount
		// returns 0 and no row is ever requested.
		mBundling = proxy.bundling(bundling_id);
		mGoodsId = goods_id;
	}

	@Override
	public int getCount() {
		return mBundling == null ? 0 : mBundling.count();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsHolder.BundlingHolder holder = null;
		// Each inflated row gets one BundlingHolder, which is stored as the view tag and read back
		// when the row is recycled.
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.widget_bunding_large, parent, false);
			holder = new GoodsHolder.BundlingHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (GoodsHolder.BundlingHolder) convertView.getTag();
		}
		
		BlItem blItem = mBundling.bl_item(position);
		Goods.Summary summary = mProxy.summary(blItem.goods_id());
		
		holder.iv_check_box.setVisibility(View.GONE);

		// The current goods' row gets an empty listener instead of none. This replaces the
		// detail-opening listener a recycled row may still carry from another position.
		if (mGoodsId == summary.goods_id()) {
			holder.iv_forward.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(v -> {

			});
		}
		else {
			holder.iv_forward.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(v -> GoodsDetailActivity.Companion.open(summary.goods_id(), 0));
		}
		holder.tv_promotion_price.setText(mProxy.bl_item_price_str(mBundling.bl_id(), blItem.goods_id()));
		holder.mPriceBefore.setText(summary.marketPriceTipHtml());
		holder.tv_title.setText(summary.name());
		ImageUtil.setImage(parent.getContext(), null, null, holder.iv_icon, summary.image_url());
		FunctorHelper.goodsNotifyTip(summary, holder.quehuo);
		return convertView;
	}

}
