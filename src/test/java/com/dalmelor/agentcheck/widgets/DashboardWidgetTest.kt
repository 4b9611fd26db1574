/*
 * Renders the dashboard widget from seeded host and service counts and checks its four label and
 * value cells, their tones, the sync footer and the tap target. Each test starts with a fresh
 * application and empty preferences, so the footer test first sees the never-synced text.
 */
package com.dalmelor.agentcheck.widgets

import com.dalmelor.agentcheck.MainActivity
import com.dalmelor.agentcheck.widgets.WidgetDataReader.Keys
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DashboardWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val green = 0xFF22C55E.toInt()
    private val red = 0xFFEF4444.toInt()

    private fun shown() = render(app, DashboardWidgetReceiver()).texts()

    @Test
    fun showsFourCellsInTheirTones() {
        mapOf(Keys.HOSTS_UP to 12, Keys.HOSTS_DOWN to 1, Keys.SERVICES_OK to 140, Keys.SERVICES_PROBLEM to 0)
            .forEach { (key, value) -> WidgetDataReader.seed(app, key, value) }
        val texts = shown()
        assertEquals(listOf("Hosts up", "12", "Hosts down", "1", "Services OK", "140", "Problems", "0"),
            texts.take(8).map { it.text.toString() })
        // Indices 1, 3, 5 and 7 are the value texts; one host down already shows red, while zero
        // problems stay green.
        assertEquals(listOf(green, red, green, green), listOf(1, 3, 5, 7).map { texts[it].currentTextColor })

        WidgetDataReader.seed(app, Keys.SERVICES_PROBLEM, 3)
        assertEquals(red, shown()[7].currentTextColor)
    }

    @Test
    fun footerTellsWhenAndFromHowManyServersItSynced() {
        assertEquals("AgentCheck • not synced yet", shown().last().text.toString())

        // Today at 14:05 in the default time zone, which the footer is expected to print as
        // "14:05"; the server label is plural for every count but 1, including 0.
        val at1405 = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 14); set(Calendar.MINUTE, 5) }
        WidgetDataReader.seed(app, Keys.UPDATED_AT_MS, at1405.timeInMillis)
        listOf(1 to "1 server", 0 to "0 servers", 3 to "3 servers").forEach { (servers, label) ->
            WidgetDataReader.seed(app, Keys.ACTIVE_SERVERS, servers)
            assertEquals("Updated 14:05 • $label", shown().last().text.toString())
        }
    }

    @Test
    fun tapOpensMainActivity() {
        assertEquals(MainActivity::class.java.name, tap(app, render(app, DashboardWidgetReceiver())))
    }
}
