/*
 * Tests the rule helpers in MyUtil and DialogUtil with fixed inputs, and DaoUtil's month and week
 * queries on days inserted one at a time. The query tests place days just inside and just outside
 * each range, then compare the returned ids in order.
 */
package com.ao.daka.a

import android.widget.EditText
import com.ao.daka.R
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class RulesTest : AppTest() {

    @Test
    fun signTimeIsLegalOnlyWhenOnDutyIsEarlier() {
        assertTrue(MyUtil.isSignTimeLegal("08:00", "18:00"))
        assertTrue(MyUtil.isSignTimeLegal("09:00", "09:01"))
        // Equal times are illegal, so on-duty must be strictly earlier than off-duty.
        assertFalse(MyUtil.isSignTimeLegal("09:30", "09:30"))
        assertFalse(MyUtil.isSignTimeLegal("09:31", "09:30"))
        assertFalse(MyUtil.isSignTimeLegal("19:00", "18:30"))
    }

    @Test
    fun minutesRoundUpWhicheverTimeComesFirst() {
        // Takes two millisecond times in either order and rounds the gap up to whole minutes: 61 s
        // gives 2 and 0.5 s gives 1.
        assertEquals(1, MyUtil.getMinute(0, 60_000))
        assertEquals(2, MyUtil.getMinute(61_000, 0))
        assertEquals(1, MyUtil.getMinute(500, 0))
    }

    @Test
    fun statusTextsAndUnknownStatus() {
        assertEquals(string(R.string.normal), MyUtil.getStatusText(1))
        assertEquals(string(R.string.late), MyUtil.getStatusText(2))
        assertEquals(string(R.string.qingjia), MyUtil.getStatusText(3))
        assertEquals(string(R.string.weida), MyUtil.getStatusText(4))
        assertEquals("", MyUtil.getStatusText(Constants.DAKA_STATUS_EMPTY))
        assertEquals("", MyUtil.getStatusText(null))
    }

    @Test
    fun fineIsRateTimesMinutesAndNonNumbersCountZero() {
        // Rate, minutes and total fields: 3 × 25 = 75 is written into the third field and
        // returned.
        val fields = List(3) { EditText(App.mContext) }
        fields[0].setText("3")
        fields[1].setText("25")
        assertEquals(75, DialogUtil.caculateMoney(fields[0], fields[1], fields[2]))
        assertEquals("75", fields[2].text.toString())
        fields[1].setText("abc")
        assertEquals(0, DialogUtil.caculateMoney(fields[0], fields[1], fields[2]))
    }

    private fun day(year: Int, month: Int, day: Int, hour: Int = 12): SignBean {
        val calendar = Calendar.getInstance()
        // Seconds are zeroed but milliseconds stay those of now. Calendar is lenient here, so day
        // 0, or a day past the month's end, rolls into the neighbouring month.
        calendar.set(year, month, day, hour, 0, 0)
        return SignBean(date = calendar.time).also { DaoUtil.insertDay(it) }
    }

    @Test
    fun monthRangeIsTheWholeMonthOfTheGivenYear() {
        // Points App.mRealm at the shared store before DaoUtil is used, since no screen is
        // launched in this test.
        App.mRealm = Realm.getDefaultInstance()
        // Days one hour outside February on each side, and a February of another year, must be
        // left out; 2024 has a 29 February.
        day(2024, Calendar.JANUARY, 31, 23)
        val first = day(2024, Calendar.FEBRUARY, 1, 1)
        val last = day(2024, Calendar.FEBRUARY, 29, 23)
        day(2024, Calendar.MARCH, 1, 0)
        day(2025, Calendar.FEBRUARY, 10)
        assertEquals(listOf(first.id, last.id), DaoUtil.getMonthDatas(Calendar.FEBRUARY, 2024)!!.map { it.id })
    }

    @Test
    fun weekRangeRunsFromSundayToSaturday() {
        App.mRealm = Realm.getDefaultInstance()
        val sunday = Calendar.getInstance()
        // Moves to the Sunday of the current week, where the expected range begins.
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        val y = sunday.get(Calendar.YEAR)
        val m = sunday.get(Calendar.MONTH)
        val d = sunday.get(Calendar.DAY_OF_MONTH)
        val week = (0..6).map { day(y, m, d + it).id }
        // The Saturday before and the Sunday after the range must be excluded.
        day(y, m, d - 1)
        day(y, m, d + 7)
        assertEquals(week, DaoUtil.getWeekDats()!!.map { it.id })
    }
}
