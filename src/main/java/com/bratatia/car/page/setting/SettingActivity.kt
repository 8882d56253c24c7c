package com.bratatia.car.page.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.business.UIEvent
import com.bratatia.car.helper.AppState
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Settings, from the Mine toolbar menu. It offers logout while someone is logged in: the server
 * ends the token (Requestor.Account.logout), the network layer clears the stored login and posts
 * UIEvent.Logout when the Logout answer arrives, and the page closes.
 */
class SettingActivity : BaseActivity() {

    companion object {
        fun open(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun init(savedInstanceState: Bundle?) {
        register_bus()
        mHelper.setVisible(AppState.Account.hasLogined(), R.id.logout)
        mHelper.setClick(R.id.logout) {
            if (call == null) call = Requestor.Account.logout()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: UIEvent.Logout) {
        call = null
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Error) {
        if (!ret.needHandle(call)) return
        call = null
        ToastEx.show(ret.errorMsg)
    }
}
