/*
 * Bonus list screen built on BlockListFragment. The paged rows come from match_goods, while a
 * separate predeposit request supplies a block inserted under TAG_DATA_BONUS_PREDEPOSIT. onResume
 * starts the predeposit request when none is pending. A matching reply marks the data as loaded,
 * stores the send_bless value in the app config, switches to the normal state and refreshes the
 * list, and a matching error shows a toast and switches to the error state. A login event reloads
 * the list, and the toolbar menu opens PdLogsActivity.
 */
package com.bratatia.car.page.bonus;

import android.view.View;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BonusFragmentPro extends BlockListFragment {

    public static final String TAG_DATA_BONUS_PREDEPOSIT = "tag_data_bonus_predeposit";
    public static final String TAG_BONUS_LIST_FOLD = "tag_bonus_list_fold";

    public static BonusFragmentPro newInstance() {
        return new BonusFragmentPro();
    }

    private Call mCallBonusData;

    @Override
    protected Call configApi(int pager, int pageSize) {
        // Only the page number is passed, and pageSize is not used by this request.
        return Requestor.Goods.match_goods(pager);
    }

    @Override
    protected void makeToolBar() {
        ((ToolBarEx) mHelper.getView(R.id.toolBar)).setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PdLogsActivity.Open();
            }
        });
    }

    @Override
    protected void configTags() {
        mAdapter.setTag(TAG_BONUS_LIST_FOLD, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null mCallBonusData means the request is still in flight, so resuming again does
        // not send another.
        if (mCallBonusData == null) {
            mCallBonusData = Requestor.Bonus.predeposit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RBonus.Predeposit data) {
        if (data.needHandle(mCallBonusData)) {
            mIsDataLoaded = true;
            // Clearing the call lets the next onResume fetch the predeposit data again.
            mCallBonusData = null;
            setInsertData(TAG_DATA_BONUS_PREDEPOSIT, data);
            AppApplication.getInstance().putConfig("config_bonus_bless", data.send_bless());
            switchNormal();
            notifyDataFlush();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handle_error(RetTypes.Error error) {
        // The base class sees every error first. The block below reacts only to an error from the
        // predeposit request.
        super.handle_error(error);
        if (error.needHandle(mCallBonusData)) {
            mCallBonusData = null;
            ToastEx.show(error.getErrorMsg());
            switchError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logined(UIEvent.Logined event) {
        initRefresh();
    }

    @Override
    protected String insertToTopShowType() {
        return "bonus_fragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bonus_main_ex;
    }
}
