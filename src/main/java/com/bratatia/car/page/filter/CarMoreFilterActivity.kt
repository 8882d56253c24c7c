/*
 * Presents a filter screen where the user narrows a car search by price range and car type, then
 * returns those choices to the caller as an activity result. Callers start it through open, which
 * packs the current search state into extras under REQUEST_CODE, and parseExtras restores that
 * state in init before the price slider and type toggles are built. Every price change, type
 * toggle and reset calls requestNum, which cancels any pending count query and issues a new one
 * from the combined state. Count replies and errors arrive on the main thread through the event
 * bus and are acted on only when they match the current call.
 */
package com.bratatia.car.page.filter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.getColorEx
import com.bratatia.base.exts.setSelectedEx
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.page.filter.view.RangeSeekbar
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarMoreFilterActivity : BaseActivity() {
    companion object {
        /**
         * Both open overloads pass this request code, so the caller can match the result in
         * onActivityResult.
         */
        const val REQUEST_CODE = 99
        const val EXTRA_DOWN_PAY = "EXTRA_DOWN_PAY"
        const val EXTRA_MON_PAY = "EXTRA_MON_PAY"
        const val EXTRA_BRAND = "EXTRA_BRAND"
        const val EXTRA_WORD = "EXTRA_WORD"
        const val EXTRA_PRICE_START = "EXTRA_PRICE_START"
        const val EXTRA_PRICE_END = "EXTRA_PRICE_END"
        const val EXTRA_CAR_TYPE = "EXTRA_CAR_TYPE"
        const val EXTRA_CITY = "EXTRA_CITY"

        fun open(activity: Activity,
                 downPaymentSelectedPos: Int,
                 monthlyPaymentSelectedPos: Int,
                 brandId: String,
                 keyword: String,
                 priceStart: String?,
                 priceEnd: String?,
                 carType: IntArray?,
                 cityId: Int) {
            activity.startActivityForResult(
                    createIntent(
                            activity, downPaymentSelectedPos, monthlyPaymentSelectedPos,
                            brandId, keyword, priceStart, priceEnd, carType, cityId
                    ), REQUEST_CODE)
        }

        fun open(fragment: Fragment,
                 downPaymentSelectedPos: Int,
                 monthlyPaymentSelectedPos: Int,
                 brandId: String,
                 keyword: String,
                 priceStart: String?,
                 priceEnd: String?,
                 carType: IntArray?,
                 cityId: Int) {
            // The fragment must be attached, because activity!! throws otherwise; the result is
            // delivered to the fragment rather than to its activity.
            fragment.startActivityForResult(
                    createIntent(
                            fragment.activity!!, downPaymentSelectedPos, monthlyPaymentSelectedPos,
                            brandId, keyword, priceStart, priceEnd, carType, cityId
                    )
                    , REQUEST_CODE)
        }

        /**
         * Both open overloads share this builder so the extra keys stay in step with parseExtras.
         * Null price and type values are stored as null, and parseExtras then skips them and keeps
         * its defaults.
         */
        private fun createIntent(activity: Activity,
                                 downPaymentSelectedPos: Int,
                                 monthlyPaymentSelectedPos: Int,
                                 brandId: String,
                                 keyword: String,
                                 priceStart: String?,
                                 priceEnd: String?,
                                 carType: IntArray?,
                                 cityId: Int): Intent {
            val intent = Intent(activity, CarMoreFilterActivity::class.java)
            intent.putExtra(EXTRA_DOWN_PAY, downPaymentSelectedPos)
            intent.putExtra(EXTRA_MON_PAY, monthlyPaymentSelectedPos)
            intent.putExtra(EXTRA_BRAND, brandId)
            intent.putExtra(EXTRA_WORD, keyword)
            intent.putExtra(EXTRA_PRICE_START, priceStart)
            intent.putExtra(EXTRA_PRICE_END, priceEnd)
            intent.putExtra(EXTRA_CAR_TYPE, carType)
            intent.putExtra(EXTRA_CITY, cityId)
            return intent;
        }
    }

    /**
     * These are the labels handed to the slider through setShowText; the scale itself has 52
     * marks, built in configPriceRange.
     */
    private val mShowTexts = arrayOf("0", "10", "20", "30", "40", "不限")
    private lateinit var mScaleTexts: Array<CharSequence?>
    private lateinit var mSeekBar: RangeSeekbar
    private lateinit var mPriceLabel: TextView
    private lateinit var mCarTypeContainer: ViewGroup

    /**
     * Prices are held as slider mark strings in units of 10,000. A start of "0" means there is no
     * lower bound and an end of "51" means there is no upper bound; setPriceRange, requestNum and
     * configReset all test for exactly these strings.
     */
    private var priceRangeStart = "0"
    private var priceRangeEnd = "51"

    /**
     * This search context comes from the caller. It feeds only the count query and is not returned
     * on confirm.
     */
    private var brandId = "0"
    private var cityId = 0
    private var downPaymentSelectedPos = 0
    private var monthlyPaymentSelectedPos = 0

    var brandName = ""
    var keyword = ""

    /**
     * Holds child indexes of the car type container, so a type's id is its position in the layout.
     * The HashSet drops any duplicates from the incoming array.
     */
    private var carTypeSelected = HashSet<Int>()

    override fun getLayoutId(): Int = R.layout.activity_car_more_filter

    /**
     * The order matters: the extras must be parsed before the config steps read them, and the
     * views must be bound before requestNum's first query, whose reply updates the confirm button.
     */
    override fun init(savedInstanceState: Bundle?) {
        parseExtras()
        configPriceRange()
        configCarType()
        configReset()
        configConfirm()

        register_bus()

        requestNum()
    }

    private fun parseExtras() {
        intent?.apply {
            downPaymentSelectedPos = getIntExtra(EXTRA_DOWN_PAY, 0)
            monthlyPaymentSelectedPos = getIntExtra(EXTRA_MON_PAY, 0)
            cityId = getIntExtra(EXTRA_CITY, 0)
            getStringExtra(EXTRA_BRAND)?.let {
                brandId = it
            }
            getStringExtra(EXTRA_WORD)?.let {
                keyword = it
            }
            getStringExtra(EXTRA_PRICE_START)?.let {
                priceRangeStart = it
            }
            getStringExtra(EXTRA_PRICE_END)?.let {
                priceRangeEnd = it
            }
            getIntArrayExtra(EXTRA_CAR_TYPE)?.let {
                for (i in it) {
                    carTypeSelected.add(i)
                }
            }
        }
    }

    /**
     * 价格范围
     */
    private fun getMarkIndex(mark: String): Int {
        // Because configPriceRange fills mark i with i.toString(), the index equals the numeric
        // value, so "25" gives 25. A string that is not on the scale gives -1.
        return mScaleTexts.indexOf(mark)
    }

    private fun setPriceRange(enableSetMark: Boolean) {
        // enableSetMark is false when the slider itself reported the change, so the cursors are
        // moved only for programmatic updates such as those from init and reset.
        if (enableSetMark) {
            mSeekBar.setLeftSelection(getMarkIndex(priceRangeStart))
            mSeekBar.setRightSelection(getMarkIndex(priceRangeEnd))
        }
        // Worked cases: start "10" with end "30" takes the bounded form "10-30"; start "0" with
        // end "20" takes the upper-limit form; start "15" with end "51" falls to the lower-limit
        // form.
        val txt: String = when {
            (priceRangeStart == "0" && priceRangeEnd == "51") ->
                "不限车价"
            (priceRangeStart != "0" && priceRangeEnd != "51") ->
                "$priceRangeStart-${priceRangeEnd}万"
            (priceRangeStart == "0" && priceRangeEnd != "51") ->
                "${priceRangeEnd}万以内"
            else ->
                "${priceRangeStart}万以上"
        }
        // The full-range label is drawn in grey, and any narrowed range is drawn in the accent
        // color.
        mPriceLabel.setTextColor(getColorEx(
                this, if (txt == "不限车价") R.color.grey_second
        else R.color.colorAccent)
        )
        mPriceLabel.text = txt
    }

    private fun configPriceRange() {
        // There are 52 marks, "0" through "51", so the top mark doubles as the unbounded end.
        mScaleTexts = arrayOfNulls(52)
        for (i in 0..51) {
            mScaleTexts[i] = i.toString()
        }
        mSeekBar = findViewById(R.id.seekbar)
        mPriceLabel = findViewById(R.id.tv_car_price)
        mSeekBar.setShowText(mShowTexts)
        mSeekBar.setScaleDatas(mScaleTexts)
        mSeekBar.setOnCursorChangeListener(object : RangeSeekbar.OnCursorChangeListener {
            override fun onLeftCursorChanged(location: Int, textMark: String?) {
                // The slider must report a non-null mark, because !! throws otherwise. Passing
                // false avoids moving the cursor again from inside its own callback.
                priceRangeStart = textMark!!
                setPriceRange(false)
                requestNum()
            }

            override fun onRightCursorChanged(location: Int, textMark: String?) {
                priceRangeEnd = textMark!!
                setPriceRange(false)
                requestNum()
            }
        })
        // Applies the values from parseExtras to both cursors and to the label.
        setPriceRange(true)
    }

    private fun configCarType() {
        mCarTypeContainer = findViewById(R.id.car_type_container)
        for (i in 0 until mCarTypeContainer.childCount) {
            val v = mCarTypeContainer.getChildAt(i)
            // Restores the selection from the extras, matched by child index.
            v.setSelectedEx(carTypeSelected.contains(i))
            // Each toggle flips the view, mirrors the new state into carTypeSelected and refreshes
            // the count.
            v.setOnClickListener { view ->
                view.setSelectedEx(!view.isSelected)
                if (view.isSelected) {
                    carTypeSelected.add(i)
                } else {
                    carTypeSelected.remove(i)
                }
                requestNum()
            }
        }
    }

    private fun configReset() {
        val resetRangeSeek = {
            priceRangeStart = "0"
            priceRangeEnd = "51"
            setPriceRange(true)
        }
        val resetCarType = {
            carTypeSelected.clear()
            mCarTypeContainer.setSelectedEx(false)
        }
        // Restores the defaults, then queries only once, after both the price and the types are
        // cleared.
        findViewById<View>(R.id.reset).setOnClickListener {
            resetRangeSeek()
            resetCarType()
            requestNum()
        }
    }

    private fun configConfirm() {
        val confirm = findViewById<View>(R.id.confirm)
        confirm.setOnClickListener {
            // Only the price bounds and car types are sent back; the caller keeps its own brand,
            // keyword, city and payment choices.
            val data = Intent()
            data.putExtra(EXTRA_PRICE_START, priceRangeStart)
            data.putExtra(EXTRA_PRICE_END, priceRangeEnd)
            data.putExtra(EXTRA_CAR_TYPE, carTypeSelected.toIntArray())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun requestNum() {
        // Cancels the previous query, so only a count for the latest state can be accepted in
        // handleProtocol.
        call?.cancel()

        // Ranges are sent as "min,max"; an empty side means unbounded
        val prices = StringBuilder()
        // The strings must be integers. For example, "10" and "30" give 100000 and 300000, sent as
        // "100000,300000"; "0" to "20" sends ",200000"; "15" to "51" sends "150000"; the default
        // range leaves prices empty.
        val priceS = priceRangeStart.toInt() * 10000
        val priceE = priceRangeEnd.toInt() * 10000
        when {
            (priceRangeStart != "0" && priceRangeEnd != "51") ->
                prices.append("$priceS,$priceE")
            (priceRangeStart == "0" && priceRangeEnd != "51") ->
                prices.append(",$priceE")
            (priceRangeStart != "0" && priceRangeEnd == "51") ->
                prices.append(priceS.toString())
        }
        // Position 0 and any unknown position send an empty string. The first real position has
        // only an upper bound and the last has only a lower one, in the same min,max format.
        val monthlyPay: String = when (monthlyPaymentSelectedPos) {
            0 -> ""
            1 -> ",2000"
            2 -> "2000,3000"
            3 -> "3000,4000"
            4 -> "4000,5000"
            5 -> "5000"

            else -> ""
        }
        // Uses the same scheme with six ranged positions in steps of 10,000.
        val downPay: String = when (downPaymentSelectedPos) {
            0 -> ""
            1 -> ",10000"
            2 -> "10000,20000"
            3 -> "20000,30000"
            4 -> "30000,40000"
            5 -> "40000,50000"
            6 -> "50000"

            else -> ""
        }
        call = Requestor.Search.search_count(keyword, brandId, prices.toString(), monthlyPay, downPay,
                carTypeSelected.toIntArray(), cityId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun handleProtocol(ret: RetTypes.Search.Count) {
        // Replies to any call other than the current one are ignored. Clearing call afterwards
        // leaves nothing for the next requestNum to cancel.
        if (ret.needHandle(call)) {
            val confirm = findViewById<TextView>(R.id.confirm)
            confirm.text = "查看" + ret.count + "条车源"
            call = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        // An error leaves the confirm text unchanged and only drops the matching call.
        if (error.needHandle(call)) {
            call = null
        }
    }

    override fun onBackPressed() {
        // Finishes without data, so the caller keeps its previous filter.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
