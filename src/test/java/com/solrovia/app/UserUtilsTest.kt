/*
 * Checks that the permission extension property on a Context round-trips through the default
 * shared preferences.
 */
package com.solrovia.app

import android.preference.PreferenceManager
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.common.utils.UserUtils.permission
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserUtilsTest {

    @Test
    fun permissionLevelIsStoredAndReadBack() {
        val context = RuntimeEnvironment.getApplication()
        // A fresh Application has no stored level, so the getter falls back to DEFAULT.
        assertEquals(UserUtils.Permission.DEFAULT, with(UserUtils) { context.permission })
        with(UserUtils) { context.permission = UserUtils.Permission.PREMIUM }
        // The setter stores the level as an int under "permissionLevel"; PREMIUM is 3, and the
        // default of 0 makes a missing key fail.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("permissionLevel", 0))
        assertEquals(UserUtils.Permission.PREMIUM, with(UserUtils) { context.permission })
    }
}
