/*
 * Drives a pull-to-refresh, paged list of blocks inside a status layout that shows loading,
 * normal, empty or error states, with the toolbar, back-to-top button and optional anchor tabs
 * chosen through overridable hooks. initView wires the views in a fixed order, and init starts the
 * first load through the RefreshController, whose refresh and load-more callbacks call
 * requestData, which keeps the call from configApi in mCall. Results arrive on the main thread as
 * EventBus events, and handleProtocol and handleError act only on those that needHandle matches to
 * mCall. A pull refresh replaces the data, a load-more appends it, and mCall is then cleared so
 * the next request can go out. Add-to-cart follows the same pattern with mCallAddCart, and video
 * playback is released when rows leave the screen or the page is hidden or paused.
 */
package com.bratatia.car.page.block

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.bratatia.base.base.BaseFragment
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.util.DeviceUtil
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.business.UIEvent
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.model.SpecialBlock
import com.bratatia.car.page.holder.OnActivityResultCallBack
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration2
import com.bratatia.car.page.widget.RefreshController
import com.bratatia.car.page.widget.StatusFrameLayout
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView
import com.bratatia.car.page.holder.blocks.VideoHolder
import com.bratatia.car.retype.RetTypes
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

/**
 * 列表相关
 * tab分类
 * 多种样式AdapterView
 * Recycleview常用工具的配置
 */
open class BlockListFragment : BaseFragment() {

    /**
     * Factory for the base list; subclasses that need arguments must attach their own Bundle.
     */
    companion object {

        /**
         * Always attaches an empty Bundle, so parseBundleData receives a non-null bundle for
         * instances built here.
         */
        fun newInstance(): BlockListFragment {
            val fragment = BlockListFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Wrapper around the list; its listLayout is the RecyclerView that receives the adapter,
     * decorations and scroll listeners.
     */
    protected var mRefreshLayout: GoogleStyleRefreshRecycleView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_block_list
    }

    /**
     * Assigned in configRecycleView; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mAdapter: BlockAdapter
    /**
     * Assigned by setRepository, which initView runs before configRecycleView because the adapter
     * is built from repository().
     */
    protected lateinit var mRepository: BlockListRepository

    /**
     * Created in configPullToRefresh; initRefresh, handleProtocol and switchFailed all read it, so
     * it must exist before init runs.
     */
    protected lateinit var mRefreshController: RefreshController
    private var mLayout: StatusFrameLayout? = null
    private var mSpecialTabManager: AnchorTabsManager? = null

    /**
     * Set by insertBlocksToTop; blockListError checks it so the fallback page with only the
     * inserted block is built at most once.
     */
    private var mDataInserted: Boolean = false
    /**
     * The pending add-to-cart request; while it is non-null, further add events are ignored, and
     * it is cleared on a matching success or error.
     */
    private var mCallAddCart: Call<String>? = null

    /**
     * 配置标题
     */
    //标题相关
    protected open val pageTitle: String
        get() = ""

    //是否有左侧返回箭头
    protected open fun hasBackIcon(): Boolean {
        return true
    }

    //返回箭头的监听
    protected open val toolbarBackListener: View.OnClickListener?
        get() = null

    /**
     * 右侧menu标题以及监听器
     */
    protected open val menuTitle: String
        get() = ""

    /**
     * The menu is only shown when both menuTitle is non-empty and this listener is non-null.
     */
    protected open val menuClickListener: View.OnClickListener?
        get() = null

    /**
     * 初始化基础View
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The order matters: views are found first, the repository exists before the adapter is
        // built, and the refresh controller is built from mRefreshLayout after that view is found.
        parseBundleData(arguments)
        mLayout = mHelper.getView(R.id.root_view) as StatusFrameLayout
        // Retry restarts from page one; the loading cover only shows again if no load has finished
        // yet.
        mLayout!!.setReTry(Runnable { this@BlockListFragment.initRefresh() })
        mRefreshLayout = mHelper.getView(R.id.refresh_recycle_view) as GoogleStyleRefreshRecycleView
        setRepository()
        makeToolBar()
        setTopButton()
        register_bus()
        configSpecialTabManager()
        configPullToRefresh()
        configRecycleView()
        configTags()
    }


    override fun init(savedInstanceState: Bundle?) {
        // Starts the first load once the views and the controller are in place.
        initRefresh()
    }

    protected open fun setRepository() {
        mRepository = BlockListRepository()
    }

    /**
     * Without this manager, the scroll hooks and initTabs do nothing.
     */
    protected fun configSpecialTabManager() {
        if (needSpecialTabManager()) {
            mSpecialTabManager = AnchorTabsManager()
        }
    }


    /**
     * Only reached through the scroll listener that setTopButton registers, so tab tracking also
     * depends on needFastScrollTop returning true.
     */
    protected fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (needSpecialTabManager()) mSpecialTabManager?.onScrolled()
    }

