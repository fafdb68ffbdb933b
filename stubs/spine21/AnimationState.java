// Spine 2.1's AnimationState on spine-libgdx 3.6: gives its AnimationStateListener the calls the 2.1 runtime made.
package spine21;

import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;

/**
 * As in Spine 2.1: while a listener call runs, getCurrent(track) returns the entry the call is
 * about; a non-looping clip clears its track when it has run out (end, then getCurrent(track) is
 * null); end comes once per entry, when it is replaced or cleared; complete carries the loop count.
 */
public class AnimationState extends com.esotericsoftware.spine.AnimationState {
    /** Spine 2.1's listener: track indexes, not entries. */
    public interface AnimationStateListener {
        /** The entry on the track has just become current. */
        void start(int trackIndex);

        /** The entry stopped being current (replaced, cleared, or a non-looping clip ran out); once per entry. */
        void end(int trackIndex);

        /** The entry reached the end of its clip, loopCount times so far. */
        void complete(int trackIndex, int loopCount);

        void event(Event event);
    }

    private static final int START = 0, END = 1, COMPLETE = 2, EVENT = 3;

    private final SnapshotArray<AnimationStateListener> handlers = new SnapshotArray<AnimationStateListener>(AnimationStateListener.class);
    private final ObjectSet<TrackEntry> ended = new ObjectSet<TrackEntry>();
    private TrackEntry told;

    public AnimationState(AnimationStateData data) {
        super(data);
        addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateListener() {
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
        AnimationStateListener[] listeners = handlers.begin();
        for (int i = 0, n = handlers.size; i < n; i++) {
            if (kind == START) listeners[i].start(track);
            else if (kind == END) listeners[i].end(track);
            else if (kind == COMPLETE) listeners[i].complete(track, loopCount);
            else listeners[i].event(event);
        }
        handlers.end();
        told = null;
    }

    /** A listener that changes a track sees its new entry from then on. */
    private void changed(int track) {
        if (told != null && (track < 0 || told.getTrackIndex() == track)) told = null;
    }

    @Override
    public TrackEntry setAnimation(int track, Animation animation, boolean loop) {
        changed(track);
        return super.setAnimation(track, animation, loop);
    }

    @Override
    public TrackEntry getCurrent(int track) {
        return told != null && told.getTrackIndex() == track ? told : super.getCurrent(track);
    }

    /**
     * Returns whether anything was applied, as in spine-libgdx 3.6, while Spine 2.1's apply
     * returns nothing.
     */
    public boolean apply(Skeleton skeleton) {
        boolean applied = super.apply(skeleton);
        skeleton.reflip();
        return applied;
    }

    public void addListener(AnimationStateListener listener) {
        handlers.add(listener);
    }

    public void removeListener(AnimationStateListener listener) {
        handlers.removeValue(listener, true);
    }

    @Override
    public void clearTrack(int track) {
        changed(track);
        super.clearTrack(track);
    }

    @Override
    public void clearTracks() {
        changed(-1);
        super.clearTracks();
    }
}
