package com.dalmelor.agentcheck.widgets

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent

/**
 * Home-screen widget showing the number of active alerts.
 */
class BadgeCountWidget : GlanceAppWidget() {
    /**
     * The snapshot is read once as the content is composed.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            GlanceTheme {
                BadgeContent(WidgetDataReader.readSnapshot(context))
            }
        }
    }
}
