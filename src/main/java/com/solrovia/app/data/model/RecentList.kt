/*
 * Parcelable Gson model for one page of a paged list, holding the page number, page count, overall
 * total and the AccountSnippet items on this page.
 */
package com.solrovia.app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

object RecentList {

    @Parcelize
    data class Result(
            @SerializedName("amount")
            val amount: Int,
            @SerializedName("page")
            val page: Int,
            @SerializedName("totalPages")
            val totalPages: Int,
            @SerializedName("total")
            val total: Int,
            @SerializedName("results")
            val results: List<AccountSnippet>
    ) : Parcelable

}
