/*
 * Room database for the Alert and Account tables. getDatabase builds it once under a lock, so
 * every caller shares one instance.
 */
package com.solrovia.app.data.db

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.AccountDao
import app.data.dao.AlertDao
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.Alert

@Database(entities = [Alert::class, Account::class], version = 8, exportSchema = false)
abstract class AppDatabase: RoomDatabase() {

    abstract fun alertDao(): AlertDao
    abstract fun accountDao(): AccountDao

    companion object {
        private val lock = Object()
        /**
         * Read and written only inside synchronized(lock), so two threads cannot each build a
         * database.
         */
        private var instance: AppDatabase? = null

        fun getDatabase(application: Application): AppDatabase {

            synchronized(lock) {

                if (instance == null) {
                    val databaseBuilder = Room.databaseBuilder(application,
                        AppDatabase::class.java, "solrovia.db")

                    // When the version changes without a migration, Room drops and recreates the
                    // tables, losing saved alerts and accounts.
                    databaseBuilder.fallbackToDestructiveMigration()
                    // The screens and the widget read saved accounts on the main thread.
                    databaseBuilder.allowMainThreadQueries()

                    instance = databaseBuilder.build()
                }

                // Set just above under the same lock, so it is non-null here.
                return instance!!

            }

        }
    }

}
