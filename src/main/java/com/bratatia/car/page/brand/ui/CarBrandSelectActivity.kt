/*
 * Starts one brand request in init and reads its answer from the event bus. handleProtocol builds
 * the rows and handleError shows the message. Both first check needHandle(call), so events for
 * other requests are ignored. The side bar scrolls the list through keyIndex, and a tapped brand
 * row ends the activity through onBrandSelected.
 */
package com.bratatia.car.page.brand.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.model.BaseDisplayItem
import com.bratatia.car.model.CarBrand
import com.bratatia.car.page.brand.meta.CarBrandDisplayItem
import com.bratatia.car.page.brand.meta.SectionTitleDisplayItem
import com.bratatia.car.page.widget.SideBar
import com.bratatia.car.retype.RetTypes
import com.google.gson.Gson
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Brand picker: a "不限" row (id "0") and the brands from the server grouped under their initials
 * (SectionTitleDisplayItem rows), with a letter SideBar, like CitySelectActivity. open is for a
 * fragment host, openSecond for an activity host (CarReportActivity, which refuses "0"). A tap
 * returns RESULT_OK with the String extras "id" and "name"; Back returns RESULT_CANCELED.
 */
class CarBrandSelectActivity : BaseActivity() {

    companion object {
        fun open(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, CarBrandSelectActivity::class.java), requestCode)
        }

        fun openSecond(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CarBrandSelectActivity::class.java), requestCode)
        }
    }

    private lateinit var mAdapter: MultiStyleAdapter<BaseDisplayItem>
    private lateinit var mLayoutManager: LinearLayoutManager

    override fun getLayoutId(): Int = R.layout.activity_car_brand_select

    override fun init(savedInstanceState: Bundle?) {
        mAdapter = MultiStyleAdapter()
        mAdapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<BaseDisplayItem> {
            override fun onClick(view: View?, item: BaseDisplayItem, adapter: MultiStyleAdapter<*>?, vararg args: Any) {
                // Stores the tapped item under the adapter tag "model" and rebinds every row
                // before the activity finishes.
                mAdapter.setTag("model", item)
                mAdapter.notifyDataSetChanged()
                // The cast relies on only brand rows sending clicks. The section-title holder
                // attaches no listener.
                onBrandSelected((item as CarBrandDisplayItem).brand)
            }

            override fun onLongClick(view: View?, item: BaseDisplayItem?, adapter: MultiStyleAdapter<*>?, vararg args: Any) {
            }
        })
        val list = mHelper.getView<RecyclerView>(R.id.recyclerView)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = mLayoutManager
        list.adapter = mAdapter

        mHelper.getView<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener(object : SideBar.OnChooseLetterChangedListener {
            override fun onChooseLetter(s: String) {
                // The tip shows the touched letter until onNoChooseLetter hides it again.
                mHelper.setText(R.id.tip, s).setVisible(true, R.id.tip)
                val position = keyIndex(s)
                // keyIndex returns -1 for a letter with no section, such as "Z" when no brand has
                // that initial, and then the list does not move.
                if (position >= 0) mLayoutManager.scrollToPositionWithOffset(position, 0)
            }

            override fun onNoChooseLetter() {
                mHelper.setVisible(false, R.id.tip)
            }
        })

        register_bus()
        // The call is kept so that both handlers can tell their own response apart from other
        // requests' events.
        call = Requestor.system.brands()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.CarBrandResult) {
        if (!ret.needHandle(call)) return
        // Clearing call marks the request as answered, so a later event is not taken for it.
        call = null
        val items = ArrayList<BaseDisplayItem>()
        // The "全部" title and the "不限" row (brand_id 0) are always positions 0 and 1, ahead of
        // every lettered section.
        items.add(SectionTitleDisplayItem("全部"))
        // CarBrand is a Gson model without a constructor taking values.
        items.add(CarBrandDisplayItem(Gson().fromJson("{\"brand_id\":0,\"brand_name\":\"不限\"}", CarBrand::class.java)))
        // A title is added each time the initial changes, and initial starts as null. Brands with
        // a null initial therefore sort first and get no title of their own, so they sit under
        // "全部". For example, initials [null, "A", "A", "B"] give 全部, 不限, the null brand, A, two A
        // brands, B, and the B brand.
        var initial: String? = null
        (ret.brands ?: emptyList<CarBrand>()).sortedBy { it.brand_initial() ?: "" }.forEach { brand ->
            if (brand.brand_initial() != initial) {
                initial = brand.brand_initial()
                items.add(SectionTitleDisplayItem(initial ?: ""))
            }
            items.add(CarBrandDisplayItem(brand))
        }
        // Clearing first lets a repeated answer replace the rows instead of adding to them.
        mAdapter.dataSource.clear()
        mAdapter.insertList(items)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        // Errors from other requests are passed over, and the list stays empty if the brand
        // request fails.
        if (error.needHandle(call)) {
            call = null
            ToastEx.show(error.errorMsg)
        }
    }

    /**
     * Position of the section title of that letter, or -1 when no brand starts with it.
     */
    private fun keyIndex(key: String): Int {
        // The comparison is exact text, so a SideBar letter must equal the brand_initial string,
        // including its case.
        return mAdapter.dataSource.indexOfFirst { it is SectionTitleDisplayItem && it.title == key }
    }

    private fun onBrandSelected(brand: CarBrand) {
        val data = Intent()
        // The id is sent as a String. The "不限" row sends "0".
        data.putExtra("id", brand.brand_id().toString())
        data.putExtra("name", brand.brand_name())
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onBackPressed() {
        // No data Intent is attached, so the caller sees RESULT_CANCELED with null data.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
