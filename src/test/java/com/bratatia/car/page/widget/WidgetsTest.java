/*
 * Checks page widgets directly, each built on the application context or a bare Activity. Every
 * test records listener events in a list and asserts the list as a string, which pins down both
 * the count and the order of events. The cases cover when the code box reports a code, how SideBar
 * turns touch height into letters, the status layout's error-to-loading retry, and the delayed
 * start of an auto refresh. They also cover RefreshController accepting a new load after one
 * completes inside its own callback, and the one-row header offset HeaderFooterRecycleView adds to
 * content positions.
 */
package com.bratatia.car.page.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratatia.car.R;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.page.widget.refresh.OnRefreshListener;
import com.bratatia.car.page.widget.vcview.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the page widgets that screens rely on: the SMS code box, the city letter bar, the
 * retry of the status layout, the start of a list's first load and its rows under the header.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The application context is enough for widgets that need no window.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void codeIsReportedWhenTheFourthDigitIsTyped() {
        VerificationCodeView view = new VerificationCodeView(mContext);
        List<String> codes = new ArrayList<>();
        view.setOnCodeFinishListener(codes::add);
        EditText input = view.findViewById(R.id.vc_input);

        // Three digits report nothing; the fourth reports the whole code once.
        input.setText("123");
        assertTrue(codes.isEmpty());
        input.setText("1234");
        assertEquals("[1234]", codes.toString());
    }

    @Test
    public void sideBarReportsTheLetterUnderTheFinger() {
        SideBar bar = new SideBar(mContext);
        // Exact measure and layout at 40x260 give the bar the height its letter rows are computed
        // from.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 260);
        List<String> events = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                events.add(s);
            }

            @Override
            public void onNoChooseLetter() {
                events.add("none");
            }
        });

        // 26 letters in 260 px: 10 px each.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 5, 0));
        // y 8 is still in the first row, so A is not reported again: only changes of letter are
        // reported.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 20, 8, 0));
        // y 25 lies in the third row, so the next letter reported is C.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 20, 25, 0));
        // y 400 lies below the bar and maps to the last letter, Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_MOVE, 20, 400, 0));
        // Lifting the finger reports that no letter is chosen.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 4, MotionEvent.ACTION_UP, 20, 400, 0));
        assertEquals("[A, C, Z, none]", events.toString());
    }

    @Test
    public void tappingTheErrorShowsLoadingAndRetries() {
        StatusFrameLayout layout = new StatusFrameLayout(mContext);
        // A one-element array lets the lambda increment the count.
        int[] retries = {0};
        layout.setReTry(() -> retries[0]++);
        layout.switchStatus(StatusFrameLayout.Status.ERROR);

        View error = layout.findViewById(R.id.status_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A tap on the error view runs the retry once and swaps the error view for the loading
        // view.
        error.performClick();
        assertEquals(1, retries[0]);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.status_loading).getVisibility());

        // Switching to NORMAL hides the loading view again.
        layout.switchStatus(StatusFrameLayout.Status.NORMAL);
        assertEquals(View.GONE, layout.findViewById(R.id.status_loading).getVisibility());
    }

    @Test
    public void autoRefreshStartsTheFirstLoadEvenWithPullDisabled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GoogleStyleRefreshRecycleView view = new GoogleStyleRefreshRecycleView(activity);
        activity.setContentView(view);
        List<String> events = new ArrayList<>();
        view.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefreshBegin() {
                events.add("refresh");
            }

            @Override
            public void onLoadMoreBegin() {
                events.add("more");
            }
        });
        // The first argument turns pulling off; the test shows autoRefresh still starts the load.
        view.setEnableRefresh(false, true);
        // autoRefresh(200) delays the start by 200 ms. Nothing fires until the main looper is
        // idled by 200 ms; then onRefreshBegin runs once and the view stays refreshing until
        // onRefreshComplete.
        view.autoRefresh(200);
        assertTrue(events.isEmpty());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[refresh]", events.toString());
        assertTrue(view.isRefreshing());

        view.onRefreshComplete();
        assertTrue(!view.isRefreshing());
    }

    @Test
    public void aPageThatEndsAtOnceLeavesTheListFreeForTheNext() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GoogleStyleRefreshRecycleView view = new GoogleStyleRefreshRecycleView(activity);
        activity.setContentView(view);
        // The controller wraps the view and reports load-more with a page and a count.
        RefreshController controller = new RefreshController(view);
        List<String> events = new ArrayList<>();
        controller.setRefreshListener(new RefreshController.OnAdapterRefreshListener() {
            @Override
            public void onRefreshBegin() {
                events.add("refresh");
                // Completing inside the callback, as a page that ends at once would, must leave
                // the controller ready for the next call.
                controller.onRefreshComplete(null);
            }

            @Override
            public void onLoadMoreBegin(int page, int num) {
                events.add("more");
                controller.onRefreshComplete(null);
            }
        });
        controller.initRefresh();
        controller.autoLoadMore();
        controller.initRefresh();
        // All three events appear, so a load completed inside its callback does not block the next
        // refresh or load-more.
        assertEquals("[refresh, more, refresh]", events.toString());
    }

    @Test
    public void aMovedContentRowMovesUnderTheHeader() {
        // Content adapter of three blank rows. The list wraps it, and getAdapter below returns the
        // wrapper, which is why positions are shifted.
        RecyclerView.Adapter<RecyclerView.ViewHolder> content = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(mContext)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        HeaderFooterRecycleView list = new HeaderFooterRecycleView(mContext);
        list.setAdapter(content);
        List<String> moves = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                moves.add("changed " + start);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                moves.add(from + " to " + to);
            }
        });
        // Moving content row 0 to 2 is reported by the wrapper as 1 to 3, each position shifted by
        // the single header, with no change event alongside.
        content.notifyItemMoved(0, 2);
        assertEquals("[1 to 3]", moves.toString());
    }
}
