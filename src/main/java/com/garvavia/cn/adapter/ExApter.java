/*
 * Feeds an expandable list with two fixed groups whose titles come from the "data" entry of each
 * group map, and whose children are DirectoryPlayBean rows taken from childrenLisdatat by group
 * index. Each child row shows the bean's name and an image loaded from path_for plus the bean's
 * image URL. Tapping a child picks a player activity from the group, the SDK level and the first
 * lines of /proc/cpuinfo, or shows a toast when the bean has no wifi play URL. Both lists are held
 * by reference and need at least two entries, because getGroupCount always reports two.
 */
package com.garvavia.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cn.anqing.PlayMp4;
import com.garvavia.cn.anqing.R;
import com.garvavia.cn.anqing.VideoPlayerActivity;
import com.garvavia.cn.anqing.VideoPlayerBroastCast;
import com.garvavia.cn.anqing.ZhiBoRtspActivity;
import com.garvavia.cn.bean.DirectoryPlayBean;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExApter extends BaseExpandableListAdapter {

	// 组数据列表和children的内容list
	List<Map<String, Object>> groupListdata;
	List<ArrayList<DirectoryPlayBean>> childrenLisdatat;

	private Context context;
	/**
	 * Prefix for image paths; the trimmed image URL is appended with no separator.
	 */
	private   String path_for = "http://media.example";
	/**
	 * 变量初始化，三者的相应关系已经允许适配器自动关联上。
	 * 
	 * @param context
	 * @param groupList
	 * @param childrenList
	 */
	public ExApter(Context context, List<Map<String, Object>> groupList,
			List<ArrayList<DirectoryPlayBean>> childrenList) {
		super();
		this.context = context;
		this.groupListdata = groupList;
		this.childrenLisdatat = childrenList;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childrenLisdatat.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are positions within a group, so group 0 child 1 and group 1 child 1 both get 1.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 定义一个线性布局
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; convertView is never reused for children.
		LinearLayout row = (LinearLayout) vi.inflate(
				R.layout.day_trip_child_layout, parent, false);
		// 取出对应被选中组所对应的子List中当前被选中的子项，用directory来表示
		final DirectoryPlayBean directory = childrenLisdatat.get(groupPosition).get(childPosition);
		// 将数据展示出来
		TextView nameView = (TextView) row.findViewById(R.id.tv_tv_info);
		nameView.setText(directory.getName());

		
		
		
		ImageView iv=(ImageView) row.findViewById(R.id.iv_mark);
		String load_init = directory.getImageurl();
		// Drops the first and last characters, e.g. "[/img/a.jpg]" becomes "/img/a.jpg"; a value
		// shorter than two characters makes substring throw.
		String load_pic =load_init.substring(1, load_init.length()-1);
		String load = path_for+ load_pic;
		// A new ImageLoader is created for every bound child row.
		ImageLoader imageLoader = new ImageLoader(context);
		imageLoader.DisplayImage(load, iv);
		
		
		
		LinearLayout lines = (LinearLayout) row.findViewById(R.id.day_trip_child_ex_child_linde);
		
		
		
		// The listener captures groupPosition and directory, so each row plays its own bean.
		lines.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// 根据组的位置选择播放方式
				if (groupPosition==0) {
					// Group 0 ignores the SDK level and chooses a player only from the CPU check.
					String title = directory.getName();
					String wifi = directory.getAndroid_play_wifi();
					if (wifi != null && !"".equals(wifi)) {

						/* 验证wifi播放地址没有问题就播放 */

						String[] cpuinfo = getCpuInfo();
						String armv7 = "ARMv7";
						String armv6 = "ARMv6";
						// If /proc/cpuinfo can't be read, both entries stay empty, both flags are
						// false, and PlayMp4 is used.
						boolean state1 = isHave(cpuinfo, armv7);
						boolean state2 = isHave(cpuinfo, armv6);

						Intent intent = new Intent();

						if (!state1 && !state2) {// cpu信息中既没有ARMv7也没有ARMv6时用PlayMp4播放
							intent.putExtra("playUrl", wifi);
							intent.putExtra("title", title.trim());
							intent.setClass(context, PlayMp4.class);

							context.startActivity(intent);

						} else {// 否则用VideoPlayerBroastCast播放
							
							intent.putExtra("path", wifi); // 后面接上要播放的文件路径
							intent.putExtra("title", title);
							intent.setClass(context, VideoPlayerBroastCast.class);
							context.startActivity(intent);

						}

					} else if (wifi == null || "".equals(wifi)) {
						Toast.makeText(context, "该频道暂不提供直播服务", Toast.LENGTH_SHORT).show();
					}
					
					
				}else{
				String title = directory.getName();
				String wifi = directory.getAndroid_play_wifi();
				// 根据当前版本去选择怎么样的播放模式
				String ver = Build.VERSION.SDK;
				// 4.0以上走rtsp流
				if (new Integer(ver.trim()) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

					// Build.VERSION.SDK is a string parsed to an int; at API 14
					// (ICE_CREAM_SANDWICH) or later, non-first groups always go to
					// ZhiBoRtspActivity.
					Intent intents = new Intent();

					if (wifi != null && !"".equals(wifi)) {

							intents.putExtra("playUrl", wifi);
						
						intents.putExtra("title", title.trim());
						intents.setClass(context,
								ZhiBoRtspActivity.class);
						context.startActivity(intents);

					} else {
						Toast.makeText(context, "该频道暂不提供直播服务",
								Toast.LENGTH_SHORT).show();
					}

				} else if (wifi != null && !"".equals(wifi)) {

						/* 验证wifi播放地址没有问题就播放 */

						String[] cpuinfo = getCpuInfo();
						// Below API 14 the same CPU split applies, but ARM devices get
						// VideoPlayerActivity rather than the VideoPlayerBroastCast used by group
						// 0.
						String armv7 = "ARMv7";
						String armv6 = "ARMv6";
						boolean state1 = isHave(cpuinfo, armv7);
						boolean state2 = isHave(cpuinfo, armv6);

						Intent intent = new Intent();

						if (!state1 && !state2) {// cpu信息中既没有ARMv7也没有ARMv6时用PlayMp4播放
							intent.putExtra("playUrl", wifi);
							intent.putExtra("title", title.trim());
							intent.setClass(context, PlayMp4.class);
							context.startActivity(intent);

						} else {// 否则用VideoPlayerActivity播放

							intent.putExtra("path", wifi); // 后面接上要播放的文件路径
							intent.putExtra("title", title);
							intent.setClass(context, VideoPlayerActivity.class);
							context.startActivity(intent);

						}

				}else {
					// Reached below API 14 when the wifi URL is null or empty.
					Toast.makeText(context, "该频道暂不提供直播服务",
							Toast.LENGTH_SHORT).show();
				}


			}
				
			}
		});
		

		return row;
	}

	public int getChildrenCount(int groupPosition) {
		return childrenLisdatat.get(groupPosition).size();

	}

	public Object getGroup(int groupPosition) {
		// Returns the boxed position, not a data item.
		return groupPosition;
	}

	public int getGroupCount() {
		// Fixed at two no matter how many entries groupListdata holds.
		return 2;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout row;
		// Group rows are recycled; the "data" value must be a String or the cast below fails.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 导入布局并实例化
			row = (LinearLayout) vi.inflate(
					R.layout.day_trip_father_layout, parent, false);

		} else {
			row = (LinearLayout) convertView;

		}

		// 找到布局控件
		TextView groupNameView = (TextView) row
				.findViewById(R.id.day_trip_father_tv);
		// 通过适配器内部的成员groupListdata拿到相应组的名字并绑定到控件上
		groupNameView.setText((String) groupListdata.get(groupPosition).get("data"));
		return row;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;

	}

	/**
	 * Returns true at the first element that contains value as a case-sensitive substring; an
	 * empty array gives false.
	 */
	public static boolean isHave(String[] strs, String value) {

		for (int i = 0; i < strs.length; i++) {

			if (strs[i].indexOf(value) != -1) {

				return true;

			}

		}

		return false;

	}
	/**
	 * 取得cpu信息
	 */
	private String[] getCpuInfo() {
		// Reads only the first two lines; only IOException is caught, and on it the array keeps
		// whatever was already filled in, starting from two empty strings.
		String path = "/proc/cpuinfo";
		String line = "";
		String[] cpuInfo = { "", "" };
		String[] words;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			line = reader.readLine();
			words = line.split("\\s+");
			// Starting at word 2 skips the label and the colon, e.g. "Processor : ARMv7 Processor
			// rev 1" yields "ARMv7 Processor rev 1 " with a trailing space.
			for (int i = 2; i < words.length; i++) {
				cpuInfo[0] = cpuInfo[0] + words[i] + " ";
			}
			line = reader.readLine();
			words = line.split("\\s+");
			// Adds only the third word of the second line to the second entry.
			cpuInfo[1] += words[2];
			reader.close();
		} catch (IOException e) {
		}
		return cpuInfo;
	}

}
