/*
 * Three-compose block holder whose left-side variant differs from BaseThreeComposeHolder only by
 * the layout it inflates.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.car.R;
import com.prilevel.annotation.Holder;

@Holder
public class ThreeComposeLeftHolder extends BaseThreeComposeHolder {

    public ThreeComposeLeftHolder(View contentView) {
        super(contentView);

    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_three_compose_left;
    }
}
