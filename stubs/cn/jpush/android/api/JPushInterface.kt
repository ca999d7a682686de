// Stand-in for the JPush push SDK, which is not served and whose server can't be reached here:
// init does nothing, so the app starts without push messages.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    fun init(context: Context) {}
}
