/*
 * Tests the article editor against the stub server: setUp resets the router, logs in and clears
 * the locally cached draft. openEditor routes to the editor; pickPhotoAndAddText answers the
 * permission request, the photo picker and the text editor by calling onActivityResult directly,
 * which gives a fixed six-row layout that later tests index into (0 cover, 2 text, 4 image).
 * withTitleAndCover then meets the submit rules one at a time and is shared with the publish test.
 * Further tests cover skipping files already uploaded to OSS, drag order kept in the draft, and
 * the rules of the vote and bonus editors.
 */
package com.bratatia.car.page.article.upload.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.article.preview.UgcPreViewActivity;
import com.bratatia.car.page.article.preview.UgcSettingModel;
import com.bratatia.car.page.article.upload.meta.ArticleUploadRepository;
import com.bratatia.car.page.article.upload.meta.BaseDisplayItem;
import com.bratatia.car.page.article.upload.meta.DisplayAddItem;
import com.bratatia.car.page.article.upload.meta.DisplayCoverItem;
import com.bratatia.car.page.article.upload.meta.DisplayImageItem;
import com.bratatia.car.page.article.upload.meta.DisplayTextItem;
import com.bratatia.car.page.article.upload.meta.DisplayVoteItem;
import com.bratatia.car.page.article.upload.meta.IResource;
import com.bratatia.car.page.article.upload.oss.OssUploader;
import com.bratatia.car.page.article.list.ArticlesListTest;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.SplashActivity;
import com.bratatia.car.page.widget.VoteView;
import com.bratatia.stub.server.StubServer;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article editor (/article/add): picked photos and added modules, the rules checked before
 * upload, the OSS upload and Article.upload opening the preview, drag and draft, and the vote
 * editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesEditorTest {
    /**
     * Gives each photo a new file name within the run, so objects that the stub stores by file
     * name never collide.
     */
    private static int sPhotos;

    @Before
    public void setUp() throws Exception {
        ArticlesListTest.routerToThisApp();
        StartDriver.serverUp();
        ArticlesListTest.login("13800138000");
        ArticleUploadRepository.clearLocalCache();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private static String photo() throws Exception {
        // A 32 by 18 pixel JPEG written into the cache directory; its absolute path is returned.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + (++sPhotos) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static ArticlePostActivity openEditor(boolean cached) throws Exception {
        // Open(cached) goes through the router; with cached true the editor restores the saved
        // draft.
        ArticlePostActivity.Open(cached);
        Intent intent = StartDriver.awaitStarted(ArticlePostActivity.class);
        // A null intent means the route did not open the editor.
        assertNotNull("the route opens once logged in", intent);
        return StartDriver.open(intent);
    }

    private static RecyclerView rows(ArticlePostActivity post) {
        return post.findViewById(R.id.recyclerView);
    }

    private static List<BaseDisplayItem> data(ArticlePostActivity post) {
        // Returns the adapter's own list, so moves and insertions show up in it directly.
        return ((ArticlePostAdapter) rows(post).getAdapter()).getDataSource();
    }

    private static List<Class<?>> types(ArticlePostActivity post) {
        List<Class<?>> out = new ArrayList<>();
        for (BaseDisplayItem item : data(post)) out.add(item.getClass());
        return out;
    }

    /** The photo picker's answer, then a text module added after the first add button. */
    private static void pickPhotoAndAddText(ArticlePostActivity post) throws Exception {
        // The picker asks for its permission first; the picker's answer then arrives under request
        // code 11 with the chosen paths.
        assertNotNull("the picker asks for its permission first", StartDriver.awaitStarted(PermissionManagerActivity.class));
        post.onActivityResult(11, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_photos", new ArrayList<>(Arrays.asList(photo()))));
        // The picture adds an image row and an add row after the cover and its add row, giving
        // four rows.
        assertTrue("image module", StartDriver.until(() -> data(post).size() == 4));
        // The text editor's answer becomes a text module, placed after the first add button.
        post.onActivityResult(ArticlePostActivity.REQUEST_CODE_EDIT_TEXT, Activity.RESULT_OK,
                new Intent().putExtra("result_content", "第一段正文"));
        StartDriver.pass(100);
        assertEquals(Arrays.asList(DisplayCoverItem.class, DisplayAddItem.class, DisplayTextItem.class,
                DisplayAddItem.class, DisplayImageItem.class, DisplayAddItem.class), types(post));
    }

    private static View rowView(ArticlePostActivity post, int pos, int id) {
        // A holder exists only for rows that are laid out; the assertion turns a missing row into
        // a clear failure.
        RecyclerView.ViewHolder holder = rows(post).findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " laid out", holder);
        return holder.itemView.findViewById(id);
    }

    /** Submitting asks for the title, then for a cover other than the default one; both are set. */
    public static void withTitleAndCover(ArticlePostActivity post) throws Exception {
        pickPhotoAndAddText(post);
        View submit = post.findViewById(R.id.toolbar_menu_text);

        submit.performClick();
        // The first rule checked on submit is the title.
        assertEquals("请先添加标题!", ShadowToast.getTextOfLatestToast());

        // Title: a tap on the cover's title, the text editor's answer.
        StartDriver.pass(100);
        // A tap on the cover row's title opens the text editor, and its answer becomes the title.
        rowView(post, 0, R.id.module_text).performClick();
        post.onActivityResult(ArticlePostActivity.REQUEST_CODE_EDIT_TEXT, Activity.RESULT_OK,
                new Intent().putExtra("result_content", "提车一个月"));
        StartDriver.pass(100);
        submit.performClick();
        // With the title set, the next rule rejects the default cover.
        assertEquals("请更换封面!", ShadowToast.getTextOfLatestToast());

        // Cover: a tap on the default cover, then the crop's answer.
        rowView(post, 0, R.id.module_image).performClick();
        String cover = photo();
        // The crop answers under request code 12, with the cropped file given as UCrop's output
        // URI.
        post.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(cover))));
        StartDriver.pass(100);
        // The cover row now holds the cropped file's path.
        assertEquals(cover, ((DisplayCoverItem) data(post).get(0)).getFilePath());
    }

    @Test
    public void uploadOpensPreview() throws Exception {
        ArticlePostActivity post = openEditor(false);
        withTitleAndCover(post);
        String cover = ((DisplayCoverItem) data(post).get(0)).getFilePath();
        post.findViewById(R.id.toolbar_menu_text).performClick();
        // Submitting with both rules met runs the OSS upload and then Article.upload, whose answer
        // opens the preview.
        Intent preview = StartDriver.awaitStarted(UgcPreViewActivity.class);
        assertNotNull("Article.upload answered, preview opened", preview);
        UgcSettingModel setting = preview.getParcelableExtra("setting");
        // The setting passed to the preview carries the special id the server assigned.
        assertTrue(setting.getSpecialId() > 0);
        // The cover and the picture went to OSS (the stub keeps them by bucket/key).
        assertNotNull(StubServer.state().getObject("lrlz-image/" + new File(cover).getName()));
        // Row 4 is the picture from pickPhotoAndAddText; it is uploaded as well as the cover.
        String image = ((DisplayImageItem) data(post).get(4)).getFilePath();
        assertNotNull(StubServer.state().getObject("lrlz-image/" + new File(image).getName()));
    }

    @Test
    public void pictureCaptionIsEdited() throws Exception {
        ArticlePostActivity post = openEditor(false);
        pickPhotoAndAddText(post);
        // A tap on the picture's text field edits its caption, and the text editor's answer lands
        // on that image row.
        rowView(post, 4, R.id.module_text).performClick();
        post.onActivityResult(ArticlePostActivity.REQUEST_CODE_EDIT_TEXT, Activity.RESULT_OK,
                new Intent().putExtra("result_content", "中控台"));
        StartDriver.pass(100);
        assertEquals("中控台", ((DisplayImageItem) data(post).get(4)).getDesc());
    }

    @Test
    public void dragOrderIsKeptInTheDraftAndRestored() throws Exception {
        ArticlePostActivity post = openEditor(false);
        pickPhotoAndAddText(post);
        // Drag the picture above the text.
        ((ArticlePostAdapter) rows(post).getAdapter()).onItemMove(4, 2);
        List<Class<?>> order = types(post);
        assertEquals(DisplayImageItem.class, order.get(2));
        assertEquals(DisplayTextItem.class, order.get(4));

        // Back does not close the editor at once: a dialog asks first, and its confirm saves the
        // draft to the upload_article preference and finishes.
        post.onBackPressed();
        assertFalse("back asks first", post.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(post.isFinishing());
        assertFalse(AndroidKit.getStringPreference("upload_article", "").isEmpty());

        // Reopened from the draft, the editor shows the same row order and the same text as
        // before.
        ArticlePostActivity again = openEditor(true);
        StartDriver.pass(100);
        assertEquals(order, types(again));
        assertEquals("第一段正文", ((DisplayTextItem) data(again).get(4)).getText());
    }

    @Test
    public void uploadSkipsWhatIsAlreadyUploaded() throws Exception {
        DisplayImageItem image = new DisplayImageItem();
        String path = photo();
        image.setFilePath(path);
        List<IResource> files = new ArrayList<>(Arrays.asList(image));
        // A one-slot array lets the anonymous callback record its outcome; null means no callback
        // has run yet.
        String[] result = new String[1];
        OssUploader.OssUploadCallBack callBack = new OssUploader.OssUploadCallBack() {
            @Override public void onStart() { }
            @Override public void onComplete() { result[0] = "done"; }
            @Override public void onError() { result[0] = "error"; }
        };
        OssUploader uploader = new OssUploader();
        // The upload is asynchronous; the wait ends on whichever callback runs first.
        uploader.upload(files, callBack);
        assertTrue(StartDriver.until(() -> result[0] != null));
        assertEquals("done", result[0]);
        // On success the item gets a remote path ending with the bucket and the local file name.
        assertTrue(image.getRemotePath().endsWith("/lrlz-image/" + new File(path).getName()));

        // The file is gone now: a second upload only succeeds because it is not sent again.
        assertTrue(new File(path).delete());
        // Cleared so the wait below sees only the second upload's callback.
        result[0] = null;
        uploader.upload(files, callBack);
        assertTrue(StartDriver.until(() -> result[0] != null));
        assertEquals("done", result[0]);
    }

    @Test
    public void voteNeedsTwoOptions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditArticleVoteActivity.class)
                .putExtra("tag_parcel_vote", new DisplayVoteItem());
        EditArticleVoteActivity vote = Robolectric.buildActivity(EditArticleVoteActivity.class, intent).setup().get();
        LinearLayout options = vote.findViewById(R.id.container_vote);
        // A new vote item starts with exactly two option rows.
        assertEquals(2, options.getChildCount());
        // The two required rows have no delete button.
        assertNotEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertNotEquals(View.VISIBLE, options.getChildAt(1).findViewById(R.id.delete).getVisibility());

        ((EditText) vote.findViewById(R.id.input_title)).setText("选哪款");
        ((VoteView) options.getChildAt(0)).setInput("宝骏510");
        // With one option still empty, back is refused with a toast and the screen stays open.
        vote.onBackPressed();
        assertEquals("请填写空的选项", ShadowToast.getTextOfLatestToast());
        assertFalse(vote.isFinishing());

        ((VoteView) options.getChildAt(1)).setInput("宝骏730");
        vote.onBackPressed();
        // With both options filled, back finishes and returns the options in row order.
        assertTrue(vote.isFinishing());
        DisplayVoteItem result = shadowOf(vote).getResultIntent().getParcelableExtra("tag_parcel_vote");
        assertEquals(Arrays.asList("宝骏510", "宝骏730"), result.getOptions());
    }

    @Test
    public void zeroBonusWrittenWithDecimalsIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditArticleBonusActivity.class);
        EditArticleBonusActivity bonus = Robolectric.buildActivity(EditArticleBonusActivity.class, intent).setup().get();
        // A pause lets the screen settle before the amounts are typed.
        StartDriver.pass(300);
        ((EditText) bonus.findViewById(R.id.per_amount)).setText("0.00");
        ((EditText) bonus.findViewById(R.id.total_amount)).setText("0.00");
        View send = bonus.findViewById(R.id.btn_send);
        // "0.00" counts as zero even though its text is not "0", so send is disabled.
        assertFalse("send disabled", send.isEnabled());
        // A tap anyway only shows the toast; the screen stays open and sets no result.
        send.performClick();
        assertEquals("红包金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(bonus.isFinishing());
        assertNull(shadowOf(bonus).getResultIntent());
    }
}
