package com.cynolia.android.db.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One downloaded file: its name, where it came from and where it was saved. downloadId is the id
 * of the DownloadEntity it belongs to.
 */
@Entity
public class DownloadFileEntity {

    @Id(autoincrement = true)
    Long id;

    private Long downloadId;

    private String dataName;

    private String dataDownloadUrl;

    private String filePath;

    public DownloadFileEntity(Long id, Long downloadId, String dataName, String dataDownloadUrl,
            String filePath) {
        this.id = id;
        this.downloadId = downloadId;
        this.dataName = dataName;
        this.dataDownloadUrl = dataDownloadUrl;
        this.filePath = filePath;
    }

    public DownloadFileEntity() {
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getDownloadId() {
        return downloadId;
    }
    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }
    public String getDataName() {
        return dataName;
    }
    public void setDataName(String dataName) {
        this.dataName = dataName;
    }
    public String getDataDownloadUrl() {
        return dataDownloadUrl;
    }
    public void setDataDownloadUrl(String dataDownloadUrl) {
        this.dataDownloadUrl = dataDownloadUrl;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
