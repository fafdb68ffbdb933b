/*
 * Plays the game's sound effects and its looping background track through libGDX. Each effect runs
 * only while RiftGame's soundOn flag is set: it fetches its clip from AssetLoader.manager by path
 * and plays it at a fixed volume. The background track is picked from the checkpoint saved in
 * Preferences and kept in the single static music field, which the stop, pause, resume and query
 * methods then act on. A few effects rotate or choose randomly among numbered variants, using
 * static counters that persist between calls. Some clips are also kept in soundCache, and only
 * those are reached by pauseAllSounds and resumeAllSounds.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import app.core.AssetLoader;
import app.core.GameConfig;

import game.LevelData;

import calbebex.rift.RiftGame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class SoundEffects {

	/**
	 * The one background track held here; null until playBackgroundMusic first finds its asset
	 * loaded, and replaced on later calls that resolve to a different track.
	 */
	private static Music music;

	/**
	 * Last falling-stone variant played; playFallingStone advances it before use, so starting at 1
	 * makes the calls play 2, 3, 1, 2, and so on.
	 */
	private static int stoneIndex = 1;
	/**
	 * Flipped before use, so starting at 2 makes playFlipflopsGravel play variant 01, then 02,
	 * then 01 again.
	 */
	private static int gravelIndex = 2;
	/**
	 * Starting at 2 makes playBadguyMisc play misc_04 first, then alternate with misc_02.
	 */
	private static int badguyIndex = 2;

	/**
	 * Holds only sounds fetched through the cache branches, keyed either by path without extension
	 * or by a bare name. Sounds played straight from
	 * the asset manager never enter it.
	 */
	private static HashMap<String, Sound> soundCache = new HashMap<>();

	public static void playPunchHit() {

		// Every effect here plays only while RiftGame's soundOn is set. When an asset is not
		// loaded yet, the call only logs and plays nothing.
		if (RiftGame.getInstance().soundOn) {
			// The isLoaded check comes first because AssetManager.get throws for an asset that is
			// not loaded.
			if (AssetLoader.manager.isLoaded("music/punch_hit.mp3")) {
				// Each Sound.play starts a new instance, so rapid calls overlap rather than
				// restart the clip.
				AssetLoader.manager.get("music/punch_hit.mp3", Sound.class).play(0.9f);
			} else {
				System.out.println("Music punch_hit not loaded yet");
			}
		}
	}
	
	public static void playIntoBag() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/intobag.mp3")) {
				AssetLoader.manager.get("music/intobag.mp3", Sound.class).play(0.4f);
			} else {
				System.out.println("Music assets music_intobag not loaded yet");
			}
		}
	}

	public static void playBeepSignal() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/beep_signal_5.mp3")) {
				AssetLoader.manager.get("music/beep_signal_5.mp3", Sound.class).play(0.5f);
			} else {
				System.out.println("Music assets beep_signal_5 not loaded yet");
			}
		}
	}
	
	public static void playPhotoClick() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/photo_click.mp3")) {
				AssetLoader.manager.get("music/photo_click.mp3", Sound.class).play(1.0f);
			} else {
				System.out.println("Music assets sound_photoclick not loaded yet");
			}
		}
	}
	
	public static void playClickOpen() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/click_open.mp3")) {
				AssetLoader.manager.get("music/click_open.mp3", Sound.class).play(1.5f);
			} else {
				System.out.println("Music assets click_open not loaded yet");
			}
		}
	}

	/**
	 * Music.stop rewinds the track, so a later resumeMusic starts it from the beginning.
	 */
	public static void stopMusic() {
		if (music != null && music.isPlaying()) {
			music.stop();
		}
	}

	/**
	 * Sound.pause without an id pauses every instance of that clip; no entry is ever removed from
	 * soundCache, so this covers every clip fetched through a cache branch since startup.
	 */
	public static void pauseAllSounds() {

		Iterator<Map.Entry<String, Sound>> it = soundCache.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<String, Sound> pair = it.next();
			Sound sound = pair.getValue();
			sound.pause();
		}

	}

	public static void resumeAllSounds() {

		Iterator<Map.Entry<String, Sound>> it = soundCache.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<String, Sound> pair = it.next();
			Sound sound = pair.getValue();
			sound.resume();
		}
	}

	/**
	 * Unlike stop, pause keeps the position, so resumeMusic continues from where it left off.
	 */
	public static void pauseMusic() {
		if (music != null) {
			music.pause();
		}
	}

	/**
	 * Ignores soundOn and the musicOff preference, so it restarts whatever track is held even if
	 * music was turned off after it was set.
	 */
	public static void resumeMusic() {

		if (music != null && !music.isPlaying()) {
			music.play();
		}
	}

	public static void playBackgroundMusic() {

		if (RiftGame.getInstance().soundOn) {
			// Preferences are read on every call, so a changed musicOff flag or checkpoint takes
			// effect the next time this runs.
			Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);

			// getBoolean returns false for a missing key, so music plays unless the key has been
			// stored as true.
			boolean musicOff = prefs.getBoolean(GameConfig.musicOffKey);

			if (!musicOff) {

				// the track depends on the saved checkpoint, if any
				int checkpoint = 0;
				if (prefs.contains(GameConfig.checkpointKey)) {
					checkpoint = prefs.getInteger(GameConfig.checkpointKey);
				}

				// When the checkpoint's track is not loaded, nothing is logged and any current
				// track keeps playing.
				if (AssetLoader.manager.isLoaded(LevelData.musicFor(checkpoint))) {

					Music track = AssetLoader.manager.get(LevelData.musicFor(checkpoint), Music.class);
					// Another level's track still playing is stopped before it is replaced.
					if (music != null && music != track) {
						music.stop();
					}
					music = track;
					music.setVolume(0.5f);
					music.play();
					// Looping is set on every call, so the track repeats until stopMusic or a
					// different track replaces it.
					music.setLooping(true);

				}
			}
		}
	}
	
	/**
	 * Returns false for a paused or stopped track as well as when no track has been set.
	 */
	public static boolean isMusicPlaying() {
		
		if (music == null) {
			return false;
		} else {
			return music.isPlaying();
		}
	}

	// stone
	public static void playFallingStone() {

		if (RiftGame.getInstance().soundOn) {
			// Example: with stoneIndex at 3 it becomes 1, so the asset is music/falling_stone1.mp3
			// and the cache key is music/falling_stone1.
			if (stoneIndex == 3) {
				stoneIndex = 1;
			} else if (stoneIndex == 2) {
				stoneIndex = 3;
			} else if (stoneIndex == 1) {
				stoneIndex = 2;
			}

			if (AssetLoader.manager.isLoaded("music/falling_stone" + stoneIndex + ".mp3")) {

				// The key leaves out ".mp3", so each of the three variants gets its own entry
				// under its path stem.
				if (soundCache.containsKey("music/falling_stone" + stoneIndex)) {

					final Sound stone = soundCache.get("music/falling_stone" + stoneIndex);
					stone.play(0.7f);

				} else {

					soundCache.put("music/falling_stone" + stoneIndex, AssetLoader.manager.get("music/falling_stone" + stoneIndex + ".mp3", Sound.class));

					final Sound stone = soundCache.get("music/falling_stone" + stoneIndex);
					stone.play(0.7f);

				}

			} else {
				System.out.println("Music assets music_stone not loaded yet");
			}
		}
	}

	public static void playRat() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/rat.mp3")) {
				AssetLoader.manager.get("music/rat.mp3", Sound.class).play(0.25f);
			} else {
				System.out.println("Music rat not loaded yet");
			}
		}
	}

	public static void playRatDead() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/rat_dead.mp3")) {
				AssetLoader.manager.get("music/rat_dead.mp3", Sound.class).play(0.25f);
			} else {
				System.out.println("Music rat_dead not loaded yet");
			}
		}
	}

	public static void playTrolCome() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/trol_come.mp3")) {
				// Cached under the bare name rather than the path, unlike the stone clips.
				if (soundCache.containsKey("trol_come")) {

					final Sound sound = soundCache.get("trol_come");
					sound.play(0.4f);

				} else {

					soundCache.put("trol_come", AssetLoader.manager.get("music/trol_come.mp3", Sound.class));

					final Sound sound = soundCache.get("trol_come");
					sound.play(0.4f);

				}
			} else {
				System.out.println("Music trol_come not loaded yet");
			}
		}
	}

	public static void playTrolHit() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/trol_hit.mp3")) {
				AssetLoader.manager.get("music/trol_hit.mp3", Sound.class).play(0.4f);
			} else {
				System.out.println("Music trol_hit not loaded yet");
			}
		}
	}

	public static void playTrolDead() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/trol_dead.mp3")) {

				if (soundCache.containsKey("trol_dead")) {

					final Sound sound = soundCache.get("trol_dead");
					sound.play(0.4f);

				} else {

					soundCache.put("trol_dead", AssetLoader.manager.get("music/trol_dead.mp3", Sound.class));

					final Sound sound = soundCache.get("trol_dead");
					sound.play(0.4f);

				}
			} else {
				System.out.println("Music trol_dead not loaded yet");
			}
		}
	}

	public static void playOneStep() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/one_step.mp3")) {
				AssetLoader.manager.get("music/one_step.mp3", Sound.class).play(0.6f);
			} else {
				System.out.println("Music one_step not loaded yet");
			}
		}
	}

	public static void playFlipflopsGravel() {

		if (RiftGame.getInstance().soundOn) {
			// Only the values 1 and 2 are handled; the field starts at 2 and only these branches
			// change it, so it stays in that range.
			if (gravelIndex == 2) {
				gravelIndex = 1;
			} else if (gravelIndex == 1) {
				gravelIndex = 2;
			}

			// The "_0" prefix makes index 1 resolve to music/flipflops_gravel_01.mp3.
			if (AssetLoader.manager.isLoaded("music/flipflops_gravel_0" + gravelIndex + ".mp3")) {
				AssetLoader.manager.get("music/flipflops_gravel_0" + gravelIndex + ".mp3", Sound.class).play(0.3f);
			} else {
				System.out.println("Music assets flipflops_gravel not loaded yet");
			}
		}
	}

	/**
	 * Always plays variant 02 at a lower volume and leaves gravelIndex untouched, so it does not
	 * shift playFlipflopsGravel's alternation.
	 */
	public static void playFlipflopsGravelTwo() {

		if (RiftGame.getInstance().soundOn) {

			if (AssetLoader.manager.isLoaded("music/flipflops_gravel_02.mp3")) {
				AssetLoader.manager.get("music/flipflops_gravel_02.mp3", Sound.class).play(0.25f);
			} else {
				System.out.println("Music assets flipflops_gravel not loaded yet");
			}
		}
	}

	public static void playWaterDrop() {

		if (RiftGame.getInstance().soundOn) {

			String dropName = "water_drop_1";
			// A new Random each call; nextBoolean gives each of the two drops an even chance.
			Random r = new Random();
			if (r.nextBoolean()) {
				dropName = "water_drop_2";
			}

			// The log names the chosen drop, so a missing variant can be told apart from the
			// other.
			if (AssetLoader.manager.isLoaded("music/" + dropName + ".mp3")) {
				AssetLoader.manager.get("music/" + dropName + ".mp3", Sound.class).play(0.7f);
			} else {
				System.out.println("Music assets " + dropName + " not loaded yet");
			}
		}
	}

	public static void playRopeDown() {

		// Plays only while the active screen is gameScreen; the null check on gameScreen runs
		// first, so the comparison is skipped until that screen exists.
		if (RiftGame.getInstance().soundOn
            && RiftGame.getInstance().gameScreen != null
            && RiftGame.getInstance().getScreen().equals(RiftGame.getInstance().gameScreen)) {
			if (AssetLoader.manager.isLoaded("music/rope_down.mp3")) {
				AssetLoader.manager.get("music/rope_down.mp3", Sound.class).play(0.8f);
			} else {
				System.out.println("Music assets rope_down not loaded yet");
			}
		}
	}

	public static void playTimeSpeed() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/time_speed.mp3")) {

				if (soundCache.containsKey("time_speed")) {

					final Sound sound = soundCache.get("time_speed");
					sound.play(0.8f);

				} else {

					soundCache.put("time_speed", AssetLoader.manager.get("music/time_speed.mp3", Sound.class));

					final Sound sound = soundCache.get("time_speed");
					sound.play(0.8f);
				}
			} else {
				System.out.println("Music assets time_speed not loaded yet");
			}
		}
	}
	
	public static void playBackpackDrop() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/backpack_drop.mp3")) {

				AssetLoader.manager.get("music/backpack_drop.mp3", Sound.class).play(0.8f);
			} else {
				System.out.println("Music assets backpack_drop not loaded yet");
			}
		}
	}

	public static void playTitle() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/title.mp3")) {

				AssetLoader.manager.get("music/title.mp3", Sound.class).play(0.7f);
			} else {
				System.out.println("Music assets title not loaded yet");
			}
		}
	}

	public static void playNewItem() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/new_item.mp3")) {

				AssetLoader.manager.get("music/new_item.mp3", Sound.class).play(0.7f);
			} else {
				System.out.println("Music assets new_item not loaded yet");
			}
		}
	}

	public static void playCash() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/cash.mp3")) {

				AssetLoader.manager.get("music/cash.mp3", Sound.class).play(0.8f);
			} else {
				System.out.println("Music assets cash not loaded yet");
			}
		}
	}
	
	public static void playBadguyMisc() {

		if (RiftGame.getInstance().soundOn) {
			// Both variants must be loaded; otherwise it logs and badguyIndex keeps its value, so
			// the alternation resumes where it stopped.
			if (AssetLoader.manager.isLoaded("music/badguy_1_misc_02.mp3") && AssetLoader.manager.isLoaded("music/badguy_1_misc_04.mp3")) {
				
				// The index records the variant just played, so the next call plays the other: 4
				// plays misc_02 and sets 2.
				if(badguyIndex == 4) {
					AssetLoader.manager.get("music/badguy_1_misc_02.mp3", Sound.class).play(0.4f);
					badguyIndex = 2;
				} else {
					//badguyIndex == 2
					AssetLoader.manager.get("music/badguy_1_misc_04.mp3", Sound.class).play(0.4f);
					badguyIndex = 4;
				}
			} else {
				System.out.println("Music badguy_1_misc_02 not loaded yet");
			}
		}
	}
	
	/**
	 * Returns null when soundOn is false or the asset is not loaded, so callers must check. The
	 * instance is shared through soundCache, so pauseAllSounds and resumeAllSounds also reach
	 * anything the caller starts with it.
	 */
	public static Sound getBatwingsSound() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/batwings.mp3")) {
				if (soundCache.containsKey("batwings")) {					
					return soundCache.get("batwings");				
				} else {
					
					soundCache.put("batwings", AssetLoader.manager.get("music/batwings.mp3", Sound.class));
					return soundCache.get("batwings");					
				}
			} else {
				System.out.println("Music batwings not loaded yet");
			}
		}
		
		return null;
	}
	
	/**
	 * Same null-return and shared-instance contract as getBatwingsSound, here for the insect_fly
	 * clip cached under that bare name.
	 */
	public static Sound getInsectFlySound() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/insect_fly.mp3")) {
				if (soundCache.containsKey("insect_fly")) {					
					return soundCache.get("insect_fly");				
				} else {
					
					soundCache.put("insect_fly", AssetLoader.manager.get("music/insect_fly.mp3", Sound.class));
					return soundCache.get("insect_fly");					
				}
			} else {
				System.out.println("Music insect_fly not loaded yet");
			}
		}
		
		return null;
	}
	
	public static void playBoom() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/boom.mp3")) {
				AssetLoader.manager.get("music/boom.mp3", Sound.class).play(0.6f);
			} else {
				System.out.println("Music boom not loaded yet");
			}
		}
	}
	
	public static void playGoldStart() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/gold_start.mp3")) {
				// Sound.play with no argument plays at full volume, louder than most effects here.
				AssetLoader.manager.get("music/gold_start.mp3", Sound.class).play();
			} else {
				System.out.println("Music gold_start not loaded yet");
			}
		}
	}
	
	public static void playDam02() {

		if (RiftGame.getInstance().soundOn) {
			if (AssetLoader.manager.isLoaded("music/dam_02.mp3")) {
				// Cached under dam_02, so pauseAllSounds and resumeAllSounds reach every instance
				// started here.
				if (soundCache.containsKey("dam_02")) {					
					soundCache.get("dam_02").play(0.4f);				
				} else {					
					soundCache.put("dam_02", AssetLoader.manager.get("music/dam_02.mp3", Sound.class));
					soundCache.get("dam_02").play(0.4f);						
				}				
			} else {				
				System.out.println("Music dam_02 not loaded yet");
			}
		}
	}
}
