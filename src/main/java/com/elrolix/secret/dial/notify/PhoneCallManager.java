/*
 * Watches the phone's call state and acts on calls from a set of private contact numbers. A
 * ringing call from one of those numbers is left alone, silenced or ended, depending on a stored
 * preference. When the phone goes idle, the saved ringer mode is restored and recent missed calls
 * are queried on a background executor to post a notification and sync call logs. Events come from
 * a PhoneStateListener and from a broadcast receiver, and broadcast events are dropped once the
 * listener has been registered for over a second. The number set is rebuilt whenever the private
 * contact content URI changes.
 */
package com.elrolix.secret.dial.notify;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.phone.aidl.telephony.ITelephony;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.calls.PrivateContactContract;
import com.elrolix.secret.dial.calls.PrivateContactHelper;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhoneCallManager {

    /**
     * Built lazily by double-checked locking in getInstance; volatile so a thread never sees a
     * partly constructed object.
     */
    private static volatile PhoneCallManager sInstance;
    /**
     * Holds normalized numbers of private contacts; the whole set is replaced on refresh, never
     * mutated, and volatile so other threads read the newest set.
     */
    private volatile Set<String> contactNumbers = new HashSet<>();
    /**
     * Ringer mode from before silenceRinger changed it, or -1 when there is nothing to restore on
     * IDLE.
     */
    private int savedRingerMode = -1;
    /**
     * Context from the first getInstance call; contexts passed later are ignored.
     */
    private Context context;
    private PhoneListener phoneStateListener;
    /**
     * Time registerPhoneListener ran, 0 until then, used to tell whether the listener is already
     * delivering events.
     */
    private long callStartTime = 0;

    /**
     * Loads the numbers once, then observes the private contact URI and its descendants on the
     * main looper; the observer stays registered for the singleton's lifetime.
     */
    private PhoneCallManager(final Context context) {
        this.context = context;
        refreshContactNumbers(context);
        context.getContentResolver().registerContentObserver(PrivateContactContract.CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshContactNumbers(context);
            }
        });
    }

    public static PhoneCallManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PhoneCallManager.class) {
                if (sInstance == null) {
                    sInstance = new PhoneCallManager(context);
                }
            }
        }
        return sInstance;
    }

    // may be invoked multiple times, make sure being called only once
    public void registerPhoneListener() {
        if (phoneStateListener != null) {
            return;
        }
        // Stamped before listen so broadcasts arriving during the first second are still handled.
        callStartTime = System.currentTimeMillis();
        phoneStateListener = new PhoneListener();
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        Logger.debug("register phone state listener");
    }

    public void onPhoneStateChanged(final int state, final String incomingNumber, boolean isFromStaticReceiver) {
        Logger.error("receive phone state changed, state:" + state + ",incomingNumber:[" + incomingNumber + "],isFromStaticReceiver:" + isFromStaticReceiver);
        // Broadcasts are skipped only once the listener has been registered for more than 1000 ms.
        // Example: listener registered at t; a broadcast at t+500 is handled, one at t+1500 is
        // ignored. With callStartTime 0 every broadcast is handled.
        if (isFromStaticReceiver && callStartTime != 0 && System.currentTimeMillis() - callStartTime > 1000) {
            Logger.debug("ignore phone state changed from static broadcast receiver");
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                checkMissedCalls(context, incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                handleIncomingCall(context, incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
        }
    }

    private void checkMissedCalls(final Context context, final String phoneNumber) {
        // Restores the mode saved by silenceRinger before anything else, so the ringer is back
        // even if no missed call is found.
        if (savedRingerMode != -1) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(savedRingerMode);
                audioManager.getStreamVolume(AudioManager.STREAM_RING);
                Logger.debug("reset ringer mode");
            }
            // Reset so a second IDLE does not restore a stale mode.
            savedRingerMode = -1;
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query runs one second after IDLE; an interrupt only shortens the wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // Missed calls of zero duration dated after the last viewing time. Example:
                // nothing viewed yet and now is 100000 ms, so DATE > 80000.
                String selection = CallLog.Calls.DURATION + "=0 " +
                        " AND " + CallLog.Calls.DATE + ">" + getLastMissedCallViewTime() +
                        " AND " + CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE
                        ;
                List<CallGroup.CallLogEntry> list = CallLogManager.queryCallLogs(context, selection);
                if (list.size() > 0) {
                    Logger.debug("there is missing call");
                    // Calls from private contacts are announced without name or number.
                    DialNotifier.showMissingCallNotification(context, list, hasPrivateCall(list));
                } else {
                    Logger.debug("there is no missing call");
                }
                // Runs whether or not missed calls were found.
                PrivateContactHelper.syncCallLogs(context);
            }
        });
    }

    /**
     * Whether any of the calls came from a private contact; the number reported with IDLE is
     * usually empty, so the calls themselves are checked.
     */
    private boolean hasPrivateCall(List<CallGroup.CallLogEntry> calls) {
        for (CallGroup.CallLogEntry call : calls) {
            // Both sides are normalized the same way, so formatting differences in the stored
            // number do not break the match.
            if (contactNumbers.contains(ContactActions.normalizePhoneNumber(call.number))) {
                return true;
            }
        }
        return false;
    }

    private long getLastMissedCallViewTime() {
        long lastViewTime = Preferences.getLong("key_last_view_missing_call_time", 0L);
        if (lastViewTime == 0) {
            // nothing viewed yet: only look back 20 seconds
            return System.currentTimeMillis() - 20000;
        }
        return lastViewTime;
    }

    /**
     * Empty numbers, such as the "" sent by the broadcast receiver, return at once, so only
     * listener events can silence or end a call. Preference 1 silences, 2 ends, and 0 or any other
     * value does nothing.
     */
    private void handleIncomingCall(Context context, String incomingNumber) {
        if (TextUtils.isEmpty(incomingNumber)) {
            return;
        }
        if (!contactNumbers.contains(ContactActions.normalizePhoneNumber(incomingNumber))) {
            return;
        }
        int incomeType = getIncomeType(context);
        Logger.debug("current process income type:" + incomeType);
        switch (incomeType) {
            case 0:
                break;
            case 1:
                silenceRinger(context);
                break;
            case 2:
                endCall(incomingNumber);
                break;
        }
    }

    private void silenceRinger(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Skips a ringer that is already silent, so savedRingerMode is never set to silent and
        // IDLE leaves it untouched.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            int ringerMode = audioManager.getRingerMode();
            try {
                // Android 7+ refuses this without Do Not Disturb access.
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } catch (SecurityException e) {
                Logger.warn("no do not disturb access, cannot silence the ringer");
                return;
            }
            // Saved only after the change succeeds, so a refused change leaves nothing to restore.
            savedRingerMode = ringerMode;
            audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Logger.debug("set to silent mode");
        } else {
            Logger.warn("ignore silent mode, audioManager is " + (audioManager == null ? "null" : "not null"));
        }
    }

    // ends the ringing call through the hidden telephony service binder
    private void endCall(String incomingNumber) {
        // Looks up the telephony binder through ServiceManager by reflection. Any Throwable is
        // logged and swallowed, leaving the call ringing.
        try {
            Method method = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
            ITelephony telephony = ITelephony.Stub.asInterface(binder);
            telephony.endCall();
            Logger.debug("end call for phone number:" + incomingNumber);

        } catch (Throwable e) {
            Logger.error2("end call error", e);
        }
    }

    private int getIncomeType(Context context) {
        // Default 0 means no action when the preference was never set.
        return Preferences.getInt(context.getString(R.string.nt_dial_key_income_type), 0);
    }

    /**
     * Fill a new set, then swap it in. From the observer this runs on the main looper.
     */
    private void refreshContactNumbers(Context context) {
        // Filled in a local set and assigned in one step, so readers never see a half-built set.
        Set<String> numbers = new HashSet<>();
        Set<PrivateContactHelper.PrivateContact> contacts = PrivateContactHelper.getPrivateContacts(context);
        for (PrivateContactHelper.PrivateContact privateContact : contacts) {
            numbers.add(ContactActions.normalizePhoneNumber(privateContact.phoneNumber));
        }
        contactNumbers = numbers;
    }

    private class PhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Passes false so listener events are never filtered out by the one-second rule.
            onPhoneStateChanged(state, incomingNumber, false);
        }
    }

}
