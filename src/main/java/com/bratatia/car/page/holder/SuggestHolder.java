/*
 * Renders one suggestion label from a StringWrapper and reports taps to the adapter's action
 * listener.
 */
package com.bratatia.car.page.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.StringWrapper;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class SuggestHolder extends ViewHolderWithHelper<StringWrapper> {
    public SuggestHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
        mHelper.clearText(R.id.label);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_suggest;
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, StringWrapper data, List<Object> payloads, MultiStyleHolder.OnActionListener<StringWrapper> listener) {
        mHelper.setText(R.id.label, data.getText());
        // Passes itemView rather than the tapped view v, along with an empty string as the extra
        // last argument.
        mHelper.setContentClick(v -> listener.onClick(itemView, data, adapter, ""));
    }

}
