/*
 * Runs a bridged web page inside a host screen. Construction sets the toolbar title, URL
 * interception, the JS bridge manager and keyboard detection, then loads the URL. Requests from
 * the page arrive through the IWebFun methods. Actions whose answer comes later (login, call
 * permission, shake request) keep pending state, and EventBus subscribers on the main thread match
 * that state and clear it. Replies go back to the page through a stored bridge callback or by
 * calling named JS handlers. onDestroy must run when the host goes away, because construction
 * registers this object with EventBus.
 */
package com.bratatia.car.page.other

import android.Manifest.permission.CALL_PHONE
import android.graphics.Bitmap
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.help.ViewHelper
import com.bratatia.base.util.DeviceUtil
import com.bratatia.base.util.EventBusUtil
import com.bratatia.base.webview.BridgeWebView
import com.bratatia.base.webview.CallBackFunction
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.helper.AppState
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.model.PermissionModel
import com.bratatia.car.model.ShareModel
import com.bratatia.car.page.bonus.BonusDetailActivity
import com.bratatia.car.page.bonus.ShareDialog
import com.bratatia.car.page.goods.GoodsDetailActivity
import com.bratatia.car.page.login.AccountActivity
import com.bratatia.car.page.main.MainActivity
import com.bratatia.car.page.util.ShareUtils
import com.bratatia.car.page.widget.ToolBarEx
import com.bratatia.car.retype.RetTypes
import com.bratatia.car.schema.Schema
import com.bratatia.car.webService.WebServiceManager
import com.bratatia.car.webService.model.LoginStatus
import com.tencent.smtt.sdk.WebView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class WebManager(title: String?, url: String, val mHelper: ViewHelper) : IWebFun {
    private val mWebView: BridgeWebView = mHelper.getView(R.id.webView) as BridgeWebView
    val mProgressBar: ProgressBar = mHelper.getView(R.id.progress) as ProgressBar
    private var mWebServiceManager: WebServiceManager? = null
    private var mProgressDialog: ProgressDialog? = null

    // share_type: 空或不存在是默认分享
    private var mShareModel: ShareModel? = null

    /**
     * This is the threshold for keyboard detection: a third of the screen height, for example 640
     * px on a 1920 px screen. A change in the layout's bottom edge that is at or below it is
     * ignored.
     */
    private val mKeyHeight = DeviceUtil.getScreenHeight(this.context()) / 3
    private var mSoftInputVisible = false

    /**
     * Order matters here. The chrome client, URL interception and bridge manager are installed
     * before the URL is loaded on the last line, so the first page load already goes through them.
     */
    init {
        initTitle(title)
        EventBusUtil.register(this)
        configWebClient()
        configOverrideUrlLoad()
        configWebServiceManager()
        configLayoutChangeListener()
        mHelper.setWebView(R.id.webView, url)
    }

    private fun configWebClient() {
        mWebView.webChromeClient = WebManagerChromeClient(this)
    }

    private fun configOverrideUrlLoad() {
        mWebView.setOnShouldOverrideUrlLoading(object : BridgeWebView.OnShouldOverrideUrlLoading {
            override fun onShouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // A link starting with "jyc" is handed to Schema, and returning true stops the web
                // view from loading it. Any other URL loads normally.
                return if (url.startsWith("jyc")) {
                    Schema.operateSchema(url, this@WebManager)
                    true
                } else {
                    false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

            override fun onPageFinished(view: WebView?, url: String?) {}
        })
    }

    private fun configWebServiceManager() {
        this.mWebServiceManager = WebServiceManager(this.mWebView, this)
    }

    private fun configLayoutChangeListener() {
        this.mHelper.getContentView().addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // This is negative when the content view shrinks. For example, a bottom of 1800
                // that drops to 1000 gives -800, which is past a 640 threshold and so counts as
                // the keyboard opening.
                val bottomChange = bottom - oldBottom

                //过滤异常情况
                if (oldBottom == 0 || bottom == 0 || Math.abs(bottomChange) <= mKeyHeight) {
                    return
                }

                // onBackPressed also reads this flag, so it must hold the last open or close seen
                // here.
                mSoftInputVisible = bottomChange < 0

                if (mSoftInputVisible) {
                    callHandler("onKeyboardOpen", "", null)
                } else {
                    callHandler("onKeyboardClose", "", null)
                }

            }
        })
    }


    /**
     * The chrome client also calls this with page titles, and a null title falls back to the
     * default text.
     */
    fun initTitle(title: String?) {
        (this.mHelper.getView(R.id.toolbar) as ToolBarEx).setTitle(title ?: "就有车")
    }

    // interface
    override fun context(): Context = (this.mWebView.context ?: throw NullPointerException())

    /**
     * The cast requires the host context to be a BaseActivity; context() throws if the web view
     * has no context.
     */
    override fun activity(): BaseActivity = (this.context() as BaseActivity)

    // pre-define: web->bridge->native
    override fun getLoginState() {
        // When logged in, the stored callback is answered at once. Otherwise the account screen
        // opens, and the answer comes later through the LoginStatus subscriber.
        if (AppState.Account.hasLogined()) {
            loginCallBack(true)
        } else {
            AccountActivity.Open(context(), null)
        }
    }

    override fun openMain() {
        MainActivity.open()
    }

    override fun openGoodsDetail(goods_id: Int, city_id: Int) {
        GoodsDetailActivity.open(goods_id, city_id)
    }

    override fun finishPage() {
        if (this.context() is MainActivity) {
            // 返回主页
        } else {
            this.activity().finish()
        }
    }

    override fun refresh() {
        this.mWebView.reload()
    }

    override fun onBackPressed(): Boolean {
        // Back is handled in priority order: close the keyboard, then step back in web history.
        // Returning false lets the host handle back itself.
        return when {
            mSoftInputVisible -> {
                (context() as BaseActivity).hideSoftInput()
                true
            }
            mWebView.canGoBack() -> {
                mWebView.goBack()
                true
            }
            else -> false
        }
    }

    override fun callPhone(phone: String) {
        // The number is kept until the permission result arrives. hashCode marks this instance as
        // the requester, so handlePermission can skip results meant for others.
        mPhone = phone
        PermissionManagerActivity.Open(CALL_PHONE, this.hashCode())
    }

    override fun onResourceReady() {
        // Only when a center progress view exists is it hidden, and the web view is shown 100 ms
        // later.
        if (this.mHelper.getView<View>(R.id.centerProgress) != null) {
            this.mHelper.setVisible(false, R.id.centerProgress)
            this.mHelper.postDelay(Runnable { this.mHelper.setVisible(true, R.id.webView) }, 100)
        }
    }

    /**
     * Holds the bridge callback that is waiting for a login answer; loginCallBack uses it once and
     * then clears it.
     */
    private var mCallBack: CallBackFunction? = null
    override fun setCallBack(callBack: CallBackFunction?) { this.mCallBack = callBack }

    override fun sharePage(shareModel: ShareModel) {
        mShareModel = shareModel
        if (mShareModel != null) {
            // An empty share_type opens the chooser dialog, and any other type is shared directly.
            if (TextUtils.isEmpty(mShareModel!!.share_type())) {
                showShareDialog()
            } else {
                mShareModel?.let { shareModel -> ShareUtils.share(activity(), shareModel, null) }
            }
        }
    }

    override fun setShareParams(can_share: Boolean, shareModel: ShareModel) {
        mShareModel = shareModel

        // 配置toolBar
        val toolBar: ToolBarEx = this.mHelper.getView(R.id.toolbar) as ToolBarEx
        // The menu icon follows can_share. The click listener is set only when sharing is allowed,
        // and it shares whichever model was stored last.
        toolBar.setMenuDrawableVisible(can_share)
        if (can_share) {
            toolBar.setMenuDrawable(R.drawable.toolbar_share_icon_ex)
            toolBar.setMenuClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showShareDialog()
                }
            })
        }
    }

    override fun sendShakeReq(speed: String) {
        // Only one shake request runs at a time. Further requests are dropped until a result or an
        // error clears mCallShake.
        if (mCallShake != null) {
            return
        }
        mCallShake = Requestor.Bonus.shake(speed)
    }

    override fun openBonusDetail(url: String) {
        BonusDetailActivity.Open(url)
    }

    // 回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePermission(permission: PermissionModel) {
        // Skips results that belong to another requester or another permission.
        if (!permission.needHandle(hashCode(), CALL_PHONE)) return
        if (permission.granted()) {
            FunctorHelper.callService(context(), mPhone)
        } else {
            ToastEx.show("请设置拨打手机权限")
        }
    }

    private var mPhone: String? = null

    // native->bridge->web
    // 网络req 回调
    private var mCallShake: Call<String>? = null
    private var mCallThief: Call<String>? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RBonus.Shake) {
        // Each event is matched against the pending call it answers, and that field is cleared so
        // later events for the same call are ignored.
        if (ret.needHandle(mCallThief)) {
            mCallThief = null
            mProgressDialog?.dismiss()
            mProgressDialog = null
            // A non-empty bonus list counts as success; a null or empty list shows the retry
            // dialog.
            if (ret.bonuses() != null && ret.bonuses().size != 0) {
                val tips = ret.info().tips()
                this.showDialog("偷取红包成功", tips, "关闭")
            } else {
                this.showDialog("偷取红包失败", "再试试吧,也许可以抢到呦!", "去试试")
            }

        } else if (ret.needHandle(mCallShake)) {
            // The shake result goes to the page as JSON, and clearing mCallShake allows the next
            // request.
            shakeCallBack(ret.toJsonString())
            mCallShake = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        // Failures follow the same matching. A failed shake sends null to the page, so the page
        // still gets a response.
        if (error.needHandle(mCallThief)) {
            mCallThief = null
            mProgressDialog?.dismiss()
            mProgressDialog = null
            ToastEx.show(error.errorMsg)
        } else if (error.needHandle(mCallShake)) {
            shakeCallBack(null)
            mCallShake = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: LoginStatus) {
        // Answers a pending getLoginState once the account flow reports its outcome.
        loginCallBack(ret.isLoginSuccess)
    }

    // js桥接
    override fun startShake() {
        callHandler("start_shake", null, null)
    }

    override fun stopShake() {
        callHandler("stop_shake", null, null)
    }

    override fun callHandler(handlerName: String, data: String?, callBack: CallBackFunction?) {
        this.mWebView.callHandler(handlerName, data, callBack)
    }

    private fun loginCallBack(success: Boolean) {
        // Sends, for example, {"login":true}, then clears the callback so it fires at most once.
        mCallBack?.onCallBack("{\"login\":$success}")
        mCallBack = null
    }

    override fun onDestroy() {
        // Unregistering first stops the subscribers from reaching the web view during teardown.
        // The view is also detached from its parent before it is destroyed.
        EventBusUtil.unregister(this)
        mWebView.removeAllViews()
        val parent = mWebView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebView)
        }
        mWebView.tag = null
        mWebView.clearHistory()
        mWebView.destroy()

    }
    // 内部方法
    private fun showShareDialog() {
        // Uses the model stored by sharePage or setShareParams.
        val shareDialog = ShareDialog()
        shareDialog.init(mShareModel)
        shareDialog.show(context() as BaseActivity)
    }

    private fun shakeCallBack(data: String?) {
        // Sends the result, which is null on error, to the page's onRecvResponse handler. Once the
        // page acknowledges it, shaking restarts.
        callHandler("onRecvResponse", data, object : CallBackFunction {
            override fun onCallBack(s: String?) {
                startShake()
            }
        })
    }

    private fun showDialog(title: String, content: String, buttonName: String) {
        // Each dialog closes on its single button through the shared DismissClickListener.
        FunctorHelper.createDialog(context(), title, content, buttonName, DismissClickListener)
    }


}
