/*
 * Holds a field of gems and turns taps into launches. A touch either prompts because the selected
 * type is locked, or collects the visible gems around the tap and launches them 0.3 s apart,
 * lowering every gem's count by the number selected. selectVisible instead sends all visible gems
 * straight into the homing loop, 0.1 s apart. refill releases the old gems, calls beforeSpawn,
 * then picks one spawn tier for 1 to maxCount gems, with odds set by how many types are unlocked.
 * act refills and reshows the field while it is hidden and the game screen's progress level is at
 * least 2.
 */
package app.gems;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import app.core.GameConfig;
import app.audio.SoundEffects;
import app.ui.ProgressStore;
import calbebex.rift.RiftGame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Abstract base class for fields containing GemActor objects (i.e gem generation fields)
 * Provides logic for filling a field with random gems as well as processing user input
 * */
public abstract class GemField extends Group implements Disposable {

    // controllers
    Random random = new Random();

    // config
    int maxCount = 3;
    int margin = (int) (100 * GameConfig.getScale());
    /**
     * collecting turns true in selectVisible and back to false in refill.
     */
    boolean enabled, collecting;

    /**
     * Gold is not among the types isSelectionUnlocked checks, so this start value always passes.
     */
    GemType selectedType = GemType.gold;

    /**
     * Every child is cast to GemActor, so other actor types throw.
     */
    ArrayList<GemActor> selectedGems = new ArrayList<>();
    /**
     * Gold is added in the constructor, and a Set ignores duplicates, so unlocking a type twice
     * does not change the refill odds.
     */
    Set<GemType> unlockedTypes = new HashSet<GemType>();

    protected abstract void spawnEpic(int count);
    protected abstract void spawnUncommon(int count);
    protected abstract void spawnRare(int count);
    protected abstract void spawnBasic(int count);
    protected abstract void onLockedTap();

    protected abstract void beforeSpawn();

