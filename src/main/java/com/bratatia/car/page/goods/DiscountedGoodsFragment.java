/*
 * Plugs a goods endpoint into BlockListFragment, which calls configApi for each page and
 * getPageTitle for its title.
 */
package com.bratatia.car.page.goods;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.page.block.BlockListFragment;

import retrofit2.Call;

public class DiscountedGoodsFragment extends BlockListFragment {

    public static DiscountedGoodsFragment newInstance() {
        return new DiscountedGoodsFragment();
    }

    @Override
    protected Call configApi(int page, int pageSize) {
        // Only page is forwarded; pageSize does not reach this request.
        return Requestor.Goods.match_goods(page);
    }

    @Override
    protected String getPageTitle() {
        return "内购商品";
    }
}
