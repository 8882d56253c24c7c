/*
 * Edits one multiple-choice question held in a DisplayChoiceItem, which comes from the intent or
 * is created empty. Each option becomes a ChoiceView in mChoiceRoot, with a minimum of two and a
 * maximum of five. mChecks is the model's own answers list, and after every add, delete or check,
 * refreshDelListenerAndSortChoiceId rebuilds it from the views, along with the letters and
 * listeners. Back and both toolbar buttons go through returnWithResult, which validates the
 * question and returns the model as RESULT_OK.
 */
package com.bratatia.car.page.article.upload.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ListEx;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.article.upload.meta.DisplayChoiceItem;
import com.bratatia.car.page.widget.ChoiceView;
import com.bratatia.car.page.widget.ToolBarEx;

import java.util.List;

/**
 * <p>
 * 选择题
 * <p>
 */
public class EditArticleChoiceActivity extends BaseActivity {
    public static final int REQUEST_CODE_CHOICE = 91;
    public static final String TAG_PARCEL_CHOICE = "tag_parcel_choice";
    /**
     * Letters are assigned by position. addAnswer caps the children at five, which keeps every
     * index into this array in range.
     */
    private static final String[] CHECK_ID = new String[]{"A", "B", "C", "D", "E"};
    private DisplayChoiceItem mChoiceModel;
    private LinearLayout mChoiceRoot;
    /**
     * This is the same list object as the model's answers, so clearing it also clears the answers
     * stored in mChoiceModel.
     */
    private List<Integer> mChecks;

