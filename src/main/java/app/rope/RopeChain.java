/*
 * Hangs three bones of a shared skeleton end to end and recycles them as the rope scrolls.
 * positionChanged puts the first segment at the actor, hangs each next one from the previous fin,
 * measures the segment length once, and rotates the segment order when the chain leaves the screen
 * height. Only the constructor with the marker draws the skeleton.
 */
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
 * Three rope segments chained below one another. The bone, fin and fin name arrays stay aligned by
 * index.
 */
public final class RopeChain extends Actor implements Disposable {
	String[] finNames = { "rope_fin", "rope_2_fin", "rope_3_fin" };
	/**
	 * Vertical gap between the first two segment bones, measured the first time positionChanged
	 * runs while it is zero.
	 */
	float ropeLength;
	Skeleton skeleton;
	SkeletonData skeletonData;
	Bone bone1;
	Bone fin1;
	BoneData boneData1;
	Bone bone2;
	BoneData boneData2;
	Bone fin2;
	Bone bone3;
	BoneData boneData3;
	Bone fin3;
	Bone[] segmentBones;
	Bone[] segmentFins;
	/**
	 * Actor y before the last rotation, used as the threshold for rotating back.
	 */
	float ropeTopY = 0;
	SkeletonRenderer skeletonRenderer;

	boolean drawsSkeleton = false;

	public RopeChain(Skeleton skeleton, SkeletonData skeletonData) {
		this.skeleton = skeleton;
		this.skeletonData = skeletonData;

		bone1 = this.skeleton.getBone("rope_bone");
		fin1 = this.skeleton.getBone("rope_fin");
		boneData1 = this.skeletonData.findBone("rope_bone");
		bone2 = this.skeleton.getBone("rope_bone_2");
		boneData2 = this.skeletonData.findBone("rope_bone_2");
		fin2 = this.skeleton.getBone("rope_2_fin");
		bone3 = this.skeleton.getBone("rope_bone_3");
		boneData3 = this.skeletonData.findBone("rope_bone_3");
		fin3 = this.skeleton.getBone("rope_3_fin");

		segmentBones = new Bone[] { bone1, bone2, bone3 };
		segmentFins = new Bone[] { fin1, fin2, fin3 };

		// This layout runs positionChanged whenever the new position differs from the actor's
		// current one.
		setPosition(GameConfig.getBaseWidth() - 200 * GameConfig.getScale(),
			-GameConfig.getRopeSceneY() - 170 * GameConfig.getScale());
	}

	/**
	 * The marker's value is not read; choosing this overload turns on drawing.
	 */
	public RopeChain(Skeleton skeleton, SkeletonData skeletonData, byte drawMarker) {
		this(skeleton, skeletonData);
		drawsSkeleton = true;

		if (drawsSkeleton) {
			skeletonRenderer = new SkeletonRenderer();
		}
	}

	/**
	 * Bones, fins and fin names swap together so index i names the same segment in all three
	 * arrays.
	 */
	private void swapRopeSegments(int from, int to) {
		Bone tempBone = segmentBones[from];
		Bone tempFin = segmentFins[from];
		segmentBones[from] = segmentBones[to];
		segmentFins[from] = segmentFins[to];
		segmentBones[to] = tempBone;
		segmentFins[to] = tempFin;
		String tempFinName = finNames[from];
		finNames[from] = finNames[to];
		finNames[to] = tempFinName;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Keeps fin world positions current for the next layout.
		skeleton.updateWorldTransform();
	}

	@Override
	public void dispose() {
		// Detaches the actor only; the skeleton is not freed here.
		remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (drawsSkeleton) skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
	}

	@Override
	protected void positionChanged() {
		// The transform is rebuilt after each move so the next fin's world position is current.
		segmentBones[0].setPosition(getX(), getY());
		skeleton.updateWorldTransform();
		// Segments sit 3 units left of the fin above, or directly under it when the main character
		// is a RopeLevelScene, and 2 times scale lower.
		int offsetX = -3;

		if (RiftGame.getInstance().gameScreen.mainCharacter instanceof RopeLevelScene) offsetX = 0;

		segmentBones[1].setX(skeleton.getBone(finNames[0]).getWorldX() + offsetX);
		segmentBones[1].setY(skeleton.getBone(finNames[0]).getWorldY() + 2 * GameConfig.getScale());
		skeleton.updateWorldTransform();
		segmentBones[2].setX(offsetX + skeleton.getBone(finNames[1]).getWorldX());
		segmentBones[2].setY(skeleton.getBone(finNames[1]).getWorldY() + 2 * GameConfig.getScale());
		skeleton.updateWorldTransform();
		if (ropeLength == 0) ropeLength = segmentBones[0].getWorldY() - segmentBones[1].getWorldY();
		// Top fin above the screen: [A,B,C] becomes [B,A,C] then [B,C,A], and the actor moves to
		// B's y, which lays the chain out again.
		if (skeleton.getBone(finNames[0]).getWorldY() > GameConfig.getBaseHeight()) {
			swapRopeSegments(0, 1);
			swapRopeSegments(1, 2);
			ropeTopY = getY();
			setY(segmentBones[0].getWorldY());
		} else if (segmentBones[0] != null && segmentBones[0].getWorldY() < GameConfig.getBaseHeight()) if (segmentBones[0]
			.getWorldY() < ropeTopY) {
			// Top bone below the stored top: [A,B,C] becomes [C,B,A] then [C,A,B], and the actor
			// moves one segment length above A.
			swapRopeSegments(2, 0);
			swapRopeSegments(1, 2);
			ropeTopY = getY();
			setY(segmentBones[1].getWorldY() + ropeLength);
		}
	}

}
