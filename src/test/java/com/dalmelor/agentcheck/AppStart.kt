/*
 * Runs the app's start-up path end to end under Robolectric and prints the results instead of
 * asserting them. Widget preferences are seeded first. MainActivity is then set up, which binds
 * the wear channel and queues a start of WearSyncService, and the service is built from that
 * queued intent. The engine's DartExecutor plays Dart and a hand-made MessageEvent plays the
 * watch. The widgets are rendered last, so they read the seeded values.
 */
package com.dalmelor.agentcheck

import com.dalmelor.agentcheck.wear_sync.WearSyncService
import com.dalmelor.agentcheck.widgets.BadgeCountWidgetReceiver
import com.dalmelor.agentcheck.widgets.DashboardWidgetReceiver
import com.dalmelor.agentcheck.widgets.WidgetDataReader
import com.dalmelor.agentcheck.widgets.WidgetDataReader.Keys
import com.dalmelor.agentcheck.widgets.render
import com.dalmelor.agentcheck.widgets.texts
import com.google.android.gms.wearable.MessageEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as its host would, and prints what the Dart side, the watch and the widgets get. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Widget data, as the Dart side writes it.
        mapOf(Keys.BADGE_COUNT to 3, Keys.HOSTS_UP to 12, Keys.HOSTS_DOWN to 1, Keys.SERVICES_OK to 140,
            Keys.SERVICES_PROBLEM to 4, Keys.ACTIVE_SERVERS to 2, Keys.UPDATED_AT_MS to System.currentTimeMillis())
            .forEach { (key, value) -> WidgetDataReader.seed(app, key, value) }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedService is the intent that MainActivity's configureFlutterEngine passed to
        // startService, so the activity must be set up before this line.
        val service = Robolectric.buildService(WearSyncService::class.java, shadowOf(app).nextStartedService).create().get()
        val dart = activity.flutterEngine!!.dartExecutor
        println("publishAlerts {count: 3}: " + dart.callFromDart("com.dalmelor.agentcheck/wear", "publishAlerts", mapOf("count" to 3)))

        // The event goes straight to the service's onMessageReceived, not through a registered
        // listener; its payload is server id, host, service and comment joined by bars.
        service.onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = WearSyncService.PATH_ACTION_ACK
            override fun getSourceNodeId() = "watch"
            override fun getData() = "s1|web01|nginx|on it".toByteArray()
        })
        dart.callsToDart.forEach { (_, call) -> println("to Dart: ${call.method} ${call.arguments}") }

        println("badge widget: " + render(app, BadgeCountWidgetReceiver()).texts().map { it.text })
        println("dashboard widget: " + render(app, DashboardWidgetReceiver()).texts().map { it.text })
    }
}
