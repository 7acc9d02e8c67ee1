/*
 * Sizes and empties the same directory list from cacheDirs, so the size shown matches what
 * clearing removes.
 */
package com.dorlelix.caicai.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Locale

/**
 * 应用缓存（内部 cache 与外部 cache 目录）的大小与清理
 */
object DataCleanManager {
    private val units = arrayOf("Byte", "KB", "MB", "GB", "TB")

    fun getTotalCacheSize(context: Context): String {
        var size = cacheDirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }.toDouble()
        var unit = 0
        // Divides by 1024 until the value is below 1024 or the unit reaches TB. For example,
        // 1,572,864 bytes becomes 1.5 and is shown as "1.5MB", and an empty cache shows "0.0Byte".
        while (size >= 1024 && unit < units.size - 1) {
            size /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit])
    }

    fun clearAllCache(context: Context) {
        // Deletes the contents of each directory but keeps the directory itself.
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> {
        val dirs = arrayListOf(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir?.let { dirs.add(it) }
        }
        return dirs
    }
}
