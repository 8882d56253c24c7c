/*
 * Edits either a paragraph or a title in one text field. The screen is opened for a result with
 * request code 1, and the "is_title" extra selects a 20-character limit instead of 5000. Back and
 * both toolbar buttons return the current text under RESULT_CONTENT with RESULT_OK, unless
 * non-empty text fails validation.
 */
package com.bratatia.car.page.article.upload.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.widget.ToolBarEx;

/**
 * <p>
 * 段落文本编辑界面
 * <p>
 */
public class EditArticleTextActivity extends BaseActivity {
    public static final String RESULT_CONTENT = "result_content";

    public static void Open(Activity activity, String oldText) {
        Intent intent = new Intent(activity, EditArticleTextActivity.class);
        intent.putExtra("edit_content", oldText);
        intent.putExtra("title", false);
        activity.startActivityForResult(intent, 1);
    }

    public static void OpenForTitle(Activity activity, String oldText) {
        Intent intent = new Intent(activity, EditArticleTextActivity.class);
        intent.putExtra("edit_content", oldText);
        intent.putExtra("is_title", true);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_article_text;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            finish();
        }
        // Without extras, the field starts empty in paragraph mode.
        String content = null != bundle ? bundle.getString("edit_content") : "";
        boolean is_title = null != bundle && bundle.getBoolean("is_title", false);

        mHelper.setInputNum(R.id.input_text, is_title ? 20 : 5000);
        EditText editText = mHelper.getView(R.id.input_text);
        editText.setHint(is_title ? "请输入标题,字数20字以内" : "请输入内容,字数5000字");
        if (!TextUtils.isEmpty(content)) {
            mHelper.setTextNoHtml(R.id.input_text, content);
            // The cursor is placed after the text as it appears in the field, which is read back
            // through result() rather than taken from content.
            mHelper.setEditTextSelection(R.id.input_text, result().length());
        }

        ToolBarEx toolBarEx = mHelper.getView(R.id.toolbar_ex);
        toolBarEx.setBackListener(v -> finishWithSuccess(result()));
        toolBarEx.setMenuClickListener(v -> finishWithSuccess(result()));
    }

    private String result() {
        return mHelper.getEditText(R.id.input_text);
    }

    @Override
    public void onBackPressed() {
        finishWithSuccess(result());
    }

    /**
     * Empty text is accepted and returned, which lets the caller clear the text. Non-empty text
     * must pass isValidText, otherwise a toast is shown and the screen stays open.
     */
    private void finishWithSuccess(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (!FunctorHelper.isValidText(text)) {
                ToastEx.show("请输入正确的文本内容!");
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra(RESULT_CONTENT, text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
