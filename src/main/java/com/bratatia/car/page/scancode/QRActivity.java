/*
 * Shows the user's QR code card, built from the code image, tip and nickname stored as string
 * preferences, plus a sex flag and the avatar. The toolbar menu captures the member_info view as a
 * bitmap and opens a share dialog with that image.
 */
package com.bratatia.car.page.scancode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.bonus.ShareDialog;
import com.bratatia.car.page.widget.ToolBarEx;

@Route(path = "/account/qrcode", extras = 10000)
public class QRActivity extends BaseActivity
{
    public static void Open(){
        ARouter.getInstance().build("/account/qrcode").navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        mHelper.setImage(R.id.scan_code, AndroidKit.getStringPreference("scan_code", ""));
        mHelper.setText(R.id.scan_tip, AndroidKit.getStringPreference("scan_tip", ""));
        mHelper.setText(R.id.nick_name, AndroidKit.getStringPreference("nick_name", ""));
        // The sex view is selected when the user is not female.
        mHelper.setSelect(!FunctorHelper.getUserFemale(), R.id.sex);
        FunctorHelper.setAvatar(mHelper, R.id.iv_head, null, null);

        final ShareDialog dialog = new ShareDialog();
        final View view = mHelper.getView(R.id.member_info);
        final QRActivity act = this;
        ToolBarEx toolbar = (ToolBarEx) mHelper.getView(R.id.toolbar_ex);
        toolbar.setMenuClickListener(v ->{
            // The snapshot is taken at click time, so it shows the card as currently drawn.
            Bitmap bitmap = FunctorHelper.getBitmapFromView(view);
            dialog.init(bitmap);
            dialog.show(act);
        });
    }
}
