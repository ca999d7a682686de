/*
 * Binds each SignBean to a week-grid cell that shows its day of month and its status text,
 * coloured by status. Each bind first resets the background and both text colours, because
 * recycled views keep the styling from earlier items. The status branch then overrides those
 * defaults, and a selected item finally draws the blue background with white text over everything.
 */
package com.ao.daka.a

import android.content.Context
import android.text.format.DateUtils
import com.ao.daka.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Calendar

class DayItemAdapter(context: Context,val mList: MutableList<SignBean>) : BaseQuickAdapter<SignBean, BaseViewHolder>(R.layout.item_week, mList) {

    /**
     * Shared by all binds; each bind sets its time before reading the day, so nothing carries over
     * between items.
     */
    private val mCalendar = Calendar.getInstance()

    override fun convert(helper: BaseViewHolder, data: SignBean) {
        helper.setBackgroundResource(R.id.ll_item, 0)
        helper.setTextColor(R.id.tv_item_status,getResColor(R.color.COLOR_30))
        helper.setTextColor(R.id.tv_item_date, getResColor(R.color.COLOR_30))

        with(data) {
            helper.setText(R.id.tv_item_status, MyUtil.getStatusText(status))

            mCalendar.time = date
            helper.setText(R.id.tv_item_date, mCalendar.get(Calendar.DAY_OF_MONTH).toString())

            // Statuses not listed here keep the default colours set at the top.
            when (status){
                Constants.DAKA_STATUS_SUCCESS -> {
                    // A success record with no sign-off date, on a day other than today, is shown
                    // as the queka text in the unnormal colour; today keeps the normal success
                    // text.
                    if (signOffDate==null && !DateUtils.isToday(date.time))
                    {helper.setText(R.id.tv_item_status,context.getString(R.string.queka))
                    helper.setTextColor(R.id.tv_item_status,getResColor(R.color.unnormal))}
                }
                Constants.DAKA_STATUS_CHIDAO -> helper.setTextColor(R.id.tv_item_status,getResColor(R.color.unnormal))
                Constants.DAKA_STATUS_QINGJIA -> {
                    helper.setTextColor(R.id.tv_item_date, getResColor(R.color.colorPrimary))
                    helper.setTextColor(R.id.tv_item_status,getResColor(R.color.colorPrimary))
                }
                Constants.DAKA_STATUS_NONE -> helper.setTextColor(R.id.tv_item_status,getResColor(R.color.undaka))
                // An empty record clears the day number, leaving a blank cell.
                Constants.DAKA_STATUS_EMPTY -> helper.setText(R.id.tv_item_date,"")
            }

            // Checked last, so the selection styling overrides any status colours set above.
            if (isSelect) {
                helper.setBackgroundResource(R.id.ll_item, R.drawable.bg_item_week_blue)
                helper.setTextColor(R.id.tv_item_status,getResColor(R.color.white))
                helper.setTextColor(R.id.tv_item_date, getResColor(R.color.white))
            }
        }
    }

}
