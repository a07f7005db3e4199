/*
 * Parcelable Gson model for one page of paged results, holding paging counters and the
 * AccountSnippet items on this page.
 */
package com.solrovia.app.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

object Search {

    /**
     * API 결과 응답
     */
    @Parcelize
    data class Result(
            @SerializedName("amount")
            val amount: Long,
            @SerializedName("page")
            val page: Int,
            @SerializedName("totalPages")
            val totalPages: Int,
            @SerializedName("totalResults")
            val totalResults: Long,
            @SerializedName("results")
            val results: List<AccountSnippet>
    ) : Parcelable
}
