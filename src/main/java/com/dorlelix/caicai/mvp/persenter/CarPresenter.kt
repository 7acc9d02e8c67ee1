/*
 * Drives the shopping-cart screen. Each method checks the view, shows loading and sends one
 * request through RetrofitManager.service, then passes the parsed bean to a matching view
 * callback. The methods all have the same shape. The ioToMain transformer is composed in, and a
 * success Consumer forwards the bean. An error Consumer hides loading and reports a message and
 * code, and the Disposable goes to addSubscription. mRootView is re-checked for null inside every
 * callback because it may be null by the time a reply arrives.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.CarContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.ShopCarBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

/**
 * Implements CarContract.Presenter on BasePresenter, which supplies mRootView, checkViewAttached
 * and addSubscription used by every method below.
 */
class CarPresenter : BasePresenter<CarContract.View>(), CarContract.Presenter{
    override fun getCarList() {
        // The base attach check runs first, before any loading state is shown or any request is
        // sent.
        checkViewAttached()
        // mRootView is nullable, so run with an explicit null test turns the loading call into a
        // no-op when no view is set.
        mRootView.run { if (this!= null) this.showLoading() }
        // Nothing is sent until subscribe runs below, and compose applies the SchedulerUtils
        // transformer to both the success and the error path.
        RetrofitManager.service.getCarList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<ShopCarBean>{
                    override fun accept(bean: ShopCarBean?) {
                        mRootView.run {
                            // The view is read again at reply time and the list is dropped if it
                            // is null; bean!! holds because RxJava 2 does not deliver null items.
                            if (this!=null)this.showCarList(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                // Only this failure path calls dismissLoading; the success path
                                // above makes no such call.
                                this .dismissLoading()
                                if (e is ResultException){
                                    // A ResultException already carries the server's message and
                                    // code, so they are shown unchanged.
                                    this.showError(e.msg,e.code)
                                }else{
                                    // For any other Throwable, arguments evaluate left to right,
                                    // so ExceptionHandle.errorCode is read after
                                    // handleException(e) has run on this error.
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    // The Disposable from subscribe is registered through addSubscription, the
                    // same base-class hook every request here uses.
                    addSubscription(this)
                }
    }

    override fun addNumToCar(goodsId: Int) {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        RetrofitManager.service.addCarNum(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<CommonBean>{
                    override fun accept(bean: CommonBean?) {
                        mRootView.run {
                            // goodsId is captured by the closure and passed back with the result,
                            // so the view can tell which item a reply belongs to even when several
                            // adds overlap.
                            if (this!=null)this.onAddNumToCarResult(bean!!, goodsId)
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

    override fun removeNumToCar(goodsId: Int) {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        RetrofitManager.service.removeCarNum(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<CommonBean>{
                    override fun accept(bean: CommonBean?) {
                        mRootView.run {
                            // Mirrors addNumToCar: the same goodsId is handed back so the view can
                            // update the matching item.
                            if (this!=null)this.onRemoveNumToCarResult(bean!!, goodsId)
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

    override fun removeFromCar(carId: Int) {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        RetrofitManager.service.removeFromCar(carId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<CommonBean>{
                    override fun accept(bean: CommonBean?) {
                        mRootView.run {
                            // Hands back carId, the same key this request was sent with, rather
                            // than a goods id.
                            if (this!=null)this.onRemoveFromCarResult(bean!!, carId)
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

    override fun getCarNum() {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        RetrofitManager.service.getCarNum()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<CarNumBean>{
                    override fun accept(bean: CarNumBean?) {
                        mRootView.run {
                            // The CarNumBean goes to showCarNum; as on the other success paths,
                            // dismissLoading is not called here.
                            if (this!=null)this.showCarNum(bean!!)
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
}
