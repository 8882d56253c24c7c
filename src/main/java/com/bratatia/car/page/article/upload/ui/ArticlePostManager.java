/*
 * Drives the article editor's publish flow. submitPreview checks the repository's items, uploads
 * their local resources through OssUploader, then sends the serialized repository as a request
 * kept in mCall. The EventBus handlers match the reply or error against mCall; on success they
 * store settings and open the preview. The class also copies picked photos to cache paths on a
 * worker thread behind a progress dialog, and offers the save-draft prompt. The constructor
 * registers with EventBus, so onDestroy must be called to unregister and drop the context, helper
 * and repository.
 */
package com.bratatia.car.page.article.upload.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.bratatia.base.alert.SweetAlertDialog;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FilePathUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.article.preview.UgcPreViewActivity;
import com.bratatia.car.page.article.preview.UgcSettingModel;
import com.bratatia.car.page.article.upload.Util;
import com.bratatia.car.page.article.upload.meta.ArticleUploadRepository;
import com.bratatia.car.page.article.upload.meta.BaseDisplayItem;
import com.bratatia.car.page.article.upload.meta.DisplayChoiceItem;
import com.bratatia.car.page.article.upload.meta.DisplayCoverItem;
import com.bratatia.car.page.article.upload.meta.DisplayVoteItem;
import com.bratatia.car.page.article.upload.meta.IResource;
import com.bratatia.car.page.article.upload.oss.OssUploader;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * <p>
 * 图片添加管理、压缩等, OSS上传, 保存,发布等
 * <p>
 */
public class ArticlePostManager {
    private Context mContext;
    private ViewHelper mHelper;
    private ArticleUploadRepository mRepository;
    private OssUploader mUploader;
    private SweetAlertDialog mUploaderDialog;
    private SweetAlertDialog mAddImgDialog;

    /**
     * Holds the pending upload request so both subscribers can tell whether a message belongs to
     * it; it is cleared once handled.
     */
    private Call mCall;

    ArticlePostManager(Context context, ArticleUploadRepository repository, ViewHelper helper) {
        mContext = context;
        mHelper = helper;
        mRepository = repository;
        mUploader = new OssUploader();
        EventBusUtil.register(this);
    }

