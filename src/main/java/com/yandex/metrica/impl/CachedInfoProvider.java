/*
 * Subclasses supply the start and stop of the listening and return whatever snapshot is held,
 * typed only as Object.
 */
package com.yandex.metrica.impl;

/**
 * A source of device information that keeps its last snapshot and refreshes it while listening.
 */
public abstract class CachedInfoProvider {
    public abstract void startListening();

    public abstract void stopListening();

    public abstract Object getSnapshot();
}
