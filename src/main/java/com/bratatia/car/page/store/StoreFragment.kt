/*
 * Runs a store page as a block list. One index request is parsed into selected goods, each paired
 * with a related goods id and a hide flag, and these are posted as an OnGoodsSelectedMeta event;
 * the matching handler turns such events into rows. Rows are told apart by the showType strings
 * built from the companion constants. The rows are deletable goods placed above a divider,
 * hideable related goods below it, a shop-owner holder at index 0 and an empty holder. A menu
 * switches between finish and edit states kept on StoreRepository, and leaving edit sends a
 * confirm request. Each network reply arrives on the main thread and is matched to its Call field
 * through needHandle; that field is cleared so the next request can start.
 */
package com.bratatia.car.page.store

import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.view.View

import com.google.gson.Gson
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ifEmpty
import com.bratatia.base.exts.ifNotEmpty
import com.bratatia.base.exts.log
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.help.AndroidKit
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.business.UIEvent
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.AppConfiger
import com.bratatia.car.model.ContentItem
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.model.FriendModel
import com.bratatia.car.model.Goods
import com.bratatia.car.model.Goods.MatchGoods
import com.bratatia.car.model.OnClearScanner
import com.bratatia.car.model.OnGoodsSelectedMeta
import com.bratatia.car.model.ShareModel
import com.bratatia.car.page.block.BlockListFragment
import com.bratatia.car.page.bonus.ShareNoQQDialog
import com.bratatia.car.retype.RetTypes
import com.prilevel.library.MultiStyleAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

/**
 * Row state lives in the repository's dataSource and blockMeta; the fragment itself only holds the
 * pending confirm and share calls.
 */
class StoreFragment : BlockListFragment() {
    companion object {
        /**
         * Row kinds are showType strings joined with SPLIT_TYPE, so DELETABLE_GOODS is
         * "goods_delable" and EMPTY is "store_empty"; every filter below compares against them.
         */
        private const val BECOME_SHOP_OWNER = "store_owner"
        private const val SPLIT_TYPE = "_"
        private const val STATE_EDIT = "state_edit"
        private const val STATE_FINISH = "state_finish"
        private val DELETABLE_GOODS = "goods" + SPLIT_TYPE + "delable"
        private val GOODS_SELECT = "goods" + SPLIT_TYPE + "select"
        private val HIDEABLE_GOODS = "goods" + SPLIT_TYPE + "hideable"
        private val EMPTY = "store" + SPLIT_TYPE + "empty"
        /**
         * Preference key under which the member ids that have already seen the tip dialog are
         * stored as Gson JSON.
         */
        private val KEY_SAVED_MEMBER_IDS = "savedMemberIds"
        private val STORE_DIVIDER = "store" + SPLIT_TYPE + "divider"
        private val STORE_TIP = "store" + SPLIT_TYPE + "tip"
    }

