/*
 * Hooks DashboardWidget into Android's app-widget broadcasts through Glance's receiver.
 */
package com.dalmelor.agentcheck.widgets

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class DashboardWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = DashboardWidget()
}
