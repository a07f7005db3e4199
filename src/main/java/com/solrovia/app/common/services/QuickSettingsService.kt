package com.solrovia.app.common.services

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast

import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.data.model.Realtime

import p.r

import k.b.a.c.c
import k.b.a.e.a

class QuickSettingsService : TileService() {

    override fun onClick() {
        updateTile()
    }

    override fun onTileAdded() {
        super.onTileAdded()
        // A newly added tile starts inactive until a successful update sets it active.
        qsTile?.state = Tile.STATE_INACTIVE
        qsTile?.updateTile()
    }

    /**
     * Reads stored accounts on the calling thread and uses only the first one.
     */
    fun updateTile() {
        val app = App
        val token = app.database().accountDao().getAccounts()
        // With no stored account the tile is left unchanged and only a toast is shown.
        if (token.isNullOrEmpty()) {
            a.a {
                Toast.makeText(
                    applicationContext,
                    R.string.msg_err_tile_no_account,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            val account = token[0]
            app.network().api().getRealtimeCounts(
                account.uniqueId,
                object : f.j.a.b.a<Realtime.Counts>() {
                    override fun a(response: r<Realtime.Counts>) {
                        super.a(response)
                        // Throws if the response arrives without a body.
                        val counts = response.a()!!
                        qsTile?.label = c.a(counts.followerCount)
                        qsTile?.state = Tile.STATE_ACTIVE
                        qsTile?.updateTile()
                        a.a {
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.msg_tile_update_success, account.followerCount),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        }
    }
}
