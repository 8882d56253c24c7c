/*
 * Shows a push message as a full-width banner pinned to the top of the screen that closes itself.
 * Open puts the message into the intent as JSON, and init parses it back to fill the title, the
 * text, an optional image and an optional tap-to-open link. onResume schedules a finish five
 * seconds later, and onStop sets mStop so that finish is skipped while the banner is hidden.
 * onDestroy frees MessageManager's display slot so the next queued message can show.
 */
package com.bratatia.car.push.top_layer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.google.gson.Gson;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class AutoDismissActivity extends BaseActivity {

    /**
     * The new-task flag is needed because MessageManager launches this with the application
     * context rather than an activity.
     */
    public static void Open(Context context, UMessage msg) {
        Intent intent = new Intent(context, AutoDismissActivity.class);
        intent.putExtra("msg", new Gson().toJson(msg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before init, since init reads the "msg" extra from getIntent();
        // otherwise the first launch's message would be shown again.
        setIntent(intent);
        init(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_auto_dismiss;
    }

    @Override
    protected void onStart() {
        super.onStart();
        resetWindow();
    }

    private void resetWindow() {
        Window w = getWindow();
        if (w != null) {
            // Layout is reapplied on every onStart: match the screen width, wrap the content
            // height, and gravity TOP makes it a top banner.
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.TOP);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String msg = getIntent().getStringExtra("msg");
        // A missing or empty extra leaves nothing to show, so the activity closes at once.
        if (!TextUtils.isEmpty(msg)) {
            try {
                UMessage uMessage = new Gson().fromJson(msg, UMessage.class);
                mHelper.setText(R.id.title, uMessage.title);
                mHelper.setText(R.id.content, uMessage.text);

                Map<String, String> extra = uMessage.extra;
                if (extra != null) {
                    String img = extra.get("image");
                    if (TextUtils.isEmpty(img)) {
                        mHelper.setVisible(false, R.id.image);
                    } else {
                        mHelper.setImage(R.id.image, img, 0.125f);
                    }
                    String url = extra.get("url");
                    // The forward arrow and the click on the whole root view appear together, and
                    // only when a url is present; a tap routes to it and closes the banner.
                    mHelper.setVisible(!TextUtils.isEmpty(url), R.id.iv_forward);
                    if (!TextUtils.isEmpty(url)) {
                        mHelper.setClick(R.id.root_view, v -> {
                            FunctorHelper.OpenByRouter(url);
                            finish();
                        });
                    }
                } else {
                    mHelper.setVisible(false, R.id.image);
                    mHelper.setVisible(false, R.id.iv_forward);
                }
            } catch (Exception e) {
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts another 5000 ms finish, and the check runs when it fires. For example:
        // resumed at 0 s, stopped at 2 s, resumed at 3 s, so the first post sees mStop false at 5
        // s and closes the banner.
        mStop = false;
        autoFinish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips the delayed closes while the banner is not shown; onResume clears it.
        mStop = true;
    }

    private boolean mStop;

    private void autoFinish() {
        mHelper.postDelay(() -> {
            if (!mStop) {
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call, MessageManager's closed flag stays false and no later banner or
        // dialog is shown.
        MessageManager.getInstance().setClosed();
    }
}
