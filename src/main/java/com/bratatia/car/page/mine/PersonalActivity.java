/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birthday, with the phone
 * shown read-only. Each edit is written into the locally saved UserInfo as the user makes it.
 * Nothing is sent until back is pressed, when uploadInfo sends one edit request; the RetEmpty or
 * Error event for that call then closes the page. A new avatar is picked and uploaded through
 * ImagePickerUtil, and a separate request swaps it on the account, with the result arriving as an
 * Avatar event. Each request's Call is kept in a field, and the EventBus handlers match responses
 * against these fields and clear each one when its answer arrives.
 */
package com.bratatia.car.page.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.util.ImagePickerUtil;
import com.bratatia.car.page.widget.BirthdayWheelDialogEx;
import com.bratatia.car.page.widget.ItemDivider;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(path = "/account/personal", extras = 10000)
public class PersonalActivity extends BaseActivity {
    private EditText mEtNick;
    private ItemDivider mIdBirth;
    private ItemDivider mIdSex;
    private ItemDivider mIdPhone;


    private ImagePickerUtil mPickUtil;
    /**
     * Non-null while an avatar exchange request is outstanding; the Avatar or Error handler clears
     * it.
     */
    private Call mCallExchangeIcon;
    /**
     * Last value returned by FunctorHelper.setAvatar, handed back to it on the next call.
     */
    private String mPreAvatar;
    /**
     * Working copy of the profile: every edit writes into it and uploadInfo reads from it.
     */
    private RetTypes.RAccount.UserInfo mUserInfo;

    public static void open() {
        ARouter.getInstance().build("/account/personal").navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration comes first so the response events handled below can reach this page.
        register_bus();
        setAvatar(null);

        mHelper.<ToolBarEx> getView(R.id.toolbar_ex).setBackListener(view -> onBackPressed());

        mEtNick = mHelper.getView(R.id.et_member_nick);
        mIdSex = mHelper.getView(R.id.id_sex);
        mIdBirth = mHelper.getView(R.id.id_birthday);
        mIdPhone = mHelper.getView(R.id.id_phone);

        mHelper.setVisible(false, R.id.member_id);
        mHelper.setClick(R.id.id_sex, view -> changeSex());
        mHelper.setClick(R.id.id_birthday, view -> changeBirthday());
        // Every text change is copied into mUserInfo, including the one refreshInfo causes through
        // setText.
        mHelper.setTextChangeListener(R.id.et_member_nick,
                (s, start, before, count) -> changeNickName(s.toString()), null);
        mHelper.setClick(R.id.rl_head, view -> changeAvatar());
        // Must be loaded before refreshInfo, because setting the nickname text fires the listener
        // above, which writes to mUserInfo.
        mUserInfo = RetTypes.RAccount.UserInfo.getUserInfoFromLocalSaved();
        refreshInfo();
    }

    private void uploadInfo() {
        String nick_name = mUserInfo.nickname();
        int sex = mUserInfo.sex();
        String birthday = mUserInfo.format_birth();
        // The birthday is stored as formatted text, so it is parsed back with the "yyyy-MM-dd"
        // pattern into the timestamp the edit request takes.
        long seconds = FunctorHelper.getTimestamp(birthday, "yyyy-MM-dd");

        //防并发
        if (call != null) {
            return;
        }
        call = Requestor.Account.edit(nick_name, sex, seconds);
    }

    private void refreshInfo() {
        setAvatar(mUserInfo.avatar());
        mEtNick.setText(mUserInfo.nickname());
        // Puts the cursor after the last character; a null nickname gives position 0.
        mEtNick.setSelection(mUserInfo.nickname() == null ? 0 : mUserInfo.nickname().length());
        mIdBirth.setTitleRight(mUserInfo.format_birth());
        mIdSex.setTitleRight(mUserInfo.format_sex());
        mIdPhone.setTitleRight(mUserInfo.phone());
    }

    private void setAvatar(String member_avatar) {
        mPreAvatar = FunctorHelper.setAvatar(mHelper, R.id.iv_head, member_avatar, mPreAvatar);
    }

    private void changeAvatar() {
        // The picker is built once and reused for later taps.
        if (mPickUtil == null) {
            mPickUtil = new ImagePickerUtil(this, new ImagePickerUtil.OnImagePickedListener() {
                @Override
                public void onPhotoPicked(String filePath) {

                }

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onUploadSuccess(String url) {
                    // Only one exchange request runs at a time, so an upload that finishes while
                    // one is pending is ignored.
                    if (mCallExchangeIcon != null) {
                        return;
                    }
                    mCallExchangeIcon = Requestor.Account.exchangeIcon(url);
                }
            });
        }

        mPickUtil.setDelTempFile(true);
        mPickUtil.setCropSquare(true);
        mPickUtil.pickPhoto(1);
    }

    private void changeNickName(String nickName) {
        mUserInfo.setNickName(nickName);
    }

    private void changeSex() {
        mUserInfo.changeSex();
        mIdSex.setTitleRight(mUserInfo.format_sex());
    }

    private void changeBirthday() {
        BirthdayWheelDialogEx calendar = new BirthdayWheelDialogEx(this);
        calendar.setOnResultListener(selectedTime -> {
            // The dialog reports milliseconds while UserInfo stores seconds; integer division
            // truncates, so 1500 ms becomes 1 s.
            long second = selectedTime / 1000;
            String birthday = FunctorHelper.realTimeShort(second);
            mIdBirth.setTitleRight(birthday);
            mUserInfo.setBirthday(second);
        });

        // A stored birthday of zero or less leaves the dialog without a preset date. The 1000L
        // keeps the seconds-to-milliseconds product in long arithmetic.
        if (mUserInfo.birthday() > 0) {
            calendar.setDateNow(mUserInfo.birthday() * 1000L, "生日选择");
        }
        calendar.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RetEmpty data) {
        // A successful profile edit closes the page.
        if (data.needHandle(call)) {
            call = null;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are passed on only after changeAvatar has created the picker.
        if (mPickUtil != null) {
            mPickUtil.handleIntentResult(requestCode, resultCode, data);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAccount.Avatar data) {
        if (!data.needHandle(mCallExchangeIcon)) {
            return;
        }
        String avatarUrl = data.member_avatar();
        setAvatar(avatarUrl);
        // The new URL is also written into mUserInfo so the local copy matches the one just
        // returned.
        mUserInfo.setAvater(avatarUrl);
        mCallExchangeIcon = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error) {
        // An avatar failure only shows the message and keeps the page open, while a failed profile
        // edit shows it and closes the page.
        if (error.needHandle(mCallExchangeIcon)) {
            mCallExchangeIcon = null;
            ToastEx.show(error.getErrorMsg());
        }
        else if (error.needHandle(call)) {
            call = null;
            ToastEx.show(error.getErrorMsg());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the edit request before the default back handling runs.
        uploadInfo();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Lets the picker clean up before the activity is torn down.
        if (mPickUtil != null) {
            mPickUtil.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bspersonal;
    }
}
