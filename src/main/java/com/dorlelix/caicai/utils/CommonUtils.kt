/*
 * Holds two checks: whether a phone number has the right format and whether a package is
 * installed.
 */
package com.dorlelix.caicai.utils

import android.content.Context
import android.content.pm.PackageManager

object CommonUtils {
    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    fun isMobileNO(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    /**
     * 是否安装了包名为 packageName 的应用
     */
    fun isAvilible(context: Context, packageName: String): Boolean = try {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and the
        // catch turns that into false.
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
