// Adapts spine-libgdx's AnimationState and gives the p listeners the calls the Spine 2.1 runtime made.
package com.b.a;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * As in Spine 2.1: while a p call runs, b(track) returns the entry the call is about; a
 * non-looping clip clears its track when it has run out (end, then b(track) is null); end comes
 * once per entry, when it is replaced or cleared; complete carries the loop count.
 */
public class o extends AnimationState {
    private static final int START = 0, END = 1, COMPLETE = 2, EVENT = 3;

    private final ad source;
    private final ObjectMap<Animation, a_2> clips = new ObjectMap<Animation, a_2>();
    private final SnapshotArray<p> handlers = new SnapshotArray<p>(p.class);
    private final ObjectSet<TrackEntry> ended = new ObjectSet<TrackEntry>();
    private TrackEntry told;

    public o(r data) {
        super(data);
        source = data.source;
        addListener(new AnimationStateListener() {
            public void start(TrackEntry entry) {
                if (!entry.getLoop()) entry.setTrackEnd(entry.getAnimationEnd());
                tell(entry, START, 0, null);
            }

            public void interrupt(TrackEntry entry) {
                end(entry);
            }

            public void end(TrackEntry entry) {
                if (ended.add(entry)) tell(entry, END, 0, null);
            }

            public void dispose(TrackEntry entry) {
                ended.remove(entry);
            }

            public void complete(TrackEntry entry) {
                float length = entry.getAnimationEnd() - entry.getAnimationStart();
                if (!ended.contains(entry)) tell(entry, COMPLETE, (int) (entry.getTrackTime() / length), null);
            }

            public void event(TrackEntry entry, Event event) {
                if (!ended.contains(entry)) tell(entry, EVENT, 0, event);
            }
        });
    }

    private void tell(TrackEntry entry, int kind, int loopCount, Event event) {
        int track = entry.getTrackIndex();
        told = entry;
        p[] listeners = handlers.begin();
        for (int i = 0, n = handlers.size; i < n; i++) {
            if (kind == START) listeners[i].a(track);
            else if (kind == END) listeners[i].b(track);
            else if (kind == COMPLETE) listeners[i].a(track, loopCount);
            else listeners[i].a(new w(event));
        }
        handlers.end();
        told = null;
    }

    /** A listener that changes a track sees its new entry from then on. */
    private void changed(int track) {
        if (told != null && (track < 0 || told.getTrackIndex() == track)) told = null;
    }

    public void a(int track, String animationName, boolean loop) {
        a(track, source.b(animationName), loop);
    }

    public void a(int track, a_2 animation, boolean loop) {
        changed(track);
        clips.put(animation.animation, animation);
        setAnimation(track, animation.animation, loop);
    }

    public void a(int track, String animationName, boolean loop, float delay) {
        a(track, source.b(animationName), loop, delay);
    }

    public void a(int track, a_2 animation, boolean loop, float delay) {
        clips.put(animation.animation, animation);
        addAnimation(track, animation.animation, loop, delay);
    }

    public q b(int track) {
        TrackEntry entry = told != null && told.getTrackIndex() == track ? told : getCurrent(track);
        return entry == null ? null : new q(clips.get(entry.getAnimation()));
    }

    public void a(aa skeleton) {
        apply(skeleton);
        skeleton.reflip();
    }

    public void a(float delta) {
        update(delta);
    }

    public void a(p listener) {
        handlers.add(listener);
    }

    public void b(p listener) {
        handlers.removeValue(listener, true);
    }

    public void a(int track) {
        changed(track);
        clearTrack(track);
    }

    public void a() {
        changed(-1);
        clearTracks();
    }
}
