/*
 * Mutable holder of values for a user profile screen: two UserImpl references, display strings,
 * icon ints, per-app boolean flags and count strings. It does no validation or derivation, and
 * each getter returns what its setter last stored or else the field default. Booleans default to
 * false, and userPendingInterview and userInfoSelvilio default to an empty string. The other
 * strings, the array and the users default to null, and the ints to 0.
 */
package com.alvevo.lib.entity;

public class UserProfileSettingWrapper {

    /**
     * owner and userImpl are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private UserImpl owner;
    /**
     * Read by isVisible and written by setIsVisible.
     */
    private boolean isVisible = false;
    /**
     * Starts as an empty string rather than null, unlike the count strings below.
     */
    private String userPendingInterview = "";
    private String userInfoSelvilio = "";
    /**
     * Plain int with no range check, 0 until set.
     */
    private int selvilioStarIcon;
    private String btnFollowText;
    private int btnFollowIcon;

    /**
     * Each of these flags is independent. Setting one to true does not clear the others, so
     * several may be true at once.
     */
    private boolean isPletoonApps = false;
    private boolean isLegatalk = false;
    private boolean isSelvilio = false;
    private boolean isOtherProfile = false;
    private boolean isClipster = false;
    private boolean isKungfood = false;
    private boolean isFotoku = false;
    /**
     * Counts are held as strings, so no parsing or formatting happens here.
     */
    private String countFavorite;
    private String countClips;
    private String countInterview;
    private String countPicture;
    private String countSelfie;
    /**
     * setImages stores the caller's array reference, so later changes to that array show through
     * getImages.
     */
    private String[] images;
    private UserImpl userImpl;

    public UserImpl getUserImpl() {
        return userImpl;
    }

    public void setUserImpl(UserImpl userImpl) {
        this.userImpl = userImpl;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public UserImpl getOwner() {
        return owner;
    }

    public void setOwner(UserImpl owner) {
        this.owner = owner;
    }

    public String getUserPendingInterview() {
        return userPendingInterview;
    }

    /**
     * Stores the argument as userPendingInterview, null included, and replaces the empty default.
     */
    public void setUserPendingInterview(String userPendingIntervew) {
        this.userPendingInterview = userPendingIntervew;
    }

    public String getUserInfoSelvilio() {
        return userInfoSelvilio;
    }

    public void setUserInfoSelvilio(String userInfoSelvilio) {
        this.userInfoSelvilio = userInfoSelvilio;
    }

    public int getSelvilioStarIcon() {
        return selvilioStarIcon;
    }

    public void setSelvilioStarIcon(int selvilioStarIcon) {
        this.selvilioStarIcon = selvilioStarIcon;
    }

    public String getBtnFollowText() {
        return btnFollowText;
    }

    public void setBtnFollowText(String btnFollowText) {
        this.btnFollowText = btnFollowText;
    }

    public int getBtnFollowIcon() {
        return btnFollowIcon;
    }

    public void setBtnFollowIcon(int btnFollowIcon) {
        this.btnFollowIcon = btnFollowIcon;
    }

    public boolean isPletoonApps() {
        return isPletoonApps;
    }

    /**
     * Setter for isPletoonApps, named setIsPletoon.
     */
    public void setIsPletoon(boolean isPletoon) {
        this.isPletoonApps = isPletoon;
    }

    public String getCountFavorite() {
        return countFavorite;
    }

    public void setCountFavorite(String countFavorite) {
        this.countFavorite = countFavorite;
    }

    public boolean isLegatalk() {
        return isLegatalk;
    }

    public void setIsLegatalk(boolean isLegatalk) {
        this.isLegatalk = isLegatalk;
    }

    public boolean isSelvilio() {
        return isSelvilio;
    }

    public void setIsSelvilio(boolean isSelvilio) {
        this.isSelvilio = isSelvilio;
    }

    public String getCountInterview() {
        return countInterview;
    }

    public void setCountInterview(String countInterview) {
        this.countInterview = countInterview;
    }

    public boolean isOtherProfile() {
        return isOtherProfile;
    }

    public void setIsOtherProfile(boolean isOtherProfile) {
        this.isOtherProfile = isOtherProfile;
    }

    public boolean isClipster() {
        return isClipster;
    }

    public void setIsClipster(boolean isClipster) {
        this.isClipster = isClipster;
    }

    public String getCountClips() {
        return countClips;
    }

    public void setCountClips(String countClips) {
        this.countClips = countClips;
    }

    public String getCountPicture() {
        return countPicture;
    }

    public void setCountPicture(String countPicture) {
        this.countPicture = countPicture;
    }

    public boolean isKungfood() {
        return isKungfood;
    }

    public void setIsKungfood(boolean isKungfood) {
        this.isKungfood = isKungfood;
    }

    public boolean isFotoku() {
        return isFotoku;
    }

    public void setIsFotoku(boolean isFotoku) {
        this.isFotoku = isFotoku;
    }

    public String getCountSelfie() {
        return countSelfie;
    }

    public void setCountSelfie(String countSelfie) {
        this.countSelfie = countSelfie;
    }
}
