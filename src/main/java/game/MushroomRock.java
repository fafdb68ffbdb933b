/*
 * Draws one rock image and attaches box2dLight lights to it: a cone glow at its centre and, when
 * the device reports a memory class of at least 120, one to three coloured point lights. The
 * constructor places the rock, then runs pickType, loadImage and refreshGlow in that order,
 * because the image path depends on the type and the lights depend on both type and position. act
 * keeps the lights on the rock each frame and switches them off for gem_rock. positionChanged
 * moves the image with the actor. Once the rock rises past a threshold, it also re-places the rock
 * below another child of levelGroup and rebuilds its type, image and lights.
 */
package game;

import app.core.AssetLoader;
import app.core.GameConfig;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import calbebex.rift.RiftGame;
import box2dLight.ConeLight;
import box2dLight.PointLight;

import java.util.ArrayList;
import java.util.Random;

public final class MushroomRock extends Actor implements Disposable {

	/**
	 * Stays null until a texture for the chosen type is loaded, and is replaced by each loadImage
	 * call that finds its file.
	 */
	Image image;
    /**
     * Decides the image folder, the glow colour, and whether act switches the lights off.
     */
    RockType type;
    /**
     * Created once and reused when the rock is rebuilt; it is removed only in dispose.
     */
    ConeLight glow;
    /**
     * Null until refreshGlow passes the memory check. bubbleOffsets holds each light's position
     * relative to the actor, at the same index.
     */
    ArrayList<PointLight> bubbles;
    ArrayList<Vector2> bubbleOffsets;
    Random random;
	/**
	 * Holds the constructor's x. A value of 0 means the front side; any value above 0 means the
	 * back side, whose image is mirrored.
	 */
	int side;
	/**
	 * Both are scaled by GameConfig.getScale(), so at scale 1 the rock is 200 wide and 320 high.
	 */
	int height;
	public int width;
    Color tintTeal;
    Color tintBlue;
    Color[] palette;
	/**
	 * It is not added to any stage, so act advances it by hand; its x becomes the bubble light
	 * distance.
	 */
	Actor pulse;

    /**
     * sideX is used both as the x position and as the side flag. slot is an index that
     * stacks rocks downward by height. Example at scale 1: height 320, slot 2 gives baseHeight -
     * 640 + 300.
     */
    public MushroomRock(int sideX, int slot) {
        random = new Random();
        side = 0;
        height = (int) (320f * GameConfig.getScale());
        width = (int) (200f * GameConfig.getScale());
        tintTeal = new Color(.11f, .65f, .49f, .8f);
        tintBlue = new Color(.38f, .5f, 1f, .8f);
        palette = new Color[] {
                new Color(0, .39f, 0, 1),
                new Color(.99f, 0, .99f, 1),
                new Color(0, .99f, .9f, 1),
                Color.BLUE
        };
        side = sideX;
        float yPos = GameConfig.getBaseHeight() - (height * slot) + (300f * GameConfig.getScale());
        // Set before pickType because the gem-row overlap test reads getY(). image is still null
        // here, so positionChanged returns without doing anything.
        setPosition(sideX, yPos);
        pickType();
        loadImage();
        setPosition(sideX, yPos);
        refreshGlow();
        // bubbles is only non-null if refreshGlow got past the progress check, so the pulse
        // exists only in that case. Its x swings 30 -> 20 -> 30 scaled units each second and feeds
        // the emitter distance in act.
        if (bubbles != null) {
            pulse = new Actor();
            pulse.setPosition(30f * GameConfig.getScale(), 0);
            pulse.addAction(Actions.forever(Actions.sequence(Actions.moveTo(20f * GameConfig.getScale(), 0, .5f), Actions.moveTo(30f * GameConfig.getScale(), 0, .5f))));
        }
    }

