/*
 * Region attachment subclass that only forwards its name to the parent constructor.
 */
package app.rope;

import com.esotericsoftware.spine.attachments.RegionAttachment;

final class FlameSkinRegion extends RegionAttachment
{
	public FlameSkinRegion(String name)
	{
		super(name);
	}
}
