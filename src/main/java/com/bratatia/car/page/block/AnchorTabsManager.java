/*
 * Links a row of anchor tabs to a grid list. Tapping an anchor scrolls its mapped item to the top
 * of the list, and scrolling the list highlights the anchor whose item is at the top. setData must
 * run first: it fetches the list and its layout manager, then builds two inverse maps between
 * anchor numbers and list positions. The scroll owner must forward onScrolled and
 * onScrollStateChanged. The move flag, set by an anchor tap, stops onScrolled from changing the
 * highlight until the user drags or a delayed reset on the main thread clears it.
 */
package com.bratatia.car.page.block;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.ReflectUtil;
import com.bratatia.car.R;
import com.bratatia.car.page.widget.anchor.AnchorLayoutView;
import com.bratatia.car.page.widget.anchor.MultiString;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;

public class AnchorTabsManager {
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecycleView;
    /**
     * Inverse of mPos2Anchor. Both maps are cleared and filled together, so each anchor and its
     * position appear as a pair in both.
     */
    private SparseIntArray mAnchor2pos = new SparseIntArray();
    private SparseIntArray mPos2Anchor = new SparseIntArray();
    private AnchorLayoutView mAnchorLayout;
    private Handler mDelay;
    /**
     * Target position of the latest anchor tap, read again when the scroll comes to rest.
     */
    private int mScrollPos;
    private boolean move;
    /**
     * Set once an end-of-scroll correction is scheduled, so a second idle event does not start
     * another one.
     */
    private boolean delayRun;
    private ViewHelper mHelper;
    private BlockListRepository mRepository;
    private boolean mNeedAnchors;

    public AnchorTabsManager() {
        // Uses the main looper so the delayed flag resets run on the UI thread.
        this.mDelay = new Handler(Looper.getMainLooper());
    }

    public  void setData(boolean enable, BlockListRepository repository, ViewHelper helper, GoogleStyleRefreshRecycleView refreshRecycleView) {
        mRepository = repository;
        mHelper = helper;
        mRecycleView = refreshRecycleView.getListLayout();
        // Anchors are shown only when enabled and the meta tab list is non-empty, but the anchors
        // themselves come from getRealTabs.
        mNeedAnchors = !mRepository.getTabs().isEmpty() && enable;
        mLayoutManager = (GridLayoutManager) refreshRecycleView.getListLayout().getLayoutManager();
        configTabs();
    }

    private void configTabs() {
        mAnchor2pos.clear();
        mPos2Anchor.clear();
        // Visibility is set before the early return, so the tab row is hidden when anchors are not
        // needed.
        mHelper.setVisible(mNeedAnchors, R.id.tab_layout_special);
        if (!mNeedAnchors) {
            return;
        }
        mAnchorLayout = (AnchorLayoutView) mHelper.getView(R.id.tab_layout_special);
        initDataSource();
        // A tap on anchor i scrolls to mAnchor2pos.get(i); SparseIntArray returns 0 for a key it
        // does not hold.
        mAnchorLayout.setAnchorChangeListener(anchor -> moveToPosition(mAnchor2pos.get(anchor)));
    }

    // 初始化数据源
    private void initDataSource() {
        List<Pair<Integer, String>> datas = mRepository.getRealTabs();
        List<MultiString> values = new ArrayList<>();
        for (int i = 0, len = datas.size(); i < len; i++) {
            Pair<Integer, String> pair = datas.get(i);
            values.add(new MultiString(pair.second));
            // The list position is the recorded index plus one. For example, a pair with first = 4
            // at loop index 2 maps anchor 2 to position 5, and position 5 back to anchor 2.
            mAnchor2pos.put(i, pair.first + 1); // key 为锚点序号, value 为列表位置
            mPos2Anchor.put(pair.first + 1, i);
        }
        mAnchorLayout.setAnchors(values);
    }

