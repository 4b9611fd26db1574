package com.dalmelor.agentcheck.widgets

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads widget data the Dart side wrote, straight from Flutter's
 * [SharedPreferences] file.
 *
 * ## On-disk layout
 *
 *  * **File**: `FlutterSharedPreferences`, opened in `Context.MODE_PRIVATE`.
 *  * **Key namespace**: every key is prefixed with `flutter.`. So
 *    `ac.widget.badgeCount` is stored as `flutter.ac.widget.badgeCount`.
 *  * **Types**: ints are stored as `Long`, plus `String` and `Boolean`.
 *
 * Every reader here re-opens the prefs file.
 */
object WidgetDataReader {

    /**
     * Flutter's `SharedPreferences` plugin prepends this prefix to every
     * key. Centralised here so no caller accidentally skips it.
     */
    private const val PREFIX = "flutter."

    /** Same file name the plugin writes to — `Context.MODE_PRIVATE`. */
    private const val PREFS_NAME = "FlutterSharedPreferences"

    // ──········································································
    //  Key set.
    // ──········································································

    /**
     * Canonical key names. Widget code should reference these constants
     * instead of string literals.
     */
    object Keys {
        /**
         * Names are stored without PREFIX; the readers and seed prepend it, so these must not
         * include it.
         */
        const val BADGE_COUNT = "ac.widget.badgeCount"
        const val HOSTS_UP = "ac.widget.hostsUp"
        const val HOSTS_DOWN = "ac.widget.hostsDown"
        const val SERVICES_OK = "ac.widget.servicesOk"
        const val SERVICES_PROBLEM = "ac.widget.servicesProblem"
        const val ACTIVE_SERVERS = "ac.widget.activeServerCount"
        const val UPDATED_AT_MS = "ac.widget.updatedAtEpochMs"
        const val LOCALE = "ac.widget.locale"
        const val TOP_ALERT_COUNT = "ac.widget.topAlertCount"

        // --- Top alert field keys (indexed from 0) ---
        fun topAlertField(index: Int, field: String): String =
            "ac.widget.topAlert.$index.$field"
    }

    /** Severity tags — values for `ac.widget.topAlert.N.state`. */
    object Severity {
        /**
         * Compared as plain strings; stored values are not normalised, so any other text passes
         * through unchanged.
         */
        const val CRIT = "CRIT"
        const val WARN = "WARN"
        const val UNK = "UNK"
        const val OK = "OK"
        const val PEND = "PEND"
    }

    // ──········································································
    //  Low-level accessors.
    // ──········································································

    /**
     * Get the plugin's [SharedPreferences] handle. One call per reader
     * method.
     */
    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Read an int value. Ints are stored as `Long`; we read as long and
     * truncate.
     *
     * @param default value returned when the key is missing.
     */
    fun readInt(context: Context, key: String, default: Int = 0): Int {
        val sp = prefs(context)
        val prefKey = PREFIX + key
        return if (sp.contains(prefKey)) {
            try {
                // A stored Long outside Int range wraps to its low 32 bits rather than clamping,
                // e.g. 4294967297L reads as 1. ClassCastException means the key holds an Int,
                // which the catch below reads instead.
                sp.getLong(prefKey, default.toLong()).toInt()
            } catch (e: ClassCastException) {
                // Stored as an Int rather than a Long.
                sp.getInt(prefKey, default)
            }
        } else {
            default
        }
    }

    /**
     * Read a long value, falling back to an Int-stored value.
     */
    fun readLong(context: Context, key: String, default: Long = 0L): Long {
        val sp = prefs(context)
        val prefKey = PREFIX + key
        return if (sp.contains(prefKey)) {
            try {
                sp.getLong(prefKey, default)
            } catch (e: ClassCastException) {
                sp.getInt(prefKey, default.toInt()).toLong()
            }
        } else {
            default
        }
    }

