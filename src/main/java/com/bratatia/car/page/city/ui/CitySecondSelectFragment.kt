/*
 * Shows the child cities of one parent city in a vertical list and reports the tapped city to the
 * hosting CitySelectActivity. The parent id travels through the fragment arguments from
 * newInstance to init, where a CityRepository fills the adapter. A tap marks the item on the
 * adapter and forwards it. The left view or the back button removes the fragment with a slide
 * animation.
 */
package com.bratatia.car.page.city.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bratatia.base.base.BaseFragment
import com.bratatia.car.R
import com.bratatia.car.model.BaseDisplayItem
import com.bratatia.car.page.city.meta.CityDisplayItem
import com.bratatia.car.page.city.meta.CityRepository
import com.prilevel.library.MultiStyleAdapter
import com.prilevel.library.MultiStyleHolder

class CitySecondSelectFragment : BaseFragment() {
    companion object {
        /**
         * Use this factory, because init reads the "id" argument through arguments!! and throws
         * when the fragment was created without it.
         */
        fun newInstance(parentID: Int): CitySecondSelectFragment {
            val args = Bundle()
            args.putInt("id", parentID)
            val fragment = CitySecondSelectFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.userVisibleHint = true
    }

    override fun init(savedInstanceState: Bundle?) {
        val adapter = MultiStyleAdapter<BaseDisplayItem>()
        adapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<BaseDisplayItem> {
            override fun onClick(view: View?, baseDisplayItem: BaseDisplayItem, clickedAdapter: MultiStyleAdapter<*>?, vararg args: Any) {
                // The cast throws ClassCastException for any clicked item of another type, such as
                // a section title.
                baseDisplayItem as CityDisplayItem

                // The clicked item is stored under the "model" tag and every row is redrawn, so
                // holders can show the selection before the activity is told.
                adapter.setTag("model", baseDisplayItem)
                adapter.notifyDataSetChanged()

                onCitySelected(baseDisplayItem)
            }

            override fun onLongClick(view: View?, t: BaseDisplayItem?, adapter: MultiStyleAdapter<*>?, vararg args: Any) {

            }
        })

        val rv = mHelper.getView<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        // Here parentID is never 0 in practice only if the caller passes a real parent; with 0 the
        // repository builds the top-level list instead.
        val parentID = arguments!!.getInt("id")
        mRepository = CityRepository(adapter, parentID)

        mHelper.setClick(R.id.left, View.OnClickListener {
            hide()
        })
    }

    private fun onCitySelected(item: CityDisplayItem) {
        // A detached fragment has no activity, so the tap is dropped; the cast below fails if the
        // host is not a CitySelectActivity.
        if (activity == null) {
            return
        }

        (activity as CitySelectActivity).onCitySelected(item)
    }

    /**
     * Removes this fragment with slide animations; the activity!! call throws if the fragment is
     * already detached.
     */
    private fun hide() {
        activity!!.supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_from_left)
                .remove(this)
                .commit()
    }

    override fun onBackPressed(): Boolean {
        hide()
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_second_select
    }

    /**
     * Assigned in init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mRepository: CityRepository
}
