/*
 * Checks that WidgetDataReader reads counts and top alerts the way the Dart side stores them.
 */
package com.dalmelor.agentcheck.widgets

import com.dalmelor.agentcheck.widgets.WidgetDataReader.Keys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetDataReaderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun readsIntStoredValuesAsIntAndLong() {
        // Writes an Int directly under the "flutter."-prefixed key; readLong must still return 7L,
        // and a missing key returns the given default 9.
        WidgetDataReader.prefs(app).edit().putInt("flutter." + Keys.HOSTS_UP, 7).commit()
        assertEquals(7, WidgetDataReader.readInt(app, Keys.HOSTS_UP))
        assertEquals(7L, WidgetDataReader.readLong(app, Keys.HOSTS_UP))
        assertEquals(9, WidgetDataReader.readInt(app, Keys.HOSTS_DOWN, 9))
    }

    @Test
    fun clampsTopAlertsToThreeSlotsAndReadsMissingFieldsAsEmpty() {
        WidgetDataReader.seed(app, Keys.topAlertField(0, "host"), "web01")
        WidgetDataReader.seed(app, Keys.topAlertField(0, "state"), WidgetDataReader.Severity.CRIT)
        // A stored count of 7 yields three alerts. Slot 0 has only host and state set, so its
        // other fields read as empty strings; the count of -2 below yields no alerts.
        WidgetDataReader.seed(app, Keys.TOP_ALERT_COUNT, 7)
        val alerts = WidgetDataReader.readSnapshot(app).topAlerts
        assertEquals(3, alerts.size)
        assertEquals(WidgetDataReader.TopAlert("web01", "", "CRIT", "", ""), alerts[0])

        WidgetDataReader.seed(app, Keys.TOP_ALERT_COUNT, -2)
        assertEquals(emptyList<WidgetDataReader.TopAlert>(), WidgetDataReader.readSnapshot(app).topAlerts)
    }
}
