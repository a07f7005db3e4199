/*
 * Carries an account row between screens as a Parcelable written and read by hand. A Parcel holds
 * no field names, so writeToParcel and createFromParcel must handle the same fields in the same
 * order with the same types. A new field has to go into both methods at the same position.
 */
package com.solrovia.app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One account as the lists, the search and the snippets endpoint give it: enough for a row and
 * for the change since yesterday. followerCountYesterday is null when the server has no count of
 * yesterday.
 */
data class AccountSnippet(
        @SerializedName("id") val id: String = "",
        @SerializedName("uniqueId") val uniqueId: String = "",
        @SerializedName("nickname") val nickname: String? = null,
        @SerializedName("avatarThumb") val avatarThumb: String? = null,
        @SerializedName("followerCount") val followerCount: Long = 0,
        @SerializedName("followerCountYesterday") val followerCountYesterday: Long? = null,
        @SerializedName("videoCount") val videoCount: Long = 0,
        @SerializedName("verified") val verified: Boolean = false
) : Parcelable {

    /**
     * Written in the order createFromParcel reads; the yesterday count goes as a presence flag
     * and the value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uniqueId)
        parcel.writeString(nickname)
        parcel.writeString(avatarThumb)
        parcel.writeLong(followerCount)
        // A Parcel can't hold a null Long, so this flag tells the reader whether the next value is
        // real; for a null count, 0 and then 0 are written.
        parcel.writeInt(if (followerCountYesterday != null) 1 else 0)
        parcel.writeLong(followerCountYesterday ?: 0)
        parcel.writeLong(videoCount)
        parcel.writeInt(if (verified) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so it becomes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<AccountSnippet> {
        override fun createFromParcel(parcel: Parcel): AccountSnippet {
            // The long after the flag is always read, which keeps the later reads in step, but it
            // is kept only when the flag is 1: flag 0 followed by 0 gives back null. A null id or
            // uniqueId is read back as an empty string.
            return AccountSnippet(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt().let { present -> parcel.readLong().takeIf { present == 1 } },
                    parcel.readLong(),
                    parcel.readInt() == 1
            )
        }

        override fun newArray(size: Int): Array<AccountSnippet?> {
            return arrayOfNulls(size)
        }
    }
}
