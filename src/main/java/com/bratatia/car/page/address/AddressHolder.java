/*
 * Binds one AddressModel to a row, reading the picker state from two tags on the shared adapter
 * under keys defined by AddressManagerActivity. Taps and long taps go to the adapter's action
 * listener, if there is one.
 */
package com.bratatia.car.page.address;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.AddressModel;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * An address of the address book: name, phone, the whole address, and a mark on the chosen one in
 * picker mode. A tap sends the address, a long tap its id.
 */
@Holder
public class AddressHolder extends ViewHolderWithHelper<AddressModel> {

    public AddressHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_address;
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, AddressModel address, List<Object> payloads, MultiStyleHolder.OnActionListener<AddressModel> listener) {
        mHelper.setText(R.id.name_phone, address.true_name() + "  " + address.mob_phone());
        mHelper.setText(R.id.address, address.area_info() + " " + address.address());
        Object select = adapter.getTag(AddressManagerActivity.SELECT_ADDRESS);
        Object selectedId = adapter.getTag(AddressManagerActivity.SELECTED_ADDRESS_ID);
        // The mark shows only when SELECT_ADDRESS is Boolean.TRUE and SELECTED_ADDRESS_ID is an
        // Integer equal to this address id; an unset tag or one of another type hides it.
        boolean chosen = Boolean.TRUE.equals(select) && selectedId instanceof Integer
                && (Integer) selectedId == address.address_id();
        mHelper.setVisible(chosen, R.id.selected);
        mHelper.setContentClick(v -> {
            // The address is passed both as the row data and as the extra value.
            if (listener != null) listener.onClick(v, address, adapter, address);
        });
        itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.onLongClick(v, address, adapter, address.address_id());
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }
}
