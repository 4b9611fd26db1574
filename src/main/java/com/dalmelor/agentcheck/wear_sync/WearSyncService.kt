package com.dalmelor.agentcheck.wear_sync

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import io.flutter.plugin.common.MethodChannel

/**
 * Phone-side companion to the Wear OS app.
 *
 * Two responsibilities:
 *   1. Push the current alert count to the watch via the Wear Data Layer.
 *   2. Receive action messages from the watch (acknowledge / dismiss /
 *      "open on phone") and forward them to the Dart side via the bound
 *      MethodChannel.
 */
class WearSyncService : Service(), MessageClient.OnMessageReceivedListener {

    companion object {
        private const val TAG = "WearSync"

        const val PATH_ALERTS = "/agentcheck/alerts"
        const val PATH_ACTION_ACK = "/agentcheck/actions/ack"
        const val PATH_ACTION_DISMISS = "/agentcheck/actions/dismiss"
        const val PATH_ACTION_OPEN = "/agentcheck/actions/open"

        /**
         * Static state lives as long as the process, not the service. Dart calls and watch
         * messages reach it only after bindChannel and onCreate have run.
         */
        private var channel: MethodChannel? = null
        private var contextRef: Context? = null

        /**
         * Binds the Flutter channel so action messages from the watch can
         * flow back into Flutter, and handles `publishAlerts` calls from Dart.
         */
        fun bindChannel(flutterChannel: MethodChannel) {
            channel = flutterChannel
            flutterChannel.setMethodCallHandler { call, result ->
                when (call.method) {
                    "publishAlerts" -> {
                        try {
                            // A missing count publishes 0, so the watch shows no alerts.
                            val count = call.argument<Int>("count") ?: 0
                            // Before onCreate has stored a context, the count is skipped but Dart
                            // still gets success.
                            contextRef?.let { publishAlertCount(it, count) }
                            result.success(null)
                        } catch (t: Throwable) {
                            Log.w(TAG, "publishAlerts failed", t)
                            result.error("WEAR_PUBLISH", t.message, null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        }

        fun publishAlertCount(context: Context, count: Int) {
            // The changing ts keeps each item distinct, so the watch is told even when the count
            // repeats. setUrgent asks for immediate delivery.
            val put = PutDataMapRequest.create(PATH_ALERTS).apply {
                dataMap.putInt("count", count)
                dataMap.putLong("ts", System.currentTimeMillis())
            }.asPutDataRequest().setUrgent()
            Wearable.getDataClient(context).putDataItem(put)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Keeps the application context, not the service, because it outlives this instance in
        // static state.
        contextRef = applicationContext
        Wearable.getMessageClient(this).addListener(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY so the system doesn't restart the service on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // A failing removeListener must not stop super.onDestroy from running.
        runCatching { Wearable.getMessageClient(this).removeListener(this) }
        super.onDestroy()
    }

    override fun onMessageReceived(event: MessageEvent) {
        // Any other path is ignored and nothing reaches Dart.
        val action = when (event.path) {
            PATH_ACTION_ACK -> "acknowledge"
            PATH_ACTION_DISMISS -> "dismiss"
            PATH_ACTION_OPEN -> "openOnPhone"
            else -> return
        }
        // Payload format: serverId|hostName|serviceName|comment (trailing
        // fields may be empty strings).
        val raw = String(event.data, Charsets.UTF_8)
        // With limit 4 the comment keeps any '|'. "s1|h|svc|a|b" gives comment "a|b"; "s1" gives
        // hostName "" and null serviceName and comment.
        val parts = raw.split("|", limit = 4)
        val payload = mapOf(
            "type" to action,
            "serverId" to parts.getOrNull(0).orEmpty(),
            "hostName" to parts.getOrNull(1).orEmpty(),
            "serviceName" to parts.getOrNull(2)?.takeIf { it.isNotEmpty() },
            "comment" to parts.getOrNull(3)?.takeIf { it.isNotEmpty() }
        )
        // With no channel bound, the action is dropped.
        channel?.invokeMethod("onWearAction", payload)
    }
}
