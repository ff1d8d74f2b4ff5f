package com.garvavia.cn.anqing;

/**
 * 直播频道的播放器：和VideoPlayerActivity是同一个播放器，同样读"path"和"title"。
 */
public class VideoPlayerBroastCast extends VideoPlayerActivity {
}
