/*
 * ARouter injector for WebActivity that copies the "title", "url" and "scroll" intent extras into
 * the matching public fields when ARouter.inject is called on the activity.
 */
package com.bratatia.car.page.other;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        WebActivity substitute = (WebActivity)target;
        // An absent string extra leaves the field null.
        substitute.title = substitute.getIntent().getStringExtra("title");
        substitute.url = substitute.getIntent().getStringExtra("url");
        // The field's current value is the default, so a missing "scroll" extra keeps it as it
        // was, false unless set earlier.
        substitute.scroll = substitute.getIntent().getBooleanExtra("scroll", substitute.scroll);
    }
}
