package game;

import app.audio.SoundEffects;
import app.core.GameConfig;
import com.b.a.a_2;
import com.b.a.aa;
import com.b.a.ab;
import com.b.a.ad;
import com.b.a.ae;
import com.b.a.o;
import com.b.a.p;
import com.b.a.r;
import com.b.a.w;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

/**
 *
 * Actor that plays the backpack dropping animation.
 *
 */
public final class BagBoyActor extends Actor implements Disposable {

    /**
     * The renderer responsible for drawing the actor.
     */
    ae renderer = new ae();

    /**
     * The skeletal atlas.
     */
    public TextureAtlas atlas;

    /**
     * The skeletal data.
     */
    public ad skeletonData;

    /**
     * The Spine Skeleton.
     */
    public aa skeleton;

    /**
     * The animation state data.
     */
    r stateData;

    /**
     * The animation state.
     */
    o animationState;

    /**
     * Initializes the configuration, and loads the required texture atlas and animation resources.
     */
    public BagBoyActor() {
        // Only the atlas opened here is released, in dispose(); nothing else in this class frees
        // resources.
        atlas = new TextureAtlas(Gdx.files.internal("boy_bag/skeleton.atlas"));
        final ab atlasLoader = new ab(atlas);
        // This takes GameConfig.getBoxPadding() where the other boy actors pass a scale value. It
        // is set before the skeleton file is read on the next line.
        atlasLoader.a(GameConfig.getBoxPadding());
        skeletonData = atlasLoader.a(Gdx.files.internal("boy_bag/skeleton.skel"));
        skeleton = new aa(skeletonData);
        // Create an AnimationStateData from the SkeletonData.
        stateData = new r(skeletonData);
        // Create an AnimationState from the AnimationStateData.
        animationState = new o(stateData);
        animationState.a(new p() {
            @Override
            public void a(int trackIndex) {
                final a_2 backpackAnim = skeletonData.b("animation");
                // Moves 120 scaled units to the right, eased with exp5, over the seconds given by
                // backpackAnim.a(). For example, a scale of 2 gives 240 units.
                addAction(Actions.moveBy(GameConfig.getScale() * 120, 0, backpackAnim.a(), Interpolation.exp5));
            }

            @Override
            public void a(int trackIndex, int loopCount) {

            }

            @Override
            public void a(w event) {

            }

            @Override
            public void b(int trackIndex) {
                // The cast throws ClassCastException unless gameScreen.secondaryActor is a
                // BoyRopeActor.
                final BoyRopeActor boyRopeActor = (BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor;
                boyRopeActor.animationState.a(0, "walking2", false);
                boyRopeActor.animationState.a(0, "stop3", false, 0);
                boyRopeActor.animationState.a(0, "hol2", false, 0);
                boyRopeActor.animationState.a(0, "hol", true, 0);
            }
        });

    }

    /**
     * Starts the Backpack Dropping Animation (on track 0).
     */
    public void startAnimation() {
        animationState.a(0, "animation", false);

        // Delay in seconds is two thirds of skeletonData.b("animation").a(). For example, 1.5
        // gives a 1.0 second delay before the drop sound.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                SoundEffects.playBackpackDrop();
            }
        }, skeletonData.b("animation").a() * 2f / 3f);
    }

    /**
     * The `act` method that has been overloaded so as to hook it into the animation state for the skeletal animation.
     *
     * @param delta Time in seconds since the last frame.
     */
    @Override
    public void act(float delta) {
        // super.act runs queued Actions first, so a moveBy from the listener has already reached
        // positionChanged before the calls below.
        super.act(delta);
        animationState.a(skeleton);
        animationState.a(delta);
        skeleton.a();
    }

    /**
     * The Texture Atlas must be manually disposed in order to free it up in memory.
     */
    @Override
    public void dispose() {
        atlas.dispose();
    }

    /**
     * The `draw` method has been overloaded so that it draws the boy actor skeletal animation.
     *
     * @param batch       The Stage's sprite batch.
     * @param parentAlpha A value from 0 to 1 that was inherited from this actor's parent.
     */
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // The batch must be a PolygonSpriteBatch, or the cast throws ClassCastException.
        renderer.a((PolygonSpriteBatch) batch, skeleton);
    }

    /**
     * Updates the {@link aa skeleton's} position with this actor's position.
     */
    @Override
    protected void positionChanged() {
        // libGDX calls positionChanged whenever setPosition or a move action changes x or y, so
        // the skeleton follows every move.
        skeleton.a(getX(), getY());
        skeleton.a();
    }

}
