/*
 * Shows a paged list of articles of one type on top of BlockListFragment and ArticleRepository,
 * with support and delete actions. Pull refresh requests page 1 forced, load more requests the
 * given page, and every request carries the last loaded article id from getRefreshId. Replies
 * arrive as EventBus events matched against the pending Call fields: mCall for pages, mCallSupport
 * for support and mCallDel for delete. A confirmed delete posts ArticleDelEvent, which each
 * subscribed list handles by dropping that article. A support reply flips the cached model and
 * redraws only its row.
 */
package com.bratatia.car.page.article.list;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.bratatia.base.alert.SweetAlertDialog;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.holder.blocks.ArticleHolder;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.widget.RefreshController;
import com.bratatia.car.push.event.ArticleAnimateHandler;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.library.MultiStyleAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ArticlePubListFragment extends BlockListFragment {
    protected ArticleAnimateHandler mAnimateHandler;
    /**
     * Article type from the "type" argument (0 if the key is absent), sent with every pub_list
     * request.
     */
    private int mTypeId;
    private Call mCallDel;
    /**
     * Article id of the last support request. It is read when the empty reply arrives, to find the
     * model to flip.
     */
    private int mSpecialId;
    /**
     * Id stored when a delete is confirmed and carried into ArticleDelEvent when the reply
     * arrives.
     */
    private int mDelSpecialId;
    private Call<String> mCallSupport;
    /**
     * Row key taken from the support click extras. updateOne uses it to redraw just that row.
     */
    private String mCurrEditUnique;

    public static ArticlePubListFragment newInstance() {
        return new ArticlePubListFragment();
    }

    public static ArticlePubListFragment newInstance(Bundle args) {
        ArticlePubListFragment fragment = new ArticlePubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the argument bundle for newInstance(Bundle); parseBundleData reads it back.
     */
    public static Bundle putArgs(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    protected void parseBundleData(Bundle args) {
        mTypeId = args.getInt("type");
    }

    @Override
    protected void makeToolBar() {
        super.makeToolBar();
        mHelper.setVisible(false, R.id.fake_status_bar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mAnimateHandler = new ArticleAnimateHandler(mHelper, getMRefreshController());
    }

    @Override
    protected void setRepository() {
        setMRepository(new ArticleRepository());
    }

    @Override
    protected void configPullToRefresh() {
        setMRefreshController(new RefreshController(getMRefreshLayout()));
        getMRefreshController().setRefreshListener(new RefreshController.OnAdapterRefreshListener() {
            @Override
            public void onRefreshBegin() {
                // forceRefresh makes getRefreshId return -1, so page 1 is fetched from the start.
                requestData(1, true);
            }

            @Override
            public void onLoadMoreBegin(int currPage, int pageSize) {
                requestData(currPage, false);
            }
        });
    }

    protected void requestData(int currPage, boolean forceRefresh) {
        mCall = Requestor.Article.pub_list(currPage, getRefreshId(forceRefresh), mTypeId);
    }

    @Override
    protected void onItemClick(View view, DisplayItem item, MultiStyleAdapter adapter, Object... extra) {
        // A ContentItem as the first extra goes to the default item click. A String flag selects
        // an action, with the article id in the second extra and, for support, the row key in the
        // third. Unknown flags are ignored.
        Object obj = extra[0];
        if (obj instanceof ContentItem) {
            super.onItemClick(view, item, adapter, extra);
        } else if (obj instanceof String) {
            String flag = (String) obj;
            switch (flag) {
                case "article_support":
                    Integer specialId = (Integer) extra[1];
                    mCurrEditUnique = (String) extra[2];
                    support(specialId);
                    break;
                case "article_comment":
                    WebActivity.open("文章详情", Macro.URL_SPECIAL((Integer) extra[1]), true);
                    break;
            }
        }
    }

    @Override
    protected void onLongClicked(View view, DisplayItem item, MultiStyleAdapter adapter, Object... extra) {
        // The id comes from showData. Any cast or parse failure is swallowed and only reported in
        // debug mode. The delete id is kept on confirm and read when the delete reply posts
        // ArticleDelEvent.
        try {
            ContentItem contentItem = (ContentItem) extra[0];
            // The article id is stored as text in showData, so it is parsed here. A parse or cast
            // failure lands in the catch below.
            int id = Integer.parseInt(contentItem.showData());
            del(id);
        } catch (Exception e) {
            Macro.debugMode(() -> ToastEx.show("有异常哦!亲~"));
        }
    }

    private void del(int specialId) {
        SweetAlertDialog sweetAlertDialog =
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
        .setTitleText("删除本文章?")
        .setConfirmText("确定")
        .setConfirmClickListener(dialog -> {
            // The id is stored only on confirm, so cancelling leaves pending delete state
            // untouched.
            mDelSpecialId = specialId;
            mCallDel = Requestor.Article.del(specialId);
            dialog.dismiss();
        })
        .setCancelText("取消")
        .setCancelClickListener(Dialog::dismiss);
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Article.Delete deleteRet) {
        // The reply body is not examined: any Delete reply that matches mCallDel counts as
        // success.
        if (!deleteRet.needHandle(mCallDel)) {
            return;
        }
        mCallDel = null;
        ToastEx.show("删除成功!");
        // The list is not changed here; onArticleDel removes the article when this event comes
        // back through the bus.
        post_event(new UIEvent.ArticleDelEvent(mDelSpecialId));
    }

    private void support(int specialId) {
        mSpecialId = specialId;
        mCallSupport = Requestor.Article.support(specialId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handleProtocol(RetTypes.BlockMeta blockMeta) {
        if (!blockMeta.needHandle(mCall)) {
            return;
        }
        try {
            if (getMRefreshController().isPullRefresh()) {
                getMRefreshController().reset();
                insertBlocksToTop(blockMeta);
                if (blockMeta.special_list() == null || blockMeta.special_list().isEmpty()) {
                    switchEmpty();
                    return;
                }
                getMRepository().setData(blockMeta, true);
                onInitDataOver(blockMeta);
                switchNormal();
                getMRefreshController().pagePlugPlug();
                scrollToTop();
                checkNoMore(blockMeta);
                // mIsDataLoaded is set only after a reply is processed. Subclass onResume checks
                // it to avoid reloading.
                mIsDataLoaded = true;
            } else { //上拉加载
                if (blockMeta.special_list() != null && !blockMeta.special_list().isEmpty()) {
                    getMRepository().appendData(blockMeta);
                    switchNormal();
                    getMRefreshController().pagePlugPlug();
                }
                checkNoMore(blockMeta);
                mIsDataLoaded = true;
            }
        } catch (Exception e) {
            switchFailed();
            Macro.debugMode( () -> {
                ToastEx.show("Block中处理出现异常:" + e.getMessage());
            });
        } finally {
            mCall = null;
            getMRefreshController().onRefreshComplete();
        }
    }

    // 网络请求OK事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.RetEmpty emptyRet) {
        // Support replies carry no data, so matching mCallSupport is the only success signal.
        if (!emptyRet.needHandle(mCallSupport)) {
            return;
        }
        mCallSupport = null;
        updateArticleModel(mSpecialId);
    }

    private void updateArticleModel(int specialId){
        ArticleModel articleModel = repository().getBlockMeta().article(specialId);
        // If the article is no longer in the repository's block meta, neither the model nor the
        // row changes.
        if (articleModel == null) {
            return;
        }
        articleModel.changeSupport();
        updateOne(mCurrEditUnique, ArticleHolder.LIKE);
    }

    protected void checkNoMore(RetTypes.BlockMeta blockMeta) {
        // A page with fewer than 20 entries, or none, marks the end. Example: a page of 20 keeps
        // load more on; a following page of 7 sets no more.
        if (blockMeta.special_list() == null || blockMeta.special_list().size() < 20) {
            getMRefreshController().setNoMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handleError(RetTypes.Error errorRet) {
        // An error is matched against the page request first, then support, then delete; an error
        // for none of them is ignored.
        if (errorRet.needHandle(mCall)) {
            blockListError(errorRet);
        } else if (errorRet.needHandle(mCallSupport)) {
            mCallSupport = null;
            ToastEx.show(errorRet.getErrorMsg());
        } else if (errorRet.needHandle(mCallDel)) {
            mCallDel = null;
            ToastEx.show(errorRet.getErrorMsg());
        }
    }

    /**
     * Returns -1 when the refresh is forced or there is no data. Otherwise it scans backwards for
     * the last row of view type 10033 and parses the showData of its first item; it returns -1 if
     * there is none. Example: a last such row with showData "512" gives 512. Non-numeric text
     * throws NumberFormatException.
     */
    protected int getRefreshId(boolean forceRefresh) {
        List<DisplayItem> displayItems = getMRepository().getDataSource();
        if (displayItems == null || displayItems.size() == 0 || forceRefresh) {
            return -1;
        }
        // 从末尾找最后一篇文章的id
        for (int i = displayItems.size() - 1; i >= 0; --i) {
            DisplayItem item = displayItems.get(i);
            if (item.getViewTypeId() == 10033) {
                ContentItem contentItem = (ContentItem) item.getBlock().items().get(0);
                String data = contentItem.showData();
                return Integer.parseInt(data);
            }
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleDel(UIEvent.ArticleDelEvent event){
        ((ArticleRepository)getMRepository()).removeBySpecialId(String.valueOf(event.getSpecialId()));
        // When the last article is removed, paging resets and the empty status shows. Clearing
        // mIsDataLoaded lets the subclasses' onResume reload.
        if (getMRepository().getDataSource().size() == 0) {
            mIsDataLoaded = false;
            getMRefreshController().initPage();
            switchEmpty();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void onDestroy() {
        if (mAnimateHandler != null) {
            // The animate handler is released before the base class tears the fragment down.
            mAnimateHandler.onDestroy();
        }
        super.onDestroy();
    }
}
