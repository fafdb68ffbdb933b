package app.rope;

import app.core.GameConfig;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.Bone;
import spine21.Skeleton;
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
	Skeleton ropeAtlas;
	SkeletonData ropeSkeleton;
	Bone bone1;
	Bone fin1;
	BoneData slot1;
	Bone bone2;
	BoneData slot2;
	Bone fin2;
	Bone bone3;
	BoneData slot3;
	Bone fin3;
	Bone[] boneUnits;
	Bone[] finUnits;
	float ropeTopY = 0;
	SkeletonRenderer skeletonRenderer;

	boolean hasFire = false;

	public RopeChain(Skeleton ropeAtlas, SkeletonData ropeSkeleton) {
		this.ropeAtlas = ropeAtlas;
		this.ropeSkeleton = ropeSkeleton;

		bone1 = this.ropeAtlas.getBone("rope_bone");
		fin1 = this.ropeAtlas.getBone("rope_fin");
		slot1 = this.ropeSkeleton.findBone("rope_bone");
		bone2 = this.ropeAtlas.getBone("rope_bone_2");
		slot2 = this.ropeSkeleton.findBone("rope_bone_2");
		fin2 = this.ropeAtlas.getBone("rope_2_fin");
		bone3 = this.ropeAtlas.getBone("rope_bone_3");
		slot3 = this.ropeSkeleton.findBone("rope_bone_3");
		fin3 = this.ropeAtlas.getBone("rope_3_fin");

		boneUnits = new Bone[] { bone1, bone2, bone3 };
		finUnits = new Bone[] { fin1, fin2, fin3 };

		setPosition(GameConfig.getBaseWidth() - 200 * GameConfig.getScale(),
			-GameConfig.getPanelWidth() - 170 * GameConfig.getScale());
	}

	/**
	 * Only this overload creates the renderer. Without it draw renders nothing.
	 */
	public RopeChain(Skeleton ropeAtlas, SkeletonData ropeSkeleton, byte fireRopePair) {
		this(ropeAtlas, ropeSkeleton);
		hasFire = true;

		if (hasFire) {
			skeletonRenderer = new SkeletonRenderer();
		}
	}

	private void swapRopeSegments(int from, int to) {
		Bone tempBone = boneUnits[from];
		Bone tempFin = finUnits[from];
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
		ropeAtlas.updateWorldTransform();
	}

	@Override
	public void dispose() {
		remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (hasFire) skeletonRenderer.draw((PolygonSpriteBatch) batch, ropeAtlas);
	}

	@Override
	protected void positionChanged() {
		boneUnits[0].setPosition(getX(), getY());
		ropeAtlas.updateWorldTransform();
		// Segments shift 3 units left except in RopeLevelScene.
		int positionX = -3;

		if (RiftGame.getInstance().gameScreen.mainCharacter instanceof RopeLevelScene) positionX = 0;

		boneUnits[1].setX(ropeAtlas.getBone(ropeRegions[0]).getWorldX() + positionX);
		boneUnits[1].setY(ropeAtlas.getBone(ropeRegions[0]).getWorldY() + 2 * GameConfig.getScale());
		ropeAtlas.updateWorldTransform();
		boneUnits[2].setX(positionX + ropeAtlas.getBone(ropeRegions[1]).getWorldX());
		boneUnits[2].setY(ropeAtlas.getBone(ropeRegions[1]).getWorldY() + 2 * GameConfig.getScale());
		ropeAtlas.updateWorldTransform();
		// Segment spacing is taken once from the first layout.
		if (ropeLength == 0) ropeLength = boneUnits[0].getWorldY() - boneUnits[1].getWorldY();
		if (ropeAtlas.getBone(ropeRegions[0]).getWorldY() > GameConfig.getBaseHeight()) {
			// The top segment is past the screen, so it moves to the end: order 0,1,2 becomes
			// 1,2,0. setY re-enters this method to lay out the new order.
			swapRopeSegments(0, 1);
			swapRopeSegments(1, 2);
			ropeTopY = getY();
			setY(boneUnits[0].getWorldY());
		} else if (boneUnits[0] != null && boneUnits[0] != null && boneUnits[0].getWorldY() < GameConfig.getBaseHeight()) if (boneUnits[0]
			.getWorldY() < ropeTopY) {
			// Reverse rotation: order 0,1,2 becomes 2,0,1, bringing the last segment back to the
			// top.
			swapRopeSegments(2, 0);
			swapRopeSegments(1, 2);
			ropeTopY = getY();
			setY(boneUnits[1].getWorldY() + ropeLength);
		}
	}

}
