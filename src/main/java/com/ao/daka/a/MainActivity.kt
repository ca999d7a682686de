/*
 * Main screen where the user punches in and out against stored on-duty and off-duty times, marks
 * today with a leave status, and sees this week's list and this month's counts. onCreate opens the
 * default Realm into App.mRealm, initView wires the click handlers and the adapter, and initData
 * loads the stored times, the week list, today's record and the month totals. Today's SignBean is
 * held in mTodayDate. daka, qingjia and the late-dialog callback change it, persist it through
 * DaoUtil.modifySignInfo, then refresh the adapter and the labels. Coming back from
 * CalendarActivity reruns initData, and onDestroy closes the Realm.
 */
package com.ao.daka.a

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ao.daka.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Calendar

class MainActivity : AppCompatActivity() {

  private lateinit var mAdapter: BaseQuickAdapter<SignBean, BaseViewHolder>
  /**
   * Today's record, picked from mList by getThisWeekDatas; it stays null until some entry's date
   * is today, and every refresh and punch method reads it.
   */
  private var mTodayDate: SignBean? = null

  /**
   * onActivityResult reloads data whatever the request code, so this value only tags the launch.
   */
  private val REQUEST_CALENDAR = 1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    // Opened here and closed in onDestroy, so the shared Realm lives exactly as long as this
    // activity.
    App.mRealm = Realm.getDefaultInstance()
    initView()
    initData()
  }

  private fun initView() {
    initAdapter()
    iv_home_edit.setOnClickListener {
      showSetTimeDialog()
    }

    tv_home_sign.setOnClickListener {
      daka()
    }

    tv_sign_leave.setOnClickListener {
      qingjia()
    }

    fab.setOnClickListener {
      startCalendarActivity()
    }
  }

  private fun initAdapter() {
    // mList is declared at the bottom but initialized during construction, before onCreate, so it
    // is ready here; the adapter shares this list instance, so later clear and addAll calls
    // followed by notifyDataSetChanged update it.
    mAdapter = DayItemAdapter(this@MainActivity, mList)
    mAdapter.setOnItemClickListener { adapter, view, position ->
      startCalendarActivity()
    }
    rv.adapter = mAdapter
  }


  private fun initData() {
    //初始化上下班时间
    DaoUtil.initTime()
    //检查是否设置过上下班打卡时间
    val signup_time = App.getSignuptime()
    val signoff_time = App.getSignofftime()
    // If either stored time is empty, the time dialog opens; its confirm path saves both times and
    // calls initData again.
    if (signup_time.isNotEmpty() && signoff_time.isNotEmpty()) {
      tv_signup_time.text = getString(R.string.signup_time, signup_time)
      tv_signoff_time.text = getString(R.string.signoff_time, signoff_time)
    } else {
      //自定义上班打卡时间
      showSetTimeDialog()
    }
    initInfo()
    refreshBottomUI()
  }

  /**
   * 初始化月度详情
   */
  private fun initInfo() {

    //更新当前月份
    val cal = Calendar.getInstance()
    // Calendar.MONTH is zero-based, so January reads MONTH_UPPER[0].
    tv_home_month.text = getString(R.string.month_upper, Constants.MONTH_UPPER[cal.get(Calendar.MONTH)])

    //获取当前周的数据
    getThisWeekDatas()

    //当前状态刷新打卡背景界面
    if (mTodayDate?.status == Constants.DAKA_STATUS_NONE || mTodayDate?.status == Constants.DAKA_STATUS_EMPTY) {
      layout_home_daka.setBackgroundResource(R.mipmap.ic_bg_daka)
      tv_sign_leave.visibility = View.VISIBLE
    } else {
      // Also reached when there is no today record, since a null status equals neither constant.
      layout_home_daka.setBackgroundResource(R.mipmap.ic_bg_daka1)
      tv_sign_leave.visibility = View.GONE
    }

    //上下班打卡都已经结束
    if (mTodayDate?.signUpDate != null && mTodayDate?.signOffDate != null) {
      // Once both punch times exist, this overrides the background chosen just above and hides
      // both buttons.
      tv_home_sign.visibility = View.GONE
      layout_home_daka.setBackgroundResource(R.mipmap.ic_bg_daka1)
      tv_sign_leave.visibility = View.GONE
    }

    //获取本月数据
    getThisMonthDatas()
  }

  //获取本月数据
  private fun getThisMonthDatas() {
    val cal = Calendar.getInstance()
    val data = DaoUtil.getMonthDatas(cal.get(Calendar.MONTH))
    var lateCount = 0
    var koukuan = 0
    // Only DAKA_STATUS_CHIDAO days count; two such days with fines 10 and 20 show 2 and 30, and a
    // null result leaves both at zero.
    data?.forEach {
      if (it.status == Constants.DAKA_STATUS_CHIDAO) {
        lateCount++
        koukuan += it.fine
      }
    }
    tv_home_late.text = getString(R.string.late_count, lateCount)
    tv_home_koukuan.text =
        getString(R.string.koukuan_count, koukuan)
  }

  //获取当前周的数据
  private fun getThisWeekDatas() {
    // A null result leaves mList and mTodayDate as they were.
    val datas = DaoUtil.getWeekDats()
    if (datas != null) {
      mList.clear()
      mList.addAll(datas)
      mAdapter.notifyDataSetChanged()
      //刷新当前日期
      mList.forEach {
        // isSelect ends up true only for today's entry; if no entry is today, mTodayDate keeps its
        // previous value.
        val today = DateUtils.isToday(it.date.time)
        if (today) {
          mTodayDate = it
        }
        it.isSelect = today
      }
    }
  }

  private fun showSetTimeDialog() {
    // The default constants prefill the dialog when nothing is stored yet.
    val signuptime = App.getSignuptime(Constants.DEF_SIGNUP_TIME)
    val signofftime = App.getSignofftime(Constants.DEF_SIGNOFF_TIME)
    val dialog = Dialog(this, R.style.normal_dialog)
    // The dialog can't be cancelled, so it closes only after a pair passes isSignTimeLegal.
    dialog.setCancelable(false)
    val view = View.inflate(this, R.layout.dialog_set_signtime, null)

    val tv_signuptime = view.findViewById<TextView>(R.id.tv_dialog_signuptime)
    tv_signuptime.text = signuptime

    view.findViewById<View>(R.id.rl_signup_time).setOnClickListener {
      // The picker always opens at the value read when the dialog was built, not the last picked
      // one; a pick only updates the TextView.
      DialogUtil.showSelectTimeDialog(supportFragmentManager, signuptime) {
        tv_signuptime.text = it
      }
    }
    val tv_signofftime = view.findViewById<TextView>(R.id.tv_dialog_signofftime)
    tv_signofftime.text = signofftime
    view.findViewById<View>(R.id.rl_signoff_time).setOnClickListener {
      DialogUtil.showSelectTimeDialog(supportFragmentManager, signofftime) {
        tv_signofftime.text = it
      }
    }

    view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
      val time1 = tv_signuptime.text.toString()
      val time2 = tv_signofftime.text.toString()
      // On an illegal pair the dialog stays open and only a toast is shown.
      if (MyUtil.isSignTimeLegal(time1, time2)) {
        //保存上下班打卡时间
        saveTime(time1, time2)
        dialog.dismiss()
      } else {
        toast(R.string.time_illegal)
      }
    }

    dialog.setContentView(view)
    dialog.show()
  }

  //保存上下班打卡时间
  private fun saveTime(signup_time: String, signoff_time: String) {
    App.saveString(Constants.FIELD_SIGNUP_TIME, signup_time)
    App.saveString(Constants.FIELD_SIGNOFF_TIME, signoff_time)
    // initData rereads the stored times, so the labels update right after confirming.
    initData()
  }

  //打卡
  private fun daka() {
    val signup_time = App.getSignuptime()
    val signoff_time = App.getSignofftime()
    // Stored times are split on ':' and the first two parts are parsed as hour and minute; "09:00"
    // gives hour 9, minute 0.
    val split1 = signup_time.split(":")
    val split2 = signoff_time.split(":")
    val cal1 = Calendar.getInstance()//上班打卡时间
    cal1.set(Calendar.HOUR_OF_DAY, split1[0].toInt())
    cal1.set(Calendar.MINUTE, split1[1].toInt())
    // Second 59 keeps the whole on-duty minute before cal1: with 09:00, a punch at 09:00:30 still
    // falls in the on-time range.
    cal1.set(Calendar.SECOND, 59)
    val cal2 = Calendar.getInstance()//下班打卡时间
    cal2.set(Calendar.HOUR_OF_DAY, split2[0].toInt())
    cal2.set(Calendar.MINUTE, split2[1].toInt())
    cal2.set(Calendar.SECOND, 0)
    val cal3 = Calendar.getInstance()//当前时间
    //凌晨00：00：01
    val cal4 = Calendar.getInstance()
    cal4.set(Calendar.HOUR_OF_DAY, 0)
    cal4.set(Calendar.MINUTE, 0)
    cal4.set(Calendar.SECOND, 1)

    val cal5 = Calendar.getInstance()
    cal5.set(Calendar.HOUR_OF_DAY, 23)
    cal5.set(Calendar.MINUTE, 59)
    cal5.set(Calendar.SECOND, 59)


    //打卡逻辑
    if (mTodayDate?.signUpDate != null
        && cal3.time.after(cal1.time) && cal3.time.before(cal2.time)) {
      // Checked first, so a second punch during the late window only toasts instead of reopening
      // the late dialog.
      toast(R.string.today_already_daka)
    } else if (MyUtil.isRangeIn(cal3.time, cal4.time, cal1.time)) {
      //上班打卡正常
      mTodayDate?.status = Constants.DAKA_STATUS_SUCCESS
      // With an on-duty time of 09:00, a punch at 08:45 lands here and stores the punch time with
      // no off-duty date.
      mTodayDate!!.signUpDate = cal3.time
      DaoUtil.modifySignInfo(mTodayDate?.id.judgeNull(), Constants.DAKA_STATUS_SUCCESS, cal3.time, null)
      mAdapter.notifyDataSetChanged()
      layout_home_daka.setBackgroundResource(R.mipmap.ic_bg_daka1)
      tv_sign_leave.visibility = View.GONE
      toast(R.string.signup_success)
      refreshTopUI()
      refreshBottomUI()

    } else if (MyUtil.isRangeIn(cal3.time, cal1.time, cal2.time)) {
      //上班打卡迟到
      mTodayDate?.let {
        //迟到弹框
        DialogUtil.showLateDialog(this, cal3.time,
        { co: Int ->
          //迟到
          mTodayDate!!.status = Constants.DAKA_STATUS_CHIDAO
          // Runs only when DialogUtil.showLateDialog returns the fine co; it is stored on the bean
          // and passed to modifySignInfo, and refreshTopUI then adds it to the month total.
          mTodayDate!!.signUpDate = cal3.time
          mTodayDate!!.fine = co//罚款金额
          DaoUtil.modifySignInfo(mTodayDate!!.id.judgeNull(), Constants.DAKA_STATUS_CHIDAO, cal3.time, null, co)
          mAdapter.notifyDataSetChanged()
          layout_home_daka.setBackgroundResource(R.mipmap.ic_bg_daka1)
          tv_sign_leave.visibility = View.GONE
          refreshTopUI()
          refreshBottomUI()
        }
        )
      }

    } else if (MyUtil.isRangeIn(cal3.time, cal2.time, cal5.time)) {
      //下班打卡
      // A day without an on-duty punch keeps its status, so only a punched-in day becomes normal.
      val i = if (mTodayDate?.status == Constants.DAKA_STATUS_CHIDAO || mTodayDate?.signUpDate == null) mTodayDate!!.status else Constants.DAKA_STATUS_SUCCESS
      // A CHIDAO day stays CHIDAO and a day with an on-duty punch becomes SUCCESS; a day with no
      // on-duty punch keeps its status, e.g. NONE, which refreshBottomUI then shows with a normal
      // off-duty label.
      mTodayDate?.status = i
      mTodayDate?.signOffDate = cal3.time
      // Re-sends the existing signUpDate and fine together with the new off-duty time.
      DaoUtil.modifySignInfo(mTodayDate?.id.judgeNull(), i, mTodayDate?.signUpDate, cal3.time, mTodayDate?.fine!!)
      mAdapter.notifyDataSetChanged()
      toast(R.string.signoff_success)
      tv_home_sign.visibility = View.GONE
      refreshTopUI()
      refreshBottomUI()
    }
  }

  //显示上下班打卡结果
  private fun refreshBottomUI() {
    // With no today record, both labels keep their previous text.
    if (mTodayDate == null) return

    var status1 = ""
    var status2 = ""
    if (mTodayDate?.status == Constants.DAKA_STATUS_NONE) {
      //未打卡
      status1 = getString(R.string.weida)
      // For NONE, the off-duty label depends only on whether an off-duty punch exists, which
      // covers an off-duty punch without an on-duty one.
      status2 = getString(if (mTodayDate?.signOffDate == null) R.string.weida else R.string.normal)
    } else if (mTodayDate?.status == Constants.DAKA_STATUS_SUCCESS) {
      //正常
      status1 = getString(R.string.normal)
      if (mTodayDate?.signOffDate == null) {
        status2 = getString(R.string.weida)
      } else {
        status2 = getString(R.string.normal)
      }
    } else if (mTodayDate?.status == Constants.DAKA_STATUS_QINGJIA) {
      //请假
      status1 = getString(R.string.qingjia)
      status2 = getString(R.string.qingjia)
    } else if (mTodayDate?.status == Constants.DAKA_STATUS_CHIDAO) {
      //迟到
      status1 = getString(R.string.late)
      if (mTodayDate?.signOffDate == null) {
        status2 = getString(R.string.weida)
      } else {
        status2 = getString(R.string.normal)
      }
    }
    // A status matching none of the branches, such as EMPTY, leaves both labels with an empty
    // status text.
    tv_home_shangban_status.text = getString(R.string.shangban_sign_status, status1)
    tv_home_xiaban_status.text = getString(R.string.xiaban_sign_status, status2)
  }

  //请假
  private fun qingjia() {
    mTodayDate?.status = Constants.DAKA_STATUS_QINGJIA
    // Both dates are sent as null, while the bean's in-memory dates are left unchanged; the bottom
    // labels then show the leave text for both.
    DaoUtil.modifySignInfo(mTodayDate?.id.judgeNull(), Constants.DAKA_STATUS_QINGJIA, null, null)
    mAdapter.notifyDataSetChanged()
    toast(R.string.qingjia_success)
    //隐藏打卡按钮
    tv_home_sign.visibility = View.GONE
    //隐藏请假按钮
    layout_home_daka.setBackgroundResource(R.mipmap.ic_bg_daka1)
    tv_sign_leave.visibility = View.GONE
    refreshBottomUI()
  }

  private fun refreshTopUI() {
    // Only the month's count and fine total are recomputed; the week list is refreshed through the
    // adapter by the callers.
    getThisMonthDatas()
  }

  fun refreshDakaBtn(){}

  private fun caculateMoney(et1: EditText, et2: EditText, tv: EditText): Int {
    // Multiplies the integer text of the first two fields and writes the product into the third;
    // toInt throws NumberFormatException on empty or non-numeric text.
    val total = et1.text.toString().toInt() * et2.text.toString().toInt()
    tv.setText(total.toString())
    return total
  }

  fun formatTime(time: String): Calendar {
    // Same hour and minute split as daka, but the seconds and milliseconds keep the current time's
    // values.
    val split1 = time.split(":")
    val cal1 = Calendar.getInstance()
    cal1.set(Calendar.HOUR_OF_DAY, split1[0].toInt())
    cal1.set(Calendar.MINUTE, split1[1].toInt())
    return cal1
  }

  private fun startCalendarActivity() {
    // The result comes back through onActivityResult, which reloads the screen.
    startActivityForResult(Intent(this, CalendarActivity::class.java), REQUEST_CALENDAR)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Reloads the times, week list, today's record and month totals, so changes made to stored
    // records while away are shown.
    initData()
  }

  /**
   * Initialized during construction, so it exists before initAdapter hands it to the adapter.
   */
  private val mList = mutableListOf<SignBean>()

  override fun onDestroy() {
    super.onDestroy()
    // Closes the Realm opened in onCreate.
    App.mRealm.close()
  }
}
