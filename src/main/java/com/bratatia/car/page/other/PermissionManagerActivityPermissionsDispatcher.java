/*
 * Drives the permission flow for PermissionManagerActivity, with one request code and one
 * permission array per group. Each WithCheck method calls the granted callback at once when the
 * group is already held. Otherwise it either shows the rationale with a PermissionRequest, or asks
 * the system directly. Answers return through onRequestPermissionsResult for codes 0 to 4, or
 * through onActivityResult for the overlay group's code 5, and both map the answer onto the same
 * granted and denied callbacks. The nested request classes hold the activity weakly and either
 * repeat the request or report denial once the rationale is answered.
 */
package com.bratatia.car.page.other;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionManagerActivityPermissionsDispatcher {
  /**
   * Both result routers switch on these codes, so codes 0 to 5 must stay distinct from each other
   * and from any other request code the activity uses.
   */
  private static final int REQUEST_PERMISSIONFORCAMERA = 0;

  private static final int REQUEST_PERMISSIONFORCALLPHOTO = 1;

  private static final int REQUEST_PERMISSIONFORGPS = 2;

  private static final int REQUEST_PERMISSIONFORREADCONTACTS = 3;

  private static final int REQUEST_PERMISSIONFORSTORAGE = 4;

  private static final int REQUEST_PERMISSIONFORSYSTEMDIALOG = 5;

  /**
   * These arrays repeat the activity's annotation lists as literal strings. They must stay in step
   * with those lists, or the check and the callbacks would cover different permissions.
   */
  private static final String[] PERMISSION_PERMISSIONFORCAMERA = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_PERMISSIONFORCALLPHOTO = new String[]{"android.permission.CALL_PHONE"};

  private static final String[] PERMISSION_PERMISSIONFORGPS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final String[] PERMISSION_PERMISSIONFORREADCONTACTS = new String[]{"android.permission.READ_CONTACTS"};

  private static final String[] PERMISSION_PERMISSIONFORSTORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_PERMISSIONFORSYSTEMDIALOG = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};

  /**
   * Holds static methods only; it is never instantiated.
   */
  private PermissionManagerActivityPermissionsDispatcher() {
  }

  /**
   * Takes one of three paths. If all three are held, the granted callback runs now and no dialog
   * appears. If a rationale is due, the activity shows it first. Otherwise the system dialog is
   * shown with code 0, and its answer arrives later in onRequestPermissionsResult.
   */
  static void permissionForCameraWithCheck(PermissionManagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCAMERA)) {
      target.permissionForCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORCAMERA)) {
        target.showRationalForCamera(new PermissionForCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCAMERA, REQUEST_PERMISSIONFORCAMERA);
      }
    }
  }

  /**
   * Same three-way branch as the camera group, with the single phone-call permission and code 1.
   */
  static void permissionForCallPhotoWithCheck(PermissionManagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCALLPHOTO)) {
      target.permissionForCallPhoto();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORCALLPHOTO)) {
        target.showRationalForCallPhoto(new PermissionForCallPhotoPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCALLPHOTO, REQUEST_PERMISSIONFORCALLPHOTO);
      }
    }
  }

  /**
   * Same branch, with both storage permissions plus coarse location, and code 2.
   */
  static void permissionForGPSWithCheck(PermissionManagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORGPS)) {
      target.permissionForGPS();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORGPS)) {
        target.showRationalForGPS(new PermissionForGPSPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORGPS, REQUEST_PERMISSIONFORGPS);
      }
    }
  }

  /**
   * Same branch, with READ_CONTACTS and code 3.
   */
  static void permissionForReadContactsWithCheck(PermissionManagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS)) {
      target.permissionForReadContacts();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORREADCONTACTS)) {
        target.showRationalForReadContacts(new PermissionForReadContactsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS, REQUEST_PERMISSIONFORREADCONTACTS);
      }
    }
  }

  /**
   * Same branch, with the two storage permissions and code 4. The activity uses it for either
   * storage type.
   */
  static void permissionForStorageWithCheck(PermissionManagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSTORAGE)) {
      target.permissionForStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORSTORAGE)) {
        target.showRationalForStorage(new PermissionForStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORSTORAGE, REQUEST_PERMISSIONFORSTORAGE);
      }
    }
  }

  static void permissionForSystemDialogWithCheck(PermissionManagerActivity target) {
    // The overlay permission is also accepted when Settings.canDrawOverlays reports drawing as
    // allowed, so either test passing leads straight to the granted callback.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSYSTEMDIALOG) || Settings.canDrawOverlays(target)) {
      target.permissionForSystemDialog();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONFORSYSTEMDIALOG)) {
        target.showRationalForSystemDialog(new PermissionForSystemDialogPermissionRequest(target));
      } else {
        // The overlay group is not asked through the runtime dialog. Instead the settings screen
        // for this package opens with code 5, so its answer comes back through onActivityResult
        // and not through onRequestPermissionsResult.
        target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_PERMISSIONFORSYSTEMDIALOG);
      }
    }
  }

  /**
   * Code 5 never arrives here, and unknown codes reach the default branch and do nothing.
   */
  static void onRequestPermissionsResult(PermissionManagerActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONFORCAMERA:
        // When the app targets an SDK below 23, the live permission state decides instead of
        // grantResults. Any missing permission reports denial and returns before the array is
        // read.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCAMERA)) {
          target.showDeniedForCamera();
          return;
        }
        // Every entry in grantResults must be granted for success. For example, camera granted but
        // storage denied leads to showDeniedForCamera.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionForCamera();
        } else {
          target.showDeniedForCamera();
        }
        break;
      case REQUEST_PERMISSIONFORCALLPHOTO:
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORCALLPHOTO)) {
          target.showDeniedForCallPhoto();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionForCallPhoto();
        } else {
          target.showDeniedForCallPhoto();
        }
        break;
      case REQUEST_PERMISSIONFORGPS:
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORGPS)) {
          target.showDeniedForGPS();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionForGPS();
        } else {
          target.showDeniedForGPS();
        }
        break;
      case REQUEST_PERMISSIONFORREADCONTACTS:
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS)) {
          target.showDeniedForReadContacts();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionForReadContacts();
        } else {
          target.showDeniedForReadContacts();
        }
        break;
      case REQUEST_PERMISSIONFORSTORAGE:
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSTORAGE)) {
          target.showDeniedForStorage();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionForStorage();
        } else {
          target.showDeniedForStorage();
        }
        break;
      default:
        break;
    }
  }

  /**
   * The settings screen returns no grant array, so the live state is checked again. Example: if
   * the user enabled drawing over other apps, canDrawOverlays is true and the granted callback
   * runs; otherwise denial is reported.
   */
  static void onActivityResult(PermissionManagerActivity target, int requestCode) {
    switch (requestCode) {
      case REQUEST_PERMISSIONFORSYSTEMDIALOG:
      if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONFORSYSTEMDIALOG) || Settings.canDrawOverlays(target)) {
        target.permissionForSystemDialog();
      } else {
        target.showDeniedForSystemDialog();
      }
        break;
    }
  }

  /**
   * Holds the activity weakly, so a rationale prompt that outlives the screen does not keep it in
   * memory.
   */
  private static final class PermissionForCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionManagerActivity> weakTarget;

    private PermissionForCameraPermissionRequest(PermissionManagerActivity target) {
      this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionManagerActivity target = weakTarget.get();
      // If the activity has already been collected, nothing happens and no result is posted.
      if (target == null) return;
      // Reuses code 0, so the second answer goes through the same camera case in
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCAMERA, REQUEST_PERMISSIONFORCAMERA);
    }

    @Override
    public void cancel() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      // Reports denial, which through sendResult posts a false result and finishes the screen.
      target.showDeniedForCamera();
    }
  }

  /**
   * Same pattern for the phone-call group: proceed asks again with code 1, and cancel reports
   * denial.
   */
  private static final class PermissionForCallPhotoPermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionManagerActivity> weakTarget;

    private PermissionForCallPhotoPermissionRequest(PermissionManagerActivity target) {
      this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORCALLPHOTO, REQUEST_PERMISSIONFORCALLPHOTO);
    }

    @Override
    public void cancel() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCallPhoto();
    }
  }

  /**
   * Same pattern for the location group, with code 2.
   */
  private static final class PermissionForGPSPermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionManagerActivity> weakTarget;

    private PermissionForGPSPermissionRequest(PermissionManagerActivity target) {
      this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORGPS, REQUEST_PERMISSIONFORGPS);
    }

    @Override
    public void cancel() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForGPS();
    }
  }

  /**
   * Same pattern for the contacts group, with code 3.
   */
  private static final class PermissionForReadContactsPermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionManagerActivity> weakTarget;

    private PermissionForReadContactsPermissionRequest(PermissionManagerActivity target) {
      this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORREADCONTACTS, REQUEST_PERMISSIONFORREADCONTACTS);
    }

    @Override
    public void cancel() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForReadContacts();
    }
  }

  /**
   * Same pattern for the storage group, with code 4.
   */
  private static final class PermissionForStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionManagerActivity> weakTarget;

    private PermissionForStoragePermissionRequest(PermissionManagerActivity target) {
      this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONFORSTORAGE, REQUEST_PERMISSIONFORSTORAGE);
    }

    @Override
    public void cancel() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }

  /**
   * Same weak-holding pattern, but proceed opens the overlay settings screen instead of the system
   * dialog.
   */
  private static final class PermissionForSystemDialogPermissionRequest implements PermissionRequest {
    private final WeakReference<PermissionManagerActivity> weakTarget;

    private PermissionForSystemDialogPermissionRequest(PermissionManagerActivity target) {
      this.weakTarget = new WeakReference<PermissionManagerActivity>(target);
    }

    @Override
    public void proceed() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      // Uses code 5, so the return is handled by onActivityResult, which rechecks canDrawOverlays.
      target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_PERMISSIONFORSYSTEMDIALOG);
    }

    @Override
    public void cancel() {
      PermissionManagerActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForSystemDialog();
    }
  }
}
