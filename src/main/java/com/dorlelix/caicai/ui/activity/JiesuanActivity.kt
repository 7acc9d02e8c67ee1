/*
 * Runs the checkout screen. It asks the presenter for a settlement quote, either for cart ids
 * (type 0) or for one goods id and count (type 1), and shows the pickup point stored in
 * preferences. When showJieSuanResult gets the quote it lists the goods and builds the bag picker,
 * and it wires the coupon, bag and submit actions. The fields all_money, coupon_money and
 * bag_money are shared state, and the shown total is recomputed from them in several places.
 * Submit reads that shown total and passes it, with the chosen time, date, coupon, bag and
 * delivery point, to PayStyleActivity.
 */
package com.dorlelix.caicai.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.GoodsListAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.JiesuanContract
import com.dorlelix.caicai.mvp.model.bean.DeliveryBean
import com.dorlelix.caicai.mvp.model.bean.JiesuanBean
import com.dorlelix.caicai.mvp.persenter.JieSuanPresenter
import com.dorlelix.caicai.utils.Preference
import kotlinx.android.synthetic.main.activity_jiesuan.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class JiesuanActivity : BaseActivity(), JiesuanContract.View {


    /**
     * Amount from the quote before any coupon or bag is applied. Every total recomputation starts
     * from this value.
     */
    var all_money: Double = 0.toDouble()
    /**
     * Cart ids string from the intent. It is sent on to payment only when type is 0.
     */
    private var ids: String? = null
    private var mAdapter: GoodsListAdapter? = null
    private var pvCustomTimeOptions: OptionsPickerView<String>? = null
    private var pvCustomBagOptions: OptionsPickerView<JiesuanBean.DataBean.BagListBean>? = null
    /**
     * Set in showJieSuanResult. For type 1 it is the first goods item's date; otherwise it is
     * tomorrow as yyyy-MM-dd.
     */
    private var takeDate: String? = null

    private val mPresenter by lazy { JieSuanPresenter() }
    private val COUPON_REQUEST_CODE = 100
    private val ADDRESS_REQUEST_CODE = COUPON_REQUEST_CODE + 1
    private var user_city_name: String by Preference("user_city_name", "")
    /**
     * Preference-backed value where -1 means no pickup point is stored. That value makes submit
     * refuse with a toast.
     */
    private var user_deliveryId: Int by Preference("user_deliveryId", -1)
    private var user_deliveryName: String by Preference("user_deliveryName", "")
    private var user_deliveryAddress: String by Preference("user_deliveryAddress", "暂无取货点地址")
    private var user_deliveryTel: String by Preference("user_deliveryTel", "暂无取货点电话")
    /**
     * Comes from the intent. 0 means a cart checkout, 1 means a single-goods checkout, and any
     * other value sends no quote request.
     */
    private var type = -1

    override fun layoutId(): Int = R.layout.activity_jiesuan


    override fun initData() {

        // Copies the stored pickup point into the id that submit checks and forwards.
        deliveryId = user_deliveryId
        tv_name.text = "取货地址:" + user_deliveryName
        tv_address.text = user_deliveryAddress
        tv_phone.text = "联系电话:" + user_deliveryTel

        //获取传过来的购物车ids(用来进行结算)
        type = intent.getIntExtra("type", -1)
        if (type == 0) {
            ids = intent.getStringExtra("ids")
            if (!TextUtils.isEmpty(ids)) {
                // The isEmpty check above guarantees ids is non-null and non-empty here.
                mPresenter.getJiesuan(ids!!)
            }
        } else if (type == 1) {
            goodsId = intent.getIntExtra("goodsId", -1)
            goodsNum = intent.getIntExtra("goodsNum", -1)
            // -1 is the default for a missing extra, so the quote is requested only when both
            // values were passed.
            if (goodsId != -1 && goodsNum != -1) {
                mPresenter.getGoodsJieSuan(goodsId, goodsNum)
            }
        }

        // The size check means the slots are added only once, even if initData runs again. It
        // yields 23 half-hour slots from 07:30 to 19:00.
        if (timeList.size == 0) {
            timeList.add("07:30-08:00")
            timeList.add("08:00-08:30")
            timeList.add("08:30-09:00")
            timeList.add("09:00-09:30")
            timeList.add("09:30-10:00")
            timeList.add("10:00-10:30")
            timeList.add("10:30-11:00")
            timeList.add("11:00-11:30")
            timeList.add("11:30-12:00")
            timeList.add("12:00-12:30")
            timeList.add("12:30-13:00")
            timeList.add("13:00-13:30")
            timeList.add("13:30-14:00")
            timeList.add("14:00-14:30")
            timeList.add("14:30-15:00")
            timeList.add("15:00-15:30")
            timeList.add("15:30-16:00")
            timeList.add("16:00-16:30")
            timeList.add("16:30-17:00")
            timeList.add("17:00-17:30")
            timeList.add("17:30-18:00")
            timeList.add("18:00-18:30")
            timeList.add("18:30-19:00")
        }

        // Must run after timeList is filled, because the picker binds the list with setPicker at
        // the end of its setup.
        initCustomOptionTimePicker()

        lay_pickTime.setOnClickListener({ if (pvCustomTimeOptions != null) pvCustomTimeOptions!!.show() })
    }

    override fun onRestart() {
        super.onRestart()

        deliveryId = user_deliveryId
        // Re-reads the preferences so a pickup point changed on another screen shows up when the
        // user returns. Here the name is shown inside brackets.
        tv_name.text = "取货地址:[" + user_deliveryName + "]"
        tv_address.text = user_deliveryAddress
        tv_phone.text = "联系电话:" + user_deliveryTel

    }

    override fun start() {

    }

    override fun initView() {
        tv_title.text = "结算"
        iv_back.setOnClickListener({ onBackPressed() })
        mPresenter.attachView(this)

        //进入修改配送地址
        tv_mod.setOnClickListener({
            // Started without a result code. The new point is read back from preferences in
            // onRestart.
            startActivity(Intent(this@JiesuanActivity, LoctionActivity::class.java))
        })

    }

    /**
     * Filled at submit time from the shown total text, so payment gets exactly the amount the user
     * sees.
     */
    var next_post_money: String = "0.0"
    /**
     * For these ids, -1 means nothing is chosen. couponId and bagId are sent to payment as they
     * stand.
     */
    var deliveryId = -1
    var couponId = -1
    var bagId = -1

    var coupon_money: Double = 0.toDouble()

    var bag_money: Double = 0.toDouble()

    var pickTime: String = ""
    var goodsId = -1
    var goodsNum = -1
    //结算成功的回调
    override fun showJieSuanResult(jiesuanBean: JiesuanBean) {

        // Resets the base amount from the quote. The total shown here ignores any coupon or bag
        // chosen earlier.
        all_money = jiesuanBean.data.amount
        tv_allmoney.text = all_money.toString()

        //初始化购物袋优惠
        initCustomOptionBagPicker(jiesuanBean.data.bagList)


        // Uses the first 10 characters of the first goods item's takeDate. This needs a non-empty
        // goodsList and a string of at least 10 characters.
        if (type == 1) {
            takeDate = jiesuanBean.data.goodsList[0].takeDate.substring(0, 10)
            tv_data.text = takeDate
        } else {
            // Cart orders default to tomorrow. Calendar.add rolls the month and year when needed,
            // so the last day of a month moves to the 1st of the next.
            val date = Date()// 取时间
            val calendar = GregorianCalendar()
            calendar.time = date
            calendar.add(Calendar.DATE, 1)
            val tomorrow = calendar.time

            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            takeDate = dateFormat.format(tomorrow)
            tv_data.text = takeDate + "(明天)"
        }

        mAdapter = GoodsListAdapter(this@JiesuanActivity, R.layout.item_order_detail, jiesuanBean.data.goodsList)
        // Turns off vertical scrolling for the goods list's layout manager.
        val linearLayoutManager = object : LinearLayoutManager(this@JiesuanActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recy.layoutManager = linearLayoutManager
        recy.adapter = mAdapter
        // Counts goods entries in the list, not the sum of their quantities.
        goods_num.text = "共" + jiesuanBean.data.goodsList.size + "件商品"


        // These listeners are set only after a quote arrives, because they need its bag and coupon
        // data.
        lay_gouwudai.setOnClickListener({
            if (pvCustomBagOptions != null) {
                pvCustomBagOptions!!.show(true)
            }
        })

        lay_youhuiquan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@JiesuanActivity, AvailableCouponsActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelableArrayList("coupons", jiesuanBean.data.couponList)
                intent.putExtras(bundle)
                // The current couponId goes along with the coupon list. The result comes back in
                // onActivityResult under COUPON_REQUEST_CODE.
                intent.putExtra("couponId", couponId)
                startActivityForResult(intent, COUPON_REQUEST_CODE)
            }
        })

        btn_submit.setOnClickListener(View.OnClickListener {
            next_post_money = tv_allmoney.text.toString()
            // The checks run in order: first a pickup time, then a pickup point. Both must pass
            // before the payment screen opens.
            if (TextUtils.isEmpty(pickTime)) {
                showToast("请选择取货时间")
                return@OnClickListener
            }

            if (deliveryId == -1) {
                showToast("取货地址信息有误，请选择取货地址")
                return@OnClickListener
            }

            val intent = Intent(this@JiesuanActivity, PayStyleActivity::class.java)
            val bundle = Bundle()
            bundle.putString("money", next_post_money)
            bundle.putInt("deliveryId", deliveryId)
            bundle.putString("takeDate", takeDate)
            bundle.putString("takeTime", pickTime)
            bundle.putInt("couponId", couponId)
            bundle.putInt("bagId", bagId)
            // A cart checkout sends type 101 with ids, and a single-goods checkout sends 104 with
            // goodsId and goodsNum. Any other type sends neither.
            if (type == 0) {
                bundle.putInt("type", 101)
                bundle.putString("ids", ids)
            } else if (type == 1) {
                bundle.putInt("type", 104)
                bundle.putInt("goodsId", goodsId)
                bundle.putInt("goodsNum", goodsNum)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        })

    }


    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result for the coupon request, one with no data, or one with no coupon in it
        // (id -1 or money 0), drops the coupon and recomputes the total without it.
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("couponID", -1) != -1 && data.getDoubleExtra("money", 0.0) != 0.0) {
            // Applies the coupon, with a floor. For example, all_money 30, coupon 10 and bag 2
            // give 22.00. With a coupon of 40, the discount shows 30 and the total shows 0.01 + 2
            // = 2.01.
            if (requestCode == COUPON_REQUEST_CODE) {
                couponId = data.getIntExtra("couponID", -1)
                coupon_money = data.getDoubleExtra("money", 0.0)
                val name = data.getStringExtra("name")
                if (couponId != -1 && coupon_money != 0.0) {
                    tv_youhuiquan.text = name
                    if (all_money - coupon_money > 0) {
                        tv_youhui.text = "优惠:￥" + coupon_money

                        tv_allmoney.text = (DecimalFormat("0.00").format(all_money - coupon_money + bag_money)).toString()
                    } else {
                        tv_youhui.text = "优惠:￥" + all_money
                        tv_allmoney.text = DecimalFormat("0.00").format(0.01 + bag_money).toString()
                    }
                }
            } else if (requestCode == ADDRESS_REQUEST_CODE) {

            }
        } else {
            // Only the coupon request is reset. Since coupon_money is now 0, the total becomes
            // all_money + bag_money, e.g. 30 + 2 gives 32.00.
            if (requestCode == COUPON_REQUEST_CODE) {
                couponId = -1
                coupon_money = 0.0
                tv_youhui.text = "优惠:￥" + coupon_money
                tv_youhuiquan.text = ""
                tv_allmoney.text = DecimalFormat("0.00").format(all_money - coupon_money + bag_money).toString()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter when the screen is destroyed.
        mPresenter.detachView()
    }

    override fun showDeliveryList(deliveryBean: DeliveryBean) {

    }

    /**
     * Slot labels for the time picker. The picker index maps straight into this list.
     */
    private val timeList = ArrayList<String>()

    private fun initCustomOptionTimePicker() {//条件选择器初始化，自定义布局

        // The select listener turns the picked index into the slot string that submit requires.
        // setSelectOptions(3) starts the wheel on the fourth slot, 09:00-09:30.
        pvCustomTimeOptions = OptionsPickerView.Builder(this@JiesuanActivity, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            pickTime = timeList.get(options1)
            tv_pickTime.text = pickTime


        })

                .setOutSideCancelable(true)
                .setDecorView(findViewById(R.id.lay_content) as RelativeLayout)
                .setSelectOptions(3)
                .setLayoutRes(R.layout.layout_custom_quhuo_time) { v ->
                    val tvSubmit = v.findViewById(R.id.tv_finish) as TextView
                    val ivCancel = v.findViewById(R.id.iv_cancel) as TextView
                    tvSubmit.setOnClickListener(View.OnClickListener {
                        if (pvCustomTimeOptions != null) {
                            // returnData fires the select listener with the current wheel index,
                            // and only then is the picker dismissed.
                            pvCustomTimeOptions!!.returnData()
                            pvCustomTimeOptions!!.dismiss()
                        }
                    })
                    // Cancel only closes the picker. An earlier pickTime stays in place.
                    ivCancel.setOnClickListener(View.OnClickListener {
                        if (pvCustomTimeOptions != null) {
                            pvCustomTimeOptions!!.dismiss()
                        }
                    })
                }
                .isDialog(false)
                .build<String>()


        pvCustomTimeOptions?.setPicker(timeList)//一级选择器

    }

    /**
     * Builds the bag picker from the quote's list. It adds a "no bag" entry to that same list
     * object, so the quote's bagList changes too.
     */
    private fun initCustomOptionBagPicker(bagList: MutableList<JiesuanBean.DataBean.BagListBean>) {//条件选择器初始化，自定义布局

        pvCustomBagOptions = OptionsPickerView.Builder(this@JiesuanActivity, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            bag_money = bagList.get(options1).price
            // The bag's id and price are taken from the picked index.
            bagId = bagList.get(options1).bagId
            val bagLabel = bagList[options1].name + "￥" + bag_money
            tv_gouwudai.text = bagLabel


            // Compares each name with the label, which includes the "￥price" suffix. It matches
            // only a bag whose name equals that whole label, so bagId otherwise keeps its value
            // from the picked index.
            for (bag in bagList) {
                if (bag.name == bagLabel) {
                    bagId = bag.bagId
                }
            }

            // Reached when the added "no bag" entry, with id -1, is picked. The bag price is
            // cleared, leaving all_money − coupon_money, or 0.01 when the coupon covers
            // everything.
            if (bagId == -1) {
                bag_money = 0.0
                tv_gouwudai.text = ""
                if (all_money - coupon_money <= 0){
                    tv_allmoney.text =(DecimalFormat("0.00").format(0.01 + bag_money)).toString()
                }else{
                    tv_allmoney.text =(DecimalFormat("0.00").format(all_money-coupon_money)).toString()

                }

            } else {
                // With a bag: all_money 30, coupon 10 and bag 2 give 22.00. all_money 5 and coupon
                // 5 give 0.01 + 2 = 2.01.
                if (all_money - coupon_money <= 0){
                    tv_allmoney.text =(DecimalFormat("0.00").format(0.01 + bag_money)).toString()
                }else{
                    tv_allmoney.text =(DecimalFormat("0.00").format(all_money - coupon_money + bag_money)).toString()
                }
            }

        })

                .setOutSideCancelable(true)
                .setDecorView(findViewById(R.id.lay_content) as RelativeLayout)
                .setLayoutRes(R.layout.layout_custom_quhuo_time) { v ->
                    val tvSubmit = v.findViewById(R.id.tv_finish) as TextView
                    val ivCancel = v.findViewById(R.id.iv_cancel) as TextView
                    tvSubmit.setOnClickListener(View.OnClickListener {
                        if (pvCustomBagOptions != null) {
                            pvCustomBagOptions!!.returnData()
                            pvCustomBagOptions!!.dismiss()
                        }
                    })
                    ivCancel.setOnClickListener(View.OnClickListener {
                        if (pvCustomBagOptions != null) {
                            pvCustomBagOptions!!.dismiss()
                            // Cancel clears the bag. The test here is a strict < 0, so all_money
                            // 10 with coupon 10 shows 0.00, not 0.01.
                            bagId = -1
                            bag_money = 0.0
                            tv_gouwudai.text = ""
                            if (all_money - coupon_money < 0){
                               tv_allmoney.text = (DecimalFormat("0.00").format(0.01 + bag_money)).toString()
                            }else{
                               tv_allmoney.text =(DecimalFormat("0.00").format(all_money-coupon_money)).toString()
                            }
                        }
                    })
                }
                .isDialog(false)
                .build<JiesuanBean.DataBean.BagListBean>()


        // Adds the "no bag" entry last, with id -1 and price 0. This is what lets the select
        // listener's -1 branch run.
        bagList.add(bagList.size, JiesuanBean.DataBean.BagListBean(-1, 0.0, "不使用购物袋"))
        // Binds the list, now including the added entry, as the picker's only column.
        pvCustomBagOptions?.setPicker(bagList)//一级选择器

    }

}
