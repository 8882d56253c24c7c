/*
 * Copies the order_sn, rec_id and goods_num extras from the launching Intent into a
 * RefundShipActivity when ARouter injects it. The two int fields keep their current values when
 * their extra is absent.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RefundShipActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RefundShipActivity substitute = (RefundShipActivity)target;
    substitute.mOrderSn = substitute.getIntent().getStringExtra("order_sn");
    substitute.mRecId = substitute.getIntent().getIntExtra("rec_id", substitute.mRecId);
    substitute.mGoodsNum = substitute.getIntent().getIntExtra("goods_num", substitute.mGoodsNum);
  }
}
