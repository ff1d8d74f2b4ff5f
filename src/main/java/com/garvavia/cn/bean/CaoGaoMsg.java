/*
 * Holds one report draft: title, body, target program and attachment paths. The string fields
 * start empty, not null.
 */
package com.garvavia.cn.bean;

import java.util.ArrayList;

/**
 * 一篇报料草稿（CommonActivity.getCaoGaoMsg 读出）
 */
public class CaoGaoMsg {

	public String title = "";
	public String content = "";
	public String program = "";// 报料的栏目
	private ArrayList<String> list = new ArrayList<String>();// 附件路径

	/**
	 * Returns the live list, so callers add attachment paths to it directly.
	 */
	public ArrayList<String> getList() {
		return list;
	}
}
