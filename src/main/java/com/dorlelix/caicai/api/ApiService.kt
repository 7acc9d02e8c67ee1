/*
 * Declares the Retrofit client surface for a shop backend: each method names a POST path relative
 * to the Retrofit base URL and returns an RxJava Observable that emits the response parsed into a
 * bean. Methods marked FormUrlEncoded send their Field or FieldMap arguments as a form body;
 * methods with no parameters send an empty POST; uploadAvatar sends one multipart part. Several
 * paths are shared by more than one method that differ only in the declared response bean, such as
 * order/pay, order/toPay, goods/pay, deposit/pay and delivery/list. For these, the caller picks
 * the method that matches the payment channel or view so the body is parsed into the right type,
 * while the payType field or map contents tell the server which channel is meant.
 */
package com.dorlelix.caicai.api

import com.dorlelix.caicai.mvp.model.bean.AboutUsBean
import com.dorlelix.caicai.mvp.model.bean.AreaBean
import com.dorlelix.caicai.mvp.model.bean.CaiPuBean
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.CookBean
import com.dorlelix.caicai.mvp.model.bean.CookRecordBean
import com.dorlelix.caicai.mvp.model.bean.CouponBean
import com.dorlelix.caicai.mvp.model.bean.DeliveryBean
import com.dorlelix.caicai.mvp.model.bean.DepositRuleBean
import com.dorlelix.caicai.mvp.model.bean.DepositeBean
import com.dorlelix.caicai.mvp.model.bean.DiscountBean
import com.dorlelix.caicai.mvp.model.bean.FavoriteBean
import com.dorlelix.caicai.mvp.model.bean.GoodsBean
import com.dorlelix.caicai.mvp.model.bean.GoodsCategroyBean
import com.dorlelix.caicai.mvp.model.bean.GoodsDetailBean
import com.dorlelix.caicai.mvp.model.bean.HomeBean
import com.dorlelix.caicai.mvp.model.bean.JiangliBean
import com.dorlelix.caicai.mvp.model.bean.JiesuanBean
import com.dorlelix.caicai.mvp.model.bean.KefuIdBean
import com.dorlelix.caicai.mvp.model.bean.KeyWordsBean
import com.dorlelix.caicai.mvp.model.bean.LocPointBean
import com.dorlelix.caicai.mvp.model.bean.LocPointDetailBean
import com.dorlelix.caicai.mvp.model.bean.LoginBean
import com.dorlelix.caicai.mvp.model.bean.MessageBean
import com.dorlelix.caicai.mvp.model.bean.MessageDetailBean
import com.dorlelix.caicai.mvp.model.bean.MsgCountBean
import com.dorlelix.caicai.mvp.model.bean.NoticeBean
import com.dorlelix.caicai.mvp.model.bean.NoticeDetailBean
import com.dorlelix.caicai.mvp.model.bean.OrderBean
import com.dorlelix.caicai.mvp.model.bean.OrderCommentBean
import com.dorlelix.caicai.mvp.model.bean.OrderCommentResultBean
import com.dorlelix.caicai.mvp.model.bean.OrderDetailBean
import com.dorlelix.caicai.mvp.model.bean.PayQBBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.PayZFBBean
import com.dorlelix.caicai.mvp.model.bean.PersonBean
import com.dorlelix.caicai.mvp.model.bean.PickListBean
import com.dorlelix.caicai.mvp.model.bean.RefundBean
import com.dorlelix.caicai.mvp.model.bean.RegisteBean
import com.dorlelix.caicai.mvp.model.bean.ReservationBean
import com.dorlelix.caicai.mvp.model.bean.ResetPwdBean
import com.dorlelix.caicai.mvp.model.bean.SearchBean
import com.dorlelix.caicai.mvp.model.bean.ShareBean
import com.dorlelix.caicai.mvp.model.bean.ShareData
import com.dorlelix.caicai.mvp.model.bean.ShopCarBean
import com.dorlelix.caicai.mvp.model.bean.TelBean
import com.dorlelix.caicai.mvp.model.bean.WalletBalanceBean
import com.dorlelix.caicai.mvp.model.bean.YuShouBean
import com.dorlelix.caicai.mvp.model.bean.YzmBean
import com.dorlelix.caicai.mvp.model.bean.ZFBResultBean

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit builds the implementation at runtime with create, and validates each method's
 * annotations when it is first called. A FormUrlEncoded method must carry at least one Field or
 * FieldMap, and FieldMap rejects null keys or values. Overloads share names but not always paths.
 * getOrderList() posts to order/list with no body, while getOrderList(payState) adds that field.
 * payByWX(map) and payByZFB(map) post to order/pay, but the (activityId, payType) overloads post
 * to deposit/pay. The Alipay deposit overload parses into ZFBResultBean rather than PayZFBBean, so
 * the argument types decide both the endpoint and the result type.
 */
