package game.scene.effects;

import com.b.a.aa;
import com.b.a.ab;
import com.b.a.ad;
import com.b.a.ae;
import com.b.a.o;
import com.b.a.r;
import com.b.a.u;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.core.GameConfig;

import java.util.Random;

public final class BlackBat extends Actor {

    ae renderer;

    private TextureAtlas atlas;
    private ad skeletonData;
    private aa skeleton;

    private u mouseBone;
    private o animationState;
    private com.b.a.a_2 flyAnimation;

    float scale = 0.5f;
    Random random = new Random();


    public BlackBat(float scale) {
        this.scale = scale;
        renderer = new ae();
        atlas = new TextureAtlas(Gdx.files.internal("black_bats/skeleton.atlas"));
        ab json = new ab(atlas);
        json.a(this.scale); //Scaling
        skeletonData = json.a(Gdx.files.internal("black_bats/skeleton.skel")); //Set Skeleton File for animation settings
        skeleton = new aa(skeletonData);
        mouseBone = skeleton.a("mouse");
        r stateData = new r(skeletonData); //Collects animation settings and saves them
        animationState = new o(stateData);
        flyAnimation = skeletonData.b("fly"); //Selects the animation
        animationState.a(0, flyAnimation, true); //Activates the animation at track 0
    }


    /**
     * Both bounds are truncated to int before subtracting, and the result lies in [min, max).
     * After truncation max must be greater than min, or nextInt throws. Example: -50 and 50 give
     * nextInt(100) - 50, so -50..49.
     */
    private int randomBetween(float min, float max) {
        return this.random.nextInt((int) max - (int) min) + (int) min;
    }

    /**
     * Clearing first keeps repeated calls from stacking loops. The random offsets and durations
     * (0.5 to 1.5 s) are drawn once here, so every cycle repeats the same two moves until the next
     * call.
     */
    public final void startFlight() {

        clearActions();

        this.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(
                    randomBetween(-100.0f * GameConfig.getScale(), 100.0f * GameConfig.getScale()),
                    randomBetween(-100.0f * GameConfig.getScale(), 100.0f * GameConfig.getScale()),
                    random.nextFloat() + 0.5f
                ),
                Actions.moveBy(
                    randomBetween(-100.0f * GameConfig.getScale(), 100.0f * GameConfig.getScale()),
                    randomBetween(-100.0f * GameConfig.getScale(), 50.0f * GameConfig.getScale()),
                    random.nextFloat() + 0.5f
                )
        )));

        // Pulses the actor scale between 0.8 and 1, with one full cycle every 1.6 s.
        this.addAction(Actions.forever(
                Actions.sequence(
                    Actions.scaleTo(0.8f, 0.8f, 0.8f),
                    Actions.scaleTo(1f, 1f, 0.8f)
                )
        ));

    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        // Feeds the pulsing scale X from startFlight to the "mouse" bone each frame.
        mouseBone.d(getScaleX());
        animationState.a(skeleton); //animation
        animationState.a(delta); //animation
        skeleton.a();
    }


    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The cast requires a PolygonSpriteBatch; any other Batch throws ClassCastException.
        renderer.a((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public final void positionChanged() {
        skeleton.a(getX(), getY());
        skeleton.a();
    }

    public final void dispose() {
        atlas.dispose();
    }

}
