/*
 * Follows an article from Discovery's compose button through the editor, the preview and its
 * settings, to publishing it and seeing it listed in Discovery, all against the stub server. The
 * helpers chain together: discovery() opens MainActivity and selects the tab, compose() fills the
 * editor through ArticlesEditorTest.withTitleAndCover and opens the preview, and settingsShow()
 * reopens the settings and hands their result back to the preview. Activity results are delivered
 * by calling onActivityResult directly with the shadow's result intent. MineUpdates counts the
 * ArticleMineUpdate posts that a publish sends out.
 */
package com.bratatia.car.page.article.preview;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.config.ArticleTypeManager;
import com.bratatia.car.page.article.event.ArticleMineUpdate;
import com.bratatia.car.page.article.list.ArticlePubListFragment;
import com.bratatia.car.page.article.list.ArticlesListTest;
import com.bratatia.car.page.article.upload.ui.ArticlePostActivity;
import com.bratatia.car.page.article.upload.ui.ArticlesEditorTest;
import com.bratatia.car.page.main.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From Discovery's compose to the preview of the uploaded article: settings with the category
 * picked from ArticleTypeManager, then Article.publish, the main screen, the draft cleared,
 * ArticleMineUpdate posted and the article listed in Discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesPublishTest {

    public static class MineUpdates {
        /**
         * Incremented on the main thread for each ArticleMineUpdate posted while the counter is
         * registered.
         */
        int count;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(ArticleMineUpdate update) {
            count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Same setup as the list tests: router reset, server up, then login.
        ArticlesListTest.routerToThisApp();
        StartDriver.serverUp();
        ArticlesListTest.login("13800138000");
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /** The main screen's Discovery tab, opened as its bottom bar does. */
    private static MainActivity discovery() throws Exception {
        // Waits for a MainActivity start that the caller triggered, and opens it; nothing here
        // starts the activity itself.
        MainActivity main = StartDriver.open(StartDriver.awaitStarted(MainActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.tab_dis);
        // The category titles load asynchronously; the later category lookups need them in place.
        assertTrue(StartDriver.until(() -> ArticleTypeManager.getCategoryTitleList() != null));
        return main;
    }

    /** Discovery's list of the category with this id shows the title. */
    private static boolean listed(MainActivity main, int type, String title) {
        ArticlePubListFragment list = ArticlesListTest.list(main, type);
        // True only when that category's list exists and some view inside it shows the exact
        // title.
        return list != null && StartDriver.viewWithText(list.getView(), title) != null;
    }

    /** Discovery's compose: an article with a title and a cover, then its preview. */
    private static UgcPreViewActivity compose(MainActivity main) throws Exception {
        View discovery = main.getSupportFragmentManager().findFragmentByTag("DiscoveryTabsFragment").getView();
        // Opened as the main screen's tab, Discovery has no back arrow but does offer compose in
        // its bar.
        assertEquals(View.GONE, discovery.findViewById(R.id.toolbar_back).getVisibility());
        assertEquals(View.VISIBLE, discovery.findViewById(R.id.toolbar_menu_text).getVisibility());
        discovery.findViewById(R.id.toolbar_menu_text).performClick();
        ArticlePostActivity post = StartDriver.open(StartDriver.awaitStarted(ArticlePostActivity.class));
        // Fills in the title and the cover so that submitting passes the editor's rules.
        ArticlesEditorTest.withTitleAndCover(post);
        assertEquals(View.VISIBLE, post.findViewById(R.id.toolbar_menu_text).getVisibility());
        // Submitting uploads the article and opens the preview.
        post.findViewById(R.id.toolbar_menu_text).performClick();
        return StartDriver.open(StartDriver.awaitStarted(UgcPreViewActivity.class));
    }

    /** The preview's settings, opened again: the category they show. */
    private static boolean settingsShow(UgcPreViewActivity preview, String category) throws Exception {
        preview.findViewById(R.id.ugc_setting).performClick();
        UgcSettingActivity settings = StartDriver.open(StartDriver.awaitStarted(UgcSettingActivity.class));
        // The category is read before back is pressed, because back finishes the settings screen
        // and sets its result.
        boolean shown = StartDriver.viewWithText(settings.getWindow().getDecorView(), category) != null;
        settings.onBackPressed();
        // The result is handed to the preview under the settings' request code, so the preview
        // keeps the choice for the next time the settings open.
        preview.onActivityResult(UgcSettingActivity.REQUEST_CODE_SETTING, Activity.RESULT_OK,
                shadowOf(settings).getResultIntent());
        return shown;
    }

    @Test
    public void composeFromDiscoveryThenPublishIsListed() throws Exception {
        MineUpdates updates = new MineUpdates();
        EventBusUtil.register(updates);
        // The main screen's Discovery tab: no back arrow, compose in its bar.
        MainActivity.Companion.open();
        MainActivity main = discovery();
        UgcPreViewActivity preview = compose(main);

        preview.findViewById(R.id.ugc_setting).performClick();
        UgcSettingActivity settings = StartDriver.open(StartDriver.awaitStarted(UgcSettingActivity.class));
        settings.findViewById(R.id.btn_container).performClick();
        UgcCategoryActivity category = StartDriver.open(StartDriver.awaitStarted(UgcCategoryActivity.class));
        RecyclerView rows = category.findViewById(R.id.recyclerView);
        StartDriver.pass(100);
        // After a short pause the picker lists both categories.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Tapping position 1 picks the second category and finishes the picker with it as the
        // result.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(category.isFinishing());

        // The picker's result is handed to the settings by hand, the same way the preview gets the
        // settings' result.
        settings.onActivityResult(UgcCategoryActivity.REQUEST_CODE_CATEGORY, Activity.RESULT_OK, shadowOf(category).getResultIntent());
        settings.onBackPressed();
        Intent chosen = shadowOf(settings).getResultIntent();
        // The parcelable under TAGS_SETTING carries the chosen category's id.
        assertEquals(ArticleTypeManager.getCategoryId("评测"),
                ((UgcSettingModel) chosen.getParcelableExtra(UgcSettingActivity.TAGS_SETTING)).getCategoryId());
        preview.onActivityResult(UgcSettingActivity.REQUEST_CODE_SETTING, Activity.RESULT_OK, chosen);
        // Opened again and again, the settings show the category chosen.
        assertTrue(settingsShow(preview, "评测"));
        assertTrue(settingsShow(preview, "评测"));

        // Seeds a draft, so the publish can be shown to clear it.
        AndroidKit.setPreference("upload_article", "{\"desc\":\"草稿\"}");
        preview.findViewById(R.id.ugc_publish).performClick();
        assertNotNull("published, back to the main screen", StartDriver.awaitStarted(MainActivity.class));
        assertTrue(preview.isFinishing());
        // Publishing empties the draft preference.
        assertEquals("", AndroidKit.getStringPreference("upload_article", ""));
        // The publish posts exactly one ArticleMineUpdate.
        assertEquals(1, updates.count);
        EventBusUtil.unregister(updates);
        // Listed in Discovery under 评测, with its title.
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        int reviews = ArticleTypeManager.getCategoryId("评测");
        assertTrue("listed", StartDriver.until(() -> listed(main, reviews, "提车一个月")));
    }

    @Test
    public void publishedWithoutSettingsIsListedUnderTheFirstCategory() throws Exception {
        MainActivity.Companion.open();
        UgcPreViewActivity preview = compose(discovery());
        // Published straight from the preview, without ever opening the settings.
        preview.findViewById(R.id.ugc_publish).performClick();
        MainActivity main = discovery();
        // An article with no chosen category lands in category 0.
        assertTrue("listed under 用车", StartDriver.until(() -> listed(main, 0, "提车一个月")));
    }
}