interface ApiService {

    /**
     * 获取首页数据
     */
    @POST("index")
    fun doGetHomeData(): Observable<HomeBean>

    /**
     * 获取特价商品
     */
    @POST("goods/discountList")
    fun doGetDiscountGoodsList(): Observable<DiscountBean>

    /**
     * 预售商品列表
     */
    @POST("goods/preGoodsList")
    fun doGetPreGoodsList(): Observable<YuShouBean>

    /**
     * 登录
     */
    @POST("login")
    @FormUrlEncoded
    fun doLogin(@Field("phone") phone: String, @Field("password") password: String): Observable<LoginBean>

    /**
     * 退出登录
     */
    @POST("logout")
    fun doLogout(): Observable<CommonBean>

    /**
     * 注册
     */
    @POST("register")
    @FormUrlEncoded
    fun doRegister(@Field("phone") phone: String, @Field("code") code: String,
                   @Field("password") password: String, @Field("pCode") pCode: String): Observable<RegisteBean>

    /**
     * 重置密码
     */
    @POST("resetPassword")
    @FormUrlEncoded
    fun resetPassword(@Field("phone") phone: String, @Field("code") code: String,
                      @Field("password") password: String): Observable<ResetPwdBean>

    /**
     * 发送短信验证码(注册)
     */
    @POST("sendCaptchaByRegister")
    @FormUrlEncoded
    fun doSendCaptchaByRegister(@Field("phone") phone: String): Observable<YzmBean>

    /**
     * 发送短信验证码(重置密码)
     */
    @POST("sendCaptchaByResetPassword")
    @FormUrlEncoded
    fun doSendCaptchaByResetPassword(@Field("phone") phone: String): Observable<YzmBean>

    /**
     * 获取商品分类列表
     * @param pid 上级分类ID
     */
    @FormUrlEncoded
    @POST("goodsCategory/list")
    fun getGoodsCategroyList(@Field("pid") pid: Int): Observable<GoodsCategroyBean>

    /**
     * 获取商品列表
     * @param pid 上级分类id
     * @param categoryId 分类id
     */
    @FormUrlEncoded
    @POST("goods/list")
    fun getGoodsList(@Field("pid") pid: Int, @Field("categoryId") categoryId: String): Observable<GoodsBean>

    /**
     * 获取搜索热词
     */
    @POST("goods/keywordList")
    fun doGetKeywordList(): Observable<KeyWordsBean>

    /**
     * 按商品名搜索
     */
    @FormUrlEncoded
    @POST("goods/searchList")
    fun getSearchList(@Field("goodsName") goodsName: String): Observable<SearchBean>

    /**
     * 获取商品详情
     * @param goodsId 商品ID
     */
    @FormUrlEncoded
    @POST("goods/detail")
    fun getGoodsDetail(@Field("goodsId") goodsId: Int): Observable<GoodsDetailBean>

    /**
     * 添加到购物车
     */
    @FormUrlEncoded
    @POST("cart/plus")
    fun addCarNum(@Field("goodsId") goodsId: Int): Observable<CommonBean>

    /**
     * 从购物车减少
     */
    @FormUrlEncoded
    @POST("cart/minus")
    fun removeCarNum(@Field("goodsId") goodsId: Int): Observable<CommonBean>

    /**
     * 获取购物车商品数量
     */
    @POST("cart/goodsCount")
    fun getCarNum(): Observable<CarNumBean>

    /**
     * 获取用户配送地址列表
     */
    @FormUrlEncoded
    @POST("delivery/list")
    fun getLocPointList(@FieldMap map: Map<String, String>): Observable<LocPointBean>

    /**
     * 获取配送点列表
     */
    @POST("delivery/list")
    fun getDeliveryList(): Observable<DeliveryBean>

    /**
     * 获取配送市区列表
     */
    @POST("delivery/districtList")
    fun getLocAreaList(): Observable<AreaBean>

    /**
     * 选择收货点
     */
    @FormUrlEncoded
    @POST("delivery/choose")
    fun chooseLocDetail(@Field("deliveryId") deliveryId: Int): Observable<CommonBean>

    /**
     * 获取收货点详情
     */
    @FormUrlEncoded
    @POST("delivery/detail")
    fun getLocDetail(@Field("deliveryId") deliveryId: Int): Observable<LocPointDetailBean>

