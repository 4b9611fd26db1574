package com.dalmelor.agentcheck.widgets

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.compose
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Renders the receiver's widget to RemoteViews, as a launcher gets them, and applies them to views. */
@OptIn(ExperimentalGlanceApi::class)
fun render(context: Context, receiver: GlanceAppWidgetReceiver): View = runBlocking {
    receiver.glanceAppWidget.compose(context).apply(context, FrameLayout(context))
}

fun View.all(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

fun View.texts(): List<TextView> = all().filterIsInstance<TextView>()

/** Taps the view that holds the widget's click action and returns the activity that it started. */
fun tap(context: Context, view: View): String? {
    view.all().first { it.hasOnClickListeners() }.performClick()
    return shadowOf(context as Application).nextStartedActivity?.component?.className
}
