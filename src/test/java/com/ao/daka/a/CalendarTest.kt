/*
 * Drives the calendar screen as it is reached from home. Each test starts home on a filled day
 * store with 09:00 to 18:00 working hours, taps the fab and builds CalendarActivity from the
 * intent home started. Tests then page months and tap day cells, checking the title, the cell
 * list, the counts and the edit panel. Results are read back through DaoUtil. A change written to
 * the store behind the screen only shows once the month is reloaded by paging away and back.
 */
package com.ao.daka.a

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ao.daka.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date

class CalendarTest : AppTest() {

    /** Opens the calendar from the home screen, after [before] has run on the filled store. */
    private fun launchCalendar(before: () -> Unit = {}): CalendarActivity {
        val home = launchHome().get()
        // Runs after home has loaded but before the calendar is built, so the calendar's first
        // load already sees the change.
        before()
        click(home, R.id.fab)
        // Takes the intent home passed to startActivityForResult, so the calendar starts with
        // whatever home put into it.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun days(calendar: CalendarActivity) = (calendar.findViewById<RecyclerView>(R.id.rv).adapter as DayItemAdapter).data

    /** Taps the first day shown that [matches], and returns it. */
    private fun select(calendar: CalendarActivity, matches: (SignBean) -> Boolean): SignBean {
        val position = days(calendar).indexOfFirst(matches)
        // If no day matches, position is -1 and the !! fails; it fails the same way if that cell
        // has no laid-out view holder.
        calendar.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // Read again after the tap, so the returned entry is the one the adapter holds once the
        // click has been handled.
        return days(calendar)[position]
    }

    /** Selects the first day of the month shown, after its padding cells. */
    private fun selectFirstDay(calendar: CalendarActivity) = select(calendar) { it.status != Constants.DAKA_STATUS_EMPTY }

    private fun assertMonthShown(calendar: CalendarActivity, month: Calendar) {
        assertEquals(string(R.string.time_title, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1), text(calendar, R.id.tv_title))
        val first = month.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        // Empty cells before day 1 fill the week from Sunday. A month whose 1st is a Wednesday
        // (DAY_OF_WEEK 4) gets 3 of them, and with 31 days the list holds 34 cells.
        val padding = first.get(Calendar.DAY_OF_WEEK) - 1
        val days = days(calendar)
        assertEquals(padding + month.getActualMaximum(Calendar.DAY_OF_MONTH), days.size)
        assertTrue(days.take(padding).all { it.status == Constants.DAKA_STATUS_EMPTY })
        assertEquals(App.format(first.time), App.format(days[padding].date))
    }

    @Test
    fun monthPagesAcrossTheYearEndWithItsCounts() {
        val calendar = launchCalendar { DaoUtil.modifySignInfo(storedToday().id, Constants.DAKA_STATUS_CHIDAO, Date(), null, 5) }
        val month = Calendar.getInstance()
        assertMonthShown(calendar, month)
        assertEquals(string(R.string.late_count, 1), text(calendar, R.id.tv_home_late))
        assertEquals(string(R.string.koukuan_count, 5), text(calendar, R.id.tv_home_koukuan))

        // Clicks needed to reach January of next year; in October (MONTH 9) that is 3.
        val steps = 12 - month.get(Calendar.MONTH)
        repeat(steps) { click(calendar, R.id.iv_right_month) }
        val january = month.clone() as Calendar
        january.add(Calendar.MONTH, steps)
        assertMonthShown(calendar, january)
        // Today's DAKA_STATUS_CHIDAO day lies in the starting month, so January counts none.
        assertEquals(string(R.string.late_count, 0), text(calendar, R.id.tv_home_late))

        repeat(steps) { click(calendar, R.id.iv_left_month) }
        assertMonthShown(calendar, month)
        assertEquals(string(R.string.late_count, 1), text(calendar, R.id.tv_home_late))
        // The store ends 600 days after today. A month 21 pages ahead starts more than 20 months
        // after today, so it has no stored days and the list is empty, padding included.
        repeat(21) { click(calendar, R.id.iv_right_month) }
        assertTrue(days(calendar).isEmpty())

        click(calendar, R.id.iv_back)
        assertTrue(calendar.isFinishing)
    }

    @Test
    fun pastDayIsEditedOnTimeOrLateButNotBackwards() {
        val calendar = launchCalendar()
        val bottom = calendar.findViewById<View>(R.id.ll_bottom)
        assertEquals(View.GONE, bottom.visibility)
        click(calendar, R.id.iv_left_month)
        val day = selectFirstDay(calendar)
        assertEquals(View.VISIBLE, bottom.visibility)
        assertEquals("09:00", text(calendar, R.id.tv_signuptime))
        assertEquals("18:00", text(calendar, R.id.tv_signofftime))

        // Off-duty 08:00 against on-duty 09:00 is refused, and the day keeps DAKA_STATUS_NONE.
        pick(calendar, calendar.findViewById(R.id.rl_signoff_time), 8, 0)
        click(calendar, R.id.btn_confirm)
        assertEquals(string(R.string.xiabantime_before_shangbantime), toast())
        assertEquals(Constants.DAKA_STATUS_NONE, DaoUtil.findData(day.id)!!.status)

        pick(calendar, calendar.findViewById(R.id.rl_signup_time), 8, 50)
        pick(calendar, calendar.findViewById(R.id.rl_signoff_time), 18, 10)
        click(calendar, R.id.btn_confirm)
        assertEquals(string(R.string.modify_success), toast())
        assertEquals(Constants.DAKA_STATUS_SUCCESS, DaoUtil.findData(day.id)!!.status)
        assertEquals("08:50", MyUtil.formatTime(DaoUtil.findData(day.id)!!.signUpDate!!))

        // On-duty 30 minutes after the 09:00 working time opens the fine dialog. At the dialog's
        // starting rate of 1, its total is 1 × 30 = 30.
        pick(calendar, calendar.findViewById(R.id.rl_signup_time), 9, 30)
        click(calendar, R.id.btn_confirm)
        val late = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("30", text(late, R.id.et_dialog_total))
        click(late, R.id.tv_confirm)
        val stored = DaoUtil.findData(day.id)!!
        assertEquals(Constants.DAKA_STATUS_CHIDAO, stored.status)
        assertEquals(30, stored.fine)
        assertEquals(string(R.string.late_count, 1), text(calendar, R.id.tv_home_late))
        assertEquals(string(R.string.koukuan_count, 30), text(calendar, R.id.tv_home_koukuan))

        click(calendar, R.id.iv_right_month)
        // Today's cell, reached by paging to the next month, does not open the edit panel.
        select(calendar) { App.format(it.date) == App.format(Date()) }
        assertEquals(View.GONE, bottom.visibility)
    }

    @Test
    fun pastDayMarkedAsLeaveLosesItsTimes() {
        val calendar = launchCalendar()
        click(calendar, R.id.iv_left_month)
        val first = days(calendar).first { it.status != Constants.DAKA_STATUS_EMPTY }
        val now = Date()
        // Written behind the screen; the right then left click reloads the month so the cell
        // carries these times.
        DaoUtil.modifySignInfo(first.id, Constants.DAKA_STATUS_SUCCESS, now, now)
        click(calendar, R.id.iv_right_month)
        click(calendar, R.id.iv_left_month)
        val day = selectFirstDay(calendar)
        assertEquals(MyUtil.formatTime(now), text(calendar, R.id.tv_signuptime))

        // Marking the day as DAKA_STATUS_QINGJIA also clears both stored times.
        click(calendar, R.id.btn_qingjia)
        val stored = DaoUtil.findData(day.id)!!
        assertEquals(Constants.DAKA_STATUS_QINGJIA, stored.status)
        assertNull(stored.signUpDate)
        assertNull(stored.signOffDate)
    }
}
