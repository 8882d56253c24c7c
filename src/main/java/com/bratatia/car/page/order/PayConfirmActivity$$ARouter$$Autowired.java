/*
 * Fills a PayConfirmActivity's goods_id and counselor_id fields from the int extras of its launch
 * Intent. A missing extra leaves the field as it was, because the field's current value is passed
 * as the default.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayConfirmActivity substitute = (PayConfirmActivity)target;
    substitute.goods_id = substitute.getIntent().getIntExtra("goods_id", substitute.goods_id);
    substitute.counselor_id = substitute.getIntent().getIntExtra("counselor_id", substitute.counselor_id);
  }
}
