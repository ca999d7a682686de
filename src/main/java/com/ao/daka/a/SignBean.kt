/*
 * Holds one day's check-in record for Realm: the start and end punch times, a status code, the
 * day, a fine amount and a random primary key. Every constructor parameter has a default, so
 * Kotlin also generates the no-argument constructor. The @JvmField fields are paired with explicit
 * Java-style getters and setters.
 */
package com.ao.daka.a

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID

open class SignBean(signUpDate : Date? = null, signOffDate : Date? = null, status : Int = Constants.DAKA_STATUS_NONE, date : Date = Date()) : RealmObject() {

    @JvmField var signUpDate : Date? = signUpDate//上班打卡时间
    @JvmField var signOffDate : Date? = signOffDate//下班打卡时间
    @JvmField var status : Int = status//当天打卡状态
    @JvmField var date : Date = date//日期
    /**
     * Each new instance gets a fresh UUID, so two beans created for the same day are saved as
     * separate rows unless setId overrides the key.
     */
    @JvmField @PrimaryKey var id : String = UUID.randomUUID().toString()//签到的唯一ID，随机uuid
    @JvmField var fine : Int = 0//罚款金额

    fun getSignUpDate(): Date? {
        return signUpDate
    }

    fun setSignUpDate(signUpDate: Date?) {
        this.signUpDate = signUpDate
    }

    fun getSignOffDate(): Date? {
        return signOffDate
    }

    fun setSignOffDate(signOffDate: Date?) {
        this.signOffDate = signOffDate
    }

    fun getStatus(): Int {
        return status
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun getDate(): Date {
        return date
    }

    fun setDate(date: Date) {
        this.date = date
    }

    fun getId(): String {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }


    /**
     * Realm skips this field, so it is never saved and starts as false on every new instance.
     */
    @Ignore var isSelect: Boolean = false

    fun getFine(): Int {
        return fine
    }

    fun setFine(fine: Int) {
        this.fine = fine
    }
}
