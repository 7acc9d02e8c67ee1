/*
 * Gives fragments a shared base that loads data lazily: lazyLoad runs once, when the view has been
 * created and the fragment is visible, whichever happens last. setUserVisibleHint and
 * onViewCreated both call the same guarded check. onViewCreated also inflates the custom toast
 * view and wires the status view's retry click.
 */
package com.dorlelix.caicai.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.classic.common.MultipleStatusView
import com.dorlelix.caicai.R

import me.yokeyword.fragmentation.SupportFragment

abstract class BaseFragment : SupportFragment() {

    /**
     * fragment是否是视图已经创建的标记
     */
    private var isViewPrepare = false
    /**
     * fragment是否是数据已经加载完毕的标记
     */
    private var hasLoadData = false

    /**
     * Assign in initView so that onViewCreated attaches the retry listener afterwards.
     */
    protected var mLayoutStatusView: MultipleStatusView? = null

    private var toast: Toast? = null
    private var toastView: View? = null
    private var tv_toast: TextView? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with no parent drops the layout params of the XML root.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visible hint that comes before the view exists skips the load; onViewCreated then
        // makes it.
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the check in lazyLoadDataIfPrepared so that a fragment that is already
        // visible loads now.
        isViewPrepare = true

        toastView = View.inflate(activity?.applicationContext, R.layout.toast_layout, null);
        tv_toast = toastView?.findViewById(R.id.tv_toast) as TextView?
        // A toast kept from an earlier view shows the new one.
        toast?.setView(toastView)
        initView()
        lazyLoadDataIfPrepared()

        if (mLayoutStatusView != null) {
            mLayoutStatusView?.setOnClickListener(mRetryClickListener)
        }
    }

    /**
     * 可见且视图已创建时只加载一次数据
     */
    private fun lazyLoadDataIfPrepared() {
        // For example, hint true then view created gives one load in onViewCreated; hasLoadData is
        // never reset, so a recreated view does not load again.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (toast != null) {
            toast?.cancel()
        }
    }

    /**
     * Calls lazyLoad directly, outside the hasLoadData guard, so a retry always reloads.
     */
    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { lazyLoad() }

    /**
     * 吐司
     * @param msg
     */
    fun showToast(msg: String) {
        // Same single reused toast as BaseActivity, cancelled in onPause.
        if (toast == null) {
            toast = Toast(activity?.applicationContext)
            toast?.setView(toastView)
            toast?.setGravity(Gravity.CENTER, 0, 0)
            tv_toast?.setText(msg)
        } else {
            tv_toast!!.setText(msg)
        }
        toast!!.show()
    }

}
