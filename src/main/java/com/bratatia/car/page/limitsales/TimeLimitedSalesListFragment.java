/*
 * A list screen whose type argument, TYPE_LEFT or TYPE_RIGHT, picks the limited-sale request
 * behind the list that BlockListFragment loads. The type is put in arguments by newInstance, read
 * in onCreate and set as a tag on the adapter. Bus messages with event types 24 and 25 restart
 * loading of the list.
 */
package com.bratatia.car.page.limitsales;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.page.block.BlockListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class TimeLimitedSalesListFragment extends BlockListFragment {

  static public final String TYPE = "TYPE";

  static public final int TYPE_LEFT = 0;
  static public final int TYPE_RIGHT = 1;

  private int mType;

  /**
   * The type goes in the arguments rather than a field so that it survives fragment recreation.
   */
  static public TimeLimitedSalesListFragment newInstance(int type) {
    Bundle args = new Bundle();
    args.putInt(TYPE, type);
    TimeLimitedSalesListFragment fragment = new TimeLimitedSalesListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Casting the boxed value means a fragment built without the TYPE argument fails here.
    mType = (int) getArguments().get(TYPE);
  }

  @Override
  protected Call configApi(int pageIndex, int pageStep) {
    if (mType == TYPE_LEFT) {
      return Requestor.Home.limit_sale_start();
    }
    return Requestor.Home.limit_sale_unstart();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiver(UIEvent.InnerMessage msg){
    switch (msg.event_type()){
      case 24:
        // Event 24 reloads only the left list, while event 25 below reloads both lists.
        if(mType == TYPE_LEFT){
          getMRefreshController().initRefresh();
        }
        break;

      case 25:
        getMRefreshController().initRefresh();
        break;

      default:
        break;
    }
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    // Runs after super.init, so the base class has already created the adapter that the type tag
    // is set on.
    getMAdapter().setTag(TYPE, mType);
  }
}
