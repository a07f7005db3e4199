package com.solrovia.app.common.utils

import android.content.Context
import android.preference.PreferenceManager

object UserUtils {

    /**
     * This object, for callers that read it as `UserUtils.instance`.
     */
    val instance: UserUtils
        get() = this

    /**
     * Same as [permission]; JvmName keeps it apart from the property's own getter.
     */
    @JvmName("readPermission")
    fun getPermission(context: Context): Permission = context.permission

    @JvmName("writePermission")
    fun setPermission(context: Context, level: Permission) {
        context.permission = level
    }

    /**
     * Permission level stored in the default shared preferences
     */
    var Context.permission: Permission
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            // Missing or unknown stored values fall back to DEFAULT.
            return when (prefs.getInt("permissionLevel", 0)) {
                1 -> Permission.REMOVED_ADS
                2 -> Permission.MORE_ALERTS
                3 -> Permission.PREMIUM
                else -> Permission.DEFAULT
            }
        }
        set(value) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            prefs.edit().putInt("permissionLevel", value.level).apply()
        }

    /**
     * These level numbers must match the getter's when mapping, or saved values read back wrongly.
     */
    enum class Permission (val level: Int) {
        PREMIUM (3),
        MORE_ALERTS (2),
        REMOVED_ADS (1),
        DEFAULT (0)
    }
}