    /**
     * A rock becomes gem_rock if a gem row on its side (front rows left, back rows right) overlaps it. Otherwise it is
     * blue or purple with equal odds. A negative side checks neither list.
     */
    private void pickType() {
        if (RiftGame.getInstance().gameScreen.frontRows != null
                && side == 0) {
            for (int i = 0; i < RiftGame.getInstance().gameScreen.frontRows.length; i++) {
                // A row counts if its band of 40 scaled units on either side overlaps the rock's
                // span from getY() to getY() + height. Example at scale 1 with the rock at y 0: a
                // row at y 350 matches, since 310 < 320 and 390 > 0.
                if (RiftGame.getInstance().gameScreen.frontRows[i].getY() + 40f * GameConfig.getScale() >  getY()
                && RiftGame.getInstance().gameScreen.frontRows[i].getY() - 40f * GameConfig.getScale() <  getY() + height) {
                    type = RockType.gem_rock;
                    return;
                }
            }
        }
        if (RiftGame.getInstance().gameScreen.backRows != null
                && side > 0) {
            for (int i = 0; i < RiftGame.getInstance().gameScreen.backRows.length; i++) {
                if (RiftGame.getInstance().gameScreen.backRows[i].getY() + 40f * GameConfig.getScale() >  getY()
                        && RiftGame.getInstance().gameScreen.backRows[i].getY() - 40f * GameConfig.getScale() <  getY() + height) {
                    type = RockType.gem_rock;
                    return;
                }
            }
        }
        if (random.nextBoolean()) {
            // By RockType's declaration order, index 1 is mushroom_purple and index 0 is
            // mushroom_blue.
            type = RockType.values()[1];
        } else {
            type = RockType.values()[0];
        }
    }

