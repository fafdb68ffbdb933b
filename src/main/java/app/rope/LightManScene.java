package app.rope;

import com.b.a.aa;
import com.b.a.ab;
import com.b.a.ae;
import com.b.a.af;
import com.b.a.o;
import com.b.a.p;
import com.b.a.r;
import com.b.a.u;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

import java.util.ArrayList;
import java.util.Random;

/**
 * Light scene that loads the with_light skeleton itself and surrounds the "light" bone with beams.
 * ropeAnimation holds "rope9", rope9Animation holds "rope11" and rope10Animation holds "rope12".
 * RopeListener relies on these assignments.
 */
public final class LightManScene extends RopeActor {


    final String rope9Name2 = "rope9";
    final String rope10Name2 = "rope10";
    final String rope11Name = "rope11";
    final String rope12Name = "rope12";
    u lightBone;
    private ArrayList beams;

    public LightManScene() {

        detached = true;
        skeletonRenderer = new ae();
        clipper = new af();
        RiftGame.getInstance().gameScreen.atlas = new TextureAtlas(Gdx.files.internal("with_light/skeleton.atlas"));
        ab json = new ab(RiftGame.getInstance().gameScreen.atlas);
        json.a(GameConfig.getBoxPadding());
        RiftGame.getInstance().gameScreen.skeletonData = json.a(Gdx.files.internal("with_light/skeleton.skel"));
        RiftGame.getInstance().gameScreen.skeleton = new aa(RiftGame.getInstance().gameScreen.skeletonData);
        RiftGame.getInstance().gameScreen.manBone = RiftGame.getInstance().gameScreen.skeleton.a("man_bone");
        RiftGame.getInstance().gameScreen.ropeBone = RiftGame.getInstance().gameScreen.skeleton.a("rope_bone");
        RiftGame.getInstance().gameScreen.manBoneData = RiftGame.getInstance().gameScreen.skeletonData.a("man_bone");
        RiftGame.getInstance().gameScreen.boyBoneData = RiftGame.getInstance().gameScreen.skeletonData.a("boy_bone");
        RiftGame.getInstance().gameScreen.handBone = RiftGame.getInstance().gameScreen.skeleton.a("bone_hand");
        RiftGame.getInstance().gameScreen.boyBone = RiftGame.getInstance().gameScreen.skeleton.a("boy_bone");
        RiftGame.getInstance().gameScreen.boyHandBone = RiftGame.getInstance().gameScreen.skeleton.a("bone_hand_boy");
        RiftGame.getInstance().gameScreen.backpackBone = RiftGame.getInstance().gameScreen.skeleton.a("backpack");
        stateData = new r(RiftGame.getInstance().gameScreen.skeletonData);
        animState = new o(stateData);
        ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.b("rope9");
        animState.a(0, "rope10", true);
        rope9Animation = RiftGame.getInstance().gameScreen.skeletonData.b("rope11");
        rope10Animation = RiftGame.getInstance().gameScreen.skeletonData.b("rope12");
        lightBone = RiftGame.getInstance().gameScreen.skeleton.a("light");
        RiftGame.getInstance().gameScreen.skeleton.a("helmet").d(0.0f);
        buildSegments();
        p listener = new RopeListener(this);
        animState.a(listener);
        beams = new ArrayList();
        Color color = new Color(0.0f, 0.8f, 0.95f, 0.7f);
        // Eight beams spread 45 degrees apart around the light bone
        for (int i = 0; i < 8; i++) {
            // Angles are i × 45, giving 0, 45, … 315. The length is 350 scaled units.
            a.b_2 beam = new a.b_2(RiftGame.getInstance().gameScreen.worldRenderer, color, 350.0f * GameConfig.getScale(), lightBone.j(), lightBone.k(), i * 45, 35.0f);
            beam.h();
            beam.g();
            beams.add(beam);
        }
    }

    @Override
    public final void setActive(boolean isActive) {
        super.setActive(isActive);
        // Calls e on every beam when deactivated and adds each beam back to the light layer
        // when activated.
        if (!isActive) {
            for (Object beam1 : beams) {
                ((a.b_2) beam1).e();
            }
        } else {
            for (Object beam1 : beams) {
                ((a.b_2) beam1).a(RiftGame.getInstance().gameScreen.worldRenderer);
            }
        }
    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        RiftGame.getInstance().gameScreen.skeleton.a();
        // Skips the beam update when no beams exist.
        if (beams == null || beams.size() == 0) return;
        for (Object beam1 : beams) {

            a.b_2 beam = (a.b_2) beam1;
            int launchAngle;

            // Each beam hovers around 350 × scale: it steps down above that value and up
            // otherwise. The step is below 20 × scale. nextInt throws at a scale below 0.05.
            if (beam.i() > 350.0f * GameConfig.getScale()) launchAngle = -1;
            else launchAngle = 1;
            Random emit = new Random();
            int velocity = emit.nextInt((int) (20.0f * GameConfig.getScale()));
            float angle = beam.i();
            float dir = launchAngle * velocity;
            beam.b(angle + dir);
            beam.a(lightBone.j(), lightBone.k());
            beam.a(true);
        }
    }

    @Override
    public final void onDragStart() {

            if (!active) {
                if (held) {

                    if (!ropeStarted) {
                        animState.a(2, "rope9", false, 0);
                        ropeStarted = true;
                    }
                } else {
                    animState.a(2, "rope9", false);
                    ropeStarted = false;
                }
            }
    }

    @Override
    public final void dispose() {
        super.dispose();
        for (Object beam1 : beams) {
            a.c_2 beam = (a.c_2) beam1;
            // An exception from one beam is swallowed so the remaining beams are still processed.
            try {
                beam.e();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final void positionChanged() {
        super.positionChanged();

        // Only while track 4 has an entry, the man bone shifts 50 scaled units left. RopeListener
        // adds the 50 back when rope12 reaches its callback.
        if (animState.b(4) != null) {

            RiftGame.getInstance().gameScreen.skeleton.a();
            RiftGame.getInstance().gameScreen.manBone.a(RiftGame.getInstance().gameScreen.manBone.j() - 50.0f * GameConfig.getScale());
            RiftGame.getInstance().gameScreen.manBoneData.a(RiftGame.getInstance().gameScreen.manBone.j() - 50.0f * GameConfig.getScale(), getY());
        }
    }

}
