package com.cynolia.android.eventbus

/**
 * * 合同上传成功event
 */
class ContractUploadDoneEvent
