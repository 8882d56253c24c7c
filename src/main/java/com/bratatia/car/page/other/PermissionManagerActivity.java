/*
 * Runs one permission check on a full-screen screen reached by route and reports the outcome back
 * through an event. Open sends a permission name and a caller hash code. init injects them into
 * mPermissionType and mOriginHashCode, then needPermission maps the name onto a permission group
 * and hands that group to the dispatcher. The dispatcher calls back the group's granted, denied or
 * rationale method. Granted and denied both end in sendResult, which posts a PermissionModel and
 * finishes the screen. Answers from the system dialog and from the overlay settings screen are fed
 * back to the dispatcher through onRequestPermissionsResult and onActivityResult.
 */
package com.bratatia.car.page.other;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.PermissionModel;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/permission/type")
@RuntimePermissions
public class PermissionManagerActivity extends BaseActivity {

    /**
     * These names are both the accepted values of permission_type and the annotation arguments
     * below, so they must stay compile-time constants: the string switch in needPermission and the
     * annotations both need that.
     */
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_CALL_PHOTO = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_GPS = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    public static final String PERMISSION_SYSTEM_DIALOG = Manifest.permission.SYSTEM_ALERT_WINDOW;

    /**
     * Set by ARouter.inject from the permission_type extra, and sent back unchanged inside the
     * posted PermissionModel.
     */
    @Autowired(name = "permission_type")
    public String mPermissionType;

    /**
     * Not read for any decision here; it is only copied into the result so that listeners receive
     * the same number the caller passed to Open.
     */
    @Autowired(name = "hash_code")
    public int mOriginHashCode;

    public static void Open(String permissionType, int originHashCode)
    {
        ARouter.getInstance().build("/permission/type")
                .withString("permission_type", permissionType)
                .withInt("hash_code", originHashCode)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Injection must come before needPermission; without it mPermissionType stays null and the
        // empty check stops the flow.
        ARouter.getInstance().inject(this);
        needPermission();
    }

    /**
     * The camera group asks for the two storage permissions as well, and the dispatcher treats all
     * three as one request with a single outcome.
     */
    @NeedsPermission({PERMISSION_CAMERA, PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE})
    public void permissionForCamera()
    {
        sendResult(true);
    }

    @OnPermissionDenied({PERMISSION_CAMERA, PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE})
    public void showDeniedForCamera()
    {
        sendResult(false);
    }

    @OnShowRationale({PERMISSION_CAMERA, PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE})
    public void showRationalForCamera(PermissionRequest request)
    {
        // FunctorHelper receives the request object: its proceed asks the system again, and its
        // cancel reports denial through the matching showDenied method.
        FunctorHelper.needPermission(this, request);
    }

    @NeedsPermission(PERMISSION_CALL_PHOTO)
    public void permissionForCallPhoto()
    {
        sendResult(true);
    }

    @OnPermissionDenied(PERMISSION_CALL_PHOTO)
    public void showDeniedForCallPhoto()
    {
        sendResult(false);
    }

    @OnShowRationale(PERMISSION_CALL_PHOTO)
    public void showRationalForCallPhoto(PermissionRequest request)
    {
        FunctorHelper.needPermission(this, request);
    }

    /**
     * The location group also bundles both storage permissions, so a grant here means all three
     * are held.
     */
    @NeedsPermission({PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_GPS})
    public void permissionForGPS()
    {
        sendResult(true);
    }

    @OnPermissionDenied({PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_GPS})
    public void showDeniedForGPS()
    {
        sendResult(false);
    }

    @OnShowRationale({PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_GPS})
    public void showRationalForGPS(PermissionRequest request)
    {
        FunctorHelper.needPermission(this, request);
    }


    @NeedsPermission(PERMISSION_READ_CONTACTS)
    public void permissionForReadContacts()
    {
        sendResult(true);
    }

    @OnPermissionDenied(PERMISSION_READ_CONTACTS)
    public void showDeniedForReadContacts()
    {
        sendResult(false);
    }

    @OnShowRationale(PERMISSION_READ_CONTACTS)
    public void showRationalForReadContacts(PermissionRequest request)
    {
        FunctorHelper.needPermission(this, request);
    }

    /**
     * Reached for a type of either READ_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE, and it always
     * asks for both.
     */
    @NeedsPermission({PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE})
    public void permissionForStorage()
    {
        sendResult(true);
    }

    @OnPermissionDenied({PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE})
    public void showDeniedForStorage()
    {
        sendResult(false);
    }

    @OnShowRationale({PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE})
    public void showRationalForStorage(PermissionRequest request)
    {
        FunctorHelper.needPermission(this, request);
    }

    /**
     * Counts as granted either when the permission check passes or when overlay drawing is
     * allowed; see the dispatcher.
     */
    @NeedsPermission({PERMISSION_SYSTEM_DIALOG})
    public void permissionForSystemDialog()
    {
        sendResult(true);
    }

    @OnPermissionDenied({PERMISSION_SYSTEM_DIALOG})
    public void showDeniedForSystemDialog()
    {
        sendResult(false);
    }

    @OnShowRationale({PERMISSION_SYSTEM_DIALOG})
    public void showRationalForSystemDialog(PermissionRequest request)
    {
        FunctorHelper.needPermission(this, request);
    }

    public void needPermission() {
        if ( TextUtils.isEmpty(mPermissionType) )
        {
            // This path posts no result and does not finish, so the screen stays open.
            ToastEx.show("PermissionType为空!");
            return;
        }
        switch (mPermissionType)
        {
            case PERMISSION_CAMERA:
                PermissionManagerActivityPermissionsDispatcher.permissionForCameraWithCheck(this);
                break;
            case PERMISSION_CALL_PHOTO:
                PermissionManagerActivityPermissionsDispatcher.permissionForCallPhotoWithCheck(this);
                break;
            case PERMISSION_GPS:
                PermissionManagerActivityPermissionsDispatcher.permissionForGPSWithCheck(this);
                break;
            case PERMISSION_READ_CONTACTS:
                PermissionManagerActivityPermissionsDispatcher.permissionForReadContactsWithCheck(this);
                break;
            // Example: a type of android.permission.WRITE_EXTERNAL_STORAGE falls through to this
            // group, and the result then carries the write name even though both storage
            // permissions were checked.
            case PERMISSION_READ_EXTERNAL_STORAGE:
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                PermissionManagerActivityPermissionsDispatcher.permissionForStorageWithCheck(this);
                break;
            case PERMISSION_SYSTEM_DIALOG:
                PermissionManagerActivityPermissionsDispatcher.permissionForSystemDialogWithCheck(this);
                break;
            default:
                // The default case hands a toast to Macro.debugMode. As with an empty type, no
                // result is posted here.
                Macro.debugMode(()->ToastEx.show("缺少权限类型:" + mPermissionType));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request codes 0 to 4 are acted on by the dispatcher; any other code is ignored
        // there.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        PermissionManagerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 is handled by the dispatcher; resultCode and data are not consulted,
        // because it rechecks the live state instead.
        super.onActivityResult(requestCode, resultCode, data);
        // the overlay permission comes back from the settings screen, not from the permission dialog
        PermissionManagerActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }

    /**
     * Every granted and denied callback ends here, so each launch posts at most one result.
     * Example: Open(CAMERA, 42) followed by a grant posts PermissionModel(42, true,
     * "android.permission.CAMERA") and then closes the screen.
     */
    private void sendResult(boolean result)
    {
        post_event(new PermissionModel(mOriginHashCode, result, mPermissionType));
        finish();
    }
}
