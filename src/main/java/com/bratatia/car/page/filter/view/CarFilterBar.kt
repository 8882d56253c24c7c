/*
 * Provides a horizontal car filter bar with five tabs: sort order, brand, down payment, monthly
 * payment and a "more" tab, and draws a divider along its bottom edge. Three tabs open drop-down
 * popups that write a selected index into a public field. The brand and "more" tabs start
 * activities through the host, and the host passes their results back through onBrandSelect and
 * onMoreFilterFinish. Any change to the filter state goes through setChanged, which calls listener
 * so the owner can reload. A popup shows an Activity-level mask below the bar while it is open, so
 * the bar must sit in an Activity that contains a view with id mask.
 */
package com.bratatia.car.page.filter.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.bratatia.base.exts.dp2px
import com.bratatia.base.exts.getColorEx
import com.bratatia.base.exts.getStatusBarHeight
import com.bratatia.base.exts.setSelectedEx
import com.bratatia.car.R
import com.bratatia.car.page.block.FilterBarBlockListFragment
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity
import com.bratatia.car.page.filter.CarMoreFilterActivity

class CarFilterBar : FrameLayout {
    /**
     * Index into the six sort labels built in configOrder; 0 is the first entry, which is also the
     * label the popup highlights by default.
     */
    var orderSelectedPos: Int = 0
    /**
     * Index into the seven down-payment options in configDownPayment and, like
     * monthlyPaymentSelectedPos, passed as a raw index to the more-filter screen.
     */
    var downPaymentSelectedPos: Int = 0
    var monthlyPaymentSelectedPos: Int = 0
    var priceRangeStart: String = "0"
    var priceRangeEnd: String = "51"
    var carTypeSelected: IntArray? = null
    var brandId: String = "0"
    var brandName: String = ""
    /**
     * Must be set before the brand or "more" tab is tapped; configBrand casts it to Fragment, and
     * configMore treats any non-Fragment as an Activity.
     */
    lateinit var host: Any
    private lateinit var linePaint: Paint
    private lateinit var orderBar: LinearLayout
    private lateinit var brandBar: LinearLayout
    private lateinit var downPaymentBar: LinearLayout
    private lateinit var monthlyPaymentBar: LinearLayout
    private lateinit var moreBar: LinearLayout
    var keyword: String = ""
    /**
     * Called by setChanged after every accepted change to the filter state; it defaults to a
     * no-op.
     */
    var listener: () -> Unit = { }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Every constructor calls init. The layout must be inflated before the findViewById calls, and
     * the bars must be found before the config methods attach their click listeners.
     */
    private fun init() {
        linePaint = Paint()
        linePaint.isAntiAlias = true
        linePaint.color = context.getColorEx(R.color.divider_line_color)
        linePaint.strokeWidth = 1f
        linePaint.style = Paint.Style.FILL
        inflate(context, R.layout.view_car_filter_var, this)
        orderBar = findViewById(R.id.order)
        brandBar = findViewById(R.id.brand)
        downPaymentBar = findViewById(R.id.down_payment)
        monthlyPaymentBar = findViewById(R.id.monthly_payment)
        moreBar = findViewById(R.id.more)
        // FrameLayout skips onDraw by default, so without this the bottom divider in onDraw would
        // never be drawn.
        this.setWillNotDraw(false)
        configOrder()
        configBrand()
        configDownPayment()
        configMonthlyPayment()
        configMore()
    }

    private fun configBrand() {
        brandBar.setOnClickListener {
            // The host is cast to Fragment without a check, so the brand tab requires a Fragment
            // host; the result returns through onBrandSelect.
            CarBrandSelectActivity.open(host as Fragment, 18)
        }
    }

