/*
 * Lets the user book a cook. The cook list is loaded through CookPresenter and turned into choices
 * of diner count and level, and those two picks are matched back to one cook, whose id and price
 * are kept. A time picker and an address field supply the rest. The submit button checks all four
 * inputs before asking the presenter to submit, and on success it opens PayStyleActivity with the
 * reservation id and the price shown. Each request greys out the submit button, and the success or
 * the error callback restores it.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.CookContract
import com.dorlelix.caicai.mvp.model.bean.CookBean
import com.dorlelix.caicai.mvp.model.bean.ReservationBean
import com.dorlelix.caicai.mvp.persenter.CookPresenter

import kotlinx.android.synthetic.main.activity_yuyuechushi.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class YuYueActivity : BaseActivity(), CookContract.View {
    override fun showLoading() {

    }


    /**
     * Called when a submission returns. The button is re-enabled whether or not it succeeded, and
     * only success moves on to payment. The money extra is the tv_money text, which
     * getCookerListId last set.
     */
    override fun showSubmitCook(reservationBean: ReservationBean) {
        this.tv_submit.isEnabled = true
        this.tv_submit.alpha = 1f
        if (reservationBean.isSuccess) {
            startActivity(Intent(this, PayStyleActivity::class.java).putExtra("type", 103)
                    .putExtra("reservationId", reservationBean.data.reservationId).putExtra("money", this.tv_money.text))
        }
    }

    /**
     * Replaces the cook data and rebuilds the diner-count and level choices, adding each value in
     * the order it first appears and skipping those already present.
     */
    override fun showCookList(cookBean: CookBean) {
        cookList.clear()
        cookList.addAll(cookBean.data)
        numList.clear()
        levelList.clear()
        for (bean in cookBean.data) {
            if (!numList.contains(bean.repastNum)) {
                numList.add(bean.repastNum)
            }
            if (!levelList.contains(bean.level)) {
                levelList.add(bean.level.toString())
            }
        }
        // The pickers are built only here, because the choice lists are empty until this callback
        // runs. Until then pvCustomNumOptions and pvCustomLevelOptions are null, and tapping their
        // rows does nothing.
        initCustomNumPicker()
        initCustomLevelPicker()

    }

    override fun dismissLoading() {

    }

    /**
     * Restores the submit button so the user can try again after a failed request.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        this.tv_submit.isEnabled = true
        this.tv_submit.alpha = 1f
    }

    /**
     * Null until initCustomTimePicker runs from initData. The lay_time click uses a null-safe
     * call, so it does nothing before then.
     */
    var pvCustomTime: TimePickerView? = null

    private var cookList = ArrayList<CookBean.DataBean>()

    private val mPresenter: CookPresenter by lazy { CookPresenter() }

    var pvCustomNumOptions: OptionsPickerView<*>? = null
    var pvCustomLevelOptions: OptionsPickerView<*>? = null
    /**
     * -1 means no cook matches the current diner-count and level picks. The submit handler sends
     * nothing while cookId is -1.
     */
    var cookId = -1
    override fun layoutId(): Int {
        return R.layout.activity_yuyuechushi
    }

    override fun initData() {
        mPresenter.getCookList()
        initCustomTimePicker()
    }

    override fun initView() {
        // Registers this activity as the presenter's view. onDestroy undoes it with detachView.
        mPresenter.attachView(this)
        tv_title.text = "预约厨师"
        tv_sure.text = "预约记录"
        tv_sure.visibility = View.VISIBLE
        // The header's right button opens the reservation history screen.
        tv_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@YuYueActivity, CookRecordActivity::class.java))
            }

        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        this.lay_level.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pvCustomLevelOptions?.show()
            }
        })
        this.lay_num.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pvCustomNumOptions?.show()
            }
        })
        this.lay_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pvCustomTime?.show()
            }
        })
        this.tv_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Inputs are checked in a fixed order. The first missing one shows a toast and
                // stops the click.
                if (TextUtils.isEmpty(pickLevel)) {
                    showToast("请选择厨师等级")
                    return
                }
                if (TextUtils.isEmpty(pickNum)) {
                    showToast("请选择就餐人数")
                    return
                }
                if (TextUtils.isEmpty(pickTime)) {
                    showToast("请选择就餐时间")
                    return
                }
                if (TextUtils.isEmpty(this@YuYueActivity.et_address.text.toString())) {
                    showToast("请输入做菜地点")
                    return
                }
                // If the picks matched no cook, the click passes validation but sends nothing.
                if (cookId != -1) {
                    // Dims and disables the button so repeated taps cannot send duplicate
                    // requests. showSubmitCook or showError re-enables it.
                    this@YuYueActivity.tv_submit.isEnabled = false
                    this@YuYueActivity.tv_submit.alpha = 0.5f
                    // pickTime cannot be null here, because the isEmpty check above returned early
                    // for null.
                    mPresenter.submitCook(cookId, pickTime!!, this@YuYueActivity.et_address.text.toString())
                }
            }
        })

    }

    /**
     * Builds the time picker once, from initData. Its type flags show the month, day, hour and
     * minute wheels and hide the year and seconds.
     */
    private fun initCustomTimePicker() {
        // Captured once, when the picker is built. It is the initial value, the lower end of the
        // range, and the reference for the past-time check below.
        val selectedDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2027, 2, 28)

        //时间选择器 ，自定义布局
        pvCustomTime = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                // A chosen time earlier than the moment the picker was built is rejected. pickTime
                // is cleared so the submit validation fails until a valid time is chosen.
                if (selectedDate.time.after(date)) {
                    Toast.makeText(this@YuYueActivity, "所选时间应不小于当前时间", Toast.LENGTH_SHORT).show()
                    pickTime = ""
                    this@YuYueActivity.tv_time.text = ""
                } else {
                    // The presenter receives the full timestamp with seconds, while the label
                    // shows only month, day, hour and minute.
                    pickTime = getTime(date)
                    this@YuYueActivity.tv_time.text = getTimeShort(date)
                }

            }
        })
                .setTitleColor(Color.BLACK)
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .setDecorView(this@YuYueActivity.lay_content)//必须是TimePicker的父布局
                .setLayoutRes(R.layout.pickerview_custom_time,
                        object : CustomListener {

                            // The custom layout supplies its own finish and cancel views. Finish
                            // calls returnData, which hands the wheel values to the selection
                            // listener above, before dismissing. Cancel only dismisses.
                            override fun customLayout(v: View) {
                                val tvFinish = v.findViewById(R.id.tv_finish) as TextView
                                val tvCancel = v.findViewById(R.id.iv_cancel) as TextView
                                tvFinish.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        if (pvCustomTime != null) {
                                            pvCustomTime!!.returnData()
                                            pvCustomTime!!.dismiss()
                                        }
                                    }
                                })
                                tvCancel.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        if (pvCustomTime != null) {
                                            pvCustomTime!!.dismiss()
                                        }
                                    }
                                })
                            }
                        }
                )
                .setType(booleanArrayOf(false, true, true, true, true, false))
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#CDCDCD"))
                .build()

    }

    /**
     * Formats the date as the full timestamp that is sent with the reservation.
     */
    private fun getTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    private fun getTimeShort(date: Date): String {
        val format = SimpleDateFormat("MM-dd HH:mm")
        return format.format(date)
    }

    /**
     * These lists back the two option pickers. The selection listeners read them by wheel index,
     * so they hold what showCookList last filled in.
     */
    private val numList = ArrayList<String>()
    private val levelList = ArrayList<String>()
    /**
     * Both stay null until the user confirms a choice in the matching picker.
     */
    private var pickNum: String? = null
    private var pickLevel: String? = null

    /**
     * Builds the diner-count picker over numList and stores the selected value as the displayed
     * text.
     */
    private fun initCustomNumPicker() {
        pvCustomNumOptions = OptionsPickerView.Builder(this, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View) {
                pickNum = numList?.get(options1)!!
                this@YuYueActivity.tv_num.text = pickNum
            }
        })
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setDecorView(this@YuYueActivity.lay_content)
                .setLayoutRes(R.layout.layout_custom_quhuo_time, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvFinish = v.findViewById(R.id.tv_finish) as TextView
                        val tvCancel = v.findViewById(R.id.iv_cancel) as TextView
                        tvFinish.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (pvCustomNumOptions != null) {
                                    pvCustomNumOptions!!.returnData()
                                    pvCustomNumOptions!!.dismiss()
                                    // This runs after returnData, so pickNum already holds the new
                                    // choice when the matching cook is looked up again.
                                    cookId = getCookerListId()
                                }
                            }
                        })
                        tvCancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (pvCustomNumOptions != null) {
                                    pvCustomNumOptions!!.dismiss()
                                }
                            }
                        })
                    }
                })
                .isDialog(false)
                .build<Any>()

        if (pvCustomNumOptions != null) {
            // Hands the picker the current numList. A later showCookList builds a fresh picker
            // rather than updating this one.
            pvCustomNumOptions!!.setPicker(numList)
        }
    }

    /**
     * Builds the level picker. It mirrors the diner-count picker but reads levelList and sets
     * pickLevel.
     */
    private fun initCustomLevelPicker() {
        pvCustomLevelOptions = OptionsPickerView.Builder(this, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View) {
                pickLevel = levelList?.get(options1)!!
                this@YuYueActivity.tv_level.text = pickLevel
            }
        })

                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setDecorView(this@YuYueActivity.lay_content)
                .setLayoutRes(R.layout.layout_custom_quhuo_time, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvFinish = v.findViewById(R.id.tv_finish) as TextView
                        val tvCancel = v.findViewById(R.id.iv_cancel) as TextView
                        tvFinish.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (pvCustomLevelOptions != null) {
                                    pvCustomLevelOptions!!.returnData()
                                    pvCustomLevelOptions!!.dismiss()
                                }
                                // The cook id is recomputed after every confirmed level choice, so
                                // changing either pick re-matches the cook.
                                cookId = getCookerListId()
                            }
                        })
                        tvCancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (pvCustomLevelOptions != null) {
                                    pvCustomLevelOptions!!.dismiss()
                                }
                            }
                        })
                    }
                })
                .isDialog(false)
                .build<Any>()
        if (pvCustomLevelOptions != null) {
            pvCustomLevelOptions!!.setPicker(levelList)
        }
    }

    // Finds the cook matching the picked diner count and level (last match wins) and shows its price
    fun getCookerListId(): Int {
        var id = -1
        if (cookList.size != 0) {
            for (bean in this.cookList) {
                // Both picks must match, and a null pick matches nothing. For example, with
                // pickNum "4" and pickLevel still null, every comparison fails, id stays -1, and
                // tv_money keeps its previous text.
                if (bean.repastNum.toString() == pickNum && bean.level == pickLevel) {
                    id = bean.cookId
                    this@YuYueActivity.tv_money.text = bean.price.toString()
                }
            }
        }
        return id
    }

    /**
     * Holds the full timestamp from the time picker, or an empty string after a rejected earlier
     * time.
     */
    private var pickTime: String? = null
    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter stops referring to this destroyed activity.
        mPresenter.detachView()
    }
}
