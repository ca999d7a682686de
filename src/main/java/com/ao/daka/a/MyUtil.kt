/*
 * Parses "HH:mm" strings into Calendar values for the current day and formats dates back into that
 * form, compares two clock times, maps check-in status codes to string resources through
 * App.mContext, and tests whether a Date lies strictly between two others. The parsing methods
 * split on ":" and call toInt on the first two parts, so text without a colon throws
 * IndexOutOfBoundsException and non-digits throw NumberFormatException. getShangbanTime and
 * getXiabanTime read the stored times from App and build calendars the same way formatTime(String)
 * does.
 */
package com.ao.daka.a

import com.ao.daka.R
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlin.math.ceil

object MyUtil {

    /**
     * 获取两位数的时间，如果只有1位数，则补0
     */
    fun getTwoDigitTime(time: String): String {
        // Only a one-character string is padded, so "7" becomes "07", while "" and "123" come back
        // unchanged.
        return if (time.length == 1) "0$time" else time
    }

    /**
     * 判断打卡时间是否有效,例如上班打卡时间不能晚于下班打卡时间
     * @param upTime   上班时间，格式HH:mm
     * @param downTime   下班时间，格式HH:mm
     * @return  上班时间早于下班时间时返回true
     */
    fun isSignTimeLegal(upTime: String, downTime: String): Boolean {
        var isLegal = false
        val up=upTime.split(":")
        val upHour=up[0].toInt()
        val upMinute=up[1].toInt()
        val down=downTime.split(":")
        val downHour=down[0].toInt()
        val downMinute=down[1].toInt()
        // Hours are compared first and minutes only on a tie: "09:30" against "10:05" is legal by
        // the hour alone, and equal times such as "09:00" and "09:00" give false.
        if (upHour < downHour) {
            isLegal = true
        } else if (upHour == downHour) {
            if (upMinute < downMinute) {
                isLegal = true
            } else {
                isLegal = false
            }
        } else {
            isLegal= false
        }
        return isLegal
    }

        /**
         * 根据状态返回各自的文本
         * @param status   状态值
         * @return  对应文本
         */
        fun getStatusText(status: Int?): String {
            // A null status or any unlisted code falls to the else branch and yields the empty
            // string resource.
            return when (status) {
                Constants.DAKA_STATUS_SUCCESS -> App.mContext.getString(R.string.normal)
                Constants.DAKA_STATUS_CHIDAO -> App.mContext.getString(R.string.late)
                Constants.DAKA_STATUS_QINGJIA -> App.mContext.getString(R.string.qingjia)
                Constants.DAKA_STATUS_NONE -> App.mContext.getString(R.string.weida)
                else -> App.mContext.getString(R.string.empty)
            }
        }

        fun isRangeIn(time: Date, startDate: Date, endDate: Date): Boolean {
            val result: Boolean
            if (time.after(startDate) && time.before(endDate)) {//在(startDate,endDate)区间内，不含两端
                result = true
            } else {
                result = false
            }
            return result
        }

        /**
         * 毫秒转换成分钟
         */
        fun getMinute(aTime: Long, bTime: Long): Int = ceil(abs(aTime - bTime) / 1000.0 / 60).toInt()

        /**
         * 格式化时间
         * @param time   格式HH:mm
         * @return  当天该时刻的Calendar
         */
    fun formatTime(time: String): Calendar {
            val hourMinute = time.split(":")
            // getInstance starts from the current date and time, and only hour and minute are
            // replaced, so seconds and milliseconds keep their current values. Calendar is lenient
            // by default, so "25:00" rolls into the next day.
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, hourMinute[0].toInt());
            cal.set(Calendar.MINUTE, hourMinute[1].toInt());
            return cal
        }

        fun formatTime(date: Date): String {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Each field is padded separately: 9:05 gives "9" and "5", which become "09:05".
            return getTwoDigitTime(calendar.get(Calendar.HOUR_OF_DAY).toString()) + ":" + getTwoDigitTime(calendar.get(Calendar.MINUTE).toString())
        }
        /**
         * 获取上班时间
         */
    fun getShangbanTime(): Calendar {
            // The stored sign-up time must be in "HH:mm" form, because it is split and parsed
            // exactly like formatTime(String).
            val sb = App.getSignuptime().split(":")
            val shangbanTime = Calendar.getInstance()
            shangbanTime.set(Calendar.HOUR_OF_DAY, sb[0].toInt());
            shangbanTime.set(Calendar.MINUTE, sb[1].toInt());
            return shangbanTime
        }

        /**
         * 获取下班时间
         */
    fun getXiabanTime(): Calendar {
            val xb = App.getSignofftime().split(":")
            val xiabanTime = Calendar.getInstance()
            xiabanTime.set(Calendar.HOUR_OF_DAY, xb[0].toInt());
            xiabanTime.set(Calendar.MINUTE, xb[1].toInt());
            return xiabanTime
        }

    @JvmStatic
    fun main(args: Array<String>) {

    }


}
