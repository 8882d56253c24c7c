/*
 * Searches goods, lets the user pick from the results, and returns the picks to the caller. Each
 * change to the search text requests suggestions through Requestor, and the reply arrives as an
 * EventBus event on the main thread that is applied only if it matches mSuggestCall. Submitting
 * the search box or tapping a suggestion sets the keyword on the BlockList fragment and refreshes
 * it. Its ArticleGoodsHolder rows toggle adapter positions in the static BlockList.mSelected.
 * Confirm turns each selected position into an "id,image" string and returns them as a string list
 * under SEARCH_TAG.
 */
package com.bratatia.car.page.article.upload.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.annimon.stream.Stream;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ListEx;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.StringWrapper;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 搜索商品列表
 */
public class SearchGoodsListActivity extends BaseActivity {
    public static final int REQUEST_CODE = 10005;

    public static final String SEARCH_TAG = "data";

    private MultiStyleAdapter<StringWrapper> mAdapter;

    /**
     * The suggestion request in flight, or null when none is pending; both event handlers check
     * replies against it.
     */
    private Call mSuggestCall;

    /**
     * Read from the launch Intent with a default of true, and read again by ArticleGoodsHolder
     * through its hosting activity.
     */
    private boolean mEnableMulti;

    public static void open(Activity activity, boolean enableMulti) {
        Intent intent = new Intent(activity, SearchGoodsListActivity.class);
        intent.putExtra("enableMulti", enableMulti);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mEnableMulti = getIntent().getBooleanExtra("enableMulti", true);
        configSearch();
        configList();
        register_bus();

        mHelper.setClick(R.id.iv_back, v -> finish());
        mHelper.setClick(R.id.btn_confirm, v -> {
            // At least one selected position is required.
            if (BlockList.mSelected.size() == 0) {
                ToastEx.show("必须选中一个以上的商品!");
                return;
            }

            List<String> res = ListEx.newList();
            BlockList list = (BlockList) getSupportFragmentManager().findFragmentById(R.id.list_goods);
            // Entries are adapter positions in the current results, turned into strings in the
            // order they were selected.
            for (int i : BlockList.mSelected) {
                res.add(list.getSelectItemByPos(i));
            }

            Intent intent = new Intent();
            intent.putStringArrayListExtra(SEARCH_TAG, (ArrayList<String>)res);

            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_googs_list;
    }

    public void setConfirmVis(boolean vis) {
        mHelper.setVisible(vis, R.id.btn_confirm);
    }

    private void configList() {
        RecyclerView list = mHelper.getView(R.id.list_suggest);
        mAdapter = new MultiStyleAdapter<>(this);
        mAdapter.setOnClickListener(new MultiStyleHolder.OnActionListener<StringWrapper>() {

            @Override
            public void onClick(View view, StringWrapper stringWrapper, MultiStyleAdapter multiStyleAdapter, Object... objects) {
                // 联想词点击
                actionSearch(stringWrapper.getText());
            }

            @Override
            public void onLongClick(View view, StringWrapper stringWrapper, MultiStyleAdapter multiStyleAdapter, Object... objects) {
            }
        });

        mAdapter.setDefaultHolderId(10054);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.addItemDecoration(new DynamicItemDecoration2(this));
        list.setAdapter(mAdapter);
    }

    /**
     * An empty query hides and clears the suggestions. New text replaces any suggestion request
     * still pending, so the suggestions shown come from the latest query.
     */
    private void getSuggestion(String query) {
        if (mSuggestCall != null) mSuggestCall.cancel();
        mSuggestCall = null;
        if (TextUtils.isEmpty(query)) {
            mHelper.setInVisible(false, R.id.list_suggest);
            mAdapter.setList(Collections.emptyList());
            return;
        }

        // The reply comes later through handle_protocol or handle_error.
        mSuggestCall = Requestor.Search.suggest(query);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Search.Suggest suggest) {
        // Only a response matched against the pending call is applied. Clearing mSuggestCall
        // afterwards marks that no request is pending.
        if (!suggest.needHandle(mSuggestCall)) {
            return;
        }

        // A null or empty word list hides the suggestions and leaves the adapter's old entries in
        // place.
        boolean vis = suggest.words() != null && suggest.words().size() > 0;
        mHelper.setInVisible(vis, R.id.list_suggest);
        if (vis) {
            mAdapter.setList(suggest.words());
        }
        mSuggestCall = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error e) {
        // Errors from other requests are ignored; a failed suggestion request only hides the list.
        if (!e.needHandle(mSuggestCall)) {
            return;
        }
        mHelper.setInVisible(false, R.id.list_suggest);
        mSuggestCall = null;
    }

    private void actionSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            ToastEx.show("请输入关键字!");
            return ;
        }

        mHelper.setInVisible(false, R.id.list_suggest);

        // The suggestion list is hidden and a full search is starting, so any pending suggestion
        // request is cancelled.
        if (mSuggestCall != null) mSuggestCall.cancel();
        mSuggestCall = null;
        BlockList list = (BlockList) getSupportFragmentManager().findFragmentById(R.id.list_goods);
        list.setKeyWord(query);
        // refresh also clears the static selection, because the stored positions refer to the old
        // results.
        list.refresh();

        hideSoftInput();
    }

