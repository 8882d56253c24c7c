/*
 * Renders a car filter row with price, down-payment, monthly-payment and brand selectors, plus a
 * link that opens a filtered list. All values are read from the PriceCMPModel in the adapter's
 * block meta, not from the DisplayItem. Tapping a selector opens a GridFilterDialog anchored to
 * it. Picking a new entry writes it to the block meta and asks the adapter to redraw the row,
 * which re-renders from the model. The brand is chosen in a separate activity, and
 * onActivityResult stores its name and id in the model before handing the item to the repository.
 * mShowingType and mDialog track the open dialog and are shared by the click handlers, the
 * selection listener and clearView.
 */
package com.bratatia.car.page.holder.blocks;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.PriceCMPModel;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListMeta;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity;
import com.bratatia.car.page.filter.view.GridFilterDialog;
import com.bratatia.car.page.holder.OnActivityResultCallBack;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class PriceCompileHolder extends ViewHolderWithHelper<DisplayItem> implements OnActivityResultCallBack<DisplayItem> {
    /**
     * Request code that lets onActivityResult pick out the brand selection result.
     */
    private static final int REQUEST_CODE_BRAND = 0x2c6;
    /**
     * The dialog that is currently open, if any, and the type key of the selector that opened it.
     */
    private GridFilterDialog mDialog;
    private String mShowingType;

    public PriceCompileHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_car_filter;
    }

    @Override
    public void clearView() {
        // Closes any open dialog when the row is cleared.
        closeDialog();
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem holderItem, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        // The model comes from shared block meta, so a value saved with setChangedFilter appears
        // after notifyItemChanged triggers this again.
        final PriceCMPModel model = meta(adapter).carFilterModel();
        initView(model, adapter, holderItem);
    }

    public void initView(final PriceCMPModel model, final MultiStyleAdapter adapter, final DisplayItem holderItem) {
        mHelper.setText(R.id.go_title, model.goTitle());
        mHelper.setClick(R.id.go_title, (v) -> go(model));

        final List<String> priceData = model.priceData();
        mHelper.setText(R.id.price_title, model.priceTitle());
        mHelper.setText(R.id.price_data, checkText(model.priceDefault()));
        // The initial position is the index of the default value in the list, or -1 when it is
        // absent or empty.
        mHelper.setClick(R.id.price_data, (v) -> showDialog("type_price", v, mHelper.getView(R.id.price_angle), priceData, findPos(priceData, model.priceDefault()), adapter, holderItem));

        final List<String> downPayData = model.downPayData();
        mHelper.setText(R.id.downpay_title, model.downPayTitle());
        mHelper.setText(R.id.downpay_data, checkText(model.downPayDefault()));
        mHelper.setClick(R.id.downpay_data, (v) -> showDialog("type_down_pay", v, mHelper.getView(R.id.downpay_angle), downPayData, findPos(downPayData, model.downPayDefault()), adapter, holderItem));

        final List<String> monPayData = model.monPayData();
        mHelper.setText(R.id.monpay_title, model.monPayTitle());
        mHelper.setText(R.id.monpay_data, checkText(model.monPayDefault()));
        mHelper.setClick(R.id.monpay_data, (v) -> showDialog("type_mon_pay", v, mHelper.getView(R.id.monpay_angle), monPayData, findPos(monPayData, model.monPayDefault()), adapter, holderItem));

        mHelper.setText(R.id.brand_title, model.brandNameTitle());
        mHelper.setText(R.id.brand_data, checkText(model.brandDefault()));
        mHelper.setClick(R.id.brand_data, (v) ->
                CarBrandSelectActivity.Companion.open(mFragment, REQUEST_CODE_BRAND));
    }

    private void showDialog(String type, View view, View viewAngle, List<String> data, int pos, MultiStyleAdapter adapter, DisplayItem holderItem) {
        // A tap on a selector other than the one recorded in mShowingType closes any open dialog,
        // marks the new selector and its arrow as selected, and opens a dialog for it. A tap on
        // the recorded selector only closes.
        if (needShowOtherDialog(type)) {
            resetDialog();
            view.setSelected(true);
            viewAngle.setSelected(true);
            mShowingType = type;
            mDialog = GridFilterDialog.createWindow(mHelper.getContext(), view, data, pos, createListener(type, view, viewAngle, data, pos, adapter, holderItem));
            return;
        }
        resetDialog();
    }

    @NonNull
    private GridFilterDialog.OnItemSelectedListener createListener(String type, View view, View viewAngle, List<String> data, int pos, MultiStyleAdapter adapter, DisplayItem item) {
        // p is the picked index. When p is negative or equal to the starting pos, only the
        // selection state is cleared. For example, with the default at index 2, picking 2 changes
        // nothing, while picking 4 stores data.get(4) under the type and redraws the row.
        return (p) -> {
            mShowingType = null;
            view.setSelected(false);
            viewAngle.setSelected(false);
            if (p >= 0 && pos != p) {
                meta(adapter).setChangedFilter(type, data.get(p));
                adapter.notifyItemChanged(getPosByObject(adapter, item));
            }
        };
    }

    private void go(PriceCMPModel model) {
        // pricePay holds the minimum at index 0 and the maximum at index 1. When both are 0, null
        // is sent for both instead.
        String minPrice = String.valueOf(model.pricePay()[0]);
        String maxPrice = String.valueOf(model.pricePay()[1]);
        // 不限
        if (TextUtils.equals(minPrice, "0") && TextUtils.equals(maxPrice, "0")) {
            minPrice = null;
            maxPrice = null;
        }
        // brandSelectId must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise.
        FilterBlockListActivity.open("", false, 0, Integer.valueOf(model.brandSelectId()), model.brandSelectName(),
                minPrice, maxPrice, model.downPay(), model.monPay(), null);
    }

    private void resetDialog() {
        // Closes only while some selector type is recorded.
        if (!TextUtils.isEmpty(mShowingType)) {
            closeDialog();
        }
    }

    private void closeDialog() {
        // close and release run only for a dialog that is still showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.close();
            mDialog.release();
        }
    }

    private boolean needShowOtherDialog(String type) {
        return !TextUtils.equals(type, mShowingType);
    }

    private BlockListMeta meta(MultiStyleAdapter adapter) {
        return ((BlockAdapter) adapter).getRepository().getBlockMeta();
    }

    private int findPos(List<String> list, String target) {
        // Returns -1 for a null or empty list or an empty target, and also when indexOf finds no
        // match.
        if (list == null || list.isEmpty() || TextUtils.isEmpty(target))
            return -1;
        return list.indexOf(target);
    }

    private String checkText(String text) {
        // Only the exact text "不限" (no limit) is greyed through FunctorHelper; any other text is
        // returned as is.
        if (!TextUtils.isEmpty(text) && TextUtils.equals("不限", text))
            return FunctorHelper.greyText(text);
        return text;
    }

    @Override
    public void onActivityResult(@NonNull MultiStyleAdapter<DisplayItem> adapter, @NonNull DisplayItem item, int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so the intent is read only after a successful
        // pick.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_BRAND) {
            String brandSelectName = data.getStringExtra("name");
            String brandSelectId = data.getStringExtra("id");
            BlockAdapter ad = (BlockAdapter) adapter;
            // The brand is stored as name and id joined by a comma: name "A" with id "7" gives
            // "A,7".
            ad.getRepository().getBlockMeta().carFilterModel().setDefaultData(PriceCMPModel.TYPE_BRAND, brandSelectName + "," + brandSelectId);
            ad.getRepository().update(item);
        }
    }
}
