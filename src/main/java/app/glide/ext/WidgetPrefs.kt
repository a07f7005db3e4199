package app.glide.ext

import android.content.Context

/**
 * Holds per-widget values in one SharedPreferences file. Each key is a fixed prefix followed by
 * widgetId, so widget 7's name is stored under "followerswidget_NAME7". Widgets with different ids
 * therefore read and write separate keys.
 */
class WidgetPrefs(val context: Context, val widgetId: Int) {

    /**
     * Reads false for a widget id that was never marked or has been cleared.
     */
    fun isInitialized(): Boolean {
        // Every method must use this exact file name. Changing it in only some methods would make
        // reads miss values written elsewhere.
        val prefs = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        return prefs.getBoolean("followerswidget_INITIALIZE$widgetId", false)
    }

    fun setInitialized() {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.putBoolean("followerswidget_INITIALIZE$widgetId", true)
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate read sees the new value.
        sharedPreferences.apply()
    }

    fun clearInitialized() {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        // Removing the key, rather than storing false, lets isInitialized fall back to its
        // default.
        sharedPreferences.remove("followerswidget_INITIALIZE$widgetId")
        sharedPreferences.apply()
    }

    fun getUniqueId(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        // Null means no value was ever set for this widget, or clearUniqueId removed it.
        return sharedPreferences.getString("followerswidget_UUID$widgetId", null)
    }

    fun setUniqueId(text: String) {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.putString("followerswidget_UUID$widgetId", text)
        sharedPreferences.apply()
    }

    fun clearUniqueId() {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.remove("followerswidget_UUID$widgetId")
        sharedPreferences.apply()
    }

    fun setId(text: String) {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.putString("followerswidget_ID$widgetId", text)
        sharedPreferences.apply()
    }

    fun clearId() {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.remove("followerswidget_ID$widgetId")
        sharedPreferences.apply()
    }

    fun getName(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        return sharedPreferences.getString("followerswidget_NAME$widgetId", null)
    }

    fun setName(text: String) {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.putString("followerswidget_NAME$widgetId", text)
        sharedPreferences.apply()
    }

    fun clearName() {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.remove("followerswidget_NAME$widgetId")
        sharedPreferences.apply()
    }

    fun getAvatar(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        return sharedPreferences.getString("followerswidget_AVATAR$widgetId", null)
    }

    fun setAvatar(text: String) {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.putString("followerswidget_AVATAR$widgetId", text)
        sharedPreferences.apply()
    }

    fun clearAvatar() {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.remove("followerswidget_AVATAR$widgetId")
        sharedPreferences.apply()
    }

    fun getFollowersCache(): String? {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE)
        // Unlike the other getters, this defaults to "0", so an unset cache reads as zero rather
        // than null.
        return sharedPreferences.getString("followerswidget_FOLLOWERSCACHE$widgetId", "0")
    }

    fun setFollowersCache(text: String) {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.putString("followerswidget_FOLLOWERSCACHE$widgetId", text)
        sharedPreferences.apply()
    }

    fun clearFollowersCache() {
        val sharedPreferences = context.getSharedPreferences("com.solrovia.app.widget.FollowersWidgetProvider", Context.MODE_PRIVATE).edit()
        sharedPreferences.remove("followerswidget_FOLLOWERSCACHE$widgetId")
        sharedPreferences.apply()
    }
}