    /**
     * 获取购物车数据
     */
    @POST("cart/list")
    fun getCarList(): Observable<ShopCarBean>

    /**
     * 从购物车中移除
     */
    @FormUrlEncoded
    @POST("cart/remove")
    fun removeFromCar(@Field("id") id: Int): Observable<CommonBean>

    /**
     * 结算购物车
     */
    @FormUrlEncoded
    @POST("order/settlement")
    fun getJieSuan(@Field("ids") ids: String): Observable<JiesuanBean>

    /**
     * 提交订单&支付（微信）
     */
    @FormUrlEncoded
    @POST("order/pay")
    fun payByWX(@FieldMap map: Map<String, String>): Observable<PayWXBean>

    /**
     * 提交订单&支付（支付宝）
     */
    @FormUrlEncoded
    @POST("order/pay")
    fun payByZFB(@FieldMap map: Map<String, String>): Observable<PayZFBBean>

    /**
     * 提交订单&支付（钱包）
     */
    @FormUrlEncoded
    @POST("order/pay")
    fun payByQB(@FieldMap map: Map<String, String>): Observable<PayQBBean>


    /**
     * 获取用户钱包余额
     */
    @POST("order/wallet/balance")
    fun getWalletBalance(): Observable<WalletBalanceBean>

    /**
     * 获取订单列表
     */
    @POST("order/list")
    fun getOrderList(): Observable<OrderBean>

    /**
     * 获取订单列表
     * @param payState 支付状态
     */
    @FormUrlEncoded
    @POST("order/list")
    fun getOrderList(@Field("payState") payState: Int): Observable<OrderBean>

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("order/detail")
    fun getOrderDetail(@Field("orderId") orderId: Int): Observable<OrderDetailBean>

    /**
     * 关闭订单
     */
    @FormUrlEncoded
    @POST("order/close")
    fun closeOrder(@Field("orderId") orderId: Int): Observable<CommonBean>

    /**
     * 获取优惠券列表
     */
    @POST("coupon/list")
    fun getCouponList(): Observable<CouponBean>

    /**
     * 获取订单评价
     */
    @FormUrlEncoded
    @POST("order/comment")
    fun getOrderComment(@Field("orderId") orderId: Int): Observable<OrderCommentBean>

    /**
     * 提交订单评价
     */
    @FormUrlEncoded
    @POST("order/commentSubmit")
    fun submitOrderComment(@Field("orderId") orderId: Int, @Field("jsonContent") jsonContent: String)
            : Observable<OrderCommentResultBean>

    /**
     * 再次支付（微信）
     */
    @FormUrlEncoded
    @POST("order/toPay")
    fun rePayOrderByWX(@Field("orderId") orderId: Int, @Field("payType") payType: Int): Observable<PayWXBean>

    /**
     * 再次支付（支付宝）
     */
    @FormUrlEncoded
    @POST("order/toPay")
    fun rePayOrderByZFB(@Field("orderId") orderId: Int, @Field("payType") payType: Int): Observable<PayZFBBean>

    /**
     * 再次支付（钱包）
     */
    @FormUrlEncoded
    @POST("order/toPay")
    fun rePayOrderByQB(@Field("orderId") orderId: Int, @Field("payType") payType: Int): Observable<PayQBBean>

    /**
     * 获取关注商品列表
     */
    @POST("favorite/list")
    fun getFavoriteList(): Observable<FavoriteBean>

    /**
     * 关注商品
     */
    @FormUrlEncoded
    @POST("favorite/add")
    fun addFavorite(@Field("goodsId") goodsId: Int): Observable<CommonBean>

    /**
     * 取消关注商品
     */
    @FormUrlEncoded
    @POST("favorite/remove")
    fun removeFavorite(@Field("goodsId") goodsId: Int): Observable<CommonBean>

    /**
     * 获取奖励费用列表
     * @param level 级别
     */
    @FormUrlEncoded
    @POST("user/feeList")
    fun getFeedList(@Field("level") level: Int): Observable<JiangliBean>

    /**
     * 获取保证金充值活动规则
     */
    @POST("deposit/activityList")
    fun getDepositRulesList(): Observable<DepositRuleBean>

    /**
     * 获取保证金充值记录
     */
    @POST("deposit/list")
    fun getDepositList(): Observable<DepositeBean>

    /**
     * 支付押金（微信）
     */
    @FormUrlEncoded
    @POST("deposit/pay")
    fun payByWX(@Field("activityId") activityId: Int, @Field("payType") payType: Int): Observable<PayWXBean>

