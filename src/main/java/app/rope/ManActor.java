/*
 * Plays the player character on the rock platforms: it loads the shared Spine skeleton onto the
 * game screen, layers clips on separate tracks, and turns each jump clip start into move actions
 * that carry the actor to the next platform. Tap, drag and fling callbacks switch between single
 * jumps, a charge mode and a six-jump run by setting the charging and jumping flags and
 * jumpDuration, which act and the track listener read. An idle timer plays random idle clips while
 * no jump is pressed. On every act call the actor's position is written into the shared man bone,
 * and the fire light and sparkles follow the fire bone.
 */
package app.rope;

import box2dLight.PointLight;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import app.audio.SoundEffects;
import app.core.GameConfig;
import app.core.Hitbox;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import game.Checkpoint;
import game.GestureController;
import calbebex.rift.RiftGame;

import java.util.Random;

public class ManActor extends AnimatedActor {

	protected Bone fireBone;

	// states
	protected boolean busy;

	/**
	 * True while a jump or the gold_off clip plays; idleTask postpones itself meanwhile.
	 */
	boolean pressed;
	/**
	 * Six-jump run started by onDragEnd; its jump starts are counted in jumpCount.
	 */
	boolean jumping;
	private PointLight fireGlow;
	private ParticleEffect sparkles;

	int jumpCount;

	/**
	 * Charge mode from onTap: clips run at 4/3 speed and onDragStart queues two jumps.
	 */
	boolean charging;
	final String holName = "hol";
	final String walkingName = "walking";
	final String dropName = "drop";
	final String ropeName = "rope";
	final String goldName = "gold";
	final String stopName = "stop";
	final String breathName = "breath";
	final String noseName = "nose";
	final String singName = "sing";
	final String jump3Name = "jump3";
	final String drop2Name = "drop2";
	final String jumpName = "jump";
	final String goldOffName = "gold_off";
	final Timer idleTimer = new Timer();
	String[] idleNames = new String[] {  breathName, noseName };
	protected boolean facingRight = true;
	/**
	 * Separate tracks let the looping hol clip on track 0 keep playing under idle, jump and gold
	 * clips.
	 */
	int holTrack = 0;
	int singTrack = 1;
	int jumpTrack = 2;
	int spareTrack = 3;
	int goldTrack = 4;

	AnimationState animState;

	private Animation jump3Animation;

	Animation jumpAnimation;
	Animation goldOffAnimation;

	Hitbox platform;
	float jumpDuration;

	final Timer.Task idleTask = new Timer.Task() {
	    @Override
	    public void run() {

		// Timer.delay takes milliseconds, so pending idle runs move back one second while a jump
		// is on.
		if( pressed) {

		    // too busy
		    idleTimer.delay( 1000);
		} else {

		    // cancel future interruptions
		    idleTimer.stop(); 
		    String next = idleNames[random.nextInt( idleNames.length)];
		    animState.setAnimation( singTrack, next, false);

		    float duration;
		    if( next.equals( singName)) {
			animState.addAnimation( singTrack, singName, false, 0);	// sing once
			duration = 2 * RiftGame.getInstance().gameScreen.skeletonData.findAnimation( next).getDuration();
		    } else {
			duration = RiftGame.getInstance().gameScreen.skeletonData.findAnimation( next).getDuration();
		    }

		    // restart timer after duration
		    idleTimer.clear();
		    // Clearing drops any earlier schedule; the next clip waits for this one to end plus a
		    // random gap.
		    idleTimer.scheduleTask( idleTask, duration + randomDelay(), randomDelay());
		    idleTimer.start();
		}
	    }
	};

	/**
	 * loadSkeleton must fill the shared skeleton fields before the animation state, the cached
	 * clips and createFireEffect read them.
	 */
	public ManActor() {
	    skeletonRenderer = new SkeletonRenderer();
	    loadSkeleton();

	    if (RiftGame.getInstance().gameScreen.skeletonData != null) {
	      AnimationStateData stateData = new AnimationStateData( RiftGame.getInstance().gameScreen.skeletonData);
	      animState = new AnimationState( stateData);

	      // start looping animation
	      animState.setAnimation( holTrack, holName, true);

	      jump3Animation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation( jump3Name);
	      jumpAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation( jumpName);
	      goldOffAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation( goldOffName);

	    }

	    createFireEffect();
	    addListener( GestureController.dragOnTouch( this));
	    
	    ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).animate( 1);

