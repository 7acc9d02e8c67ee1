/*
 * Shows an invitation screen that asks the presenter for share data, then shows the invitation
 * code as text and the returned URL as a cropped QR bitmap. Tapping the invite button draws the
 * scroll view into a bitmap and re-encodes it as JPEG until it is about 100 KiB or less. It writes
 * the result to external storage, keeps the path in imagePath and opens a bottom share sheet. Each
 * sheet entry calls shareByTag, which passes imagePath to one ShareSDK platform as an image share
 * and closes the sheet. The presenter is attached in initView and detached in onDestroy, and the
 * sheet is built once and then reused.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.flyco.animation.SlideEnter.SlideBottomEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.widget.base.BottomBaseDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.mvp.contract.ShareContract
import com.dorlelix.caicai.mvp.model.bean.ShareData
import com.dorlelix.caicai.mvp.persenter.SharePresenter
import com.dorlelix.caicai.utils.DisplayManager
import com.dorlelix.caicai.view.ScaleTextView

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Hashtable
import java.util.HashMap

/**
 * Implements ShareContract.View so the presenter can deliver showShareData; the error and loading
 * callbacks do nothing here.
 */
class InvitionActivity : BaseActivity(), ShareContract.View {
    /**
     * Created on first access, so attachView, getShareData and detachView all act on the same
     * presenter instance.
     */
    private val mPresenter by lazy {
        SharePresenter()
    }
    /**
     * Holds the path of the last saved snapshot. It stays an empty string until the invite button
     * is first tapped, becomes null if saving failed, and every branch of shareByTag reads it.
     */
    var imagePath:String?=""
    override fun showShareData(shareData: ShareData) {
        val bqCode = shareData.data.invitationCode
        val url = shareData.data.url
        val codeText=findViewById<ScaleTextView>(R.id.tv_code)
        codeText.setSpacing(1.5f)
        // A null or empty code is shown as six asterisks instead.
        if(TextUtils.isEmpty(bqCode)){
            codeText.setText("******")
        }else{
            codeText.setText(bqCode)
        }
        // The same pixel size is requested for both sides, so the QR matrix starts square before
        // deleteWhite crops it.
        val qrSize = DisplayManager.dip2px(150f)
        val codeImage=findViewById<ImageView>(R.id.img_code)
        // Create2DCode returns null on any encoding or cropping failure, which leaves the image
        // view without a bitmap.
        codeImage.setImageBitmap(Create2DCode(url,qrSize!!,qrSize))
    }
    /**
     * Built on the first invite tap and reused afterwards, so its listeners and animations are set
     * only once.
     */
    var sharePop: SharePop?=null

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_invitation
    }

    override fun initData() {
        mPresenter.getShareData()
        findViewById<TextView>(R.id.tv_yaoqing).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val bm=viewShot(findViewById<ScrollView>(R.id.scrollView))
                // When no bitmap comes back, imagePath keeps its previous value and the sheet
                // still opens.
                if(bm!=null){
                    val staticBitmap = compressImage(bm)
                    // Each tap overwrites the same file, so imagePath ends up as that file's path,
                    // or null if the write failed.
                    imagePath=saveImageToGallery(staticBitmap)
                }

                if(null==sharePop){
                    sharePop=SharePop(this@InvitionActivity)
                    sharePop?.setOnDismissListener (object :DialogInterface.OnDismissListener{
                        //关闭遮罩
                        override fun onDismiss(p0: DialogInterface?) {
                            // Restores full window opacity and removes the dim flag that onShow
                            // added.
                            val lp = getWindow().getAttributes()
                            lp.alpha = 1f
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                            window.attributes = lp
                        }
                    })
                    sharePop?.setOnShowListener (object :DialogInterface.OnShowListener{
                        //开启遮罩
                        override fun onShow(p0: DialogInterface?) {
                            val lp = getWindow().getAttributes()
                            // Lowers this window's alpha to 0.7 while the sheet is open. The
                            // window returns to 1 through onDismiss, which also runs when
                            // shareByTag dismisses the sheet.
                            lp.alpha = 0.7f
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                            window.attributes = lp
                        }
                    })
                    // Animations and dimming are set up only on this first show; later taps call
                    // show() on the same instance.
                    sharePop!!.showAnim(SlideBottomEnter())  //参数是动画类
                            .dismissAnim(SlideBottomExit()) //参数是动画类
                            .dimEnabled(false)  //是否让弹窗背景变暗
                            .show()
                }else{
                    sharePop!!.show()
                }
            }
        })
    }

    override fun initView() {
        mPresenter.attachView(this)
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })
        // The toolbar's right-hand text view is reused as a visible link that opens the reward
        // record screen.
        val sureView=findViewById<TextView>(R.id.tv_sure)
        sureView.setText("奖励记录")
        sureView.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(Intent(this@InvitionActivity,JiangLiActivity::class.java))
            }
        })
        val titleView=findViewById<TextView>(R.id.tv_title)
        titleView.setText("分享得奖励")
    }

    override fun start() {
    }
    /**
     * Encodes content as a UTF-8 QR code at error correction level H with a one-module margin,
     * crops it with deleteWhite, and maps each module to an opaque black or white ARGB pixel.
     * Because of the crop, the bitmap can be smaller than width by height. Any exception thrown
     * along the way makes it return null.
     */
    fun Create2DCode(content: String,width: Int,height: Int): Bitmap? {
        try {
            //配置参数
            val hints: MutableMap<EncodeHintType, Any> = Hashtable();
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            //容错级别
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] =1
            val writer = QRCodeWriter()
            //生成二维码矩阵信息
            val bitMatrix: BitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val afterdeleted = deleteWhite(bitMatrix)
            val w = afterdeleted.getWidth()
            val h = afterdeleted.getHeight()
            val pixels = IntArray(w * h)
            //显示到一个bitmap中
            for (y in 0 until h) {
                for (x in 0 until w) {
                    if (afterdeleted.get(x, y)) {
                        // Pixels are stored row by row: with w = 120, the module at x = 5, y = 2
                        // goes to index 2 * 120 + 5 = 245.
                        pixels[y * w + x] = 0xff000000.toInt()
                    } else {
                        pixels[y * w + x] = 0xffffffff.toInt()
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            // The stride equals w because the pixels array holds exactly w entries per row, with
            // no padding.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            return bitmap
        } catch (e: Exception) {
        }
        return null
    }
    /**
     * Copies modules from the enclosing rectangle's left and top offsets (elements 0 and 1) into a
     * new matrix sized from its width and height (elements 2 and 3) plus one. For example, a
     * rectangle of {4, 4, 150, 150} gives a 151 by 151 matrix read from offset 4. Bits that are
     * unset in the source stay clear.
     */
    private fun deleteWhite(matrix: BitMatrix): BitMatrix { //删除白边
        val rec = matrix.getEnclosingRectangle()
        val resWidth: Int = rec.get(2) + 1
        val resHeight: Int = rec.get(3) + 1
        val resMatrix = BitMatrix(resWidth, resHeight)
        resMatrix.clear()
        for (i in 0 until resWidth) {
            for (j in 0 until resHeight) {
                if (matrix.get(i + rec.get(0), j + rec.get(1))) {
                    resMatrix.set(i, j)
                }
            }
        }
        return resMatrix
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    //判断alert样式为Sheet样式
    inner class SharePop(context: Context?) : BottomBaseDialog<SharePop>(context) {
        /**
         * Inflates the share sheet and gives each of its four entries a fixed tag: 1 for QQ, 2 for
         * QZone, 3 for WeChat and 4 for WeChat Moments. An entry that is missing from the layout
         * simply gets no listener.
         */
        override fun onCreateView(): View {
            var view=View.inflate(context,R.layout.layout_share,null)
            var qqLayout =view.findViewById<LinearLayout>(R.id.lay_qq)
            var zoneLayout = view.findViewById<LinearLayout>(R.id.lay_zone)
            var weChatLayout = view.findViewById<LinearLayout>(R.id.lay_wechat)
            var momentsLayout=view.findViewById<LinearLayout>(R.id.lay_pyq)
            if(qqLayout!=null){
                qqLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        shareByTag(1)
                    }
                })
            }

            if(zoneLayout!=null){
                zoneLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        shareByTag(2)
                    }
                })
            }
            if(weChatLayout!=null){
                weChatLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        shareByTag(3)
                    }
                })
            }
            if(momentsLayout!=null){
                momentsLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        shareByTag(4)
                    }
                })
            }

            return view
        }

        /**
         * Nothing has to be prepared before each show.
         */
        override fun setUiBeforShow() {

        }
    }
    /**
     * Builds image-share parameters from imagePath for the platform chosen by i, sets a listener
     * that only logs errors, and starts the share; any other value of i shares nothing. The sheet
     * is dismissed in every case, which also triggers the onDismiss handler that restores window
     * opacity.
     */
    internal fun shareByTag(i: Int) {
        when (i) {
            1 -> {
                val qq = Platform.ShareParams()
                qq.setImagePath(imagePath)
                qq.setShareType(Platform.SHARE_IMAGE)
                val qqPlatform = ShareSDK.getPlatform(QQ.NAME)
                qqPlatform.setPlatformActionListener(object : PlatformActionListener {
                    override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {

                    }

                    override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                        // The log tag combines the platform name with the action code, and the
                        // thrown error itself is not logged.
                        Log.e("error:" + platform?.name, i.toString())
                    }

                    override fun onCancel(platform: Platform?, i: Int) {
                    }
                })
                qqPlatform.share(qq)
            }
            2 -> {
                val qzone = Platform.ShareParams()
                qzone.setShareType(Platform.SHARE_IMAGE)
                qzone.setImagePath(imagePath)
                val qzonePlatform = ShareSDK.getPlatform(QZone.NAME)
                qzonePlatform.setPlatformActionListener(object : PlatformActionListener {
                    override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    }

                    override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                        Log.e("error:" + platform?.name, i.toString())
                    }

                    override fun onCancel(platform: Platform?, i: Int) {
                    }
                })
                qzonePlatform.share(qzone)
            }
            3 -> {
                val othershare = Platform.ShareParams()
                // The two WeChat branches also set a title, while the QQ and QZone branches send
                // only the image.
                othershare.setTitle("[菜大嫂]分享得奖励")
                othershare.setImagePath(imagePath)
                othershare.setShareType(Platform.SHARE_IMAGE)
                val wechatPlatform = ShareSDK.getPlatform(Wechat.NAME)
                wechatPlatform.setPlatformActionListener(object : PlatformActionListener {
                    override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    }

                    override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                        Log.e("error:" + platform?.name, i.toString())
                    }

                    override fun onCancel(platform: Platform?, i: Int) {
                    }
                })
                wechatPlatform.share(othershare)
            }
            4 -> {
                val othershare = Platform.ShareParams()
                othershare.setTitle("[菜大嫂]分享得奖励")
                othershare.setImagePath(imagePath)
                othershare.setShareType(Platform.SHARE_IMAGE)
                val momentsPlatform = ShareSDK.getPlatform(WechatMoments.NAME)
                momentsPlatform.setPlatformActionListener(object : PlatformActionListener {
                    override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    }

                    override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                        Log.e("error:" + platform?.name, i.toString())
                    }

                    override fun onCancel(platform: Platform?, i: Int) {
                    }
                })
                momentsPlatform.share(othershare)
            }
            else -> {
            }
        }
        sharePop?.dismiss()
    }
    internal fun compressImage(image: Bitmap): Bitmap {

        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        var options = 100
        // Integer division: the loop stops once the data is under 101 KiB, e.g. 103,423 bytes /
        // 1024 = 100 passes. Each round lowers the quality by 10, and the first round re-encodes
        // at 100; the last one at 0.
        while (baos.toByteArray().size / 1024 > 100 && options >= 0) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10
        }
        // Decodes the last JPEG back into a Bitmap, so the result carries the quality loss. Saving
        // it later at quality 100 re-encodes this already reduced image.
        val isBm = ByteArrayInputStream(baos.toByteArray())
        val bitmap = BitmapFactory.decodeStream(isBm, null, null)

        return bitmap
    }
    /**
     * Draws the layout's scrollView into a bitmap as wide as the scroll view and as tall as the
     * sum of its children's heights, so content scrolled out of view is included. Call it only
     * after layout: a zero width or height makes createBitmap throw.
     */
    fun viewShot(view:View?):Bitmap?{
        val scrollView=findViewById<ScrollView>(R.id.scrollView)
        val childCount: Int = scrollView.getChildCount()
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child: View = scrollView.getChildAt(i)
            totalHeight += child.height
        }
        val width: Int = scrollView.getWidth()
        val bm: Bitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        scrollView.draw(canvas)
        return bm

    }
    /**
     * 将Bitmap图片保存到外部存储
     * @return String 保存后的图片路径; null when the image could not be written
     */
    fun saveImageToGallery(bmp: Bitmap):String? {
        // The directory and file name are fixed, so each save replaces the previous snapshot at
        // saveImage/share.jpg under the external storage root.
        val appDir = File(Environment.getExternalStorageDirectory(), "saveImage")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        val file = File(appDir, "share.jpg")
        try {
            val fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            // Either write failure returns null, and no scanner broadcast is sent in that case.
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }


        // Rebuilt from the same root and names as the file above, so it points to the image that
        // was just written.
        val filePath=Environment.getExternalStorageDirectory().toString()+ "/saveImage/share.jpg"
        // 最后通知图库更新
        sendBroadcast(Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
        return filePath
    }
}
