/*
 * Application subclass that, on startup, stores itself as a process-wide context and initialises
 * JPush and Realm. Its companion exposes static helpers for date formatting, hiding the keyboard
 * and a private "config" SharedPreferences file. Every preference helper goes through sp, which
 * reads mContext, so they work only after onCreate has run.
 */
package com.ao.daka.a

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.inputmethod.InputMethodManager
import cn.jpush.android.api.JPushInterface
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must be set before Realm or any companion helper runs, because an unset lateinit throws
        // on access.
        mContext = this
        mContext.let {
            initJPush()
            Realm.init(it)
        }
    }

    companion object {
        @SuppressLint("unused", "SimpleDateFormat")
        fun format(date: Date): String {
            // A new formatter is built on each call and uses the default locale and time zone.
            var sdf = SimpleDateFormat("yyyy-MM-dd")
            return sdf.format(date)
        }

        @SuppressLint("StaticFieldLeak")
        lateinit var mContext: Context
        lateinit var mRealm: Realm
        fun saveString(name: String, value: String) {
            // apply writes to disk in the background, but later reads see the new value at once.
            sp.edit().putString(name, value).apply()
        }

        fun getString(name: String, def: String = ""): String {
            return sp.getString(name, def).judgeNull()
        }

        fun getSignuptime(def: String = ""): String {
            return sp.getString(Constants.FIELD_SIGNUP_TIME, def).judgeNull()
        }

        fun getSignofftime(def: String = ""): String {
            return sp.getString(Constants.FIELD_SIGNOFF_TIME, def).judgeNull()
        }

        /**
         * Looked up on each access; Android returns the same cached instance for the same name.
         */
        val sp: SharedPreferences get() = mContext.getSharedPreferences("config", Context.MODE_PRIVATE)

        @SuppressLint("unused")
        fun hideKeyBoard(view: View) {
            (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }

        fun getBoolean(name: String, def: Boolean = false): Boolean {
            return sp.getBoolean(name, def)
        }

        fun saveBoolean(name: String, value: Boolean) {
            sp.edit().putBoolean(name, value).apply()
        }
    }

    private fun initJPush() {
        try {
            // Any exception from JPush setup is swallowed, so startup continues without push.
            JPushInterface.init(this)
        } catch (_: Exception) {
        }
    }
}
