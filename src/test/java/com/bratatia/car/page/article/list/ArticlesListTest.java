/*
 * Exercises the Discovery tab against the stub server: setUp resets the router, starts the server,
 * logs in and hosts DiscoveryTabsFragment in a plain AppCompatActivity, and each test then waits
 * for one category's ArticlePubListFragment to show rows. The helpers locate that fragment by its
 * "type" argument and search its view tree depth-first for the RecyclerView. The tests cover the
 * paging cursor, liking, the reload on the push message, and deleting one's own article, including
 * a delete whose answer arrives after another row has been liked. routerToThisApp, login and
 * list(host, type) are public so the publish and editor tests can reuse them.
 */
package com.bratatia.car.page.article.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.config.ArticleTypeManager;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.stub.server.StubServer;
import com.bratatia.car.page.discovery.DiscoveryTabsFragment;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Discovery tab: the categories from Article.tabs, one list per category paged by the last
 * article id, a like through Article.support, the delete of one's own article and the reload on
 * the article-update push message.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesListTest {
    /**
     * MultiStyleAdapter hands RecyclerView's empty payload list to full binds, and ArticleHolder
     * takes any non-null payloads as a like-only rebind, so rows get no listeners yet.
     */
    private AppCompatActivity mMain;

    /** ARouter keeps the Application of its first start; point it at this test's one. */
    public static void routerToThisApp() throws Exception {
        com.bratatia.car.WebRouterReset.toThisApp();
    }

    /** Logs in through the SMS code the stub server issued. */
    public static void login(String mobile) {
        // The stub server records the SMS code it issues for this mobile; the login waits for that
        // record and then binds with the same code.
        Requestor.Account.getCode(mobile);
        assertTrue(StartDriver.until(() -> StubServer.state().lastSms(mobile) != null));
        Requestor.Account.wxBindMobile(mobile, StubServer.state().lastSms(mobile));
        // Fails the calling test if the account does not reach the logged-in state in time.
        assertTrue(StartDriver.until(AppState.Account::hasLogined));
    }

    @Before
    public void setUp() throws Exception {
        // The router is pointed at this application before anything is routed or started.
        routerToThisApp();
        StartDriver.serverUp();
        login("13800138000");
        // The Discovery tab's page, as the main screen hosts it.
        mMain = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so it exists before the visible hint is
        // set and before the tests look for its lists.
        DiscoveryTabsFragment discovery = DiscoveryTabsFragment.newInstance(new Bundle());
        mMain.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discovery, "DiscoveryTabsFragment").commitNow();
        // Marks the fragment as the shown tab, the same way the main screen marks it when the tab
        // is selected.
        discovery.setUserVisibleHint(true);
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; mMain is built fresh in each setUp.
        StartDriver.serverDown();
    }

    private ArticlePubListFragment list(int type) {
        return list(mMain, type);
    }

    /** The host's shown list of the category with this type id, or null. */
    public static ArticlePubListFragment list(FragmentActivity host, int type) {
        // Only a fragment whose view has been created is returned, so callers can use getView
        // without a null check.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticlePubListFragment && f.getArguments() != null
                    && f.getArguments().getInt("type") == type && f.getView() != null) {
                return (ArticlePubListFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView rows(ArticlePubListFragment f) {
        return find(f.getView(), RecyclerView.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return (T) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static boolean shown(ArticlePubListFragment f) {
        RecyclerView rv = f == null ? null : rows(f);
        // Counts as shown only when the list has laid out children and at least one of them is an
        // article row carrying the like star.
        return rv != null && rv.getChildCount() > 0 && rv.findViewById(R.id.support_icon) != null;
    }

    @Test
    public void categoriesListsAndPagingCursor() {
        // Two categories are expected, and they load asynchronously.
        assertTrue("categories", StartDriver.until(() -> ArticleTypeManager.getCategoryTitleList() != null
                && ArticleTypeManager.getCategoryTitleList().size() == 2));
        List<String> titles = ArticleTypeManager.getCategoryTitleList();
        assertEquals("用车", titles.get(0));
        // getCategoryId maps a title to its id; the second category's id is 1.
        assertEquals(1, ArticleTypeManager.getCategoryId("评测"));

        assertTrue("list of 用车", StartDriver.until(() -> shown(list(0))));
        ArticlePubListFragment first = list(0);
        // The next page starts after the last article shown.
        assertEquals(501, first.getRefreshId(false));
        assertEquals(-1, first.getRefreshId(true));
    }

    /** Publishes in 用车 each article uploaded, and counts the answers. */
    public static class Publisher {
        int published;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(RetTypes.Article.Upload uploaded) {
            // Each upload answer triggers a publish of its special_id into tab 0, so twenty
            // uploads lead to twenty publishes.
            Requestor.Article.publish(uploaded.special_id(), "{\"tab_id\":0}");
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(RetTypes.RetEmpty answer) {
            // Counts every RetEmpty posted on the bus while the publisher is registered, so the
            // count stands for the publish answers.
            published++;
        }
    }

    @Test
    public void fullPageLeavesPagingOpen() {
        Publisher publisher = new Publisher();
        EventBusUtil.register(publisher);
        // Twenty uploads, each with its own desc, give twenty new articles in the first category.
        for (int i = 0; i < 20; i++) Requestor.Article.upload("{\"desc\":\"第" + i + "篇\"}");
        assertTrue(StartDriver.until(() -> publisher.published == 20));
        EventBusUtil.unregister(publisher);
        assertTrue("list of 用车", StartDriver.until(() -> shown(list(0))));
        ArticlePubListFragment first = list(0);
        // Pulled down: a full page of the 20 new ones; scrolled to its end: the next page, 501.
        find(first.getView(), GoogleStyleRefreshRecycleView.class).autoRefresh(0);
        // After the refresh the last row shown is a new article, whose id is above 501.
        assertTrue("first page", StartDriver.until(() -> first.getRefreshId(false) > 501));
        // Scrolling far past the end makes the list load its next page; the cursor returns to 501,
        // the seeded article.
        rows(first).scrollBy(0, 100000);
        assertTrue("second page", StartDriver.until(() -> first.getRefreshId(false) == 501));
    }

    @Test
    public void likeTogglesThroughArticleSupport() {
        assertTrue("list of 用车", StartDriver.until(() -> shown(list(0))));
        ArticlePubListFragment first = list(0);
        RecyclerView rv = rows(first);
        // Article 501 is someone else's: no delete; member 1 already likes it.
        assertEquals(View.GONE, rv.findViewById(R.id.delete_icon).getVisibility());
        View like = rv.findViewById(R.id.support_icon);
        assertTrue(like.isSelected());
        like.performClick();
        assertTrue("unliked", StartDriver.until(() -> !rows(first).findViewById(R.id.support_icon).isSelected()));
        // Unliking takes the count on the row down to "0".
        assertEquals("0", ((TextView) rows(first).findViewById(R.id.support_num)).getText().toString());
        // The star looks different when liked.
        ImageView star = rows(first).findViewById(R.id.support_icon);
        // getCurrent reads the drawable for the view's present state; selecting the view must
        // switch it, which shows the star is drawn per state.
        Drawable unliked = star.getDrawable().getCurrent();
        star.setSelected(true);
        assertNotSame(unliked, star.getDrawable().getCurrent());
    }

    @Test
    public void articleUpdatePushReloadsTheList() throws Exception {
        assertTrue("list of 用车", StartDriver.until(() -> shown(list(0))));
        ArticlePubListFragment first = list(0);
        // The like of article 501 ends on the server (elsewhere): the list shows it on its next load.
        Requestor.Article.support(501);
        StartDriver.pass(300);
        assertTrue(rows(first).findViewById(R.id.support_icon).isSelected());
        // Feeds the agent a custom message as if the push service had delivered it; the
        // article_update event in extra is what triggers the reload.
        PushAgent.getInstance(mMain).receive("{\"display_type\":\"custom\",\"body\":{\"title\":\"\"},"
                + "\"extra\":{\"type\":\"event\",\"event\":\"article_update\"}}");
        assertTrue("reloaded", StartDriver.until(() -> !rows(first).findViewById(R.id.support_icon).isSelected()));
    }

    @Test
    public void longPressDeletesOwnArticle() {
        assertTrue(StartDriver.until(() -> list(0) != null));
        ViewPager pager = mMain.findViewById(R.id.view_pager);
        // Page 1 of the pager is the second category; selecting it creates that category's list.
        pager.setCurrentItem(1);
        assertTrue("list of 评测", StartDriver.until(() -> shown(list(1))));
        ArticlePubListFragment mine = list(1);
        View row = rows(mine).findViewById(R.id.root);
        // The member's own article shows the delete icon, unlike the other member's article in the
        // first category.
        assertEquals(View.VISIBLE, rows(mine).findViewById(R.id.delete_icon).getVisibility());
        // performLongClick returns true only when a listener handled the long press.
        assertTrue(row.performLongClick());
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.confirm_button).performClick();
        // Either the adapter is empty, or no article row with a star is left on screen.
        assertTrue("article removed", StartDriver.until(() -> rows(mine).getAdapter().getItemCount() == 0
                || rows(mine).findViewById(R.id.support_icon) == null));
        assertFalse(shown(mine));
    }

    @Test
    public void ownArticleCanStillBeDeletedAfterALike() {
        assertTrue(StartDriver.until(() -> list(0) != null));
        ((ViewPager) mMain.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue("list of 评测", StartDriver.until(() -> shown(list(1))));
        ArticlePubListFragment mine = list(1);
        rows(mine).findViewById(R.id.support_icon).performClick();
        // Waits for the like to land before the long press, so the press hits a row that was
        // redrawn by the like.
        assertTrue("liked", StartDriver.until(() -> rows(mine).findViewById(R.id.support_icon).isSelected()));
        // The like redraws only its star; the row's long-press still offers the delete.
        rows(mine).findViewById(R.id.root).performLongClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("delete prompt", confirm);
        // The dialog is the delete prompt, not some other one, as its title text shows.
        assertEquals("删除本文章?", ((TextView) confirm.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void deleteReplyRemovesTheDeletedArticleNotOneLikedMeanwhile() {
        // The draft 503 published in 评测 too: two of one's own articles there, 503 above 502.
        Requestor.Article.publish(503, "{\"tab_id\":1}");
        StartDriver.pass(300);
        assertTrue(StartDriver.until(() -> list(0) != null));
        ((ViewPager) mMain.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Waits until both of one's own articles are in the list, not merely until some row is
        // shown.
        assertTrue("list of 评测", StartDriver.until(() -> shown(list(1)) && StartDriver.adapter(rows(list(1))).getItemCount() == 2));
        RecyclerView rv = rows(list(1));
        // The top row is 503; the long press and confirm start its delete.
        rv.findViewById(R.id.root).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // 502, scrolled to, is liked before the delete's answer comes in.
        rv.scrollBy(0, 1000);
        List<View> shownRows = StartDriver.rowViews(rv);
        View other = shownRows.get(shownRows.size() - 1);
        assertEquals("宝骏510一个月用车感受", ((TextView) other.findViewById(R.id.title)).getText().toString());
        other.findViewById(R.id.support_icon).performClick();
        // When the delete answer comes in, exactly one row must be left.
        assertTrue("one removed", StartDriver.until(() -> StartDriver.adapter(rv).getItemCount() == 1));
        StartDriver.pass(300);
        // After a further pause the remaining row is still the one that was liked, so the delete
        // removed the deleted article rather than the row whose state changed meanwhile.
        assertEquals("宝骏510一个月用车感受", ((TextView) rv.findViewById(R.id.title)).getText().toString());
    }
}
