/*
 * Edits a vote attached to an article and hands it back to the caller. The vote arrives as a
 * parcelable extra, and its title, deadline, type, single-vote flag and option rows are shown for
 * editing. Option rows are VoteView children of mContainerVote, in option order;
 * refreshDelListener must run after each add or remove so row numbers and delete positions stay in
 * step. The toolbar back and menu buttons and the system back key all go through returnWithResult.
 * It either validates the rows and copies them into the vote, or, when everything is blank, resets
 * the vote to empty defaults, then finishes with RESULT_OK.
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
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.article.upload.meta.DisplayVoteItem;
import com.bratatia.car.page.widget.ChoiceWheelDialogEx;
import com.bratatia.car.page.widget.DateWheelDialogEx;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.page.widget.VoteView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 文章创建页面 -> 创建投票页面
 */
public class EditArticleVoteActivity extends BaseActivity {
    /**
     * Open starts this screen for a result with this code, and both the launch Intent and the
     * result Intent carry the vote under TAG_PARCEL_VOTE.
     */
    public static final int REQUEST_CODE_VOTE = 90;
    public static final String TAG_PARCEL_VOTE = "tag_parcel_vote";

    private LinearLayout mContainerVote;

    private DisplayVoteItem mVoteModel;

    /**
     * Reused by nextDayAtMorning; init creates it only once.
     */
    private Calendar mCalendar;

