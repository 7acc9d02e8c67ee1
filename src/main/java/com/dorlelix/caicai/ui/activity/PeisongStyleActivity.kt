/*
 * Lets the user choose a delivery method. Only lay_ziti moves on, starting JiesuanActivity with
 * either the "ids" string when type is 0 or a single goodsId and goodsNum for any other type.
 * lay_shangmen only shows a toast.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.text.TextUtils

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity

import kotlinx.android.synthetic.main.activity_peisong.*

/**
 * 配送方式
 */

class PeisongStyleActivity : BaseActivity() {
    private var type = -1
    private var ids: String? = null
    private var goodsId: Int = -1
    private var goodsNum: Int = -1
    override fun layoutId(): Int {
        return R.layout.activity_peisong
    }

    override fun start() {
    }

    override fun initData() {
        tv_title.text = "选择配送方式"
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initView() {
        // Read once; a missing extra gives -1, which takes the single-goods branch.
        type = intent.getIntExtra("type", -1)

        lay_ziti.setOnClickListener {
            if (type == 0) {
                this.ids = this.intent.getStringExtra("ids")
                // With missing or empty ids the click does nothing.
                if (!TextUtils.isEmpty(this.ids)) {
                    val intent = Intent(this, JiesuanActivity::class.java)
                    intent.putExtra("ids", this.ids)
                    intent.putExtra("type", 0)
                    startActivity(intent)
                }
            } else {
                // Missing extras stay -1 and are forwarded to JiesuanActivity as they are.
                goodsId = intent.getIntExtra("goodsId", -1)
                goodsNum = intent.getIntExtra("goodsNum", -1)
                startActivity(Intent(this, JiesuanActivity::class.java).putExtra("type", 1).putExtra("goodsId", goodsId).putExtra("goodsNum", goodsNum))
            }

        }
        lay_shangmen.setOnClickListener {
            showToast("暂不支持")
        }
    }


}
