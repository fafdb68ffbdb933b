/*
 * Models one collectable gem as a scene2d Group that draws its image and popup label itself. Each
 * frame it keeps a Box2D body and a point light in step with the image. The constructor calls the
 * subclass hooks for image, tint, light range and body, so subclass constructor fields are not yet
 * set while those hooks run. Launching plays an arc, then a 0.7 s rush to the backpack bone, then
 * repeated 0.3 s re-aims through moveToTarget until the gem is hidden or launched is cleared. The
 * launched flag is shared by launch, launchNow, act, draw and moveToTarget, and count sets the
 * trail alpha through updateTrail.
 */
package app.gems;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import box2dLight.Light;
import box2dLight.PointLight;
import app.core.GameConfig;
import app.audio.SoundEffects;
import game.CoinPopup;
import game.StarBurstEffect;
import calbebex.rift.RiftGame;

import java.util.Random;

/**
 * Abstract base class for gems (amethyst, emerald, chrysolite etc). Contains two members
 * Image - holds the graphical representation of the gem
 * Body - the representation of the gem in the physical world.
 * Also logic for moving the gem towards its target.
 * */
public abstract class GemActor extends Group implements Disposable {

    // a body that is used for collision detection
    protected Body body;
    /**
     * The image is not added as a child. act and draw handle it directly, and its actions carry
     * all of the launch motion.
     */
    public Image image;
    boolean facingRight;

    CoinPopup label;
    StarBurstEffect star;
    /**
     * The trail alpha is derived from this count, and decrementCount lowers it.
     */
    int count;
    /**
     * This is the offset between the group position and the image position in positionChanged.
     * GemField's tap test also adds it as an extra hit margin.
     */
    float size = 100f * GameConfig.getScale();
    float lightDistance = 120 * GameConfig.getScale();
    Random random = new Random();
    int value;

    /**
     * Holds the backpack bone position, read again at each launch step.
     */
    protected float targetY;
    protected float targetX;
    protected boolean launched;

    // particle trail attached to the gem
    Light trail;
    Color tint;
    Rectangle hitArea;

    public abstract void loadImage();
    public abstract void createBody();
    public abstract GemType getType();
    public abstract void initLightDistance();
    public abstract void initTint();

    // methods with implementation
    public GemActor(boolean isFacingRight, int row, int count, int margin){

        this.count = count;
        facingRight=isFacingRight;

        // These hooks run first because the trail needs tint and lightDistance, and the bounds and body
        // need image. They run before the subclass constructor body.
        loadImage();
        initTint();
        initLightDistance();

        // The light needs tint and lightDistance from the hooks above. It starts inactive at -50
        // times the scale on both axes, and act switches it on.
        trail = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 50, tint,lightDistance, (-50 *GameConfig.getScale()),(-50 * GameConfig.getScale()));
        trail.setActive(false);
        trail.setSoftnessLength(50 * GameConfig.getScale());

        updateTrail();

        // The margin makes the group's bounds larger than the image.
        setBounds(0,0,image.getWidth() + margin, image.getHeight() + margin);
        // A right-facing gem sits at x 1, and others at 0 down to -24 at scale 1. y drops by up to
        // 29 plus a third of the image height per row, so row 2 with height 60 gives -40 to -69.
        setPosition(isFacingRight ? 1: random.nextInt((int)(25 * GameConfig.getScale())) * -1, -random.nextInt((int)(30 * GameConfig.getScale())) - (row * image.getHeight()/3));

        // A centred origin makes rotations turn the image about its middle.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);

        // createBody comes after positioning because subclasses convert the image position to
        // stage coordinates to place the body.
        createBody();

