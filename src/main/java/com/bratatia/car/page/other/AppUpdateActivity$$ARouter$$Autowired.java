/*
 * ARouter injector for AppUpdateActivity: when ARouter's inject is called on that activity, it
 * copies the "url" string extra into its url field, which is null if the extra is absent.
 */
package com.bratatia.car.page.other;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppUpdateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppUpdateActivity substitute = (AppUpdateActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
