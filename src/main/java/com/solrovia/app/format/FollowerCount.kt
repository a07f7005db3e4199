package com.solrovia.app.format

import android.content.Context
import com.solrovia.app.data.model.Realtime
import app.format.followerCount as storedFollowerCount

/**
 * Same as [app.format.followerCount].
 */
fun Realtime.Counts.followerCount(context: Context): Long = storedFollowerCount(context)
