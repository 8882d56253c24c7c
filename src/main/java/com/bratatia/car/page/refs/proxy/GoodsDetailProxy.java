/*
 * Holds the data for one goods detail page. `set_data` stores the meta's shared goods and
 * promotion lists through `BaseProxy.add` and keeps its comment and common info for the accessors
 * below.
 */
package com.bratatia.car.page.refs.proxy;

import com.bratatia.car.model.Comment;
import com.bratatia.car.model.Goods;
import com.bratatia.car.retype.RetTypes;

import java.util.List;

public class GoodsDetailProxy extends ActProxy.BaseProxy {
    private Goods.CommonInfo mCommonInfo;

    private Comment mComment;

    public void set_data(RetTypes.RHome.DetailMeta meta) {
        add(meta);
        mComment = meta.comment();
        mCommonInfo = meta.common_info();
    }

    /**
     * This and the other common-info accessors need `set_data` to have run first, since
     * `mCommonInfo` starts as `null`.
     */
    public List<String> images() {
        return mCommonInfo.images();
    }

    public Goods.CommonInfo common_info() {
        return mCommonInfo;
    }

    public int showGoodsId() {
        return mCommonInfo.show_goods();
    }

    public Comment comment() {
        return mComment;
    }

    public int brandId() {
        return mCommonInfo.brand_id();
    }

    public String brandName() {
        return mCommonInfo.brand_name();
    }
}
