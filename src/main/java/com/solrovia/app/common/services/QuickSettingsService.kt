/*
 * A Quick Settings tile that shows the follower count of the first stored account. Adding the tile
 * sets it inactive. Each tap reads accounts from the local database and toasts an error if there
 * are none. Otherwise it requests realtime counts and, on response, writes the formatted count
 * into the tile label, marks the tile active and toasts the raw count.
 */
package com.solrovia.app.common.services

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast

import com.solrovia.app.App
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.R
import com.solrovia.app.data.model.Realtime

import retrofit2.Response

import app.format.formatCount
import app.premium.NetworkCallback
import net.prireren.core.utils.runOnMainThread

class QuickSettingsService : TileService() {

    override fun onClick() {
        updateTile()
    }

    override fun onTileAdded() {
        super.onTileAdded()
        qsTile?.state = Tile.STATE_INACTIVE
        qsTile?.updateTile()
    }

    fun updateTile() {
        val app = App.instance
        // getAllAccounts returns the list directly, so the query runs on whatever thread calls
        // updateTile.
        val accounts = AppDatabase.getDatabase(app).accountDao().getAllAccounts()
        if (accounts.isNullOrEmpty()) {
            runOnMainThread {
                Toast.makeText(
                    applicationContext,
                    R.string.msg_err_tile_no_account,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Only the first account's uniqueId is used; any other accounts are ignored.
            val account = accounts[0]
            App.component.repository().fetchRealtimeCounts(
                account.uniqueId,
                object : NetworkCallback<Realtime.Counts>() {
                    override fun onResponse(response: Response<Realtime.Counts>) {
                        super.onResponse(response)
                        // A response without a body throws here, leaving the tile unchanged.
                        val counts = response.body()!!
                        qsTile?.label = counts.followerCount.formatCount()
                        qsTile?.state = Tile.STATE_ACTIVE
                        qsTile?.updateTile()
                        runOnMainThread {
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.msg_tile_update_success, counts.followerCount),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        }
    }
}
