/*
 * Checks both directions of WearSyncService: publishAlerts calls from Dart become urgent data
 * items for the watch, and watch messages become onWearAction calls to Dart. Each test mocks
 * Wearable's static client getters so that the service gets the mock DataClient and MessageClient.
 * The real MainActivity is set up so that its handler is bound on the channel. Argument captors
 * read back what reached the clients, and callsToDart holds what reached Dart.
 */
package com.dalmelor.agentcheck.wear_sync

import android.content.Context
import com.dalmelor.agentcheck.MainActivity
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.MockedStatic
import org.mockito.Mockito.any
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.verify
import org.mockito.Mockito.verifyNoInteractions
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays Dart through MainActivity's channel and the watch through the listener that onCreate registers. */
@RunWith(RobolectricTestRunner::class)
class WearSyncServiceTest {
    private val channel = "com.dalmelor.agentcheck/wear"
    private val dataClient = mock(DataClient::class.java)
    private val messageClient = mock(MessageClient::class.java)
    /**
     * Opened in launch and closed in close; Mockito allows one static mock of a class per thread,
     * so leaving it open would make the next test's mockStatic fail.
     */
    private lateinit var wearable: MockedStatic<Wearable>
    private lateinit var dart: DartExecutor

    @Before
    fun launch() {
        wearable = mockStatic(Wearable::class.java)
        wearable.`when`<DataClient> { Wearable.getDataClient(any(Context::class.java)) }.thenReturn(dataClient)
        wearable.`when`<MessageClient> { Wearable.getMessageClient(any(Context::class.java)) }.thenReturn(messageClient)
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
    }

    @After
    fun close() = wearable.close()

    /**
     * Builds the service from the intent that MainActivity queued with startService, then runs its
     * onCreate.
     */
    private fun createStartedService() = Robolectric.buildService(
        WearSyncService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create()

    /**
     * Returns the Answer's text: "success <value>", "error <code>: <message>" or "not
     * implemented".
     */
    private fun publish(arguments: Any?) = dart.callFromDart(channel, "publishAlerts", arguments).toString()

    /**
     * verify without a count expects exactly one putDataItem call, so this fails if a test
     * published zero times or twice.
     */
    private fun published(): PutDataRequest =
        ArgumentCaptor.forClass(PutDataRequest::class.java).also { verify(dataClient).putDataItem(it.capture()) }.value

    private fun watchListener(): MessageClient.OnMessageReceivedListener =
        ArgumentCaptor.forClass(MessageClient.OnMessageReceivedListener::class.java).also { verify(messageClient).addListener(it.capture()) }.value

    private fun event(path: String, payload: String) = object : MessageEvent {
        override fun getRequestId() = 0
        override fun getPath() = path
        override fun getSourceNodeId() = "watch"
        override fun getData() = payload.toByteArray()
    }

    @Test
    fun publishAlertsPutsUrgentCountForTheWatch() {
        createStartedService()
        assertEquals("success null", publish(mapOf("count" to 4)))
        val request = published()
        assertEquals(WearSyncService.PATH_ALERTS, request.uri.path)
        assertTrue(request.isUrgent)
        val item = DataMap.fromByteArray(request.data!!)
        assertEquals(4, item.getInt("count"))
        assertTrue(item.containsKey("ts"))
    }

    @Test
    fun publishBranches() {
        createStartedService()
        assertEquals("success null", publish(emptyMap<String, Any>()))
        // The -1 default proves that the key was written: with no count argument, the published
        // count is 0.
        assertEquals(0, DataMap.fromByteArray(published().data!!).getInt("count", -1))
        // The service's handler is expected to answer an unknown method on the bound channel as
        // not implemented.
        assertEquals("not implemented", dart.callFromDart(channel, "refresh").toString())
        `when`(dataClient.putDataItem(any())).thenThrow(IllegalStateException("no watch"))
        // A failing putDataItem is expected to surface as error code WEAR_PUBLISH carrying the
        // exception's message.
        assertEquals("error WEAR_PUBLISH: no watch", publish(mapOf("count" to 2)))
    }

    @Test
    fun publishBeforeOnCreateSkipsTheCountAndSucceeds() {
        // As in a new process: no service has stored its context yet.
        WearSyncService::class.java.getDeclaredField("contextRef").apply { isAccessible = true }.set(null, null)
        assertEquals("success null", publish(mapOf("count" to 4)))
        verifyNoInteractions(dataClient)
    }

    @Test
    fun watchActionReachesDartWhileTheServiceLives() {
        val service = createStartedService()
        val listener = watchListener()
        listener.onMessageReceived(event(WearSyncService.PATH_ACTION_ACK, "s1|web01|nginx|on it"))
        val (to, call) = dart.callsToDart.single()
        assertEquals(channel, to)
        assertEquals("onWearAction", call.method)
        assertEquals(mapOf("type" to "acknowledge", "serverId" to "s1", "hostName" to "web01",
            "serviceName" to "nginx", "comment" to "on it"), call.arguments)
        // Destroying the service must remove the same listener that it added.
        service.destroy()
        verify(messageClient).removeListener(listener)
    }

    @Test
    fun watchActionBranches() {
        createStartedService()
        val listener = watchListener()
        // A path under the actions prefix that is not ack, dismiss or open is expected to send
        // nothing to Dart.
        listener.onMessageReceived(event("/agentcheck/actions/other", "s1|h"))
        assertEquals(0, dart.callsToDart.size)
        // Only the first three bars split the payload, so the remaining "a|b" stays whole as the
        // comment.
        listener.onMessageReceived(event(WearSyncService.PATH_ACTION_DISMISS, "s1|h|svc|a|b"))
        // A lone server id yields an empty host name and a null service and comment.
        listener.onMessageReceived(event(WearSyncService.PATH_ACTION_OPEN, "s1"))
        val (dismiss, open) = dart.callsToDart.map { it.second.arguments }
        assertEquals(mapOf("type" to "dismiss", "serverId" to "s1", "hostName" to "h",
            "serviceName" to "svc", "comment" to "a|b"), dismiss)
        assertEquals(mapOf("type" to "openOnPhone", "serverId" to "s1", "hostName" to "",
            "serviceName" to null, "comment" to null), open)
    }
}
