package com.garvavia.cn.anqing;

/**
 * 详情页里几个指定栏目（"biaoshi"标明是哪一个）的播放器：和VideoPlayerActivity是同一个播放器，
 * 播放"path"。
 */
public class VideoPlayerxingfeng extends VideoPlayerActivity {
}
