/*
 * Reads the refund_id extra into RefundStateActivity.mRefundId during ARouter injection. If the
 * extra is missing, the int field keeps its current value.
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RefundStateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RefundStateActivity substitute = (RefundStateActivity)target;
    substitute.mRefundId = substitute.getIntent().getIntExtra("refund_id", substitute.mRefundId);
  }
}
