/*
 * Purchase confirmation page reached through "/pay/confirm" with a goods id and a counselor id.
 * requestPayFirst sends the first buy request. Its PayFirst event handler loads the response into
 * mPayProxy and closes the page when there is no virtual pay info. Otherwise it shows the
 * counselor or normal section, the goods rows, the pay way and the cash. On confirm, the name,
 * phone and city are checked before the second, virtual buy request is sent. mCallBuyFirst and
 * mCallPaySecond hold the pending calls: they block duplicate requests and let handlers match
 * responses through needHandle.
 */
package com.bratatia.car.page.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.VPayInfo;
import com.bratatia.car.page.city.ui.CitySelectActivity;
import com.bratatia.car.page.refs.BasePayActivity;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.holder.H;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 采購確定頁面
 */
@Route(path = "/pay/confirm",extras = 10000)
public class PayConfirmActivity extends BasePayActivity {

    /**
     * Links the CitySelectActivity result back to onActivityResult.
     */
    private static final int REQUEST_CODE_CITY = 100;

    @Autowired
    public int goods_id;

    @Autowired
    public int counselor_id;

    /**
     * Starts as CityManager's current city when the activity is created and is replaced by the
     * city picker result; a value of 0 makes onPayConfirm refuse to pay.
     */
    private int mCityId = CityManager.getCurrentCityId();

    /**
     * The extra keys must match the ones the Autowired injector reads, "goods_id" and
     * "counselor_id".
     */
    public static void Open(int goods_id,int counselor_id){
        ARouter.getInstance().build("/pay/confirm")
                .withInt("goods_id",goods_id)
                .withInt("counselor_id",counselor_id)
                .navigation();
    }

