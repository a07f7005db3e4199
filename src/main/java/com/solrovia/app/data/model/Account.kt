/*
 * Room entity for the accounts table, also Parcelable so an account can travel between Android
 * components. Every property has a default, which gives the class a no-argument constructor.
 */
package com.solrovia.app.data.model

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

/**
 * timestamp defaults to the moment of construction in epoch milliseconds, taken anew for each
 * Account.
 */
@Parcelize
@Entity(tableName = "accounts")
data class Account(@PrimaryKey var id: String = "",
													 var uniqueId: String = "",
													 var nickname: String? = "",
													 var avatarThumb: String? = "",
													 var avatarMedium: String? = "",
													 var signature: String? = "",
													 var followingCount: Long = 0,
													 var followerCount: Long = 0,
													 var heartCount: Long = 0,
													 var videoCount: Long = 0,
													 var followersDifference: Long = 0,
													 var verified: Boolean = false,
													 var timestamp: Long = DateTime.now().millis,
													 var order: Int = 0): Parcelable {

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0;
	}

}
