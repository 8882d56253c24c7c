/*
 * Runs the app's bottom-navigation screen, showing one of five fixed tab fragments at a time. Each
 * added fragment is kept in the fragment manager under its class simple name as its tag. A sticky
 * OnShowStore event toggles the store tab. changeTabs then shifts the current position and calls
 * initNav, which rebuilds the menu and reselects tab 0. On start, init reads the routed index,
 * follows any push action and sends an update request. The update reply or error is acted on only
 * when it matches that stored call.
 */
package com.bratatia.car.page.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.exts.getColorEx
import com.bratatia.car.R
import com.bratatia.car.app.AppApplication
import com.bratatia.car.business.Requestor
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.OnShowStore
import com.bratatia.car.page.block.FilterBarBlockListFragment
import com.bratatia.car.page.discovery.DiscoveryTabsFragment
import com.bratatia.car.page.home.HomeFragment
import com.bratatia.car.page.mine.MineFragment
import com.bratatia.car.page.store.StoreFragment
import com.bratatia.car.push.top_layer.WebAlertActivity
import com.bratatia.car.retype.RetTypes
import com.bratatia.car.service.ConfigService
import kotlinx.android.synthetic.main.activity_bsmain.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

@Route(path = "/main/index")
class MainActivity : BaseActivity() {


