package com.bratatia.car.page.bonus;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.car.R;
import com.bratatia.car.model.ShareModel;
import com.bratatia.car.page.util.ShareUtils;

/**
 * Bottom share picker: WeChat friend, WeChat moments and QQ. It shares either a ShareModel (the
 * choice becomes its share type) or a ready-made picture, then closes.
 */
public class ShareDialog extends BaseDialog {
    private ShareModel mShareModel;
    private Bitmap mBitmap;

    /**
     * One of the two init calls must come before the dialog is shown.
     */
    public void init(ShareModel shareModel) {
        mShareModel = shareModel;
        mBitmap = null;
    }

    public void init(Bitmap bitmap) {
        mBitmap = bitmap;
        mShareModel = null;
    }

    /**
     * false hides the QQ target.
     */
    protected boolean hasQQ() {
        return true;
    }

    @Override
    protected String getDialogTag() {
        return "ShareDialog";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected int gravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int windowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initView() {
        mHelper.setClick(R.id.shareWx, view -> share(ShareUtils.TYPE_FRIEND));
        mHelper.setClick(R.id.shareFd, view -> share(ShareUtils.TYPE_TIME_LINE));
        mHelper.setClick(R.id.shareQQ, view -> share(ShareUtils.TYPE_QQ));
        mHelper.setVisible(hasQQ(), R.id.shareQQ);
    }

    private void share(String type) {
        if (mBitmap != null) {
            ShareUtils.shareImg(getActivity(), type, mBitmap, mBitmap.getWidth(), mBitmap.getHeight(), null);
        } else if (mShareModel != null) {
            mShareModel.setShareType(type);
            ShareUtils.share(getActivity(), mShareModel, null);
        }
        dismiss();
    }
}
