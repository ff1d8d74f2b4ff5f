/*
 * Only sets the inherited platform package and name, before onCreate runs.
 */
package com.garvavia.cn.anqing;

/**
 * 分享到腾讯微博：同 SinaShareActivity，只换了平台。
 */
public class QQShareActivity extends SinaShareActivity {

	public QQShareActivity() {
		platformPackage = "com.tencent.WBlog";
		platformName = "腾讯微博";
	}
}
