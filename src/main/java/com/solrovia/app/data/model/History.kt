/*
 * Defines the data that carries per-day account history and summary statistics: follower, video,
 * heart and following counts, plus their differences. Gson fills both types from JSON keys named
 * by @SerializedName. Android Parcel moves them between components. Result holds a sum, average,
 * minimum and maximum for each of the four metrics, plus a list of Day records. Result writes its
 * Days straight into its own parcel, so each side must keep the same field order.
 */
package com.solrovia.app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

object History {

    /**
     * Each metric group is four values in the same order: sum (Long), average (Float), minimum
     * (Long), maximum (Long). The groups run follower, video, heart, then following.
     */
    data class Result(
        @SerializedName("sumFollowerDiff") val sumFollowerDiff: Long,
        @SerializedName("avgFollowerDiff") val avgFollowerDiff: Float,
        @SerializedName("minFollowerDiff") val minFollowerDiff: Long,
        @SerializedName("maxFollowerDiff") val maxFollowerDiff: Long,

        @SerializedName("sumVideoDifference") val sumVideoDifference: Long,
        @SerializedName("avgVideoDifference") val avgVideoDifference: Float,
        @SerializedName("minVideoDifference") val minVideoDifference: Long,
        @SerializedName("maxVideoDifference") val maxVideoDifference: Long,

        @SerializedName("sumHeartDifference") val sumHeartDifference: Long,
        @SerializedName("avgHeartDifference") val avgHeartDifference: Float,
        @SerializedName("minHeartDifference") val minHeartDifference: Long,
        @SerializedName("maxHeartDifference") val maxHeartDifference: Long,

        @SerializedName("sumFollowingDifference") val sumFollowingDifference: Long,
        @SerializedName("avgFollowingDifference") val avgFollowingDifference: Float,
        @SerializedName("minFollowingDifference") val minFollowingDifference: Long,
        @SerializedName("maxFollowingDifference") val maxFollowingDifference: Long,

        @SerializedName("days") val days: List<Day>
    ) : Parcelable {
        /**
         * The write order here defines the parcel layout. createFromParcel reads by position only,
         * so reordering or adding a field in one place without the other shifts every later value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(sumFollowerDiff)
            parcel.writeFloat(avgFollowerDiff)
            parcel.writeLong(minFollowerDiff)
            parcel.writeLong(maxFollowerDiff)

            parcel.writeLong(sumVideoDifference)
            parcel.writeFloat(avgVideoDifference)
            parcel.writeLong(minVideoDifference)
            parcel.writeLong(maxVideoDifference)

            parcel.writeLong(sumHeartDifference)
            parcel.writeFloat(avgHeartDifference)
            parcel.writeLong(minHeartDifference)
            parcel.writeLong(maxHeartDifference)

            parcel.writeLong(sumFollowingDifference)
            parcel.writeFloat(avgFollowingDifference)
            parcel.writeLong(minFollowingDifference)
            parcel.writeLong(maxFollowingDifference)

            // The Day list carries no type information, so its length goes first; an empty list
            // writes 0 and reads back as an empty list.
            parcel.writeInt(days.size)
            // Each Day is written inline with flags 0 rather than through writeParcelable, so no
            // class name is stored and the reader must call Day.createFromParcel directly.
            days.forEach { it.writeToParcel(parcel, 0) }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives Result a static field of that name, which Android
         * looks up to rebuild the object from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                // Arguments are read in the exact order writeToParcel wrote them: four groups of
                // long, float, long, long, then the Day list.
                return Result(
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readLong(),
                    parcel.readLong(),
                    mutableListOf<Day>().apply {
                        // Reads the count written before the Days and builds that many Day objects
                        // in order; a count of 0 yields an empty list.
                        repeat(parcel.readInt()) { add(Day.createFromParcel(parcel)) }
                    }
                )
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Day(
        @SerializedName("followerCount") val followerCount: Long,
        @SerializedName("followerDifference") val followerDifference: Long,
        @SerializedName("videoCount") val videoCount: Long,
        @SerializedName("videoDifference") val videoDifference: Long,
        @SerializedName("heartCount") val heartCount: Long,
        @SerializedName("heartDifference") val heartDifference: Long,
        @SerializedName("followingCount") val followingCount: Long,
        @SerializedName("followingDifference") val followingDifference: Long,
        @SerializedName("date") val date: Long,
        @SerializedName("dateIso") val dateIso: String,
    ) : Parcelable {
        /**
         * A Day has no length prefix, so its size is fixed: nine longs followed by one string, and
         * Result relies on that to read Days back to back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(followerCount)
            parcel.writeLong(followerDifference)

            parcel.writeLong(videoCount)
            parcel.writeLong(videoDifference)

            parcel.writeLong(heartCount)
            parcel.writeLong(heartDifference)

            parcel.writeLong(followingCount)
            parcel.writeLong(followingDifference)

            parcel.writeLong(date)
            parcel.writeString(dateIso)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Day> {
            override fun createFromParcel(parcel: Parcel): Day {
                // dateIso is a non-null String when written, so the read asserts non-null; a
                // parcel holding a null string here would throw.
                return Day(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Day?> {
                return arrayOfNulls(size)
            }
        }
    }
}
