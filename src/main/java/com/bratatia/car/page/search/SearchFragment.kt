package com.bratatia.car.page.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.help.ViewHelper
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.model.StringWrapper
import com.bratatia.car.page.block.BlockListFragment
import com.bratatia.car.page.block.FilterBlockListActivity
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2
import com.bratatia.car.retype.RetTypes
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * Keyword search: a search box over the hot words (the "homewords" blocks of the home page, whose
 * chips FlowLayoutHolder hands to onSelectWord here) and, while text is typed, the suggestions of
 * Search.suggest (SuggestHolder rows). A chosen word goes back to the filter bar that opened this
 * search (FilterBarBlockListFragment's menu), else opens the car search page with it. Hosted by
 * ActionsActivity (extra ActionName = this class).
 */
class SearchFragment : BlockListFragment() {

    companion object {
        /** SuggestHolder's view type in H. */
        private const val SUGGEST_HOLDER_ID = 10051

        @JvmStatic
        fun newInstance(bundle: Bundle?): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = bundle ?: Bundle()
            return fragment
        }
    }

    private lateinit var mSuggestAdapter: MultiStyleAdapter<StringWrapper>
    private var mSuggestCall: Call<*>? = null

    override fun getLayoutId(): Int = R.layout.fragment_search

    override fun needFastScrollTop(): Boolean = false

    override fun enableLoadMore(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        configSearch()
        configSuggest()
    }

    override fun configApi(curr_page: Int, page_size: Int): Call<*>? {
        return Requestor.Home.special(0, curr_page)
    }

    /**
     * Of the home page only its hot-word blocks are shown.
     */
    override fun editSpecialBlock(ret: RetTypes.BlockMeta) {
        val blocks = ret.special_list() ?: return
        ret.setSpecialList(blocks.filter { it.blockType() == "homewords" }.toMutableList())
    }

    private fun configSearch() {
        mHelper.setClick(R.id.iv_back, View.OnClickListener { activity?.finish() })
        mHelper.setOnEditorSearchListener(R.id.et_search_content, object : ViewHelper.OnEditorSearchListener {
            override fun onSearch(v: TextView, query: String) {
                onSelectWord(query.trim())
            }
        })
        mHelper.setTextChangeListener(R.id.et_search_content, null, object : ViewHelper.AfterTextChanged {
            override fun afterTextChanged(s: Editable) {
                getSuggestion(s.toString().trim())
            }
        })
    }

    private fun configSuggest() {
        mSuggestAdapter = MultiStyleAdapter(this)
        mSuggestAdapter.setDefaultHolderId(SUGGEST_HOLDER_ID)
        mSuggestAdapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<StringWrapper> {
            override fun onClick(view: View?, item: StringWrapper, adapter: MultiStyleAdapter<*>?, vararg extras: Any) {
                onSelectWord(item.text)
            }

            override fun onLongClick(view: View?, item: StringWrapper?, adapter: MultiStyleAdapter<*>?, vararg extras: Any) {
            }
        })
        val list = mHelper.getView<RecyclerView>(R.id.list_suggest)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.addItemDecoration(DynamicItemDecoration2(context))
        list.adapter = mSuggestAdapter
    }

    /**
     * An empty query hides the suggestions; new typing replaces any request still running.
     */
    private fun getSuggestion(query: String) {
        mSuggestCall?.cancel()
        mSuggestCall = null
        if (TextUtils.isEmpty(query)) {
            mHelper.setInVisible(false, R.id.list_suggest)
            mSuggestAdapter.setList(emptyList())
            return
        }
        mSuggestCall = Requestor.Search.suggest(query)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Search.Suggest) {
        if (!ret.needHandle(mSuggestCall)) return
        mSuggestCall = null
        val words = ret.words()
        mHelper.setInVisible(words.isNotEmpty(), R.id.list_suggest)
        if (words.isNotEmpty()) mSuggestAdapter.setList(words)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleError(error: RetTypes.Error) {
        if (error.needHandle(mSuggestCall)) {
            mSuggestCall = null
            mHelper.setInVisible(false, R.id.list_suggest)
            return
        }
        super.handleError(error)
    }

    /**
     * A hot word, a suggestion or the typed text: handed back to the car list's filter bar that
     * opened this search, else opens the car list searched for it.
     */
    fun onSelectWord(content: String) {
        if (TextUtils.isEmpty(content)) {
            ToastEx.show("请输入关键字!")
            return
        }
        mSuggestCall?.cancel()
        mSuggestCall = null
        mHelper.setInVisible(false, R.id.list_suggest)
        mHelper.clearEditFocus(R.id.et_search_content)
        val host = activity
        if (host?.callingActivity != null) {
            host.setResult(Activity.RESULT_OK, Intent().putExtra("keyword", content))
            host.finish()
            return
        }
        FilterBlockListActivity.open(content, false, 0, 0, null, null, null, 0, 0, content)
    }
}
