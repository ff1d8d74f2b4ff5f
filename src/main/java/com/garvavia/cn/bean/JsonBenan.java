/*
 * Plain holder for play settings kept as strings, together with a list of JsonChildbean entries
 * for the individual playable items.
 */
package com.garvavia.cn.bean;

import java.util.List;

public class JsonBenan {

	private String play_control;
	private String play_where;
	private String totle_type;
	public String getPlay_control() {
		return play_control;
	}
	public void setPlay_control(String play_control) {
		this.play_control = play_control;
	}
	public String getPlay_where() {
		return play_where;
	}
	public void setPlay_where(String play_where) {
		this.play_where = play_where;
	}
	public String getTotle_type() {
		return totle_type;
	}
	public void setTotle_type(String totle_type) {
		this.totle_type = totle_type;
	}
	/**
	 * Null until setChildlist is called; the list passed in is stored, not copied.
	 */
	private List<JsonChildbean> childlist;
	public List<JsonChildbean> getChildlist() {
		return childlist;
	}
	public void setChildlist(List<JsonChildbean> childlist) {
		this.childlist = childlist;
	}
	
}
