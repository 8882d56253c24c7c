/*
 * Copies the two launch extras into a PermissionManagerActivity: the permission_type string into
 * mPermissionType and the hash_code int into mOriginHashCode.
 */
package com.bratatia.car.page.other;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PermissionManagerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PermissionManagerActivity substitute = (PermissionManagerActivity)target;
    substitute.mPermissionType = substitute.getIntent().getStringExtra("permission_type");
    // When hash_code is absent, the field's current value is kept, which is 0 for a fresh
    // activity.
    substitute.mOriginHashCode = substitute.getIntent().getIntExtra("hash_code", substitute.mOriginHashCode);
  }
}
