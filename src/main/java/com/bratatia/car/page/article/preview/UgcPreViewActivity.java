/*
 * Shows a web preview of an article draft and lets the user edit its settings or publish it. Open
 * passes a title, a url and a UgcSettingModel through the Intent. The settings button round-trips
 * the model through UgcSettingActivity and keeps the edited copy on RESULT_OK. Publish sends the
 * model as JSON, and replies arrive on the EventBus, where they are matched against mCallPub. Back
 * and toolbar back return the current model to the caller under TAG_PREVIEW_SETTING.
 */
package com.bratatia.car.page.article.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.page.article.event.ArticleMineUpdate;
import com.bratatia.car.page.article.upload.meta.ArticleUploadRepository;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class UgcPreViewActivity extends WebActivity {
    public static final int REQUEST_CODE_PREVIEW = 7;
    public static final String TAG_PREVIEW_SETTING = "tag_preview_setting";

    private String title, url;

    /**
     * The current settings; replaced when UgcSettingActivity returns and handed back to the caller
     * on exit.
     */
    private UgcSettingModel setting;

    /**
     * Handle of the pending publish request. The bus handlers act only on replies tied to it and
     * clear it once handled.
     */
    private Call mCallPub;

    public static void Open(Activity activity, String title, String url, UgcSettingModel setting) {
        Intent intent = new Intent(activity, UgcPreViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("setting", setting);
        activity.startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    @Override
    protected String title() {
        return title + setting.getSpecialId();
    }


    @Override
    protected String url() {
        return url;
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        setting = intent.getParcelableExtra("setting");

        mHelper.<ToolBarEx>getView(R.id.toolbar).setBackListener(view -> returnWithResult());
        // The extras are read before super.init, so title(), url() and setting already hold values
        // when the base class runs its own setup.
        super.init(savedInstanceState);
    }

    @Override
    protected void initOtherData() {
        mHelper.setClick(R.id.ugc_setting, view -> setting());
        mHelper.setClick(R.id.ugc_publish, view -> publish());

        // Subscribes this activity to the bus so handle_protocol and handle_error receive publish
        // replies.
        register_bus();
    }

    private void publish() {
        ToastEx.show("正在发布中...");
        Gson gson = new Gson();

        // The whole settings model, bonus values included, becomes the JSON content, while the
        // special id is also passed as its own argument.
        String content = gson.toJson(setting);
        mCallPub = Requestor.Article.publish(setting.getSpecialId(), content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(final RetTypes.RetEmpty retEmpty) {
        if (retEmpty.needHandle(mCallPub)) {
            // On success the activity opens MainActivity, clears the locally cached upload data,
            // posts ArticleMineUpdate so article lists refresh, and finishes without setting a
            // result.
            mCallPub = null;

            ToastEx.show("发布成功!");

            MainActivity.Companion.open(1);

            //清理缓存
            ArticleUploadRepository.clearLocalCache();

            //通知更新列表
            EventBusUtil.post(new ArticleMineUpdate());
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(final RetTypes.Error error) {
        if (error.needHandle(mCallPub)) {
            mCallPub = null;

            // The server's error text is shown and the preview stays open, so the user can tap
            // publish again.
            ToastEx.show(error.getErrorMsg());
        }
    }

    private void setting() {
        UgcSettingActivity.Open(this, setting);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply leaves setting as it was.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case UgcSettingActivity.REQUEST_CODE_SETTING:
                // Replaces the model with the edited copy returned by UgcSettingActivity.
                setting = data.getParcelableExtra(UgcSettingActivity.TAGS_SETTING);
                break;
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Back is redirected so the current setting reaches the caller. super is skipped because
        // returnWithResult finishes the activity itself.
        returnWithResult();
    }

    private void returnWithResult() {
        Intent intent = new Intent();
        intent.putExtra(TAG_PREVIEW_SETTING, setting);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ugc_preview;
    }

    @Override
    protected boolean needInjectRouter() {
        return false;
    }
}
