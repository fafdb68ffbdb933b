/*
 * Gives Robolectric's telephony shadow a network operator, a GSM cell and then a signal strength,
 * and checks the cell snapshot built from them and how it is cached. The signal is set only after
 * startListening and a looper run, so it reaches the provider while it is listening. The snapshot
 * is then reused until its lifetime has passed.
 */
package com.yandex.metrica.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class TelephonyInfoProviderTest {
    @Test
    public void readsCellAndSignalThenCachesTheSnapshot() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setNetworkOperator("25001");
        telephony.setNetworkOperatorName("Operator");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(0x12345, 0x1234ABCD);
        telephony.setCellLocation(cell);
        TelephonyInfoProvider provider = TelephonyInfoProvider.getInstance(app);
        provider.startListening();
        // Runs whatever startListening posted on any looper, so the provider is listening before
        // the signal is set.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-93).build())).build());

        CellInfoSnapshot snapshot = provider.getSnapshot();
        // "25001" splits into country code 250 and network code 1.
        assertEquals(Integer.valueOf(250), snapshot.getMobileCountryCode());
        assertEquals(Integer.valueOf(1), snapshot.getMobileNetworkCode());
        assertEquals("Operator", snapshot.getOperatorName());
        // Only the low 16 bits of each value come back: 0x12345 gives 0x2345 and 0x1234ABCD gives
        // 0xABCD.
        assertEquals(Integer.valueOf(0x2345), snapshot.getLocationAreaCode());
        assertEquals(Integer.valueOf(0xABCD), snapshot.getCellId());
        assertEquals(Integer.valueOf(-93), snapshot.getSignalStrength());
        // A second call within the lifetime returns the very same object.
        assertSame(snapshot, provider.getSnapshot());

        // Once outdated, the cell is read again and the last signal is carried over.
        telephony.setNetworkOperator("31026");
        // Idling the main looper moves the clock one millisecond past the lifetime, so the next
        // call builds a new snapshot that picks up the new operator.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SnapshotCache.LIFETIME_MS + 1));
        CellInfoSnapshot fresh = provider.getSnapshot();
        assertNotSame(snapshot, fresh);
        assertEquals(Integer.valueOf(310), fresh.getMobileCountryCode());
        assertEquals(Integer.valueOf(-93), fresh.getSignalStrength());
    }
}
