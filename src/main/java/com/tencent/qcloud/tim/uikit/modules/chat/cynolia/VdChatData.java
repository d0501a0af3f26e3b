/*
 * Serializable holder pairing a list of keyword entries with a flag, built empty or with both
 * values and changed through setters.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.cynolia;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.KeywordsData;

import java.io.Serializable;
import java.util.List;

public class VdChatData implements Serializable {

    private List<KeywordsData> keywordsDataList;
    /**
     * Boxed, so it stays null when the no-argument constructor is used and callers must check
     * before unboxing.
     */
    private Boolean blackFlag;

    public VdChatData() {
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through the
     * getter.
     */
    public VdChatData(List<KeywordsData> keywordsDataList,  Boolean blackFlag) {
        this.keywordsDataList = keywordsDataList;
        this.blackFlag = blackFlag;
    }

    public List<KeywordsData> getKeywordsDataList() {
        return keywordsDataList;
    }

    public void setKeywordsDataList(List<KeywordsData> keywordsDataList) {
        this.keywordsDataList = keywordsDataList;
    }

    public Boolean getBlackFlag() {
        return blackFlag;
    }

    public void setBlackFlag(Boolean blackFlag) {
        this.blackFlag = blackFlag;
    }
}
