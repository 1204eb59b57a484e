/*
 * Packs many parameterless actions into one Function0, chosen by the integer kind fixed at
 * construction. Most kinds only return a constant string or Unit.INSTANCE. A few turn on a session
 * flag in PreferencesHelper or post an event on the shared event bus, and one runs a coroutine
 * debug-probe cleaning loop and returns its result.
 */
package app.ui.fragments;

import android.util.Log;

import com.sylerel.medical.app.events.EventDialogExportImport;
import com.sylerel.medical.app.events.EventFulltextRewardedSuccess;
import com.sylerel.medical.app.events.EventShowDialogClearHistory;
import com.sylerel.medical.app.events.EventStartSearchByImageService;
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.debug.internal.DebugProbesImpl;

import logging.Logger;
import support.Services;

public final class DeferredAction implements Function0 {
    public final int kind;

    public DeferredAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 26 are handled, and any other value, negatives included, reaches the default
        // string. Kinds 6 and 8 combine a side effect with an event post. The clear-history and
        // export-import steps are split: 12 and 15 only set the flag, while 13 and 16 only post
        // the event, so each step is chosen by its own kind.
        switch (this.kind) {
            case 0:
                return "navigateToIRDetail failed";
            case 1:
                // Unlike the other kinds, this one returns whatever the debug-probe loop returns,
                // so its result is not limited to a String or Unit.
                return DebugProbesImpl.runWeakRefCleaningLoop();
            case 2:
                return "launchCamera";
            case 3:
                return "searchByImage";
            case 4:
                return Unit.INSTANCE;
            case 5:
                return Unit.INSTANCE;
            case 6:
                PreferencesHelper.INSTANCE.turnOnScannerActive();
                Services.getEventBus().post(new EventStartSearchByImageService());
                return Unit.INSTANCE;
            case 7:
                PreferencesHelper.INSTANCE.turnOnFulltextSearchForSession();
                return Unit.INSTANCE;
            case 8:
                // Logging switches to debug level before the rewarded-success event is posted.
                Logger.setLevel(Log.DEBUG);
                Services.getEventBus().post(new EventFulltextRewardedSuccess());
                return Unit.INSTANCE;
            case 9:
                return "failed startScannerOnline";
            case 10:
                return "onScrollStateChanged";
            case 11:
                return Unit.INSTANCE;
            case 12:
                PreferencesHelper.INSTANCE.turnOnClearHistoryActiveForSession();
                return Unit.INSTANCE;
            case 13:
                Services.getEventBus().post(new EventShowDialogClearHistory());
                return Unit.INSTANCE;
            case 14:
                return Unit.INSTANCE;
            case 15:
                PreferencesHelper.INSTANCE.turnOnExportImportActiveForSession();
                return Unit.INSTANCE;
            case 16:
                Services.getEventBus().post(new EventDialogExportImport());
                return Unit.INSTANCE;
            case 17:
                return "onInstallReferrerSetupFinished failed FEATURE_NOT_SUPPORTED";
            case 18:
                return "onInstallReferrerSetupFinished failed SERVICE_UNAVAILABLE";
            case 19:
                return "init";
            case 20:
                return "launchReviewFlow";
            case 21:
                return "readRawTextFile resId=2131886083";
            case 22:
                return "loadLinks onFailure";
            case 23:
                return "launchSpeechRecognition";
            case 24:
                return "downloadAndExtractZip";
            case 25:
                return "downloadZip";
            case 26:
                return "unzip";
            default:
                return "Pool did not terminate";
        }
    }
}
