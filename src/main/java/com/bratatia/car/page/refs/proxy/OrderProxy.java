/*
 * Flattens orders into a list of view rows. Each order becomes a title row, one goods row per
 * goods entry and an actions row, all tagged with the order id. `mOrders` keeps the full `Order`
 * objects by id, and `getOrder` and `goods` join a row back to its order. `handle_actions` applies
 * a state change to the current list, deciding whether to add, edit or remove the order. The row
 * list is passed in and shared with the caller.
 */
package com.bratatia.car.page.refs.proxy;

import android.util.SparseArray;

import com.bratatia.car.model.OrderModel.Order;
import com.bratatia.car.model.OrderModel.OrderGoods;
import com.bratatia.car.model.OrderModel.OrderInfo;
import com.bratatia.car.retype.RetTypes.ROrder.ChangeState;
import com.prilevel.library.MultiViewModel;

import java.util.Iterator;
import java.util.List;

public class OrderProxy {

    /**
     * `goods_pos` is the index into the order's goods list for goods rows, and -1 for title and
     * actions rows.
     */
    public static class ItemData implements MultiViewModel {
        private int order_id;
        private int goods_pos;
        private int view_type;

        public ItemData(int orderId, int viewType, int goods_pos) {
            order_id = orderId;
            view_type = viewType;
            this.goods_pos = goods_pos;
        }

        public int order_id() {
            return order_id;
        }

        public int goods_pos() {
            return goods_pos;
        }

        public int view_type() {
            return view_type;
        }

        @Override
        public int getViewTypeId() {
            return view_type;
        }

        @Override
        public String getViewTypeName() {
            return null;
        }

    }

    private List<ItemData> mItems;

    public OrderProxy(List<ItemData> datas) {
        mItems = datas;
    }

    public ItemData getItem(int pos) {
        return mItems.get(pos);
    }

    private SparseArray<Order> mOrders = new SparseArray<>();

    /**
     * A change that carries no order is treated as a deletion of `order_id`.
     */
    public void handle_actions(ChangeState state, int current_state) {
        Order order = state.order();
        int order_id = state.order_id();
        if (order == null) {
            remove(order_id);
            return;
        }

        handle_actions(order, current_state);
    }

    /**
     * `current_state` is the state the list is showing, and 0 means no filter. If the order is
     * listed and still in that state, or there is no filter, its rows are rebuilt where they are.
     * If it is listed but its state has changed, it leaves the list. If it is not listed, it is
     * added at the top, but only when its state matches.
     */
    public void handle_actions(Order order, int current_state) {
        if (order == null) {
            return;
        }
        final OrderInfo info = order.order_info();
        int order_id = info.order_id();
        boolean has_order = hasOrder(order_id);
        boolean sameState = current_state == info.order_state();
        if (has_order && sameState || current_state == 0) {
            editItem(order);
        } else if (has_order) {
            remove(order_id);
        } else {
            addItem(order, current_state, 0);
        }
    }

    /**
     * Inserts at row 0 only when the order is in `current_state` and has no rows yet, so an order
     * that is already listed is never added twice.
     */
    private void addItem(Order order, int current_state, int pos) {
        int order_id = order.order_info().order_id();
        int search_pos = searchStart(order_id);
        boolean canAdd = current_state == order.order_info().order_state() && search_pos < 0;
        if (canAdd) {
            addItem(order, 0);
        }
    }

    public void addData(List<Order> datas) {
        for (Order order : datas) {
            // `-1` appends each order's rows at the end, keeping the order of `datas`.
            addItem(order, -1);
        }
    }

    public void clear() {
        mOrders.clear();
        mItems.clear();
    }

    public void addItem(Order order, int pos) {
        int order_id = order.order_info().order_id();
        mOrders.put(order_id, order);
        addItemData(order, pos);
    }

    /**
     * Ids of 0 or less are ignored. The scan removes every row of the order, but it stops at the
     * first row whose order id is lower than `order_id`, so only rows before that point are
     * checked.
     */
    public void remove(int order_id) {
        if (order_id <= 0) {
            return;
        }
        Iterator<ItemData> itr = mItems.iterator();
        int id;

        while (itr.hasNext()) {
            id = itr.next().order_id();
            if (id == order_id) {
                itr.remove();
            }
            if (id < order_id) {
                break;
            }
        }

        mOrders.delete(order_id);
    }

    private int searchStart(int order_id) {
        int pos = 0;
        for (ItemData data : mItems) {
            if (data.order_id() == order_id) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    /**
     * Rebuilds the order's rows at the position of its first row, so an edited order keeps its
     * place. An order that is not listed is left alone.
     */
    private void editItem(Order order) {
        int order_id = order.order_info().order_id();
        int pos = searchStart(order_id);
        if (pos >= 0) {
            remove(order_id);
            addItem(order, pos);
        }
    }


    public Order getOrder(int position) {
        ItemData data = getItem(position);
        return mOrders.get(data.order_id);
    }

    public boolean hasOrder(int order_id) {
        return mOrders.get(order_id) != null;
    }

    public OrderGoods goods(int pos) {
        Order o = getOrder(pos);

        if (o == null) {
            return null;
        }

        List<OrderGoods> goods = o.goods();
        if (goods == null) {
            return null;
        }

        return goods.get(getItem(pos).goods_pos());
    }

    public String pay_sn(int pos) {
        Order o = getOrder(pos);
        if (o == null) {
            return null;
        }
        OrderInfo info = o.order_info();
        if (info == null) {
            return null;
        }
        return info.pay_sn();
    }

    private boolean vOrder;

    public void setVOrder(boolean vOrder) {
        this.vOrder = vOrder;
    }

    public boolean vOrder() {
        return vOrder;
    }

    public boolean isEmpty() {
        return mItems.size() == 0;
    }

    private static final int ITEM_TITLE = 10001;
    private static final int ITEM_GOODS = 10002;
    private static final int ITEM_ACTIONS = 10003;

    /**
     * With `pos` at 0 or above, the rows are inserted one after another from `pos`. For example,
     * `pos` 3 with two goods puts the title at 3, the goods at 4 and 5, and the actions row at 6.
     * A negative `pos` appends.
     */
    private void addItemData(Order order, int pos) {
        int order_id = order.order_info().order_id();
        if (pos >= 0) {
            mItems.add(pos++, new ItemData(order_id, ITEM_TITLE, -1));
        } else {
            mItems.add(new ItemData(order_id, ITEM_TITLE, -1));
        }

        for (int i = 0; i < order.goods().size(); i++) {
            if (pos >= 0) {
                mItems.add(pos++, new ItemData(order_id, ITEM_GOODS, i));
            } else {
                mItems.add(new ItemData(order_id, ITEM_GOODS, i));
            }
        }

        if (pos >= 0) {
            mItems.add(pos, new ItemData(order_id, ITEM_ACTIONS, -1));
        } else {
            mItems.add(new ItemData(order_id, ITEM_ACTIONS, -1));
        }
    }
}
