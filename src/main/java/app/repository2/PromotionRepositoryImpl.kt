/*
 * Adapts the promotions Retrofit service to PromotionRepository. Each fetch builds a new Call and
 * wraps it in ApiCall, whose enqueue receives the callback.
 */
package app.repository2

import app.network.api.PromotionsApiService
import app.premium.NetworkCallback
import com.solrovia.app.data.model.Promotion
import core.base.lib.network.ApiCall

/**
 * Fetches the promoted accounts from the promotions API; the answer reaches the callback like any
 * other API call's.
 */
class PromotionRepositoryImpl(private val apiService: PromotionsApiService) : PromotionRepository {

    override fun fetchPromotions(callback: NetworkCallback<Promotion.Result>) =
        ApiCall(apiService.getPromotions()).enqueue(callback)
}
