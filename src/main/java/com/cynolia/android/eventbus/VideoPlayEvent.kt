package com.cynolia.android.eventbus

/**
 *
 * @description 播放视频Event
 *
 */
class VideoPlayEvent
