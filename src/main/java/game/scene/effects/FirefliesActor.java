/*
 * Actor wrapping a firefly particle effect that is loaded and started once. The effect is updated
 * in act and drawn at the actor's position, which positionChanged passes to the emitter.
 */
package game.scene.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.core.GameConfig;

public final class FirefliesActor extends Actor {

    private ParticleEffect particles = new ParticleEffect();

    public FirefliesActor() {

        particles.load(
                Gdx.files.internal("particle/fireflies/fireflies_rocks"),
                Gdx.files.internal("particle/fireflies")
        );

        particles.start();
    }


    @Override
    public final void act(float delta) {
        super.act(delta);
        particles.update(delta);

        // Wraps the effect downward: with a base height of 720, a Y above 1080 is lowered by 2160,
        // so 1100 becomes -1060.
        if (getY() > GameConfig.getBaseHeight() * 3f/2f) {
            float newY = getY() - GameConfig.getBaseHeight() * 3f;
            setPosition(getX(), newY);
        }
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        particles.draw(batch);
    }

    @Override
    protected final void positionChanged() {
        particles.setPosition(getX(), getY());
    }
}
