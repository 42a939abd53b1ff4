/*
 * ORMLite row for the "question" table holding a key, a file path, a foreign_key string and a
 * status string, with its column names exposed as public constants.
 */
package com.selvilio.mobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "question")
public class TbQuestion {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_FOREIGN_KEY = "foreign_key";
    public static final String COLUMN_STATUS = "status";

    /**
     * The id is generated by the database on insert and has no getter or setter, so callers tell
     * rows apart through the other columns.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Integer id;
    @DatabaseField(columnName = COLUMN_KEY)
    private String key;
    @DatabaseField(columnName = COLUMN_PATH)
    private String path;
    /**
     * foreign_key is a plain string column, not an ORMLite foreign reference, so nothing ties it
     * to another table.
     */
    @DatabaseField(columnName = COLUMN_FOREIGN_KEY)
    private String foreign_key;
    @DatabaseField(columnName = COLUMN_STATUS)
    private String status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getForeign_key() {
        return foreign_key;
    }

    public void setForeign_key(String foreign_key) {
        this.foreign_key = foreign_key;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
