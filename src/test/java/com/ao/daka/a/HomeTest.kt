/*
 * Checks the home screen's first-run store fill and working-hours prompt, its month and week
 * display, the working-hours dialog, punching, leave, and the reload after the calendar returns.
 * Punch tests first call localTimeAt so the local clock reads a chosen hour against the 09:00 to
 * 18:00 hours that launchHome saves. They then tap the sign button and read today's day back from
 * the store. Days are also written directly through DaoUtil.modifySignInfo. The screen is then
 * recreated or handed a result so that it reloads them.
 */
package com.ao.daka.a

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ao.daka.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date

class HomeTest : AppTest() {

    @Test
    fun firstStartFillsTheDayStoreOnceAndAsksForWorkingHours() {
        // Built directly rather than through launchHome, so no working hours are saved first and
        // the first-run dialog appears.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val days = storedDays()
        assertEquals(1202, days.size)
        // Comparing formatted dates shows that all 1202 days fall on different dates.
        assertEquals(1202, days.map { App.format(it.date) }.toSet().size)
        assertTrue(days.all { it.status == Constants.DAKA_STATUS_NONE })
        val day = Calendar.getInstance()
        // The first day is 601 days back and the last is 1201 days after it, so 600 days ahead;
        // 601 + 1 + 600 = 1202.
        day.add(Calendar.DAY_OF_MONTH, -601)
        assertEquals(App.format(day.time), App.format(days.first().date))
        day.add(Calendar.DAY_OF_MONTH, 1201)
        assertEquals(App.format(day.time), App.format(days.last().date))

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("09:00", text(dialog.window!!.decorView, R.id.tv_dialog_signuptime))
        assertEquals("18:00", text(dialog.window!!.decorView, R.id.tv_dialog_signofftime))

        home.recreate()
        // Gives any second background fill started by the recreated screen time to add days. Since
        // storedDays returns as soon as 1202 are present, extra days would show in this count.
        Thread.sleep(200)
        assertEquals(1202, storedDays().size)
    }

    @Test
    fun homeShowsMonthWeekWithTodayAndCounts() {
        val home = launchHome().get()
        val now = Calendar.getInstance()
        // MONTH is zero-based, so it indexes MONTH_UPPER directly.
        assertEquals(string(R.string.month_upper, Constants.MONTH_UPPER[now.get(Calendar.MONTH)]), text(home, R.id.tv_home_month))
        assertEquals(string(R.string.signup_time, "09:00"), text(home, R.id.tv_signup_time))
        assertEquals(string(R.string.late_count, 0), text(home, R.id.tv_home_late))
        assertEquals(string(R.string.koukuan_count, 0), text(home, R.id.tv_home_koukuan))
        assertEquals(string(R.string.shangban_sign_status, string(R.string.weida)), text(home, R.id.tv_home_shangban_status))

        val week = home.findViewById<RecyclerView>(R.id.rv)
        assertEquals(7, week.adapter!!.itemCount)
        // The week row starts on Sunday. DAY_OF_WEEK runs 1 to 7 from Sunday, so today sits at
        // index DAY_OF_WEEK - 1.
        val today = week.getChildAt(now.get(Calendar.DAY_OF_WEEK) - 1)
        assertEquals(now.get(Calendar.DAY_OF_MONTH).toString(), text(today, R.id.tv_item_date))
        assertEquals(string(R.string.weida), text(today, R.id.tv_item_status))
        assertEquals(home.getColor(R.color.white), today.findViewById<TextView>(R.id.tv_item_status).currentTextColor)
        assertNotNull(today.findViewById<View>(R.id.ll_item).background)
        // Any cell other than today's: index 1 when today is the first cell, otherwise index 0.
        val other = week.getChildAt(if (today == week.getChildAt(0)) 1 else 0)
        assertEquals(home.getColor(R.color.undaka), other.findViewById<TextView>(R.id.tv_item_status).currentTextColor)
        assertNull(other.findViewById<View>(R.id.ll_item).background)
    }

    @Test
    fun workingHoursAreSavedOnlyWhenOnDutyIsBeforeOffDuty() {
        val home = launchHome().get()
        click(home, R.id.iv_home_edit)
        val dialog = ShadowDialog.getLatestDialog()
        val view = dialog.window!!.decorView

        // On-duty 18:00 equals off-duty 18:00, which isSignTimeLegal rejects. Confirming therefore
        // keeps the dialog open and the saved hours unchanged.
        pick(home, view.findViewById(R.id.rl_signup_time), 18, 0)
        assertEquals("18:00", text(view, R.id.tv_dialog_signuptime))
        click(view, R.id.tv_confirm)
        assertEquals(string(R.string.time_illegal), toast())
        assertTrue(dialog.isShowing)
        assertEquals("09:00", App.getSignuptime())

        pick(home, view.findViewById(R.id.rl_signup_time), 8, 30)
        pick(home, view.findViewById(R.id.rl_signoff_time), 17, 30)
        click(view, R.id.tv_confirm)
        assertFalse(dialog.isShowing)
        assertEquals("08:30", App.getSignuptime())
        assertEquals("17:30", App.getSignofftime())
        assertEquals(string(R.string.signoff_time, "17:30"), text(home, R.id.tv_signoff_time))
    }

    @Test
    fun punchBeforeOnDutyIsOnTime() {
        // 07:00 local is before the 09:00 on-duty time, so the punch counts as on time.
        localTimeAt(7)
        val home = launchHome().get()
        click(home, R.id.tv_home_sign)
        assertEquals(string(R.string.signup_success), toast())
        val today = storedToday()
        assertEquals(Constants.DAKA_STATUS_SUCCESS, today.status)
        assertNotNull(today.signUpDate)
        assertEquals(string(R.string.shangban_sign_status, string(R.string.normal)), text(home, R.id.tv_home_shangban_status))
        assertEquals(string(R.string.xiaban_sign_status, string(R.string.weida)), text(home, R.id.tv_home_xiaban_status))
    }

