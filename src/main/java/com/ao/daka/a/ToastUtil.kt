/*
 * Shows short toasts through one shared Toast built from App.mContext, reusing it by swapping its
 * text. The last message and two timestamps suppress repeats of the same text. showToastUi moves
 * calls made off the UI thread onto the Activity's UI thread. All of this state is shared without
 * synchronization.
 */
package com.ao.daka.a

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast

/**
 * Toast工具类
 */
object ToastUtil {
    private var oneTime: Long = 0
    private var twoTime: Long = 0
    private var oldMsg: String? = null
    internal var toast: Toast? = null

    fun showToast(s: String) {
        // Empty text returns before the timestamps are touched.
        if (TextUtils.isEmpty(s)) {
            return
        }
        if (toast == null) {
            toast = Toast.makeText(App.mContext, s, Toast.LENGTH_SHORT)
            toast!!.show()
            oldMsg = s
            twoTime = System.currentTimeMillis()
        } else {
            twoTime = System.currentTimeMillis()
            // A repeated identical message is shown again only when over 2 s, a short toast's
            // length, have passed since the last call.
            if (s == oldMsg) {
                if (twoTime - oneTime > 2000) {
                    toast!!.show()
                }
            } else {
                oldMsg = s
                toast!!.setText(s)
                toast!!.show()
            }
        }
        // The time is recorded even when a repeat is suppressed. So the same text sent every 1.5 s
        // is shown at 0 s and then hidden at 1.5 s, 3 s and each later call, because each gap is
        // only 1.5 s.
        oneTime = twoTime
    }

    fun showToast(res: Int) {
        val s = App.mContext.getString(res)
        showToast(s)

    }

    fun showToastUi(context: Activity, msg: String) {
        val thread = Thread.currentThread()
        // The calling thread is identified only by its name being "main".
        if ("main" == thread.name) {
            showToast(msg)
        } else {
            context.runOnUiThread { showToast(msg) }
        }
    }
}
