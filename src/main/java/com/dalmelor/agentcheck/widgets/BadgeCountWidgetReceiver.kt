/*
 * Hands app-widget broadcasts received here to a BadgeCountWidget instance for rendering.
 */
package com.dalmelor.agentcheck.widgets

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class BadgeCountWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = BadgeCountWidget()
}