    @Test
    fun latePunchStoresTheFineFromTheLateDialog() {
        // 12:00 local is 180 minutes after the 09:00 on-duty time.
        localTimeAt(12)
        val home = launchHome().get()
        click(home, R.id.tv_home_sign)
        val dialog = ShadowDialog.getLatestDialog()
        val view = dialog.window!!.decorView
        val now = Calendar.getInstance()
        // localTimeAt starts away from a minute's end, so the punch and this read should fall in
        // the same minute; at noon this gives 180.
        val minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 9 * 60
        // The rate field starts at 1, so the minutes field and the total both equal the minutes
        // late.
        assertEquals("1", text(view, R.id.et_dialog_koukuan))
        assertEquals(minutes.toString(), text(view, R.id.et_dialog_time))
        assertEquals(minutes.toString(), text(view, R.id.et_dialog_total))
        // Editing the rate recomputes the total as rate times minutes, which at noon is 2 × 180 =
        // 360.
        view.findViewById<EditText>(R.id.et_dialog_koukuan).setText("2")
        assertEquals((2 * minutes).toString(), text(view, R.id.et_dialog_total))

        // An empty total is refused with a toast, and the dialog stays open.
        view.findViewById<EditText>(R.id.et_dialog_total).setText("")
        click(view, R.id.tv_confirm)
        assertEquals(string(R.string.input_money), toast())
        assertTrue(dialog.isShowing)

        view.findViewById<EditText>(R.id.et_dialog_total).setText("100")
        click(view, R.id.tv_confirm)
        assertFalse(dialog.isShowing)
        val today = storedToday()
        assertEquals(Constants.DAKA_STATUS_CHIDAO, today.status)
        assertEquals(100, today.fine)
        // The rate last entered is saved under FIELD_KOUKUAN_PER for the next dialog.
        assertEquals("2", App.getString(Constants.FIELD_KOUKUAN_PER))
        assertEquals(string(R.string.late_count, 1), text(home, R.id.tv_home_late))
        assertEquals(string(R.string.koukuan_count, 100), text(home, R.id.tv_home_koukuan))

        // A second punch on a day that is already DAKA_STATUS_CHIDAO is refused.
        click(home, R.id.tv_home_sign)
        assertEquals(string(R.string.today_already_daka), toast())
    }

    @Test
    fun punchOutKeepsTheOnDutyTimeAndFine() {
        // 20:00 local is after the 18:00 off-duty time.
        localTimeAt(20)
        val home = launchHome()
        // With no on-duty punch stored, the tap leaves today's status at DAKA_STATUS_NONE, while
        // the off-duty line shows normal.
        click(home.get(), R.id.tv_home_sign)
        assertEquals(Constants.DAKA_STATUS_NONE, storedToday().status)
        assertEquals(string(R.string.shangban_sign_status, string(R.string.weida)), text(home.get(), R.id.tv_home_shangban_status))
        assertEquals(string(R.string.xiaban_sign_status, string(R.string.normal)), text(home.get(), R.id.tv_home_xiaban_status))
        val onDuty = Date(System.currentTimeMillis() - 10 * 3600 * 1000)
        // Stores an on-duty punch 10 hours earlier with a fine of 30; recreating the screen makes
        // home load it.
        DaoUtil.modifySignInfo(storedToday().id, Constants.DAKA_STATUS_CHIDAO, onDuty, null, 30)
        home.recreate()
        idle()
        // The off-duty punch sets signOffDate but keeps the status, signUpDate and fine, and it
        // hides the sign button.
        click(home.get(), R.id.tv_home_sign)
        assertEquals(string(R.string.signoff_success), toast())
        val today = storedToday()
        assertEquals(Constants.DAKA_STATUS_CHIDAO, today.status)
        assertEquals(onDuty, today.signUpDate)
        assertNotNull(today.signOffDate)
        assertEquals(30, today.fine)
        assertEquals(View.GONE, home.get().findViewById<View>(R.id.tv_home_sign).visibility)
        assertEquals(string(R.string.xiaban_sign_status, string(R.string.normal)), text(home.get(), R.id.tv_home_xiaban_status))
    }

    @Test
    fun leaveTodayIsStored() {
        val home = launchHome().get()
        // Leave is stored for today and replaces the on-duty status text, hiding the sign button.
        click(home, R.id.tv_sign_leave)
        assertEquals(string(R.string.qingjia_success), toast())
        assertEquals(Constants.DAKA_STATUS_QINGJIA, storedToday().status)
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_home_sign).visibility)
        assertEquals(string(R.string.shangban_sign_status, string(R.string.qingjia)), text(home, R.id.tv_home_shangban_status))
    }

    @Test
    fun calendarOpensFromFabAndWeekAndHomeReloadsOnReturn() {
        val home = launchHome().get()
        click(home, R.id.fab)
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(CalendarActivity::class.java.name, intent.component!!.className)
        // Tapping a week cell opens the calendar as well.
        home.findViewById<RecyclerView>(R.id.rv).getChildAt(0).performClick()
        assertEquals(CalendarActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Changes today behind the screen. Even a cancelled result for the fab's request makes
        // home reload its counts, here 1 and 7.
        DaoUtil.modifySignInfo(storedToday().id, Constants.DAKA_STATUS_CHIDAO, Date(), null, 7)
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertEquals(string(R.string.late_count, 1), text(home, R.id.tv_home_late))
        assertEquals(string(R.string.koukuan_count, 7), text(home, R.id.tv_home_koukuan))
    }
}
