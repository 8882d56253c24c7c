package com.bratatia.car.page.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.app.AppApplication
import com.bratatia.car.model.AppConfiger
import com.bratatia.car.business.Requestor
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.model.Goods
import com.bratatia.car.model.OnGoodsSelectedMeta
import com.bratatia.car.page.block.BlockListFragment
import com.prilevel.library.MultiStyleAdapter
import retrofit2.Call

/**
 * Picks cars for the store: Store.cars answers the limit tip and a GoodsSelableHolder row for each
 * car the store does not show yet. A row's box marks it in the repository's states. "完成" posts
 * OnGoodsSelectedMeta with the marked cars (no related car) and their summaries, which
 * StoreFragment turns into rows, and closes. The store shows at most config_goods_selectable
 * cars, so a mark beyond what is left of it is refused with a toast.
 */
class GoodsSelActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SELECTED = "selected_goods_ids"

        fun open(selectedGoodsIds: ArrayList<Int>) {
            val context = AppApplication.getInstance()
            val intent = Intent(context, GoodsSelActivity::class.java)
            intent.putIntegerArrayListExtra(EXTRA_SELECTED, selectedGoodsIds)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_special_wraper

    override fun init(savedInstanceState: Bundle?) {
        val fragment = GoodsSelFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.root, fragment).commit()
    }

    class GoodsSelFragment : BlockListFragment() {
        override val pageTitle: String get() = "选择车型"

        override val menuTitle: String get() = "完成"

        override val menuClickListener: View.OnClickListener? get() = View.OnClickListener { confirm() }

        private fun selected(): ArrayList<Int> = arguments?.getIntegerArrayList(EXTRA_SELECTED) ?: ArrayList()

        private fun marked(): List<Int> = repository().dataSource.filter { repository().containsState(it) }
                .map { it.contentItem.showData().toInt() }

        override fun configApi(curr_page: Int, page_size: Int): Call<*> = Requestor.Store.cars(1, selected())

        override fun enableLoadMore(): Boolean = false

        override fun onItemClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg extras: Any) {
            super.onItemClick(view, item, multiStyleAdapter, *extras)
            if (extras[0] == "goods_select") mark(item, extras[1] as Int)
        }

        private fun mark(item: DisplayItem, goodsId: Int) {
            val max = AppConfiger.get("config_goods_selectable", "5").toInt()
            if (!repository().containsState(item) && marked().size + selected().size >= max) {
                ToastEx.show("最多可选择${max}辆车!")
                // The box the click ticked is drawn unticked again.
                repository().update(item)
            } else {
                repository().changeState(item, goodsId)
            }
        }

        private fun confirm() {
            val marked = marked()
            if (marked.isNotEmpty()) post_event(OnGoodsSelectedMeta(marked.map { Goods.MatchGoods(it, 0, false) },
                    marked.mapNotNull { repository().blockMeta.summary(it) }))
            activity?.finish()
        }
    }
}
