package com.cynolia.android.db.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded group of goods data files, named by its title. Its files are DownloadFileEntity
 * rows whose downloadId is this id.
 */
@Entity
public class DownloadEntity {

    @Id(autoincrement = true)
    Long id;

    private String title;

    public DownloadEntity(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public DownloadEntity() {
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
