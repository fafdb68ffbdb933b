// Stand-in for the InMobi SDK's set-up and targeting calls: accepts any account and targeting, and keeps none.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public class InMobiSdk {
    public enum Gender {
        FEMALE, MALE
    }

    public enum Education {
        HIGH_SCHOOL_OR_LESS, COLLEGE_OR_GRADUATE, POST_GRADUATE_OR_ABOVE
    }

    public static void init(Context context, String accountId) {
    }

    public static void setLocation(Location location) {
    }

    public static void setAge(int age) {
    }

    public static void setInterests(String interests) {
    }

    public static void setGender(Gender gender) {
    }

    public static void setEducation(Education education) {
    }
}
