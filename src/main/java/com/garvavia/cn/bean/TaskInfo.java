/*
 * Mutable state of one upload task: where its draft XML and zip live, its display title, the zip
 * size, the bytes uploaded so far, and status flags. Sizes are kept as strings. task_upsize starts
 * at "0" and task_length at "", so a fresh task shows no progress.
 */
package com.garvavia.cn.bean;

/**
 * 一个上传任务：草稿xml、zip包及上传进度
 */
public class TaskInfo {

	private String dataXmlPath;// 草稿xml路径
	private String task_name;// 任务名，zip包名
	private String task_title;// 显示的标题
	private String task_path;// zip包路径
	private String task_length = "";// zip包长度
	private String task_upsize = "0";// 已上传的长度
	/**
	 * A new task starts at -1, counting as being created until setTask_statu moves it to 1 through
	 * 4.
	 */
	private int task_statu = -1;// -1正在创建 1正在上传 2暂停 3上传完成 4上传失败
	private int taskStatus;// 1 要求停止
	/**
	 * Set to 1 once the upload has actually stopped, as opposed to only being asked to stop.
	 */
	private int taskstop;// 1 已停止
	/**
	 * Server byte count from a resume query; being an int, it can hold at most Integer.MAX_VALUE
	 * bytes.
	 */
	private int length;// 服务器已有的字节数

	public String getDataXmlPath() {
		return dataXmlPath;
	}

	public void setDataXmlPath(String dataXmlPath) {
		this.dataXmlPath = dataXmlPath;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_title() {
		return task_title;
	}

	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}

	public void setTask_path(String task_path) {
		this.task_path = task_path;
	}

	public String getTask_length() {
		return task_length;
	}

	public void setTask_length(String task_length) {
		this.task_length = task_length;
	}

	public String getTask_upsize() {
		return task_upsize;
	}

	public void setTask_upsize(String task_upsize) {
		this.task_upsize = task_upsize;
	}

	public int getTask_statu() {
		return task_statu;
	}

	public void setTask_statu(int task_statu) {
		this.task_statu = task_statu;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public int getTaskstop() {
		return taskstop;
	}

	public void setTaskstop(int taskstop) {
		this.taskstop = taskstop;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
