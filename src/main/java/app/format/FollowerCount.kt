/*
 * Extension that returns the follower count held by realtime counts.
 */
package app.format

import android.content.Context
import com.solrovia.app.data.model.Realtime

fun Realtime.Counts.followerCount(context: Context): Long = followerCount
