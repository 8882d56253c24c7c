/*
 * Passes web page events back to its WebManager. Page titles go to the toolbar and load progress
 * goes to the progress bar. Full-screen video swaps the web view out of its parent, and the view
 * is swapped back when the video closes.
 */
package com.bratatia.car.page.other

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bratatia.car.R
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class WebManagerChromeClient(private val webManager: WebManager) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        webManager.initTitle(title)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        webManager.mProgressBar.progress = newProgress
        // At full progress the bar is hidden after a 100 ms delay.
        if (newProgress == 100) {
            webManager.mHelper.postDelay(Runnable {
                webManager.mProgressBar.visibility = View.GONE
            }, 100)
        }
        super.onProgressChanged(view, newProgress)
    }

    override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
        // The custom view takes the web view's place in the same parent. Both views and the
        // callback are kept so that onHideCustomView can undo the swap.
        val normalView = webManager.mHelper.getView(R.id.webView) as FrameLayout
        val group = normalView.parent as ViewGroup
        group.removeView(normalView)
        group.addView(view)
        mVideoView = view
        mNormalView = normalView
        mCallback = customViewCallback
    }

    var mNormalView: View? = null
    var mCallback: IX5WebChromeClient.CustomViewCallback? = null
    var mVideoView: View? = null
    override fun onHideCustomView() {
        // The player is told it was hidden first, and the swap back runs only while a custom view
        // is showing.
        mCallback?.onCustomViewHidden()
        mCallback = null
        if (mVideoView != null) {
            val group = mVideoView!!.parent as ViewGroup
            group.removeView(mVideoView)
            group.addView(mNormalView)
            mVideoView = null
            mNormalView = null
        }
    }
}
