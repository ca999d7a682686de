package com.ao.daka.a

import io.realm.Realm
import java.util.Calendar
import java.util.Date

class DaoUtil {

    companion object {

        // Set while the fill runs, so any call made meanwhile skips it.
        @Volatile private var filling = false

        // Fills the database once with empty records for 600 days ahead of and behind today
        fun initTime() {
            // The flag is stored only once the fill has been stored whole, in one transaction, so a
            // fill cut short stores nothing and runs again at the next start.
            if (!App.getBoolean(Constants.FIELD_INIT_DATABASE) && !filling) {
                filling = true
                Thread(Runnable {
                    // Realm instances are confined to their thread, so the worker opens its own
                    // instead of using App.mRealm.
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction { r ->
                        val calendar: Calendar = Calendar.getInstance()
                        var i = 0
                        while (i <= 600) {
                            // The first pass skips the step so today is inserted. The 601 records
                            // cover today through 600 days ahead.
                            if (i != 0) {
                                calendar.add(Calendar.DAY_OF_MONTH, 1)
                            }
                            val date = calendar.time
                            // The day adapter colours status 4 with undaka. Each date keeps the
                            // current time of day.
                            val bean = SignBean(null, null, Constants.DAKA_STATUS_NONE, date)
                            r.insert(bean)
                            i++
                        }

                        val calendar2: Calendar = Calendar.getInstance()
                        var i2 = 0
                        while (i2 <= 600) {
                            // Stepping back before reading keeps today from being inserted twice.
                            // This loop covers 1 to 601 days back.
                            calendar2.add(Calendar.DAY_OF_MONTH, -1)
                            val date = calendar2.time
                            val bean = SignBean(null, null, Constants.DAKA_STATUS_NONE, date)
                            r.insert(bean)
                            i2++
                        }
                    }
                    App.saveBoolean(Constants.FIELD_INIT_DATABASE, true)
                    filling = false
                    realm.close()
                }).start()
            }
        }

        fun insertDay(data: SignBean) {
            App.mRealm.executeTransaction { r ->
                r.insert(data)
            }
        }

        /**
         * All four fields are always written, so omitted dates become null and fine becomes 0. An
         * unknown id changes nothing.
         */
        fun modifySignInfo(id: String, status: Int, signupDate: Date? = null, signoffDate: Date? = null, fine: Int = 0) {
            val bean = findData(id)
            App.mRealm.executeTransaction { realm ->
                bean?.let {
                    bean.status = status
                    bean.setSignUpDate(signupDate)
                    bean.setSignOffDate(signoffDate)
                    bean.setFine(fine)
                }
            }
        }

        /**
         * The result is a live Realm object, so changing its fields needs a write transaction.
         */
        fun findData(id: String): SignBean? {
            return App.mRealm.where(SignBean::class.java)
                    .equalTo("id", id)
                    .findFirst()
        }

        fun findData(startCa: Date, endCa: Date): List<SignBean>? {
            return App.mRealm.where(SignBean::class.java)
                    .between("date", startCa, endCa)
                    .findAll()
                    .sort("date").let {
                        // Detached copies can be changed without a transaction and without
                        // touching stored records.
                        App.mRealm.copyFromRealm(it)
                    }
        }

        fun getWeekDats(): List<SignBean>? {
            val startCa = Calendar.getInstance()
            // The range runs from Sunday to Saturday of the week Calendar resolves for today.
            startCa.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            startCa.set(Calendar.HOUR_OF_DAY, 0)
            startCa.set(Calendar.MINUTE, 0)
            startCa.set(Calendar.SECOND, 1)

            val endCa = Calendar.getInstance()
            endCa.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
            endCa.set(Calendar.HOUR_OF_DAY, 23)
            endCa.set(Calendar.MINUTE, 59)
            endCa.set(Calendar.SECOND, 59)

            return findData(startCa.time, endCa.time)
        }

        fun getMonthDatas(month: Int, year: Int = Calendar.getInstance().get(Calendar.YEAR)): List<SignBean>? {
            val ca = Calendar.getInstance()
            // Avoid rolling into the next month when today is past the target month's last day
            ca.set(Calendar.DAY_OF_MONTH, 1)
            // month is a zero-based Calendar month of the given year. For example, 1 in a
            // leap year gives Feb 1 00:00:01 to Feb 29 23:59:59.
            ca.set(Calendar.YEAR, year)
            ca.set(Calendar.MONTH, month)

            val startCa = Calendar.getInstance()
            startCa.time = ca.time
            startCa.set(Calendar.DAY_OF_MONTH, 1)
            startCa.set(Calendar.HOUR_OF_DAY, 0)
            startCa.set(Calendar.MINUTE, 0)
            startCa.set(Calendar.SECOND, 1)

            val endCa = Calendar.getInstance()
            endCa.time = ca.time
            endCa.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH))
            endCa.set(Calendar.HOUR_OF_DAY, 23)
            endCa.set(Calendar.MINUTE, 59)
            endCa.set(Calendar.SECOND, 59)

            return findData(startCa.time, endCa.time)
        }

    }

}
