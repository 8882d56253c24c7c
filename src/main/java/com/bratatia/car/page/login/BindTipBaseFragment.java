/*
 * Base for the bind-tip screens shown inside AccountActivity. initView lets the subclass fill its
 * text, labels the bind button from title(), wires the button to confirmAction, and shows the
 * user's avatar and nickname. Subclasses supply only the text and the confirm action.
 */
package com.bratatia.car.page.login;

import android.os.Bundle;

import com.bratatia.base.base.BaseFragment;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.retype.RetTypes;

public abstract class BindTipBaseFragment extends BaseFragment {

  @Override protected void initView(Bundle savedInstanceState) {
    initBindTip();

    mHelper.setText(R.id.bind, btnTitle());
    mHelper.setClick(R.id.bind, v -> confirmAction());
    setUserInfo();
  }

  private void setUserInfo() {
    // The cast requires the host to be AccountActivity; without stored user info, the default
    // avatar and the nick_name preference are used.
    final RetTypes.RAccount.UserInfo info = ((AccountActivity) getActivity()).getUserInfo();
    if (info == null) {
      FunctorHelper.setAvatar(mHelper, R.id.head_img, null, null);
      mHelper.setText(R.id.nick_name, AndroidKit.getStringPreference("nick_name", null));
    } else {
      FunctorHelper.setAvatar(mHelper, R.id.head_img, info.avatar(), null);
      mHelper.setText(R.id.nick_name, info.nickname());
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_bind_tip;
  }

  @Override protected void init(Bundle savedInstanceState) {
  }

  abstract protected void initBindTip();

  abstract protected void confirmAction();

  abstract protected String title();

  protected String btnTitle() {
    return "请" + title();
  }

  @Override protected boolean isNeedRecycled() {
    return false;
  }

  /**
   * Moves the flow through AccountActivity.changeState, so the fragment and back-stack rules for
   * that type apply.
   */
  protected void jump2Frg(String type) {
    ((AccountActivity) getActivity()).changeState(type);
  }
}
