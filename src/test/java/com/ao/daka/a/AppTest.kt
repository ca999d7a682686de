package com.ao.daka.a

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ao.daka.R
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import io.realm.Realm
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/** Runs the app under Robolectric with the host clock at the real time. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val zone = TimeZone.getDefault()

    @Before
    fun setClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    /** Picks a time zone in which the local time now is hour:minute, away from a minute's end. */
    fun localTimeAt(hour: Int, minute: Int = 0) {
        if (System.currentTimeMillis() / 1000 % 60 > 45) Thread.sleep(15_000)
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        var offset = hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)
        if (offset > 14 * 60) offset -= 24 * 60 else if (offset < -12 * 60) offset += 24 * 60
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", if (offset < 0) "-" else "+", abs(offset) / 60, abs(offset) % 60)))
    }

    /** The stored days, once the first-run fill is done, sorted by date. */
    fun storedDays(): List<SignBean> {
        repeat(500) {
            val days = Realm.getDefaultInstance().where(SignBean::class.java).findAll()
            if (days.size >= 1202) return days.sort("date")
            Thread.sleep(10)
        }
        throw AssertionError("the day store was not filled")
    }

    fun storedToday() = storedDays().single { DateUtils.isToday(it.date.time) }

    /** Starts the home screen with working hours 09:00 to 18:00 and a filled day store. */
    fun launchHome(): ActivityController<MainActivity> {
        App.saveString(Constants.FIELD_SIGNUP_TIME, Constants.DEF_SIGNUP_TIME)
        App.saveString(Constants.FIELD_SIGNOFF_TIME, Constants.DEF_SIGNOFF_TIME)
        DaoUtil.initTime()
        storedDays()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun click(activity: Activity, id: Int) = click(activity.window.decorView, id)

    fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    fun string(id: Int, vararg args: Any): String = App.mContext.getString(id, *args)

    fun toast(): String = ShadowToast.getTextOfLatestToast().toString()

    /** Taps a time row, then picks hour:minute in the time picker that it opens. */
    fun pick(activity: AppCompatActivity, row: View, hour: Int, minute: Int) {
        row.performClick()
        idle()
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<TimePickerDialog>().single()
        picker.onTimeSetListener.onTimeSet(picker, hour, minute, 0)
        picker.dismiss()
        idle()
    }
}
