/*
 * Holds a single view type, fixed by the constructor, since there is no setter.
 */
package com.alvevo.lib.entity;

public class UserProfileSetupWrapper {

    private int viewType;

    public UserProfileSetupWrapper(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
