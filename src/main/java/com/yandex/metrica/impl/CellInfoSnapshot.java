/*
 * Captures the serving cell's country code, network code, operator name, area code and cell id
 * from a TelephonyInfoProvider at construction, with null for any value it cannot read. Only the
 * signal strength stays writable, so the provider can fill it in later.
 */
package com.yandex.metrica.impl;

public final class CellInfoSnapshot {
    private final Integer mobileCountryCode;
    private final Integer mobileNetworkCode;
    private final String operatorName;
    private final Integer locationAreaCode;
    private final Integer cellId;

    public CellInfoSnapshot(TelephonyInfoProvider provider) {
        mobileCountryCode = provider.getMobileCountryCode();
        mobileNetworkCode = provider.getMobileNetworkCode();
        locationAreaCode = provider.getLocationAreaCode();
        cellId = provider.getCellId();
        operatorName = provider.telephonyManager.getNetworkOperatorName();
    }

    /**
     * The constructor leaves this null. TelephonyInfoProvider writes the derived dBm value here
     * after a signal update or a copy from the cache.
     */
    Integer signalStrength;

    public final Integer getSignalStrength() {
        return signalStrength;
    }

    public final Integer getMobileCountryCode() {
        return mobileCountryCode;
    }

    public final Integer getMobileNetworkCode() {
        return mobileNetworkCode;
    }

    public final String getOperatorName() {
        return operatorName;
    }

    public final Integer getLocationAreaCode() {
        return locationAreaCode;
    }

    public final Integer getCellId() {
        return cellId;
    }
}
