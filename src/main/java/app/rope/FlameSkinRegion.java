package app.rope;

import com.b.a.a.g_2;

/**
 * Region type that the ManWithFireActor loader creates for every attachment name.
 */
final class FlameSkinRegion extends g_2
{
	public FlameSkinRegion(String name)
	{
		super(name);
	}
}
