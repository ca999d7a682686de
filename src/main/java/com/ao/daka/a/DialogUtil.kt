/*
 * Shows a 24-hour time picker seeded from an "hour:minute" string, which returns the picked time
 * in two-digit form. Also shows a lateness-fine dialog in which the total field tracks rate times
 * minutes as either field is edited. On confirm, the total's integer is passed to the callback.
 */
package com.ao.daka.a

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.ao.daka.R
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Date

object DialogUtil {

    fun showSelectTimeDialog(fm: FragmentManager, time: String, complete: ((time: String) -> Unit)) {
        val list = time.split(":")

        var hour = 9
        var minute = 0

        // Parsing stops at the first failure: "abc" keeps 9:00, while "10:xx" gives 10:00 because
        // the hour is set before the minute fails.
        try {
            hour = list[0].toInt()
            minute = list[1].toInt()
        } catch (e: Exception) {
        }

        // The lambda's hour and minute shadow the outer values; each goes through getTwoDigitTime
        // before the two are joined with a colon.
        TimePickerDialog.newInstance({ _, hour, minute, _ ->
            complete(MyUtil.getTwoDigitTime(hour.toString()) + ":" + MyUtil.getTwoDigitTime(minute.toString()))
        }, hour, minute, true).show(fm, null)

    }


    fun showLateDialog(context: Context, signTime: Date, complete: ((money: Int) -> Unit)) {
        val dialog = Dialog(context, R.style.normal_dialog)
        dialog.setCancelable(true)

        val view = View.inflate(context, R.layout.dialog_late, null)

        val etKoukuan = view.findViewById<EditText>(R.id.et_dialog_koukuan)
        val etTime = view.findViewById<EditText>(R.id.et_dialog_time)
        val etTotal = view.findViewById<EditText>(R.id.et_dialog_total)
        val tvOk = view.findViewById<View>(R.id.tv_confirm)

        // The per-minute rate falls back to "1" when none is saved.
        etKoukuan.setText(App.getString(Constants.FIELD_KOUKUAN_PER, "1"))
        val calendar = MyUtil.formatTime(App.getSignuptime())
        // Late minutes run from the configured sign-up time to the actual sign-in time.
        etTime.setText((MyUtil.getMinute(calendar.timeInMillis, signTime.time)).toString())
        var total = caculateMoney(etKoukuan, etTime, etTotal)

        etKoukuan.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An emptied field skips recalculation, so the total keeps its last value until a
                // digit is typed.
                if (s.isNullOrEmpty()) return;
                total = caculateMoney(etKoukuan, etTime, etTotal)

            }
        })

        etTime.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) return;
                total = caculateMoney(etKoukuan, etTime, etTotal)
            }
        })

        tvOk.setOnClickListener {
            // The rate is saved even when confirmation is refused for an empty or invalid total.
            App.saveString(Constants.FIELD_KOUKUAN_PER, etKoukuan.text.toString())
            val s = etTotal.text.toString().toIntOrNull()
            if (s != null) {
                complete(s)
                dialog.dismiss()
            } else toast(R.string.input_money)
        }

        dialog.setContentView(view)
        dialog.show()

    }

    /**
     * Empty or non-numeric fields count as 0, so rate 2 and an empty time give 0. The product is
     * written into the third field and returned.
     */
    fun caculateMoney(et1: EditText, et2: EditText, et3: EditText): Int {
        val i = (et1.text.toString().toIntOrNull() ?: 0) * (et2.text.toString().toIntOrNull() ?: 0)
        et3.setText(i.toString())
        return i
    }

}
