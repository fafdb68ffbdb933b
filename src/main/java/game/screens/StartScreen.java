package game.screens;

import screens.MainScreen;

/**
 * The loading screen under the name the end screen's restart uses.
 */
public final class StartScreen extends MainScreen {
}
