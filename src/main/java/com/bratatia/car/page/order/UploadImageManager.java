/*
 * Manages the three image-upload groups of an order page (contract, invoice, license), each shown
 * in its own ImageUploadView and backed by its own ImageModel list. Construction wires every view
 * to one shared ImageUploader, and upload state callbacks come back through updateState. That
 * method finds the owning group by the image key, updates the view and the stored URL, then
 * notifies the listener. Clicks on a view record which group is being edited in mCurrEditTag. The
 * host must forward onActivityResult so picked or previewed photos land in that group. canCommit
 * then checks that every group has images and none is failed or still uploading.
 */
package com.bratatia.car.page.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.AppConfiger;
import com.bratatia.car.upload.ImageUploader;
import com.bratatia.car.upload.UploadTask;
import com.bratatia.car.upload.widget.ImageUploadView;
import com.bratatia.car.upload.widget.ImageUploadView.ImageModel;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;
import com.yalantis.ucrop.UCropCenterUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadImageManager {
    /**
     * Tags 1 to 3 each select one group, serving as view primary key, list selector and max-count
     * selector; IMG_EXAMPLE (4) maps to no view, so getViewIdByTag returns 0 for it.
     */
    private final int IMG_CONTRACT_TAG = 1;//合同
    private final int IMG_INVOICE_TAG = 2;//发票
    private final int IMG_LICENSE_TAG = 3;//牌照
    private final int IMG_EXAMPLE = 4;//示例图
    /**
     * These lists are what updateUrl, canCommit and the getters read; the same list objects are
     * handed to the views through setDatas in initView.
     */
    private List<ImageModel> mContractImgs = new ArrayList<>();
    private List<ImageModel> mInvoiceImgs = new ArrayList<>();
    private List<ImageModel> mLicenseImgs = new ArrayList<>();
    private Context mContext;
    private ViewHelper mHelper;
    /**
     * 当前编辑的item
     */
    private int mCurrEditTag;
    /**
     * May be null; when set, it is called after every upload state update that was matched to a
     * group.
     */
    private OnImageStateChangeListener mChangeListener;

    /**
     * 初始化
     */
    UploadImageManager(Context context, ViewHelper helper, OnImageStateChangeListener listener) {
        // The fields must be set before init(), because init() looks up views through mHelper and
        // registers callbacks that use the listener.
        mContext = context;
        mHelper = helper;
        mChangeListener = listener;
        init();
    }

    /**
     * Returns null rather than an empty list when the group has no images (see getUrls).
     */
    List<String> getContractImgs() {
        return getUrls(mContractImgs);
    }

    List<String> getInvoiceImgs() {
        return getUrls(mInvoiceImgs);
    }

    List<String> getLicenseImgs() {
        return getUrls(mLicenseImgs);
    }

    private void init() {
        // One uploader is shared by all three views, so its callbacks carry no group and
        // updateState has to work out the owner from the image key.
        ImageUploader uploader = new ImageUploader();
        uploader.setOnStateUpdateListener(this::updateState);
        initView(R.id.contract_hint, IMG_CONTRACT_TAG, "contract_img", uploader);
        initView(R.id.invoice_hint, IMG_INVOICE_TAG,  "invoice_img", uploader);
        initView(R.id.license_hint,  IMG_LICENSE_TAG,"license_img", uploader);
    }

    private void initView(int textId, int curEditTag, String explain, ImageUploader uploader){
        // 展示设置的示例图
        mHelper.setClick(textId, v -> showExample(AppConfiger.INSTANCE.get(explain, "暂无图片")));
        // For example, tag 2 gives R.id.invoice_img, a primary key of 2, at most 2 images and the
        // mInvoiceImgs list; the contract group allows 6.
        int viewId = getViewIdByTag(curEditTag);
        ImageUploadView uploadView = mHelper.getView(viewId);
        uploadView.setClickListener(new MultiStyleHolder.OnActionListener<ImageModel>() {
            @Override
            public void onClick(View v, ImageModel item, MultiStyleAdapter multiStyleAdapter, Object[] params) {
                // Records the group before acting on the click, so that a later onActivityResult
                // delivers photos to this view and not another.
                mCurrEditTag = curEditTag;
                onItemClick(params);
            }

            @Override
            public void onLongClick(View v, ImageModel item, MultiStyleAdapter multiStyleAdapter, Object[] params) {

            }
        });
        uploadView.setPrimaryKey(curEditTag);
        uploadView.setMaxImg(getMaxImg(curEditTag));
        uploadView.setUploader(uploader);
        uploadView.setDatas(getDataByTag(curEditTag));
    }

    private void onItemClick(Object[] params) {
        // params[0] is the action. Action 1 opens the photo picker, with the allowed count taken
        // from params[2]. Action 2 previews the URL list in params[2], starting at index
        // params[3]. The picker branch casts mContext to UploadCertificationActivity, so that must
        // be the context passed in.
        switch ((int) params[0]) {
            case 1:
                int limit = (int) params[2];
                UCropCenterUtil.photoPicker((UploadCertificationActivity) mContext, limit);
                break;
            case 2:
                List<String> urls = (List<String>) params[2];
                int curIndex = (int) params[3];
                UCropCenterUtil.photoPreView(mContext, urls, true, curIndex);
                break;
            default:
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early when nothing has been clicked yet (tag 0) or the last action was the
        // example preview (tag 4), since both give view id 0.
        if (curEditViewId() == 0) return;
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Request code 11 is treated as a picker result and 13 as a preview result; other
            // codes are ignored.
            case 11:
                pickPhotos(data);
                break;
            case 13:
                previewPhotos(data);
                break;

            default:
                break;
        }
    }

    private void previewPhotos(Intent data) {
        List<String> photos = getPhotos(data);
        ImageUploadView view = mHelper.getView(curEditViewId());
        if (view == null) return;
        // Hands the possibly edited list from the preview screen back to the view; photos may be
        // null when the extra is missing.
        view.setDatasAfterPreView(photos);
    }

    private void pickPhotos(Intent data) {
        List<String> photos = getPhotos(data);
        ImageUploadView uploadView = mHelper.getView(curEditViewId());
        if (photos == null
            || photos.isEmpty()
            || uploadView == null) {
            return;
        }
        // Each picked URI is added to the current group's view one by one.
        for (String uri : photos) {
            uploadView.addImage(uri);
        }
    }

    private void updateState(String key, int state, String url) {
        // The uploader's key holds the image primary key after the first "|", so "a|k1" becomes
        // "k1". The image is then found in one list, the list gives the view id, and the view id
        // gives the tag.
        String uploadKey = key.split("\\|")[1];
        int viewId = getViewIdByPrimaryKey(uploadKey);
        int tag = getTagByViewId(viewId);
        // A key found in no group or in several groups gives 0, so the update is dropped.
        if (viewId == 0 || tag == 0) {
            Macro.debugMode(() -> ToastEx.show("未找到对应的ViewId"));
            return;
        }
        ImageUploadView uploadView = mHelper.getView(viewId);
        uploadView.updateState(uploadKey, state);
        updateUrl(uploadKey, url, tag);
        if (mChangeListener != null) {
            mChangeListener.onStateChange();
        }
    }

    private void updateUrl(String uploadKey, String url, int tag) {
        List<ImageModel> models = getDataByTag(tag);
        if (models == null) return;
        // Every model with a matching key gets the URL; the loop does not stop at the first match.
        for (ImageModel model : models) {
            if (model.getPrimaryKey().equals(uploadKey)) {
                model.setImageUrl(url);
            }
        }
    }

    /**
     * commit only decides whether toasts are shown, so canCommit(false) is a silent check. It
     * fails if any group is empty, and otherwise at the first failed or uploading image, checking
     * contract, then invoice, then license.
     */
    boolean canCommit(boolean commit) {
        if (mContractImgs.isEmpty()
                || mInvoiceImgs.isEmpty()
                || mLicenseImgs.isEmpty()) {
            if (commit) ToastEx.show("请上传图片!");
            return false;
        }
        return checkState(mContractImgs, commit)
            && checkState(mInvoiceImgs, commit)
            && checkState(mLicenseImgs, commit);
    }

    private void showExample(String url) {
        // Only a non-empty URL starting with "http" is previewed. The tag is set to 4 so the
        // preview's result is ignored by onActivityResult.
        if (TextUtils.isEmpty(url)
            || !url.startsWith("http")) {
            ToastEx.show("暂无示例图片!");
            return;
        }
        List<String> urls = new ArrayList<>();
        urls.add(url);
        mCurrEditTag = IMG_EXAMPLE;
        UCropCenterUtil.photoPreView(mContext, urls, false, 0);
    }

    /**
     * 没有图片处于上传中或上传出错状态时返回true
     */
    private boolean checkState(List<ImageModel> models, boolean check) {
        // Returns at the first model that is in error or uploading, so at most one toast is shown
        // per check.
        for (ImageModel model : models) {
            switch (model.getImageState()) {
                case UploadTask.STATE_ERROR:
                    // 上传出错
                    if (check) {
                        ToastEx.show("存在上传错误,请点击重试!");
                    }
                    return false;
                case UploadTask.STATE_UPLOADING:
                    // 上传中
                    if (check) {
                        ToastEx.show("正在上传,请稍等!");
                    }
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    private int curEditViewId() {
        return getViewIdByTag(mCurrEditTag);
    }

    /**
     * 根据唯一键获取其对应ViewId
     */
    private int getViewIdByPrimaryKey(String uploadKey) {
        // Each of the three lists is scanned in full; a key present in two or more lists is
        // treated as ambiguous and yields 0.
        boolean con = containKey(uploadKey, mContractImgs);
        boolean inv = containKey(uploadKey, mInvoiceImgs);
        boolean lic = containKey(uploadKey, mLicenseImgs);
        if (con && inv
            || con && lic
            || inv && lic) {
            Macro.debugMode(() -> ToastEx.show("更新状态出错!"));
            return 0;
        }
        if (con) {
            return R.id.contract_img;
        }
        if (inv) {
            return R.id.invoice_img;
        }
        if (lic) {
            return R.id.license_img;
        }
        Macro.debugMode(() -> ToastEx.show("没找到对应的View!"));
        return 0;
    }

    private List<ImageModel> getDataByTag(int tag) {
        // Returns null for tag 0 or IMG_EXAMPLE; updateUrl checks for that.
        switch (tag) {
            case IMG_CONTRACT_TAG:
                return mContractImgs;
            case IMG_INVOICE_TAG:
                return mInvoiceImgs;
            case IMG_LICENSE_TAG:
                return mLicenseImgs;
            default:
                return null;
        }
    }
    private boolean containKey(String key, List<ImageModel> models) {
        if (TextUtils.isEmpty(key)
            || models == null
            || models.isEmpty()) return false;
        for (ImageModel model : models) {
            if (TextUtils.equals(model.getPrimaryKey(), key)) {
                return true;
            }
        }
        return false;
    }

    private List<String> getUrls(List<ImageModel> models) {
        // Null and empty both give null; otherwise one URL per model in list order, which may
        // include models whose URL is not yet set.
        if (models == null || models.isEmpty()) return null;
        List<String> urls = new ArrayList<>();
        for (ImageModel model : models) {
            urls.add(model.getImageUrl());
        }
        return urls;
    }

    private List<String> getPhotos(Intent data) {
        if (data == null) return null;
        // Reads the string list under "selected_photos"; the result is null when the extra is
        // absent.
        return data.getStringArrayListExtra("selected_photos");
    }

    public void onDestroy() {
        // Releases the view and context references; the manager must not be used after this.
        mContext = null;
        mHelper = null;
    }

    private int getMaxImg(int tag) {
        // Unknown tags give 0, but initView only ever passes tags 1 to 3.
        switch (tag) {
            case IMG_CONTRACT_TAG:
                return 6;
            case IMG_INVOICE_TAG:
            case IMG_LICENSE_TAG:
                return 2;
            default:
                return 0;
        }
    }

    private int getViewIdByTag(int tag) {
        switch (tag) {
            case IMG_CONTRACT_TAG:
                return R.id.contract_img;
            case IMG_INVOICE_TAG:
                return R.id.invoice_img;
            case IMG_LICENSE_TAG:
                return R.id.license_img;
            default:
                return 0;
        }
    }

    /**
     * Inverse of getViewIdByTag; ids of other views give 0.
     */
    private int getTagByViewId(int viewId) {
        switch (viewId) {
            case R.id.contract_img:
                return IMG_CONTRACT_TAG;
            case R.id.invoice_img:
                return IMG_INVOICE_TAG;
            case R.id.license_img:
                return IMG_LICENSE_TAG;
            default:
                return 0;
        }
    }



    /**
     * Lets the host react after every matched upload state change, for example by calling
     * canCommit(false) again.
     */
    public interface OnImageStateChangeListener {
        void onStateChange();
    }
}
