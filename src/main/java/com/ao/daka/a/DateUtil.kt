/*
 * Formats a date with a pattern, building a new Chinese-locale formatter per call.
 */
package com.ao.daka.a

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    const val MM_DD = "MM:dd"

    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(date)

}
