/*
 * Hosts an article editor whose content is a draggable list of typed modules (text, image, video,
 * cover, goods, vote, choice), held by ArticleUploadRepository and shown through
 * ArticlePostAdapter. A module click records the module's position and an add-or-edit mode, then
 * launches a picker or editor screen. onActivityResult reads those two fields to insert a new
 * module at that position or update the existing one. Camera-gated actions go through
 * PermissionManagerActivity and come back as an EventBus PermissionModel tagged with an action
 * number. On start the editor either restores a locally cached draft or opens the image picker,
 * and a back press with unsaved changes saves the draft instead of leaving.
 */
package com.bratatia.car.page.article.upload.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.alert.SweetAlertDialog;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.FilePathUtil;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.page.article.preview.UgcPreViewActivity;
import com.bratatia.car.page.article.preview.UgcSettingModel;
import com.bratatia.car.page.article.upload.Util;
import com.bratatia.car.page.article.upload.meta.ArticleTypesCenter;
import com.bratatia.car.page.article.upload.meta.ArticleUploadRepository;
import com.bratatia.car.page.article.upload.meta.BaseDisplayItem;
import com.bratatia.car.page.article.upload.meta.DisplayChoiceItem;
import com.bratatia.car.page.article.upload.meta.DisplayCoverItem;
import com.bratatia.car.page.article.upload.meta.DisplayGoodsItem;
import com.bratatia.car.page.article.upload.meta.DisplayImageItem;
import com.bratatia.car.page.article.upload.meta.DisplayTextItem;
import com.bratatia.car.page.article.upload.meta.DisplayVideoItem;
import com.bratatia.car.page.article.upload.meta.DisplayVoteItem;
import com.bratatia.car.page.article.upload.meta.MetaDiffCallBack;
import com.bratatia.car.page.article.upload.other.AddAlert;
import com.bratatia.car.page.article.upload.other.SimpleItemTouchHelperCallback;
import com.bratatia.car.page.article.upload.other.WrapContentLinearLayoutManager;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2;
import com.bratatia.car.page.util.ImagePickerUtil;
import com.bratatia.car.page.widget.ToolBarEx;
import com.prilevel.digger.page.VideoSelectActivity;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des: 上传文章主界面
 */
