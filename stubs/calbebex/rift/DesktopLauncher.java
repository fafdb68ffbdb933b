package calbebex.rift;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.core.InterstitialAds;
import app.core.Logger;
import app.core.DeviceServices;

/**
 * Stand-in for the phone start (AndroidLauncher): runs the game in a 450x800 desktop window with plain
 * services. Ads are always ready and show nothing; there is no store (RiftGame.store stays null) and no
 * premium status; Play Games, sharing, the rate link and feedback only print what they are asked.
 */
public class DesktopLauncher implements DeviceServices, Logger, InterstitialAds {
    public static void main(String[] args) {
        RiftGame game = RiftGame.getInstance();
        handServicesTo(game);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Rift");
        config.setWindowedMode(450, 800);
        new Lwjgl3Application(game, config);
    }

    // This stand-in's plain services: Play Games, sharing, ads and the device services.
    static void handServicesTo(RiftGame game) {
        DesktopLauncher services = new DesktopLauncher();
        game.gameServices = new PlayGames();
        game.sharing = services;
        game.ads = services;
        game.setDeviceServices(services);
    }

    // The memory class, in MB, from the JVM's heap limit.
    @Override
    public long getMemoryClass() {
        return Runtime.getRuntime().maxMemory() / (1024 * 1024);
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public void openRateLink() {
        System.out.println("Rate link asked for");
    }

    @Override
    public void sendFeedback() {
        System.out.println("Feedback asked for");
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void logEvent(String eventName) {
        System.out.println("Event: " + eventName);
    }

    @Override
    public void shareImage(String path) {
        System.out.println("Share asked for: " + path);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void showFirstLevel() {
    }

    @Override
    public void showLevel() {
    }

    @Override
    public void showScenario() {
    }

    @Override
    public void onGameResumed() {
    }

    @Override
    public void hideAds() {
    }
}
