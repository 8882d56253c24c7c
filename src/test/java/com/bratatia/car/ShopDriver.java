package com.bratatia.car;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.stub.server.StubServer;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import static org.junit.Assert.assertTrue;

/** What the shop tests share: the SMS login, the rows of a block list, and answers to a test's own calls. */
public final class ShopDriver {
    private ShopDriver() {
    }

    /**
     * StartDriver.serverUp, waiting while another build's tests on this machine hold the port
     * (up to a minute).
     */
    public static void serverUp() throws Exception {
        for (int i = 0; ; i++) {
            try {
                StartDriver.serverUp();
                return;
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(500);
            }
        }
    }

    public static void login(String mobile) {
        Requestor.Account.getCode(mobile);
        assertTrue(StartDriver.until(() -> StubServer.state().lastSms(mobile) != null));
        Requestor.Account.wxBindMobile(mobile, StubServer.state().lastSms(mobile));
        assertTrue(StartDriver.until(AppState.Account::hasLogined));
    }

    /** The list inside a screen or fragment view that holds a GoogleStyleRefreshRecycleView. */
    public static RecyclerView list(View root) {
        return ((GoogleStyleRefreshRecycleView) root.findViewById(R.id.refresh_recycle_view)).getListLayout();
    }

    /** The rows of a block list with the given view type (H.id). */
    public static List<DisplayItem> rows(RecyclerView list, int viewType) {
        List<DisplayItem> out = new ArrayList<>();
        BlockAdapter adapter = (BlockAdapter) StartDriver.adapter(list);
        for (DisplayItem item : adapter.getRepository().getDataSource()) {
            if (item.getViewTypeId() == viewType) out.add(item);
        }
        return out;
    }

    /** Lays the window out tall enough for every row to be bound. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** Catches the answer to one call of the test's own. */
    public static class Answer {
        private final Call<?> mCall;
        public volatile Object result;

        private Answer(Call<?> call) {
            mCall = call;
        }

        public static Answer of(Call<?> call) {
            Answer answer = new Answer(call);
            EventBusUtil.register(answer);
            return answer;
        }

        @SuppressWarnings("unchecked")
        public <T> T await() {
            assertTrue(StartDriver.until(() -> result != null));
            EventBusUtil.unregister(this);
            return (T) result;
        }

        @Subscribe
        public void on(RetTypes.BlockMeta ret) {
            if (ret.needHandle(mCall)) result = ret;
        }

        @Subscribe
        public void on(RetTypes.RBonus.Predeposit ret) {
            if (ret.needHandle(mCall)) result = ret;
        }

        /** With no call of its own (Answer.of(null)) it takes the first cart answer of any caller. */
        @Subscribe
        public void on(RetTypes.RCart.Add ret) {
            if (mCall == null || ret.needHandle(mCall)) result = ret;
        }

        @Subscribe
        public void on(RetTypes.RAddress.AddressPage ret) {
            if (ret.needHandle(mCall)) result = ret;
        }

        @Subscribe
        public void on(RetTypes.RAccount.UserInfo ret) {
            if (ret.needHandle(mCall)) result = ret;
        }

        @Subscribe
        public void on(RetTypes.Error ret) {
            if (ret.needHandle(mCall)) result = ret;
        }
    }
}
