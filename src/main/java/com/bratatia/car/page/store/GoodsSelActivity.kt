package com.bratatia.car.page.store

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.util.EventBusUtil
import com.bratatia.car.R
import com.bratatia.car.app.AppApplication
import com.bratatia.car.model.AppConfiger
import com.bratatia.car.business.Requestor
import com.bratatia.car.model.Goods
import com.bratatia.car.model.OnGoodsSelectedMeta
import com.bratatia.car.page.widget.ToolBarEx
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * Picks cars for the store: the cars from Store.cars, those the store already shows left out.
 * "完成" posts OnGoodsSelectedMeta with the checked cars (no related car) and their summaries,
 * which StoreFragment turns into rows, and closes. The store shows at most config_goods_selectable
 * cars, so a check beyond what is left of it is undone with a toast.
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

    private var mCallCars: Call<String>? = null
    private val mGoods = ArrayList<Goods.Summary>()

    override fun getLayoutId(): Int = R.layout.activity_goods_sel

    override fun init(savedInstanceState: Bundle?) {
        register_bus()
        mHelper.getView<ToolBarEx>(R.id.toolBar).setMenuClickListener { confirm() }
        mHelper.getView<ListView>(R.id.goods_list).setOnItemClickListener { list, _, position, _ ->
            val max = AppConfiger.get("config_goods_selectable", "5").toInt()
            if ((list as ListView).checkedItemCount + selected().size > max) {
                list.setItemChecked(position, false)
                ToastEx.show("最多可选择${max}辆车!")
            }
        }
        mCallCars = Requestor.Store.cars(1, selected())
    }

    private fun selected(): ArrayList<Int> = intent.getIntegerArrayListExtra(EXTRA_SELECTED) ?: ArrayList()

    private fun confirm() {
        val list = mHelper.getView<ListView>(R.id.goods_list)
        val match = ArrayList<Goods.MatchGoods>()
        val summary = ArrayList<Goods.Summary>()
        val checked = list.checkedItemPositions
        for (i in mGoods.indices) {
            if (checked != null && checked.get(i)) {
                match.add(Goods.MatchGoods(mGoods[i].goods_id(), 0, false))
                summary.add(mGoods[i])
            }
        }
        if (match.isNotEmpty()) EventBusUtil.post(OnGoodsSelectedMeta(match, summary))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.BlockMeta) {
        if (!ret.needHandle(mCallCars)) return
        mCallCars = null
        val shown = selected()
        mGoods.clear()
        ret.summarys()?.filterTo(mGoods) { !shown.contains(it.goods_id()) }
        mHelper.getView<ListView>(R.id.goods_list).adapter = ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, mGoods.map { it.name() })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        if (error.needHandle(mCallCars)) {
            mCallCars = null
            ToastEx.show(error.errorMsg)
        }
    }
}
