/*
 * Draws a home-screen tile of monitoring counts from a snapshot that WidgetDataReader supplies.
 * Glance calls provideGlance, which reads the snapshot inside provideContent and hands it to
 * DashboardContent. DashboardContent lays out two rows of two Cell tiles, then a footer line built
 * by footerText. One click action on the outer column covers the whole tile and opens
 * MainActivity. Backgrounds and label text take GlanceTheme colours, while the large count values
 * use fixed green or red.
 */
package com.dalmelor.agentcheck.widgets

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.dalmelor.agentcheck.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Compact home-screen summary tile. Reads the stored widget snapshot and
 * lays out four counts plus a "last updated" stamp. Tapping anywhere on the
 * tile launches the app — Glance handles the activity intent for us via
 * `actionStartActivity`.
 *
 * Colours come from `GlanceTheme.colors`.
 */
class DashboardWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            GlanceTheme {
                // The snapshot is read inside GlanceTheme, so every GlanceTheme.colors lookup
                // further down resolves against this theme.
                DashboardContent(WidgetDataReader.readSnapshot(context))
            }
        }
    }
}

@Composable
internal fun DashboardContent(snap: WidgetDataReader.Snapshot) {
    // The click modifier sits on the outermost column, so a tap on any cell or the footer opens
    // MainActivity with no parameters.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(GlanceTheme.colors.surface)
            .cornerRadius(16.dp)
            .padding(12.dp)
            .clickable(actionStartActivity<MainActivity>(actionParametersOf())),
    ) {
        // The first row holds the host counts and the second holds the service counts, each split
        // into two cells by an 8dp spacer.
        Row(modifier = GlanceModifier.fillMaxWidth()) {
            Cell(
                title = "Hosts up",
                value = snap.hostsUp.toString(),
                color = Color(0xFF22C55E),
            )
            Spacer(GlanceModifier.size(8.dp))
            Cell(
                title = "Hosts down",
                value = snap.hostsDown.toString(),
                color = Color(0xFFEF4444),
            )
        }
        // This spacer separates the two rows vertically, and the one before the footer does the
        // same.
        Spacer(GlanceModifier.size(8.dp))
        Row(modifier = GlanceModifier.fillMaxWidth()) {
            Cell(
                title = "Services OK",
                value = snap.servicesOk.toString(),
                color = Color(0xFF22C55E),
            )
            Spacer(GlanceModifier.size(8.dp))
            // Only this cell picks its colour from the data: 0 problems shows green, and any other
            // value, for example 3, shows red.
            Cell(
                title = "Problems",
                value = snap.servicesProblem.toString(),
                color = if (snap.servicesProblem == 0) Color(0xFF22C55E) else Color(0xFFEF4444),
            )
        }
        Spacer(GlanceModifier.size(8.dp))
        Text(
            text = footerText(snap),
            style = TextStyle(
                color = GlanceTheme.colors.onSurfaceVariant,
                fontSize = 11.sp,
            ),
        )
    }
}

/**
 * Draws one rounded box with a small themed title over a large bold value in the caller's fixed
 * colour.
 */
@Composable
private fun Cell(title: String, value: String, color: Color) {
    Box(
        modifier = GlanceModifier
            .padding(8.dp)
            .background(GlanceTheme.colors.surfaceVariant)
            .cornerRadius(12.dp),
    ) {
        Column {
            Text(
                text = title,
                style = TextStyle(
                    color = GlanceTheme.colors.onSurfaceVariant,
                    fontSize = 11.sp,
                ),
            )
            Text(
                text = value,
                style = TextStyle(
                    color = ColorProvider(color),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
    }
}

/**
 * An updatedAtMs of zero or less means no sync has happened yet. Otherwise the footer shows the
 * time as HH:mm in the device locale and time zone, plus a count of servers. An activeServers of 1
 * gives "1 server", and 0 or 3 give "0 servers" or "3 servers".
 */
private fun footerText(snap: WidgetDataReader.Snapshot): String =
    if (snap.updatedAtMs <= 0) {
        "AgentCheck • not synced yet"
    } else {
        val fmt = SimpleDateFormat("HH:mm", Locale.getDefault())
        val servers = if (snap.activeServers == 1) "1 server" else "${snap.activeServers} servers"
        "Updated ${fmt.format(Date(snap.updatedAtMs))} • $servers"
    }
