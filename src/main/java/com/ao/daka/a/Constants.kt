/*
 * Shared keys and codes: the FIELD_ and ID strings are keys, the DAKA_STATUS_ integers tag a sign
 * record's state, with DAKA_STATUS_EMPTY marking blank padding cells, the DEF_ values are HH:mm
 * default times, and MONTH_UPPER holds twelve labels, one per month.
 */
package com.ao.daka.a

class Constants {

    companion object {
        const val FIELD_INIT_DATABASE = "init_database"
        const val FIELD_KOUKUAN_PER = "koukuan_per"
        const val FIELD_SIGNUP_TIME = "signup_time"
        const val FIELD_SIGNOFF_TIME = "signoff_time"
        const val ID = "uuid"
        const val DAKA_STATUS_SUCCESS = 1
        const val DAKA_STATUS_CHIDAO = 2
        const val DAKA_STATUS_QINGJIA = 3
        const val DAKA_STATUS_NONE = 4
        const val DAKA_STATUS_EMPTY = 5
        const val DAKA_STATUS_QUEKA = 6
        const val DEF_SIGNUP_TIME = "09:00"
        const val DEF_SIGNOFF_TIME = "18:00"
        val MONTH_UPPER = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二")
    }

}
