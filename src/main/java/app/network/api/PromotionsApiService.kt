/*
 * Declares the promotions endpoint as a relative GET on the promotions Retrofit's base URL;
 * calling getPromotions builds a Call but does not send it.
 */
package app.network.api

import com.solrovia.app.data.model.Promotion
import retrofit2.Call
import retrofit2.http.GET

/**
 * The promotions backend. Its Retrofit (NetworkModule.providePromotionsRetrofit) has only Gson
 * and the default call adapter, so the answer is a plain Promotion.Result without the envelope.
 */
interface PromotionsApiService {

    @GET("promotions")
    fun getPromotions(): Call<Promotion.Result>
}