    public GemField(){
        unlockedTypes.add(GemType.gold);
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // When the selection is locked, the tap only prompts.
                if(!isSelectionUnlocked()){
                    onLockedTap();
                    RiftGame.getInstance().gameScreen.hud.openPickaxeShop();
                    SoundEffects.playBeepSignal();
                }else {
                    selectedGems.clear();
                    for (Actor actor : getChildren()) {
                        GemActor gem = (GemActor) actor;
                        // The tap must lie right of and above the gem's corner, within its width
                        // or height plus size. At scale 1, a gem at x 0 that is 60 wide catches x
                        // from just above 0 to below 160.
                        if (gem.image.isVisible() && gem.getX() + gem.getWidth() + gem.size > x && gem.getX() < x && gem.getY() + gem.getHeight() + gem.size > y && gem.getY() < y) {
                            selectedGems.add(gem);
                        }
                    }
                    launchSelected();
                }
                // Returning true claims the touch for this listener.
                return true;
            }
        });
    }

    /**
     * The four listed types pass only with stored progress in ProgressStore, and gold passes
     * always. unlockedTypes is not consulted here.
     */
    final boolean isSelectionUnlocked(){

        if((selectedType.equals(GemType.amethyst) && !ProgressStore.getInstance().hasProgress(GemType.amethyst)) ||
                (selectedType.equals(GemType.emerald) && !ProgressStore.getInstance().hasProgress(GemType.emerald)) ||
                (selectedType.equals(GemType.sandara) && !ProgressStore.getInstance().hasProgress(GemType.sandara)) ||
                (selectedType.equals(GemType.chrysolite) && !ProgressStore.getInstance().hasProgress(GemType.chrysolite))){
            return false;
        }
        return true;
    }

    public final void unlockType(GemType type){
        unlockedTypes.add(type);
    }

    @Override
    public void act(float delta) {
        // Group.act already acts every gem.
        super.act(delta);

        // setVisible(true) straight after refill keeps this from running again until the field is
        // hidden once more.
        if(!isVisible() && RiftGame.getInstance().gameScreen.progressLevel >= 2){
            refill();
            setVisible(true);
        }
    }

    @Override
    public void dispose() {
        // dispose all gems
        for(Actor actor : getChildren()){
            GemActor gem = (GemActor) actor;
            gem.dispose();
        }
    }

    protected final void selectVisible() {

        // Unlike a tap, a locked selection returns here with no prompt.
        if(!isSelectionUnlocked()) return;

        selectedGems.clear();
        // select all visible gems
        for (Actor actor : getChildren()) {
            GemActor gem = (GemActor) actor;
            if (gem.image.isVisible())
                selectedGems.add(gem);
        }

        // collecting turns true even when no gem is visible.
        collecting = true;

        if (selectedGems.size() == 0) return;

        // launch each in a sequence
        for (int i = 0; i < selectedGems.size(); i++) {
            final GemActor gem = selectedGems.get(i);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    gem.launchNow();
                }
            }, 0.1f * i);
        }
    }

    protected void launchSelected() {

        if (selectedGems.size() == 0) return;

        // launch each in a sequence
        for (int i = 0; i < selectedGems.size(); i++) {
            final GemActor gem = selectedGems.get(i);
            // Staggered 0.3 s apart; each gem is taken from the list now, since the next tap
            // refills it before the later timers fire.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    gem.launch();
                }
            }, 0.3f * i);
        }

        // Every child loses the selection size from its count, selected or not. A count of 3 with
        // two gems selected drops to 1, raising trail alpha to 0.8.
        for(Actor actor : getChildren()){
            ((GemActor) actor).decrementCount(selectedGems.size());
        }
    }

    protected final void destroyChildren() {
        if(getChildren().size == 0) return;
        // destroy the bodies of all gems
        for (Actor actor : getChildren()) {
            ((GemActor) actor).destroyBody();
        }
    }

    public final void setEnabled(boolean enabled){
        this.enabled=enabled;
    }

    protected void refill() {
        collecting=false;
        // Bodies, lights and stars are released while the gems are still children, before
        // clearChildren drops them.
        destroyChildren();
        clearChildren();

        beforeSpawn();

        // Spawns 1 to maxCount gems, so 1 to 3 by default.
        int count = random.nextInt(maxCount) + 1;

        // With one type unlocked, the field always spawns basic gems.
        if(unlockedTypes.size() == 1){
            spawnBasic(count);
        }
        if(unlockedTypes.size() == 2){
            // With two types, rolls 0 to 6 out of 10 give basic gems (70 percent), and the rest
            // give uncommon ones.
            if(random.nextInt(10) < 7){
                spawnBasic(count);
            }else{
                spawnUncommon(count);
            }
        }
        if(unlockedTypes.size() == 3){
            // With three types: 0 to 4 gives basic (50 percent), 5 to 7 gives uncommon (30
            // percent), and 8 to 9 gives rare (20 percent).
            int threshold = random.nextInt(10);
            if(threshold < 5){
                spawnBasic(count);
            }else if(threshold <= 7){
                spawnUncommon(count);
            }else{
                spawnRare(count);
            }
        }
        if(unlockedTypes.size() == 4){
            // With four types, out of 20: basic 35 percent, uncommon 30, rare 15 and epic 20.
            int threshold = random.nextInt(20);
            if(threshold < 7){
                spawnBasic(count);
            }else if(threshold < 13){
                spawnUncommon(count);
            }else if(threshold < 16){
                spawnRare(count);
            }else{
                spawnEpic(count);
            }
        }
        if(unlockedTypes.size() >= 5){
            // With five or more, out of 20: basic 25 percent, uncommon 30, rare 15, epic 20 and
            // legendary 10.
            int threshold = random.nextInt(20);
            if(threshold < 5){
                spawnBasic(count);
            }else if(threshold < 11){
                spawnUncommon(count);
            }else if(threshold < 14){
                spawnRare(count);
            }else if(threshold < 18){
                spawnEpic(count);
            }else{
                spawnLegendary(count);
            }
        }
    }

    /**
     * Empty here, so the legendary roll spawns gems only in a subclass that overrides this.
     */
    protected void spawnLegendary(int count) {
    }
}
