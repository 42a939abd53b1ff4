/*
 * ORMLite row that keeps, per feed type, the top item id and whether that feed has unread items.
 */
package com.selvilio.mobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UnreadFeed {
    /**
     * type is the primary key, so there is at most one row per feed type, and it must be set
     * before saving.
     */
    @DatabaseField(id = true)
    private Integer type;
    @DatabaseField
    private String topId;
    @DatabaseField
    private Boolean isUnread;

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getIsUnread() {
        return isUnread;
    }

    public void setIsUnread(Boolean isUnread) {
        this.isUnread = isUnread;
    }
}
