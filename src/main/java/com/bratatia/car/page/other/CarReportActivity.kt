/*
 * Form screen that collects a name, mobile number, car brand and city, then submits them with
 * Requestor.Search.reportCar. Brand and city are picked in separate activities whose results come
 * back through onActivityResult. Each text edit or pick reruns checkState, which enables submit
 * only when all four fields are set. Submitting cancels any earlier call and shows a progress
 * dialog. The bus handlers act only on replies that match call: they close the dialog and clear
 * call, and on success a dialog appears whose confirm button finishes the screen.
 */
package com.bratatia.car.page.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bratatia.base.alert.SweetAlertDialog
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.help.AndroidKit
import com.bratatia.base.help.ViewHelper
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.config.CityManager
import com.bratatia.car.helper.AppState
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity
import com.bratatia.car.page.city.ui.CitySelectActivity
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 报车
 */
class CarReportActivity : BaseActivity() {
    /**
     * -1 means no city is chosen, and checkState treats only this value as unset.
     */
    private var cityId = -1
    /**
     * "0" is the unselected brand id and keeps submit disabled.
     */
    private var brandId = "0"
    private var cityName: String = ""
    private var brandName: String = ""

    private var progress: SweetAlertDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_car_report
    }

    override fun init(savedInstanceState: Bundle?) {
        // The mobile field is prefilled only for a logged-in user, with an empty string when
        // nothing is stored under mobile_num.
        if (AppState.Account.hasLogined()){
            mHelper.setText(R.id.tv_mobile, AndroidKit.getSharedPreferences().getString("mobile_num", ""))
        }

        // The city starts as CityManager's current one, so cityId may already count as chosen
        // before any pick.
        cityId = CityManager.getCurrentCityId()
        cityName = CityManager.getCurrentCityStr()
        (findViewById(R.id.tv_city) as TextView).text = cityName

        mHelper.setTextChangeListener(R.id.tv_name, object :ViewHelper.OnTextChanged{
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                checkState()
            }
        }, null)
        mHelper.setTextChangeListener(R.id.tv_mobile, object :ViewHelper.OnTextChanged{
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                checkState()
            }
        }, null)


        findViewById<View>(R.id.tv_brand).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                CarBrandSelectActivity.openSecond(this@CarReportActivity, REQUEST_CODE_BRAND)
            }
        })

        findViewById<View>(R.id.tv_city).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                CitySelectActivity.open(this@CarReportActivity, REQUEST_CODE_CITY)
            }
        })

        findViewById<View>(R.id.bt_submit).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View) {
                // Brand and city ids are sent as strings, and the name and mobile are read from
                // the fields at click time.
                requestData(brandId, cityId.toString(), (findViewById(R.id.tv_mobile) as EditText).text.toString())
            }
        })
        register_bus()
    }

    private fun requestData(brand_id: String, city_id: String, mobile: String) {
        // Only the length is checked here, so a 10-digit number is rejected with a toast, while
        // checkState only requires non-blank text.
        if (mobile.length != 11){
            ToastEx.show("请输入正确的手机号!")
            return
        }
        // Any earlier request is cancelled and replaced, so the handlers match replies only
        // against the newest call.
        call?.cancel()
        call = Requestor.Search.reportCar(brand_id, city_id, userName, mobile)

        progress = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).apply {
            titleText = "数据上传中"
            this.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RetEmpty) {
        // Replies to other calls are skipped; once handled, call is set to null so no request
        // counts as pending.
        if (ret.needHandle(call)) {
            progress?.dismiss()
            SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).apply {
                titleText = "提交成功"
                confirmText = "确定"
                setConfirmClickListener(object :SweetAlertDialog.OnSweetClickListener{
                    override fun onClick(sweetAlertDialog: SweetAlertDialog?) {
                        finish()
                    }
                })
                this.show()
            }
            call=null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        if (error.needHandle(call)) {
            progress?.dismiss()
            ToastEx.show("网络错误!")
            call=null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick keeps the previous brand or city; on RESULT_OK the intent must be
        // present, because data!! throws otherwise.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            REQUEST_CODE_BRAND -> onBrandSelect(data!!)
            REQUEST_CODE_CITY -> onCitySelected(data!!)
        }
    }

    private fun onCitySelected(data: Intent) {
        cityName = data.getStringExtra("name")
        // A result without an id extra sets cityId to 0, which checkState accepts because only -1
        // counts as unset.
        cityId = data.getIntExtra("id", 0)
        (findViewById(R.id.tv_city) as TextView).text = cityName

        checkState()
    }

    private fun onBrandSelect(data: Intent) {
        brandId = data.getStringExtra("id")
        brandName = data.getStringExtra("name")
        (findViewById(R.id.tv_brand) as TextView).text = brandName
        // The brand label is still updated to the returned name, but a "0" id shows this toast and
        // leaves submit disabled.
        if (brandId == "0") {
            ToastEx.show("您必须选择一个车型!")
        }
        checkState()
    }

    private val userName: String
        get() = (findViewById(R.id.tv_name) as EditText).text.toString()

    private fun checkState() {
        // Example: brand "12", cityId 5 and a non-blank mobile and name enable the button, but a
        // name of only spaces keeps it disabled.
        val enable = brandId != "0" && cityId != -1 && mobileOk() && nameOk()
        (findViewById(R.id.bt_submit) as Button).isEnabled = enable
    }

    private fun mobileOk():Boolean{
        // Taken together, the two tests mean the text is not blank after trimming.
        return !TextUtils.isEmpty((findViewById(R.id.tv_mobile) as EditText).text) && (findViewById(R.id.tv_mobile) as EditText).text.trim().isNotEmpty()
    }

    private fun nameOk():Boolean{
        return !TextUtils.isEmpty((findViewById(R.id.tv_name) as EditText).text) && (findViewById(R.id.tv_name) as EditText).text.trim().isNotEmpty()
    }

    companion object {
        /**
         * onActivityResult uses these request codes to tell a brand pick from a city pick.
         */
        private val REQUEST_CODE_BRAND = 16
        private val REQUEST_CODE_CITY = 17

        fun open(context: Context) {
            context.startActivity(Intent(context, CarReportActivity::class.java))
        }
    }
}