    @Override
    protected String activity_type() {
        return "type_pay_confirm";
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * Non-null while the first buy request is pending; the PayFirst and Error handlers compare
     * against it and reset it to null.
     */
    private Call mCallBuyFirst;
    @Override
    protected void requestPayFirst() {
        // A second call while a request is pending is ignored.
        if (mCallBuyFirst!=null)return;
        mCallBuyFirst = Requestor.Buy.buy_first(goods_id,counselor_id);
    }

    @Override
    protected void onPayConfirm() {
        // The checks run in order and each failure overwrites error, so only the last failing
        // check's message is shown. For example, an empty name together with city 0 shows
        // "请选择正确的地址!".
        boolean canPay =true;
        String error = "";
        if (TextUtils.isEmpty(mHelper.getEditText(R.id.user_name))){
            canPay =false;
            error ="请填写您的名字!";
        }
        // The phone must be exactly 11 characters: "13800000000" passes, while a 10-digit number
        // fails.
        if (TextUtils.isEmpty(mHelper.getEditText(R.id.user_phone))
                ||(mHelper.getEditText(R.id.user_phone).length()!=11)){
            canPay =false;
            error ="请填写正确的手机号!";
        }
        if (mCityId==0){
            canPay =false;
            error ="请选择正确的地址!";
        }
        if (canPay){
            requestPaySecond();
        }else {
            ToastEx.show(error);
        }
    }

    @Override
    protected void requestPaySecond() {
        // Drops the call while a second request is still pending.
        if (mCallPaySecond!=null)return;
        // Waits for PayFirst, whose handler closes the page when vpayInfo is null.
        VPayInfo virtual = mPayProxy.vpayInfo();
        if (virtual == null) return;
        String phone = mHelper.getEditText(R.id.user_phone);
        String user_name = mHelper.getEditText(R.id.user_name);
        // The button is disabled and a wait dialog is shown before the request goes out.
        enableBtn(false);
        showWaitDialog();
        // The goods id sent comes from the pay info returned by the first request, not from the
        // goods_id field.
        mCallPaySecond = Requestor.Buy.buy_second_virtual(mPayProxy.payment(),phone,user_name,virtual.goods_id(),mCityId,counselor_id);
    }

    @Override
    protected void initView() {
        super.initView();
        initUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK pick from the city picker is applied. A cancelled pick keeps the
        // previous city and label. A result without an "id" extra sets mCityId to 0, which
        // onPayConfirm then rejects.
        if (requestCode ==REQUEST_CODE_CITY){
            if (resultCode==RESULT_OK){
                String city_name = data.getStringExtra("name");
                mCityId = data.getIntExtra("id",0);
                mHelper.setText(R.id.user_area,city_name);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RPay.PayFirst payFirst){
        // Events belonging to other requests are ignored.
        if (!payFirst.needHandle(mCallBuyFirst))return;
        try {
            // The call is cleared before processing, so requestPayFirst can run again even if a
            // later step throws.
            mCallBuyFirst =null;
            mPayProxy.add_data(payFirst);
            // Without virtual pay info there is nothing to pay, so the page shows a toast and
            // closes.
            if (mPayProxy.vpayInfo()==null){
                ToastEx.show("服务器出错啦!,请稍候重试");
                finish();
                return;
            }
            // These run after add_data because each one reads the data just loaded into mPayProxy.
            checkState();
            updatePayWayDesc();
            updateGoods();
            updateCash();
        }catch (Exception e){
            // The exception is caught so the page stays open; its message goes through
            // Macro.debugMode.
            Macro.debugMode(()->
                    ToastEx.show("PayFirst有错误:" + e.getMessage())
            );
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error){
        // Base handling runs first. A failed first request then closes the page after showing the
        // server's message.
        super.handle_protocol(error);
        if (error.needHandle(mCallBuyFirst)){
            mCallBuyFirst =null;
            ToastEx.show(error.getErrorMsg());
            finish();
        }
    }

    /**
     * Appends one view per display item to goods_container; an empty list leaves the container
     * untouched.
     */
    private void updateGoods(){
        List<DisplayItem> goods = mPayProxy.getDisplayItems();
        if (goods.isEmpty())return;
        LinearLayout container = (LinearLayout) mHelper.getView(R.id.goods_container);
        for (DisplayItem g : goods) {
            addGoodsView(g,container);
        }
    }

    private void addGoodsView(DisplayItem g, LinearLayout container) {
        // This local goods_id is the item's own id and hides the field of the same name.
        int goods_id = g.getPayItem().goods_id();
        Goods.Summary s = mPayProxy.summary(goods_id);
        // Holder id 10066 is cast to PayGoods; the item is skipped when either the summary or the
        // holder is missing.
        PayGoods goods = (PayGoods) H.createViewHolder(container, 10066);
        if (s == null || goods == null) {
            return;
        }
        goods.setActivityOrFragment(this, null);
        goods.initNormal(s);
        View view = goods.getContentView();
        if (view == null) {
            return;
        }
        container.addView(view);
    }

    private void initUserInfo() {
        // Fills the phone from the stored "mobile_num" (empty if unset) and the area label from
        // the current city; the name is left blank and given focus.
        SharedPreferences sharedPreferences = AndroidKit.getSharedPreferences();
        mHelper.setText(R.id.user_phone, sharedPreferences.getString("mobile_num", ""));
        mHelper.setText(R.id.user_area, CityManager.getCurrentCityStr());
        // Opens the city picker with REQUEST_CODE_CITY, so its result comes back through
        // onActivityResult.
        mHelper.setClick(R.id.user_area,v->
                CitySelectActivity.open(PayConfirmActivity.this,REQUEST_CODE_CITY));
        mHelper.setClick(R.id.user_name_clear,v->
                mHelper.setText(R.id.user_name,""));
        mHelper.setClick(R.id.user_phone_clear,v->
                mHelper.setText(R.id.user_phone,""));
        mHelper.needEditFocus(R.id.user_name);
    }


    private void checkState() {
        // The counselor section and the normal section are exclusive: exactly one is visible.
        boolean must_counselor = mPayProxy.hasCounselor();
        if (must_counselor){
            FriendModel.MemberDescription counselor = mPayProxy.counselorInfo();
            stateCounselor(counselor);
        }else {
            stateNormal();
        }
    }

    private void stateNormal(){
        mHelper.setVisible(true,R.id.con_normal);
        mHelper.setVisible(false,R.id.con_counselor);
    }

    private void stateCounselor(FriendModel.MemberDescription counselor){
        mHelper.setVisible(true,R.id.con_counselor);
        mHelper.setVisible(false,R.id.con_normal);
        // With no counselor info, the counselor panel is shown but its texts stay as they are.
        if (counselor!=null){
            mHelper.setText(R.id.counselor_name,counselor.consenlorName());
            mHelper.setText(R.id.company,counselor.company());
            mHelper.setText(R.id.address,counselor.company_addr());
        }
    }
}
