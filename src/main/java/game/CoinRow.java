package game;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.GameConfig;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import calbebex.rift.RiftGame;

/**
 * Row of coin images that fly up one after another and credit coins when they arrive.
 */
public final class CoinRow extends Group {
    /**
     * Each coin credits this amount on arrival. With a total of 2 and 4 coins each adds 0.5, so all
     * coins together credit the total.
     */
    float perCoinAmount = 0;

    public CoinRow (int totalCoins, float totalAmount, Vector2 startPoint, float startWidth, float startHeight)
    {
        super();

        for (int i = 0; i < totalCoins; i++)
        {
            Image coin = new Image(AssetLoader.manager.get("images/ui/dollar_coin.png", Texture.class));

            // Centred on the start area and aligned to its top. With x 100, width 200 and coin
            // width 50, x is 175.
            coin.setPosition(
                    startPoint.x + startWidth / 2 - coin.getWidth() / 2,
                    startPoint.y + startHeight - coin.getHeight()
            );
            coin.setVisible(false);

            this.addActor(coin);
        }

        // With zero coins this float division gives NaN or Infinity, but there are no coins to
        // credit it.
        this.perCoinAmount = totalAmount / totalCoins;
    }

    public void animateCoins()
    {
        int i = 0;
        for (final Actor coin : getChildren())
        {
            // Coins launch 0.2 s apart whatever perCoinAmount is. Removal happens later inside the
            // actions, not during this loop.
            this.addAction(Actions.delay(i * 0.2f, new RunnableAction(){
                @Override
                public void run() {
                    coin.setVisible(true);

                    coin.addAction(Actions.sequence(
                        Actions.moveTo(coin.getX(), GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8f, 0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                coin.setVisible(false);

                                RiftGame.getInstance().gameScreen.addScore(perCoinAmount);
                                RiftGame.getInstance().gameScreen.hud.takeFromPiggyBank(perCoinAmount);

                                removeActor(coin);
                            }
                        })
                    ));
                    SoundEffects.playIntoBag();
                }
            }));
            i++;
        }
    }
}
