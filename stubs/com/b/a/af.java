// Stands in for spine-libgdx's SkeletonRendererDebug, which the code only constructs and never draws with.
package com.b.a;

public class af {
}
