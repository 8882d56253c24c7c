/*
 * Fills FilterBlockListActivity's @Autowired fields from its launching Intent, using the same keys
 * that FilterBlockListActivity.open writes. Primitive extras fall back to the field's current
 * value when missing, while String extras become null.
 */
package com.bratatia.car.page.block;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FilterBlockListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FilterBlockListActivity substitute = (FilterBlockListActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.isSpecial = substitute.getIntent().getBooleanExtra("isSpecial", substitute.isSpecial);
    substitute.special_id = substitute.getIntent().getIntExtra("special_id", substitute.special_id);
    substitute.brand_id = substitute.getIntent().getIntExtra("brand_id", substitute.brand_id);
    substitute.brand_name = substitute.getIntent().getStringExtra("brand_name");
    substitute.price_start = substitute.getIntent().getStringExtra("price_start");
    substitute.price_end = substitute.getIntent().getStringExtra("price_end");
    substitute.pay_down = substitute.getIntent().getIntExtra("pay_down", substitute.pay_down);
    substitute.pay_mon = substitute.getIntent().getIntExtra("pay_mon", substitute.pay_mon);
    substitute.keyword = substitute.getIntent().getStringExtra("keyword");
  }
}
