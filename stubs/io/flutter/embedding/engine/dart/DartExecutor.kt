// Stands in for Flutter's engine (no registry here serves it): only what this app calls.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Carries method calls in this process between the app's channels and the Dart side, whose part
 * a caller plays: [callFromDart] calls a channel's handler, [callsToDart] holds what the app sent.
 */
class DartExecutor : BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** The calls that the app invoked towards Dart, in order, each with its channel's name. */
    val callsToDart = ArrayList<Pair<String, MethodCall>>()

    val binaryMessenger: BinaryMessenger get() = this

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun invokeMethod(channel: String, call: MethodCall) {
        callsToDart += channel to call
    }

    /** Calls [method] on [channel] as Dart would and returns what its handler answered. */
    fun callFromDart(channel: String, method: String, arguments: Any? = null): Answer {
        val answer = Answer()
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), answer) ?: answer.notImplemented()
        return answer
    }

    /** What a handler answered: a success value, an error's code and message, or not implemented. */
    class Answer : MethodChannel.Result {
        var value: Any? = null
        var errorCode: String? = null
        var errorMessage: String? = null
        var notImplemented = false

        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
        }
        override fun notImplemented() { notImplemented = true }

        override fun toString() = when {
            notImplemented -> "not implemented"
            errorCode != null -> "error $errorCode: $errorMessage"
            else -> "success $value"
        }
    }
}
