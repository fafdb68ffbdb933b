package app.rope;

import app.core.GameConfig;
import com.b.a.aa;
import com.b.a.ad;
import com.b.a.ae;
import com.b.a.u;
import com.b.a.v;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import calbebex.rift.RiftGame;

/**
 * Three rope segments chained below one another. The bone, fin and region arrays stay aligned by
 * index.
 */
public final class RopeChain extends Actor implements Disposable {
	String[] ropeRegions = { "rope_fin", "rope_2_fin", "rope_3_fin" };
	float ropeLength;
	aa ropeAtlas;
	ad ropeSkeleton;
	u bone1;
	u fin1;
	v slot1;
	u bone2;
	v slot2;
	u fin2;
	u bone3;
	v slot3;
	u fin3;
	u[] boneUnits;
	u[] finUnits;
	float ropeTopY = 0;
	ae skeletonRenderer;

	boolean hasFire = false;

	public RopeChain(aa ropeAtlas, ad ropeSkeleton) {
		this.ropeAtlas = ropeAtlas;
		this.ropeSkeleton = ropeSkeleton;

		bone1 = this.ropeAtlas.a("rope_bone");
		fin1 = this.ropeAtlas.a("rope_fin");
		slot1 = this.ropeSkeleton.a("rope_bone");
		bone2 = this.ropeAtlas.a("rope_bone_2");
		slot2 = this.ropeSkeleton.a("rope_bone_2");
		fin2 = this.ropeAtlas.a("rope_2_fin");
		bone3 = this.ropeAtlas.a("rope_bone_3");
		slot3 = this.ropeSkeleton.a("rope_bone_3");
		fin3 = this.ropeAtlas.a("rope_3_fin");

		boneUnits = new u[] { bone1, bone2, bone3 };
		finUnits = new u[] { fin1, fin2, fin3 };

		setPosition(GameConfig.getBaseWidth() - 200 * GameConfig.getScale(),
			-GameConfig.getPanelWidth() - 170 * GameConfig.getScale());
	}

	/**
	 * Only this overload creates the renderer. Without it draw renders nothing.
	 */
	public RopeChain(aa ropeAtlas, ad ropeSkeleton, byte fireRopePair) {
		this(ropeAtlas, ropeSkeleton);
		hasFire = true;

		if (hasFire) {
			skeletonRenderer = new ae();
		}
	}

	private void swapRopeSegments(int from, int to) {
		u tempBone = boneUnits[from];
		u tempFin = finUnits[from];
		boneUnits[from] = boneUnits[to];
		finUnits[from] = finUnits[to];
		boneUnits[to] = tempBone;
		finUnits[to] = tempFin;
		String tempRegion = ropeRegions[from];
		ropeRegions[from] = ropeRegions[to];
		ropeRegions[to] = tempRegion;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		ropeAtlas.a();
	}

	@Override
	public void dispose() {
		remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (hasFire) skeletonRenderer.a((PolygonSpriteBatch) batch, ropeAtlas);
	}

	@Override
	protected void positionChanged() {
		boneUnits[0].a(getX(), getY());
		ropeAtlas.a();
		// Segments shift 3 units left except in RopeLevelScene.
		int positionX = -3;

		if (RiftGame.getInstance().gameScreen.mainCharacter instanceof RopeLevelScene) positionX = 0;

		boneUnits[1].a(ropeAtlas.a(ropeRegions[0]).j() + positionX);
		boneUnits[1].b(ropeAtlas.a(ropeRegions[0]).k() + 2 * GameConfig.getScale());
		ropeAtlas.a();
		boneUnits[2].a(positionX + ropeAtlas.a(ropeRegions[1]).j());
		boneUnits[2].b(ropeAtlas.a(ropeRegions[1]).k() + 2 * GameConfig.getScale());
		ropeAtlas.a();
		// Segment spacing is taken once from the first layout.
		if (ropeLength == 0) ropeLength = boneUnits[0].k() - boneUnits[1].k();
		if (ropeAtlas.a(ropeRegions[0]).k() > GameConfig.getBaseHeight()) {
			// The top segment is past the screen, so it moves to the end: order 0,1,2 becomes
			// 1,2,0. setY re-enters this method to lay out the new order.
			swapRopeSegments(0, 1);
			swapRopeSegments(1, 2);
			ropeTopY = getY();
			setY(boneUnits[0].k());
		} else if (boneUnits[0] != null && boneUnits[0] != null && boneUnits[0].k() < GameConfig.getBaseHeight()) if (boneUnits[0]
			.k() < ropeTopY) {
			// Reverse rotation: order 0,1,2 becomes 2,0,1, bringing the last segment back to the
			// top.
			swapRopeSegments(2, 0);
			swapRopeSegments(1, 2);
			ropeTopY = getY();
			setY(boneUnits[1].k() + ropeLength);
		}
	}

}
