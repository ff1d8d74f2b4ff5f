/*
 * Shows a fixed nine-row menu screen. Each row's tap either starts another activity, switches the
 * tab host kept in JSspush, or toggles pushes. The toggle uses the same "tuisong" preference key
 * that JSspush reads at startup, so both places must agree on "kai" and "guan". The back key
 * returns to MainActivity.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.tabg.TabhostS;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * 其他列表LISTView的点击事件
 *
 *
 */
public class Layout5 extends Activity {
	private ListView mlistView; 
	private ImageButton ib_search_for_more_news;
	/**
	 * title and icon are parallel arrays. Index 7 is the push toggle, matching the position==7
	 * checks and case 7, so reordering rows means updating all three.
	 */
	private String[] title = { "直      播", "关于我们", "观看历史", "我的收藏", "搜      索", "意见反馈", "帐号设置",  "消息推送", "爆料设置"};
	/**
	 * Same length and order as title; getView indexes both by row position.
	 */
	private int[] icon = {R.drawable.icon_zhibo,R.drawable.icon_aboutas, R.drawable.icon_history, R.drawable.icon_mufav, R.drawable.icon_serach, R.drawable.icon_suggest, R.drawable.icon_setting, R.drawable.icon_messagetuisong,R.drawable.icon_mufav};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout5);
		mlistView = (ListView) this.findViewById(R.id.lv_more_list);
		ib_search_for_more_news = (ImageButton)this.findViewById(R.id.ib_search_for_more_news);
		// The search button opens MainActivity rather than a search screen.
		ib_search_for_more_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),MainActivity.class); 
				startActivity(intent);
			}
		});
		
		DemoAdapter adapter = new DemoAdapter(this);
		mlistView.setAdapter(adapter);
	}
	/**
	 *添加对于友盟的统计 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Layout5");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Layout5");
		MobclickAgent.onResume(this);
	}
	/**
	 * adapter的数据
	 *
	 */
	public class DemoAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater myInflater = null;

		public DemoAdapter(Context myContext) {
			context = myContext;
		}

		@Override
		public int getCount() {
			return title.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh row and ignores convertView; the holder is kept so the
			// click listener can change the row's background.
			final ViewHolder holder = new ViewHolder();
			myInflater = LayoutInflater.from(context);
			View view = myInflater.inflate(R.layout.lv_more_list_lv, null);
			holder.tv = (TextView) view.findViewById(R.id.tv_lv_more);
			holder.messagesend = (RelativeLayout) view.findViewById(R.id.messagesend);
			holder.iv = (ImageView) view.findViewById(R.id.iv_lv_more);
			view.setTag(holder);
			holder.tv.setText(title[position]);
			holder.iv.setImageResource(icon[position]);
			SharedPreferences preferences = getSharedPreferences("tuisong", MODE_PRIVATE);
			// Read for every row, but dereferenced only at row 7, because position==7 is tested
			// first. A null value there throws; JSspush.onCreate stores "kai" when it finds none.
			String kaiguan=preferences.getString("tuisongkaiguan", null);
			if(position==7&&kaiguan.equals("kai")){
				holder.messagesend.setBackgroundResource(R.drawable.tuisongkai);
			}else if(position==7&&kaiguan.equals("guan")){
				holder.messagesend.setBackgroundResource(R.drawable.tuisongguan);
			}
			holder.messagesend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					switch (position) {
					case 0:
						JSspush jpushts = (JSspush) getApplication();
						TabhostS tabhostS = jpushts.getTablehost();
						TabHost mTabHost = tabhostS.getHosttab();
						// Switches the TabHost kept in JSspush to tab index 4 instead of starting
						// an activity.
						mTabHost.setCurrentTab(4);
						break;
					case 1:
						Intent aboutIntent = new Intent(getApplicationContext(), AboutOurActivity.class);
						startActivity(aboutIntent);
						break;
					case 2:
						Intent historyIntent = new Intent(getApplicationContext(), ShowHistoryActivity.class);
						startActivity(historyIntent);
						break;
					case 3:
						Intent collectionIntent = new Intent(getApplicationContext(), ShowCollectionActivity.class);
						startActivity(collectionIntent);
						break;
					case 4:
						Intent searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
						startActivity(searchIntent);
						break;
					case 5:
						Intent suggestIntent = new Intent(getApplicationContext(), SuggestionActivity.class);
						startActivity(suggestIntent);
						break;
					case 6:
						Intent intent = new Intent(getApplicationContext(), DialSettingActivity.class);
						startActivity(intent);
						break;
					case 7:
			
						SharedPreferences preferences = getSharedPreferences("tuisong", MODE_PRIVATE);
						String kaiguan=preferences.getString("tuisongkaiguan", null);
						SharedPreferences.Editor edit = preferences.edit();
						// Null and "guan" both turn pushes on for all seven days, hours 0 to 23,
						// and call JPushInterface.init again. "kai" turns them off with an empty
						// day set. The null case leaves the row background unchanged.
						if(kaiguan==null){
							
							Set<Integer> days=new HashSet<Integer>();
							days.add(1);
							days.add(2);
							days.add(3);
							days.add(4);
							days.add(5);
							days.add(6);
							days.add(0);
							JPushInterface.setPushTime(getApplicationContext(), days, 0, 23);
							JPushInterface.init(Layout5.this);
							edit.putString("tuisongkaiguan", "kai");
							edit.commit();
						}else if(kaiguan.equals("kai")){
							// The row's background is set directly, because nothing redraws the
							// list after the toggle.
							holder.messagesend.setBackgroundResource(R.drawable.tuisongguan);
							Set<Integer> days=new HashSet<Integer>();
							JPushInterface.setPushTime(getApplicationContext(), days, 0, 0);
							edit.putString("tuisongkaiguan", "guan");
							edit.commit();
						}else if(kaiguan.equals("guan")){
							Set<Integer> days=new HashSet<Integer>();
							days.add(1);
							days.add(2);
							days.add(3);
							days.add(4);
							days.add(5);
							days.add(6);
							days.add(0);
							JPushInterface.setPushTime(getApplicationContext(), days, 0, 23);
							JPushInterface.init(Layout5.this);
							holder.messagesend.setBackgroundResource(R.drawable.tuisongkai);
							edit.putString("tuisongkaiguan", "kai");
							edit.commit();
						}
						
						break;
					case 8:
						Intent settingIntent = new Intent(getApplicationContext(), SetupActivity.class);
						startActivity(settingIntent);
						break;
					default:
						break;
					}

				}
			});
			return view;
		}

		private class ViewHolder {
			TextView tv;
			ImageView iv;
			RelativeLayout messagesend;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens MainActivity and finishes this screen; super.onKeyDown still receives the key
			// afterwards.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
