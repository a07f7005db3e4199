/*
 * Keeps per-widget settings for a followers widget in one private SharedPreferences file, and each
 * key is a fixed prefix followed by widgetId so several widget instances never share values. Each
 * field has a setter and a clear that removes its key, and most have a getter. All writes go
 * through apply, so the in-memory value changes at once while the disk write happens in the
 * background with no error reported.
 */
package app.glide.ext

import android.content.Context

class WidgetPrefs(val context: Context, val widgetId: Int) {

    /**
     * False until setInitialized runs for this widget, and false again after clearInitialized.
     */
    fun isInitialized(): Boolean {
        val prefs = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        // For widgetId 7 the key is "followerswidget_INITIALIZE7".
        return prefs.getBoolean("followerswidget_INITIALIZE$widgetId", false)
    }

    fun setInitialized() {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.putBoolean("followerswidget_INITIALIZE$widgetId", true)
        editor.apply()
    }

    fun clearInitialized() {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        // After removal, isInitialized falls back to false.
        editor.remove("followerswidget_INITIALIZE$widgetId")
        editor.apply()
    }

    fun getUniqueId(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        // Null means no value was ever set for this widget, or clearUniqueId removed it.
        return sharedPreferences.getString("followerswidget_UUID$widgetId", null)
    }

    /**
     * Overwrites any earlier value for this widget.
     */
    fun setUniqueId(text: String) {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.putString("followerswidget_UUID$widgetId", text)
        editor.apply()
    }

    fun clearUniqueId() {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.remove("followerswidget_UUID$widgetId")
        editor.apply()
    }

    /**
     * Stored under the ID key, separate from the UUID key that setUniqueId and getUniqueId use.
     */
    fun setId(text: String) {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.putString("followerswidget_ID$widgetId", text)
        editor.apply()
    }

    fun clearId() {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.remove("followerswidget_ID$widgetId")
        editor.apply()
    }

    /**
     * Null until setName runs, and null again after clearName.
     */
    fun getName(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        return sharedPreferences.getString("followerswidget_NAME$widgetId", null)
    }

    fun setName(text: String) {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.putString("followerswidget_NAME$widgetId", text)
        editor.apply()
    }

    fun clearName() {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.remove("followerswidget_NAME$widgetId")
        editor.apply()
    }

    /**
     * Null until setAvatar runs, and null again after clearAvatar.
     */
    fun getAvatar(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        return sharedPreferences.getString("followerswidget_AVATAR$widgetId", null)
    }

    fun setAvatar(text: String) {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.putString("followerswidget_AVATAR$widgetId", text)
        editor.apply()
    }

    fun clearAvatar() {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.remove("followerswidget_AVATAR$widgetId")
        editor.apply()
    }

    /**
     * Unlike the other getters, this returns "0" rather than null when the value is unset or
     * cleared.
     */
    fun getFollowersCache(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        return sharedPreferences.getString("followerswidget_FOLLOWERSCACHE$widgetId", "0")
    }

    /**
     * The value is kept as text, and converting it to a number is left to callers.
     */
    fun setFollowersCache(text: String) {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.putString("followerswidget_FOLLOWERSCACHE$widgetId", text)
        editor.apply()
    }

    fun clearFollowersCache() {
        val editor = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        editor.remove("followerswidget_FOLLOWERSCACHE$widgetId")
        editor.apply()
    }
}
