package com.bratatia.car.page.bonus;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.block.BlockUtils;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PdLogFragment extends BlockListFragment {

    public static PdLogFragment newInstance() {
        return new PdLogFragment();
    }

    @Override
    protected Call configApi(int pn, int ps) {
        return Requestor.Account.pdlog(pn, ps);
    }

    /**
     * Runs on the main thread. The page result is turned into special blocks so the base list
     * fragment can render it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RAccount.PdLogPage retType) {
        super.handle_protocol(BlockUtils.transFormPdlogsToSpecialBlock(retType));
    }

    @Override
    protected String getPageTitle(){
        return "收支明细";
    }

}
