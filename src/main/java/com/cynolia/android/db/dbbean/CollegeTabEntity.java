package com.cynolia.android.db.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

@Entity
public class CollegeTabEntity {

    @Id(autoincrement = true)
    Long id;

    @NotNull
    private int collegeTabType;

    private String collegeTabName;

    @Generated(hash = 1885971339)
    public CollegeTabEntity(Long id, int collegeTabType, String collegeTabName) {
        this.id = id;
        this.collegeTabType = collegeTabType;
        this.collegeTabName = collegeTabName;
    }

    @Generated(hash = 1115233991)
    public CollegeTabEntity() {
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getCollegeTabType() {
        return collegeTabType;
    }
    public void setCollegeTabType(int collegeTabType) {
        this.collegeTabType = collegeTabType;
    }
    public String getCollegeTabName() {
        return collegeTabName;
    }
    public void setCollegeTabName(String collegeTabName) {
        this.collegeTabName = collegeTabName;
    }
}
