/*
 * Shows one month of stored sign records in a day grid, lets the user pick a past day and edit its
 * sign-up and sign-off times or mark it DAKA_STATUS_QINGJIA, and shows the month's lateCount and
 * kouKuanCount. mCurrentMonth drives the screen: the arrows shift it and call resetInfo, which
 * clears the selection, updates the title, reloads the list through DaoUtil, adds leading blank
 * cells and recounts. An item click sets mCurrentSelectDate, which resetBottom, saveStatus and
 * qingjia all read. Each edit updates the bean in memory and through DaoUtil, then refreshes the
 * adapter and the counts.
 */
package com.ao.daka.a

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ao.daka.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_calendar.*
import java.util.Calendar

class CalendarActivity : AppCompatActivity() {

    /**
     * Its year and month choose the displayed month, and the arrows shift it in place. Calendar
     * rolls the year over, so January minus one month gives December of the year before.
     */
    private val mCurrentMonth = Calendar.getInstance()
    private val mCurrentMonthList = ArrayList<SignBean>()
    private lateinit var mAdapter: BaseQuickAdapter<SignBean, BaseViewHolder>
    /**
     * Read once at construction; resetBottom falls back to these when the selected record has no
     * stored date.
     */
    private val mSignupTime = App.getSignuptime()
    private val mSignOffTime = App.getSignofftime()
    /**
     * Null until a non-blank cell is clicked, and set back to null on every month change; while it
     * is null, saveStatus and qingjia do nothing.
     */
    private var mCurrentSelectDate: SignBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }

        tv_signuptime.text = mSignupTime

        tv_signofftime.text = mSignOffTime

        rl_signup_time.setOnClickListener {
            // The dialog starts from the time the view shows and writes the picked value only back
            // to that view; nothing is stored until btn_confirm runs saveStatus.
            DialogUtil.showSelectTimeDialog(supportFragmentManager, tv_signuptime.text.toString()) {
                tv_signuptime.text = it
            }
        }

        rl_signoff_time.setOnClickListener {
            DialogUtil.showSelectTimeDialog(supportFragmentManager, tv_signofftime.text.toString()) {
                tv_signofftime.text = it
            }
        }

        btn_qingjia.setOnClickListener {
            qingjia()
        }

        btn_confirm.setOnClickListener {
            saveStatus()
        }

        iv_left_month.setOnClickListener {
            mCurrentMonth.add(Calendar.MONTH, -1)
            resetInfo()
        }

        iv_right_month.setOnClickListener {
            mCurrentMonth.add(Calendar.MONTH, 1)
            resetInfo()
        }

        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = DayItemAdapter(this, mCurrentMonthList)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SignBean
            // Padding cells carry DAKA_STATUS_EMPTY and no date, so they are skipped before
            // item.date is read.
            if (item.status == Constants.DAKA_STATUS_EMPTY) {
                return@setOnItemClickListener
            }

            // Clearing every flag first leaves exactly one cell selected.
            mCurrentMonthList.forEach {
                it.isSelect = false
            }

            item.isSelect = true
            mCurrentSelectDate = item

            // Today with the clock set to 00:00:01; a record dated yesterday or any earlier day
            // falls before it.
            val zeroCalendar = Calendar.getInstance()
            zeroCalendar.set(Calendar.HOUR_OF_DAY, 0)
            zeroCalendar.set(Calendar.MINUTE, 0)
            zeroCalendar.set(Calendar.SECOND, 1)

            // Only days before today can be edited
            if (item.date.before(zeroCalendar.time)) {
                ll_bottom.visibility = View.VISIBLE
                resetBottom()
            } else {
                ll_bottom.visibility = View.GONE
            }

            // Redraws the whole list because both the old and the new selection flags changed.
            adapter.notifyDataSetChanged()
        }
        rv.adapter = mAdapter
    }

    private fun resetBottom() {
        if (null == mCurrentSelectDate) {
            ll_bottom.visibility = View.GONE
            return
        }

        // Shows the selected record's stored times when present and the defaults otherwise, so
        // edits made on one cell do not carry over to the next.
        if (null != mCurrentSelectDate?.signUpDate) {
            tv_signuptime.text = MyUtil.formatTime(mCurrentSelectDate?.signUpDate!!)
        } else {
            tv_signuptime.text = mSignupTime
        }

        if (null != mCurrentSelectDate?.signOffDate) {
            tv_signofftime.text = MyUtil.formatTime(mCurrentSelectDate?.signOffDate!!)
        } else {
            tv_signofftime.text = mSignOffTime
        }
    }

    private fun initData() {
        resetInfo()
    }

    private fun resetInfo() {
        // Clearing the selection first makes resetBottom hide the bottom panel for the new month.
        mCurrentSelectDate = null

        resetBottom()

        // Calendar.MONTH counts from zero, so March is stored as 2 and shown as 3.
        tv_title.text =
            getString(R.string.time_title, mCurrentMonth.get(Calendar.YEAR), mCurrentMonth.get(Calendar.MONTH) + 1)

        getThisMonthDatas(mCurrentMonth.get(Calendar.MONTH))
    }

    private fun getThisMonthDatas(month: Int) {
        // If DaoUtil returns null, the previous month's list is kept.
        DaoUtil.getMonthDatas(month, mCurrentMonth.get(Calendar.YEAR))?.let {
            mCurrentMonthList.clear()
            mCurrentMonthList.addAll(it)
            mAdapter.notifyDataSetChanged()
        }

        resetTopInfo()

        // The padding count comes from the first loaded day. A month with no stored days stays
        // empty.
        val firstDay = mCurrentMonthList.firstOrNull() ?: return

        val calendar = Calendar.getInstance()
        calendar.time = firstDay.date
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on a Wednesday
        // (4) gets three blank cells inserted at index 0, and one starting on a Sunday gets none.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // Pad the start of the month so the first day lands in its weekday column
        for (i in 1 until dayOfWeek) {
            mCurrentMonthList.add(0, SignBean(null, null, Constants.DAKA_STATUS_EMPTY))
        }
    }

    fun resetTopInfo() {
        // Each DAKA_STATUS_CHIDAO record adds one to lateCount and its fine to kouKuanCount; for
        // example, two such days with fines 20 and 50 show 2 and 70.
        var lateCount = 0
        var kouKuanCount = 0

        mCurrentMonthList.forEach {
            if (it.status == Constants.DAKA_STATUS_CHIDAO) {
                lateCount++
                kouKuanCount += it.fine
            }
        }

        tv_home_late.text = getString(R.string.late_count, lateCount)
        tv_home_koukuan.text = getString(R.string.koukuan_count, kouKuanCount)
    }

    private fun saveStatus() {
        mCurrentSelectDate?.let {
            // Parses the times currently shown, which are either the user's picks or the values
            // resetBottom filled in.
            val signUpTime = MyUtil.formatTime(tv_signuptime.text.toString())
            val signOffTime = MyUtil.formatTime(tv_signofftime.text.toString())

            // A sign-off earlier than the sign-up is refused with a toast and nothing is saved.
            if (signOffTime.time.before(signUpTime.time)) {
                toast(R.string.xiabantime_before_shangbantime)
                return
            }

            val signUpStandardCalendar = MyUtil.getShangbanTime()
            val signOffStandardCalendar = MyUtil.getXiabanTime()
            // A sign-up time that falls between the standard times from MyUtil takes the
            // DAKA_STATUS_CHIDAO path; any other time is saved as DAKA_STATUS_SUCCESS.
            if (MyUtil.isRangeIn(
                    signUpTime.time,
                    signUpStandardCalendar.time,
                    signOffStandardCalendar.time
                )
            ) {
                // The record, the database and the counts are updated only inside this callback,
                // using the fine the dialog passes in.
                DialogUtil.showLateDialog(this, signUpTime.time) { _fine ->
                    it.status = Constants.DAKA_STATUS_CHIDAO
                    it.signUpDate = signUpTime.time
                    it.signOffDate = signOffTime.time
                    it.fine = _fine
                    DaoUtil.modifySignInfo(
                        it.id.judgeNull(),
                        Constants.DAKA_STATUS_CHIDAO,
                        signUpTime.time,
                        signOffTime.time,
                        _fine
                    )
                    mAdapter.notifyDataSetChanged()
                    toast(R.string.modify_success)
                    resetTopInfo()
                }
            } else {
                DaoUtil.modifySignInfo(it.id, Constants.DAKA_STATUS_SUCCESS, signUpTime.time, signOffTime.time)
                it.status = Constants.DAKA_STATUS_SUCCESS
                it.signUpDate = signUpTime.time
                it.signOffDate = signOffTime.time
                mAdapter.notifyDataSetChanged()
                resetTopInfo()
                toast(R.string.modify_success)
            }
        }
    }

    private fun qingjia() {
        mCurrentSelectDate?.let {
            // Both times are cleared in memory and in storage, and the counts are recomputed
            // because the day may have been DAKA_STATUS_CHIDAO before.
            it.status = Constants.DAKA_STATUS_QINGJIA
            it.signUpDate = null
            it.signOffDate = null
            mAdapter.notifyDataSetChanged()
            resetTopInfo()
            DaoUtil.modifySignInfo(it.id, Constants.DAKA_STATUS_QINGJIA, null, null)
        }
    }
}
