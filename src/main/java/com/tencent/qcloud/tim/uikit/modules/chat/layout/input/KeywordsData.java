/*
 * Holds one keyword entry: a nullable Integer id, a display name, an int type code, a link and
 * content text. All of them are set once in the constructor and read only through getters.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import java.io.Serializable;

public class KeywordsData implements Serializable {
    private Integer keyWordsId;
    private String keyWordsName;
    private int keyWordsType;
    private String keyWordsLink;
    private String keyWordsContent;

    /**
     * The argument order differs from the field order: link and content come before the type,
     * which is last.
     */
    public KeywordsData(Integer keyWordsId, String keyWordsName,String keyWordsLink, String keyWordsContent,int keyWordsType) {
        this.keyWordsId = keyWordsId;
        this.keyWordsName = keyWordsName;
        this.keyWordsLink = keyWordsLink;
        this.keyWordsContent = keyWordsContent;
        this.keyWordsType = keyWordsType;
    }

    public Integer getKeyWordsId() {
        return keyWordsId;
    }

    public int getKeyWordsType() {
        return keyWordsType;
    }

    public String getKeyWordsName() {
        return keyWordsName;
    }

    public String getKeyWordsLink() {
        return keyWordsLink;
    }

    public String getKeyWordsContent() {
        return keyWordsContent;
    }
}