	    // find ground level
	    Array<Body> bodies = new Array<>();
	    // Takes the first Hitbox body, skipping names containing right, whose top edge lies
	    // between 0 and the base height minus 120 scaled units.
	    RiftGame.getInstance().gameScreen.physicsWorld.getBodies( bodies);
	    Hitbox ground = null;
	    for( Body b : bodies) {

		if( ! (b.getUserData() instanceof Hitbox)) {
		    continue;
		}

		Hitbox hb = (Hitbox) b.getUserData();
		if( hb.getName().contains( "right")) {
		    continue;
		}
		// E.g. base height 1080, scale 1: a top of 1000 passes the first check but not the second,
		// so the search goes on.
		float maxY = b.getPosition().y + hb.getMinY() + hb.getHeight();
		if( maxY < 0 || maxY > GameConfig.getBaseHeight() - 50 * GameConfig.getScale()) {
		    continue;
		}
		if( maxY > 0 && maxY < GameConfig.getBaseHeight() - 120 * GameConfig.getScale()) {
		    ground = hb;
		    break;
		}
	    }
	    platform = ground;
	    Vector2 rockPos = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition( platform);
	    setPosition( rockPos.x + platform.getWidth() - 50 * GameConfig.getScale(), rockPos.y + 50 * GameConfig.getScale());		
	    jumpDuration = jumpAnimation.getDuration();

	    // Each jump clip start launches the move to the next platform; each jump end mirrors the
	    // man bone so jumps alternate direction.
	    animState.addListener( new AnimationStateListener() {

		@Override
		public void start( int trackIndex) {
		    
		    if( animState.getCurrent( trackIndex).getAnimation().equals( jumpAnimation)) {

			if( jumping) {
			    jumpCount++;
			}
			pressed = true;
			busy = true;

			// nextPlatformAndPlace supplies the next platform; drop is its top relative to the
			// current platform, less 80 scaled units.
			Hitbox next = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).nextPlatformAndPlace( platform);
			// E.g. scale 1, platform at y 200, next top at 300: drop is 20 and the actor rises 80
			// + 20 = 100 in total.
			float drop = -((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition( platform).y + next.topY - 80 * GameConfig.getScale();
			float dir = -1;
			if( facingRight) {
			    dir = 1;
			}

			// Both paths move 280 scaled units sideways and 80 + drop vertically in exactly
			// jumpDuration: 5/6 flight plus two 1/12 bounce steps; the second path rises over 1/4,
			// then moves by drop over 7/12.
			if (jumping || charging) {
			    // jump sky land
			    addAction(Actions.sequence(
				    Actions.parallel(
					Actions.moveBy(0, 80 * GameConfig.getScale() + drop, jumpDuration * 5 / 6 , Interpolation.pow3),
					Actions.moveBy(dir * 280 * GameConfig.getScale(), 0, jumpDuration * 5 / 6, Interpolation.fade)), 
					new RunnableAction() {

					    @Override
					    public void run() {
						SoundEffects.playFlipflopsGravelTwo();
					    }
					},
					Actions.moveBy( 0, -10, jumpDuration / 12),
					Actions.moveBy( 0, 10, jumpDuration / 12) ));
			} else {
			    // balancing sky
			    addAction(Actions.sequence(
				Actions.parallel(
				    Actions.sequence(
					Actions.moveBy(dir * 140 * GameConfig.getScale(), 80 * GameConfig.getScale(), jumpDuration / 4, Interpolation.fade),
					Actions.moveBy(0, drop, jumpDuration * 7 / 12, Interpolation.pow3)
				    ),
				    Actions.moveBy(dir * 140 * GameConfig.getScale(), 0, jumpDuration * 5 / 6, Interpolation.fade)), 
				new RunnableAction() {
				    @Override
				    public void run() {
					SoundEffects.playFlipflopsGravelTwo();
				    }
				},
				Actions.moveBy( 0, -10, jumpDuration / 12),
				Actions.moveBy( 0, 10, jumpDuration / 12) ));
			}

			// The platform switches two thirds into the jump, while the actor is still landing.
			addAction( Actions.delay( jumpDuration * 2 / 3, new RunnableAction() {
			    @Override
			    public void run() {
				platform = next;
			    }
			}));

			// Ticked by the negative of the vertical move, -100 in the example above.
			RiftGame.getInstance().gameScreen.levelGroup.tick( -drop - 80 * GameConfig.getScale());
		    }

		    if( animState.getCurrent( trackIndex).getAnimation().equals( goldOffAnimation)) {
			pressed = true;
		    }
		}

		@Override
		public void event( Event event) {

		}

		@Override
		public void complete( int trackIndex, int loopCount) {
		}

		@Override
		public void end( int trackIndex) {

		    if( animState.getCurrent( trackIndex).getAnimation().equals( jumpAnimation)) {

			pressed = false;
			busy = false;

			if( facingRight) {
			    facingRight = false;
			    RiftGame.getInstance().gameScreen.manBone.setFlipX( true);
			} else {
			    facingRight = true;
			    RiftGame.getInstance().gameScreen.manBone.setFlipX( false);
			}
		    }

		    // Checked on every track end: after six counted starts the run ends and the full jump
		    // duration returns.
		    if (jumping && jumpCount >= 6) {
			jumping = false;
			jumpCount = 0;
			jumpDuration = jumpAnimation.getDuration();
		    }

		    if( animState.getCurrent( trackIndex).getAnimation().equals( goldOffAnimation)) {
			pressed = false;
		    }
		}

	    });

	    idleTimer.scheduleTask( idleTask, 3, 3);
	    idleTimer.start();
	}

