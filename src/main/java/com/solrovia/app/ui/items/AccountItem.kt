package com.solrovia.app.ui.items

/**
 * The search / recent result row under the name its view models and fragments use.
 */
typealias AccountItem = app.ui.items.SearchResultAccountItem
