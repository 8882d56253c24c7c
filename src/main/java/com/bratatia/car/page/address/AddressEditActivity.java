/*
 * The mode is fixed at start: an AddressModel in the intent extra means edit, and none means add.
 * The form and the three area ids are seeded from that address, and the ids change only when the
 * area dialog reports a choice. save validates the texts, starts one request and stores it in
 * call. The bus handlers accept only answers that match call, clear it, and then either close
 * through saved or show a toast.
 */
package com.bratatia.car.page.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.db.City;
import com.bratatia.car.model.AddressModel;
import com.bratatia.car.page.widget.AreaWheelDialogEx;
import com.bratatia.car.page.widget.ItemAddress;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The form of one address of the address book: receiver, phone, area (AreaWheelDialogEx) and the
 * street address. Without an address it adds one (Addressex.add), otherwise it edits it
 * (Addressex.edit). On success it posts UIEvent.AddressListUpdate, so the manager reloads, and
 * closes.
 */
public class AddressEditActivity extends BaseActivity {
    private static final String KEY_ADDRESS = "ADDRESS";

    private AddressModel mAddress;
    private ItemAddress mName, mPhone, mArea, mDetail;
    private AreaWheelDialogEx mAreaDialog;
    /**
     * Province, city and district ids sent with the request. 0 means not chosen, which is their
     * value on the add path until the dialog reports.
     */
    private int mProvinceId, mCityId, mAreaId;

    public static void OpenEdit(Activity activity, AddressModel address) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        intent.putExtra(KEY_ADDRESS, address);
        activity.startActivity(intent);
    }

    public static void OpenAdd(Activity activity) {
        activity.startActivity(new Intent(activity, AddressEditActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Null when the page was opened through OpenAdd; every later choice between add and edit
        // checks this.
        mAddress = (AddressModel) getIntent().getSerializableExtra(KEY_ADDRESS);
        mName = (ItemAddress) mHelper.getView(R.id.item_name);
        mPhone = (ItemAddress) mHelper.getView(R.id.item_phone);
        mArea = (ItemAddress) mHelper.getView(R.id.item_area);
        mDetail = (ItemAddress) mHelper.getView(R.id.item_detail);
        ToolBarEx toolBarEx = (ToolBarEx) mHelper.getView(R.id.toolbar_ex);
        toolBarEx.setTitle(mAddress == null ? "新增收货地址" : "编辑收货地址");
        if (mAddress != null) {
            mName.setContent(mAddress.true_name());
            mPhone.setContent(mAddress.mob_phone());
            mArea.setContent(mAddress.area_info());
            mDetail.setContent(mAddress.address());
            mProvinceId = mAddress.province_id();
            mCityId = mAddress.city_id();
            mAreaId = mAddress.area_id();
        }
        mHelper.setClick(R.id.item_area, v -> showAreaDialog());
        mHelper.setClick(R.id.btn_save, v -> save());
        register_bus();
    }

    private void showAreaDialog() {
        // Takes focus off the three text rows before the dialog is shown.
        mName.clearFocused();
        mPhone.clearFocused();
        mDetail.clearFocused();
        // The dialog is built once and reused, so its starting selection is set only here: from
        // the district id if known, otherwise from the city id, otherwise its own default. Later
        // openings show whatever was last picked in it.
        if (mAreaDialog == null) {
            mAreaDialog = new AreaWheelDialogEx(this, (province, city, district) -> {
                mProvinceId = id(province);
                mCityId = id(city);
                mAreaId = id(district);
                // A missing level gives id 0 and an empty name. For example, no district gives "P
                // C " with a trailing space, which save trims.
                mArea.setArea(name(province) + " " + name(city) + " " + name(district));
                mAreaDialog.dismiss();
            });
            if (mAreaId != 0) {
                mAreaDialog.setIdDist(mAreaId);
            } else if (mCityId != 0) {
                mAreaDialog.setIdCity(mCityId);
            }
        }
        mAreaDialog.show();
    }

    private static int id(City c) {
        return c == null ? 0 : c.getId();
    }

    private static String name(City c) {
        return c == null ? "" : c.getName();
    }

    private void save() {
        // A request is still pending, so repeated taps are ignored until an answer or an error
        // clears call.
        if (call != null) return;
        String name = mName.content().trim();
        String phone = mPhone.content().trim();
        String area = mArea.content().trim();
        String detail = mDetail.content().trim();
        if (TextUtils.isEmpty(name)) {
            ToastEx.show("请填写收货人");
            return;
        }
        // Only the length is checked: exactly 11 characters after trimming, with no digit check.
        // "13800000000" passes and "+8613800000000", with 14 characters, fails.
        if (phone.length() != 11) {
            ToastEx.show("请填写正确的手机号");
            return;
        }
        // The area text is sent as area_info while the ids come from the dialog; only the dialog
        // listener keeps the two in step.
        if (TextUtils.isEmpty(area)) {
            ToastEx.show("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastEx.show("请填写详细地址");
            return;
        }
        if (mAddress == null) {
            call = Requestor.Addressex.add(name, phone, area, detail, mProvinceId, mCityId, mAreaId);
        } else {
            call = Requestor.Addressex.edit(mAddress.address_id(), name, phone, area, detail, mProvinceId, mCityId,
                    mAreaId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAddress.Add ret) {
        // needHandle ties the answer to this page's pending call, so answers to any other request
        // are skipped.
        if (!ret.needHandle(call)) return;
        // Clearing call lets save run again.
        call = null;
        saved();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAddress.Edit ret) {
        if (!ret.needHandle(call)) return;
        call = null;
        if (ret.is_ok()) {
            saved();
        } else {
            // The page stays open with what was typed, so the user can tap save again.
            ToastEx.show("保存失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (error.needHandle(call)) {
            // A failed request also clears call and keeps the form, so the user can retry.
            call = null;
            ToastEx.show(error.getErrorMsg());
        }
    }

    private void saved() {
        // Posted before finish, so the address list reloads with the saved entry.
        post_event(new UIEvent.AddressListUpdate());
        finish();
    }
}
