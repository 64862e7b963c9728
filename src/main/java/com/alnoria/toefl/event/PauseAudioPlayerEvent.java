package com.alnoria.toefl.event;

/**
 * 暂停流畅的播放器事件
 * - 打电话或者重新创建播放器的时候需要，停止播放原来的音频停止播放
 */
public class PauseAudioPlayerEvent {
}
