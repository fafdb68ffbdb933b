/*
 * Runs a Spine-animated character tied to a Box2D dynamic body, with an orange point light and a
 * spark particle effect that follow the "fire" bone. The constructor loads the skeleton, sets
 * animation mixes, creates the body, picks a starting ledge among the world's Hitbox bodies and
 * places the actor beside it. Each act call copies the body position to the actor and bone,
 * advances animation, moves the light and particles, and scans contacts for the touched Hitbox. A
 * contact ends a fall, and no contact while falling sinks the actor by a growing drop. Drags start
 * a walk or a jump whose listener callbacks add matching moveBy actions, and an idle timer plays
 * random idle clips only while the actor is neither moving nor falling.
 */
package app.rope;

import app.audio.SoundEffects;
import app.core.GameConfig;
import app.core.Hitbox;
import box2dLight.PointLight;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import game.Checkpoint;
import game.GestureController;
import game.LabyrinthBoyActor;
import calbebex.rift.RiftGame;

public final class ManWithFireActor extends AnimatedActor {

    /**
     * Rebuilt every act call from the contact list, and null when no Hitbox contact is touching.
     */
    Hitbox     touching;
    Hitbox     lastTouched;
    /**
     * Set by drags and by walking or jump3 starts; cleared on landing and when any non-idle,
     * non-gold clip ends.
     */
    boolean    moving;
    /**
     * Set by the runnable queued after the jump3 rise; cleared by resolveLanding on the next
     * Hitbox contact.
     */
    boolean    falling;
    private float           moveDuration;
    final String            holAnim               = "hol";
    final String            walkingAnim           = "walking";
    final String            dropAnim              = "drop";
    final String            ropeAnim              = "rope";
    final String            goldAnim              = "gold";
    final String            stopAnim              = "stop";
    final String            breathAnim            = "breath";
    final String            noseAnim              = "nose";
    final String            singAnim              = "sing";
    final String            jump3Anim             = "jump3";
    final String            drop2Anim             = "drop2";
    final String            jumpAnim              = "jump";
    Timer                   idleTimer             = new Timer();
    /**
     * Idle clips picked at random by the idle task; the end listener also skips these so they
     * never clear moving.
     */
    String[]                idleAnims             = { breathAnim , noseAnim, singAnim};
    /**
     * Separate tracks let idle, action and gold clips layer over the hol loop on the base track.
     */
    int                     baseTrack             = 0;
    int                     idleTrack             = 1;
    int                     actionTrack           = 2;
    int                     ropeTrack             = 3;
    int                     goldTrack             = 4;
    /**
     * Added to currentDrop per second of falling; at scale 1 this is 15, so a 1/60 s frame adds
     * 0.25.
     */
    private final float     fallAcceleration             = GameConfig.getScale() * 15;
    boolean                 facingRight           = true;
    /**
     * Full box size; setAsBox below takes half of each.
     */
    float                   bodyWidth             = 100 * GameConfig.getScale();
    float                   bodyHeight            = 100 * GameConfig.getScale();
    /**
     * Truncated to int, e.g. scale 0.7 gives 8.4, stored as 8.
     */
    final int               dropDistance          = (int) (12 * GameConfig.getScale());
    /**
     * Reset to dropDistance before each jump and grown by fallAcceleration while falling.
     */
    float                   currentDrop           = dropDistance;
    /**
     * Checked on each Hitbox contact; when true, onDragEnd runs once and the flag is cleared.
     */
    boolean                 pendingRelease        = false;
    private SkeletonRenderer              skeletonRenderer;
    TextureAtlas            atlas;
    SkeletonData                      skeletonData;
    private Skeleton              skeleton;
    private AnimationStateData               stateData;
    AnimationState                       animState;
    Animation                     jump3Clip;
    Animation                     jumpClip;
    Bone               manBone;
    private Bone               fireBone;
    Animation                     walkingClip;
    PointLight                     fireLight;

    Body                    body;
    Timer.Task              idleTask;
    private ParticleEffect  fireEffect;

    /**
     * Moves only the body; the actor follows on the next act call, which reads the body position
     * back.
     */
    @Override
    public void placeAt(float x, float y) {
        body.setTransform(x, y, 0);
    }

    @Override
    public void setActive(boolean active) {
        setVisible(active);
    }

    /**
     * Activity comes from the man bone's x scale, not visibility, so setActive alone does not
     * change this result.
     */
    @Override
    public boolean isActive() {
        return manBone.getScaleX() != 0;
    }

