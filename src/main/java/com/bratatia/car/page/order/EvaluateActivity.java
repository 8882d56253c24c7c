/*
 * Lets the user rate and review each item of an order and attach photos per item. init loads the
 * items with evaluate_info, and the EvaluateInfos event fills EvaluateProxy, which feeds the
 * RecyclerView rows built by EvaluateHolder. Row clicks open the photo picker or preview, and
 * their results go back to the row whose goods id was recorded in mGoodsId. ImageUploader reports
 * upload progress through updateState to both the visible row and the proxy. On confirm,
 * uploadDatas checks every item, encodes them all as Base64 JSON and sends one evaluate request;
 * its ChangeState event closes the page.
 */
package com.bratatia.car.page.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.Base64Utils;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.Evaluate;
import com.bratatia.car.page.refs.proxy.EvaluateProxy;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.upload.ImageUploader;
import com.bratatia.car.upload.UploadTask;
import com.bratatia.car.upload.widget.ImageUploadView;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;
import com.yalantis.ucrop.UCropCenterUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(path = "/evaluation/evaluate")
public class EvaluateActivity extends BaseActivity {
    /**
     * The "order_id" extra is read back into mOrderId by the ARouter injection in init.
     */
    public static void Open(int orderId ) {
        ARouter.getInstance().build("/evaluation/evaluate").withInt("order_id",orderId).navigation();
    }
    /**
     * Action codes compared against extras[0] in the click listener below.
     */
    public static final int PHOTO_ADD = 1;
    public static final int PHOTO_PREVIEW = 2;
    public static final int RATING_BAR = 3;

    @Autowired(name = "order_id")
    public int mOrderId;


    /**
     * Set by photo clicks and read when onActivityResult delivers the picked or previewed photos.
     */
    private int mGoodsId;//便于回调的时候,找到处理的View

    private RecyclerView mRecycleView;
    /**
     * Non-null while the evaluate submission is pending; the success and error handlers clear it.
     */
    private Call mCallEvaluates;

    /**
     * Shared with the adapter and holders; it holds the Evaluate models that uploadDatas submits.
     */
    EvaluateProxy mProxy = new EvaluateProxy();
    private ImageUploader mUploader;

    public static class Adapter extends MultiStyleAdapter<Evaluate> {

        private EvaluateProxy proxy;

        public Adapter(@NonNull Activity context, EvaluateProxy proxy) {
            super(context);
            this.proxy = proxy;
            this.proxy.init(this);
        }

        public EvaluateProxy getProxy() {
            return proxy;
        }

    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Injection runs first so mOrderId holds the extra before the evaluate_info request below
        // uses it.
        ARouter.getInstance().inject(this);
        mHelper.setClick(R.id.btn_confirm, v -> uploadDatas());

        Adapter adapter = new Adapter(this, mProxy);

        mUploader = new ImageUploader();
        // Upload state changes are routed to updateState, which updates both the rows and the
        // proxy.
        mUploader.setOnStateUpdateListener((key, state, url) -> updateState(key, state, url));
        mProxy.setImageUploader(mUploader);

        mRecycleView = mHelper.getView(R.id.evaluate_recyclerview);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setDefaultHolderId(10000);
        adapter.setOnClickListener(new MultiStyleHolder.OnActionListener<Evaluate>() {
            @Override
            public void onClick(View itemView, Evaluate data, MultiStyleAdapter adapter, Object... extras) {
                // extras[0] picks the action. For the photo actions, extras[1] is the row's goods
                // id, stored so the activity result can find that row again. For PHOTO_ADD,
                // extras[2] is the most photos to pick; for PHOTO_PREVIEW, extras[2] is the image
                // list and extras[3] the position to open.
                switch ((int) extras[0]) {
                    case PHOTO_ADD:
                        mGoodsId = (Integer) extras[1];
                        int maxNum = (Integer) extras[2];
                        UCropCenterUtil.photoPicker(EvaluateActivity.this, maxNum);
                        break;
                    case PHOTO_PREVIEW:
                        mGoodsId = (Integer) extras[1];
                        ArrayList<String> images = (ArrayList<String>) extras[2];
                        int pos = (Integer) extras[3];
                        UCropCenterUtil.photoPreView(EvaluateActivity.this, images, true, pos);
                        break;
                    case RATING_BAR:
                        int rate = (Integer) extras[1];
                        int positon = (Integer) extras[2];
                        mProxy.setRate(rate, positon);
                        break;
                }
            }

            @Override
            public void onLongClick(View itemView, Evaluate data, MultiStyleAdapter adapter, Object... extras) {

            }
        });

