package com.alnoria.toefl.event;

/**
 * 退出听说答题界面后，停止倒计时（在音频暂停，播放预览是需要）
 */
public class StopTimerEvent {
}
