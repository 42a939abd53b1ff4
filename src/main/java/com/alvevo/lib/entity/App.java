/*
 * Plain data holder for an entry in a list of apps: display name, slug, package name, URL and
 * icon, with getters and setters and no validation.
 */
package com.alvevo.lib.entity;

/**
 * One entry of the "our apps" list: a package to open or, failing that, a URL to show.
 */
public class App {

    /**
     * The app this library runs in; the ordinal travels in intents.
     */
    public enum Type {
        /**
         * The ordinal is what travels, so reordering constants or inserting new ones changes what
         * an existing value means.
         */
        LEGATALK, CHOPCHAT, CLIPSTER, FOTOKU, PLETOON, SELVILIO, KUNGFOOD
    }

    private String name;
    private String slug;
    private String packageName;
    private String url;
    /**
     * Stays 0 until it is set.
     */
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
