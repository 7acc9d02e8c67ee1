/*
 * Loads the data for a category screen with a left pane and a two-part right pane, and adds goods
 * to the cart from it. Category lists come from getGoodsCategroyList and goods from getGoodsList,
 * and each reply goes to its own view callback. Every method follows one pattern. There is an
 * attach check, then a request through RetrofitManager.service with the ioToMain transformer.
 * Success and error Consumers null-check mRootView, and addSubscription takes the Disposable.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.CategroyContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.GoodsBean
import com.dorlelix.caicai.mvp.model.bean.GoodsCategroyBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class CategroyPresenter : BasePresenter<CategroyContract.View>(), CategroyContract.Presenter {

    /**
     * Unlike the cart presenter's version, no loading indicator is shown for this request, and the
     * view callback receives only the bean, not the goodsId.
     */
    override fun addNumToCar(goodsId: Int) {
        checkViewAttached()
        RetrofitManager.service.addCarNum(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<CommonBean> {
                    override fun accept(bean: CommonBean?) {
                        mRootView.run {
                            // bean!! holds because RxJava 2 never delivers null items; a null
                            // mRootView drops the result.
                            if (this!=null)this.onAddNumToCarResult(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                this.dismissLoading()
                                if (e is ResultException){
                                    this.showError(e.msg,e.code)
                                }else{
                                    // Non-server errors get their message from ExceptionHandle;
                                    // errorCode is read after that call because Kotlin evaluates
                                    // arguments left to right.
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    addSubscription(this)
                }
    }


    override fun requestLeftData(pid: Int) {
        checkViewAttached()
        // Loading is shown before the request, and only the error path below dismisses it.
        mRootView.run { if (this!= null) this.showLoading() }
        // the left list always shows the top-level categories
        RetrofitManager.service.getGoodsCategroyList(0)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<GoodsCategroyBean>{
                    override fun accept(bean: GoodsCategroyBean?) {
                        mRootView.run {
                            if (this!=null)this.showLeftData(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                this.dismissLoading()
                                if (e is ResultException){
                                    this.showError(e.msg,e.code)
                                }else{
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    addSubscription(this)
                }
    }

    override fun requestRightTop(pid: Int) {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        // Here pid is forwarded, so the right top pane gets the list for the chosen entry; with
        // pid 0 it would make the same call as requestLeftData.
        RetrofitManager.service.getGoodsCategroyList(pid)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<GoodsCategroyBean>{
                    override fun accept(bean: GoodsCategroyBean?) {
                        mRootView.run {
                            if (this!=null)this.showRightDataTop(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                this .dismissLoading()
                                if (e is ResultException){
                                    this.showError(e.msg,e.code)
                                }else{
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    addSubscription(this)
                }
    }

    override fun requestRightBottom(pid: Int, category: String) {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        // Goods are requested by both pid and the category string; nothing is sent until subscribe
        // runs.
        RetrofitManager.service.getGoodsList(pid,category)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<GoodsBean>{
                    override fun accept(bean: GoodsBean?) {
                        mRootView.run {
                            // The GoodsBean goes to showRightDataBottom, the view callback for the
                            // lower right pane.
                            if (this!=null)this.showRightDataBottom(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                this .dismissLoading()
                                if (e is ResultException){
                                    this.showError(e.msg,e.code)
                                }else{
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    // As in every method here, the Disposable is registered with addSubscription.
                    addSubscription(this)
                }
    }
}
