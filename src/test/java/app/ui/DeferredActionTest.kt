/*
 * Runs DeferredAction for a range of kind numbers and checks what each one returns and changes.
 * Some kinds return a message string. Others return Unit after posting an event, turning on
 * PreferencesHelper flags, or changing the log level. A bus listener records the class of each
 * posted event, so the order can be asserted.
 */
package app.ui

import app.ui.fragments.DeferredAction
import com.sylerel.medical.app.events.*
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import logging.Logger
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import support.Services

@RunWith(RobolectricTestRunner::class)
class DeferredActionTest {
    @Test
    fun messagesAndActions() {
        // Kinds 19, 26 and -1 return these three messages.
        assertEquals(listOf("init", "unzip", "Pool did not terminate"), listOf(19, 26, -1).map { DeferredAction(it).invoke() })
        val posted = ArrayList<Any>()
        Services.getEventBus().register { posted += it::class }
        // Set before the loop, so that the single App log line below can appear only because one
        // of the kinds changed the level.
        Logger.setLevel(4)
        for (k in listOf(4, 6, 7, 8, 12, 13, 15, 16)) assertSame(Unit, DeferredAction(k).invoke())
        // Only four of the eight kinds post an event, and these classes arrive in this order.
        assertEquals(listOf(EventStartSearchByImageService::class, EventFulltextRewardedSuccess::class,
            EventShowDialogClearHistory::class, EventDialogExportImport::class), posted)
        PreferencesHelper.run { assertTrue(isScannerActive() && isFulltextSearchActive() && isClearHistoryActive() && isExportImportActive()) }
        Logger.d(3) // kind 8 set the debug level
        assertEquals(1, ShadowLog.getLogsForTag("App").size)
        // kind 1: the cleaner loop ends at once on an interrupted thread
        Thread.currentThread().interrupt()
        assertSame(Unit, DeferredAction(1).invoke())
        // Thread.interrupted() both checks and clears the flag, so the interrupt does not carry
        // over into later tests.
        assertTrue(Thread.interrupted())
    }
}
