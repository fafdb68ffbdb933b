/*
 * Last step of exit()'s fall: drops any remaining actions and hides the rat, which stays finished
 * until the next reset().
 */
package app.goblin;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

final class RatExitAction extends RunnableAction {

    RatExitAction(final RatEnemy owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.clearActions();
        this.owner.setVisible(false);
    }

    final RatEnemy owner;
}
