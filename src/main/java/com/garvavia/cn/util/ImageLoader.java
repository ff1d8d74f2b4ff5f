/*
 * DisplayImage records which address each ImageView should show, answers from the memory cache
 * when it can, and otherwise queues getBitmap on a pool of three threads. getBitmap fills the disk
 * cache and decodes the file. The bitmap is then cached in memory and posted to the main thread,
 * where it is applied only if the view still wants that address. The cache and pool are static, so
 * all loader instances share them.
 */
package com.garvavia.cn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：先查内存缓存，再查 SD 卡 AnQing/Cache 下的文件缓存，都没有时用 HttpURLConnection 下载，
 * 在 UI 线程把图片设置到 ImageView 上。程序里其他名字的图片加载器都是它
 */
public class ImageLoader {

	/**
	 * SoftReference lets the system reclaim bitmaps under memory pressure; a cleared entry counts
	 * as a miss and the image is loaded again.
	 */
	private static final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

	// 列表复用的 ImageView 最后要显示的地址
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler;
	private File cacheDir;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
		cacheDir = new File(Environment.getExternalStorageDirectory(), "AnQing/Cache");
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so any earlier pending load for this view becomes stale
		// at once.
		imageViews.put(imageView, url);
		SoftReference<Bitmap> cached = memoryCache.get(url);
		if (cached != null && cached.get() != null) {
			imageView.setImageBitmap(cached.get());
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled view may have been given another address meanwhile. If a view
						// asked for A and then B, A's late result is dropped here.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 文件缓存以地址的 hashCode 命名，没有时下载到临时文件再改名
	 */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			File tmp = null;
			try {
				cacheDir.mkdirs();
				// Downloading to a temp file and renaming it afterwards means a half-written
				// download never sits under the cache name.
				tmp = File.createTempFile("img", null, cacheDir);
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(6 * 1000);
				conn.setReadTimeout(10 * 1000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
				tmp.renameTo(file);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the temp file is deleted and null is returned, so nothing is cached
				// and the view keeps what it showed.
				if (tmp != null) {
					tmp.delete();
				}
				return null;
			}
		}
		// 从流解码：Robolectric 的 decodeFile 走文件描述符，在工作线程里与主线程争着初始化本地常量会使进程中止
		try {
			InputStream is = new FileInputStream(file);
			// decodeStream gives null for data it can't decode, and DisplayImage then leaves the
			// view alone.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
