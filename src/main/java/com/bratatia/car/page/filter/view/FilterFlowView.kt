/*
 * Shows the filters currently set on a CarFilterBar as a row of removable tags, followed by a
 * reset tag. Removing a tag writes the change back to the bar. setFilterBar must be called before
 * refresh or any click, because it fills the lateinit field and makes the bar's listener call
 * refresh. refresh rebuilds every tag from the bar's fields. addTag stores each tag's filter kind
 * and values as view tags, and setText builds its label from them. onClick reads those tags back,
 * clears the matching bar field, then calls refresh again.
 */
package com.bratatia.car.page.filter.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bratatia.base.exts.dp2px
import com.bratatia.base.exts.getDrawableEx
import com.bratatia.car.R
import com.nex3z.flowlayout.FlowLayout

class FilterFlowView(
    context: Context?,
    attrs: AttributeSet?
) : FlowLayout(context, attrs) {
    /**
     * The kinds are 0 to 7 with 3 unused. The KEY_ constants are string resource ids because
     * View.setTag(int, Object) only accepts resource ids as keys.
     */
    companion object {
        private const val DOWN_PAYMENT = 0
        private const val MONTHLY_PAYMENT = 1
        private const val PRICE_RANGE = 2
        private const val CAR_TYPE = 4
        private const val BTN_CLEAR = 5
        private const val BRAND = 6
        private const val WORD = 7
        private const val KEY_TYPE = R.string.KEY_TYPE
        private const val KEY_ARG0 = R.string.KEY_ARG0
        private const val KEY_ARG1 = R.string.KEY_ARG1
    }

    init {
        // The view stays hidden until a refresh finds at least one active filter.
        visibility = View.GONE
    }

    private lateinit var filterBar: CarFilterBar

    /**
     * Called at the end of every refresh; by default it does nothing.
     */
    var listener = {}
    fun setFilterBar(filterBar: CarFilterBar) {
        this.filterBar = filterBar
        // This replaces whatever listener the bar already had.
        this.filterBar.listener = { refresh() }
    }

    fun refresh() {
        // Rebuilding from scratch lets cleared filters drop out.
        removeAllViews()
        filterBar.apply {
            // Position 0 means no choice, so it gets no tag. Position 3, for example, gets a tag
            // labelled by setText.
            downPaymentSelectedPos.takeIf { it != 0 }?.let { addTag(DOWN_PAYMENT, it) }
            monthlyPaymentSelectedPos.takeIf { it != 0 }?.let {
                addTag(MONTHLY_PAYMENT, it)
            }
            // "0".."51" is the unfiltered price range
            if (priceRangeStart != "0" || priceRangeEnd != "51") addTag(
                PRICE_RANGE,
                priceRangeStart,
                priceRangeEnd
            )
            // A brand id of "0" means no brand is chosen.
            if (brandId != "0") addTag(BRAND, brandId, brandName)
            // Each selected car type gets its own tag; a null array adds none.
            carTypeSelected?.forEach { addTag(CAR_TYPE, it) }
            if (keyword != "") addTag(WORD, keyword)
            // Visibility is set before the reset tag is added, so the reset tag alone never shows
            // the view.
            this@FilterFlowView.visibility = if (this@FilterFlowView.childCount > 0) VISIBLE else GONE

            addTag(BTN_CLEAR, 0)

            this@FilterFlowView.listener.invoke()
        }
    }

    /**
     * value2 defaults to 0 and is read only for price range and brand.
     */
    private fun addTag(key: Int, value: Any, value2: Any = 0) {
        val btn = TextView(context)
        btn.setPadding(dp2px(10f), dp2px(8f), dp2px(10f), dp2px(8f))
        // The reset tag gets a leading refresh icon and no selector background. Every other tag
        // gets a trailing cancel icon.
        if (key == BTN_CLEAR) {
            btn.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawableEx(R.drawable.mall_tag_refresh),
                null, null, null
            )
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                context.getDrawableEx(R.drawable.mall_list_ic_cancel),
                null
            )
            btn.setBackgroundResource(R.drawable.flow_btn_selector)
        }
        btn.compoundDrawablePadding = dp2px(8f)
        // onClick reads these three tags to know which field to clear.
        btn.setTag(KEY_TYPE, key)
        btn.setTag(KEY_ARG0, value)
        btn.setTag(KEY_ARG1, value2)
        btn.textSize = 14f
        setText(btn, key, value, value2)
        btn.setOnClickListener { onClick(it) }
        addView(btn)
    }

    private fun onClick(view: View) {
        val key = view.getTag(KEY_TYPE)
        val value = view.getTag(KEY_ARG0)
        filterBar.apply {
            when (key) {
                DOWN_PAYMENT -> {
                    downPaymentSelectedPos = 0
                }
                MONTHLY_PAYMENT -> {
                    monthlyPaymentSelectedPos = 0
                }
                PRICE_RANGE -> {
                    priceRangeStart = "0"
                    priceRangeEnd = "51"
                }
                CAR_TYPE -> {
                    // Removes every matching entry. An array emptied this way stays non-null.
                    value as Int
                    carTypeSelected = carTypeSelected?.filter { it != value }?.toIntArray()
                }
                BRAND -> {
                    brandName = ""
                    brandId = "0"
                }
                WORD -> {
                    keyword = ""
                }
                BTN_CLEAR -> {
                    reset()
                }
            }
            // Rebuilds the tags from the updated fields.
            this@FilterFlowView.refresh()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setText(v: TextView, key: Int, value: Any, value2: Any) {
        when (key) {
            // Positions outside the listed ones give an empty label.
            DOWN_PAYMENT -> v.text = when (value) {
                1 -> "首付一万以内"
                2 -> "首付1-2万"
                3 -> "首付2-3万"
                4 -> "首付3-4万"
                5 -> "首付4-5万"
                6 -> "首付5万以上"
                else -> ""
            }
            MONTHLY_PAYMENT -> {
                v.text = when (value) {
                    1 -> "月供2000元以内"
                    2 -> "月供2000-3000元"
                    3 -> "月供3000-4000元"
                    4 -> "月供4000-5000元"
                    5 -> "月供5000元以上"
                    else -> ""
                }
            }
            CAR_TYPE -> {
                v.text = when (value) {
                    0 -> "微小型车"
                    1 -> "紧凑型车"
                    2 -> "中型车"
                    3 -> "中大型车"
                    4 -> "SUV"
                    5 -> "MPV"
                    6 -> "跑车"
                    else -> ""
                }
            }
            // Start "10" and end "20" give the range form. Start "0" and end "20" give the "以内"
            // form. Start "30" and end "51" fall to the "以上" form.
            PRICE_RANGE -> {
                val start = value as String
                val end = value2 as String
                v.text =
                    if (start != "0" && end != "51")
                        "车价${start}-${end}万"
                    else if (start == "0" && end != "51")
                        "车价${end}万以内"
                    else
                        "车价${start}万以上"
            }
            BTN_CLEAR -> {
                v.text = "重置"
            }
            BRAND -> {
                // The brand tag shows the name passed as value2, not the id.
                v.text = value2 as String
            }
            WORD -> {
                v.text = value as String
            }
            else -> {
            }
        }
    }
}
