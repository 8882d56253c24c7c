package com.prilevel.library;

/**
 * Item comparison for MultiStyleAdapter.batchOperate and the payload of updateOne. Items are the
 * same when their hashCode (the item id) is.
 */
public abstract class DiffUtilCallBack<T> {

    public boolean areItemsTheSame(T oldItem, T newItem) {
        if (oldItem == null || newItem == null) return oldItem == newItem;
        return oldItem.hashCode() == newItem.hashCode();
    }

    public abstract boolean areContentsTheSame(T oldItem, T newItem);

    public Object getChangePayload(T oldItem, T newItem) {
        return null;
    }
}