    protected fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (needSpecialTabManager()) mSpecialTabManager?.onScrollStateChanged(recyclerView, newState)
    }


    /**
     * Begins a refresh through the controller, whose refresh callback requests page 1, then shows
     * the loading cover.
     */
    protected fun initRefresh() {
        mRefreshController.initRefresh()
        switchLoading()
    }

    /**
     * Sets up a single-column grid, the item decoration, video release on detach, and the adapter
     * with its click forwarding.
     */
    protected fun configRecycleView() {
        mRefreshLayout?.apply {
            this.listLayout.layoutManager = configLayoutManager()
            listLayout.addItemDecoration(configItemDecoration())
            listLayout.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewDetachedFromWindow(view: View) {
                    val childPosition = listLayout.getChildAdapterPosition(view)
                    this@BlockListFragment.onChildViewDetachedFromWindow(childPosition)
                    val viewHolder = listLayout.getChildViewHolder(view)
                    // When a video row scrolls off, playback is released only if that row owns the
                    // current player, it is playing, and it is not full screen.
                    if (viewHolder is VideoHolder && JCVideoPlayerManager.getCurrentJcvd() != null) {
                        val jcVideoPlayer = JCVideoPlayerManager.getCurrentJcvd()
                        // 移出屏幕的视频若正是当前播放器则释放
                        if (jcVideoPlayer === viewHolder.videoPlayer
                                && jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING
                                && jcVideoPlayer.currentScreen != JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JCVideoPlayer.releaseAllVideos()
                        }
                    }
                }

                override fun onChildViewAttachedToWindow(view: View) {

                }
            })
        }

        // BlockAdapter shares the repository, so repository updates are what reach the rows.
        mAdapter = BlockAdapter(this, repository())
        mAdapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<DisplayItem> {
            override fun onLongClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg objects: Any) {
                onLongClicked(view, item, multiStyleAdapter, *objects)
            }

            override fun onClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg extras: Any) {
                onItemClick(view, item, multiStyleAdapter, *extras)
            }

        })

        mRefreshLayout?.listLayout?.adapter = mAdapter
        // Refresh is always on here; load-more follows the overridable enableLoadMore.
        mRefreshLayout?.setEnableRefresh(enableRefresh(), enableLoadMore())
    }

    protected open fun onLongClicked(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg objects: Any) {}

    /**
     * The default click handling casts to BlockAdapter, which is the adapter this class attaches.
     */
    protected open fun onItemClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg extras: Any) {
        BlockUtils.onBlockClick(multiStyleAdapter as BlockAdapter, *extras)
    }


    protected fun configLayoutManager(): RecyclerView.LayoutManager {
        // A one-span GridLayoutManager is a LinearLayoutManager, which the cast in
        // onActivityResult relies on.
        return GridLayoutManager(context, 1)
    }

    protected open fun configItemDecoration(): RecyclerView.ItemDecoration {
        return DynamicItemDecoration2(context)
    }

    protected open fun configTags() {

    }


    protected open fun parseBundleData(bundle: Bundle?) {}

    protected fun repository(): BlockListRepository {
        return mRepository
    }

    open fun editSpecialBlock(ret: RetTypes.BlockMeta) {}


    /**
     * A pull refresh always asks for page 1 with 10 items, while load-more passes on the page and
     * size from the controller.
     */
    protected open fun configPullToRefresh() {
        mRefreshController = RefreshController(mRefreshLayout)
        mRefreshController.setRefreshListener(object : RefreshController.OnAdapterRefreshListener {
            override fun onRefreshBegin() {
                requestData(1, 10)
            }

            override fun onLoadMoreBegin(page: Int, page_size: Int) {
                requestData(page, page_size)
            }
        })
    }

    open fun refresh() {
        // Unlike initRefresh, this reloads without calling switchLoading.
        mRefreshController.initRefresh()
    }

    protected open fun setTopButton() {
        if (needFastScrollTop()) {
            mHelper.setClick(R.id.iv_to_top, View.OnClickListener { scrollToTop() })

            // One listener serves both the back-to-top button and the forwarded scroll events.
            mRefreshLayout?.listLayout?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Read once, when the listener is created.
                private val screenHeight: Int = DeviceUtil.getScreenHeight(context)

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    this@BlockListFragment.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val scrolledY = mRefreshLayout!!.listLayout!!.scrolledY
                    // For example, with a screen height of 1920 and a scrolledY of 2000, the
                    // button state flips; it flips back once the list returns within one screen of
                    // the top.
                    val scrolledPastScreen = Math.abs(scrolledY) >= screenHeight

                    mHelper.setInVisible(scrolledPastScreen, R.id.iv_to_top)

                    this@BlockListFragment.onScrolled(recyclerView, dx, dy)
                }
            })
        }
    }


    protected open fun needFastScrollTop(): Boolean {
        return true
    }

    protected open fun enableLoadMore(): Boolean {
        return true
    }

    protected fun enableRefresh(): Boolean {
        return true
    }


    /**
     * Only one list request at a time: a load-more that fires while a refresh is pending is
     * dropped. If configApi returns null, mCall stays null.
     */
    protected open fun requestData(curr_page: Int, page_size: Int) {
        if (mCall != null) {
            return
        }
        mCall = configApi(curr_page, page_size)
    }


    /**
     * 子类提供分页请求
     */
    protected open fun configApi(curr_page: Int, page_size: Int): Call<*>? {
        return null
    }


    /**
     * Runs on the main thread for every BlockMeta posted, and acts only when needHandle accepts
     * the pending mCall.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handleProtocol(ret: RetTypes.BlockMeta) {
        if (ret.needHandle(mCall)) {

            editSpecialBlock(ret)

            try {
                if (mRefreshController.isPullRefresh()) {
                    // Runs before the emptiness check, so when an insert block is configured the
                    // list has at least one entry and the empty state is not reached.
                    insertBlocksToTop(ret)
                    if (ret.special_list() == null || ret.special_list().size == 0) {
                        // The rows of the last load go too: the empty cover leaves the list under it running.
                        mAdapter.setList(null)
                        switchEmpty()
                    } else {
                        // The true flag marks this as the replacing load, unlike appendData on
                        // load-more.
                        mRepository.setData(ret, true)

                        onInitDataOver(ret)

                        switchNormal()
                        initTabs()
                    }


                } else {
                    mRepository.appendData(ret)
                    switchNormal()
                }
            } catch (e: Exception) {
                // Any exception while applying data shows the error page on a pull refresh, or
                // keeps the list on a load-more.
                switchFailed()
                Macro.debugMode(object : Macro.OnDebugListener {
                    override fun debug() {
                        ToastEx.show("Block中处理出现异常:" + e.message)
                    }
                })
            } finally {
                // The finally block runs even after an exception: it marks data as loaded so later
                // loading covers are skipped, frees mCall, and completes the refresh 10 ms later
                // with the paging info from mobilePage().
                mIsDataLoaded = true
                mCall = null
                mHelper.postDelay(Runnable { mRefreshController.onRefreshComplete(ret.mobilePage()) }, 10)
            }
        }
    }

    protected open fun onInitDataOver(ret: RetTypes.BlockMeta?) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEvent(receiver: UIEvent.AddGoodsForBlockList) {
        if (mCallAddCart != null) {
            return
        }
        // The event is matched by the repository's hashCode, and adds one unit of the goods.
        if (receiver.needHandle(mRepository.hashCode())) {
            mCallAddCart = Requestor.Cart.add_goods(receiver.goods_id, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RCart.Add) {
        if (ret.needHandle(mCallAddCart)) {
            ToastEx.show("添加购物车成功!")
            mCallAddCart = null
        }
    }


    /**
     * A list error is checked first; a cart error is handled only when it does not match mCall.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handleError(error: RetTypes.Error) {
        if (error.needHandle(mCall)) {
            blockListError(error)
        } else if (error.needHandle(mCallAddCart)) {
            ToastEx.show(error.errorMsg)
            mCallAddCart = null
        }
    }

    /**
     * With an insert block configured and none inserted yet, the page shows just that block
     * instead of an error; otherwise it falls back to switchFailed. The toast, the refresh
     * completion with null and the clearing of mCall happen in every case.
     */
    protected fun blockListError(error: RetTypes.Error) {

        if (needInsertBlock()) {
            if (!mDataInserted) {
                mIsDataLoaded = true
                val meta = insertBlocksToTop(null)
                repository().setData(meta, true)
                onInitDataOver(null)
                switchNormal()
            }
        } else {
            switchFailed()
        }

        ToastEx.show(error.errorMsg)

        mRefreshController.onRefreshComplete(null)
        mCall = null
    }

    /**
     * Places the configured block into the list, creating the meta and the list when missing; for
     * example sizes 0, 1 and 5 give insert indexes 0, 1 and 2. It returns the same meta it was
     * given, or a new one when it was given null.
     */
    protected fun insertBlocksToTop(data: RetTypes.BlockMeta?): RetTypes.BlockMeta? {
        var ret = data
        if (needInsertBlock()) {
            val block = SpecialBlock.newBlockWithType(insertToTopShowType())


            if (ret == null) {
                ret = RetTypes.BlockMeta()
            }

            val list = ret.special_list()
            if (list == null) {
                val temp: MutableList<SpecialBlock> = ArrayList()
                temp.add(block)
                ret.setSpecialList(temp)
            } else {
                // This puts the block third, or last when fewer than two entries exist.
                list.add(Math.min(2, list.size), block)
            }

            requestInsertData()
        }
        // Set even when no block type is configured.
        mDataInserted = true
        return ret
    }

    protected fun requestInsertData() {

    }

    protected open fun insertToTopShowType(): String? {
        return null
    }

    private fun needInsertBlock(): Boolean {
        // Inserting is enabled by a non-empty type from insertToTopShowType.
        return !TextUtils.isEmpty(insertToTopShowType())
    }

    protected open fun needSpecialTabManager(): Boolean {
        return false
    }

    protected fun initTabs() {
        // Tabs get data only after a non-empty pull refresh, and only when the manager exists.
        if (mSpecialTabManager != null && needSpecialTabManager()) {
            mSpecialTabManager!!.setData(needSpecialTabManager(), mRepository, mHelper, mRefreshLayout)
        }
    }

    protected fun switchLoading() {
        // Once any load has finished, refreshes happen without the full-screen loading cover.
        if (!mIsDataLoaded) {
            mLayout!!.switchStatus(StatusFrameLayout.Status.LOADING)
        }
    }

    protected fun switchNormal() {
        // Unlike the other status switches, this one takes effect 600 ms later.
        mHelper.postDelay(Runnable { mLayout!!.switchStatus(StatusFrameLayout.Status.NORMAL) }, 600)
    }

    protected open fun switchEmpty() {
        mLayout!!.switchStatus(StatusFrameLayout.Status.EMPTY)
    }

    protected fun switchError() {
        mLayout!!.switchStatus(StatusFrameLayout.Status.ERROR)
    }

    protected fun switchFailed() {
        // A failed pull refresh shows the error page; a failed load-more keeps the rows already
        // shown.
        if (mRefreshController.isPullRefresh()) {
            switchError()
        } else {
            switchNormal()
        }
    }

    protected fun notifyDataFlush() {
        mAdapter.notifyDataSetChanged()
    }


    protected fun dataSource(): List<DisplayItem> {
        return mAdapter.dataSource
    }

    protected fun updateOne(uniqueId: String, playLoad: Any) {
        // Changes one entry through the repository by its unique id.
        mRepository.update(uniqueId, playLoad)
    }

    protected fun scrollToTop() {
        mRefreshLayout!!.listLayout.scrollToPosition(0)
    }

    /**
     * An empty pageTitle hides the toolbar entirely; otherwise the back button uses
     * toolbarBackListener if set and finishes the activity if not.
     */
    protected open fun makeToolBar() {

        if (!TextUtils.isEmpty(pageTitle)) {

            mHelper.inflateView(mHelper.getView(R.id.toolBar) as ViewGroup, R.layout.primary_toolbar, true)
            mHelper.setBackGroundColor(ContextCompat.getColor(activity!!, R.color.colorPrimary), R.id.toolbar_background)

            if (hasBackIcon()) {
                mHelper.setClick(R.id.iv_back, View.OnClickListener { view ->
                    if (toolbarBackListener != null) {
                        toolbarBackListener!!.onClick(view)
                    } else {
                        activity!!.finish()
                    }
                })
            } else {
                mHelper.setVisible(false, R.id.iv_back)
            }
            mHelper.setText(R.id.tv_toolbar_title, pageTitle)
            mHelper.configDefaultToolBar(R.id.toolBar, activity)

            if (!TextUtils.isEmpty(menuTitle) && menuClickListener != null) {
                mHelper.setText(R.id.tv_menu_title, menuTitle)
                mHelper.setClick(R.id.tv_menu_title, menuClickListener!!)
            }

        } else {
            mHelper.setVisible(false, R.id.toolBar)
        }

    }

    override fun onBackPressed(): Boolean {
        // The video player gets the back press first, for example to leave full screen, before the
        // base handling.
        return JCVideoPlayer.backPress() || super.onBackPressed()
    }

    /**
     * Hiding the page stops all video and empties the view holder pool.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            JCVideoPlayer.releaseAllVideos()
        }
        clearRecyclePool(isVisibleToUser)
    }

    //清除viewHodler缓存池
    private fun clearRecyclePool(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            // System.gc() only asks the runtime to collect; it does not force collection.
            mRefreshLayout?.let { if (it.listLayout != null) it.listLayout.clearRecyclePol() }
            System.gc()
        }
    }

    /**
     * Forwards the result to each visible holder that implements OnActivityResultCallBack, passing
     * the adapter item at one below its adapter position.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var manager = mRefreshLayout!!.listLayout.layoutManager as LinearLayoutManager?
        if (manager != null) {
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                var viewHolder = mRefreshLayout!!.listLayout.findViewHolderForAdapterPosition(i)
                if (viewHolder is OnActivityResultCallBack<*>) {
                    (viewHolder as OnActivityResultCallBack<DisplayItem>).onActivityResult(mAdapter, mAdapter.getItem(i - 1), requestCode, resultCode, data)
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Pausing always stops video and clears the pool, whatever the visibility hint.
        JCVideoPlayer.releaseAllVideos()
        this.clearRecyclePool(false)
    }


    override fun onDestroy() {
        // The repository is cleaned up before the base fragment's own destroy logic runs.
        repository().onDestroy()

        super.onDestroy()
    }

    protected fun onChildViewDetachedFromWindow(childPosition: Int) {}
}
