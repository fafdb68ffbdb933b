/*
 * Actor that wraps one star particle effect, loaded from a subfolder of particle/stars. It updates
 * the effect in act, draws it in draw and moves its emitter with the actor's position; dispose
 * frees the effect.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import app.core.GameConfig;

public final class StarBurstEffect extends Actor implements Disposable {

	private ParticleEffect effect;

	public StarBurstEffect(String particleDir, float particleRotation) {
		this.effect = new ParticleEffect();
		this.effect.load(Gdx.files.internal("particle/stars/" + particleDir), Gdx.files.internal("particle/stars"));
		this.effect.flipY();
		// The effect is halved and then multiplied by the game scale, e.g. 0.5 × 2 = 1 at scale 2.
		this.effect.scaleEffect(0.5f * GameConfig.getScale());
		this.effect.start();
		this.setRotation(particleRotation);
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		this.effect.update(delta);
	}

	@Override
	public final void dispose() {
		this.effect.dispose();
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		this.effect.draw(batch);
	}

	@Override
	protected final void positionChanged() {
		this.effect.setPosition(this.getX(), this.getY());
	}
}
