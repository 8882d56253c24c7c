/*
 * Fills SpecialFilterActivity's own @Autowired fields from its Intent. Primitive extras, including
 * the int brand_name, keep their current value when missing, while title and keyword become null.
 */
package com.bratatia.car.page.block;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpecialFilterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpecialFilterActivity substitute = (SpecialFilterActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.isSpecial = substitute.getIntent().getBooleanExtra("isSpecial", substitute.isSpecial);
    substitute.special_id = substitute.getIntent().getIntExtra("special_id", substitute.special_id);
    substitute.brand_id = substitute.getIntent().getIntExtra("brand_id", substitute.brand_id);
    substitute.brand_name = substitute.getIntent().getIntExtra("brand_name", substitute.brand_name);
    substitute.keyword = substitute.getIntent().getStringExtra("keyword");
  }
}