    /**
     * Each tap inflates a fresh list, adapter and PopupWindow, so no popup state outlives one
     * showing except orderSelectedPos.
     */
    private fun configOrder() {
        orderBar.setOnClickListener {
            orderBar.setSelectedEx(true)
            setEnableShowMask(true)
            //popup
            val view = View.inflate(context, R.layout.base_list, null) as ListView
            val items = mutableListOf(
                    "默认排序",
                    "销量最高",
                    "车价最高",
                    "车价最低",
                    "首付最低",
                    "月供最低"
            )
            // getView ignores convertView and inflates a new row every time. The selected state is
            // posted so it applies after the row has been returned to the list.
            val adapter = object : BaseAdapter() {
                @SuppressLint("ViewHolder")
                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    val view = LayoutInflater.from(context).inflate(R.layout.filter_order_item, parent, false)
                    val tv = view.findViewById<TextView>(R.id.text)
                    tv.text = getItem(position)
                    view.post {
                        view.setSelectedEx(orderSelectedPos == position)
                    }
                    return view
                }

                override fun getItem(position: Int): String {
                    return items[position]
                }

                override fun getItemId(position: Int): Long {
                    return position.toLong()
                }

                override fun getCount(): Int {
                    return items.size
                }
            }
            view.adapter = adapter
            // Focusable lets taps outside the popup or the back key dismiss it, which runs the
            // dismiss listener below.
            val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.isFocusable = true
            view.setOnItemClickListener { _, _, position, _ ->
                if (orderSelectedPos != position) {
                    orderSelectedPos = position
                    adapter.notifyDataSetChanged()
                    // The tab label is taken to be the first child of orderBar.
                    val tv = orderBar.getChildAt(0) as TextView
                    tv.text = adapter.getItem(position)
                    setChanged()
                }
                window.dismiss()
            }
            // This is the only place the tab highlight and mask are cleared, and it runs however
            // the popup closes.
            window.setOnDismissListener {
                orderBar.setSelectedEx(false)
                setEnableShowMask(false)
            }
            window.showAsDropDown(orderBar, 0, 0)
            // Posted so the list has been measured. It starts shifted up by its own height and
            // slides to 0 over 200 ms; a 400 px list starts at -400.
            post {
                view.translationY = -view.measuredHeight.toFloat()
                view.animate().translationY(0f).setDuration(200).start()
                view.postInvalidate()
            }
        }
    }

    /**
     * Follows the same popup flow as configOrder, but uses a three-column grid and leaves the tab
     * label unchanged.
     */
    private fun configMonthlyPayment() {
        monthlyPaymentBar.setOnClickListener {
            monthlyPaymentBar.setSelectedEx(true)
            setEnableShowMask(true)
            //popup
            val view = View.inflate(context, R.layout.filter_monthly_payment_list, null)
            val list = view.findViewById<GridView>(R.id.list)
            list.numColumns = 3
            list.horizontalSpacing = list.dp2px(16f)
            list.verticalSpacing = list.dp2px(16f)
            val items = mutableListOf(
                    "不限",
                    "2000元以内",
                    "2000-3000元",
                    "3000-4000元",
                    "4000-5000元",
                    "5000元以上"
            )
            val adapter = object : BaseAdapter() {
                @SuppressLint("ViewHolder")
                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    val view = LayoutInflater.from(context).inflate(R.layout.filter_down_payment_item, parent, false)
                    val tv = view.findViewById<TextView>(R.id.text)
                    tv.text = getItem(position)
                    view.post {
                        view.setSelectedEx(monthlyPaymentSelectedPos == position)
                    }
                    return view
                }

                override fun getItem(position: Int): String {
                    return items[position]
                }

                override fun getItemId(position: Int): Long {
                    return position.toLong()
                }

                override fun getCount(): Int {
                    return items.size
                }
            }
            list.adapter = adapter
            val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.isFocusable = true
            list.setOnItemClickListener { _, _, position, _ ->
                if (monthlyPaymentSelectedPos != position) {
                    monthlyPaymentSelectedPos = position
                    adapter.notifyDataSetChanged()
                    setChanged()
                }
                window.dismiss()
            }
            window.setOnDismissListener {
                monthlyPaymentBar.setSelectedEx(false)
                setEnableShowMask(false)
            }
            window.showAsDropDown(monthlyPaymentBar, 0, 0)
            post {
                view.translationY = -view.measuredHeight.toFloat()
                view.animate().translationY(0f).setDuration(200).start()
                list.postInvalidate()
            }
        }
    }

    /**
     * Same flow as configMonthlyPayment, with seven options stored in downPaymentSelectedPos.
     */
    private fun configDownPayment() {
        downPaymentBar.setOnClickListener {
            downPaymentBar.setSelectedEx(true)
            setEnableShowMask(true)
            //popup
            val view = View.inflate(context, R.layout.filter_down_payment_list, null)
            val list = view.findViewById<GridView>(R.id.list)
            list.numColumns = 3
            list.horizontalSpacing = list.dp2px(16f)
            list.verticalSpacing = list.dp2px(16f)
            // The order here defines what downPaymentSelectedPos means, including the value sent
            // to CarMoreFilterActivity.
            val items = mutableListOf(
                    "不限",
                    "1万以内",
                    "1-2万",
                    "2-3万",
                    "3-4万",
                    "4-5万",
                    "5万以上"
            )
            val adapter = object : BaseAdapter() {
                @SuppressLint("ViewHolder")
                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    val view = LayoutInflater.from(context).inflate(R.layout.filter_down_payment_item, parent, false)
                    val tv = view.findViewById<TextView>(R.id.text)
                    tv.text = getItem(position)
                    view.post {
                        view.setSelectedEx(downPaymentSelectedPos == position)
                    }
                    return view
                }

                override fun getItem(position: Int): String {
                    return items[position]
                }

                override fun getItemId(position: Int): Long {
                    return position.toLong()
                }

                override fun getCount(): Int {
                    return items.size
                }
            }
            list.adapter = adapter
            val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.isFocusable = true
            list.setOnItemClickListener { _, _, position, _ ->
                if (downPaymentSelectedPos != position) {
                    downPaymentSelectedPos = position
                    adapter.notifyDataSetChanged()
                    setChanged()
                }
                window.dismiss()
            }
            window.setOnDismissListener {
                downPaymentBar.setSelectedEx(false)
                setEnableShowMask(false)
            }
            window.showAsDropDown(downPaymentBar, 0, 0)
            post {
                view.translationY = -view.measuredHeight.toFloat()
                view.animate().translationY(0f).setDuration(200).start()
                list.postInvalidate()
            }
        }
    }

    /**
     * Passes the current filter state to the more-filter screen, and the result comes back through
     * onMoreFilterFinish.
     */
    private fun configMore() {
        moreBar.setOnClickListener {
            if (host is Fragment) {
                // A city id is only available from a FilterBarBlockListFragment host. Other
                // Fragment hosts and Activity hosts send 0.
                val cityId = if (host is FilterBarBlockListFragment) (host as FilterBarBlockListFragment).cityId else 0
                CarMoreFilterActivity.open(
                        host as Fragment,
                        downPaymentSelectedPos,
                        monthlyPaymentSelectedPos,
                        brandId,
                        keyword,
                        priceRangeStart,
                        priceRangeEnd,
                        carTypeSelected,
                        cityId
                )
            } else {
                CarMoreFilterActivity.open(
                        host as Activity,
                        downPaymentSelectedPos,
                        monthlyPaymentSelectedPos,
                        brandId,
                        keyword,
                        priceRangeStart,
                        priceRangeEnd,
                        carTypeSelected,
                        0
                )
            }
        }
    }

    /**
     * Draws a line across the full width on the last pixel row; a 120 px tall bar gets its line at
     * y = 119.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, (measuredHeight - 1).toFloat(), measuredWidth.toFloat(), (measuredHeight - 1).toFloat(), linePaint)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun onBrandSelect(data: Intent?) {
        if (data != null) {
            brandName = data.getStringExtra("name")
            brandId = data.getStringExtra("id")
            // Picking a brand clears the keyword, just as onSearchSelect clears the brand, so the
            // two never hold values together.
            keyword = ""
            setChanged()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun onMoreFilterFinish(data: Intent?) {
        fun isSameCarType(a: IntArray?, b: IntArray?): Boolean {
            // Two nulls count as equal and a single null as different; otherwise the arrays are
            // compared element by element, so [1, 2] and [1, 2] match.
            if (a == null || b == null) return a == null && b == null
            return a.contentEquals(b)
        }
        if (data != null) {
            val start = data.getStringExtra(CarMoreFilterActivity.EXTRA_PRICE_START) ?: "0"
            val end = data.getStringExtra(CarMoreFilterActivity.EXTRA_PRICE_END) ?: "0"
            val carType = data.getIntArrayExtra(CarMoreFilterActivity.EXTRA_CAR_TYPE)
            if (priceRangeStart != start || priceRangeEnd != end || !isSameCarType(carTypeSelected, carType)) {
                priceRangeStart = start
                priceRangeEnd = end
                carTypeSelected = carType
                setChanged()
            }
        }
    }

    /**
     * MaskView处理
     */
    internal fun setEnableShowMask(enable: Boolean) {
        // The host context must be an Activity that contains a view with id mask, and that mask
        // must use margin layout params.
        val mask = (context as Activity).findViewById<View>(R.id.mask)
        val lp = mask.layoutParams as ViewGroup.MarginLayoutParams
        val location = intArrayOf(0, 0)
        this.getLocationInWindow(location)
        // Places the mask's top edge just under the bar. If the bar's window y is 300, the status
        // bar is 60 and the bar height is 120, topMargin is 360.
        lp.topMargin = location[1] - context.getStatusBarHeight() + height
        mask.layoutParams = lp
        mask.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Restores the brand, payment, price, car type and keyword fields to the defaults declared
     * above. It leaves orderSelectedPos and the order tab label as they are and does not call
     * setChanged.
     */
    fun reset() {
        downPaymentSelectedPos = 0
        monthlyPaymentSelectedPos = 0
        priceRangeStart = "0"
        priceRangeEnd = "51"
        carTypeSelected = null
        brandId = "0"
        brandName = ""
        keyword = ""
    }

    internal fun setChanged() {
        listener()
    }

    /**
     * Setting a search keyword clears the selected brand and always notifies the listener.
     */
    fun onSearchSelect(keyword: String) {
        this.keyword = keyword
        this.brandId = "0"
        this.brandName = ""
        setChanged()
    }
}
