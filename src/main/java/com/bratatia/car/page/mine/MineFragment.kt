/*
 * Builds the "mine" tab: a profile header, a floating points badge, a swinging share button and a
 * column of menu rows created in code, with a signed-out look when there is no user. initView lays
 * everything out and sets mInitView, after which request() runs on each visibility change and
 * resume, only while both mIsVisible and mInitView hold. A signed-in user triggers one info
 * request whose reply comes back over the event bus into handleProtocol, which stores it in
 * mUserInfo and pushes it into the views through updateUserInfo. Signed-out state and logout
 * events both go through resetInfo, which clears the user, the avatar and the cart count.
 */
package com.bratatia.car.page.mine

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bratatia.base.base.BaseFragment
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.exts.dp2px
import com.bratatia.base.exts.ifFalse
import com.bratatia.base.exts.ifNotNull
import com.bratatia.base.exts.ifNull
import com.bratatia.base.exts.ifTrue
import com.bratatia.base.util.DeviceUtil
import com.bratatia.car.R
import com.bratatia.car.animal.SwingAnimation
import com.bratatia.car.app.AppApplication
import com.bratatia.car.business.Requestor
import com.bratatia.car.business.UIEvent
import com.bratatia.car.helper.AppState
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.getLastMsgId
import com.bratatia.car.model.saveLastMsgId
import com.bratatia.car.page.dsl.ui
import com.bratatia.car.page.favourite.list.FavoriteListActivity
import com.bratatia.car.page.fcode.BonusListActivity
import com.bratatia.car.page.login.AccountActivity
import com.bratatia.car.page.order.OrderTabsActivity
import com.bratatia.car.page.other.AboutActivity
import com.bratatia.car.page.other.CarReportActivity
import com.bratatia.car.page.other.WebActivity
import com.bratatia.car.page.setting.SettingActivity
import com.bratatia.car.page.unicorn.UnicornService
import com.bratatia.car.page.widget.ItemDivider
import com.bratatia.car.page.widget.LightView
import com.bratatia.car.page.widget.ToolBarEx
import com.bratatia.car.page.widget.WaveView
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Holds the value FunctorHelper.setAvatar returned last time; it is passed back on the next
     * call and cleared to null when the user is reset.
     */
    private var mPreAvatar: String? = null

    /**
     * Stays false until loadLayout has run, so request() never touches views that have not been
     * set up yet.
     */
    private var mInitView = false

    /**
     * Set only by the info reply in handleProtocol and cleared by resetInfo; null means the
     * signed-out look is showing.
     */
    private var mUserInfo: RetTypes.RAccount.UserInfo? = null

    /**
     * Generation counter for the share swing: each setShare call bumps it, and running animation
     * loops stop once their captured value no longer matches.
     */
    private var mSwingId = 0

    /**
     * Used only by the debug row below, and released in onDestroyView.
     */
    private val mRequesterTest = RequesterTest()

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView(savedInstanceState: Bundle?) {
        // mInitView is set after loadLayout returns, so request() can only pass its guard once
        // every view and click handler exists.
        loadLayout()
        mInitView = true
    }

    override fun init(savedInstanceState: Bundle?) {
        // Registers this fragment on the event bus; without it the @Subscribe methods below
        // receive no logout events, replies or errors.
        this.register_bus()
    }

    private fun loadLayout() {
        val mHelper = mHelper

        mHelper.setClick(R.id.login_layout) {
            // Logged-in users go to their personal page; anyone else is sent to the account
            // screen.
            AppState.Account.hasLogined()
                .ifTrue { PersonalActivity.open() }
                .ifFalse { AccountActivity.open(mHelper.context) }
        }
        mHelper.setClick(R.id.car_like) {
            FavoriteListActivity.open()
        }
        mHelper.setClick(R.id.bonus) {
            BonusListActivity.Open()
        }
        mHelper.setClick(R.id.service_online) {
            UnicornService.OpenForNormal(mHelper.context)
        }

        (mHelper.getView<View>(R.id.toolBar) as ToolBarEx).setMenuClickListener {
            SettingActivity.open(mHelper.context)
        }

        // Hides the points badge up front for signed-out users; setIntegral updates it again once
        // info arrives.
        mHelper.setVisible(AppState.Account.hasLogined(), R.id.integral_layout)

        // Runs after a 10 ms delay rather than inline, so integralLayout.left is read then and not
        // during loadLayout.
        mHelper.postDelay({
            val waveView = mHelper.getView<WaveView>(R.id.wave_view)
            val integralLayout = mHelper.getView<LightView>(R.id.integral_layout)
            // Moves the integral badge up and down along with the wave
            waveView.setOnRate(object : WaveView.OnPointUpRate(integralLayout.left) {
                override fun onPointUpRate(rate: Double) {
                    // The offset is 15dp times (0.5 + rate): for example rate 0 gives 7.5dp and
                    // rate 0.5 gives 15dp.
                    val d = mHelper.context.dp2px(15f)
                    integralLayout.translationY = (d * (0.5 + rate)).toFloat()
                }
            })
        }, 10)

        // Rows are added to the container in this order: orders, messages, feedback, help, about,
        // any debug rows, then a grey spacer.
        ui(mHelper.getView(R.id.container)) { layout: LinearLayout ->
            layout.addView(ItemDivider(layout.context).apply {
                // The width is then set to MATCH_PARENT, so this row ends up the same as the
                // others: full width, content height.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
                setTitle("我的订单")
                setLogo(R.drawable.mine_icon_order)
                setOnClickListener { OrderTabsActivity.Open(0, true) }
            })
            layout.addView(ItemDivider(layout.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTitle("我的消息")
                setLogo(R.drawable.mine_icon_msg)
                setRightColor(R.color.primary_yellow_light)
                // updateCount finds this row by this id and casts it to ItemDivider, so the id
                // must stay on this row.
                id = R.id.mine_msg
                // Opening the message centre clears the count at once and, when user info is
                // loaded, saves its msg_id as the last read id, which requestUserInfo sends with
                // the next request.
                setOnClickListener {
                    WebActivity.open("消息中心", Macro.URL_MSG())
                    updateCount(0)
                    mUserInfo?.let {
                        it.msg_id().saveLastMsgId()
                    }
                }
            })
            layout.addView(ItemDivider(layout.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTitle("意见反馈")
                setLogo(R.drawable.mine_icon_callback)
                setOnClickListener { WebActivity.open("意见反馈", Macro.URL_SUGGEST()) }
            })
            layout.addView(ItemDivider(layout.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTitle("帮助支持")
                setLogo(R.drawable.mine_icon_help)
                setOnClickListener { WebActivity.open("帮助中心", Macro.URL_HELP_US()) }
            })
            layout.addView(ItemDivider(layout.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTitle("关于我们")
                setLogo(R.drawable.mine_icon_about)
                setOnClickListener { AboutActivity.open() }
            })

            // The two rows below are added only if Macro.debugMode calls debug() on this listener.
            Macro.debugMode(object : Macro.OnDebugListener {
                override fun debug() {
                    layout.addView(ItemDivider(layout.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        setTitle("搜索商品")
                        setOnClickListener { mRequesterTest.run() }
                    })

                    layout.addView(ItemDivider(layout.context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        setTitle("测试页面")
                        setOnClickListener {
                            CarReportActivity.open(context)
                        }
                    })
                }
            })

            // A 160dp grey block closes the list.
            layout.addView(View(layout.context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(context, 160f))
                setBackgroundResource(R.color.grey_background)
            })
        }

        // Starts in the signed-out look until a user info reply arrives.
        updateEmptyUser()
    }

    private fun setIntegral(info: RetTypes.RAccount.UserInfo?) {
        val mHelper = mHelper
        // The badge shows only when the account is logged in and info is present.
        mHelper.setVisible(AppState.Account.hasLogined() && info != null, R.id.integral_layout)
        if (info != null) {
            mHelper.setText(R.id.tv_integral, info.jyc_points.toString())

            // A click handler is set only when exchange_points is not null; its value is parsed as
            // a URI and routed through ARouter.
            info.exchange_points?.let { url ->
                mHelper.setClick(R.id.integral_layout) {
                    ARouter.getInstance().build(Uri.parse(url)).navigation()
                }
            }
        }
    }

    private fun setShare(info: RetTypes.RAccount.UserInfo?) {
        val mHelper = mHelper

        val imgView = mHelper.getView<ImageView>(R.id.btn_share)
        // The new counter value is captured here so this call's animation loop can tell later
        // whether it has been replaced.
        val swingId = ++mSwingId
        // Stops the current swing; if the cleared animation's end callback fires, its id check
        // returns without restarting.
        imgView.clearAnimation()
        mHelper.setVisible(info != null, R.id.btn_share)

        if (info != null) {
            info.share_invite?.let { link ->
                mHelper.setClick(R.id.btn_share) {
                    ARouter.getInstance().build(Uri.parse(link)).navigation()
                }
            }
        }

        // The swing amplitude shrinks by 2 degrees after each run (15, 13, 11), then resets to 15
        // when it would drop to 9. It restarts itself from onAnimationEnd until a later setShare
        // call clears it, and degree is local, so each setShare call starts again at 15.
        var degree = 15f
        fun swing() {
            val ra = SwingAnimation(
                0f, degree, -degree,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f
            )
            ra.duration = 1000
            ra.fillAfter = false
            ra.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                override fun onAnimationStart(animation: android.view.animation.Animation?) {}
                override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                    // A loop started by an older setShare call ends here instead of running on
                    // beside the new one.
                    if (swingId != mSwingId) return
                    degree -= 2f
                    if (degree <= 10f) {
                        degree = 15f
                    }
                    swing()
                }

                override fun onAnimationRepeat(animation: android.view.animation.Animation?) {}
            })
            mHelper.getView<ImageView>(R.id.btn_share).startAnimation(ra)
        }

        // With no user the button stays hidden and still, since its animation was cleared above.
        if (info != null) {
            swing()
        }
    }

    /**
     * This can be called before the view exists; request() then returns early on its mInitView
     * check.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        request()
    }

    override fun onResume() {
        super.onResume()
        request()
    }

    private fun request() {
        // Both flags must hold: the page must be visible and initView must have run.
        if (!mIsVisible || !mInitView) return
        AppState.Account.hasLogined()
            .ifTrue {
                requestUserInfo()
            }.ifFalse {
                resetInfo()
            }
    }

    private fun updateUserInfo() {
        // Precondition: mUserInfo is non-null, which holds because only handleProtocol calls this,
        // just after storing the reply.
        val userInfo = mUserInfo!!

        val avatarUrl = userInfo.avatar()
        // The previous avatar value goes in and the returned value is kept for the next call.
        mPreAvatar = FunctorHelper.setAvatar(mHelper, R.id.iv_userhead, avatarUrl, mPreAvatar)

        val name = userInfo.nickname()

        mUserInfo?.let {
            updateCount(it.msg_cnt())
        }

        // Shows the signed-in fields and hides the login prompt on the next lines, the reverse of
        // updateEmptyUser.
        mHelper.setVisible(true,
            R.id.sex,
            R.id.tv_phone,
            R.id.tv_member_name)

        mHelper.setVisible(false, R.id.tv_login)
        // The sex view is in its selected state when the user is not female.
        mHelper.setSelect(!userInfo.female(), R.id.sex)
        mHelper.setText(R.id.tv_member_name, name)
        mHelper.setText(R.id.tv_phone, FunctorHelper.replaceMobile(userInfo.mobile()))

        // The medal count shows only when counselor_info is present; otherwise the view is hidden.
        userInfo.counselor_info.ifNotNull {
            mHelper.setVisible(true, R.id.tv_medal)
            mHelper.setText(R.id.tv_medal, it.merit.toString())
        }.ifNull {
            mHelper.setVisible(false, R.id.tv_medal)
        }

        setIntegral(mUserInfo)
        // Restarts the share swing at 15 degrees each time user info is applied.
        setShare(mUserInfo)
    }

    private fun updateEmptyUser() {
        val mHelper = mHelper

        // Passing null for both the new and the previous avatar resets the header image, and the
        // result becomes the stored value.
        mPreAvatar = FunctorHelper.setAvatar(mHelper, R.id.iv_userhead, null, null)

        mHelper.setVisible(true, R.id.tv_login)
        mHelper.setVisible(false, R.id.sex, R.id.tv_phone, R.id.tv_member_name, R.id.tv_medal)

        setIntegral(null)
        setShare(null)
        // Clears the message count so no stale count survives a logout.
        updateCount(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiver(message: UIEvent.Logout) {
        resetInfo()
    }

    private fun resetInfo() {
        mUserInfo = null; mPreAvatar = null; updateEmptyUser()
        // Besides the profile, the cart count is zeroed and refreshed.
        AppApplication.getInstance().cartNum = 0
        FunctorHelper.refreshCartNum()
    }

    fun updateCount(count: Int) {
        (mHelper.getView(R.id.mine_msg) as ItemDivider).setTitleRight(if (count == 0) "" else count.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RAccount.UserInfo) {
        // Replies that do not match the pending call are ignored; a matching one clears mCall so
        // requestUserInfo can send again.
        if (!ret.needHandle(mCall)) return; mCall = null
        mUserInfo = ret
        mIsDataLoaded = true
        updateUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Error) {
        // Same call matching as above; on a match the call is cleared and the error message is
        // shown as a toast.
        if (!ret.needHandle(mCall)) return; mCall = null
        ToastEx.show(ret.errorMsg)
    }

    private fun requestUserInfo() {
        // Only one info request is pending at a time; mCall stays set until a matching reply or
        // error clears it.
        if (mCall != null) return
        mCall = Requestor.Account.info(getLastMsgId())
    }

    override fun onDestroyView() {
        // Releases the debug tester before the view is torn down.
        mRequesterTest.onDestroy()
        super.onDestroyView()
    }
}
