// Stand-in for the MRAID kit's native feature listener; the stand-in runs no ad script, so no feature is ever asked for.
package org.nexage.sourcekit.mraid;

public interface MRAIDNativeFeatureListener {
}