@Route(path = "/article/add", extras = 10000)
public class ArticlePostActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to route results from the text editor, which serves
     * text modules and the captions of image, video and goods modules.
     */
    public static final int REQUEST_CODE_EDIT_TEXT = 1;
    private static final String ACTION_ADD = "content_add";
    private static final String ACTION_EDIT = "content_edit";
    /**
     * Holds ACTION_ADD or ACTION_EDIT; it is set before each picker or editor launch and read when
     * the result arrives to choose insert versus update. photoPicked switches on it, so it must be
     * set before any image result is handled.
     */
    private String mActionMode;
    /**
     * mLocalPath, mRemoteUrl and mIs16_9 hold the image chosen for editing across the permission
     * round trip, because editImage runs later from the EventBus callback and takes no arguments.
     */
    private String mLocalPath;
    private String mRemoteUrl;
    /**
     * Repository position of the module being edited, or the insert position for new modules. It
     * is looked up from the item id on each click, so it stays correct after drag reordering.
     */
    private int mCurrentEditPos;
    private boolean mIs16_9;
    private ArticleUploadRepository mRepository;
    private ImagePickerUtil mPickUtil;
    private ArticlePostManager mManager;
    /**
     * True once the editor has content, either a restored draft or a successful image pick; while
     * false, cancelling the image picker closes the activity.
     */
    private boolean mEntered;
    /**
     * Injected by ARouter from the "cachedData" extra; when false, any cached draft is ignored and
     * the image picker opens instead.
     */
    @Autowired
    public boolean cachedData;

    /**
     * Opens the editor and allows a cached draft to be restored.
     */
    public static void Open() {
        Open(true);
    }

    public static void Open(boolean cachedData) {
        ARouter.getInstance()
                .build("/article/add")
                .withBoolean("cachedData", cachedData)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_post;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Injection must run before cachedData is read further down in this method.
        ARouter.getInstance().inject(this);
        // Registers this activity so that handle_permission receives PermissionModel events.
        register_bus();
        //列表分割线、拖动排序
        RecyclerView contentContainer = mHelper.getView(R.id.recyclerView);
        contentContainer.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contentContainer.addItemDecoration(new DynamicItemDecoration2(this));

        ArticlePostAdapter adapter = new ArticlePostAdapter();
        adapter.setDiffCallBack(new MetaDiffCallBack());
        setClick(adapter);
        contentContainer.setAdapter(adapter);
        // The callback is built around the same adapter, so drag gestures act on the adapter's
        // items.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(contentContainer);

        // The repository is handed the adapter, and from here on every insert, update and remove
        // in this activity goes through the repository.
        mRepository = new ArticleUploadRepository(adapter);
        mRepository.init();
        mPickUtil = new ImagePickerUtil(this);
        // The manager shares the repository and view helper and handles preview submission, photo
        // compression and draft caching.
        mManager = new ArticlePostManager(this, mRepository, mHelper);
        ToolBarEx toolBar = mHelper.getView(R.id.toolBar);
        toolBar.setMenuClickListener((v) -> mManager.submitPreview());
        String serializedJson = mRepository.getCachedData();
        // Restore only if the caller allowed it and a non-empty draft exists; for example,
        // Open(false) with a draft present still starts fresh with the picker.
        mEntered = cachedData && !TextUtils.isEmpty(serializedJson);
        if (mEntered) {
            mRepository.unSerializeFromLocal();
        } else {
            pickImages();
        }
    }

    private void pickImages() {
        // First launch inserts at position 1 in add mode, with up to 9 images selectable.
        mCurrentEditPos = 1;
        mActionMode = ACTION_ADD;
        openPickImage(9);
    }

    /**
     * 设置列表模块的点击监听,按模块类型分发动作
     */
    private void setClick(ArticlePostAdapter adapter) {
        adapter.setOnClickListener(new MultiStyleHolder.OnActionListener<BaseDisplayItem>() {
            @Override
            public void onLongClick(View view, BaseDisplayItem item, MultiStyleAdapter adapter, Object... params) {
            }

            @Override
            public void onClick(View view, BaseDisplayItem item, MultiStyleAdapter adapter, Object... params) {
                // params[0] carries the clicked item's id, cast to int, and the position is
                // resolved through the repository. params[1], when present, names the sub-action;
                // otherwise action stays empty and no handler case matches, except ADD, which
                // ignores it.
                int targetId = (int) params[0];
                mCurrentEditPos = mRepository.getModelPosByID(targetId);
                mActionMode = ACTION_EDIT;
                BaseDisplayItem model = mRepository.getModel(mCurrentEditPos);
                // An id with no matching model stops here, before any handler reads the model.
                if (model == null) return;
                String action = "";
                if (params.length >= 2) {
                    action = (String) params[1];
                }
                switch (model.getViewTypeId()) {
                    case ArticleTypesCenter.ShowType.TEXT://文本
                        handlerTextAction(action);
                        break;
                    case ArticleTypesCenter.ShowType.IMAGE://图片
                        handlerImageAction(action);
                        break;
                    case ArticleTypesCenter.ShowType.VIDEO://视频
                        handlerVideoAction(action);
                        break;
                    case ArticleTypesCenter.ShowType.COVER://封面模块
                        handlerCoverAction(action);
                        break;
                    case ArticleTypesCenter.ShowType.GOODS://商品模块
                        handlerGoodsAction(action);
                        break;
                    case ArticleTypesCenter.ShowType.ADD://添加模块
                        // Clicking the add module switches back to add mode, so the result is
                        // inserted at the add module's position.
                        mActionMode = ACTION_ADD;
                        handleAddAction();
                        break;
                    case ArticleTypesCenter.ShowType.VOTE:
                        handlerVoteAction(action);
                        break;
                    case ArticleTypesCenter.ShowType.CHOICE:
                        handlerChoiceAction(action);
                        break;
                }
            }

        });
    }


    private void handleAddAction() {
        // Each type chosen in AddAlert launches the matching screen while mActionMode stays
        // ACTION_ADD and mCurrentEditPos points at the add module.
        new AddAlert().setClickListener(itemType -> {
            switch (itemType) {
                case ArticleTypesCenter.ShowType.TEXT:
                    openText("");
                    break;
                case ArticleTypesCenter.ShowType.IMAGE:
                    openPickImage(9);
                    break;
                case ArticleTypesCenter.ShowType.VIDEO:
                    openVideo();
                    break;
                case ArticleTypesCenter.ShowType.GOODS:
                    openSearchGoods(true);
                    break;
                case ArticleTypesCenter.ShowType.VOTE:
                    // A fresh empty vote is passed in; the vote result branch drops any result
                    // that has no title.
                    openEditVote(new DisplayVoteItem());
                    break;
                case ArticleTypesCenter.ShowType.CHOICE:
                    openAddChoice();
                    break;
                default:
                    break;
            }
        })
                .show(this);
    }


    interface OnClickListener {
        void onClick();
    }

    private void handlerTextAction(String action) {
        DisplayTextItem model = mRepository.getModel(mCurrentEditPos);
        // Delete removes the module at mCurrentEditPos at once; edit opens the text editor
        // prefilled, and its result updates the same position because mActionMode is ACTION_EDIT.
        switch (action) {
            case ArticleTypesCenter.ActionType.TEXT_DELETE:
                mRepository.removeModel(mCurrentEditPos);
                break;
            case ArticleTypesCenter.ActionType.TEXT_EDIT:
                openText(model.getText());
                break;
        }
    }

    private void handlerImageAction(String action) {
        DisplayImageItem model = mRepository.getModel(mCurrentEditPos);
        switch (action) {
            case ArticleTypesCenter.ActionType.IMAGE_DELETE://删除
                mRepository.removeModel(mCurrentEditPos);
                break;
            case ArticleTypesCenter.ActionType.IMAGE_EDIT://编辑
                // false selects the free crop for image modules, while the cover path passes true
                // for a 16:9 crop.
                actionEditImage(model.getFilePath(), model.getRemotePath(), false);
                break;
            case ArticleTypesCenter.ActionType.IMAGE_TEXT://修改文本
                // Caption edits return as a text result and are applied through updateText at this
                // position.
                openText(model.getDesc());
                break;
        }
    }

    private void handlerVoteAction(String action) {
        DisplayVoteItem model = mRepository.getModel(mCurrentEditPos);
        switch (action) {
            case ArticleTypesCenter.ActionType.VOTE_DELETE:
                mRepository.removeModel(mCurrentEditPos);
                break;
            case ArticleTypesCenter.ActionType.VOTE_EDIT:
                openEditVote(model);
                break;
        }
    }

    private void handlerGoodsAction(String action) {
        DisplayGoodsItem model = mRepository.getModel(mCurrentEditPos);
        switch (action) {
            case ArticleTypesCenter.ActionType.GOODS_DELETE:
                mRepository.removeModel(mCurrentEditPos);
                break;
            case ArticleTypesCenter.ActionType.GOODS_EDIT:
                // Goods edit reopens the search with false, and in edit mode the result replaces
                // the goods list at this position through updateGoodsModel.
                openSearchGoods(false);
                break;
            case ArticleTypesCenter.ActionType.GOODS_TEXT:
                openText(model.getDesc());
                break;
        }
    }

    private void handlerChoiceAction(String action) {
        DisplayChoiceItem model = mRepository.getModel(mCurrentEditPos);
        switch (action) {
            case ArticleTypesCenter.ActionType.CHOICE_DELETE:
                mRepository.removeModel(mCurrentEditPos);
                break;
            case ArticleTypesCenter.ActionType.CHOICE_EDIT:
                openEditChoice(model);
                break;
        }
    }


    /**
     * 处理封面模块点击事件 1)编辑图片:如果是默认封面,则选择图片,否则交由编辑图片模块 2)编辑文本:交由编辑标题
     */
    private void handlerCoverAction(String action) {
        DisplayCoverItem model = mRepository.getModel(mCurrentEditPos);
        switch (action) {
            case ArticleTypesCenter.ActionType.IMAGE_EDIT:
                String localPath = model.getFilePath();
                String remoteUrl = model.getRemotePath();
                // A default cover has no real image to crop, so a single image is picked instead;
                // in edit mode the pick result sees a DisplayCoverItem here and crops at 16:9.
                if (theDefaultCoverPath(localPath)) {
                    openPickImage(1);
                } else {
                    actionEditImage(localPath, remoteUrl, true);
                }
                break;
            case ArticleTypesCenter.ActionType.IMAGE_TEXT:
                EditArticleTextActivity.OpenForTitle(this, model.getDesc());
                break;
        }
    }

    private boolean theDefaultCoverPath(String coverPath) {
        // TextUtils.equals also returns true when both paths are null.
        return TextUtils.equals(coverPath, FilePathUtil.defaultUgcCoverPath());
    }


    /**
     * 记录待编辑的图片信息,并申请权限,授权后再编辑
     */
    private void actionEditImage(String local, String url, boolean is16_9) {
        mLocalPath = local;
        mRemoteUrl = url;
        mIs16_9 = is16_9;
        // Editing requires camera permission; action 2 tags the request so handle_permission calls
        // editImage once granted.
        checkPermission(2);
    }

    private void editImage() {
        if (Util.isFileValid(mLocalPath)) {//1)如果本地文件有效,直接编辑
            openEditImg(mLocalPath, mIs16_9);
        } else if (Util.isUrlValid(mRemoteUrl)) {//2)如果本地文件无效,且远程地址合法,则弹出dialog告知下载
            SweetAlertDialog downloadAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("正在下载图片,请稍后...");
            // The progress dialog shows from onStart; failure turns it into a message with a
            // dismiss button; success dismisses it and reopens the crop with mLocalPath, which
            // openEditImg skips if that path is empty.
            Util.downloadImage(mRemoteUrl, new Util.CallBack() {
                @Override
                public void onStart() {
                    downloadAlert.show();
                }

                @Override
                public void onError() {
                    downloadAlert.changeAlertType(1);
                    downloadAlert.setTitleText("下载失败,请重试!");
                    downloadAlert.setConfirmText("知道了");
                    downloadAlert.setConfirmClickListener(Dialog::dismiss);
                }

                @Override
                public void onSuccess() {
                    downloadAlert.dismiss();
                    openEditImg(mLocalPath, mIs16_9);
                }
            });
        } else {//3)如果远程地址不合法,使用本地文件选择
            // Falls back to picking a single image when neither the local file nor the remote URL
            // is usable.
            openPickImage(1);
        }
    }

    private void handlerVideoAction(String action) {
        DisplayVideoItem model = mRepository.getModel(mCurrentEditPos);
        switch (action) {
            case ArticleTypesCenter.ActionType.VIDEO_DELETE:
                mRepository.removeModel(mCurrentEditPos);
                break;
            case ArticleTypesCenter.ActionType.VIDEO_EDIT:
                openEditVideo();
                break;
            case ArticleTypesCenter.ActionType.VIDEO_TEXT:
                openText(model.getDesc());
                break;
        }
    }

    private void openPickImage(int maxSize) {
        // Multi-select is enabled only when more than one image is allowed; for example, 9 opens a
        // multi picker and 1 a single picker.
        mPickUtil.pickPhoto(maxSize, maxSize > 1);
    }

    private void openSearchGoods(boolean goodsFlag) {
        SearchGoodsListActivity.open(this, goodsFlag);
    }

    private void openEditImg(String filePath, boolean is16_9) {
        // Empty paths are ignored silently and GIFs are refused with a toast; otherwise the crop
        // aspect follows is16_9.
        if (TextUtils.isEmpty(filePath)) {
            /*
             * do nothing
             */
        } else if (filePath.endsWith(".gif")) {
            ToastEx.show("gif图片不支持编辑功能!");
        } else {
            if (is16_9) {
                mPickUtil.cropImage16_9(Uri.fromFile(new File(filePath)));
            } else {
                mPickUtil.cropImage(Uri.fromFile(new File(filePath)));
            }
        }
    }

    private void openText(String text) {
        EditArticleTextActivity.Open(this, text);
    }

    private void openVideo() {
        // Video selection is also camera-gated, tagged with action 1.
        checkPermission(1);
    }

    private void checkPermission(int action) {
        // The permission result is not returned here; it arrives later as a PermissionModel event
        // on the main thread.
        PermissionManagerActivity.Open(Manifest.permission.CAMERA, action);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_permission(PermissionModel permission) {
        // needHandle matches both the action tag and the permission, so the video flow (1) and the
        // image-edit flow (2) stay apart; a denial shows the same toast in both.
        if (permission.needHandle(1, Manifest.permission.CAMERA)) {
            if (permission.granted()) {
                VideoSelectActivity.Open(this);
            } else {
                ToastEx.show("请授予相机权限!");
            }
        } else if (permission.needHandle(2, Manifest.permission.CAMERA)) {
            if (permission.granted()) {
                editImage();
            } else {
                ToastEx.show("请授予相机权限!");
            }
        }
    }


    /**
     * 视频暂不支持再次编辑,只提示
     */
    private void openEditVideo() {
        ToastEx.show("视频再次编辑处理! 暂且不做处理,按照重新选择视频~~~");
    }

    private void openEditVote(DisplayVoteItem model) {
        EditArticleVoteActivity.Open(this, model);
    }

    private void openAddChoice() {
        EditArticleChoiceActivity.OpenEdit(this, null);
    }


    private void openEditChoice(DisplayChoiceItem model) {
        EditArticleChoiceActivity.OpenEdit(this, model);
    }


    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 96 is checked before RESULT_OK and for any request code: its single path and
        // aspect flag go straight to photoPicked, which crops it in edit mode (16:9 when aspect is
        // true) and compresses it in add mode.
        if (resultCode == 96) {
            String filePath = data.getStringExtra("EXTRA_PATH");
            if (TextUtils.isEmpty(filePath)) {
                Macro.debugMode(() -> ToastEx.show("path为空!"));
                return;
            }
            boolean aspect = data.getBooleanExtra("EXTRA_ASPECT", false);
            List<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);
            photoPicked(filePaths, aspect);
            return;
        }

        // For example, cancelling the first picker opened by init leaves mEntered false, so the
        // activity finishes; cancelling a later pick only returns.
        if (resultCode != RESULT_OK) {//如果返回非成功码,且是选择图片界面返回,并且未进入编辑状态,则关闭activity
            if (requestCode == 11 && !mEntered) {
                this.finish();
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_EDIT_TEXT://编辑文字
                String desc = data.getStringExtra(EditArticleTextActivity.RESULT_CONTENT);
                // In edit mode updateText targets whichever module sits at mCurrentEditPos,
                // whether text, image, video or goods.
                if (ACTION_ADD.equals(mActionMode)) {
                    addTextModel(desc);
                } else {
                    updateText(desc);
                }
                break;
            case 11://选择图片
                // The picker returns its selection as the "selected_photos" string list; a null or
                // empty list changes nothing.
                List<String> photos = data != null ? (List<String>) data.getStringArrayListExtra("selected_photos") : null;
                if (photos == null || photos.isEmpty()) {
                    /*
                     * ignore
                     */
                } else {
                    BaseDisplayItem editModel = mRepository.getModel(mCurrentEditPos);
                    if (editModel == null) return;
                    // Marking the editor as entered here means a later cancelled pick no longer
                    // closes it.
                    mEntered = true;
                    // Whether this is a cover is decided by the module at the stored position; in
                    // add mode photoPicked ignores the flag.
                    boolean isCover = editModel instanceof DisplayCoverItem;
                    photoPicked(photos, isCover);
                }
                break;
            case 12://裁剪图片
                // UCrop gives the cropped file's Uri; add mode inserts it as a new image module,
                // and edit mode replaces the image path at mCurrentEditPos.
                Uri output = UCrop.getOutput(data);
                if (output != null) {
                    if (ACTION_ADD.equals(mActionMode)) {
                        addImageModel(output.getPath());
                    } else {
                        updateImage(output.getPath());
                    }
                }
                break;
            case SearchGoodsListActivity.REQUEST_CODE://搜索带货
                List<String> goodsIds = data.getStringArrayListExtra(SearchGoodsListActivity.SEARCH_TAG);
                if (ACTION_ADD.equals(mActionMode)) {
                    addGoodsModel(goodsIds);
                } else {
                    updateGoodsModel(goodsIds);
                }
                break;
            case VideoSelectActivity.REQUEST_CODE://选择视频,路径格式为 视频路径##封面路径
                String path = data.getStringExtra("VIDEO_PATH");
                // For example, "a.mp4##b.jpg" yields video a.mp4 and cover b.jpg; only add mode is
                // handled, matching openEditVideo, which offers no re-edit.
                String[] subStr = path.split("##");
                if (ACTION_ADD.equals(mActionMode)) {
                    addVideoModel(subStr[0], subStr[1]);
                }
                break;
            case EditArticleVoteActivity.REQUEST_CODE_VOTE:
                DisplayVoteItem vote = data.getParcelableExtra(EditArticleVoteActivity.TAG_PARCEL_VOTE);
                // A vote without a title is dropped, which includes the empty vote created from
                // the add dialog.
                if (vote == null || TextUtils.isEmpty(vote.getTitle())) return;
                if (ACTION_ADD.equals(mActionMode)) {
                    addVoteModel(vote);
                } else {
                    updateVoteModel(vote);
                }
                break;
            case EditArticleChoiceActivity.REQUEST_CODE_CHOICE:
                DisplayChoiceItem choiceItem = data.getParcelableExtra(EditArticleChoiceActivity.TAG_PARCEL_CHOICE);
                if (ACTION_ADD.equals(mActionMode)) {
                    addChoiceModel(choiceItem);
                } else {
                    updateChoiceModel(choiceItem);
                }
                break;
            case UgcPreViewActivity.REQUEST_CODE_PREVIEW://预览设置传递过来的bean
                UgcSettingModel setting = data.getParcelableExtra(UgcPreViewActivity.TAG_PREVIEW_SETTING);
                // Preview settings are stored on the repository whatever mActionMode holds.
                mRepository.setSettingModel(setting);
                break;
        }
    }

    private void addChoiceModel(DisplayChoiceItem choiceItem) {
        mRepository.insertChoiceModel(mCurrentEditPos, choiceItem);
    }

    private void updateChoiceModel(DisplayChoiceItem choiceItem) {
        mRepository.updateChoiceModel(mCurrentEditPos, choiceItem);
    }

    private void addVoteModel(DisplayVoteItem vote) {
        mRepository.insertVoteModel(mCurrentEditPos, vote);
    }

    private void updateVoteModel(DisplayVoteItem vote) {
        mRepository.updateVoteModel(mCurrentEditPos, vote);
    }

    private void addImageModel(String path) {
        mRepository.insertImageModel(mCurrentEditPos, path);
    }

    private void addTextModel(String text) {
        // Text that fails FunctorHelper.isValidText is not inserted, whereas updateText passes any
        // text on.
        if (FunctorHelper.isValidText(text)) {
            mRepository.insertTextModel(mCurrentEditPos, text);
        }
    }

    private void addVideoModel(String videoPath, String coverPath) {
        mRepository.insertVideoModel(mCurrentEditPos, videoPath, coverPath);
    }

    private void addGoodsModel(List<String> goodsIds) {
        mRepository.insertGoodsModel(mCurrentEditPos, goodsIds);
    }

    private void updateImage(String path) {
        mRepository.updateImagePath(mCurrentEditPos, path);
    }

    private void updateText(String text) {
        mRepository.updateText(mCurrentEditPos, text);
    }


    private void updateGoodsModel(List<String> goodsIds) {
        mRepository.updateGoodsModel(mCurrentEditPos, goodsIds);
    }

    private void photoPicked(List<String> filePaths, boolean isCover) {
        // Nothing happens for a null or empty selection, whichever mode is set.
        if (filePaths == null || filePaths.isEmpty()) return;
        switch (mActionMode) {
            case ACTION_ADD://如果是添加新模块
                // The manager compresses new picks into the cache and is given addImageModel as
                // the callback that receives the resulting paths for insertion at mCurrentEditPos.
                saveToCachePathAndCompressPhoto(filePaths);
                break;
            case ACTION_EDIT://如果是编辑模块
                if (isCover) {//如果是封面模块,因为这里是只有一张图片,所以取第一张
                    mPickUtil.cropImage16_9(Uri.fromFile(new File(filePaths.get(0))));
                } else {
                    mPickUtil.cropImage(Uri.fromFile(new File(filePaths.get(0))));
                }
                break;
        }
    }

    private void saveToCachePathAndCompressPhoto(List<String> filePaths) {
        mManager.saveToCachePathAndCompressPhoto(filePaths, this::addImageModel);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the back press is not passed on; the manager's saveToCache handles
        // it. Only a clean repository takes the normal back path.
        if (mRepository.isDirty()) {
            mManager.saveToCache();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null checks keep teardown from failing if init did not get far enough to create these
        // objects.
        if (mManager != null) {
            mManager.onDestroy();
        }
        if (mPickUtil != null) {
            mPickUtil.onDestroy();
        }
        if (mRepository != null) {
            mRepository.onDestroy();
        }
        super.onDestroy();
    }
}