    void submitPreview() {
        List<IResource> resources = mRepository.getUploadMetas();
        // Fewer than three entries in getData() is rejected before anything is uploaded. Entry 0
        // is then cast to DisplayCoverItem, so it must always be the cover.
        if (mRepository.getData().size() < 3) {
            ToastEx.show("请先添加至少一个项目!");
            return;
        }
        DisplayCoverItem cover = (DisplayCoverItem) mRepository.getModel(0);
        if (!TextUtils.isEmpty(cover.getDesc())) {
            // A cover path containing "article_cover.png" counts as an unchanged cover and blocks
            // publishing.
            if (!cover.getFilePath().contains("article_cover.png")) {
                boolean allValid = true;
                // Every resource path is checked before the upload starts; the first invalid one
                // stops the loop and shows the missing-image dialog, so nothing is uploaded.
                for (IResource resource : resources) {
                    if (!Util.isFileValid(resource.getResourcePath())) {
                        allValid = false;
                        break;
                    }
                }
                if (allValid) {
                    mUploader.upload(resources, new OssUploader.OssUploadCallBack() {
                        @Override
                        public void onStart() {
                            // The progress dialog is created here, and changeDialogType and the
                            // reply handler later work on this same field.
                            mUploaderDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE)
                                    .setTitleText("正在云端同步,请稍后...");
                            mUploaderDialog.setCancelable(true);
                            mUploaderDialog.show();
                        }

                        @Override
                        public void onComplete() {
                            // The article request is sent only after all resources finished
                            // uploading; keeping the Call lets the subscribers filter replies.
                            mCall = Requestor.Article.upload(mRepository.serialize());
                        }

                        @Override
                        public void onError() {
                            changeDialogType("同步失败,请重试!", 1);
                        }
                    });
                } else {
                    new SweetAlertDialog(mContext, 1)
                        .setTitleText("图片文件丢失")
                        .setContentText("有本地图片缺失(灰色的部分),请重新选择图片!")
                        .setConfirmText("知道了!")
                        .setConfirmClickListener(Dialog::dismiss)
                        .show();
                }
            } else {
                ToastEx.show("请更换封面!");
            }
        } else {
            ToastEx.show("请先添加标题!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Article.Upload msg) {
        // Messages for which needHandle(mCall) is false are ignored. Clearing mCall means the same
        // request is not handled twice.
        if (!msg.needHandle(mCall)) return;
        mCall = null;
        int special_id = msg.special_id();
        // The returned id is stored together with the bonus type derived from the items, and then
        // used for the preview URL.
        mRepository.setSettingParams(special_id, bonusType());
        mRepository.updateSpecialId(special_id);
        mUploaderDialog.dismiss();
        preView(special_id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error msg) {
        if (msg.needHandle(mCall)) {
            changeDialogType("同步失败,请重试", 1);
            mCall = null;
        }
    }

    /**
     * A choice item anywhere wins at once; a vote item only counts if no choice item exists. For
     * example, [cover, vote, choice] gives the answer type, [cover, vote] gives the vote type, and
     * a list with neither gives the read type.
     */
    private int bonusType() {
        // 0: 无, 1: 投票, 2: 选择题
        List<BaseDisplayItem> list = mRepository.getData();
        int type = UgcSettingModel.BONUS_TYPE_READ;
        for (BaseDisplayItem model : list) {
            if (model instanceof DisplayChoiceItem) return UgcSettingModel.BONUS_TYPE_ANSWER;
            if (model instanceof DisplayVoteItem) type = UgcSettingModel.BONUS_TYPE_VOTE;
        }
        return type;
    }

    /**
     * Turns the running progress dialog into an alert of the given type. Its confirm button
     * dismisses the dialog and nulls the field, so the next upload builds a fresh one. Nothing
     * happens when no dialog exists.
     */
    private void changeDialogType(String tips, int type) {
        if (null != mUploaderDialog) {
            mUploaderDialog.setTitleText(tips)
                .setConfirmText("知道了")
                .setConfirmClickListener(sweetAlertDialog -> {
                    if (null != mUploaderDialog) {
                        mUploaderDialog.dismiss();
                        mUploaderDialog = null;
                    }
                })
                .changeAlertType(type);
        }
    }

    private void preView(int special_id) {
        // Debug builds show the special id in the preview title.
        String title = Macro.DEBUG ? "预览专题号:" + special_id : "文章预览";
        // mContext must be an ArticlePostActivity, or this cast fails.
        UgcPreViewActivity.Open((ArticlePostActivity) mContext, title, Macro.URL_SPECIAL(special_id), mRepository.getSettingModel());
    }

    public interface OnImageAddListener {void onImageAdded(String path);}

    /**
     * Copies each photo to a new random cache path on the worker thread and hands the new paths to
     * the callback on the UI thread, in the original order, after all copies end. A failed copy
     * shows a toast and still advances the counter, so progress reaches the total, but its path is
     * left out of the result.
     */
    void saveToCachePathAndCompressPhoto(final List<String> photos, final OnImageAddListener callback) {
        startAddProgress();
        // A local copy of the helper is used so the worker and UI posts still run after onDestroy
        // nulls mHelper.
        final ViewHelper helper = mHelper;
        helper.work(() -> {
            final List<String> result = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                String originPath = photos.get(i);
                String targetPath = FilePathUtil.createRandomPath();
                try {
                    if (originPath.endsWith(".gif")) {
                        // GIFs keep their format by replacing ".jpg" in the generated path with
                        // ".gif" before copying.
                        targetPath = targetPath.replace(".jpg", ".gif");
                        IOUtil.copyFile(originPath, targetPath);
                        result.add(targetPath);
                    } else {
                        IOUtil.copyFile(originPath, targetPath);
                        result.add(targetPath);
                    }
                    // refresh progress tips
                    final int progress = i;
                    // The index is copied into a final local for the lambda. With 3 photos, the
                    // title reads "正在压缩 1/3" after the first copy.
                    helper.ui(() -> refreshAddProgress(photos.size(), progress + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    final int progress = i;
                    helper.ui(() -> {
                        ToastEx.show("图片添加失败!");
                        refreshAddProgress(photos.size(), progress + 1);
                    });
                }
            }
            helper.ui(() -> {
                // The screen closed while copying: nothing to add to, and its dialog is gone.
                if (mRepository == null) return;
                for (String compressedPath : result) {
                    if (null != callback) callback.onImageAdded(compressedPath);
                }
                mRepository.checkEditHint();
                endAddProgress();
            });
        });
    }

    /**
     * The dialog is built once and reused across calls. It cannot be cancelled, so it stays up
     * until endAddProgress.
     */
    private void startAddProgress() {
        if (null == mAddImgDialog) {
            mAddImgDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("添加图片中...");
            mAddImgDialog.setCancelable(false);
        }
        if (!mAddImgDialog.isShowing()) mAddImgDialog.show();
    }

    private void refreshAddProgress(int total, int progress) {
        if (null != mAddImgDialog) {
            mAddImgDialog.setTitleText("正在压缩 " + progress + "/" + total);
        }
    }

    /**
     * Relies on startAddProgress having created the dialog; it is only reached from the copy job
     * that startAddProgress opened.
     */
    private void endAddProgress() {
        if (mAddImgDialog.isShowing()) {
            mAddImgDialog.setTitleText("请稍等...");
            mAddImgDialog.dismiss();
        }
    }

    /**
     * Confirming saves the draft and closes the screen, and declining clears the local cache and
     * also closes it. Tapping outside or pressing back only closes the dialog and keeps the editor
     * open.
     */
    void saveToCache() {
        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setTitleText("保存草稿")
            .setContentText("保存到草稿箱，下次继续编辑？")
            .setConfirmText("保存")
            .setConfirmClickListener(sweetAlertDialog -> {
                mRepository.saveToLocal();
                sweetAlertDialog.dismiss();
                finish();
            })
            .setCancelText("不保存")
            .setCancelClickListener(sweetAlertDialog -> {
                ArticleUploadRepository.clearLocalCache();
                finish();
            })
            .show();
    }

    private void finish() {
        ((ArticlePostActivity) mContext).finish();
    }

    /**
     * Nulling mRepository is what the pending photo callback checks before touching the
     * repository.
     */
    public void onDestroy() {
        mContext = null;
        mHelper = null;
        mRepository = null;
        EventBusUtil.unregister(this);
    }
}
