/*
 * Shows one detail record, either a notice or a message, chosen by the "type" and "id" intent
 * extras. initData reads the extras, sets the header text and cover image, and asks
 * DetailPresenter for the matching detail. The presenter answers through showNoticeDetail or
 * showMessageDetail, which fill the same three text views, or through showError, which shows a
 * toast. The presenter is attached in initView and detached in onDestroy.
 */
package com.dorlelix.caicai.ui.activity

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.ContentDetailContract
import com.dorlelix.caicai.mvp.model.bean.MessageDetailBean
import com.dorlelix.caicai.mvp.model.bean.NoticeDetailBean
import com.dorlelix.caicai.mvp.persenter.DetailPresenter

@Suppress("UNREACHABLE_CODE")
/**
 * @类 名：ContentDetailActivity
 */
class ContentDetailActivity : BaseActivity(), ContentDetailContract.View {
    private val mPresenter: DetailPresenter by lazy { DetailPresenter() }

    //1通知 2消息
    private var type: Int = -1
    /**
     * Passed unchanged to the presenter, and stays -1 when the intent has no "id" extra.
     */
    private var detailId: Int = -1
    override fun layoutId(): Int = R.layout.activity_content_detail

    override fun showNoticeDetail(noticeDetailBean: NoticeDetailBean) {

        findViewById<TextView>(R.id.tv_title2).text = noticeDetailBean.data.title
        // Notices show their publishTime here, while messages show createTime in the same view.
        findViewById<TextView>(R.id.tv_time).text = noticeDetailBean.data.publishTime
        findViewById<TextView>(R.id.tv_content).text = noticeDetailBean.data.content
    }

    override fun showMessageDetail(messageDetailBean: MessageDetailBean) {
        findViewById<TextView>(R.id.tv_title2).text = messageDetailBean.data.title
        findViewById<TextView>(R.id.tv_time).text = messageDetailBean.data.createTime
        findViewById<TextView>(R.id.tv_content).text = messageDetailBean.data.content
    }

    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
    }

    override fun initData() {

        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener {
            this.onBackPressed()
        }

        type = intent.getIntExtra("type", -1)
        detailId = intent.getIntExtra("id", -1)

        // For example, type 1 with id 7 calls getNoticeDetail(7), while a missing type gives -1
        // and calls getMessageDetail instead.
        if (type==1){
            findViewById<TextView>(R.id.tv_title).text="系统公告"
            findViewById<ImageView>(R.id.img_cover).setBackgroundResource(R.drawable.ic_my_notice)
            mPresenter.getNoticeDetail(detailId)
        }else{
            findViewById<TextView>(R.id.tv_title).text="我的消息"
            findViewById<ImageView>(R.id.img_cover).setBackgroundResource(R.drawable.ic_my_msg)
            mPresenter.getMessageDetail(detailId)


        }
    }
    override fun initView() {

        mPresenter.attachView(this)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
