package app.ui.items

/**
 * The promoted-accounts section row under the name the start list's view model uses.
 */
typealias SectionItem = PromotedChannelItem
