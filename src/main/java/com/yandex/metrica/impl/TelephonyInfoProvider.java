/*
 * Keeps one process-wide telephony reader that snapshots the serving cell and caches its latest
 * signal strength. A private handler thread runs listener creation, startListening and
 * stopListening in the order they were posted, so the listener exists before it is registered.
 * Signal callbacks reach updateSignalStrength, and getSnapshot reuses the cached snapshot unless
 * the cache is empty or outdated. The code getters return null when data is missing or cannot be
 * parsed.
 */
package com.yandex.metrica.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

/**
 * Provides low level telephony cell information.
 * The best way to obtain an instance is to
 * call {@link #getInstance(Context)}
 */
public final class TelephonyInfoProvider extends CachedInfoProvider {
    private static final Object sInstanceLock = new Object();
    /**
     * volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile TelephonyInfoProvider instance;
    PhoneStateListener signalListener;
    final TelephonyManager telephonyManager;
    private Handler handler;
    private SnapshotCache cache = new SnapshotCache();
    /**
     * Touched only inside runnables on the handler thread, so repeated start or stop calls
     * register or unregister at most once.
     */
    boolean listening = false;

    public static TelephonyInfoProvider getInstance(final Context context) {
        if (instance == null) {
            synchronized (sInstanceLock) {
                if (instance == null) {
                    // The application context is used so the singleton does not hold on to the
                    // caller's own context.
                    instance = new TelephonyInfoProvider(context
                            .getApplicationContext());
                }
            }
        }
        return instance;
    }

    private TelephonyInfoProvider(final Context context) {
        HandlerThread handlerThread = new HandlerThread(
                "TelephonyProviderThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // PhoneStateListener delivers callbacks on the looper of the thread that creates it, so
        // creating it here keeps signal updates on the handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                signalListener = new SignalStrengthListener(
                        TelephonyInfoProvider.this);
            }
        });
    }

    synchronized void updateSignalStrength(SignalStrength signalStrength) {
        CellInfoSnapshot cellInfoSnapshot = obtainSnapshot();
        Integer signal;
        if (signalStrength.isGsm()) {
            int gsmSignalStrength = signalStrength.getGsmSignalStrength();
            // A GSM value of 99 is treated as unavailable. Other values map linearly; for example,
            // 10 gives -113 + 20 = -93.
            gsmSignalStrength = 99 == gsmSignalStrength ? -1 : gsmSignalStrength;
            signal = (gsmSignalStrength != -1)
                    ? -113 + 2 * gsmSignalStrength
                    : -1;
        } else {
            signal = signalStrength.getCdmaDbm();
            final int evdoDbm = signalStrength.getEvdoDbm();
            // An EVDO value of -120 is ignored. Otherwise it replaces a CDMA value of -120, or the
            // lower reading wins; for example, CDMA -85 and EVDO -90 give -90.
            if (-120 != evdoDbm) {
                if (-120 == signal) {
                    signal = evdoDbm;
                } else {
                    signal = Math.min(signal, evdoDbm);
                }
            }
        }
        // obtainSnapshot may return the cached instance, so this write changes that object before
        // update stores it.
        cellInfoSnapshot.signalStrength = signal;
        cache.update(cellInfoSnapshot);
    }

    private synchronized CellInfoSnapshot obtainSnapshot() {
        // A new snapshot re-reads every code from the telephony manager and starts with a null
        // signal.
        return (cache.isEmpty() || cache.isOutdated())
                ? new CellInfoSnapshot(TelephonyInfoProvider.this)
                : (CellInfoSnapshot) cache.getData();
    }

    final Integer getMobileCountryCode() {
        Integer result = null;
        try {
            // The first three characters of the operator string give the country code and the rest
            // give the network code; for example, 25001 gives 250 and 1. A shorter or non-numeric
            // string throws, and the result is null.
            String numberMcc =
                    telephonyManager.getNetworkOperator().substring(0, 3);
            result = TextUtils.isEmpty(numberMcc)
                    ? null
                    : Integer.parseInt(numberMcc);
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    final Integer getMobileNetworkCode() {
        Integer result = null;
        try {
            String numberMnc =
                    telephonyManager.getNetworkOperator().substring(3);
            result = TextUtils.isEmpty(numberMnc)
                    ? null
                    : Integer.parseInt(numberMnc);
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    final Integer getCellId() {
        Integer cellId = null;
        try {
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation location = (GsmCellLocation) cellLocation;
                int cid = location.getCid();
                if (-1 != cid) {
                    // A value of -1 yields null. Other values keep only their low 16 bits; for
                    // example, 0x12345 becomes 0x2345.
                    cellId = Integer.valueOf(0xffff & cid);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return cellId;
    }

    final Integer getLocationAreaCode() {
        Integer locationAreaCode = null;
        try {
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation location = (GsmCellLocation) cellLocation;
                int lac = location.getLac();
                if (-1 != lac) {
                    locationAreaCode = Integer.valueOf(0xffff & lac);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return locationAreaCode;
    }

    @Override
    public final synchronized void startListening() {
        // Posting places registration on the handler thread, after the runnable that creates
        // signalListener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listening) {
                    listening = true;
                    telephonyManager.listen(signalListener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            }
        });
    }

    @Override
    public final synchronized void stopListening() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listening) {
                    listening = false;
                    telephonyManager.listen(signalListener,
                            PhoneStateListener.LISTEN_NONE);
                }
            }
        });
    }

    @Override
    public final synchronized CellInfoSnapshot getSnapshot() {
        CellInfoSnapshot cellInfoSnapshot = obtainSnapshot();
        // A snapshot without a signal takes the last cached value and then replaces the cache, so
        // a fresh snapshot keeps the last known strength.
        if (null == cellInfoSnapshot.getSignalStrength() && !cache.isEmpty()) {
            cellInfoSnapshot.signalStrength =
                    ((CellInfoSnapshot) cache.getData()).getSignalStrength();
            cache.update(cellInfoSnapshot);
        }
        return cellInfoSnapshot;
    }
}
