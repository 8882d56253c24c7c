/*
 * Owns the list's content for one adapter: accumulated meta, per-item state and the tab list.
 * setData resets meta and state before converting blocks, while appendData adds to them. Both hand
 * the blocks to BlockUtils.transFormDisplayItems together with the adapter. The adapter finds
 * items by ids made from hashCode, which the update and remove methods rely on. init must be
 * called before any list operation, and the BlockAdapter constructors do this.
 */
package com.bratatia.car.page.block;

import android.util.Pair;
import android.util.SparseArray;

import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.model.TabModel;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.library.MultiStyleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockListRepository {
    /**
     * Set only by init; every list and notify call goes through it.
     */
    protected MultiStyleAdapter<DisplayItem> mAdapter;
    protected BlockListMeta mMeta = new BlockListMeta();
    /**
     * Pairs of list index and tab title, read by the anchor tabs.
     */
    private List<Pair<Integer, String>> mRealTabs = new ArrayList<>();
    /**
     * viewTypeId -> (uniqueCode -> payload). An item counts as "in a state" when its code is
     * present in the map for its type.
     */
    protected SparseArray<Map<String, Object>> mStates = new SparseArray<>();

    /**
     * 追加数据，并转换为展示项加入列表
     **/
    public void appendData(RetTypes.BlockMeta meta) {
        // A null or empty list leaves both meta and list unchanged.
        List<SpecialBlock> special_list = meta.special_list();
        if (special_list == null || special_list.size() == 0) {
            return;
        }
        appendMeta(meta);
        // Unlike setData, this passes false as the second argument and always true as the last
        // one.
        BlockUtils.transFormDisplayItems(-1, false, this, special_list, mAdapter, true);

    }

    public void setData(RetTypes.BlockMeta meta, boolean specialblock) {
        // setMeta drops all stored item states before the new items are built.
        setMeta(meta);
        BlockUtils.transFormDisplayItems(-1, true, this, meta.special_list(), mAdapter, specialblock);
    }

    public void setMeta(RetTypes.BaseMeta metaInfo) {
        mStates.clear();
        mMeta.clear();
        appendMeta(metaInfo);
    }

    private void appendMeta(RetTypes.BaseMeta metaInfo) {
        mMeta.add(metaInfo);
    }

    public BlockListMeta getBlockMeta() {
        return mMeta;
    }

    public void init(BlockAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Toggles the item's state: a present entry is removed, whatever state is passed, and an
     * absent one is stored with state. The item's row is refreshed either way.
     */
    public void changeState(DisplayItem item, Object state) {
        // 状态转变
        if (containsState(item)) {
            removeState(item);
        } else {
            addState(item, state);
        }
        // UI更新
        update(item);
    }

    public void insert(int index, DisplayItem item) {
        List<DisplayItem> dataSources = getDataSource();
        if (dataSources == null) {
            return;
        }
        int size = dataSources.size();
        // An index equal to size appends at the end; a larger index is ignored without any
        // notification.
        if (index > size) {
            return;
        }
        dataSources.add(index, item);
        mAdapter.notifyItemInserted(index);
    }

    public void insert(int index, List<DisplayItem> items) {
        List<DisplayItem> dataSources = getDataSource();
        if (dataSources == null) {
            return;
        }
        // A null or empty batch returns before any change or notification.
        if (items == null || items.isEmpty()) {
            return;
        }
        int size = dataSources.size();
        if (index > size) {
            return;
        }
        dataSources.addAll(index, items);
        mAdapter.notifyItemRangeInserted(index, items.size());
    }

    public void update(int index) {
        mAdapter.notifyItemChanged(index);
    }

    public void update(String randId) {
        // Looks up the position with the string's hashCode, the same form of id the item overloads
        // get from item.hashCode().
        mAdapter.notifyItemChanged(mAdapter.getItemPosById(randId.hashCode()));
    }

    public void update(String randId, Object payload) {
        mAdapter.updateOneStraight(mAdapter.getItemPosById(randId.hashCode()), payload);
    }

    public void update(DisplayItem item) {
        mAdapter.notifyItemChanged(mAdapter.getItemPosById(item.hashCode()));
    }

    public void update(DisplayItem item, Object payload) {
        mAdapter.updateOneStraight(mAdapter.getItemPosById(item.hashCode()), payload);
    }

    public void remove(DisplayItem item) {
        // The state is cleared before the row goes, so a re-added item with the same code starts
        // without state.
        removeState(item);
        removeItem(item);
    }

    public List<DisplayItem> getDataSource() {
        return mAdapter.getDataSource();
    }

    //显示tab所用
    List<TabModel> getTabs() {
        return mMeta.tabs();
    }

    void addRealTab(Pair<Integer, String> tab) {
        mRealTabs.add(tab);
    }

    List<Pair<Integer, String>> getRealTabs() {
        return mRealTabs;
    }

    // ----------------- 以下为item状态相关操作，状态按 viewTypeId 分组 -------------------------
    public boolean containsState(DisplayItem item) {
        if (item == null) {
            return false;
        }
        // SparseArray.get returns null for a viewTypeId with no stored states.
        Map<String, Object> states = mStates.get(item.getViewTypeId());

        return states != null && states.containsKey(item.getUniqueCode());
    }

    public Map<String, Object> getState(int viewTypeId) {
        return mStates.get(viewTypeId);
    }

    /**
     * The per-type map is created on first use; a repeated uniqueCode overwrites its earlier
     * payload.
     */
    public void addState(DisplayItem item, Object payload) {
        Map<String, Object> states = mStates.get(item.getViewTypeId());
        if (states == null) {
            Map<String, Object> item2status = new HashMap<>();
            item2status.put(item.getUniqueCode(), payload);
            mStates.put(item.getViewTypeId(), item2status);
        } else {
            states.put(item.getUniqueCode(), payload);
        }
    }

    protected void removeState(DisplayItem item) {
        Map<String, Object> states = mStates.get(item.getViewTypeId());
        if (states == null) {
            return;
        }
        if (!states.isEmpty()) {
            states.remove(item.getUniqueCode());
        }
    }

    protected void removeItem(DisplayItem item) {
        // The position is read before removal so notifyItemRemoved reports the index the item had.
        int position = mAdapter.getItemPosById(item.hashCode());
        getDataSource().remove(item);
        mAdapter.notifyItemRemoved(position);
    }

    public void onDestroy() {
        // Guards the case where init never ran.
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
    }
}