    void onScrolled() {
        if (mNeedAnchors) {
            if (mLayoutManager == null || move) {
                return;
            }
            int topPos = mLayoutManager.findFirstVisibleItemPosition();
            if (mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) { // 最后一个item, 那么最后一个锚点为选中
                mAnchorLayout.setCurrentAnchor(mPos2Anchor.indexOfValue(mAnchor2pos.size() - 1));
            } else {
                // Only positions that start a tab change the highlight; any other top item leaves
                // the current anchor as it is.
                if (mPos2Anchor.indexOfKey(topPos) >= 0) {
                    int anchor = mPos2Anchor.get(topPos);
                    mAnchorLayout.setCurrentAnchor(anchor);
                }
            }
        }
    }

    void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A user drag takes over from any programmatic scroll, so both flags are cleared and
        // onScrolled resumes.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            move = false;
            delayRun = false;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && move && !delayRun) { // 滚动停止后把目标item移到屏幕顶部
            // After smoothScrollToPosition the target may rest below the top, and its top offset
            // is the remaining distance. If the target is not laid out, nothing is scheduled and
            // move stays set until the next drag or tap.
            View targetView = mLayoutManager.findViewByPosition(mScrollPos);
            if (targetView == null) {
                return;
            }
            int top = targetView.getTop();

            int duration = computeScrollDuration(top);
            delayRun = true;

            // move stays true until the corrective scroll should have ended, so that scroll's own
            // events do not flip the highlight.
            mDelay.postDelayed(() -> {
                move = false;
                delayRun = false;
            }, duration);
            recyclerView.smoothScrollBy(0, top);
        }
    }

    /**
     * dx is fixed at 0, so velocity is 0 and the second branch gives the result: (|dy| / list
     * height + 1) * 300 ms, capped at 2000. For example, dy 500 in a 1000 px list gives 450 ms.
     */
    private int computeScrollDuration(int dy) {
        final int dx = 0;
        int adx = Math.abs(dx);
        int ady = Math.abs(dy);
        boolean horizontal = adx > ady;
        int absDelta = (int) Math.sqrt(dx * dx + dy * dy);
        int viewSize = horizontal ? mRecycleView.getWidth() : mRecycleView.getHeight();
        int totalDelta = viewSize / 2;
        float distanceRatio = Math.min(1.f, 1.f * (float) absDelta / viewSize);
        float distance = totalDelta + totalDelta * distanceInfluenceForSnapDuration(distanceRatio);

        int duration;
        int velocity = (int) Math.sqrt(dx * dx);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float absDistance = (horizontal ? adx : ady);
            duration = (int) (((absDistance / (float) viewSize) + 1) * 300);
        }
        return Math.min(duration, 2000);
    }

    private float distanceInfluenceForSnapDuration(float f) {
        return (float) Math.sin((f - 0.5f) * 0.47123894f);
    }

    /**
     * 目标item已可见时用 smoothScrollBy 把它滚到顶部，
     * 否则用 smoothScrollToPosition，滚动停止后由 onScrollStateChanged 再对齐到顶部。
     **/
    private void moveToPosition(int n) {
        mScrollPos = n;
        move = true;
        delayRun = false;
        // Cancels any pending flag reset from an earlier tap, which would otherwise clear move in
        // the middle of this scroll.
        mDelay.removeCallbacksAndMessages(null);
        try {
            // Reads the layout manager's running smooth scroller by reflection and stops it, so it
            // does not compete with the new scroll; any failure is only logged.
            RecyclerView.SmoothScroller scroller = (RecyclerView.SmoothScroller) ReflectUtil.getFieldByUpFind("mSmoothScroller", mLayoutManager);
            if (scroller != null && scroller.isRunning()) {
                ReflectUtil.invokeFun("stop", scroller, new Class[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        // Targets at or above the first visible item, or below the last visible one, use
        // smoothScrollToPosition and are aligned later in onScrollStateChanged.
        if (n <= firstItem) {
            mRecycleView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // Between the first and last visible positions the view is laid out, so its top offset
            // is the exact distance to scroll.
            View targetView = mLayoutManager.findViewByPosition(n);
            int top = targetView.getTop();
            mRecycleView.smoothScrollBy(0, top);
            int duration = computeScrollDuration(top);
            mDelay.postDelayed(() -> move = false, duration);
        } else {
            mRecycleView.smoothScrollToPosition(n);
        }
    }
}