    /**
     * initVote reads this vote without a null check, so voteItem must be non-null.
     */
    public static void Open(Activity context, DisplayVoteItem voteItem) {
        Intent intent = new Intent(context, EditArticleVoteActivity.class);
        intent.putExtra(TAG_PARCEL_VOTE, voteItem);
        context.startActivityForResult(intent, REQUEST_CODE_VOTE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mContainerVote = mHelper.getView(R.id.container_vote);

        if (mCalendar == null) {
            mCalendar = Calendar.getInstance(Locale.getDefault());
        }

        ToolBarEx toolBar = mHelper.getView(R.id.toolbar_ex);
        toolBar.setBackListener(v -> returnWithResult());
        toolBar.setMenuClickListener(v -> returnWithResult());

        // A row added here always shows its delete button; only the first two rows built in
        // initVote hide it.
        mHelper.setClick(R.id.btn_add, v -> {
            addVote(null, true);
            refreshDelListener();
        });

        mHelper.setClick(R.id.container_vote_type, v -> changeVoteType());

        mHelper.setClick(R.id.container_vote_single, v -> changeVoteSingle());

        initVote();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_article_vote;
    }

    private void initVote() {
        mVoteModel = getIntent().getParcelableExtra(TAG_PARCEL_VOTE);

        // A deadline already in the past becomes 0, which formatDeadTime and changeDeadTime treat
        // as having no deadline.
        if (mVoteModel.getDeadlineMs() < currentMs()) {
            // 投票截至时间已过
            mVoteModel.setDeadline(0);
        }

        mHelper.setText(R.id.input_title, mVoteModel.getTitle());
        mHelper.setText(R.id.input_end_time, formatDeadTime(mVoteModel.getDeadlineMs()));

        mHelper.setClick(R.id.container_vote_end_time, v -> changeDeadTime());
        // The stored vote type is used directly as an index into Macro.VOTE_TYPES, so it must be
        // within that array.
        mHelper.setText(R.id.input_vote_type, Macro.VOTE_TYPES[mVoteModel.getVoteType()]);
        // Index 0 means a single vote and index 1 otherwise, the same mapping changeVoteSingle
        // uses.
        mHelper.setText(R.id.input_vote_single, mVoteModel.getVoteSingle() ? Macro.VOTE_SINGLE[0]: Macro.VOTE_SINGLE[1]);

        List<String> options = mVoteModel.getOptions();
        if (options == null) {
            options = ListEx.newList();
            mVoteModel.setOptions(options);
        }

        // Pads the list to at least two options: with none, n is 2 and two blanks are added; with
        // three, n is -1 and nothing is added.
        int n = 2 - options.size();
        for (int i = 0; i < n; i++) {
            options.add("");
        }

        for (int i = 0; i < options.size(); i++) {
            // The first two rows get no delete button, so the two required options can't be
            // removed from the UI.
            boolean showDel = i > 1;
            addVote(options.get(i), showDel);
        }

        refreshDelListener();
    }

    private void addVote(String vote, boolean showDel) {
        VoteView voteView = new VoteView(this);
        voteView.setDelBtnVisible(showDel);

        if (!TextUtils.isEmpty(vote)) {
            voteView.setInput(vote);
        }

        mContainerVote.addView(voteView);
    }

    private void removeVote(int pos) {
        // Refuses removal when fewer than two rows are left.
        if (mContainerVote.getChildCount() < 2) {
            ToastEx.show("至少保留两个选项");
            return;
        }

        mContainerVote.removeViewAt(pos);
    }

    private void refreshDelListener() {
        for (int i = 0; i < mContainerVote.getChildCount(); i++) {
            // pos is fixed when the listener is bound, and a removal shifts every later row down
            // one, so the listeners are rebound straight after each removal.
            final int pos = i;
            VoteView voteView = (VoteView) mContainerVote.getChildAt(i);
            voteView.setVoteHint(i + 1);
            voteView.setOnDelClickListener(() -> {
                removeVote(pos);
                refreshDelListener();
            });
        }
    }

    private void changeVoteType() {
        ChoiceWheelDialogEx dialogEx = new ChoiceWheelDialogEx(this);
        dialogEx.setData(Macro.VOTE_TYPES, mVoteModel.getVoteType(), "投票类型");
        dialogEx.setOnResultListener(index -> {
            mVoteModel.setVoteType(index);
            mHelper.setText(R.id.input_vote_type, Macro.VOTE_TYPES[mVoteModel.getVoteType()]);
        });
        dialogEx.show();
    }

    private void changeVoteSingle() {
        ChoiceWheelDialogEx dialogEx = new ChoiceWheelDialogEx(this);
        dialogEx.setData(Macro.VOTE_SINGLE, mVoteModel.getVoteSingle() ? 0 : 1, "投票次数");
        dialogEx.setOnResultListener(index -> {
            mVoteModel.setVoteSingle(index == 0);
            mHelper.setText(R.id.input_vote_single, Macro.VOTE_SINGLE[index]);
        });
        dialogEx.show();
    }

    private void changeDeadTime() {
        long dateMs = mVoteModel.getDeadlineMs();
        // With no deadline, the picker opens at midnight at the start of tomorrow.
        if (dateMs == 0) {
            dateMs = nextDayAtMorning();
        }

        DateWheelDialogEx dialogEx = new DateWheelDialogEx(this);
        dialogEx.setDateNow(dateMs, "投票截止时间");

        dialogEx.setOnResultListener(deadTime -> {
            mVoteModel.setDeadline(deadTime);
            mHelper.setText(R.id.input_end_time, formatDeadTime(mVoteModel.getDeadlineMs()));
        });
        dialogEx.show();
    }

    private String formatDeadTime(long ms) {
        // The formatter takes seconds, so 90,000 ms is passed as 90.
        return ms <= 0 ? "无截止时间" : FunctorHelper.realTimeLongPreciseNoSeconds(ms/1000);
    }

    private void returnWithResult() {
        mVoteModel.setTitle(mHelper.getEditText(R.id.input_title));
        List<String> options = mVoteModel.getOptions();
        // The list is emptied before validation. If validation fails and returns, it stays empty
        // while the rows keep their text, and the next call rebuilds it.
        options.clear();

        // Any text in the title or any row means a vote is being made. The title is then required,
        // and every row must hold valid text. For example, a blank title with one filled option
        // shows the title toast and keeps the screen open.
        if (hasValidTitle() || hasValidOptions()) {
            if (!hasValidTitle()) {
                ToastEx.show("请输入投票主题!");
                return;
            }

            for (int i = 0; i < mContainerVote.getChildCount(); i++) {
                VoteView voteView = (VoteView) mContainerVote.getChildAt(i);
                String option = voteView.getInput();
                if (!FunctorHelper.isValidText(option)) {
                    ToastEx.show("请填写空的选项");
                    return;
                }

                options.add(option);
            }
        } else {
            // With nothing filled in, the vote goes back to defaults: no title, no deadline,
            // single vote, no options, type 0.
            mVoteModel.setTitle(null);
            mVoteModel.setDeadline(0);
            mVoteModel.setVoteSingle(true);
            mVoteModel.setOptions(null);
            mVoteModel.setVoteType(0);
        }

        Intent data = new Intent();
        data.putExtra(TAG_PARCEL_VOTE, mVoteModel);
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean hasValidTitle() {
        return FunctorHelper.isValidText(mVoteModel.getTitle());
    }

    private boolean hasValidOptions() {
        // Returns true at the first row holding valid text.
        for (int i = 0; i < mContainerVote.getChildCount(); i++) {
            VoteView voteView = (VoteView) mContainerVote.getChildAt(i);
            if (FunctorHelper.isValidText(voteView.getInput())) {
                return true;
            }
        }
        return false;
    }

    private long nextDayAtMorning() {
        // One day ahead, with the time fields zeroed in the default-locale calendar, gives
        // midnight at the start of tomorrow.
        mCalendar.setTimeInMillis(nextDayMs());
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    private long currentMs() {
        return System.currentTimeMillis();
    }

    private long nextDayMs() {
        // 1000*3600*24 is 86,400,000, which fits in an int before it is added to the long.
        return currentMs() + 1000*3600*24;
    }

    /**
     * super is not called, so the screen closes only through returnWithResult; a failed validation
     * keeps it open.
     */
    @Override
    public void onBackPressed() {
        returnWithResult();
    }
}