	@Override
	public void placeAt(float x, float y) {
	    setPosition( x, y);
	}

	@Override
	public void setActive( boolean value) {
	    setVisible( value);
	}

	@Override
	public boolean isActive() {
	    return isVisible();
	}

	@Override
	public void act(float delta) {
	    super.act( delta);

	    // update pose and emitters
	    if( jumping || charging) {
		// E.g. a 0.03 s frame advances clips by 0.04 s in charge mode or the run.
		animState.update( 4 * delta / 3);
	    } else {
		animState.update( delta);
	    }
	    // super.act has already moved the actor; positionChanged then refreshes bone world
	    // positions before the light reads the fire bone.
	    animState.apply(  RiftGame.getInstance().gameScreen.skeleton);

	    positionChanged();

	    if( fireGlow != null) {
		fireGlow.setPosition( fireBone.getWorldX(), fireBone.getWorldY() + 20 * GameConfig.getScale());
	    }
	    if( sparkles != null) {
		// The light distance grows by a random 0 to 20 scaled units until past 120, then shrinks;
		// without sparkles it stays at 100.
		int sign = fireGlow.getDistance() > 120 * GameConfig.getScale() ? -1 : 1;
		int deviation = new Random().nextInt( (int) (20 * GameConfig.getScale()));
		fireGlow.setDistance( sign * deviation + fireGlow.getDistance());
		sparkles.update( delta);
		sparkles.setPosition( fireBone.getWorldX(), fireBone.getWorldY() + 50 * GameConfig.getScale());
	    }
	}

	@Override
	public void playGold() {
	    animState.setAnimation( goldTrack, goldName, false);
	}

	@Override
	public void onDragStart() {
	    // Ignored during the run or while a jump is in progress.
	    if( !jumping && !busy) {
		animState.setAnimation( jumpTrack, jumpAnimation, false);

		if( charging) {
		    animState.addAnimation( jumpTrack, jumpAnimation, false, 0);
		}
	    }
	}

	@Override
	public boolean isInteractive() {
	    return facingRight;
	}

	@Override
	public void dispose() {
	    // Stops the idle timer and queued moves before freeing the lights and removing the actor.
	    idleTimer.stop();
	    idleTimer.clear();
	    animState.clearTracks();
	    clearActions();
	    if( fireGlow != null) {
		fireGlow.dispose();
	    }
	    if( sparkles != null) {
		sparkles.dispose();
	    }
	    remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

	    if( sparkles != null) {
		sparkles.draw( batch);
	    }

	    // The stage batch must be a PolygonSpriteBatch for this cast.
	    skeletonRenderer.draw( (PolygonSpriteBatch) batch, RiftGame.getInstance().gameScreen.skeleton);
	}

	public Hitbox getPlatform() {
	    return platform;
	}

	@Override
	protected void positionChanged() {
	    // Sets both the live bone and its bone data, then recomputes world transforms so bones
	    // read later use the new position.
	    RiftGame.getInstance().gameScreen.manBone.setX( getX());
	    RiftGame.getInstance().gameScreen.manBone.setY( getY());
	    RiftGame.getInstance().gameScreen.manBoneData.setPosition( getX(), getY());

	    RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
	}

	@Override
	public Vector2 getPosition() {
	    return new Vector2( getX(), getY());
	}

	@Override
	public int getRightBound() {
	    // E.g. base height 1080, scale 1: 1080 - 400 = 680.
	    return (int) GameConfig.getBaseHeight() - (int) (400 * GameConfig.getScale());
	}

	@Override
	public int getLeftBound() {
	    return (int) (300 * GameConfig.getScale());
	}

	public float getRecoverDuration() {
	    // Base clip length, the flight part of a normal jump.
	    return jumpAnimation.getDuration() * 5 / 6;
	}

	@Override
	public float getMoveDuration() {
	    return jumpDuration;
	}

