/*
 * Shows the content adapter's items between two extra items. Position 0 holds the header container
 * and the last position holds the footer container, so content position p appears at p + 1. An
 * observer on the content adapter re-sends its change notifications with that one-position shift.
 * The view-type, id, bind and lifecycle methods translate positions and keep header and footer
 * holders away from the content adapter. Header and footer views live inside the two containers,
 * so the item count is always the content count plus two, even when no views were added.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/*
    Wraps an adapter with a header and a footer item
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The negative view types keep the two containers apart from content types, provided the
     * content adapter only returns non-negative ones.
     */
    private static final int HEADER_TYPE = -1;
    private static final int FOOTER_TYPE = -2;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    /**
     * Only one container of each kind is built. Every holder that onCreateViewHolder makes for
     * that type wraps this same view.
     */
    private final LinearLayout mHeaderContainer;
    private final LinearLayout mFooterContainer;
    private RecyclerView.Adapter mOrigAdapter;

    public RecyclerView.Adapter getRealAdapter() {
        return mOrigAdapter;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    private boolean isHeaderOrFooter(RecyclerView.ViewHolder holder) {
        return holder instanceof HeaderViewHolder || holder instanceof FooterViewHolder;
    }

    public HeaderFooterAdapter(Context context, RecyclerView.Adapter adapter) {
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.setLayoutParams(makeHeaderFooterLayoutParams());
        // Only the header container gets a one-pixel minimum height, so the header item never
        // collapses to zero height even when it has no views.
        mHeaderContainer.setMinimumHeight(1);
        mFooterContainer = new LinearLayout(context);
        mFooterContainer.setOrientation(LinearLayout.VERTICAL);
        mFooterContainer.setLayoutParams(makeHeaderFooterLayoutParams());
        // With a null adapter, setContentAdapter must run before any count, type or bind call,
        // since all of them read mOrigAdapter.
        if (adapter != null) setContentAdapter(adapter);
    }

    public void setContentAdapter(RecyclerView.Adapter adapter) {
        mOrigAdapter = adapter;

        // Forwarded range positions are shifted by one to skip the header item. A full change is
        // passed on as notifyDataSetChanged without a shift.
        mOrigAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        });
    }

    /**
     * Full span makes the header and footer cover every column under a StaggeredGridLayoutManager.
     */
    private StaggeredGridLayoutManager.LayoutParams makeHeaderFooterLayoutParams() {
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        return layoutParams;
    }

    /**
     * This method is final so the header and footer dispatch can't be bypassed. Subclasses change
     * how content holders are made by overriding onCreateAdapterViewHolder instead.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case HEADER_TYPE:
                return new HeaderViewHolder(mHeaderContainer);

            case FOOTER_TYPE:
                return new FooterViewHolder(mFooterContainer);

            default:
                return onCreateAdapterViewHolder(viewGroup, viewType);
        }
    }

    public RecyclerView.ViewHolder onCreateAdapterViewHolder(ViewGroup viewGroup, int viewType) {
        return mOrigAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The two-argument bind funnels into the payload version, passing null payloads.
        onBindViewHolder(viewHolder, position, null);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer holders need no binding, because their views are the containers
        // themselves. Content holders are bound at the position minus one.
        if (holder != null && !isHeaderOrFooter(holder)) {
            onBindAdapterViewHolder(holder, position - 1, payloads);
        }
    }

    /**
     * The header and footer report NO_ID. Content items report the content adapter's id for the
     * position minus one, which matters once setHasStableIds is on.
     */
    @Override public long getItemId(int position) {

        if (position == 0) {
            return RecyclerView.NO_ID;

        } else if (getItemCount() - 1 == position) {
            return RecyclerView.NO_ID;

        } else if (mOrigAdapter.getItemCount() > 0) {
            return mOrigAdapter.getItemId(position - 1);
        }

        return super.getItemId(position);
    }

    public void onBindAdapterViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        mOrigAdapter.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Example with 3 content items: the count is 5, position 0 is HEADER_TYPE, position 4 is
     * FOOTER_TYPE, and positions 1 to 3 ask the content adapter about 0 to 2. With no content,
     * position 1 is the footer.
     */
    @Override
    public final int getItemViewType(int position) {

        if (position == 0) {
            return HEADER_TYPE;
        } else if (position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }

        return mOrigAdapter.getItemViewType(position - 1);
    }

    @Override
    public final int getItemCount() {
        return mOrigAdapter.getItemCount() + 1 + 1;
    }

    /**
     * This callback and the two attach callbacks pass only content holders on. The content adapter
     * never created the header and footer holders.
     */
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!isHeaderOrFooter(holder)) {
            mOrigAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!isHeaderOrFooter(holder)) {
            mOrigAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!isHeaderOrFooter(holder)) {
            mOrigAdapter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Attach and detach are forwarded without a check, so the content adapter sees the
     * RecyclerView it is shown in.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mOrigAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mOrigAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    // PUBLIC INTERFACE

    public int getHeaderCount() {
        // These counts track added views, not items. The adapter always has exactly one header
        // item and one footer item.
        return mHeaderViews.size();
    }

    public int getFooterCount() {
        return mFooterViews.size();
    }

    public boolean hasHeader() {
        return mHeaderViews.size() > 0;
    }

    public boolean hasFooter() {
        return mFooterViews.size() > 0;
    }

    ViewGroup getHeaderParent() {
        return mHeaderContainer;
    }

    ViewGroup getFooterParent() {
        return mFooterContainer;
    }

    /**
     * No notify call is made here. The container item already exists, and adding a child relayouts
     * the container itself.
     */
    public void addHeader(View view) {
        mHeaderViews.add(view);
        mHeaderContainer.addView(view);
    }

    public void addFooter(View view) {
        mFooterViews.add(view);
        mFooterContainer.addView(view);
    }

    public void removeHeader(View view) {
        mHeaderViews.remove(view);
        mHeaderContainer.removeView(view);
    }

    public void removeFooter(View view) {
        mFooterViews.remove(view);
        mFooterContainer.removeView(view);
    }

}