    private void refreshGlow() {
        if (glow == null) {
            // 32 rays with a reach of 100 scaled units, aimed at 0 degrees with a 210 degree cone
            // and centred on the rock.
            glow = new ConeLight(RiftGame.getInstance().gameScreen.worldRenderer, 32, tintTeal, 100f * GameConfig.getScale(), getX() + (width / 2), getY() + (height / 2), 0f, 210f);
        }
        // X-ray lights are not blocked by physics bodies, so the glow casts no shadows.
        glow.setXray(true);
        // gem_rock also gets the blue tint, but act keeps its glow switched off.
        if (type.equals(RockType.mushroom_blue)) {
            glow.setColor(tintTeal);
        } else {
            glow.setColor(tintBlue);
        }
        // Low-memory devices get no bubbles. Existing bubbles are removed but the empty lists
        // remain, so act skips them.
        if (RiftGame.getInstance().getDeviceServices().getMemoryClass() < 120) {
            if (bubbles != null) {
                clearBubbles();
            }
            return;
        }
        // Removes the previous rebuild's lights from the renderer before the lists are replaced;
        // otherwise they would stay lit.
        clearBubbles();
        bubbles = new ArrayList<>();
        bubbleOffsets = new ArrayList<>();
        // The bound is drawn again on every pass. The first pass always runs, the second runs with
        // odds 2/3, and a third with odds 1/3 once reached, giving one to three lights.
        for (int u = 0; u < random.nextInt(3) + 1; u++) {
            float xPos = getX() + (width  / 2);
            if (side > 0) {
                // Back-side bubbles spread left from the centre and front-side ones spread right.
                // Example at scale 1 with u = 1 and roll 0: the back side gives x - 30 and the
                // front gives x + 20. Only on the front side does the first bubble sit exactly on
                // the centre.
                xPos = xPos - (((10 * (random.nextInt(4) + 2) * u * GameConfig.getScale()) + (10f * GameConfig.getScale())));
            } else {
                xPos = xPos + (10 * (random.nextInt(4) + 2)) * u * GameConfig.getScale();
            }
             // Places the bubble between 24 and 52 scaled units above the rock's centre.
             float yOffset = (20f * GameConfig.getScale()) + (4 * (random.nextInt(8) + 1)) * GameConfig.getScale();
            float yPos = getY() + (height / 2) + yOffset;

            PointLight bubble = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 30, palette[random.nextInt(palette.length - 1)], 30f, xPos, yPos);
            // Stored relative to the actor so that act can follow later moves.
            bubbleOffsets.add(new Vector2(xPos - getX(), yPos - getY()));
            bubbles.add(bubble);
        }
    }

    private void clearBubbles() {
        // bubbleOffsets is filled alongside bubbles, so it is non-null whenever bubbles has
        // entries.
        if (bubbles != null && bubbles.size() > 0) {
            for (PointLight b : bubbles) {
                b.remove();
            }
            bubbles.clear();
            bubbleOffsets.clear();
        }
    }

    /**
     * gem_rock has no subfolder. variant runs from 1 to max. If the texture isn't loaded, image
     * keeps its previous value, which is null on the first call.
     */
    private void loadImage() {
        String filepath = "images/mushroom_rocks/";
        int max = 1;
        switch (type) {
            case mushroom_blue:
                filepath += "blue/";
                max = GameConfig.blueRockImageCount;
                break;
            case mushroom_purple:
                filepath += "purple/";
                max = GameConfig.purpleRockImageCount;
                break;
            case gem_rock:
                max = GameConfig.rockImageCount;
                break;
        }
        // max must be at least 1, or nextInt throws IllegalArgumentException. With max 3 the file
        // is 1.png, 2.png or 3.png.
        int variant = random.nextInt(max) + 1;
        String file = filepath + variant + ".png";
        // Uses only textures the shared AssetManager has already finished loading; nothing is
        // loaded here.
        if (AssetLoader.manager.isLoaded(file)) {
            TextureRegion textureRegion = new TextureRegion(AssetLoader.manager.get(file, Texture.class));
            if (side > 0) {
                // Mirrors the art for the back side.
                textureRegion.flip(true, false);
            }
            image = new Image(textureRegion);
        }
    }

    @Override
    public final void act(float delta) {
		super.act(delta);
		if (bubbles != null && bubbles.size() > 0) {
			if (pulse != null) {
                // pulse is off-stage, so its forever action moves only when advanced here.
                pulse.act(delta);
            }
			// Gem rocks keep their lights, but switched off.
			if (type.equals(RockType.gem_rock)) {
				for (PointLight bubble : bubbles) {
					bubble.setActive(false);
				}
			} else {
				for (int u = 0; u < bubbles.size(); u++) {
					PointLight bubble = bubbles.get(u);
					float xPos = getX() + bubbleOffsets.get(u).x;
					float yPos = getY();
					bubble.setPosition(xPos, yPos + bubbleOffsets.get(u).y);
					bubble.setActive(true);
					// The distance follows the pulse, and each later bubble reaches one unit
					// further. Example: pulse x 25 gives 25, 26 and 27.
					bubble.setDistance(pulse.getX() + u);
				}
			}
		}
		if (glow != null) {
			if (type.equals(RockType.gem_rock)) {
                glow.setActive(false);

			} else {
                // Keeps the glow on the rock's centre as the rock moves.
                glow.setPosition(getX() + (width / 2), getY() + (height / 2));
                glow.setActive(true);
			}
		}
	}

    @Override
    public final void dispose() {
        // glow is always created by the constructor's refreshGlow call, so it is not null-checked.
        glow.remove();
        if (bubbles != null) {
            for (PointLight b : bubbles) {
                b.remove();
            }
            bubbles.clear();
            bubbleOffsets.clear();
        }
    }

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		image.draw(batch, parentAlpha);
	}

    @Override
    public final void positionChanged() {
        if (image != null) {
            // Once past the top, move the rock just below a neighbouring rock and rebuild it.
            if (getY() > GameConfig.getBaseHeight() + 550 * GameConfig.getScale()) {
                // side holds the original x, so the rock keeps its column.
                float xPos = side;
                int index = RiftGame.getInstance().gameScreen.levelGroup.getChildren().indexOf(this, false);
                // firstRock is the child index of the first MushroomRock in levelGroup.
                int firstRock = 0;
                for (Actor c : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                    if (c instanceof MushroomRock) {
                        firstRock = RiftGame.getInstance().gameScreen.levelGroup.getChildren().indexOf(c, false);
                        break;
                    }
                }
                float yPos;
                // Rocks other than the first two take the y of the child two places before them.
                // The first two, whose index - 2 would fall before the first rock, use the child
                // twelve places after them.
                if (index != firstRock && index != firstRock + 1) {
                    yPos = RiftGame.getInstance().gameScreen.levelGroup.getChildren().get(index - 2).getY() + 10f;
                } else {
                    Actor reference = RiftGame.getInstance().gameScreen.levelGroup.getChildren().get(index + 12);
                    yPos = reference.getY() + 10f;
                }
                // The 10 is unscaled. Example at scale 1: reference y 100 and height 320 give y
                // -210, putting the top edge at 110, 10 units into the reference.
                yPos -= height;
                // This re-enters positionChanged. The new y is below the threshold, so the inner
                // call only moves the old image.
                setPosition(xPos, yPos);
                pickType();
                loadImage();
                refreshGlow();
            }
            // Also runs after a rebuild, placing the image that loadImage just created.
            image.setPosition(getX(), getY());
        }
    }
}
