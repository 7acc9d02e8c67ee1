/*
 * Backs a delegated property with one key in a shared preferences file. Delegates that use the
 * same key share one value, such as the User_token delegates in RetrofitManager and AccountTest.
 */
package com.dorlelix.caicai.utils

import android.content.Context
import com.dorlelix.caicai.MyApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences属性委托，文件kotlin_mvp_shop
 */
class Preference<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Looked up on every access, so MyApplication.context must be set before the first read or
     * write.
     */
    private val prefs
        get() = MyApplication.context.getSharedPreferences("kotlin_mvp_shop", Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        @Suppress("UNCHECKED_CAST")
        when (default) {
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            is Double -> java.lang.Double.longBitsToDouble(getLong(name, java.lang.Double.doubleToRawLongBits(default)))
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        } as T
    }

    /**
     * The type is chosen from the value here but from the default on read. A Double is stored as
     * its raw long bits and converted back on read, so 120.1315 round-trips exactly. A null or
     * unsupported value throws.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is Float -> editor.putFloat(name, value)
            is Double -> editor.putLong(name, java.lang.Double.doubleToRawLongBits(value))
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }
        // apply updates memory at once and writes to disk later, so an immediate getValue already
        // sees the new value.
        editor.apply()
    }
}
