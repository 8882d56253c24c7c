/*
 * Shows the user's shipping addresses in a pull-to-refresh list, either to manage them (tap opens
 * the edit screen, long press offers deletion) or to pick one and return it to the caller. The
 * OPEN_TYPE extra, read in parseData, sets the mode before initView builds the toolbar, adapter
 * and listeners. Loading and deleting are asynchronous: requestData and the delete dialog keep
 * their Retrofit Call in call and mCallDel. The EventBus handlers match each reply or error
 * against those fields, clear them, and update the status layout, the adapter and the add button.
 */
package com.bratatia.car.page.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.IntentHelper;
import com.bratatia.car.model.AddressModel;
import com.bratatia.car.page.widget.RefreshController;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class AddressManagerActivity extends BaseActivity {

    /**
     * Pending delete request. While it is non-null, the dialog will not start another delete. The
     * error handler also uses it to tell delete failures apart from list failures.
     */
    Call mCallDel;
    /**
     * True only when the activity is opened with open type 1 (via OpenSel). It makes taps return
     * the address and stops back from simply closing the screen.
     */
    boolean mSelect;
    /**
     * Adapter tag keys under which initView stores the caller's selected address id and the
     * select-mode flag, so the item holders can read them.
     */
    public static final String SELECT_ADDRESS = "Select_Address";
    private MultiStyleAdapter<AddressModel> mAdapter;
    public static final String SELECTED_ADDRESS_ID = "Selected_Address_Id";
    /**
     * Request codes passed to IntentHelper. The string form of REQUEST_SELECT ("1") is also the
     * extra key that finishWithResult puts the chosen address under.
     */
    public static final int REQUEST_MANAGER = 0;
    public static final int REQUEST_SELECT = 1;
    private StatusFrameLayout mLayout;
    private GoogleStyleRefreshRecycleView mRefreshLayout;
    private RefreshController mRefreshController;
    /**
     * The address id the caller passed in, or -1 when there is no ADDRESS_ID extra. onBackPressed
     * returns the list entry that has this id.
     */
    private int mAddressId;

    /**
     * Opens management mode through AppState.AccountPage, passing a lambda that builds an intent
     * with open type 0 and starts it for REQUEST_MANAGER. The boolean result is whatever
     * AccountPage.open returns.
     */
    public static boolean OpenManager(Context context){
        return AppState.AccountPage.instance().open(context, AddressManagerActivity.class, () -> {
            Intent intent = new Intent();
            intent.setClass(context, AddressManagerActivity.class);
            intent.putExtra("OPEN_TYPE", 0);
            return IntentHelper.OpenIntentForResult(context, intent, REQUEST_MANAGER);
        });
    }

    /**
     * Opens select mode directly, without AppState.AccountPage. The current address id travels
     * along so the adapter tag and onBackPressed can use it.
     */
    public static boolean OpenSel(Context context, int addressId){
        Intent intent = new Intent();
        intent.setClass(context, AddressManagerActivity.class);
        intent.putExtra("OPEN_TYPE", 1);
        intent.putExtra("ADDRESS_ID", addressId);
        return IntentHelper.OpenIntentForResult(context, intent, REQUEST_SELECT);
    }

    private void parseData(){
        Intent intent = getIntent();
        // A missing OPEN_TYPE extra falls back to 0, so any value other than 1 means management
        // mode.
        int openType = intent.getIntExtra("OPEN_TYPE", 0);
        mAddressId = intent.getIntExtra("ADDRESS_ID", -1);
        mSelect = (1 == openType);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // parseData has to run first because initView reads mSelect and mAddressId.
        parseData();
        initView();
    }

    private void initView() {
        ToolBarEx toolBarEx = (ToolBarEx) findViewById(R.id.toolbar_ex);
        if (mSelect) {
            toolBarEx.setTitle("\u9009\u62e9\u6536\u8d27\u5730\u5740");
            // The toolbar arrow goes through onBackPressed, so it follows the same select-mode
            // rule as the hardware back key.
            toolBarEx.setBackListener(v -> onBackPressed());
        }
        mLayout = (StatusFrameLayout) mHelper.getView(R.id.root_view);
        // Retry from the error status reruns the auto refresh, which reaches requestData through
        // onRefreshBegin.
        mLayout.setReTry(this::initRefresh);
        mRefreshLayout = (GoogleStyleRefreshRecycleView) mHelper.getView(R.id.vg_content);
        mRefreshLayout.getListLayout().setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout.setEnableRefresh(true, false);
        // This must run before initRefresh at the end of initView, because it creates
        // mRefreshController.
        configPullToRefresh();
        mAdapter = new MultiStyleAdapter<AddressModel>(this) {};
        mAdapter.setTag(SELECTED_ADDRESS_ID, mAddressId);
        mAdapter.setTag(SELECT_ADDRESS, mSelect);

        mAdapter.setOnClickListener(new MultiStyleHolder.OnActionListener<AddressModel>() {
            @Override
            public void onClick(View view, AddressModel data, MultiStyleAdapter adapter, Object... extra) {
                // The holder passes the clicked AddressModel as the first extra. In select mode it
                // is returned to the caller; otherwise it is handed to the edit screen.
                AddressModel address = (AddressModel) extra[0];
                if (mSelect) {
                    finishWithResult(address);
                } else {
                    AddressEditActivity.OpenEdit(AddressManagerActivity.this, address);
                }
            }

            @Override
            public void onLongClick(View view, AddressModel data, MultiStyleAdapter adapter, Object... extra) {
                // On long press, the holder passes the address id as an Integer in the first
                // extra, not the model.
                int addressId = (Integer) extra[0];
                FunctorHelper.createDialog(AddressManagerActivity.this,
                        "\u5220\u9664",
                        "\u786e\u8ba4\u5220\u9664\u6b64\u6536\u8d27\u5730\u5740?",
                        (dialog, which) -> {
                    // An id of 0 is ignored, and a delete already in flight blocks a second one.
                    // The outcome arrives as a RAddress.Del or Error event.
                    if (addressId != 0 && mCallDel == null) {
                        mCallDel = Requestor.Addressex.del(addressId);
                    }
                },
                        (dialog, which) -> {}
                );
            }
        });
        mRefreshLayout.getListLayout().setAdapter(mAdapter);
        mAdapter.setDefaultHolderId(10052);
        mHelper.setClick(R.id.btn_add_address, v -> {
            // Adding is refused with a toast once the adapter holds 10 or more items. For example,
            // with 10 addresses loaded, the add screen never opens.
            if (mAdapter.getItemCount() >= 10) {
                ToastEx.show("\u6700\u591a\u80fd\u6dfb\u52a010\u6761\u6536\u8d27\u5730\u5740!");
            } else {
                AddressEditActivity.OpenAdd(this);
            }
        });
        // Registration has to come before the first refresh so that the reply events reach the
        // @Subscribe handlers below.
        register_bus();
        initRefresh();
    }

    private void configPullToRefresh(){
        mRefreshController = new RefreshController(mRefreshLayout);
        mRefreshController.setRefreshListener(new RefreshController.OnAdapterRefreshListener() {
            @Override
            public void onRefreshBegin() {
                requestData();
            }

            @Override
            public void onLoadMoreBegin(int currPage, int pageSize) {
            }
        });
    }

    protected void requestData(){
        // Skips the request while a list request is pending, so retries, update events and delete
        // successes do not stack requests.
        if (call != null) {
            return;
        }
        call = Requestor.Addressex.list();
    }

    private void initRefresh() {
        // Starts the controller's refresh, whose onRefreshBegin callback calls requestData.
        mRefreshController.autoRefresh(200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAddress.AddressPage ret) {
        // Only the reply to the pending list request is handled; other AddressPage events on the
        // bus are ignored.
        if (ret.needHandle(call)) {
            call = null;
            ArrayList<AddressModel> data = ret.address_list();
            // NORMAL is set first and EMPTY only for an empty list, so even an empty reply clears
            // an earlier ERROR status.
            mLayout.switchStatus(StatusFrameLayout.Status.NORMAL);
            mAdapter.setList(data);
            if (data.size() == 0) {
                mLayout.switchStatus(StatusFrameLayout.Status.EMPTY);
            }
            mRefreshController.onRefreshComplete(ret.mobile_page());
            // Passing true still keeps the 10-item cap, because updateAddBtn rechecks the adapter
            // count.
            updateAddBtn(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAddress.Del ret) {
        if (!ret.needHandle(mCallDel)) {
            return;
        }
        updateAddBtn(true);
        mCallDel = null;
        if (ret.is_ok()) {
            // After a successful delete, the whole list is reloaded instead of removing the row
            // locally.
            initRefresh();
            ToastEx.show(getResources().getString(R.string.address_del_succeed));
        } else {
            ToastEx.show(getResources().getString(R.string.address_del_fail));
        // 删除不成功
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        // Errors are matched against the list request first, then the delete request. A list
        // failure shows the error status and disables adding. A delete failure only shows a toast
        // and re-enables adding, subject to the cap.
        if (error.needHandle(call)) {
            mLayout.switchStatus(StatusFrameLayout.Status.ERROR);
            mRefreshController.onRefreshComplete(null);
            call = null;
            updateAddBtn(false);
        } else if (error.needHandle(mCallDel)) {
            ToastEx.show(error.getErrorMsg());
            mCallDel = null;
            updateAddBtn(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(UIEvent.AddressListUpdate update) {
        // Any AddressListUpdate event posted on the bus reloads the list.
        initRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_manager;
    }

    private void updateAddBtn(boolean enable) {
        // The button is enabled only when asked and fewer than 10 items are loaded, and the text
        // changes to match. For example, enable=true with 10 items gives a disabled button with
        // the limit text.
        enable = enable && mAdapter.getItemCount() < 10;
        mHelper.setEnable(enable, R.id.btn_add_address);
        mHelper.setText(R.id.btn_add_address, enable ? "\u6dfb\u52a0\u6536\u8d27\u5730\u5740" :
                "\u6700\u591a\u53ea\u80fd\u6dfb\u52a010\u6761\u6536\u8d27\u5730\u5740");
    }

    final void finishWithResult(AddressModel data) {
        Intent intent = new Intent();
        // The caller must read the address under the key "1", the string form of REQUEST_SELECT.
        intent.putExtra(String.valueOf(REQUEST_SELECT), data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In select mode, back with no addresses only shows a toast. Otherwise it finishes with
        // the entry whose id equals mAddressId. If no entry matches, the activity stays open.
        if (mSelect) {
            // 如果不选择地址,不允许返回
            if (mAdapter.getItemCount() == 0) {
                ToastEx.show("\u8bf7\u6dfb\u52a0\u6536\u8d27\u5730\u5740!");
            } else {
                List<AddressModel> data = mAdapter.getDataSource();
                for (AddressModel model : data) {
                    if (model.address_id() == mAddressId) {
                        finishWithResult(model);
                    }
                }
            }


        } else {
            super.onBackPressed();
        }
    }
}