        mRecycleView.setAdapter(adapter);
        register_bus();
        // Skips the load if a request is already pending.
        if (call != null) return;
        call = Requestor.QOrder.evaluate_info(mOrderId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.EvaluateInfos data){
        // needHandle ties the response to this page's request, so events for other calls are
        // ignored.
        if (!data.needHandle(call))
            return;
        mProxy.setData(data.evaluates());
        call = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ChangeState data) {
        if (data.needHandle(mCallEvaluates)) {
            ToastEx.show("评论成功!");
            mCallEvaluates = null;
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error) {
        // A failed load only shows the message; a failed submission shows it and keeps the page
        // open so the user can try again.
        if (error.needHandle(call)) {
            ToastEx.show(error.getErrorMsg());
            call = null;
        }
        else if (error.needHandle(mCallEvaluates)){
            ToastEx.show(error.getErrorMsg());
            mCallEvaluates = null;
        }
    }

    /**
     * Checks run in order: images still uploading, failed images, then empty comments. The first
     * failing check shows its toast and stops.
     */
    private void uploadDatas() {
        List<Evaluate> data = mProxy.getEvaluates();
        // Nothing is sent when no items have loaded.
        if (data == null || data.isEmpty())
            return;

        long uploadingCount = Stream.of(data)
                .flatMap(evaluate -> Stream.of(evaluate.getDisplayImages()))
                .filter(model -> model.getImageState() == UploadTask.STATE_UPLOADING)
                .count();
        if (uploadingCount > 0){
            ToastEx.show("照片未上传完毕,请稍候操作！");
            return;
        }

        long failedCount = Stream.of(data)
                .flatMap(evaluate -> Stream.of(evaluate.getDisplayImages()))
                .filter(model -> model.getImageState() == UploadTask.STATE_ERROR)
                .count();
        if (failedCount > 0) {
            ToastEx.show("存在上传错误的图片,请点击上传失败的图片重试!");
            return;
        }

        // A single item with an empty comment blocks the whole submission.
        long comtentCount = Stream.of(data)
                .filter(evaluate -> TextUtils.isEmpty(evaluate.comment()))
                .count();
        if (comtentCount > 0){
            ToastEx.show("每个商品都需要评价呦!");
            return;
        }

        // The whole list is serialized with Gson and Base64-encoded into one string for the
        // request.
        String info = new Gson().toJson(data);
        String encode64Info = Base64Utils.Base64.encode(info);
        if (mCallEvaluates != null) {
            //并发控制
            return;
        }
        mCallEvaluates = Requestor.QOrder.evaluate(mOrderId, encode64Info);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the rows keep their current images.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 11:
                pickPhotos(data);
                break;
            case 13:
                previewPhotos(data);
                break;
        }
    }

    /**
     * 重新预览处理
     */
    private void previewPhotos(Intent data) {
        // Unlike pickPhotos, a null list is still passed on to the row.
        ArrayList<String> list = data != null ? data
                .getStringArrayListExtra("selected_photos")
                : null;
        // Only rows currently attached to the RecyclerView are searched, and every such row with
        // the recorded goods id receives the list.
        for (int i = 0; i < mRecycleView.getChildCount(); i++) {
            View child = mRecycleView.getChildAt(i);
            EvaluateHolder rootHolder = (EvaluateHolder) mRecycleView.getChildViewHolder(child);
            int goodsId = rootHolder.goodsId();
            if (mGoodsId == goodsId) {
                rootHolder.uploadView().setDatasAfterPreView(list);
            }
        }
    }

    private void pickPhotos(Intent data) {
        List<String> list = data != null ? data
                .getStringArrayListExtra("selected_photos")
                : null;
        if (list == null) {
            return;
        }
        // Stops at the first attached row with the recorded goods id and appends each picked path
        // to it.
        for (int i = 0; i < mRecycleView.getChildCount(); i++) {
            View child = mRecycleView.getChildAt(i);
            EvaluateHolder rootHolder = (EvaluateHolder) mRecycleView.getChildViewHolder(child);
            int goodsId = rootHolder.goodsId();
            if (mGoodsId != goodsId) {
                continue;
            }
            ImageUploadView view = rootHolder.uploadView();
            for (String url : list) {
                view.addImage(url);
            }
            break;
        }
    }


    private void updateState(String key, int state, String url) {
        for (int i = 0; i < mRecycleView.getChildCount(); i++) {
            View child = mRecycleView.getChildAt(i);
            EvaluateHolder rootHolder = (EvaluateHolder) mRecycleView.getChildViewHolder(child);
            // key has the form "goodsId|imageKey"
            String[] infos = key.split("\\|");
            // For key "12|a", the attached row whose goods id is 12 gets updateState("a", state).
            // A key without a number before the bar makes parseInt throw.
            if (Integer.parseInt(infos[0]) == rootHolder.goodsId()) {
                rootHolder.uploadView().updateState(infos[1], state);
            }
        }
        // The proxy is updated whether or not any attached row matched.
        mProxy.updateImageModel(key, state, url);
    }


    @Override
    protected void onDestroy() {
        mUploader.destroy();
        mProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }
}
