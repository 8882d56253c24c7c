/*
 * Payment success page opened through "/pay/success" with a payment serial. The order button opens
 * the order detail for that serial and closes this page. The service button requests the order
 * info. When the OrderDetail response arrives, the page opens customer service and closes. A
 * complete order supplies its number, amount, paid cash and first goods image; otherwise the plain
 * service entry is used.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.unicorn.UnicornService;
import com.bratatia.car.page.widget.StatusFrameLayout;
import com.bratatia.car.retype.RetTypes;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/success",extras = 10000)
public class PaySuccessActivity extends BaseActivity{
    @Autowired
    public String pay_sn;
    public static void Open(String pay_sn){
        ARouter.getInstance().build("/pay/success")
                .withString("pay_sn",pay_sn)
                .navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // pay_sn must be injected before the click handlers read it, and the page must be on the
        // bus so that handle_protocol receives the response.
        ARouter.getInstance().inject(this);
        register_bus();
        StatusFrameLayout status = (StatusFrameLayout) mHelper.getView(R.id.root_view);
        status.switchStatus(StatusFrameLayout.Status.NORMAL);
        mHelper.setClick(R.id.btn_order,v->{
            OrderDetailActivity.Open(pay_sn,true);
            finish();
        });

        mHelper.setClick(R.id.btn_service,v->{
            requestData();
        });
    }

    private void requestData(){
        // Only one request runs at a time; taps are ignored while call is pending.
        if (call!=null)return;
        call = Requestor.QOrder.vinfo(pay_sn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Refund.OrderDetail detail){
        // Details for other requests are ignored. call is cleared so the button can request again.
        if (!detail.needHandle(call))return;
        call =null;
        OrderModel.Order order = detail.order();
        // If the order, its info or its goods list is missing, the plain service entry is opened
        // instead.
        if (order==null || order.order_info()==null || order.goods()==null){
            UnicornService.OpenForNormal(this);
            finish();
        }else {
            OrderModel.OrderInfo order_info = order.order_info();
            List<OrderModel.OrderGoods> orderGoodsList = order.goods();
            String image = "";
            // The image stays empty when there are no goods or when the first item has no image.
            if (orderGoodsList.size()>0){
                if (!TextUtils.isEmpty(orderGoodsList.get(0).image())){
                    image = orderGoodsList.get(0).image();
                }
            }
            UnicornService.OpenForOrderDetail(this,
                    order_info.order_sn(),
                    order_info.order_amount(),
                    order_info.pay_cash(),image);
            finish();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

}
