package com.bratatia.car.page.bonus;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BonusTabActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BonusTabActivity substitute = (BonusTabActivity)target;
    // If the extra is missing, index is 0.
    substitute.index = substitute.getIntent().getIntExtra("index", 0);
  }
}
