// Stand-in for the InMobi SDK's load failure status.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
