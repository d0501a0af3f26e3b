package com.cynolia.android.db.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

@Entity
public class NewsTabEntity {

    @Id(autoincrement = true)
    Long id;

    @NotNull
    private int newsTabType;

    private String newsTabName;

    @Generated(hash = 207150509)
    public NewsTabEntity(Long id, int newsTabType, String newsTabName) {
        this.id = id;
        this.newsTabType = newsTabType;
        this.newsTabName = newsTabName;
    }

    @Generated(hash = 1125617203)
    public NewsTabEntity() {
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getNewsTabType() {
        return newsTabType;
    }
    public void setNewsTabType(int newsTabType) {
        this.newsTabType = newsTabType;
    }
    public String getNewsTabName() {
        return newsTabName;
    }
    public void setNewsTabName(String newsTabName) {
        this.newsTabName = newsTabName;
    }
}
