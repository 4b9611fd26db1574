/*
 * Renders the badge widget from a seeded BADGE_COUNT and checks its number, tone and caption, then
 * checks that tapping it opens MainActivity.
 */
package com.dalmelor.agentcheck.widgets

import com.dalmelor.agentcheck.MainActivity
import com.dalmelor.agentcheck.widgets.WidgetDataReader.Keys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BadgeCountWidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsCountInItsToneAndSingularOnlyForOne() {
        val green = 0xFF22C55E.toInt()
        val amber = 0xFFF59E0B.toInt()
        val red = 0xFFEF4444.toInt()
        // Expected tones: 0 is green, 1 through 4 and -1 are amber, and 5 is red; the caption is
        // "alert" only for a count of 1.
        listOf(Triple(0, green, "alerts"), Triple(1, amber, "alert"), Triple(4, amber, "alerts"),
            Triple(-1, amber, "alerts"), Triple(5, red, "alerts")).forEach { (count, tone, label) ->
            WidgetDataReader.seed(app, Keys.BADGE_COUNT, count)
            // The first TextView holds the number and the second holds the caption.
            val (number, caption) = render(app, BadgeCountWidgetReceiver()).texts()
            assertEquals("$count", number.text.toString())
            assertEquals("tone of $count", tone, number.currentTextColor)
            assertEquals(label, caption.text.toString())
        }
    }

    @Test
    fun tapOpensMainActivity() {
        assertEquals(MainActivity::class.java.name, tap(app, render(app, BadgeCountWidgetReceiver())))
    }
}
