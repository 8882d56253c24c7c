/*
 * Sets a PaySuccessActivity's pay_sn from the "pay_sn" String extra of its launch Intent; when
 * there is no such extra the field becomes null, since no default is given.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PaySuccessActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PaySuccessActivity substitute = (PaySuccessActivity)target;
    substitute.pay_sn = substitute.getIntent().getStringExtra("pay_sn");
  }
}
