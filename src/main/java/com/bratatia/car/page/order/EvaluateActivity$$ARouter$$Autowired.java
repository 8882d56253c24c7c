/*
 * Copies the "order_id" intent extra into EvaluateActivity.mOrderId when ARouter.inject is called
 * on that activity.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvaluateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvaluateActivity substitute = (EvaluateActivity)target;
    // If the extra is missing, mOrderId keeps its current value, which serves as the default.
    substitute.mOrderId = substitute.getIntent().getIntExtra("order_id", substitute.mOrderId);
  }
}
