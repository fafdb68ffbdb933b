/*
 * Queues the game's fonts, sounds, music and textures into one shared static AssetManager, which
 * must be assigned before any method here runs. loadFonts queues three bitmap fonts and blocks
 * until the whole queue is loaded, so fonts can be fetched right after it returns. loadGameAssets
 * first calls loadLevel for the given level. It then queues checkpoint and scenario images for
 * every earlier level, plus the shared audio and UI textures. It never waits, so the caller must
 * drive the manager until loading ends before calling get. A path queued more than once must keep
 * the same asset type, since the manager rejects one file under two types.
 */
package app.core;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import game.LevelData;

public final class AssetLoader {
    /**
     * Shared by every caller and null until set; each method dereferences it at once, so a call
     * before assignment throws NullPointerException.
     */
    public static AssetManager manager;

    public static void loadFonts() {
        manager.load("fonts/bold.fnt", BitmapFont.class);
        manager.load("fonts/regular.fnt", BitmapFont.class);
        manager.load("fonts/regular_buttons.fnt", BitmapFont.class);
        // finishLoading blocks the calling thread until everything queued so far is loaded,
        // including anything queued before these fonts, not only the three fonts.
        manager.update();
        manager.finishLoading();
    }

    /**
     * lastLevel is the level whose own assets come from loadLevel; the loop below covers only the
     * levels numbered below it.
     */
    public static void loadGameAssets(int lastLevel) {
        loadLevel(lastLevel);

        // Linear min and mag filtering with generated mipmaps; only the energy, sold and finger
        // images below use it, and every other texture here uses the manager's default parameters.
        TextureParameter textureParameter = new TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        textureParameter.genMipMaps = true;
         if(lastLevel != 0) {
             TextureParameter mipmapped = new TextureParameter();
             mipmapped.minFilter = Texture.TextureFilter.Linear;
             mipmapped.magFilter = Texture.TextureFilter.Linear;
             mipmapped.genMipMaps = true;

             // For lastLevel 3 this queues checkpoints 0.jpg, 1.jpg and 2.jpg, plus scenario
             // images 0_1 up to 0_n and so on for each of those levels, where n comes from
             // LevelData.countFor. Checkpoint 3.jpg and the one after it come from loadLevel. For
             // lastLevel 0 or below nothing is queued here.
             for (int level = 0; level < lastLevel; level++) {
                 manager.load("images/checkpoints/" + level + ".jpg", Texture.class, mipmapped);
                 // i starts at 1, so scenario files are numbered from 1 up to the count, and a
                 // count of zero queues none.
                 for (int i = 1; i <= LevelData.countFor(level); i++) {
                     manager.load("images/scenario/" + level + "_" + i + ".jpg", Texture.class, mipmapped);
                 }
             }
         }

        // AUDIO
        manager.load("music/click.mp3", Music.class);

        // click.mp3 and newItem.mp3 are queued as Music, which streams from the file and can loop.
        // The effects below are Sound, which libGDX decodes fully into memory for short repeated
        // playback.
        manager.load("music/newItem.mp3", Music.class);
        manager.load("music/falling_stone1.mp3", Sound.class);
        manager.load("music/falling_stone2.mp3", Sound.class);
        manager.load("music/falling_stone3.mp3", Sound.class);
        manager.load("music/photo_click.mp3", Sound.class);

        manager.load("music/click_open.mp3", Sound.class);
        manager.load("music/intobag.mp3", Sound.class);
        manager.load("music/beep_signal_5.mp3", Sound.class);
        manager.load("music/rope_down.mp3", Sound.class);
        manager.load("music/gold_start.mp3", Sound.class);
        manager.load("music/one_step.mp3", Sound.class);
        manager.load("music/time_speed.mp3", Sound.class);
        manager.load("music/cash.mp3", Sound.class);
        // new_item.mp3 is a different path from newItem.mp3 queued above, so both files must
        // exist.
        manager.load("music/new_item.mp3", Sound.class);

        // ACTORS
        manager.load("music/badguy_1_misc_02.mp3", Sound.class);
        manager.load("music/badguy_1_misc_04.mp3", Sound.class);
        manager.load("music/dam_02.mp3", Sound.class);
        manager.load("music/punch_hit.mp3", Sound.class);
        manager.load("music/batwings.mp3", Sound.class);


        // STONES
        manager.load("images/stones/1.png", Texture.class);
        manager.load("images/stones/2.png", Texture.class);
        manager.load("images/stones/3.png", Texture.class);

        // GEMS
        manager.load("images/gems/gold_stone.png", Texture.class);
        manager.load("images/gems/rock_with_gold.png", Texture.class);
        manager.load("images/gems/rock.png", Texture.class);
        manager.load("images/gems/amethyst.png", Texture.class);
        manager.load("images/gems/emerald.png", Texture.class);
        manager.load("images/gems/sandara.png", Texture.class);
        manager.load("images/gems/chrysolite.png", Texture.class);

        manager.load("images/ui/bg.png", Texture.class);

        // CHECKPOINTS
        manager.load("images/ui/checkpoint.png", Texture.class);
        manager.load("images/ui/checkpoint_2.png", Texture.class);

        // INSERT
        manager.load("images/ui/insert.png", Texture.class);
        manager.load("images/ui/insert_2.png", Texture.class);

        // BUTTONS
        manager.load("images/ui/button_close_1.png", Texture.class);
        manager.load("images/ui/button_close_2.png", Texture.class);
        manager.load("images/ui/button_1.png", Texture.class);
        manager.load("images/ui/button_2.png", Texture.class);
        manager.load("images/ui/button_3.png", Texture.class);
        manager.load("images/ui/button_4.png", Texture.class);

        manager.load("images/ui/level_1.png", Texture.class);
        manager.load("images/ui/level_2.png", Texture.class);

        manager.load("images/ui/album.png", Texture.class);
        manager.load("images/ui/backpack.png", Texture.class);
        manager.load("images/ui/achtung.png", Texture.class);
        manager.load("images/ui/settings.png", Texture.class);
        manager.load("images/ui/disabled_album.png", Texture.class);
        manager.load("images/ui/disabled_backpack.png", Texture.class);
        manager.load("images/ui/disabled_pickaxe.png", Texture.class);
        manager.load("images/ui/disabled_pig.png", Texture.class);

        // ENERGY
        manager.load("images/ui/energy.png", Texture.class, textureParameter);

        manager.load("images/ui/oval_1.png", Texture.class);
        manager.load("images/ui/oval_2.png", Texture.class);

        // PROGRESSBAR
        manager.load("images/ui/pb_background.png", Texture.class);
        manager.load("images/ui/pb_progress.png", Texture.class);

        manager.load("images/ui/pb_background.png", Texture.class);
        manager.load("images/ui/pb_tap_progress.png", Texture.class);

        // COMMON DIALOG
        manager.load("images/ui/dialog_1.png", Texture.class);
        manager.load("images/ui/dialog_2.png", Texture.class);

        // COMMON SHAR
        manager.load("images/ui/shar_1.png", Texture.class);
        manager.load("images/ui/shar_2.png", Texture.class);

        manager.load("images/ui/coin.png", Texture.class);
        manager.load("images/ui/dollar_coin.png", Texture.class);

        manager.load("images/ui/dialogues/bg_1.png", Texture.class);
        manager.load("images/ui/dialogues/bg_2.png", Texture.class);
        manager.load("images/ui/dialogues/bg_3.png", Texture.class);

        // HELPS
        manager.load("images/ui/help_energy.png", Texture.class);
        manager.load("images/ui/help_progress.png", Texture.class);
        manager.load("images/ui/arrow.png", Texture.class);
        manager.load("images/ui/play.png", Texture.class);
        manager.load("images/ui/pause.png", Texture.class);
        manager.load("images/ui/sound_on.png", Texture.class);
        manager.load("images/ui/sound_off.png", Texture.class);

        // LEADER BOARD
        manager.load("images/ui/result.png", Texture.class);
        manager.load("images/ui/leaderboard_1.png", Texture.class);
        manager.load("images/ui/leaderboard_2.png", Texture.class);
        manager.load("images/ui/star.png", Texture.class);
        manager.load("images/ui/score_bg.png", Texture.class);

        // TOOLS
        manager.load("images/ui/dialogues/gold_pickaxe.png", Texture.class);
        manager.load("images/ui/dialogues/amethyst_pickaxe.png", Texture.class);
        manager.load("images/ui/dialogues/emerald_pickaxe.png", Texture.class);
        manager.load("images/ui/dialogues/sandara_pickaxe.png", Texture.class);
        manager.load("images/ui/dialogues/chrysolite_pickaxe.png", Texture.class);

        // PIG
        manager.load("images/ui/pig/icon.png", Texture.class);
        manager.load("images/ui/pig/icon_coins.png", Texture.class);
        manager.load("images/ui/pig/piggy_mony_1.png", Texture.class);
        manager.load("images/ui/pig/piggy_mony_2.png", Texture.class);
        manager.load("images/ui/pig/bg.png", Texture.class);
        manager.load("images/ui/pig/coin.png", Texture.class);

        // ITEMS
        manager.load("images/ui/bowler.png", Texture.class);
        manager.load("images/ui/compass.png", Texture.class);
        // Paths are matched exactly, so the capital P in Pickaxe.png and the space in "medicine
        // chest.png" must match the real file names on case-sensitive file systems.
        manager.load("images/ui/Pickaxe.png", Texture.class);
        manager.load("images/ui/rope.png", Texture.class);
        manager.load("images/ui/torch.png", Texture.class);
        manager.load("images/ui/shoe.png", Texture.class);
        manager.load("images/ui/medicine chest.png", Texture.class);

        // TOOLS
        manager.load("images/ui/pickaxe/gold.png", Texture.class);
        manager.load("images/ui/pickaxe/amethyst.png", Texture.class);
        manager.load("images/ui/pickaxe/emerald.png", Texture.class);
        manager.load("images/ui/pickaxe/sandara.png", Texture.class);
        manager.load("images/ui/pickaxe/amethyst_2.png", Texture.class);
        manager.load("images/ui/pickaxe/emerald_2.png", Texture.class);
        manager.load("images/ui/pickaxe/sandara_2.png", Texture.class);
        manager.load("images/ui/pickaxe/chrysolite.png", Texture.class);
        manager.load("images/ui/pickaxe/chrysolite_2.png", Texture.class);

        // SHOP
        manager.load("images/ui/pickaxe/shop/button_1.png", Texture.class);
        manager.load("images/ui/pickaxe/shop/button_2.png", Texture.class);
        manager.load("images/ui/pickaxe/shop/button_3.png", Texture.class);
        manager.load("images/ui/pickaxe/shop/money_1.png", Texture.class);
        manager.load("images/ui/pickaxe/shop/money_2.png", Texture.class);

        // SETTINGS
        manager.load("images/ui/settings/ad.png", Texture.class);
        manager.load("images/ui/settings/energy.png", Texture.class);
        manager.load("images/ui/settings/button_1.png", Texture.class);
        manager.load("images/ui/settings/button_2.png", Texture.class);
        manager.load("images/ui/settings/all_levels.png", Texture.class);
        // MenuButton fetches sold.png and the settings button images by these exact paths, so
        // renaming one here requires the same change there.
        manager.load("images/ui/settings/sold.png", Texture.class, textureParameter);

        manager.load("images/ui/finger.png", Texture.class, textureParameter);
        // Loading a TextureAtlas also makes the manager load the atlas's page images as
        // dependencies, so they become available together with it.
        manager.load("button/button.atlas", TextureAtlas.class);
    }