    /**
     * Set by ARouter injection from the "index" extra. It is read only on a fresh start, where it
     * is clamped to the menu size.
     */
    @Autowired(name = "index")
    @JvmField
    var pageIndex = 0
    /**
     * -1 means no tab has been shown yet, or the shown one was already hidden, so selectTab has
     * nothing to hide.
     */
    private var mCurTabPos = -1
    /**
     * The order is home, block list, store, discovery, mine, so index 2 is the store tab that
     * allTabs drops when the store is hidden.
     */
    private val mAllFragments = arrayListOf<Fragment>(
            HomeFragment.newInstance(0),
            FilterBarBlockListFragment(),
            StoreFragment(),
            DiscoveryTabsFragment(),
            MineFragment()
    )
    /**
     * Starts false, so the first menu has no store tab until an OnShowStore event says otherwise.
     */
    private var mShowStore = false

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Injection and checkPush below read `intent`, so without replacing it they would see
            // the old extras.
            setIntent(intent)
        }
        ARouter.getInstance().inject(this)
        checkPush()
    }

    private fun checkPush() {
        val i = intent
        val action = i.getStringExtra("push_action")
        if (!TextUtils.isEmpty(action)) {
            ARouter.getInstance().build(Uri.parse(action)).navigation()
            // Blanking the extra makes a later checkPush on the same intent skip it, so the route
            // is not opened twice.
            i.putExtra("push_action", "")
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        checkPush()
        ConfigService.startConfigService(this)
        initNav()
        initCommon(savedInstanceState)
        setAppJustStarted()
        // The call is kept so the bus handlers can tell its reply apart, and a second request is
        // not sent while one is pending.
        if (mCallUpdate == null) {
            mCallUpdate = Requestor.system.update()
        }
        register_bus()
    }

    private fun initNav() {
        try {
            navigation.menu.clear()
            navigation.inflateMenu(if (mShowStore) R.menu.main_tab_menu_has_store else R.menu.main_tab_menu_no_store)
        } catch (e: Exception) {
            // A failed menu inflation is shown as a toast rather than ending the activity.
            ToastEx.show(e.message)
        }

        navigation.enableAnimation(false)
        navigation.itemIconTintList = null
        navigation.setItemHorizontalTranslationEnabled(false)
        navigation.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        navigation.requestLayout()
        // Every rebuild lands on the home tab.
        selectTab(0)
    }

    private fun setAppJustStarted() {
        AppApplication.getInstance().work_delay({
            AppApplication.getInstance().setAppNotJustStarted()
        }, 10)
    }

    private fun allTabs(): ArrayList<Fragment> {
        // The store case returns the shared list. Otherwise it returns a new four-item copy (home,
        // block list, discovery, mine), so mAllFragments itself keeps all five.
        return if (mShowStore) mAllFragments else {
            ArrayList(mAllFragments)
                    .apply {
                        removeAt(2)
                    }
        }
    }

    private fun selectTab(index: Int) {
        // The fragment is looked up before being added, so a tab fragment is attached only once
        // and is reused on later selections.
        var nextF = supportFragmentManager.findFragmentByTag(posTab(index).javaClass.simpleName)
        // mCurTabPos must be valid for the current allTabs(); changeTabs shifts it, or resets it
        // to -1, before rebuilding.
        val currF = if (mCurTabPos == -1) null else supportFragmentManager.findFragmentByTag(allTabs()[mCurTabPos].javaClass.simpleName)

        supportFragmentManager.beginTransaction().apply {
            if (currF != null) {
                hide(currF)
                currF.userVisibleHint = false
            }
            if (nextF == null) {
                nextF = posTab(index)
                add(R.id.container, nextF!!, nextF!!.javaClass.simpleName)
            }
            show(nextF!!)
            nextF!!.userVisibleHint = true
        }.commitNowAllowingStateLoss()
        mCurTabPos = index
        changeStatusBarColor(index)
    }

    private fun posTab(pos: Int): Fragment {
        // An index past the end falls back to the last tab. For example, 4 with four tabs gives
        // mine.
        return if (pos >= allTabs().size) allTabs().last() else allTabs()[pos]
    }

    private fun initCommon(savedInstanceState: Bundle?) {
        navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.tab_car -> {
                    selectTab(1)
                }

                R.id.tab_dis -> {
                    // Discovery sits at 3 with the store tab and at 2 without it.
                    selectTab(3 - fixIndex())
                }

                R.id.tab_home -> {
                    selectTab(0)
                }

                R.id.tab_mine -> {
                    selectTab(4 - fixIndex())
                }

                R.id.tab_store -> {
                    selectTab(2)
                }
            }

            true
        }
        // The bar's own selection runs the listener above, so the bar and the tab agree.
        if (savedInstanceState == null) navigation.selectedItemId = navigation.menu.getItem(minOf(pageIndex, navigation.menu.size() - 1)).itemId else {
            selectTab(minOf(savedInstanceState.getInt("curr"), allTabs().size - 1))
        }
    }

    private fun changeStatusBarColor(tabPos: Int) {
        // Tabs from position 2 onward, store, discovery and mine, get primary_black. Home and
        // block list get primary_white.
        val colorRes = when (allTabs().size) {
            4 -> {
                when (tabPos) {
                    2, 3 -> R.color.primary_black
                    else -> R.color.primary_white
                }
            }

            5 -> {
                when (tabPos) {
                    2, 3, 4 -> R.color.primary_black
                    else -> R.color.primary_white
                }
            }
            else -> R.color.primary_white
        }
        FunctorHelper.changeStatusBarColor(this, getColorEx(this, colorRes))
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Read back in initCommon when the activity is recreated.
        outState!!.putInt("curr", mCurTabPos)
    }

    private fun changeTabs() {
        // A five-item menu means the store tab is showing, so a change is needed only when that
        // differs from the flag.
        val needChange = ((navigation.menu.size() == 5) != mShowStore)
        if (mShowStore) {
            if (needChange) {
                // Positions 0 and 1 come before the store slot and stay put. Later ones move
                // right, so mine at 3 becomes 4.
                if (mCurTabPos > 1) {
                    mCurTabPos++
                }
                initNav()
            }
        } else {
            if (needChange) {
                if (mCurTabPos == 2) {
                    // The store tab is going away, so its fragment is hidden here and initNav has
                    // nothing left to hide.
                    supportFragmentManager.findFragmentByTag(mAllFragments[2].javaClass.simpleName)?.let {
                        supportFragmentManager.beginTransaction().hide(it).commitNowAllowingStateLoss()
                        it.userVisibleHint = false
                    }
                    // With -1, selectTab from initNav has no current fragment to look up.
                    mCurTabPos = -1
                } else if (mCurTabPos > 1) {
                    // Discovery at 3 becomes 2 and mine at 4 becomes 3 once the store slot is
                    // removed.
                    mCurTabPos--
                }
                initNav()
            }
        }

    }

    // Tabs after the store tab shift left by one when the store tab is hidden
    private fun fixIndex(): Int {
        return if (!mShowStore) 1 else 0
    }

    /**
     * Being sticky, an event posted before this activity subscribes is still delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun handleBusEvent(event: OnShowStore) {
        mShowStore = event.showStore
        changeTabs()
    }

    private var mCallUpdate: Call<String>? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Update) {
        // Only a reply that needHandle ties to the stored call is acted on. Clearing the call
        // afterwards stops any later reply from matching.
        if (ret.needHandle(mCallUpdate)) {
            if (ret.need_update()) {
                WebAlertActivity.Open(this, Macro.URL_APP_UPADTE())
            }
            mCallUpdate = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        // An error for the update call also clears it, so the request no longer counts as pending.
        if (error.needHandle(mCallUpdate)) {
            mCallUpdate = null
        }
    }

    override fun getLayoutId() = R.layout.activity_bsmain

    companion object {
        fun open() {
            // Routes with index 0, which selects the first menu item on a fresh start.
            ARouter.getInstance().let { it.build("/main/index").withInt("index", 0).navigation() }
        }

        fun open(pageIndex: Int) {
            // The given index arrives as pageIndex and is clamped to the menu size.
            ARouter.getInstance().let { it.build("/main/index").withInt("index", pageIndex).navigation() }
        }
    }
}