    /**
     * Read a string value. Returns [default] when absent.
     *
     * @param default value returned when the key is missing.
     */
    fun readString(context: Context, key: String, default: String = ""): String {
        val sp = prefs(context)
        val prefKey = PREFIX + key
        // There is no type fallback here: a non-String value under this key makes getString throw
        // ClassCastException. A stored String, even an empty one, is returned as-is. Only a
        // missing key yields default.
        return sp.getString(prefKey, default) ?: default
    }

    // ──········································································
    //  Typed snapshot helpers — pull a whole widget state chunk at once.
    // ──········································································

    /** Immutable snapshot of everything the widget renders. */
    data class Snapshot(
        val badgeCount: Int,
        val hostsUp: Int,
        val hostsDown: Int,
        val servicesOk: Int,
        val servicesProblem: Int,
        val activeServers: Int,
        val updatedAtMs: Long,
        val topAlerts: List<TopAlert>,
    )

    /**
     * One row of widget alert content.
     *
     * @property host The monitored host.
     * @property service Service / check name.
     * @property severity One of [Severity.CRIT], [Severity.WARN],
     *   [Severity.UNK], [Severity.OK], [Severity.PEND].
     */
    data class TopAlert(
        val host: String,
        val service: String,
        val severity: String,
        val server: String,
        val serverColor: String,
    )

    /**
     * Assemble a [Snapshot] from stored keys. Missing keys fall through
     * to the `default` value declared in [readInt] / [readLong] /
     * [readString]. The stored `ac.widget.topAlertCount` is clamped to
     * 0..3 top alerts.
     */
    fun readSnapshot(context: Context): Snapshot {
        /**
         * Reads at most three alert slots; a stored 7 reads slots 0..2, and a negative count reads
         * none. Slots beyond the count are ignored even if present.
         */
        val count = readInt(context, Keys.TOP_ALERT_COUNT, 0).coerceIn(0, 3)
        val alerts = ArrayList<TopAlert>(count)
        for (i in 0 until count) {
            // A missing field reads as "", so a partly written slot still yields a TopAlert. Its
            // severity is not checked against Severity.
            alerts += TopAlert(
                host = readString(context, Keys.topAlertField(i, "host")),
                service = readString(context, Keys.topAlertField(i, "service")),
                severity = readString(context, Keys.topAlertField(i, "state")),
                server = readString(context, Keys.topAlertField(i, "server")),
                serverColor = readString(context, Keys.topAlertField(i, "serverColor")),
            )
        }
        /**
         * Every field is a separate read, so a write landing mid-assembly can leave the snapshot
         * mixing old and new values.
         */
        return Snapshot(
            badgeCount = readInt(context, Keys.BADGE_COUNT),
            hostsUp = readInt(context, Keys.HOSTS_UP),
            hostsDown = readInt(context, Keys.HOSTS_DOWN),
            servicesOk = readInt(context, Keys.SERVICES_OK),
            servicesProblem = readInt(context, Keys.SERVICES_PROBLEM),
            activeServers = readInt(context, Keys.ACTIVE_SERVERS),
            updatedAtMs = readLong(context, Keys.UPDATED_AT_MS),
            topAlerts = alerts,
        )
    }

    // ──········································································
    //  Seeder.
    // ──········································································

    /**
     * Write a typed value to the correct prefs key. Ints are stored as
     * `Long`.
     */
    fun seed(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        val prefKey = PREFIX + key
        // Ints are widened to Long so readInt's getLong succeeds without taking the
        // ClassCastException path.
        when (value) {
            is Int -> editor.putLong(prefKey, value.toLong())
            is Long -> editor.putLong(prefKey, value)
            is String -> editor.putString(prefKey, value)
            is Boolean -> editor.putBoolean(prefKey, value)
            else -> throw IllegalArgumentException("Unsupported $value")
        }
        // apply updates the in-memory prefs at once but writes to disk asynchronously.
        editor.apply()
    }
}
