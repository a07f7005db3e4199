/*
 * Checks formatCount: below a thousand the count is unchanged, above it the count is shortened
 * with one decimal and a K or M suffix.
 */
package com.solrovia.app

import app.format.formatCount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountFormatTest {

    @Test
    fun countsAreShortenedByPowersOfAThousand() {
        assertEquals("999", 999L.formatCount())
        assertEquals("1.5K", 1500L.formatCount())
        assertEquals("2.3M", 2_345_678L.formatCount())
    }
}
