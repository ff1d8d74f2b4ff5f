package com.garvavia.cn.anqing;

/**
 * 直播频道在CPU不合适时用的播放器：和ZhiBoRtspActivity是同一个播放器，同样读"playUrl"和"title"。
 */
public class PlayMp4 extends ZhiBoRtspActivity {
}
