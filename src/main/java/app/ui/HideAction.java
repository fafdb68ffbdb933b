/*
 * Makes the panel invisible; hide runs it after its slide-down move ends.
 */
package app.ui;

final class HideAction implements Runnable {
    final PiggyBankPanel owner;

    HideAction(PiggyBankPanel piggyBankPanel) {
        this.owner = piggyBankPanel;
    }

    @Override
    public final void run() {
        this.owner.setVisible(false);
    }
}
