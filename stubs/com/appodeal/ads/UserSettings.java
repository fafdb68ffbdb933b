// Stand-in for the Appodeal SDK's user targeting settings; the game sets none, so each is null.
package com.appodeal.ads;

public class UserSettings {
    static final UserSettings instance = new UserSettings();

    private Integer age;
    private String interests;
    private Gender gender;
    private Occupation occupation;

    public enum Gender {
        FEMALE, MALE
    }

    public enum Occupation {
        SCHOOL, UNIVERSITY, WORK
    }

    public Integer getAge() {
        return age;
    }

    public String getInterests() {
        return interests;
    }

    public Gender getGender() {
        return gender;
    }

    public Occupation getOccupation() {
        return occupation;
    }
}
