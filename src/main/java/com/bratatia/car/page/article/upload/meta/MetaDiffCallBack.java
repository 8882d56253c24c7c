/*
 * Hands list diffing to the old item: both content equality and the change payload come from each
 * BaseDisplayItem subclass's own overrides.
 */
package com.bratatia.car.page.article.upload.meta;

import com.prilevel.library.DiffUtilCallBack;

public class MetaDiffCallBack extends DiffUtilCallBack<BaseDisplayItem> {
    @Override
    public boolean areContentsTheSame(BaseDisplayItem oldItem, BaseDisplayItem newItem) {
        return oldItem.areContentsTheSame(newItem);
    }

    @Override
    public Object getChangePayload(BaseDisplayItem oldItem, BaseDisplayItem newItem) {
        return oldItem.getChangePayload(newItem);
    }
}
