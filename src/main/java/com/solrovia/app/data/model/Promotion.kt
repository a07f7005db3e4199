/*
 * Gson models for the promotion response: Result holds a status code and a Promoted wrapper, and
 * the promoted list in that wrapper carries one Channel for each promoted ad.
 */
package com.solrovia.app.data.model

import com.google.gson.annotations.SerializedName

object Promotion {

    /**
     * API 결과 최상위 응답
     */
    data class Result(
            @SerializedName("status_code")
            val statusCode: Int,
            @SerializedName("results")
            val results: Promoted
    )

    data class Promoted(
            @SerializedName("promoted")
            val promoted: List<Channel>
    )

    /**
     * All fields are var, so they can be reassigned after parsing, and the JSON key channel_id is
     * read into username.
     */
    data class Channel(
            @SerializedName("ad_id")
            var adId: Int,
            @SerializedName("is_test")
            var isTest: Boolean,
            @SerializedName("geo_target")
            var geoTarget: String,
            @SerializedName("channel_id")
            var username: String,
            @SerializedName("channel_avatar_url")
            var channelAvatarUrl: String,
            @SerializedName("channel_title")
            var channelTitle: String,
            @SerializedName("channel_bio")
            var channelBio: String
    )

}
