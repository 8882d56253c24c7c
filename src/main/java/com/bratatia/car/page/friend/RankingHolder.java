/*
 * Renders one row of the ranking list: the rank number, a line built around the formatted list
 * date, and the ranked member's avatar.
 */
package com.bratatia.car.page.friend;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.FriendModel;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 *  风云榜单
 */
@Holder
public class RankingHolder extends ViewHolderWithHelper<FriendModel.TopList> {
    public RankingHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        mHelper.clearImage(R.id.iv_avater);
        // Clears the views renderView fills, plus tv_list_value, so a recycled row shows nothing
        // from its previous item.
        mHelper.clearText(R.id.tv_list_rank, R.id.tv_list_value, R.id.tv_list_date);
        mHelper.clearClick(R.id.rl_rank_detail);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, FriendModel.TopList topList, List<Object> payloads, MultiStyleHolder.OnActionListener<FriendModel.TopList> listener) {
        FriendAdapter friendAdapter = (FriendAdapter) adapter;
        // The avatar is not in the row data. It is looked up by top_id in the member descriptions
        // held by the hosting FriendAdapter, so the cast above requires this holder to be used
        // inside a FriendAdapter.
        FriendModel.MemberDescription description = friendAdapter.description(topList.top_id());

        mHelper.setText(R.id.tv_list_rank, String.valueOf(topList.list_rank()));
        mHelper.setText(R.id.tv_list_date, "夺得" + FunctorHelper.date(topList.list_date()) + "风云榜冠军");
        mHelper.setImage(R.id.iv_avater, description.avatar(), 0.5f);

        mHelper.setClick(R.id.rl_rank_detail, view -> {
            String id = topList.list_sn();
            String rankUrl = Macro.URL_RANK();
            String result = rankUrl + id;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_friend_rank;
    }


}
