package com.dalmelor.agentcheck.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceTheme
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/**
 * Each lambda is built once in this object, so every composition reuses the same instance.
 */
internal object TopAlertsWidgetComposables {
    // Placeholder text shown when there are no alerts.
    internal val noAlertsText: @Composable () -> Unit = {
        Text(
            text = "No active alerts",
            style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 12.sp)
        )
    }

    // Composable that renders nothing.
    internal val emptyContent: @Composable () -> Unit = {}
}
