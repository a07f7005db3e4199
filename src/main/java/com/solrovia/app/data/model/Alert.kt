package com.solrovia.app.data.model

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * A follower goal set for an account. tries counts the checks that skipped fetching the count.
 */
@Parcelize
@Entity(tableName = "alerts")
data class Alert(@PrimaryKey var id: String = "",
                 var uniqueId: String = "",
                 var nickname: String? = "",
                 var avatarThumb: String? = "",
                 var followerCountGoal: Long = 0,
                 var followerCount: Long = 0,
                 var tries: Int = 0): Parcelable