    /**
     * 支付押金（支付宝）
     */
    @FormUrlEncoded
    @POST("deposit/pay")
    fun payByZFB(@Field("activityId") activityId: Int, @Field("payType") payType: Int): Observable<ZFBResultBean>

    /**
     * 获取退款记录列表
     */
    @POST("refund/list")
    fun getRefundList(): Observable<RefundBean>

    /**
     * 获取消息列表
     */
    @POST("message/list")
    fun getMessageList(): Observable<MessageBean>

    /**
     * 获取消息详情
     */
    @FormUrlEncoded
    @POST("message/detail")
    fun getMessageDetail(@Field("messageId") messageId: Int): Observable<MessageDetailBean>

    /**
     * 获取个人信息
     */
    @POST("user/detail")
    fun getPersonInfo(): Observable<PersonBean>

    /**
     * 更新个人信息
     */
    @FormUrlEncoded
    @POST("user/update")
    fun upadateInfo(@FieldMap map: Map<String, String>): Observable<CommonBean>

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/updateAvatar")
    fun uploadAvatar(@Part pictureFile: MultipartBody.Part): Observable<CommonBean>

    /**
     * 获取系统通知列表
     */
    @POST("notice/list")
    fun getNoticeList(): Observable<NoticeBean>

    /**
     * 获取系统通知详情
     * @param noticeId 系统通知ID
     */
    @FormUrlEncoded
    @POST("notice/detail")
    fun getNoticeDetail(@Field("noticeId") noticeId: Int): Observable<NoticeDetailBean>

    /**
     * 获取是否有未读消息
     */
    @POST("message/isHas")
    fun getUnReadMsgCount(): Observable<MsgCountBean>

    /**
     * 获取商品结算
     */
    @FormUrlEncoded
    @POST("goods/settlement")
    fun getGoodsJieSuan(@Field("goodsId") goodsId: Int, @Field("goodsNum") goodsNum: Int): Observable<JiesuanBean>

    /**
     * 支付商品（微信）
     */
    @FormUrlEncoded
    @POST("goods/pay")
    fun payGoodsByWX(@FieldMap map: Map<String, String>): Observable<PayWXBean>

    /**
     * 支付商品（支付宝）
     */
    @FormUrlEncoded
    @POST("goods/pay")
    fun payGoodsByZFB(@FieldMap map: Map<String, String>): Observable<PayZFBBean>

    /**
     * 支付商品（钱包）
     */
    @FormUrlEncoded
    @POST("goods/pay")
    fun payGoodsByQB(@FieldMap map: Map<String, String>): Observable<PayQBBean>

    /**
     * 获取客服ID
     */
    @POST("customer")
    fun getKefuId(): Observable<KefuIdBean>

    /**
     * 获取分享内容
     */
    @POST("share")
    fun getShare(): Observable<ShareBean>

    /**
     * 获取用户分享数据
     */
    @POST("user/share")
    fun getShareData(): Observable<ShareData>

    /**
     * 获取预约炒菜列表
     */
    @POST("cook/list")
    fun getCookList(): Observable<CookBean>

    /**
     * 预约并获取价格
     */
    @FormUrlEncoded
    @POST("cook/reservation")
    fun submitCook(@Field("cookId") cookId: Int, @Field("repastTime") repastTime: String,
                   @Field("address") address: String): Observable<ReservationBean>

    /**
     * 获取炒菜预约记录
     */
    @POST("cook/reservationList")
    fun getCookRecord(): Observable<CookRecordBean>

    /**
     * 使用钱包支付炒菜
     */
    @FormUrlEncoded
    @POST("cook/reservation/wallet")
    fun payByQBForCook(@Field("reservationId") reservationId: Int): Observable<PayQBBean>

    /**
     * 使用微信支付炒菜
     */
    @FormUrlEncoded
    @POST("cook/reservation/weixin")
    fun payByWXForCook(@Field("reservationId") reservationId: Int): Observable<PayWXBean>

    /**
     * 使用支付宝支付炒菜
     */
    @FormUrlEncoded
    @POST("cook/reservation/alipay")
    fun payByZFBForCook(@Field("reservationId") reservationId: Int): Observable<PayZFBBean>

    /**
     * 获取菜谱列表
     */
    @POST("cookbook/list")
    fun getCaiPuList(): Observable<CaiPuBean>

    /**
     * 获取提货列表
     */
    @POST("order/takeList")
    fun getPickList(): Observable<PickListBean>

    /**
     * 获取电话号码
     */
    @POST("setting/tel")
    fun getTel(): Observable<TelBean>

    /**
     * 获取关于我们
     */
    @POST("setting/about")
    fun getAboutUs(): Observable<AboutUsBean>
}
