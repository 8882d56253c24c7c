/*
 * Copies the "common_id" extra of the launching Intent into EvaluationListActivity.mCommonId; the
 * activity triggers this by calling ARouter.getInstance().inject(this).
 */
package com.bratatia.car.page.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvaluationListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvaluationListActivity substitute = (EvaluationListActivity)target;
    
    // If the extra is absent, the field keeps its current value, which is 0 for an int that was
    // never set.
    substitute.mCommonId = substitute.getIntent().getIntExtra("common_id", substitute.mCommonId);
    
  }
}
