package com.prilevel.library;

import android.app.Activity;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter for every list: the rows are MultiStyleHolders that com.prilevel.holder.H builds
 * from a view-type id. An item picks its row by its MultiViewModel name (an @Holder key), else by
 * its MultiViewModel id, else the adapter's default holder id is used.
 * <p>
 * H is generated into the app, which this library can't see at build time, so it is reached by name.
 */
public class MultiStyleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * H's "no holder" id (-1000 * 100).
     */
    private static final int NO_HOLDER = -100000;

    private static final String HOLDER_REGISTRY = "com.prilevel.holder.H";

    private static Method sCreateViewHolder;

    private static Method sGetIdByName;

    private List<T> mDatas = new ArrayList<>();

    private Activity mActivity;

    private Fragment mFragment;

    private MultiStyleHolder.OnActionListener<T> mListener;

    private int mDefaultHolderId = NO_HOLDER;

    private Map<String, Object> mTags = new HashMap<>();

    private DiffUtilCallBack<T> mDiffCallBack;

    private RecyclerView.RecycledViewPool mChildPool;

    /**
     * View states of rows whose holder asks for it (shouldSaveViewState), by item.
     */
    private Map<Object, SparseArray<Parcelable>> mViewStates = new HashMap<>();

    public MultiStyleAdapter() {
    }

    public MultiStyleAdapter(Activity activity) {
        mActivity = activity;
    }

    public MultiStyleAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    public void setOnClickListener(MultiStyleHolder.OnActionListener<T> listener) {
        mListener = listener;
    }

    /**
     * The H id of the row for items that don't name one.
     */
    public void setDefaultHolderId(int hId) {
        mDefaultHolderId = hId;
    }

    /**
     * The live list behind the rows: callers change it and then notify.
     */
    public List<T> getDataSource() {
        return mDatas;
    }

    /**
     * Replaces the contents, keeping the same list object.
     */
    public void setList(List<T> list) {
        mDatas.clear();
        if (list != null) mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Takes the given list object itself as the data.
     */
    public void setDataSource(List<T> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    public void insertFirst(T item) {
        mDatas.add(0, item);
        notifyItemInserted(0);
    }

    public void insertLast(T item) {
        mDatas.add(item);
        notifyItemInserted(mDatas.size() - 1);
    }

    public void insertList(List<T> list) {
        insertList(mDatas.size(), list);
    }

    public void insertList(int pos, List<T> list) {
        mDatas.addAll(pos, list);
        notifyItemRangeInserted(pos, list.size());
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * The position of the item whose id (hashCode) is id, or -1.
     */
    public int getItemPosById(int id) {
        for (int i = 0; i < mDatas.size(); i++) {
            T item = mDatas.get(i);
            if (item != null && item.hashCode() == id) return i;
        }
        return -1;
    }

    public void updateOneStraight(int pos, Object payload) {
        if (pos >= 0 && pos < mDatas.size()) {
            notifyItemChanged(pos, payload);
        }
    }

    public void setTag(String key, Object value) {
        mTags.put(key, value);
    }

    public Object getTag(String key) {
        return mTags.get(key);
    }

    public void setDiffCallBack(DiffUtilCallBack<T> callBack) {
        mDiffCallBack = callBack;
    }

    /**
     * A copy of the data to build the next state on (see batchOperate).
     */
    public List<T> createNewDatas() {
        return new ArrayList<>(mDatas);
    }

    /**
     * Moves the rows to newData with the changes DiffUtil finds through the DiffUtilCallBack.
     */
    public void batchOperate(List<T> newData) {
        final List<T> oldData = new ArrayList<>(mDatas);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData.size();
            }

            @Override
            public int getNewListSize() {
                return newData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPos, int newPos) {
                return mDiffCallBack.areItemsTheSame(oldData.get(oldPos), newData.get(newPos));
            }

            @Override
            public boolean areContentsTheSame(int oldPos, int newPos) {
                return mDiffCallBack.areContentsTheSame(oldData.get(oldPos), newData.get(newPos));
            }

            @Override
            public Object getChangePayload(int oldPos, int newPos) {
                return mDiffCallBack.getChangePayload(oldData.get(oldPos), newData.get(newPos));
            }
        });
        mDatas.clear();
        mDatas.addAll(newData);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Puts newItem in oldItem's place and rebinds that row with the DiffUtilCallBack's payload.
     */
    public void updateOne(T oldItem, T newItem) {
        int pos = mDatas.indexOf(oldItem);
        if (pos < 0) return;
        mDatas.set(pos, newItem);
        Object payload = mDiffCallBack == null ? null : mDiffCallBack.getChangePayload(oldItem, newItem);
        notifyItemChanged(pos, payload);
    }

    /**
     * One pool for the nested lists of this adapter's rows.
     */
    public RecyclerView.RecycledViewPool getChildRecycledViewPool() {
        if (mChildPool == null) {
            mChildPool = new RecyclerView.RecycledViewPool();
        }
        return mChildPool;
    }

    public void onDestory() {
        mListener = null;
        mActivity = null;
        mFragment = null;
        mTags.clear();
        mViewStates.clear();
        if (mChildPool != null) {
            mChildPool.clear();
            mChildPool = null;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item instanceof MultiViewModel) {
            MultiViewModel model = (MultiViewModel) item;
            String name = model.getViewTypeName();
            if (name != null && name.trim().length() > 0) {
                int id = getIdByName(name);
                if (id != NO_HOLDER) return id;
            }
            if (model.getViewTypeId() > 0) return model.getViewTypeId();
        }
        return mDefaultHolderId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MultiStyleHolder holder = createHolder(parent, viewType);
        if (holder == null) {
            throw new IllegalStateException("no holder for view type " + viewType);
        }
        holder.setActivityOrFragment(mActivity, mFragment);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        onBindViewHolder(viewHolder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        MultiStyleHolder<T> holder = (MultiStyleHolder<T>) viewHolder;
        T item = getItem(position);
        if (payloads.isEmpty()) holder.clearView();
        // A full bind has no payloads: the rows read a null list as "render everything".
        holder.renderView(this, item, payloads.isEmpty() ? null : payloads, mListener);
        if (holder.shouldSaveViewState()) {
            SparseArray<Parcelable> state = mViewStates.remove(item);
            if (state != null) holder.itemView.restoreHierarchyState(state);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        MultiStyleHolder holder = (MultiStyleHolder) viewHolder;
        int position = holder.getAdapterPosition();
        if (holder.shouldSaveViewState() && position >= 0 && position < mDatas.size()) {
            SparseArray<Parcelable> state = new SparseArray<>();
            holder.itemView.saveHierarchyState(state);
            mViewStates.put(getItem(position), state);
        }
        holder.onViewRecycled();
    }

    private static MultiStyleHolder createHolder(ViewGroup parent, int viewType) {
        try {
            if (sCreateViewHolder == null) {
                sCreateViewHolder = Class.forName(HOLDER_REGISTRY).getMethod("createViewHolder", ViewGroup.class, int.class);
            }
            return (MultiStyleHolder) sCreateViewHolder.invoke(null, parent, viewType);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(HOLDER_REGISTRY + " is not in the app", e);
        }
    }

    private static int getIdByName(String name) {
        try {
            if (sGetIdByName == null) {
                sGetIdByName = Class.forName(HOLDER_REGISTRY).getMethod("getIdByName", String.class);
            }
            return (Integer) sGetIdByName.invoke(null, name);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(HOLDER_REGISTRY + " is not in the app", e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) return (RuntimeException) cause;
        if (cause instanceof Error) throw (Error) cause;
        return new RuntimeException(cause);
    }
}
