package app

/**
 * The view-id table under the name these files import: its members are the ids the layouts declare.
 */
typealias ViewId = com.solrovia.app.R.id
