package game;

import app.audio.SoundEffects;
import app.core.GameConfig;
import app.core.Hitbox;
import app.rope.ManWithFireActor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

/**
 *
 * Full fledged labyrinth boy actor.
 *
 */
public final class LabyrinthBoyActor extends BaseBoyActor {

    /**
     *
     * Name of the stop animation.
     *
     */
    final String stopAnimName = "stop";

    /**
     *
     * Name of the nose (scratching) animation.
     *
     */
    final String noseAnim = "nose";

    /**
     *
     * Name of the sing animation.
     *
     */
    final String singAnim = "sing";

    /**
     *
     * Name of the breathing animation.
     *
     */
    final String breathAnim = "breath";

    /**
     *
     * Name of the hold animation in mode 'E'.
     *
     */
    final String holEAnim = "hol_e";

    /**
     *
     * Name of the jump animation in mode 'E'.
     *
     */
    final String jumpEAnim = "jump_e";

    /**
     *
     * Name of the stop animation in mode 'E'.
     *
     */
    final String stopEAnim = "stop_e";

    /**
     *
     * Name of the walking animation in mode 'E'.
     *
     */
    final String walkingEAnim = "walking_e";

    /**
     *
     * Name of the breathing animation in mode 'E'.
     *
     */
    final String breathEAnim = "breath_e";

    /**
     *
     * Name of the evil animation.
     *
     */
    final String evilAnim = "evil";

    /**
     *
     * Name of the hold animation in mode 'G'.
     *
     */
    final String holGAnim = "hol_g";

    /**
     *
     * Name of the jump animation in mode 'G'.
     *
     */
    final String jumpGAnim = "jump_g";

    /**
     *
     * Name of the stop animation in mode 'G'.
     *
     */
    final String stopGAnim = "stop_g";

    /**
     *
     * Name of the walking animation in mode 'G'.
     *
     */
    final String walkingGAnim = "walking_g";

    /**
     *
     * Name of the breathing animation in mode 'G'.
     *
     */
    final String breathGAnim = "breath_g";

    /**
     *
     * Flag that indicates if the actor is facing right or not.
     *
     */
    boolean facingRight = true;

    /**
     *
     * Width of the boy's body.
     *
     */
    float width = 100 * GameConfig.getScale();

    /**
     *
     * Height of the boy's body.
     *
     */
    float height = 100 * GameConfig.getScale();

    /**
     *
     * The timer to control the idle animations.
     *
     */
    Timer idleTimer = new Timer();

    /**
     *
     * Flag that is set while the walking animation moves the actor; idle animations are skipped meanwhile.
     *
     */
    boolean paused;

    /**
     *
     * Flag that resets the skeleton on the next contact.
     *
     */
    private boolean pendingReset;

    /**
     *
     * List of animations to use for the idle animations.
     *
     */
    String[] idleAnimations = {hol2AnimName, noseAnim, singAnim, breathAnim};

    /**
     *
     * The default track where animations are placed.
     *
     */
    int holdTrack = 0;

    /**
     *
     * The track where idle animations are placed.
     *
     */
    int idleTrack = 1;

    /**
     *
     * The track where the walking animations are placed.
     *
     */
    int walkTrack = 2;

    /**
     *
     * A gap size, scaled to the screen.
     *
     */
    int gapSize = (int) (12 * GameConfig.getScale());

    /**
     *
     * The gap size as a float.
     *
     */
    float gapDistance = gapSize;

    /**
     *
     * Flag that indicates mode 'G', where idle animations play on the default track.
     *
     */
    boolean finalPhase = false;

    /**
     *
     * The walk animation associated with this boy actor.
     *
     */
    Animation walkAnim;

    /**
     *
     * The jump animation for the boy actor.
     *
     */
    private Animation jumpAnim;

    /**
     *
     * The stop animation associated with this boy actor.
     *
     */
    private Animation stopAnim;

    /**
     *
     * The skeleton's boy bone.
     *
     */
    Bone bone;

    /**
     *
     * Box2D Body for this actor.
     *
     */
    Body body;

    /**
     *
     * The hitbox the body is currently in contact with.
     *
     */
    Hitbox surface;

    /**
     *
     * The main hold animation.
     *
     */
    Animation holAnim;

    /**
     *
     * The idle timer's main task.
     *
     */
    Timer.Task idleTask;

