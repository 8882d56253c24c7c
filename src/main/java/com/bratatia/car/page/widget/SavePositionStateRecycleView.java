/*
 * Keeps the horizontal scroll place of a list across view-state save and restore by storing one
 * adapter position in SavedState and scrolling back to it on restore. The layout manager must be a
 * LinearLayoutManager, since it is cast to one when saving.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.AbsSavedState;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SavePositionStateRecycleView extends RecyclerView {
    public SavePositionStateRecycleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setSaveEnabled(true);
        setNestedScrollingEnabled(false);
    }
    public SavePositionStateRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SavePositionStateRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Always reports that horizontal scrolling is possible, in either direction and at either
        // end.
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // With no layout manager the saved position stays 0.
        if (layoutManager == null) {
            return savedState;
        }

        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        int lastItemPos = layoutManager.findLastVisibleItemPosition();

        View lastView = layoutManager.findViewByPosition(lastItemPos);

        // When the adapter's final item is visible with its right edge inside the right padding,
        // the list is at its end and that last position is stored; otherwise the first visible one
        // is. Example: 10 items with 7 to 9 shown and item 9 fully in view saves 9, but if item 9
        // is cut off it saves 7.
        if (lastItemPos == getAdapter().getItemCount() -1 && lastView != null && lastView.getRight() <= getRight() - getPaddingRight()) {
            savedState.currentPos = lastItemPos;
        } else {
            savedState.currentPos = firstItemPos;
        }
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be one this view saved, or the cast fails.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setCustomState(savedState);

    }

    public void setCustomState(SavedState state){
        scrollToPosition(state.currentPos);
    }

    private static class SavedState extends AbsSavedState {
        private int currentPos;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in, SavePositionStateRecycleView.class.getClassLoader());
            this.currentPos = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The parent state is written first and currentPos after it, the same order the Parcel
            // constructor reads them back.
            super.writeToParcel(out, flags);
            out.writeInt(this.currentPos);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

}
