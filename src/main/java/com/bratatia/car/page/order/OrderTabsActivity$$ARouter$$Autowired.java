/*
 * Copies the "index" int and "vOrder" boolean extras into the activity's fields. An absent extra
 * leaves the field's current value, so index stays 0 and vOrder stays false unless the caller set
 * them.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderTabsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderTabsActivity substitute = (OrderTabsActivity)target;
    substitute.index = substitute.getIntent().getIntExtra("index", substitute.index);
    substitute.vOrder = substitute.getIntent().getBooleanExtra("vOrder", substitute.vOrder);
  }
}
