package com.solrovia.app.ui.common.items

/**
 * The list items the screens read under these names; each is the item class in app.ui.items that
 * holds its layout and fields.
 */
typealias AccountItem = app.ui.items.SearchResultAccountItem
typealias HeaderItem = app.ui.items.LoaderItem2
typealias PromotionItem = app.ui.items.PromotedChannelItem
typealias ResultItem = app.ui.items.TopAccountItem
