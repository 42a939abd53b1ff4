/*
 * Pure setter-side holder that Gson turns into JSON, with the bio and title written under the
 * snake_case names set on their fields; nothing reads the values back.
 */
package com.selvilio.mobile.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of PUT /me: the new bio, professional title and links of the logged user.
 */
public class ProfileBio {
    @SerializedName("profile_bio")
    private String profileBio;
    @SerializedName("professional_title")
    private String professionalTitle;
    /**
     * Has no SerializedName, so the JSON key is the field name itself, links.
     */
    private List<Links> links;

    public void setProfileBio(String profileBio) {
        this.profileBio = profileBio;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public void setLinks(List<Links> links) {
        this.links = links;
    }
}
