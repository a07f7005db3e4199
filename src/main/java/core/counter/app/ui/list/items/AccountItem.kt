package core.counter.app.ui.list.items

/**
 * The account row (holding an Account) under the name the widget configuration screen uses.
 */
typealias AccountItem = app.ui.items.AccountItem
