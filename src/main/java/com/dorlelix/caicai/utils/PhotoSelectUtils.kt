/*
 * Drives image picking for a host Activity, which must forward its onActivityResult to
 * attachToActivityForResult. takePhoto and picked store the files they hand out in photoFile and
 * cropFile. The result handler then routes by request code: camera and album results go through
 * picked, and crop results go straight to the listener. Each path ends in finish, which reports a
 * local file and its file Uri.
 */
package com.dorlelix.caicai.utils

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import java.io.File

/**
 * 拍照 / 相册选图，结果在 attachToActivityForResult 中处理后以文件交给 listener。
 * shouldCrop 为 true 时用系统裁剪（1:1），设备没有裁剪页面时直接返回原图。
 * 拍照与裁剪通过 FileProvider（authority 为 包名 + ".fileprovider"）传递文件。
 */
class PhotoSelectUtils(private val activity: Activity, private val listener: PhotoSelectListener,
                       private val shouldCrop: Boolean) {
    private var photoFile: File? = null
    private var cropFile: File? = null

    interface PhotoSelectListener {
        fun onFinish(outputFile: File?, outputUri: Uri?)
    }

    fun takePhoto() {
        val file = newFile()
        photoFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uriOf(file))
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun selectPhoto() {
        val intent = Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, REQUEST_ALBUM)
    }

    fun attachToActivityForResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result stops here, so the listener is not called at all.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The camera writes to EXTRA_OUTPUT and returns no data, so the file remembered by
            // takePhoto is the only way to find the picture.
            REQUEST_CAMERA -> photoFile?.let { picked(it) }
            REQUEST_ALBUM -> data?.data?.let { uri ->
                val file = newFile()
                // The picked content Uri is copied into a temp file, so later steps and the
                // listener get a real file. If the stream is null, the handler returns without
                // calling the listener.
                val input = activity.contentResolver.openInputStream(uri) ?: return
                input.use { file.outputStream().use { out -> it.copyTo(out) } }
                picked(file)
            }
            REQUEST_CROP -> cropFile?.let { finish(it) }
        }
    }

    private fun picked(file: File) {
        if (!shouldCrop) return finish(file)
        val intent = Intent("com.android.camera.action.CROP").setDataAndType(uriOf(file), "image/*")
        if (intent.resolveActivity(activity.packageManager) == null) return finish(file)
        val out = newFile()
        val outUri = uriOf(out)
        cropFile = out
        intent.putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, outUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Grant flags also cover clipData Uris, so setting it lets the crop app write to the
        // output Uri as well as read the input.
        intent.clipData = ClipData.newRawUri(null, outUri)
        activity.startActivityForResult(intent, REQUEST_CROP)
    }

    private fun finish(file: File) = listener.onFinish(file, Uri.fromFile(file))

    private fun newFile() = File.createTempFile("photo_", ".jpg", activity.externalCacheDir ?: activity.cacheDir)

    private fun uriOf(file: File) = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)

    companion object {
        private const val REQUEST_CAMERA = 0x5101
        private const val REQUEST_ALBUM = 0x5102
        private const val REQUEST_CROP = 0x5103
    }
}
