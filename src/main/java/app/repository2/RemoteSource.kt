package app.repository2

import app.network.api.LegacyApi

/**
 * This class has no body, so every SnippetRepository member must already have a default
 * implementation.
 */
class RemoteSource(private val apiService: LegacyApi) : SnippetRepository
