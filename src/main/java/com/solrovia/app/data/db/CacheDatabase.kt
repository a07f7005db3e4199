/*
 * Room database caching SKU details, purchases and premium status. getDatabase hands out one
 * process-wide instance, built lazily on first use.
 */
package com.solrovia.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.EntitlementStore
import app.data.dao.PurchaseStore
import app.data.dao.SkuDetailsStore
import com.solrovia.app.data.model.AugmentedSkuDetails
import com.solrovia.app.data.model.CachedPurchase
import com.solrovia.app.data.model.PremiumStatus

@Database(
    entities = [AugmentedSkuDetails::class, CachedPurchase::class, PremiumStatus::class],
    version = 1
)
abstract class CacheDatabase : RoomDatabase() {
    abstract fun pageDao(): SkuDetailsStore
    abstract fun entryDao(): EntitlementStore
    abstract fun metaDao(): PurchaseStore

    companion object {
        private val DATABASE_NAME = "solrovia_cache_db"

        /**
         * Volatile lets the unlocked check in getDatabase see an instance written by another
         * thread.
         */
        @Volatile
        private var INSTANCE: CacheDatabase? = null

        fun getDatabase(context: Context): CacheDatabase {
            // Double-checked locking: the fast path skips the lock once built. Inside the lock
            // INSTANCE is read again, because another thread may have built it while this one
            // waited.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE
                // The application context is used so the singleton never holds on to an Activity.
                instance ?: buildDatabase(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }

        /**
         * Version 1 with no migrations or destructive fallback; like AppDatabase, it permits
         * main-thread queries.
         */
        private fun buildDatabase(context: Context) : CacheDatabase {
            return Room.databaseBuilder(
                    context,
                    CacheDatabase::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build()
        }
    }
}
