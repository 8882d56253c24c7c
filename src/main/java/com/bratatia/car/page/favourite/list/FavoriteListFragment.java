/*
 * A BlockListFragment that lists the favorited vehicles; each page is requested by page number
 * only, and the pageSize argument is not used.
 */
package com.bratatia.car.page.favourite.list;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.page.block.BlockListFragment;

import retrofit2.Call;

public class FavoriteListFragment extends BlockListFragment {

    public static FavoriteListFragment newInstance() {
        return new FavoriteListFragment();
    }

    @Override
    protected Call configApi(int page, int pageSize) {
        return Requestor.Favorite.goodsList(page);
    }

    @Override
    protected String getPageTitle() {
        return "收藏的车辆";
    }
}