    /**
     * Queues one level's assets: its music track from LevelData, sounds and images that only
     * certain level numbers use, its checkpoint image and the next one, three scroll images and
     * its scenario images. Like loadGameAssets, it does not wait for loading.
     */
    public static void loadLevel(int level) {
        // LevelData.musicFor supplies the path, which must name a file loadable as Music.
        manager.load(LevelData.musicFor(level), Music.class);

        TextureParameter textureParameter = new TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        textureParameter.genMipMaps = true;

        // Each level number is tested with its own if, so a level without a block, such as 5, gets
        // only the common assets queued below.
        if(level == 2) {
            manager.load("music/insect_fly.mp3", Sound.class);
            manager.load("music/boom.mp3", Sound.class);
            manager.load("music/flipflops_gravel_01.mp3", Sound.class);
            manager.load("music/flipflops_gravel_02.mp3", Sound.class);
        }

        if(level == 3) {
            manager.load("music/lift_down.mp3", Music.class);
            manager.load("images/scroll/rope.png", Texture.class);
            manager.load("images/hat.png", Texture.class);
            manager.load("music/trol_come.mp3", Sound.class);
            manager.load("music/trol_dead.mp3", Sound.class);
            manager.load("music/trol_hit.mp3", Sound.class);
        }

        if(level == 4) {
            manager.load("music/cart_roll.mp3", Music.class);
            manager.load("music/rat.mp3", Sound.class);
            manager.load("music/rat_dead.mp3", Sound.class);
        }

        // Level 6 queues the same troll sounds as level 3 and the gravel step also queued for
        // level 2, with Sound as the type each time, so queueing several levels never puts one
        // path under two types.
        if(level == 6) {
            manager.load("music/trol_come.mp3", Sound.class);
            manager.load("music/trol_dead.mp3", Sound.class);
            manager.load("music/trol_hit.mp3", Sound.class);
            manager.load("images/drib.png", Texture.class, textureParameter);

            manager.load("music/flipflops_gravel_02.mp3", Sound.class);
            manager.load("music/water_drop_1.mp3", Sound.class);
            manager.load("music/water_drop_2.mp3", Sound.class);
        }

        // IMAGES
        manager.load("images/checkpoints/" + level + ".jpg", Texture.class, textureParameter);
        // Picks the next level's checkpoint when one exists. With levelCount 7, level 5 queues
        // 5.jpg and 6.jpg, while level 6 queues 6.jpg and final.jpg, the latter with default
        // filtering.
        if(LevelData.levelCount() > (level + 1)) {
            manager.load("images/checkpoints/" + (level + 1) + ".jpg", Texture.class, textureParameter);
        } else {
            manager.load("images/checkpoints/final.jpg", Texture.class);
        }

        // Title, wave, cloud and help dialogue images and the title sound are queued only for
        // level 0.
        if(level == 0) {
            // WEATHER
            manager.load("images/game_title.png", Texture.class, textureParameter);
            manager.load("images/checkpoints/0_wave.png", Texture.class, textureParameter);
            manager.load("images/checkpoints/clouds_1.png", Texture.class, textureParameter);
            manager.load("images/checkpoints/clouds_2.png", Texture.class, textureParameter);
            manager.load("images/checkpoints/clouds_3.png", Texture.class, textureParameter);
            manager.load("images/checkpoints/clouds_4.png", Texture.class, textureParameter);
            // DIALOGUES
            manager.load("images/ui/dialogues/help_bats.png", Texture.class, textureParameter);
            manager.load("images/ui/dialogues/help_speed_up.png", Texture.class, textureParameter);

            manager.load("music/title.mp3", Sound.class);
            manager.load("music/backpack_drop.mp3", Sound.class);
        }

        if(level == 1) {
            // Tile images are numbered from 1. Blue uses blueRockImageCount, purple uses purpleRockImageCount, and
            // plain uses rockImageCount, so files must exist up to each count.
            for (int i = 1; i <= GameConfig.blueRockImageCount; i++) {
                manager.load("images/mushroom_rocks/blue/" + i + ".png", Texture.class, textureParameter);
            }

            for (int i = 1; i <= GameConfig.purpleRockImageCount; i++) {
                manager.load("images/mushroom_rocks/purple/" + i + ".png", Texture.class, textureParameter);
            }

            for (int i = 1; i <= GameConfig.rockImageCount; i++) {
                manager.load("images/mushroom_rocks/" + i + ".png", Texture.class, textureParameter);
            }
         }

        // Scroll
        manager.load("images/scroll/" + level + "_1.jpg", Texture.class, textureParameter);
        // Every level needs three scroll images named level_1 to level_3; level 3 additionally
        // queues images/scroll/rope.png.
        manager.load("images/scroll/" + level + "_2.jpg", Texture.class, textureParameter);
        manager.load("images/scroll/" + level + "_3.jpg", Texture.class, textureParameter);

        // Scenario
        for (int i = 1; i <= LevelData.countFor(level); i++) {
            // Same numbering as the loop in loadGameAssets, so between them every level from 0 up
            // to lastLevel has its scenario images queued.
            manager.load("images/scenario/" + level + "_" + i + ".jpg", Texture.class, textureParameter);
        }
    }
}
