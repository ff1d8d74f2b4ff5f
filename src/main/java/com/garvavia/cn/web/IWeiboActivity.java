/*
 * Contract for screens that take a TaskInfo in init and results in refresh.
 */
package com.garvavia.cn.web;

import com.garvavia.cn.bean.TaskInfo;

/**
 * 等待后台线程结果的页面：线程做完后在界面线程上调用 refresh(状态, 结果)
 */
public interface IWeiboActivity {

	public void init(TaskInfo taskInfo);

	public void refresh(Object... param);
}