    public static void OpenEdit(Activity activity, DisplayChoiceItem model) {
        Intent intent = new Intent(activity, EditArticleChoiceActivity.class);
        intent.putExtra(TAG_PARCEL_CHOICE, model);
        activity.startActivityForResult(intent, REQUEST_CODE_CHOICE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_article_choice;
    }

    /**
     * initChoice() must run first: initChecks() needs the option views and a non-null answers list.
     * The refresh after it clears mChecks, so mChecks must already be set.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        mChoiceRoot = mHelper.getView(R.id.container_choice);
        ToolBarEx toolBar = mHelper.getView(R.id.toolbar_ex);
        toolBar.setBackListener(v -> returnWithResult());
        toolBar.setMenuClickListener(v -> returnWithResult());
        mHelper.setClick(R.id.btn_add, v -> {
            addAnswer(null, true);
            refreshDelListenerAndSortChoiceId();
        });
        initChoice();
        initChecks();
        refreshDelListenerAndSortChoiceId();
    }

    private void initChoice() {
        mChoiceModel = getIntent().getParcelableExtra(TAG_PARCEL_CHOICE);
        if (null == mChoiceModel) mChoiceModel = new DisplayChoiceItem();
        mHelper.setText(R.id.input_title, mChoiceModel.getTitle());

        List<String> opts = mChoiceModel.getOptions();
        if (null == opts) {
            opts = ListEx.newList();
            mChoiceModel.setOptions(opts);
        }
        if (null == mChoiceModel.getAnswers()) {
            List<Integer> answers = ListEx.newList();
            mChoiceModel.setAnswers(answers);
        }
        // Pads the options to two empty entries, and only options after the second get a delete
        // button. For example, a saved ["x"] becomes ["x", ""], shown as two views without a
        // delete button.
        final int DEFAULT_OPT_NUM = 2;
        if (opts.size() < DEFAULT_OPT_NUM) {
            int padding = DEFAULT_OPT_NUM - opts.size();
            for (int i = 0; i < padding; i++) {
                opts.add("");
            }
        }
        for (int i = 0; i < opts.size(); i++) {
            String opt = opts.get(i);
            addAnswer(opt, i > 1);
        }
    }

    private void initChecks() {
        mChecks = mChoiceModel.getAnswers();
        if (null != mChecks && !mChecks.isEmpty()) {
            for (Integer index : mChecks) {
                // Each stored answer index is used as a child position; an index with no view
                // returns null and is skipped.
                ChoiceView view = (ChoiceView) mChoiceRoot.getChildAt(index);
                if (null != view) view.setSelect(true);
            }
        }
    }

    private void addAnswer(String text, boolean showDel) {
        if (mChoiceRoot.getChildCount() >= 5) {
            ToastEx.show("最多5项答案");
            return;
        }
        ChoiceView view = new ChoiceView(this);
        view.setDelBtnVisible(showDel);
        if (!TextUtils.isEmpty(text)) view.setInput(text);
        mChoiceRoot.addView(view);
    }

    private void removeChoice(int index) {
        if (mChoiceRoot.getChildCount() < 2) {
            ToastEx.show("至少保留两个选项");
            return;
        }
        mChoiceRoot.removeViewAt(index);
    }

    /**
     * Recomputes mChecks from each view's checked state and relabels the views A, B, C… by their
     * current position. It rebinds each delete listener with the new index, because positions
     * shift after a removal. For example, deleting B from A, B, C turns the old C into B at index
     * 1.
     */
    private void refreshDelListenerAndSortChoiceId() {
        mChecks.clear();
        for (int i = 0; i < mChoiceRoot.getChildCount(); i++) {
            ChoiceView view = (ChoiceView) mChoiceRoot.getChildAt(i);
            if (view.isChecked()) mChecks.add(i);
            view.setCheckId(CHECK_ID[i]);
            int index = i;
            view.setOnDelClickListener(() -> {
                removeChoice(index);
                refreshDelListenerAndSortChoiceId();
            });
            view.setOnCheckListener(this::refreshDelListenerAndSortChoiceId);
        }
        resetResult();
    }

    private void resetResult() {
        mHelper.setText(R.id.result, "正确答案: " + checkIdToStr());
    }

    /**
     * Joins the checked letters with ", ", so mChecks [0, 2] gives "A, C".
     */
    private String checkIdToStr() {
        // ABCD
        StringBuilder sb = new StringBuilder();
        int size = mChecks.size();
        for (int i = 0; i < size; i++) {
            int index = mChecks.get(i);
            String id = CHECK_ID[index];
            if (i == size - 1) {
                sb.append(id);
            } else {
                sb.append(id);
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * When the title and all options are empty, the screen closes without a result. Otherwise at
     * least one answer must be checked, the title must be filled, and every option must be
     * non-empty. Any failure shows a toast and keeps the screen open.
     */
    private void returnWithResult() {
        mChoiceModel.setTitle(mHelper.getEditText(R.id.input_title));
        boolean hasValid = hasValidTitle() || hasValidOptions();
        if (!hasValid) {
            finish();
            return;
        }
        if (mChecks.size() < 1) {
            ToastEx.show("至少选择一项作为答案!");
            return;
        }
        mChoiceModel.setAnswers(mChecks);
        List<String> options = mChoiceModel.getOptions();
        // The options are rebuilt from the views in their current order, so they match the letters
        // and the answer indices.
        options.clear();
        hasValid = hasValidTitle() || hasValidOptions();
        if (hasValid) {
            if (!hasValidTitle()) {
                ToastEx.show("请输入题目!");
                return;
            }
            for (int i = 0; i < mChoiceRoot.getChildCount(); i++) {
                ChoiceView view = (ChoiceView) mChoiceRoot.getChildAt(i);
                String input = view.getInput();
                if (FunctorHelper.isValidText(input)) {
                    options.add(input);
                } else {
                    ToastEx.show("请填写空的选项");
                    return;
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra(TAG_PARCEL_CHOICE, mChoiceModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean hasValidTitle() {
        return FunctorHelper.isValidText(mChoiceModel.getTitle());
    }

    private boolean hasValidOptions() {
        for (int i = 0; i < mChoiceRoot.getChildCount(); i++) {
            ChoiceView view = (ChoiceView) mChoiceRoot.getChildAt(i);
            String input = view.getInput();
            if (FunctorHelper.isValidText(input)) return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back uses the same validation, so it cannot leave the screen while the question is only
        // partly filled.
        returnWithResult();
    }
}
