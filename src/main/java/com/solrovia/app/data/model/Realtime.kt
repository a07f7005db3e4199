/*
 * Parcelable Gson model for an account's live counts, read from camelCase JSON keys and passable
 * between Android components.
 */
package com.solrovia.app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

object Realtime {

    /**
     * Parcelize generates the Parcel code from these constructor properties, so adding or removing
     * a field also changes what is written to the Parcel.
     */
    @Parcelize
    data class Counts(
            @SerializedName("followingCount")
            val followingCount: Long,
            @SerializedName("followerCountPrediction")
            val followerCountPrediction: Long,
            @SerializedName("followerCount")
            val followerCount: Long,
            @SerializedName("heartCount")
            val heartCount: Long,
            @SerializedName("videoCount")
            val videoCount: Long
    ) : Parcelable

}
