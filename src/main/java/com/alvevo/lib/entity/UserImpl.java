/*
 * Read-only view of a user profile, with counts returned as strings. The boxed Boolean following
 * flag is the only value with a setter.
 */
package com.alvevo.lib.entity;

public interface UserImpl {

    String getImplId();

    String getImplName();

    String getImplAvatar();

    String getImplSlug();

    String getImplLocation();

    String getImplFeedCount();

    String getImplFollowerCount();

    String getImplFollowingCount();

    Boolean getImplFollowing();

    void setImplFollowing(Boolean implFollowing);

}
