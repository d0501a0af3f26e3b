/*
 * One goods search keyword row, mapped by SearchHistoryEntityDao to table SEARCH_HISTORY_ENTITY
 * with id as the _id key.
 */
package com.cynolia.android.db.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A goods search keyword, stored lowercased. The newest row has the highest id.
 */
@Entity
public class SearchHistoryEntity {

    /**
     * Left null before insert so SQLite assigns the rowid, which the DAO writes back through
     * setId.
     */
    @Id(autoincrement = true)
    Long id;

    private String keywords;

    public SearchHistoryEntity(Long id, String keywords) {
        this.id = id;
        this.keywords = keywords;
    }

    public SearchHistoryEntity() {
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getKeywords() {
        return keywords;
    }
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
