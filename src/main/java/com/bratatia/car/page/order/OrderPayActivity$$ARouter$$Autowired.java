/*
 * Copies the "pay_sn" and "vOrder" intent extras into the activity's fields when inject runs. A
 * missing "pay_sn" yields null. A missing "vOrder" keeps the field's current value, which is false
 * by default.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderPayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderPayActivity substitute = (OrderPayActivity)target;
    substitute.mPaySn = substitute.getIntent().getStringExtra("pay_sn");
    substitute.vOrder = substitute.getIntent().getBooleanExtra("vOrder", substitute.vOrder);
  }
}
