/*
 * Pairs one stored object with the uptime at which it was stored. isEmpty and isOutdated let a
 * reader judge getData, and update replaces both together.
 */
package com.yandex.metrica.impl;

import android.os.SystemClock;

/**
 * Holds the last snapshot and the time it was stored; it is outdated once older than LIFETIME_MS.
 */
class SnapshotCache {
    static final long LIFETIME_MS = 10000;
    private Object data;
    private long updatedAt;

    boolean isEmpty() {
        return data == null;
    }

    boolean isOutdated() {
        // Measured on uptime since boot, so wall-clock changes don't matter. Before any update,
        // updatedAt is 0, so the cache counts as outdated once the device has been up for more
        // than 10 s.
        return SystemClock.elapsedRealtime() - updatedAt > LIFETIME_MS;
    }

    Object getData() {
        return data;
    }

    void update(Object data) {
        // Storing null empties the cache again, but it still resets the time.
        this.data = data;
        updatedAt = SystemClock.elapsedRealtime();
    }
}