    /**
     * Non-null only while a confirm or share request is pending; confirm() and share() start no
     * second request while it is set.
     */
    private var mCallConfirm: Call<String>? = null
    private var mCallShare: Call<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_store
    }

    override val pageTitle: String get() {
        return "我的店铺"
    }

    override val menuTitle: String get() {
        return "编辑"
    }

    override val menuClickListener: View.OnClickListener? get() {
        return View.OnClickListener {
            // The edit state is read from the repository, not from the menu text, so it stays in
            // step with updateHolders.
            val state = (mRepository as StoreRepository).state
            if (state == STATE_EDIT) {
                // finishState runs before confirm, so the rows redraw in finish mode at once,
                // whatever the confirm result.
                finishState()
                confirm()
            } else if (state == STATE_FINISH) {
                editState()
            }
        }

    }

    /**
     * Paging arguments are ignored; with enableLoadMore false the whole store comes from one index
     * call.
     */
    override fun configApi(curr_page: Int, page_size: Int): Call<*> {
        return Requestor.Store.index()
    }

    override fun setRepository() {
        // The repository starts in STATE_FINISH, which matches configOtherView hiding the add
        // button and showing share.
        mRepository = StoreRepository() //store repository
        (mRepository as StoreRepository).state = STATE_FINISH
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        configOtherView()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleProtocol(ret: RetTypes.BlockMeta) {
        // Order matters: the owner holder must exist before parseData redraws row 0 and posts the
        // goods event. The finally block always clears mCall and ends the refresh after a 10 ms
        // delay, even when parsing throws.
        if (ret.needHandle(mCall)) {
            try {
                insertNeedHolder()
                parseData(ret)
                switchNormal()
                checkDialog(ret.counselorInfo())
            } catch (e: Exception) {
                switchFailed()
                Macro.debugMode(Macro.OnDebugListener {
                    ToastEx.show("Block中处理出现异常:" + e.message)
                })
            } finally {
                mIsDataLoaded = true
                mCall = null
                mHelper.postDelay(Runnable { mRefreshController.onRefreshComplete(ret.mobilePage()) }, 10)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: OnGoodsSelectedMeta) {
        // Worked example: match keys 3, 5, 3, where 5 is already shown as a goods row. Selections
        // become [3], and the related id of the first 3 is kept if it is above 0. The second 3 is
        // skipped together with its related id.
        val selections = ArrayList<Int>()
        val relatedGoods = ArrayList<Int>()


        // view type 10071: goods items already shown
        val shownGoodsIds = repository().dataSource
                .filter { it.viewTypeId == 10071 }
                .mapTo(ArrayList<Int>()) { it.contentItem.showData().toInt() }

        val match_table = event.match
        for (item in match_table) {
            val selected = item.key()
            val related = item.value()

            if (!(selections.contains(selected) || shownGoodsIds.contains(selected))) {
                selections.add(selected)
                if (related > 0)
                    relatedGoods.add(related)
            }

        }
        // Metadata is stored first because insertSelect and insertRelated drop any id whose
        // summary is not yet in blockMeta.
        insertMeta(match_table, event.summary)


        // Selections go in before related rows. insertRelatedPos is read afterwards, so it sees
        // the divider after it has moved down.
        insertSelect(selections)
        insertRelated(relatedGoods)


        // Hide states are applied only after the hideable rows exist, since insertHideMeta looks
        // them up in dataSource.
        insertHideMeta(match_table)
        adding()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RetEmpty) {
        // A successful confirm only frees the call slot; the UI already switched to finish before
        // the request.
        if (ret.needHandle(mCallConfirm)) {
            mCallConfirm = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: UIEvent.Logout) {
        // Logout wipes both rows and metadata and marks the data as not loaded.
        repository().apply {
            dataSource.clear()
            blockMeta.clear() //clear
        }
        notifyDataFlush()
        mIsDataLoaded = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: ShareModel) {
        // The share dialog opens only for the reply to this fragment's own pending share call.
        if (ret.needHandle(mCallShare)) {
            mCallShare = null
            shareDialog(ret)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleError(error: RetTypes.Error) {
        // One error event is routed by the call it belongs to: the index load, the confirm or the
        // share.
        if (error.needHandle(mCall))
            indexError(error)
        else if (error.needHandle(mCallConfirm)) {
            mCallConfirm = null
            ToastEx.show(error.errorMsg)
            // After a failed confirm, the page goes back to edit state only when no goods rows of
            // either kind are left.
            repository().dataSource.filter { it.contentItem.showType() == DELETABLE_GOODS || it.contentItem.showType() == HIDEABLE_GOODS }.ifEmpty { editState() }
        } else if (error.needHandle(mCallShare)) {
            //share error process
            mCallShare = null
            ToastEx.show(error.errorMsg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: OnClearScanner) {
        // Clears the visitors on the shop title and redraws row 0, the owner holder.
        repository().apply {
            blockMeta.shopTitle().clearVisitor()
            update(0)
        }
    }


    private fun indexError(error: RetTypes.Error) {
        // Rows that are already loaded stay visible on failure; the error view appears only when
        // the list is empty.
        if (repository().dataSource.isEmpty())
            switchError()
        else
            switchNormal()
        mCall = null
        mIsDataLoaded = false
        ToastEx.show(error.errorMsg)
        mRefreshController.onRefreshComplete(null)
    }

    private fun insertNeedHolder() {
        // Adds the owner holder at index 0 only if none exists, so repeated loads never duplicate
        // it.
        repository().dataSource.filter { it.contentItem.showType() == BECOME_SHOP_OWNER }.ifEmpty { repository().insert(0, newDisplayItem(BECOME_SHOP_OWNER, "空数据")) }
    }

    override fun onItemClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg extras: Any) {
        super.onItemClick(view, item, multiStyleAdapter, *extras)
        onParticleClick(item, *extras)
    }

    private fun onParticleClick(item: DisplayItem, vararg extras: Any) {
        // extras[0] is an action tag. "goods_hide" expects an Int in extras[1] and "goods_del"
        // expects the DisplayItem to remove; deletion happens only from the dialog's positive
        // button.
        when (extras[0]) {
            is String -> when (extras[0]) {
                "goods_empty" -> {
                    add()
                }
                "goods_hide" -> {
                    repository().changeState(item, extras[1] as Int)
                }
                "goods_del" -> {
                    FunctorHelper.createDialog(activity(), null, "删除该车辆?",
                            DialogInterface.OnClickListener { dialog, i -> removeItem(extras[1] as DisplayItem) },
                            DialogInterface.OnClickListener { dialog, i -> dialog.dismiss() })
                }
            }

        }
    }


    private fun removeItem(displayItem: DisplayItem) {
        // The item is removed before removing() runs its checks, so they see the list without it.
        repository().remove(displayItem)
        removing()
    }

    private fun adding() {
        // After rows are added: the divider is dropped if no hideable rows exist, the empty holder
        // is toggled, the page enters edit state if no deletable rows exist, and the menu title is
        // refreshed.
        checkSubTitle() //hiding the sub title
        checkEmptyHolder()//remove empty holder
        switchState()
        checkCanFinish()
    }

    private fun removing() {
        // Orphaned hideable rows are removed first, so the divider and empty-holder checks see the
        // final list.
        checkRedundantHideHolder()
        checkSubTitle()
        checkEmptyHolder()
        checkCanFinish()
    }

    private fun checkCanFinish() {
        val state = (mRepository as StoreRepository).state
        // Only in edit state, the menu text becomes blank when no deletable rows remain and "完成"
        // otherwise.
        if (state == STATE_EDIT) {
            val re = repository().dataSource.filter { it.contentItem.showType() == DELETABLE_GOODS }
            if (re.isEmpty()) updateMenuTitle("") else updateMenuTitle("完成")
        }
    }


    private fun insertSelect(selections: ArrayList<Int>) {
        // Each selected id becomes a deletable row, and the whole batch is inserted at
        // insertSelPos in the same order.
        val re = selections.filter { repository().blockMeta.summary(it) != null }.map { newDisplayItem(DELETABLE_GOODS, it.toString()) }
        repository().insert(insertSelPos, re)
    }

    private fun insertRelated(relatedGoods: ArrayList<Int>) {
        // Related ids without a summary in blockMeta are dropped before rows are built.
        val re = relatedGoods.filter { it != 0 }.filter { repository().blockMeta.summary(it) != null }.map { newDisplayItem(HIDEABLE_GOODS, it.toString()) }
        repository().insert(insertRelatedPos, re)
    }


    private fun insertHideMeta(match_table: List<Goods.MatchGoods>) {
        // The receiver of ifNotEmpty is the list of related ids flagged hide. Example: a match
        // {key 3, value 8, hide true} marks the hideable row showing "8" through addState(row, 8)
        // and redraws it.
        match_table.filter { it.hide() && it.value() > 0 }.map { it.value() }.ifNotEmpty {
            val r = repository().dataSource.filter { it.contentItem.showType() == HIDEABLE_GOODS }.filter {
                this.contains(it.contentItem.showData().toInt())
            }
            r.forEach { repository().addState(it, it.contentItem.showData().toInt()); repository().update(it) }
        }

    }

    private fun insertMeta(match: List<Goods.MatchGoods>, summary: List<Goods.Summary>) {
        repository().blockMeta.apply {
            add(match, null)
            add(summary, null)
        }
    }

    /**
     * Selections go just above the first divider. Example: [owner, goods, goods, divider] gives 3.
     * Without a divider the index is 1, right after the owner holder.
     */
    private val insertSelPos: Int
        get() = firstSubTitlePos().let { if (it == -1) 1 else it }


    /**
     * This getter can change the list. It returns the slot after the last hideable row, or else
     * the slot after the divider. With neither, it appends a divider: at size 4 the divider lands
     * at 4 and the result is 5.
     */
    private val insertRelatedPos: Int
        get() {
            val pos = firstSubTitlePos()
            var re = pos
            repository().dataSource.indexOfLast { it.contentItem.showType() == HIDEABLE_GOODS }.let {
                re = when {
                    it != -1 -> it + 1
                    pos != -1 -> pos + 1
                    else -> {
                        repository().insert(repository().dataSource.size, newDividerItem())
                        repository().dataSource.size
                    }
                }
            }
            return re
        }

    /**
     * Divider row whose text labels the related-goods section below it.
     */
    private fun newDividerItem(): DisplayItem = newDisplayItem(STORE_DIVIDER, "同类商品对比")


    /**
     * Ids of the deletable rows in list order; these are the goods that add, share and confirm
     * send.
     */
    private fun delGoods(): ArrayList<Int> = filterGoods(DELETABLE_GOODS)

    /**
     * Casts the host activity, so the fragment relies on being attached to a BaseActivity.
     */
    private fun activity(): BaseActivity = activity as BaseActivity

    private fun shareDialog(shareModel: ShareModel) {
        val tipDialog = ShareNoQQDialog()
        tipDialog.init(shareModel)
        tipDialog.show(activity())
    }

    /**
     * Shows the tip once per member id. With no stored preference, it shows the dialog and saves
     * [id]. Otherwise it shows the dialog and appends the id only when the parsed list lacks it.
     * Ids of 0 or less are ignored.
     */
    private fun checkDialog(member: FriendModel.MemberDescription?) {
        if (member != null) {
            val member_id = member.member_id()
            if (member_id > 0) {
                var friendIds = AndroidKit.getStringPreference(KEY_SAVED_MEMBER_IDS, null)
                if (friendIds == null) {
                    showTipDialog()
                    val ids = FriendModel.MemberIds()
                    val list = ArrayList<Int>()
                    list.add(member_id)
                    ids.members = list
                    AndroidKit.setPreference(KEY_SAVED_MEMBER_IDS, Gson().toJson(ids))

                } else {
                    val savedIds = Gson().fromJson<FriendModel.MemberIds>(friendIds, FriendModel.MemberIds::class.java)
                    if (savedIds != null) {
                        var ids = savedIds.members
                        if (ids == null) ids = ArrayList()
                        if (!ids.contains(member_id)) {
                            showTipDialog()
                            ids.add(member_id)
                            AndroidKit.setPreference(KEY_SAVED_MEMBER_IDS, Gson().toJson(savedIds))
                        }
                    }

                }


            }

        }
    }

    private fun showTipDialog() {
        FunctorHelper.createDialog(activity(), "", "您已经拥有自己的汽车店铺啦！\n赶紧进入店铺装修，开启您的汽车\n事业吧～", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
    }

    private fun finishState() {
        // Finish mode hides add, shows share and resets the menu text to "编辑".
        updateMenuTitle("编辑")
        mHelper.setVisible(false, R.id.add)
        mHelper.setVisible(true, R.id.share)
        updateHolders(STATE_FINISH)
    }

    private fun editState() {
        // Edit mode is the reverse: add is shown, share is hidden and the menu reads "完成".
        updateMenuTitle("完成")
        mHelper.setVisible(true, R.id.add)
        mHelper.setVisible(false, R.id.share)
        updateHolders(STATE_EDIT)
    }

    private fun updateMenuTitle(s: String) {
        mHelper.setText(R.id.tv_menu_title, s)
    }

    private fun updateHolders(state: String) {
        (repository() as StoreRepository).state = state
        notifyDataFlush()
    }

    private fun confirm() {
        // The payload is serialized here only for logging; the request receives the list itself.
        val goods = confirmInfo()
        val json = Gson().toJson(goods)
        log("confirm数据:", json)
        if (mCallConfirm == null) {
            mCallConfirm = Requestor.Store.confirm(goods)
        }
    }

    private fun switchState() {
        // Enters edit state when no deletable rows exist.
        repository().dataSource.filter { it.contentItem.showType() == DELETABLE_GOODS }.ifEmpty { editState() }
    }

    private fun share() {
        // Sharing needs at least one deletable row.
        if (delGoods().isNotEmpty()) {
            if (mCallShare == null) {
                mCallShare = Requestor.Store.share()
            }
        } else {
            ToastEx.show("请选择车辆之后再分享!")
        }
    }

    private fun confirmInfo(): List<Goods.MatchGoods> {
        // Maps each goods id to its row. Example: deletable 3 with related 8, where row 8 holds a
        // hide state, yields MatchGoods(3, 8, true). A related id without a row passes null to
        // containsState.
        val rowsByGoodsId = HashMap<Int, DisplayItem>()
        repository().dataSource?.filter { it.contentItem.showType() == DELETABLE_GOODS || it.contentItem.showType() == HIDEABLE_GOODS }
                ?.forEach { rowsByGoodsId.put(it.contentItem.showData().toInt(), it) }
        return delGoods().map {
            val related = repository().blockMeta.related_item(it)
            MatchGoods(it, related, repository().containsState(rowsByGoodsId.get(related)))
        }
    }

    private fun firstSubTitlePos(): Int {
        // The fold keeps the first divider index once found and returns -1 when there is none.
        repository().dataSource.foldIndexed(-1) { index, acc, displayItem ->
            when {
                acc != -1 -> acc
                displayItem.contentItem.showType() == STORE_DIVIDER -> index
                else -> acc
            }
        }.also { return it }
    }


    private fun filterGoods(type: String): ArrayList<Int> {
        // showData is parsed as an Int, so any goods row with non-numeric data throws here.
        return repository().dataSource?.filter { it.contentItem.showType() == type }
                ?.
                        fold(ArrayList<Int>()) { acc, displayItem ->
                            acc.apply {
                                add(displayItem.contentItem.showData().toInt())
                            }
                        }!!
    }

    private fun configOtherView() {
        // Sets the initial finish layout and wires the two buttons.
        mHelper.setVisible(false, R.id.add)
        mHelper.setVisible(true, R.id.share)
        mHelper.setClick(R.id.add, View.OnClickListener { add() })//add car
        mHelper.setClick(R.id.share, View.OnClickListener { share() })
        mRefreshController.setNeedNoMoreTip(false)
    }

    private fun add() {
        // The limit counts deletable rows only; below it, the current ids go to the selection
        // screen.
        if (full()) {
            ToastEx.show("最多可选择${maxCount()}辆车!")
        } else {
            GoodsSelActivity.open(delGoods())
        }
    }


    private fun parseData(ret: RetTypes.BlockMeta) {
        // Builds a SparseArray keyed by goods id from the match table. Each GOODS_SELECT item in
        // the special lists takes its related id and hide flag from that table, or (0, false) when
        // absent.
        val goods_matches = ArrayList<MatchGoods>()
        val summarys = ret.summarys() ?: ArrayList()
        val table = SparseArray<Goods.MatchGoods>()
        ret.match_table()?.forEach { table.put(it.key(), it) }
        ret.special_list()?.flatMapTo(ArrayList<ContentItem>()) { it.items() }
                ?.filter { it.showType() == GOODS_SELECT }
                ?.forEach {
                    it.showData().toInt().let {
                        val findGoods = table.get(it)
                        if (findGoods == null) {
                            goods_matches.add(MatchGoods(it, 0, false))
                        }
                        else
                            goods_matches.add(MatchGoods(it, findGoods.value(), findGoods.hide()))
                    }
                }
        // The shop title is set before row 0 is redrawn, so the owner holder shows the new
        // counselor info.
        repository().blockMeta.setShopTitle(ret.counselorInfo())
        repository().apply {
            update(0)
        }
        // A null summary list becomes empty, so the event always carries a list.
        post_event(OnGoodsSelectedMeta(goods_matches, summarys))
    }


    private fun checkSubTitle() {
        // The divider is removed when no hideable row is left.
        repository().dataSource.filter { it.contentItem.showType() == HIDEABLE_GOODS }.ifEmpty { removeSubTitle() }
    }


    private fun removeSubTitle() {
        repository().dataSource.firstOrNull { it.contentItem.showType() == STORE_DIVIDER }?.let { repository().remove(it) }
    }

    private fun checkRedundantHideHolder() {
        // With no deletable rows left, every hideable row is removed, because related goods only
        // belong beside selected ones.
        repository().dataSource.filter { it.contentItem.showType() == DELETABLE_GOODS }.ifEmpty {
            repository().dataSource.filter { it.contentItem.showType() == HIDEABLE_GOODS }.forEach {
                repository().remove(it)
            }
        }
    }

    private fun full(): Boolean {
        return repository().dataSource.filter { it.contentItem.showType() == DELETABLE_GOODS }
                .size >= maxCount()

    }

    /**
     * The selectable limit comes from app config and defaults to "5".
     */
    private fun maxCount(): Int = AppConfiger.get("config_goods_selectable", "5").toInt()


    private fun checkEmptyHolder() {
        // When any goods rows exist, the first empty holder is removed; otherwise one is appended
        // at the end unless one is already present.
        val re = repository().dataSource.filter { it.contentItem.showType() == DELETABLE_GOODS || it.contentItem.showType() == HIDEABLE_GOODS }
        if (re.isNotEmpty()) {
            repository().dataSource.firstOrNull { it.contentItem.showType() == EMPTY }
                    ?. let { repository().remove(it) }
        } else {
            repository().dataSource.filter { it.contentItem.showType() == EMPTY }.ifEmpty {
                repository().insert(repository().dataSource.size, newDisplayItem(EMPTY, "空数据"))
            }
        }
    }


    private fun newDisplayItem(type: String, data: String): DisplayItem {
        // view type ids of the store holders
        return when (type) {
            BECOME_SHOP_OWNER -> DisplayItem(10069)
            DELETABLE_GOODS -> DisplayItem(10071)
            HIDEABLE_GOODS -> DisplayItem(10070)
            STORE_TIP -> DisplayItem(10067)
            EMPTY -> DisplayItem(10075)
            STORE_DIVIDER -> DisplayItem(10076)
            else -> DisplayItem(10071)

        }.apply {
            addContentItem(ContentItem().apply {
                setShowType(type)
                setShowData(data)
                // Only goods rows carry a "goods" action, with the id as action data.
                if (type == DELETABLE_GOODS || type == HIDEABLE_GOODS) {
                    setActionType("goods")
                    setActionData(data)
                }
            })
        }
    }

    /**
     * Load-more is off, in step with configApi ignoring its paging arguments.
     */
    override fun enableLoadMore(): Boolean {
        return false
    }

    override fun hasBackIcon(): Boolean = false //back button false


}
