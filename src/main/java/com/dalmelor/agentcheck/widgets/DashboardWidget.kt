package com.dalmelor.agentcheck.widgets

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent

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
                // GlanceTheme must wrap the content so that GlanceTheme.colors, used throughout
                // DashboardContent, resolves. The snapshot is read while the content is composed.
                DashboardContent(WidgetDataReader.readSnapshot(context))
            }
        }
    }
}
