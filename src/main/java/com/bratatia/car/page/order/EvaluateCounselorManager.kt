/*
 * Fills a counselor card through ViewHelper and tracks a two-way satisfied or unsatisfied choice.
 * With no counselor, the card is hidden, no clicks are wired and needEvaluate returns false.
 * Otherwise the card is filled and the satisfied button starts selected. A click changes the state
 * only when it differs from the current one, then refreshSel repaints both buttons.
 */
package com.bratatia.car.page.order

import com.bratatia.base.help.ViewHelper
import com.bratatia.car.R
import com.bratatia.car.model.FriendModel

class EvaluateCounselorManager(
        private val mHelper: ViewHelper,
        private val counselor: FriendModel.MemberDescription?) {

    private var satisfied: Int = 0 // 0 满意 1 不满意

    init {
        mHelper.setVisible(counselor != null, R.id.evaluate_con)
        counselor?.let {
            mHelper.setImage(R.id.avatar, it.avatar(), 0.5f)
            mHelper.setText(R.id.name, counselor.consenlorName())
            mHelper.setText(R.id.company, counselor.company())

            // Draws the first selection, which is satisfied because the field starts at 0.
            refreshSel()

            mHelper.setClick(R.id.satisfied) { _ ->
                if (!satisfied()) {
                    satisfied = 0
                    refreshSel()
                }
            }

            mHelper.setClick(R.id.unsatisfied) { _ ->
                if (satisfied()) {
                    satisfied = 1
                    refreshSel()
                }
            }
        }
    }

    private fun refreshSel() {
        mHelper.setSelect(satisfied == 0, R.id.satisfied)
        mHelper.setSelect(satisfied == 1, R.id.unsatisfied)
    }

    fun needEvaluate(): Boolean {
        return counselor != null
    }

    fun satisfied(): Boolean {
        return satisfied == 0
    }
}
