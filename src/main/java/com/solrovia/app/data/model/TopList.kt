/*
 * Holds one page of a ranked account listing as Gson reads it from JSON, and moves it between
 * Android components through a Parcel. The parcel layout is four ints, then the element count,
 * then each AccountSnippet in turn, so writeToParcel and CREATOR must keep the same field order.
 */
package com.solrovia.app.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

object TopList {

    data class Result(
            @SerializedName("amount") val amount: Int,
            @SerializedName("page") val page: Int,
            @SerializedName("totalPages") val totalPages: Int,
            @SerializedName("total") val total: Int,
            @SerializedName("results") val results: List<AccountSnippet>
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Writing the list size before the items lets the reader know how many snippets to read
         * back, since a Parcel has no markers between values.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(amount)
            parcel.writeInt(page)
            parcel.writeInt(totalPages)
            parcel.writeInt(total)
            parcel.writeInt(results.count())
            results.forEach {
                it.writeToParcel(parcel, 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel): Result {
                    return Result(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt().let { size ->
                        ArrayList<AccountSnippet>(size).apply {
                            // The count read first sets how many snippets follow: a count of 3
                            // presizes the list and reads exactly three, while 0 gives an empty
                            // list and reads nothing more.
                            repeat(size) {   add(AccountSnippet.CREATOR.createFromParcel(parcel)) }
                        }
                    }
            )
            }
            }
        }
    }
}
