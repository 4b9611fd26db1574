/*
 * Renders a home-screen widget showing the alert count from a snapshot supplied by
 * WidgetDataReader. provideGlance calls WidgetDataReader.readSnapshot inside the content lambda
 * and passes the result to BadgeContent. BadgeContent shows the count large, in a color chosen by
 * its size, above a singular or plural label. Tapping the widget launches MainActivity.
 */
package com.dalmelor.agentcheck.widgets

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmelor.agentcheck.MainActivity

/**
 * Home-screen widget showing the number of active alerts.
 */
class BadgeCountWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            GlanceTheme {
                // The snapshot is read inside the content lambda rather than before
                // provideContent, so it is read whenever this content composes.
                BadgeContent(WidgetDataReader.readSnapshot(context))
            }
        }
    }
}

@Composable
internal fun BadgeContent(snapshot: WidgetDataReader.Snapshot) {
    val n = snapshot.badgeCount
    // Zero alerts shows green, 1 to 4 shows amber, and 5 or more shows red. For example, 3 gives
    // amber and 7 gives red.
    val tone = when {
        n == 0 -> Color(0xFF22C55E)
        n < 5 -> Color(0xFFF59E0B)
        else -> Color(0xFFEF4444)
    }

    // The background and label take their colors from GlanceTheme, while the count uses the fixed
    // tone, so only the number keeps the same color across themes.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(GlanceTheme.colors.surface)
            .cornerRadius(16.dp)
            .clickable(actionStartActivity<MainActivity>()),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = n.toString(),
                style = TextStyle(
                    color = ColorProvider(tone),
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )
            // Only exactly 1 uses the singular, so 0 reads "0 alerts".
            Text(
                text = if (n == 1) "alert" else "alerts",
                modifier = GlanceModifier.padding(top = 2.dp),
                style = TextStyle(
                    color = GlanceTheme.colors.onSurfaceVariant,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
