/*
 * Checks the billing cache's three DAOs directly on the main thread: SKU details, the premium
 * entitlement and cached purchases. Each test starts from cleared tables. LiveData reads are kept
 * active with an empty observeForever and polled with awaitValue until Room delivers a value.
 */
package com.solrovia.app.data

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.solrovia.app.data.db.CacheDatabase
import com.solrovia.app.data.model.AugmentedSkuDetails
import com.solrovia.app.data.model.PremiumStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The billing cache, on the main thread as the app's CacheDatabase allows. */
@RunWith(RobolectricTestRunner::class)
class CacheDatabaseTest {
    private val db = CacheDatabase.getDatabase(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = db.clearAllTables()

    @Test
    fun skuDetailsAreCachedAndKeepCanPurchase() {
        val skus = db.pageDao()
        val json = """{"productId":"premium","type":"subs","price":"1,99 €","title":"Premium","description":"No ads"}"""
        val observed = skus.observeSubscriptionSkus()
        observed.observeForever { }

        // The same SKU is cached again after setCanPurchase(false). The expected value's false
        // flag shows that recaching keeps the stored canPurchase and does not reset it.
        skus.cacheSkuDetails(SkuDetails(json))
        skus.setCanPurchase("premium", false)
        skus.cacheSkuDetails(SkuDetails(json))

        // The expected entry repeats the JSON's fields in order and adds the raw json string as
        // its last value.
        val expected = AugmentedSkuDetails(false, "premium", "subs", "1,99 €", "Premium", "No ads", json)
        assertEquals(expected, skus.getSku("premium"))
        assertEquals(listOf(expected), observed.awaitValue { it == listOf(expected) })
    }

    @Test
    fun entitlementReplacesTheStoredOne() {
        val entitlements = db.entryDao()
        val observed = entitlements.observePremiumStatus()
        observed.observeForever { }

        entitlements.saveEntitlements(PremiumStatus(true))
        // The first non-null value must be the entitled row just saved.
        assertTrue(observed.awaitValue { it != null }!!.entitled)
        entitlements.saveEntitlements(PremiumStatus(false))
        // After the second save the observed row shows entitled false and mayPurchase true, so the
        // stored entitlement was replaced and not joined by a second one.
        assertTrue(observed.awaitValue { it?.entitled == false }!!.mayPurchase())
    }

    @Test
    fun purchasesAreCachedUntilHandled() {
        val purchases = db.metaDao()
        val bought = Purchase("""{"productId":"premium","purchaseToken":"t1"}""", "sig1")
        val other = Purchase("""{"productId":"premium","purchaseToken":"t2"}""", "sig2")

        purchases.savePurchases(bought, other)
        // Both purchases come back in the order they were saved, compared by their data field.
        assertEquals(listOf(bought, other), purchases.getCachedPurchases().map { it.data })

        // handlePurchase removes only the handled purchase, and the other stays cached.
        purchases.handlePurchase(bought)
        assertEquals(listOf(other), purchases.getCachedPurchases().map { it.data })
    }
}
