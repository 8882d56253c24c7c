/*
 * Dialog with three linked wheels for choosing a province, a city and a district from CityManager,
 * where each level lists the children of the id chosen one level up. The province wheel is filled
 * once from parent id 0. resetView refills the lower wheels whenever the province or city wheel
 * changes, and the setId methods walk the parent chain of a known id to preselect every level.
 * Pressing confirm reads the current entry of each wheel and hands the three City objects to the
 * result listener. Lookups run inside try blocks, so a failing lookup is caught instead of
 * crashing.
 */
package com.bratatia.car.page.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.db.City;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.widget.wheel.OnWheelChangedListener;
import com.bratatia.car.page.widget.wheel.WheelView;
import com.bratatia.car.page.widget.wheel.adapters.WheelAddressAdapter;

public class AreaWheelDialogEx extends Dialog implements OnWheelChangedListener {
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	private CityManager mCityManager;

	private OnResultListener mListener;

	// 地址结果的回调
	public interface OnResultListener {
		void onResult(City province, City city, City district);
	}

	public AreaWheelDialogEx(Context context, OnResultListener listener) {
		super(context);
		mListener = listener;
		init();
	}

	private void init() {
		mCityManager = CityManager.instance();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_address_wheel);

		mViewProvince = (WheelView) findViewById(R.id.wl_province);
		mViewCity = (WheelView) findViewById(R.id.wl_city);
		mViewDistrict = (WheelView) findViewById(R.id.wl_district);

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

		// When no listener is set, pressing confirm does nothing.
		findViewById(R.id.bt_confirm).setOnClickListener(v -> {
			if (mListener != null) {
				City province = getAddress(mViewProvince);
				City city = getAddress(mViewCity);
				City district = getAddress(mViewDistrict);
				mListener.onResult(province, city, district);
			}
		});

		WheelAddressAdapter provinceAdapter =
				new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(0));
		mViewProvince.setViewAdapter(provinceAdapter);
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		try {
			// Fills the city wheel from the first province and the district wheel from that
			// province's first city. Because the second argument is non-zero, it then replaces the
			// district list with the children of id 36.
			resetView(provinceAdapter.getAddressId(0), 36);
		} catch (Exception e) {
			ToastEx.show("有问题!!!" + e.getMessage());
		}
	}

	/**
	 * 获取当前的地址
	 */
	private City getAddress(WheelView view) {
		WheelAddressAdapter adapter = (WheelAddressAdapter) view.getViewAdapter();
		return adapter.getAddress(view.getCurrentItem());
	}

	private void resetView(int province, int city) {
		// A non-zero province id rebuilds both lower wheels, using the first city as the district
		// parent; a zero skips this step.
		if (province != 0) {
			WheelAddressAdapter adapter =
					new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(province));
			mViewCity.setViewAdapter(adapter);
			mViewCity.setCurrentItem(0);

			adapter = new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(adapter.getAddressId(0)));
			mViewDistrict.setViewAdapter(adapter);
			mViewDistrict.setCurrentItem(0);
		}

		// A non-zero city id rebuilds only the district wheel; when both ids are given, this list
		// replaces the one built just above.
		if (city != 0) {
			WheelAddressAdapter adapter = new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(city));
			mViewDistrict.setViewAdapter(adapter);
			mViewDistrict.setCurrentItem(0);
		}
	}

	public void setIdDist(int district) {
		runWithTry(() -> {
			// Walks upward from the district through getParentId to find its city and province; a
			// failing lookup throws, and runWithTry catches it.
			City addrDist = mCityManager.getCityById(district);
			City addrCity = mCityManager.getCityById(addrDist.getParentId());
			City addrProvince = mCityManager.getCityById(addrCity.getParentId());

			WheelAddressAdapter provinceAdapter = (WheelAddressAdapter) mViewProvince.getViewAdapter();

			// The new adapters are installed before any wheel's current item is set, so each
			// position is looked up in the list it will index.
			WheelAddressAdapter cityAdapter =
					new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(addrProvince.getId()));
			WheelAddressAdapter districtAdapter =
					new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(addrCity.getId()));

			mViewCity.setViewAdapter(cityAdapter);
			mViewDistrict.setViewAdapter(districtAdapter);

			mViewProvince.setCurrentItem(provinceAdapter.getPosByAddress(addrProvince));
			mViewCity.setCurrentItem(cityAdapter.getPosByAddress(addrCity));
			mViewDistrict.setCurrentItem(districtAdapter.getPosByAddress(addrDist));
		});

	}

	public void setIdCity(int city) {
		runWithTry(() -> {
			// Same chain as setIdDist, one level shorter; the district wheel is refilled but its
			// current item is not set here.
			City addrCity = mCityManager.getCityById(city);
			City addrProvince = mCityManager.getCityById(addrCity.getParentId());

			WheelAddressAdapter provinceAdapter = (WheelAddressAdapter) mViewProvince.getViewAdapter();

			WheelAddressAdapter cityAdapter =
					new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(addrProvince.getId()));
			WheelAddressAdapter districtAdapter =
					new WheelAddressAdapter(getContext(), mCityManager.getCityListByParentId(addrCity.getId()));

			mViewCity.setViewAdapter(cityAdapter);
			mViewDistrict.setViewAdapter(districtAdapter);

			mViewProvince.setCurrentItem(provinceAdapter.getPosByAddress(addrProvince));
			mViewCity.setCurrentItem(cityAdapter.getPosByAddress(addrCity));
		});

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		runWithTry(() -> {
			// 当前的地址adapter
			WheelAddressAdapter adapter = (WheelAddressAdapter) wheel.getViewAdapter();
			// Only province and city changes cascade; turning the district wheel needs no refill.
			switch (wheel.getId()) {
				case R.id.wl_province:
					resetView(adapter.getAddressId(newValue), 0);
					break;
				case R.id.wl_city:
					resetView(0, adapter.getAddressId(newValue));
					break;
			}
		});
	}

	/**
	 * Any exception goes to Macro.debugMode with a toast message and is otherwise swallowed, so
	 * the dialog keeps running after a failed lookup.
	 */
	private void runWithTry(Runnable runnable) {
		try {
			runnable.run();
		} catch (Exception e) {
			Macro.debugMode(() -> {
				ToastEx.show("出错啦!" + e.getMessage());
			});
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
