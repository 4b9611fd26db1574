// Stands in for Flutter's engine (no registry here serves it): only what this app calls.
package io.flutter.plugin.common

/** Carries a channel's calls between the app and the Dart side. */
interface BinaryMessenger {
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
    fun invokeMethod(channel: String, call: MethodCall)
}
