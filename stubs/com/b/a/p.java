// Adapts spine-libgdx's AnimationStateListener to the Spine 2.1 listener that o calls (track indexes, not entries).
package com.b.a;

public interface p {
    /** start: the entry on the track has just become current. */
    void a(int trackIndex);

    /** end: the entry stopped being current (replaced, cleared, or a non-looping clip ran out); once per entry. */
    void b(int trackIndex);

    /** complete: the entry reached the end of its clip, loopCount times so far. */
    void a(int trackIndex, int loopCount);

    void a(w event);
}