    protected void configSearch() {
        mHelper.setOnEditorSearchListener(R.id.et_search_content, (v, query) -> actionSearch(query));

        // Each edit starts a new suggestion request, and getSuggestion cancels the previous one
        // first.
        mHelper.setTextChangeListener(R.id.et_search_content, null, s -> {
            getSuggestion(s.toString());
        });
    }

    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestory();
        }

        // mSelected is static and would outlive this activity, so it is emptied here so the next
        // opening starts with nothing selected.
        BlockList.clear();
        super.onDestroy();
    }

    /**
     * A click on a row passes its text to the adapter listener, which configList wires to
     * actionSearch.
     */
    @Holder
    public static class SuggestHolder extends ViewHolderWithHelper<StringWrapper> {

        public SuggestHolder(View view) {
            super(view);
        }

        @Override
        public void clearView() {
            mHelper.clearText(R.id.label);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, StringWrapper data,
                               List<Object> payload, MultiStyleHolder.OnActionListener<StringWrapper> l) {
             String text = data.getText();
             mHelper.setText(R.id.label, text);
             mHelper.setContentClick(v -> l.onClick(v, data, adapter, text));
        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_suggest;
        }
    }

    @Holder
    public static class ArticleGoodsHolder extends ViewHolderWithHelper<DisplayItem> {

        public ArticleGoodsHolder(View view) {
            super(view);
        }

        @Override
        public void clearView() {
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, DisplayItem data,
                               List<Object> payload, MultiStyleHolder.OnActionListener<DisplayItem> l) {
            // The row's adapter position is the key used in BlockList.mSelected.
            int pos = getPosByObject(adapter, data);
            BlockListRepository repository = ((BlockAdapter)adapter).getRepository();
            ContentItem item = data.getContentItem();

            // showData must hold an integer summary id; other text makes parseInt throw
            // NumberFormatException.
            int sumId = Integer.parseInt(item.showData());
            Goods.Summary summary = repository.getBlockMeta().summary(sumId);
            String url = item.img_url();

            mHelper.setImage(R.id.icon, url);
            mHelper.setText(R.id.title, summary.name());
            mHelper.setText(R.id.content, summary.spec());
            mHelper.setText(R.id.unitPrice, repository.getBlockMeta().goods_price_str(sumId));

            // The selected state of the left view shows whether this position is checked.
            mHelper.getView(R.id.left).setSelected(BlockList.isChecked(pos));

            mHelper.setContentClick(x -> {
                boolean enableMulti = ((SearchGoodsListActivity)getContext()).mEnableMulti;
                BlockList.onCheck(pos, enableMulti);
                // The whole list is redrawn so every row's check mark matches mSelected.
                adapter.notifyDataSetChanged();
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_search_goods_choice;
        }
    }

    public static class BlockList extends BlockListFragment {

        /**
         * Static, so all instances and holders share one selection; it is cleared on refresh and
         * when the activity is destroyed.
         */
        private static List<Integer> mSelected = ListEx.newList();

        private String mKeyWord = "";

        public static void clear() {
            mSelected.clear();
        }

        public static boolean isChecked(int pos) {
            // Linear scan; true when pos is present at least once.
            return Stream.of(mSelected).filter(i -> i == pos).count() > 0;
        }

        /**
         * A checked position is unchecked. An unchecked one is added in multi mode, or in single
         * mode only while nothing is selected. For example, in single mode with [3], tapping 5
         * does nothing and tapping 3 leaves [].
         */
        public static void onCheck(int pos, boolean mutil) {
            if (isChecked(pos)) {
                for (Iterator<Integer> it = mSelected.iterator(); it.hasNext(); ) {
                    // it.next() unboxes to int, so this compares values, not Integer identity.
                    if (it.next() == pos) {
                        it.remove();
                        break;
                    }
                }
            } else if (mutil || mSelected.size() == 0)
                mSelected.add(pos);
        }

        public void setKeyWord(String query) {
            mKeyWord = query;
        }

        @Override
        protected void switchEmpty() {
            // With no results there is nothing to confirm, so the button is hidden.
            super.switchEmpty();
            ((SearchGoodsListActivity)getActivity()).setConfirmVis(false);
        }

        @Override
        protected void onInitDataOver(RetTypes.BlockMeta blockMeta) {
            // Loaded data makes the confirm button visible again.
            super.onInitDataOver(blockMeta);
            ((SearchGoodsListActivity)getActivity()).setConfirmVis(true);
        }

        @Override
        protected Call configApi(int page, int limit) {
            // Each page is requested with the keyword last set by setKeyWord.
            return Requestor.Article.goodsList(page, limit, mKeyWord);
        }

        public void refresh() {
            super.refresh();
            // The selection is cleared after the parent refresh, because the old positions no
            // longer match the list.
            clear();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_search_goods_list;
        }

        public String getSelectItemByPos(int pos) {
            ContentItem item = getMAdapter().getItem(pos).getContentItem();
            // Since showData() is a String, the ',' is appended as text, giving "id,image url".
            return item.showData()+','+item.img_url();
        }
    }
}
