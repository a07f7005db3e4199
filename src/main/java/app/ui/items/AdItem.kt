/*
 * Puts a banner ad into the list. Each bindView builds a new AdRequest and sends it to the
 * layout's AdView, so every rebind, including one on a recycled holder, loads a fresh ad.
 * unbindView leaves the AdView untouched.
 */
package app.ui.items

import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R

class AdItem :
  AbstractItem<AdItem.AdViewHolder>() {
  class AdViewHolder(view: View) : FastAdapter.ViewHolder<AdItem>(view) {
    override fun bindView(item: AdItem, payloads: List<Any>) {
      itemView.findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
    }
    override fun unbindView(item: AdItem) {}
  }
  override val layoutRes: Int get() = R.layout.item_ad
  override val type: Int get() = R.id.item_ad
  override fun getViewHolder(v: View): AdViewHolder = AdViewHolder(v)
}
