package com.bratatia.car.page.home

import android.os.Bundle
import com.bratatia.car.business.Requestor
import com.bratatia.car.page.block.BlockListFragment
import retrofit2.Call

/**
 * The blocks of one home or special page (special_id 0 is the home page), paged, with pull to
 * refresh and the anchor tabs the page names. Tab 0 of MainActivity, and each page of
 * HomeTabsFragment.
 */
open class HomeFragment : BlockListFragment() {

    companion object {
        private const val SPECIAL_ID = "special_id"

        fun newInstance(specialId: Int): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = putArgs(specialId)
            return fragment
        }

        /**
         * Read back in parseBundleData; a missing special_id reads as 0, the home page.
         */
        fun putArgs(specialId: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt(SPECIAL_ID, specialId)
            return bundle
        }
    }

    private var mSpecialId = 0

    override fun parseBundleData(bundle: Bundle?) {
        mSpecialId = bundle?.getInt(SPECIAL_ID) ?: 0
    }

    // A tab root: no back arrow.
    override fun hasBackIcon(): Boolean {
        return false
    }

    override fun needSpecialTabManager(): Boolean {
        return true
    }

    override fun configTags() {
        // BlockUtils.onBlockClick reads it for keyword and brand blocks.
        mAdapter.setTag("SPECIAL_ID", mSpecialId)
    }

    override fun configApi(curr_page: Int, page_size: Int): Call<*>? {
        return Requestor.Home.special(mSpecialId, curr_page)
    }
}