	@Override
	public void onDragEnd() {
	    if( !jumping) {
		
		if( charging) {
		    charging = false;
		    jumpDuration = jumpAnimation.getDuration();
		}

		jumpCount = 0;
		jumping = true;

		// With a 1.2 s clip the moves take 0.8 s while the clip, at 4/3 speed, lasts 0.9 s.
		jumpDuration = jumpAnimation.getDuration() * 2 / 3;
		// A jump already playing is kept and the run's jumps queue after it; six are queued in
		// all.
		if( animState.getCurrent( jumpTrack) != null && animState.getCurrent( jumpTrack).getAnimation().equals( jumpAnimation)) {
		    animState.addAnimation( jumpTrack, jumpAnimation, false, 0);
		} else {
		    animState.setAnimation( jumpTrack, jumpAnimation, false);
		}
		animState.addAnimation( jumpTrack, jumpAnimation, false, 0);
		animState.addAnimation( jumpTrack, jumpAnimation, false, 0);
		animState.addAnimation( jumpTrack, jumpAnimation, false, 0);
		animState.addAnimation( jumpTrack, jumpAnimation, false, 0);
		animState.addAnimation( jumpTrack, jumpAnimation, false, 0);

		SoundEffects.playTimeSpeed();
	    }
	}

	public void loadSkeleton() {
	    // Disposes the previous atlas before replacing the shared skeleton objects on the game
	    // screen.
	    if (RiftGame.getInstance().gameScreen.atlas != null) {
		RiftGame.getInstance().gameScreen.atlas.dispose();
	    }

	    //load prepared skeleton
	    RiftGame.getInstance().gameScreen.atlas = new TextureAtlas( Gdx.files.internal( "man_on_rocks/skeleton.atlas"));
	    SkeletonJson json = new SkeletonJson( RiftGame.getInstance().gameScreen.atlas);
	    json.setScale( GameConfig.getSkeletonScale());
	    RiftGame.getInstance().gameScreen.skeletonData = json.readSkeletonData( Gdx.files.internal( "man_on_rocks/skeleton.skel"));
	    RiftGame.getInstance().gameScreen.skeleton = new Skeleton( RiftGame.getInstance().gameScreen.skeletonData);

	    RiftGame.getInstance().gameScreen.manBone = RiftGame.getInstance().gameScreen.skeleton.getBone( "man_bone");
	    RiftGame.getInstance().gameScreen.manBoneData = RiftGame.getInstance().gameScreen.skeletonData.findBone( "man_bone");
	    RiftGame.getInstance().gameScreen.handBone = RiftGame.getInstance().gameScreen.skeleton.getBone( "bone_hand");
	    RiftGame.getInstance().gameScreen.backpackBone = RiftGame.getInstance().gameScreen.skeleton.getBone( "backpack");
	}

	@Override
	public void onTap() {
	    // Only from rest: shortens jump moves to two thirds of the clip.
	    if (!charging && !jumping) {
		charging = true;
		jumpDuration = jumpAnimation.getDuration() * 2 / 3;
	    }
	}

	@Override
	public void onFling() {
	    // Either way a delayed action clears charge and restores the full jump duration after one
	    // jumpDuration.
	    if (charging) {
		if (jumping) {
		    charging = false;
		}

		addAction(Actions.delay(jumpDuration, new RunnableAction() {

		    @Override
		    public void run() {
			charging = false;
			jumpDuration = jumpAnimation.getDuration();
		    }
		}));
	    }
	}

	protected void createFireEffect() {
	    fireBone = RiftGame.getInstance().gameScreen.skeleton.getBone( "fire");

	    Color c = new Color( 1, 0.5f, 0.13f, 0.85f);
	    // Xray lets the light pass through box2d bodies without being shadowed.
	    fireGlow = new PointLight( RiftGame.getInstance().gameScreen.worldRenderer, 8, c, 100 * GameConfig.getScale(), fireBone.getWorldX(), fireBone.getWorldY());
	    fireGlow.setSoft(false);
	    fireGlow.setXray(true);

	    // Sparkles exist only when the memory class is at least 150, hence the null checks
	    // elsewhere.
	    if (RiftGame.getInstance().getDeviceServices().getMemoryClass() >= 150L) {
		sparkles = new ParticleEffect();
		sparkles.load(Gdx.files.internal("particle/fire/fire_sparkles"), Gdx.files.internal("particle/fire"));
		sparkles.start();
		sparkles.setPosition( fireBone.getWorldX(), fireBone.getWorldY());
	    }
	}

	public void playGoldOff() {
	    // Replaces the gold track's clip; gold_off's start and end toggle pressed.
	    animState.setAnimation( goldTrack, goldOffAnimation, false);
	}
    }
