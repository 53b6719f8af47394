// Stands in for Naver login's com.navercorp.nid.profile.data.NidProfile.
package com.navercorp.nid.profile.data;

/**
 * Holds only five profile fields, while Naver's NidProfile carries more, such as nickname and
 * birthday.
 */
public class NidProfile {
    private final String id;
    private final String name;
    private final String email;
    private final String age;
    private final String gender;

    public NidProfile(String id, String name, String email, String age, String gender) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.age = age;
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
