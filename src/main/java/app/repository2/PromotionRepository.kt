/*
 * A single-method contract; PromotionRepositoryImpl implements it, and its result arrives through
 * the callback.
 */
package app.repository2

import app.premium.NetworkCallback
import com.solrovia.app.data.model.Promotion

/**
 * The promoted accounts shown on the Start screen.
 */
interface PromotionRepository {

    fun fetchPromotions(callback: NetworkCallback<Promotion.Result>)
}
