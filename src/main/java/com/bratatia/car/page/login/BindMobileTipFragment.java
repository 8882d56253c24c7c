/*
 * Phone-binding tip screen: sets its readme text and title, and its confirm button moves
 * AccountActivity to the bind-mobile step.
 */
package com.bratatia.car.page.login;

import com.bratatia.car.R;

public class BindMobileTipFragment extends BindTipBaseFragment {

  static public BindMobileTipFragment newInstance() {
    return new BindMobileTipFragment();
  }

  @Override protected void initBindTip() {
    mHelper.setText(R.id.readme, "在您遇到退货、换货、物流等相关问题时，<br>方便我们第一时间为您提供服务。");
  }

  @Override protected void confirmAction() {
    jump2Frg(AccountActivity.ACCOUNT_BIND_MOBILE);
  }

  /**
   * Also used for the button label, which btnTitle builds by putting 请 before this title.
   */
  @Override protected String title() {
    return "关联手机号";
  }
}