        // Only the size is fixed here; act moves the box to the backpack each frame.
        hitArea = new Rectangle(0,0, 240 * GameConfig.getScale(), 350 * GameConfig.getScale());

    }

    /**
     * A count of 1 gives alpha 0.8, 2 gives 0.5, and above 2 gives 0.3. Zero or below leaves the
     * alpha unchanged. The shared tint object is changed in place, then pushed to the light and
     * the renderer.
     */
    private void updateTrail() {
        if(count == 1){
            tint.a = 0.8f;
        }
        if(count == 2){
            tint.a = 0.5f;
        }
        if(count > 2){
            tint.a = 0.3f;
        }
        trail.setColor(tint);
        RiftGame.getInstance().gameScreen.worldRenderer.update();
    }

    public final void rotateImage(float angle){
        image.setRotation(angle);
    }
    /**
     * Replaces the stored value and the popup. It places the popup left of and above the backpack
     * bone, then starts its float animation.
     */
    public final void showValue(int value){
        this.value = value;
        label = new CoinPopup("+" + value);
        label.setPosition(RiftGame.getInstance().gameScreen.backpackBone.getWorldX() - getWidth() - 100 * GameConfig.getScale(), RiftGame.getInstance().gameScreen.backpackBone.getWorldY() + getHeight() + 120 * GameConfig.getScale());
        label.playFloatAnimation();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        image.act(delta);
        label.act(delta);

        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

        // For a right-facing image 60 wide at scale 1, the light sits 45 right of the image x, and
        // the body sits 10 left of it and 10 below.
        if(isVisible() && image.isVisible() && body != null) {
            trail.setActive(true);
            trail.setPosition(local.x + (facingRight ? 1 : -1) * image.getWidth() / 3 + 25 * GameConfig.getScale(), local.y + image.getHeight() / 2);
            body.setTransform(local.x + (!facingRight ? 1 : -1) * image.getWidth() / 6, local.y - image.getWidth() / 6, 0f);
        }else{
            // The body is left where it was while the gem or its image is hidden.
            trail.setActive(false);
        }

        // The star is a child, so super.act has already acted it.
        if(star != null && star.isVisible()){
            star.setPosition(image.getX(), image.getY());
            star.setRotation(image.getRotation());
        }

        if(image.isVisible() && launched) {
            // The box's corner sits 120 times the scale left of the bone and 100 times the scale
            // below it, re-read each frame because the bone can move.
            hitArea.setPosition(RiftGame.getInstance().gameScreen.backpackBone.getWorldX() - 120 * GameConfig.getScale(), RiftGame.getInstance().gameScreen.backpackBone.getWorldY() - 100 * GameConfig.getScale());
            Vector2 vector = localToStageCoordinates(new Vector2(image.getX(), image.getY()));
            // The trail stops once a launched image enters the scaled 240x350 box around the backpack.
            if (hitArea.contains(vector)) {
                trail.setActive(false);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // super.draw draws the children, such as the star, so the image and label are drawn over
        // them. While launched, each draw shows the star again.
        super.draw(batch, parentAlpha);
        image.draw(batch, parentAlpha);

        if(label.isVisible()) {
            label.draw(batch, parentAlpha);
        }

        if(launched && star != null){
            star.setVisible(true);
        }
    }

    /**
     * Lowering the count can only raise the trail alpha. A count of 3 minus 2 gives 1, which gives
     * 0.8.
     */
    public final void decrementCount(int amount){
        count -= amount;
        updateTrail();
    }
    public final void launch(){

        // A gem that is hidden, already launched, or still running an image action is ignored.
        if (!isVisible() || launched || image.getActions().size != 0) return;

        setTouchable(Touchable.disabled);

        // play sound
        SoundEffects.playGoldStart();

        targetY = RiftGame.getInstance().gameScreen.backpackBone.getWorldY();
        targetX = RiftGame.getInstance().gameScreen.backpackBone.getWorldX();

        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

        // By default the gem rises 300 times the scale and moves 580 times the scale left.
        // Right-facing gems instead move 50 times the scale right.
        float deltaY = GameConfig.getScale() * 300;
        float deltaX = -580 * GameConfig.getScale();

        // A left-facing gem less than 320*scale below the backpack lifts to 300*scale under it. At
        // scale 1, gem y 100 and backpack y 300 give deltaY -100.
        if(!facingRight) {
            if (targetY > local.y) {

                if (targetY - 320 * GameConfig.getScale() < local.y) {
                    deltaY = targetY - local.y - GameConfig.getScale() * 300;
                }

            }
        }

        // A left-facing gem less than 100*scale above the backpack rises by its height over it plus
        // 350*scale (50 above rises 400). This runs in parallel with the sideways move.
        SequenceAction seq = Actions.sequence(Actions.parallel(Actions.moveBy(0, !facingRight && local.y > targetY && targetY + 100 * GameConfig.getScale() > local.y ? (local.y - targetY) + 350 * GameConfig.getScale() : deltaY, 0.8f, Interpolation.fade),
                Actions.moveBy(facingRight ? 50 * GameConfig.getScale() : deltaX, 0, 0.9f, Interpolation.fade)),Actions.run(new Runnable() {
            @Override
            public void run() {

                // The second step reads the bone again and aims the image at it over 0.7 s. The
                // sequence then goes on without waiting for this move.
                targetY = RiftGame.getInstance().gameScreen.backpackBone.getWorldY();
                targetX = RiftGame.getInstance().gameScreen.backpackBone.getWorldX();

                Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

                final float deltaX = targetX - local.x;
                final float deltaY = targetY - local.y;
                image.addAction(Actions.moveBy(deltaX, deltaY, 0.7f,Interpolation.exp5));
            }
        }), Actions.run(new Runnable() {
            @Override
            public void run() {
                    // The third step hides the star and, if the gem is still visible, starts
                    // moveToTarget 0.5 s later, while the 0.7 s rush may still be running.
                    if(star != null){
                        star.setVisible(false);
                    }
                if(isVisible()) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            moveToTarget(GemActor.this);
                        }
                    }, 0.5f);
                }
            }
        }));
        image.addAction(seq);
        // This action is separate from the sequence, so a full turn in 0.7 s runs alongside the
        // arc.
        image.addAction(Actions.rotateBy(360, 0.7f, Interpolation.fade));
        // Setting launched here also makes any later launch or launchNow return at once.
        launched = true;
    }

    public final void hide(){
        image.setVisible(false);
        trail.setActive(false);
        // A zero-length fade sets the image alpha to 0 straight away.
        image.addAction(Actions.fadeOut(0));
        if(star != null){
            star.setVisible(false);
        }
        setTouchable(Touchable.disabled);
        // An inactive body no longer takes part in the physics world.
        body.setActive(false);
    }

    public final void clearLaunched(){
        launched = false;
    }

    @Override
    public float getHeight() {
        return image.getHeight();
    }

    @Override
    public float getWidth() {
        return image.getWidth();
    }

    /**
     * Skips the sound, the arc and the spin. The run action starts the moveToTarget loop on the
     * image's next act.
     */
    public final void launchNow(){
        if (!isVisible() || launched || image.getActions().size != 0) return;

        RunnableAction ra = Actions.run(new Runnable() {
            @Override
            public void run() {
                moveToTarget(GemActor.this);
            }
        });
        image.addAction(ra);
        launched = true;
    }

    /**
     * Destroys the body, then removes and disposes the light and the star. Any exception is caught
     * and dropped, and the steps after the one that threw do not run.
     */
    public final void destroyBody(){
        try {
            RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(body);
            trail.remove(false);
            trail.dispose();
            if(star != null){
                star.dispose();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void positionChanged() {
        // The values are unchanged, so Actor does not call positionChanged again.
        setPosition(getX(), getY());
        // At scale 1, a group at (10, 20) puts the image at (60, 70).
        image.setPosition(getX() + size/2, getY() + size/2);
    }

    @Override
    public void dispose() {
        // remove the body
        destroyBody();
        // The body, light and star are released before the gem leaves its parent.
        remove();
    }

    /**
     * Re-aims at the backpack every 0.3 s. Stops once the gem is hidden, or one step after
     * clearLaunched.
     */
    static void moveToTarget(final GemActor gem){

        if (!gem.isVisible() || !gem.launched) return;
        gem.targetY = RiftGame.getInstance().gameScreen.backpackBone.getWorldY();
        gem.targetX = RiftGame.getInstance().gameScreen.backpackBone.getWorldX();

        Vector2 local = gem.localToStageCoordinates(new Vector2(gem.image.getX(), gem.image.getY()));

        // The delta is worked out again at each step, so the gem follows a moving bone with exp5
        // easing over 0.3 s.
        final float deltaX = gem.targetX - local.x;
        final float deltaY = gem.targetY - local.y;

        // move towards the target and then repeat
        gem.image.addAction(Actions.sequence(Actions.moveBy(deltaX, deltaY, 0.3f,Interpolation.exp5), Actions.run(new Runnable() {
            @Override
            public void run() {
                if(gem.isVisible()) {
                    moveToTarget(gem);
                }
            }
        })));

    }

    public final boolean isLaunched(){
        return launched;
    }

    public final int getValue(){
        return value;
    }
}
