/*
 * Grows a header by a damped share of each downward finger move while the list is at its top. On
 * release it either holds the header at the threshold and calls onRefresh, or collapses it. A
 * footer calls onLoadMore when clicked or when scrolling stops with it on screen. The
 * mPullRefreshing and mPullLoading flags block repeat callbacks until the owner calls stopRefresh
 * or stopLoadMore.
 */
package com.garvavia.cn.xlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.cn.anqing.R;

/**
 * 下拉刷新、上拉加载更多的 ListView
 * 顶部下拉超过 PULL_DISTANCE 松开时调用 onRefresh，头部显示 setRefreshTime 给出的刷新时间；
 * 滚动到底部或点击尾部时调用 onLoadMore；stopRefresh / stopLoadMore 复位
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static float OFFSET_RADIO = 1.8f; // 下拉的阻尼
	private final static int PULL_DISTANCE = 60; // 松开即刷新的高度(dp)

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no baseline; the next touch event sets one, so its delta starts at 0.
	 */
	private float mLastY = -1;
	private int mDistance;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight = 0; // 头部当前露出的高度

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mIsFooterReady = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Threshold in pixels: at density 2.0, 60 dp gives 120 px.
		mDistance = (int) (PULL_DISTANCE * context.getResources().getDisplayMetrics().density);
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Starts collapsed; setHeaderHeight also sets the initial pull hint.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hides the footer hint until loading is enabled; mFooterHint must already be found before
		// this call.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部放在使用者自己添加的尾部之后，只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before collapsing so that setHeaderHeight rewrites the hint
			// instead of keeping the refreshing text.
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so dragging up past the top cannot give a negative height.
		mHeaderHeight = Math.max(0, height);
		mHeaderContent.getLayoutParams().height = mHeaderHeight;
		mHeaderContent.requestLayout();
		if (!mPullRefreshing) {
			mHeaderHint.setText(mHeaderHeight > mDistance ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startLoadMore() {
		// Ignores footer clicks and idle-at-bottom events while loading is disabled or a load is
		// still pending.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉时露出头部
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// Damped by OFFSET_RADIO: a 90 px drag adds 50 px, so with a 120 px threshold the
				// finger must travel over 216 px.
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// Any action other than DOWN or MOVE, such as UP or CANCEL, ends the drag.
			mLastY = -1;
			// Past the threshold the header is held at mDistance during the refresh; otherwise it
			// collapses, and while a refresh is already running it is left as is.
			if (!mPullRefreshing && mHeaderHeight > mDistance) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				setHeaderHeight(mDistance);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// The event always reaches ListView as well, so the list still scrolls under the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表滚动后停在底部时加载更多（一屏能放下的列表点击尾部加载）
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
