package com.bratatia.car.page.block

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.config.CityManager
import com.bratatia.car.page.filter.CarMoreFilterActivity
import com.bratatia.car.page.filter.view.CarFilterBar
import com.bratatia.car.page.filter.view.FilterFlowView
import com.bratatia.car.page.other.ActionsActivity
import com.bratatia.car.page.search.SearchFragment
import retrofit2.Call

/**
 * Car list under the filter bar: MainActivity's car tab (no arguments) and the page of the
 * "/search/search" activities, which hand over their whole extras (title, keyword, isSpecial,
 * special_id, brand_id, brand_name, price_start, price_end, pay_down, pay_mon). With isSpecial
 * the list is that special page and the filter bar is hidden; otherwise every change in the bar
 * reloads the search from page 1.
 */
class FilterBarBlockListFragment : BlockListFragment() {

    companion object {
        private const val REQUEST_BRAND = 18
        private const val REQUEST_SEARCH = 19

        fun newInstance(bundle: Bundle?): FilterBarBlockListFragment {
            val fragment = FilterBarBlockListFragment()
            fragment.arguments = bundle ?: Bundle()
            return fragment
        }
    }

    /**
     * The city the search is limited to; 0 is nationwide. Starts at the located city.
     */
    var cityId: Int = 0

    private var mTitle: String = ""
    private var mIsSpecial = false
    private var mSpecialId = 0
    private lateinit var mFilterBar: CarFilterBar
    private lateinit var mFlowView: FilterFlowView

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_bar_block_list
    }

    /** As MainActivity's car tab (no arguments) the page is titled after the tab, with no back icon. */
    override val pageTitle: String
        get() = if (arguments == null) getString(R.string.tab_car) else mTitle

    override fun hasBackIcon(): Boolean = arguments != null

    /** The keyword search (SearchFragment in ActionsActivity) hands its word to the bar. */
    override val menuTitle: String
        get() = if (mIsSpecial) "" else "搜索"

    override val menuClickListener: View.OnClickListener?
        get() = View.OnClickListener {
            startActivityForResult(Intent(activity, ActionsActivity::class.java)
                    .putExtra(ActionsActivity.ActionName, SearchFragment::class.java.name), REQUEST_SEARCH)
        }

    override fun needSpecialTabManager(): Boolean {
        return mIsSpecial
    }

    override fun parseBundleData(bundle: Bundle?) {
        if (bundle == null) return
        mTitle = bundle.getString("title") ?: ""
        mIsSpecial = bundle.getBoolean("isSpecial")
        mSpecialId = bundle.getInt("special_id")
        applyArgs(bundle)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The bar exists before BlockListFragment's initView, which parses the arguments into it
        // and sets the adapter tags from it.
        mFilterBar = mHelper.getView(R.id.filter_bar)
        mFlowView = mHelper.getView(R.id.flow_view)
        mFilterBar.host = this
        cityId = CityManager.getCurrentCityId()
        super.initView(savedInstanceState)
        mFlowView.setFilterBar(mFilterBar)
        mFlowView.refresh()
        mFlowView.listener = { onFilterChanged() }
        mHelper.setVisible(!mIsSpecial, R.id.filter_bar)
        if (mIsSpecial) mHelper.setVisible(false, R.id.flow_view)
    }

    /**
     * The filters an opener passed; 0, null and empty values leave the bar's defaults.
     */
    private fun applyArgs(bundle: Bundle) {
        mFilterBar.apply {
            bundle.getString("keyword")?.takeIf { it.isNotEmpty() }?.let { keyword = it }
            bundle.getInt("brand_id").takeIf { it != 0 }?.let {
                brandId = it.toString()
                brandName = bundle.getString("brand_name") ?: ""
            }
            bundle.getString("price_start")?.takeIf { it.isNotEmpty() }?.let { priceRangeStart = it }
            bundle.getString("price_end")?.takeIf { it.isNotEmpty() }?.let { priceRangeEnd = it }
            downPaymentSelectedPos = bundle.getInt("pay_down")
            monthlyPaymentSelectedPos = bundle.getInt("pay_mon")
        }
    }

    override fun configTags() {
        mAdapter.setTag("cityId", cityId)
        mAdapter.setTag("WORDS", mFilterBar.keyword)
        if (mIsSpecial) mAdapter.setTag("SPECIAL_ID", mSpecialId)
    }

    /**
     * A changed filter drops the page request still running and loads page 1 again.
     */
    private fun onFilterChanged() {
        configTags()
        mCall?.cancel()
        mCall = null
        mRefreshController.reset()
        refresh()
    }

    override fun configApi(curr_page: Int, page_size: Int): Call<*>? {
        if (mIsSpecial) {
            return Requestor.Home.special(mSpecialId, curr_page)
        }
        mFilterBar.apply {
            return Requestor.Search.search(keyword, brandId, prices(priceRangeStart, priceRangeEnd),
                    monthlyPay(monthlyPaymentSelectedPos), downPay(downPaymentSelectedPos),
                    carTypeSelected ?: IntArray(0), cityId, orderSelectedPos, curr_page, page_size)
        }
    }

    /**
     * Price marks "0".."51" are in units of 10 000; "0" and "51" are open ends. Ranges are sent as
     * "min,max" with an empty side unbounded, as CarMoreFilterActivity counts them.
     */
    private fun prices(start: String, end: String): String {
        val s = if (TextUtils.isEmpty(start)) "0" else start
        val e = if (TextUtils.isEmpty(end)) "51" else end
        return when {
            s != "0" && e != "51" -> "${s.toInt() * 10000},${e.toInt() * 10000}"
            s == "0" && e != "51" -> ",${e.toInt() * 10000}"
            s != "0" && e == "51" -> (s.toInt() * 10000).toString()
            else -> ""
        }
    }

    private fun monthlyPay(pos: Int): String = when (pos) {
        1 -> ",2000"
        2 -> "2000,3000"
        3 -> "3000,4000"
        4 -> "4000,5000"
        5 -> "5000"
        else -> ""
    }

    private fun downPay(pos: Int): String = when (pos) {
        1 -> ",10000"
        2 -> "10000,20000"
        3 -> "20000,30000"
        4 -> "30000,40000"
        5 -> "40000,50000"
        6 -> "50000"
        else -> ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_BRAND -> mFilterBar.onBrandSelect(data)
            CarMoreFilterActivity.REQUEST_CODE -> mFilterBar.onMoreFilterFinish(data)
            REQUEST_SEARCH -> if (resultCode == Activity.RESULT_OK && data != null) {
                mFilterBar.onSearchSelect(data.getStringExtra("keyword") ?: "")
            }
        }
    }
}