    /**
     * The game screen's physicsWorld and mainCharacter must exist before construction.
     * mainCharacter must be a ManWithFireActor, or the cast below throws.
     */
    public LabyrinthBoyActor() {

        // sets up the renderer.
        renderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("labyrinth_boy/skeleton.atlas"));
        final SkeletonJson json = new SkeletonJson(atlas);
        // Skeleton scale is 0.4 times the game scale.
        json.setScale(.4f * GameConfig.getScale());
        skeletonData = json.readSkeletonData(Gdx.files.internal("labyrinth_boy/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);
        // Create an AnimationStateData from the SkeletonData.
        stateData = new AnimationStateData(skeletonData);
        // Create an AnimationState from the AnimationStateData.
        animationState = new AnimationState(stateData);
        // moves the actor along the surface while the walking animation plays
        listener = new AnimationStateListener() {
            @Override
            public void start(int trackIndex) {
                // Compares against the current walkAnim, which enterMiddlePhase and
                // enterFinalPhase swap, so mode walks also trigger the move. Nothing moves without
                // a surface. paused keeps the idle task from firing during the walk.
                if (surface != null && animationState.getCurrent(trackIndex).getAnimation().equals(walkAnim)) {
                    paused = true;
                    // width here is this class's 100 * scale body width. With scale 1, a narrow
                    // surface at minX 100, width 200 and body x 250 gives x = 300 and a move of
                    // -30 + 50 = 20, ending 30 units inside the right edge. A wide surface moves
                    // to 30 units inside the left edge instead.
                    float x = surface.isOnLeft() ? surface.getMinX() + surface.getWidth() : surface.getMinX();
                    addAction(Actions.moveBy((surface.isOnLeft() ? -1 : 1) * (width / 2 - 20 * GameConfig.getScale()) + (x - body.getPosition().x), 0, walkAnim.getDuration(),
                            Interpolation.linear));
                }
            }

            @Override
            public void complete(int trackIndex, int loopCount) {

            }

            @Override
            public void event(Event event) {
                if (event.getData().getName().equals("Step_1")) {
                    SoundEffects.playOneStep();
                }
            }

            @Override
            public void end(int trackIndex) {
                // Any track's end() callback clears paused, not only the walk track's.
                paused = false;
            }
        };
        animationState.addListener(listener);
        bone = skeleton.getBone("boy_bone");
        // Create dynamic body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DynamicBody;
        // The body must exist before the setPosition calls below, because positionChanged moves
        // it.
        body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);

        // create fixture
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box is a full 100 * scale square.
        shape.setAsBox(width / 2, height / 2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 10;
        fixtureDef.friction = 1;
        fixtureDef.restitution = 0;
        body.createFixture(fixtureDef);
        // createFixture copies the shape, so it can be disposed right after.
        shape.dispose();
        // sets the initial position from the man.
        Vector2 pos = RiftGame.getInstance().gameScreen.mainCharacter.getPosition();
        if (((ManWithFireActor) RiftGame.getInstance().gameScreen.mainCharacter).isFacingRight()) {
            // Starts 200 scaled units behind the man, on the side he faces away from. setPosition
            // may clamp through positionChanged.
            setPosition(pos.x - 200 * GameConfig.getScale(), pos.y);
            body.setTransform(new Vector2(pos.x - 200 * GameConfig.getScale(), pos.y), 0);
            facingRight = true;
        } else {
            setPosition(pos.x + 200 * GameConfig.getScale(), pos.y);
            body.setTransform(new Vector2(pos.x + 200 * GameConfig.getScale(), pos.y), 0);
            // Only the left-facing branch passes true to bone.setFlipX. updateFacing keeps the same
            // pairing with facingRight.
            bone.setFlipX(true);
            skeleton.updateWorldTransform();
            facingRight = false;
        }

        // sets up animations.
        walkAnim = skeletonData.findAnimation(walkAnimName);
        jumpAnim = skeletonData.findAnimation(jumpAnimName);
        stopAnim = skeletonData.findAnimation(stopAnimName);
        holAnim = skeletonData.findAnimation(holAnimName);

        // on default track, set the main animation loop
        animationState.setAnimation(holdTrack, holAnimName, true);

        // The field's own timer leaves the timer thread before this one replaces it.
        idleTimer.stop();
        idleTimer = new Timer();
        idleTask = new Timer.Task() {
            @Override
            public void run() {
                // While paused, this run is skipped without rescheduling; the timer keeps its
                // current interval.
                if (!paused) {
                    idleTimer.stop();
                    String randomAnimationName = idleAnimations[random.nextInt(idleAnimations.length)];
                    // In mode G the idle plays on the hold track, and holAnim is queued right
                    // after to resume the loop.
                    if (finalPhase) {
                        animationState.setAnimation(holdTrack, randomAnimationName, false);
                        animationState.addAnimation(holdTrack, holAnim, true, 0);
                    } else {
                        animationState.setAnimation(idleTrack, randomAnimationName, false);
                    }
                    // Next run comes after skeletonData.findAnimation(name).getDuration() plus 1 to 3 s, then every 1 to
                    // 3 s. clear() must come first, since libGDX's Timer rejects a task that is
                    // still scheduled.
                    float idleDuration = skeletonData.findAnimation(randomAnimationName).getDuration();
                    idleTimer.clear();
                    idleTimer.scheduleTask(idleTask, idleDuration + randomDelay(), randomDelay());
                    idleTimer.start();
                }
            }
        };
        // First idle comes after 3 s, then every 3 s until the task reschedules itself.
        idleTimer.scheduleTask(idleTask, 3, 3);
        idleTimer.start();
    }

    /**
     * Requires surface to be non-null; it is called only from act right after surface is assigned.
     */
    private void updateFacing() {
        if (pendingReset) {
            pendingReset = false;
            paused = false;
            skeleton.setToSetupPose();
        } else {
            // Narrow surfaces pass false and mark facing right; wide ones pass true and mark
            // facing left.
            if (surface.isOnLeft()) {
                bone.setFlipX(false);
                facingRight = true;
            }
            if (!surface.isOnLeft()) {
                bone.setFlipX(true);
                facingRight = false;
            }
        }
    }

    /**
     *
     * Jumps to the side the man faces, then drops to the man's height.
     *
     */
    public void walkAcross(final float duration) {
        // Cancels running moves, including a walk move from the listener.
        clearActions();
        if (!finalPhase) {
            skeleton.setBonesToSetupPose();
            animationState.clearTrack(idleTrack);
        }
        animationState.setAnimation(walkTrack, jumpAnim, false);

        // Horizontal target is 545 scaled units when facing right, else 120, taken relative to the
        // body, with a 30 unit rise over the first quarter. The side is the man's, which the
        // callback then gives the boy. For example, scale 1 and body x 300 facing right give a 245 move.
        addAction(Actions.sequence(Actions.moveBy(((ManWithFireActor) RiftGame.getInstance().gameScreen.mainCharacter).isFacingRight() ? (545 * GameConfig.getScale()) - body.getPosition().x : (120 * GameConfig.getScale()) - body.getPosition().x, 30 * GameConfig.getScale(),
                duration / 4), new RunnableAction() {
            public void run() {
                // Measured when the rise ends, so it uses the man's Y at that moment. The drop
                // lands 10 scaled units below him over the remaining three quarters.
                float desiredY = RiftGame.getInstance().gameScreen.mainCharacter.getY() - LabyrinthBoyActor.this.getY();
                if (((ManWithFireActor) RiftGame.getInstance().gameScreen.mainCharacter).isFacingRight()) {
                    bone.setFlipX(false);
                    skeleton.updateWorldTransform();
                    facingRight = true;
                } else {
                    bone.setFlipX(true);
                    skeleton.updateWorldTransform();
                    facingRight = false;
                }

                addAction(Actions.sequence(Actions.moveBy(0, desiredY - 10 * GameConfig.getScale(), duration * 3 / 4, Interpolation.pow2), new RunnableAction() {
                    @Override public void run() {
                        SoundEffects.playFlipflopsGravel();
                    }
                }));
            }
        }));

    }

    /**
     * The `act` method has been overridden so that the actor follows its Box2D body and picks up the surface it
     * touches.
     *
     * @param delta Time in seconds since the last frame.
     */
    @Override
    public void act(float delta) {
        // Actions move the body through positionChanged first; then the actor is pulled back to
        // where physics left the body.
        super.act(delta);
        setPosition(body.getPosition().x, body.getPosition().y);
        animationState.update(delta);
        animationState.apply(skeleton);
        bone.setX(body.getPosition().x);
        bone.setY(body.getPosition().y);
        skeleton.updateWorldTransform();
        // looks for a contact between the body and a hitbox
        for (Contact contact : RiftGame.getInstance().gameScreen.physicsWorld.getContactList()) {
            if (contact.isTouching() && contact.getFixtureA().getBody().equals(body) && contact.getFixtureB().getBody().getUserData() instanceof Hitbox) {
                surface = (Hitbox) contact.getFixtureB().getBody().getUserData();
                updateFacing();
                return;
            }
            if (contact.isTouching() && contact.getFixtureB().getBody().equals(body) && contact.getFixtureA().getBody().getUserData() instanceof Hitbox) {
                surface = (Hitbox) contact.getFixtureA().getBody().getUserData();
                updateFacing();
                return;
            }
        }
        // Without a contact, surface stays only while the idle track's entry matches "hol4". The
        // null check covers an empty idle track.
        if (animationState.getCurrent(idleTrack) != null && animationState.getCurrent(idleTrack).getAnimation().getName().equals(hol4AnimName)) {
            if (pendingReset) {
                animationState.clearTrack(idleTrack);
            }
        } else {
            surface = null;
        }
    }

    /**
     *
     * Enters mode 'E'.
     *
     */
    public void enterMiddlePhase() {
        skeleton.setBonesToSetupPose();
        // The timer is stopped and cleared before rescheduling, so no old run fires with the
        // previous animation list.
        idleTimer.stop();
        idleTimer.clear();
        animationState.clearTracks();
        // on default track, set the main animation loop
        animationState.setAnimation(holdTrack, holEAnim, true);
        // The listener and updateContactPose read these fields, so they switch to the mode 'E'
        // versions. finalPhase is left as it was.
        walkAnim = skeletonData.findAnimation(walkingEAnim);
        jumpAnim = skeletonData.findAnimation(jumpEAnim);
        stopAnim = skeletonData.findAnimation(stopEAnim);
        holAnim = skeletonData.findAnimation(holEAnim);
        idleAnimations = new String[]{noseAnim, breathEAnim, evilAnim};
        idleTimer.scheduleTask(idleTask, 3, 3);
        idleTimer.start();
    }

    /**
     *
     * Enters mode 'G'.
     *
     */
    public void enterFinalPhase() {
        skeleton.setBonesToSetupPose();
        // Nothing shown sets finalPhase back to false, so mode 'G' idle behavior stays after a
        // later enterMiddlePhase.
        finalPhase = true;
        idleTimer.stop();
        idleTimer.clear();
        animationState.clearTracks();
        // on default track, set the main animation loop
        animationState.setAnimation(holdTrack, holGAnim, true);
        walkAnim = skeletonData.findAnimation(walkingGAnim);
        jumpAnim = skeletonData.findAnimation(jumpGAnim);
        stopAnim = skeletonData.findAnimation(stopGAnim);
        holAnim = skeletonData.findAnimation(holGAnim);
        idleAnimations = new String[]{noseAnim, breathGAnim};
        idleTimer.scheduleTask(idleTask, 3, 3);
        idleTimer.start();
    }

    /**
     *
     * Walks toward the middle of the current surface, then stops.
     *
     */
    public void updateContactPose() {
        if (surface != null) {
            if (!finalPhase) {
                skeleton.setBonesToSetupPose();
                animationState.clearTrack(idleTrack);
            }
            // With minX 100 and width 200 the middle is 200. A narrow surface walks only from x ≤
            // 200; a wide one walks only from x ≥ 200.
            if (surface.isOnLeft() && body.getPosition().x <= surface.getWidth() / 2 + surface.getMinX()) {
                animationState.setAnimation(walkTrack, walkAnim, false);
                animationState.addAnimation(walkTrack, stopAnim, false, 0);
            } else if (!surface.isOnLeft() && body.getPosition().x >= surface.getWidth() / 2 + surface.getMinX()) {
                animationState.setAnimation(walkTrack, walkAnim, false);
                animationState.addAnimation(walkTrack, stopAnim, false, 0);
            }
        }
    }

    /**
     *
     * Stops the idle timer, disposes the Texture Atlas and destroys the Box2D body.
     *
     */
    @Override
    public void dispose() {
        // Box2D forbids destroying bodies during a world step. act uses the body afterwards, so
        // remove the actor from the stage first.
        idleTimer.stop();
        idleTimer.clear();
        atlas.dispose();
        RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(body);
    }

    /**
     * The `draw` method has been overloaded so that it draws the boy actor skeletal animation.
     *
     * @param batch       The Stage's sprite batch.
     * @param parentAlpha A value from 0 to 1 that was inherited from this actor's parent.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    /**
     * The `positionChanged` method has been overloaded so as to keep the actor in bounds and move the body with it.
     */
    @Override
    protected void positionChanged() {
        // Below 50 scaled units snaps to 90, above 590 snaps to 560. The nested setPosition
        // re-enters here and takes the else branch, which moves the body.
        if (getX() < 50 * GameConfig.getScale()) {
            setPosition(90 * GameConfig.getScale(), getY());
        } else if (getX() > 590 * GameConfig.getScale()) {
            setPosition(560 * GameConfig.getScale(), getY());
        } else {
            body.setTransform(new Vector2(getX(), getY()), 0);
        }
    }

}
