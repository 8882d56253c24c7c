/*
 * A camera QR scanner. On first resume it asks for camera permission through
 * PermissionManagerActivity, and the answer comes back on the event bus. A grant starts scanning.
 * Codes from the camera delegate, or decoded from a gallery photo, all go to onScanQRCodeSuccess.
 * That method vibrates, then routes "jyc:" text inside the app or opens other text in a web page,
 * and closes the screen. The camera is stopped in onStop and the view released in onDestroy.
 */
package com.bratatia.car.page.scancode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.CameraPreview;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.ReflectUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.WebActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/search/scan")
public class ScanCodeActivity extends BaseActivity {
    /**
     * Tags the gallery pick so onActivityResult can tell its result apart.
     */
    private final int REQUEST_CODE_SELECT_PHOTO = 1;
    private QRCodeView mQRCodeView;

    private boolean mOnResumed;

    public static void Open(){
        ARouter.getInstance().build("/search/scan").navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        register_bus();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(!mOnResumed)
        {
            mOnResumed = true; //Request the camera permission only on the first resume
            // The instance's hashCode goes with the request, and handle_permission checks the same
            // pair.
            PermissionManagerActivity.Open(Manifest.permission.CAMERA, hashCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_permission(PermissionModel model)
    {
        if(model.needHandle(hashCode(), Manifest.permission.CAMERA))
        {
            if(model.granted()){
                startScan();
            }else {
                // A denial closes the scanner, since it cannot work without the camera.
                ToastEx.show("请授予相册权限!");
                finish();
            }
        }
    }

    private void initView()
    {
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        final ScanCodeActivity activity = this;
        mHelper.setClick(R.id.open_flashlight, view -> {
            TextView textView = (TextView) view;
            // The button label holds the torch state. Each click flips it between on and off, and
            // any other label is ignored.
            switch (textView.getText().toString())
            {
                case "开灯":
                    activity.mQRCodeView.openFlashlight();
                    textView.setText("关灯");
                    break;
                case "关灯":
                    activity.mQRCodeView.closeFlashlight();
                    textView.setText("开灯");
                    break;
            }
        });

        mHelper.setClick(R.id.choose_qrcde_from_gallery, view -> {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_SELECT_PHOTO);
        });
        mQRCodeView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                ScanCodeActivity.this.onScanQRCodeSuccess(result);
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                ToastEx.show("打开相机出错");
            }
        });

        // Reads the view's private mPreview field by reflection and calls surfaceCreated with a
        // null holder. Any failure is only shown as a toast in debug mode.
        try {
            ((CameraPreview) ReflectUtil.getFieldByUpFind("mPreview", mQRCodeView)).surfaceCreated((SurfaceHolder) null);
        } catch (Exception e) {
            Macro.debugMode(() -> {
             ToastEx.show("反射异常!"+e.getMessage());
            });

        }

    }

    private void startScan()
    {
        // Stops any running camera before showing the scan frame and starting detection again.
        mQRCodeView.stopCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }
    @SuppressLint("MissingPermission")
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback on each result.
        vibrator.vibrate(200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanning resumes after every returned activity, whatever the request or result.
        if (null != mQRCodeView) {
            mQRCodeView.showScanRect();
            mQRCodeView.startSpot();
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_PHOTO) {
            Uri originalUri = data.getData();
            // The picked image is decoded synchronously and handled the same way as a camera
            // result, so a photo without a code gives the retry toast.
            Bitmap bitmap = FunctorHelper.getImageFromPhotos(originalUri);
            onScanQRCodeSuccess(QRCodeDecoder.syncDecodeQRCode(bitmap));
        }
    }

    private void onScanQRCodeSuccess(String result) {
        vibrate();
        // Detection restarts first, so that after an empty result the scanner keeps running. The
        // screen finishes only on non-empty text.
        mQRCodeView.startSpot();
        if (TextUtils.isEmpty(result)) {
            ToastEx.show("未发现有效连接,请重试!");
        } else {
            // Text starting with "jyc:" is an in-app route. Any other text is opened in
            // WebActivity under a fixed title.
            if (result.startsWith("jyc:"))
            {
                FunctorHelper.OpenByRouter(result);
            }
            else
            {
                WebActivity.open("扫一扫结果", result);
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Releases the camera whenever the screen leaves view, before the base onStop runs.
        if (null != mQRCodeView) {
            mQRCodeView.stopCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (null != mQRCodeView) {
            mQRCodeView.onDestroy();
        }
        super.onDestroy();
    }

}
