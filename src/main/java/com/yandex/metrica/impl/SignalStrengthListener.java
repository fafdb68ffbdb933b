/*
 * Forwards each signal-strength callback to the owning TelephonyInfoProvider, which converts it to
 * dBm and caches it.
 */
package com.yandex.metrica.impl;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SignalStrengthListener extends PhoneStateListener {
    final TelephonyInfoProvider owner;

    SignalStrengthListener(TelephonyInfoProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        owner.updateSignalStrength(signalStrength);
    }
}
