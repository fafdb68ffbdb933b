/*
 * Ends a CoinPopup's float by hiding and detaching it; later runs find it hidden and skip.
 */
package game;

final class PopupRemover implements Runnable {
	final CoinPopup popup;
	PopupRemover(CoinPopup coinPopup) {
		this.popup = coinPopup;
	}
	
	@Override
	public void run() {
		if(popup.isVisible()) {
			popup.setVisible(false);
			popup.remove();
		}
	}
	
}
