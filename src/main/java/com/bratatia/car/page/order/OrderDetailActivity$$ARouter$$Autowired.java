/*
 * Copies the routed intent extras into an OrderDetailActivity: "pay_sn" becomes mPaySn, and
 * "vOrder" becomes vOrder. When the "vOrder" extra is absent, the field keeps its current value,
 * which starts as false.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderDetailActivity substitute = (OrderDetailActivity)target;
    substitute.mPaySn = substitute.getIntent().getStringExtra("pay_sn");
    substitute.vOrder = substitute.getIntent().getBooleanExtra("vOrder", substitute.vOrder);
  }
}
