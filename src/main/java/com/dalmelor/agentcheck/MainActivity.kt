package com.dalmelor.agentcheck

import android.content.Intent
import com.dalmelor.agentcheck.wear_sync.WearSyncService
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The app's start and Flutter host. Binds the channel that WearSyncService shares with Dart and
 * starts the service.
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        WearSyncService.bindChannel(MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.dalmelor.agentcheck/wear"))
        startService(Intent(this, WearSyncService::class.java))
    }
}