    /**
     * Called on every frame that has a Hitbox contact, so the falling check makes the landing
     * branch run once per fall.
     */
    private void resolveLanding() {
        if (falling) {
        	falling = false;
        	moving = false;
        	// Clears the leftover jump pose before drop2, whose start plays the gravel sound and
        	// whose end sets the facing.
        	skeleton.setToSetupPose();
        	animState.setAnimation(actionTrack, drop2Anim, false);
        }
        if (pendingRelease) {
            onDragEnd();
            pendingRelease = false;
        }
    }

    /**
     * The physics world must already hold at least one body, and the ledge body chosen below must
     * carry a Hitbox as user data.
     */
    public ManWithFireActor() {
        skeletonRenderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("man_with_fire/skeleton.atlas"));

        // Each region attachment is looked up by its attachment name, not the path argument; a
        // missing region throws at load time instead of leaving an empty texture.
        AtlasAttachmentLoader loader = new AtlasAttachmentLoader(atlas) {
            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String name, String attachmentRef) {
                RegionAttachment region = new FlameSkinRegion(name);
                TextureAtlas.AtlasRegion textureRegion = atlas.findRegion(region.getName());
                if (textureRegion == null) {
                    throw new RuntimeException("Region not found in atlas: " + region);
                }
                region.setRegion(textureRegion);
                return region;
            }
        };

        SkeletonJson json = new SkeletonJson(loader);
        // Skeleton units are 0.4 times the game scale, e.g. scale 2 gives 0.8.
        json.setScale(0.4f * GameConfig.getScale());

        skeletonData = json.readSkeletonData(Gdx.files.internal("man_with_fire/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);
        // Shares the backpack bone with the game screen, which reads it from there.
        RiftGame.getInstance().gameScreen.backpackBone = skeleton.getBone("backpack");
        // Animation mixing and initial idle track
        if (skeletonData != null) {
            stateData = new AnimationStateData(skeletonData);
            // Only these pairs get a 0.2 s crossfade; other switches use the state data's default
            // mix.
            stateData.setMix(holAnim, breathAnim, 0.2f);
            stateData.setMix(holAnim, noseAnim, 0.2f);
            stateData.setMix(holAnim, singAnim, 0.2f);
            stateData.setMix(breathAnim, holAnim, 0.2f);
            stateData.setMix(noseAnim, holAnim, 0.2f);

            animState = new AnimationState(stateData);
            // The hol clip loops on the base track underneath every other track.
            animState.setAnimation(baseTrack, holAnim, true);
            // Cached so the listener and onDragStart can read clip durations without a lookup.
            jump3Clip = skeletonData.findAnimation(jump3Anim);
            jumpClip = skeletonData.findAnimation(jumpAnim);
        }

        manBone = skeleton.getBone("man_bone");
        fireBone = skeleton.getBone("fire");
        walkingClip = skeletonData.findAnimation(walkingAnim);

        Color color = new Color(1f, 0.5f, 0.13f, 0.85f);
        // Ten rays, reach 250 times scale; act moves the light to the fire bone and varies the
        // reach every frame.
        fireLight = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 10, color, 250 * GameConfig.getScale(),
            fireBone.getWorldX(), fireBone.getWorldY());
        fireLight.setSoft(false);
        // An x-ray light is not blocked by fixtures, so it casts no shadows.
        fireLight.setXray(true);

        // Physics body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        // Half extents, so a 100 by 100 box at scale 1 is built from 50 and 50.
        shape.setAsBox(bodyWidth / 2, bodyHeight / 2);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 10f;
        fixtureDef.friction = 1f;
        // Zero restitution keeps the body from bouncing when it lands on a ledge.
        fixtureDef.restitution = 0f;

        body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        shape.dispose();
        ((Checkpoint)RiftGame.getInstance().gameScreen.levelGroup).animate(1);

        Vector2 startPoint = new Vector2();

        // Starts from the first body and lets the loop replace it with each qualifying Hitbox, so
        // the last match wins.
        Array<Body> bodies = new Array<>();
        RiftGame.getInstance().gameScreen.physicsWorld.getBodies(bodies);

        float baseHeight = GameConfig.getBaseHeight();
        Body ledgeBody = bodies.first();
        for (Body candidate : bodies) {
            if (candidate.getUserData() instanceof Hitbox) {
                Hitbox hitbox = (Hitbox) candidate.getUserData();
                float bottomY = candidate.getPosition().y + hitbox.getMinY();
                float topY = (bottomY + hitbox.getHeight());
                // With baseHeight 800 and scale 1, tops from 0 to 750 qualify, and their distance
                // from 400 is at most 400, under 800.
                if (topY >= 0 && topY <= GameConfig.getBaseHeight() - 50 * GameConfig.getScale()) {
                    if (Math.abs(GameConfig.getBaseHeight() / 2 - topY) < baseHeight) {
                        ledgeBody = candidate;
                    }
                }
            }
        }
        Hitbox hitbox = (Hitbox) ledgeBody.getUserData();
        // Either branch gives the ledge's horizontal centre, e.g. minX 100 and width 200 give 200.
        float x = hitbox.isOnLeft() ? hitbox.getMinX() + hitbox.getWidth() / 2 : hitbox.getMinX() + hitbox.getWidth() - hitbox.getWidth() / 2;
        float y = ledgeBody.getPosition().y + hitbox.getMinY();
        // Start point sits 30 times scale above the ledge top.
        startPoint.set(x, y + hitbox.getHeight() + 30 * GameConfig.getScale());
        // On the right half the actor starts 150 times scale to the left and faces left, e.g.
        // baseWidth 720, scale 1, x 500 gives 350; otherwise it starts to the right facing right.
        if (startPoint.x > GameConfig.getBaseWidth() / 2) {
            setPosition(startPoint.x - (150 * GameConfig.getScale()), startPoint.y);
            body.setTransform(new Vector2(startPoint.x - (150 * GameConfig.getScale()), startPoint.y), 0);
            manBone.setFlipX(true);
            facingRight = false;
        } else {
            setPosition(startPoint.x + (150 * GameConfig.getScale()), startPoint.y);
            body.setTransform(new Vector2(startPoint.x + (150 * GameConfig.getScale()), startPoint.y), 0);
        }

        // The start callbacks do nothing unless a ledge is being touched.
        animState.addListener(new AnimationStateListener() {
        	@Override
        	public void start(int trackIndex) {
        		if (touching != null) {
        			if (animState.getCurrent(trackIndex).getAnimation().getName().equals(walkingAnim)) {
        				moving = true;
        				// Targets the ledge's right edge when it is on the left and its left edge
        				// otherwise, then backs off by half the body minus 20 times scale; at
        				// scale 1 with minX 0, width 300 and body x 100, the move is 200 minus 30,
        				// so 170 over the walking clip.
        				float difference = (touching.isOnLeft() ? touching.getMinX() + touching.getWidth() : touching.getMinX()) -
        				        body.getPosition().x;
        				// moveBy moves the actor, and positionChanged pushes each step into the
        				// body.
        				addAction(Actions.moveBy(difference +
        						(touching.isOnLeft() ? -1 : 1) * (bodyWidth / 2 - 20 * GameConfig.getScale()),
        					0, walkingClip.getDuration(), Interpolation.linear));
        			}
        			if (animState.getCurrent(trackIndex).getAnimation().getName().equals(jump3Anim)) {
        				moving = true;
        				// Runs to x 545 times scale facing right or 120 times scale facing left,
        				// e.g. facing right at scale 1 from x 300 shifts 245.
        				float runWayShift = facingRight ? 545*GameConfig.getScale() - body.getPosition().x : 120*GameConfig.getScale() - body.getPosition().x;
        				// Rises 40 times scale over the first third of jump3, then the runnable
        				// sets falling so act starts the drop.
        				addAction(Actions.sequence(Actions.moveBy(runWayShift, 40*GameConfig.getScale(), jump3Clip.getDuration() / 3, Interpolation.fade),
        					new RunnableAction() {
        						@Override
        						public void run() {
        							moving = true;
        							falling = true;
        						}
        					}));
        			}
        			if (animState.getCurrent(trackIndex).getAnimation().getName().equals(drop2Anim)) {
        				SoundEffects.playFlipflopsGravel();
        			}
        		}
        	}
        	
        	@Override
        	public void event(Event event) {
        	}
        	
        	@Override
        	public void complete(int trackIndex, int loopCount) {
        		
        	}
        	@Override
        	public void end(int trackIndex) {
        		// Idle and gold animations return early so they never clear the moving flag.
        		String trackAnimation = animState.getCurrent(trackIndex).getAnimation().getName();
        		// Uses the clip still current on the ended track to tell idle, gold and action
        		// clips apart.
        		for (String idleAnim : idleAnims)
        			if (trackAnimation.equals(idleAnim)) return;
        		if (trackAnimation.equals(goldAnim)) return;
        		moving = false;
        		// After drop2 the actor is raised by dropDistance less 5 times scale, 7 at scale
        		// 1, and faces away from the ledge's side; exactly one of the two branches runs.
        		if (animState.getCurrent(trackIndex).getAnimation().getName().equals(drop2Anim)) {
        			moving = false;
        			if (touching != null) {
        				if (touching.isOnLeft()) {
        					setPosition(body.getPosition().x, body.getPosition().y + dropDistance - 5 * GameConfig.getScale());
        					manBone.setFlipX(false);
        					facingRight = true;
        				}
        				if (!touching.isOnLeft()) {
        					setPosition(body.getPosition().x, body.getPosition().y + dropDistance - 5 * GameConfig.getScale());
        					manBone.setFlipX(true);
        					facingRight = false;
        				}
        			}
        		}
        	}
        });

        idleTask = new Timer.Task() {
            @Override
            public void run() {
            	
                // Timer.delay takes milliseconds, so a busy actor postpones the check by one
                // second.
                if (moving || falling) {
                    idleTimer.delay(1000);
                    return;
                }
                idleTimer.stop();
                // random is not defined in this class.
                String anim = idleAnims[random.nextInt(idleAnims.length)];
                animState.setAnimation(idleTrack, anim, false);
                float delay = skeletonData.findAnimation(anim).getDuration();
                if (anim.equals(singAnim)) {
                    // sing is queued twice, so the wait is doubled, e.g. a 1.5 s clip waits 3 s
                    // plus randomDelay.
                    animState.addAnimation(idleTrack, singAnim, false, 0f);
                    delay *= 2;
                }
                // Clearing drops the current schedule, so the next run waits for the clip plus a
                // random gap, then repeats at another random gap.
                idleTimer.clear();
                idleTimer.scheduleTask(idleTask, delay + randomDelay(), randomDelay());
                idleTimer.start();
            }
        };
        // First idle check after 3 s, then every 3 s until a run reschedules it.
        idleTimer.scheduleTask(idleTask, 3f, 3f);
        idleTimer.start();

        // Particle images are loaded from the fire folder; act updates and repositions the effect
        // each frame.
        fireEffect = new ParticleEffect();
        fireEffect.load(Gdx.files.internal("particle/fire/fire_sparkles"), Gdx.files.internal("particle/fire"));
        fireEffect.start();
        fireEffect.setPosition(fireBone.getWorldX(), fireBone.getWorldY());
        // Attaches the drag listener built for this actor.
        addListener(GestureController.dragOnTouch(this));
    }

    @Override
    protected Skeleton drawnSkeleton() {
        return skeleton;
    }

    @Override
    public void act(float delta) {
        // Actions run first, so a moveBy step reaches the body before its position is read back.
        super.act(delta);
        // Copying the body position back runs positionChanged, so its x clamp applies here too.
        setPosition(body.getPosition().x, body.getPosition().y);

        animState.update(delta);
        animState.apply(skeleton);
        // The man bone follows the body, and the world transform must be rebuilt before the fire
        // bone's world position is read below.
        manBone.setX(body.getPosition().x);
        manBone.setY(body.getPosition().y);
        skeleton.updateWorldTransform();
        // The light's reach steps down above 230*scale and up otherwise, by 0 to 30*scale. Scale
        // must be at least 1/30, since nextInt(0) throws.
        int sign = fireLight.getDistance() > 230 * GameConfig.getScale() ? -1 : 1;
        // At scale 1 with reach 260 the reach shrinks by 0 to 29; at 200 it grows by 0 to 29.
        int magnitude = new java.util.Random().nextInt((int) (30 * GameConfig.getScale()));
        fireLight.setDistance(fireLight.getDistance() + (sign * magnitude));
        // The light sits 20 times scale and the particles 50 times scale above the fire bone.
        fireLight.setPosition(fireBone.getWorldX(), fireBone.getWorldY() + 20 * GameConfig.getScale());

        fireEffect.update(delta);
        fireEffect.setPosition(fireBone.getWorldX(), fireBone.getWorldY() + 50 * GameConfig.getScale());

        // Only the first touching contact pairing this body with a Hitbox counts. With none,
        // touching is cleared.
        for (Contact contact : RiftGame.getInstance().gameScreen.physicsWorld.getContactList()) {
            // A contact may list this body as either fixture, so both orders are checked.
            if (contact.isTouching() && contact.getFixtureA().getBody().equals(body) && contact.getFixtureB().getBody().getUserData() instanceof Hitbox) {
                touching = (Hitbox) contact.getFixtureB().getBody().getUserData();
                lastTouched = touching;
                resolveLanding();
                return;
            }
            if (contact.isTouching() && contact.getFixtureB().getBody().equals(body) && contact.getFixtureA().getBody().getUserData() instanceof Hitbox) {
                touching = (Hitbox) contact.getFixtureA().getBody().getUserData();
                lastTouched = touching;
                resolveLanding();
                return;
            }
        }
        // Reached only when no touching Hitbox contact was found.
        touching = null;
        if (falling) {
            // Set relative to the body, which positionChanged then moves, so the drop builds up
            // frame by frame; at scale 1 the drops go 12, then 12.25 at 60 fps.
            setPosition(body.getPosition().x, body.getPosition().y - currentDrop);
            // The level group moves by the same amount as the actor drops.
            RiftGame.getInstance().gameScreen.levelGroup.animate(currentDrop);
            // Frames of 0.1 s or more add no acceleration.
            if (delta < 0.1) currentDrop += fallAcceleration * delta;
        }

    }

    @Override
    public void playGold() {
        // Gold plays on its own track, and its end leaves moving unchanged.
        animState.setAnimation(goldTrack, goldAnim, false);
    }

    @Override
    public void dispose() {
        // Stops and clears the idle timer first so the idle task no longer runs against freed
        // resources.
        idleTimer.stop();
        idleTimer.clear();
        atlas.dispose();
        fireEffect.dispose();
        fireLight.remove(false);
        RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(body);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Particles are drawn before the skeleton so they appear behind it; the batch must be a
        // PolygonSpriteBatch or the cast throws.
        fireEffect.draw(batch);
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public boolean isInteractive() {
        // Interactive only while facing right.
        return facingRight;
    }

    @Override
    public void onTap() {

    }

    @Override
    public void onDragStart() {
        // Works only on a ledge and when no move is under way. Setting moving blocks further
        // drags until an animation end clears it.
        if (touching != null && !moving) {
            // At scale 1 with a ledge at minX 100 and width 200 the centre is 200: on a left ledge
            // x 150 walks and x 250 jumps.
            moving = true;
	        if (touching.isOnLeft() && body.getPosition().x <= touching.getWidth() / 2 + touching.getMinX()) {
		        // Walk then stop on the action track, with the secondary actor crossing over the
		        // walk's duration.
		        animState.setAnimation(actionTrack, walkingAnim, false);
		        animState.addAnimation(actionTrack, stopAnim, false, 0f);
		        ((LabyrinthBoyActor)(RiftGame.getInstance().gameScreen.secondaryActor)).walkAcross(skeletonData.findAnimation(walkingAnim).getDuration());
	        } else if (!touching.isOnLeft() && body.getPosition().x >= touching.getWidth() / 2 + touching.getMinX()) {
		        animState.setAnimation(actionTrack, walkingAnim, false);
		        animState.addAnimation(actionTrack, stopAnim, false, 0f);
		        ((LabyrinthBoyActor)(RiftGame.getInstance().gameScreen.secondaryActor)).walkAcross(skeletonData.findAnimation(walkingAnim).getDuration());
	        } else {
		        // Reset so each fall starts at the base drop.
		        currentDrop = dropDistance;
		        // The looping drop clip is queued with a negative delay of a third of jump3.
		        animState.setAnimation(actionTrack, jump3Clip, false);
		        animState.addAnimation(actionTrack, dropAnim, true, -jump3Clip.getDuration() / 3);
		        ((LabyrinthBoyActor)(RiftGame.getInstance().gameScreen.secondaryActor)).updateContactPose();
	        }
        }
    }

    public boolean isFacingRight() {
        return facingRight;
    }

    @Override
    public void onDragEnd() {
        // Input stays off while the burst drains.
        RiftGame.getInstance().gameScreen.setInputEnabled(false);
    }

    @Override
    public void onFling() {

    }

    @Override
    protected void positionChanged() {
        // Out-of-range x snaps inward, e.g. 60 at scale 1 becomes 120; the inner setPosition
        // re-enters this method in range and moves the body then.
        if (getX() < 70 * GameConfig.getScale()) setPosition(120 * GameConfig.getScale(), getY());
        else if (getX() > 570 * GameConfig.getScale()) setPosition(540 * GameConfig.getScale(), getY());
        else body.setTransform(new Vector2(getX(), getY()), 0);
    }

    @Override
    public Vector2 getPosition() {
        return body.getPosition();
    }

    @Override
    public int getRightBound() {
        // Each term is truncated separately, e.g. baseHeight 1280 and scale 1.5 give 1280 minus
        // 600, so 680.
        return ((int) GameConfig.getBaseHeight()) - ((int) (GameConfig.getScale() * 400));
    }

    @Override
    public int getLeftBound() {
        // Truncated, e.g. scale 1.5 gives 600.
        return (int) (GameConfig.getScale() * 400);
    }

    @Override
    public float getMoveDuration() {
        return moveDuration;
    }

}
