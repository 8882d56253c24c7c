/*
 * Meta holder whose add and clear only pass through to the base proxy.
 */
package com.bratatia.car.page.block;

import com.bratatia.car.page.refs.proxy.ActProxy;
import com.bratatia.car.retype.RetTypes;

public class BlockListMeta extends ActProxy.BaseProxy {
    @Override
    public void add(RetTypes.BaseMeta metaInfo) {
        super.add(metaInfo);
    }

    @Override
    public void clear() {
        super.clear();
    }
}
