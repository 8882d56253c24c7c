/*
 * Sets AddFcodeDialogActivity's fcode and key fields from the Intent string extras of the same
 * names. It is run by ARouter.getInstance().inject(this) in that activity's init, so both fields
 * stay null until then, and each stays null if its extra is missing.
 */
package com.bratatia.car.page.fcode;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddFcodeDialogActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddFcodeDialogActivity substitute = (AddFcodeDialogActivity)target;
    substitute.fcode = substitute.getIntent().getStringExtra("fcode");
    substitute.key = substitute.getIntent().getStringExtra("key");
  }
}
