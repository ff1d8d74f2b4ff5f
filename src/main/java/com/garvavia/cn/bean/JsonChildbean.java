/*
 * Plain holder for one playable item in JsonBenan's child list: its type, path, title and
 * duration, all stored as unchecked strings.
 */
package com.garvavia.cn.bean;

public class JsonChildbean {
	
	private String play_type_child;
	private String play_path;
	private String play_title;
	/**
	 * Duration is kept as text with no unit or number check, so callers must parse it themselves.
	 */
	private String play_timelong;
	public String getPlay_type_child() {
		return play_type_child;
	}
	public void setPlay_type_child(String play_type_child) {
		this.play_type_child = play_type_child;
	}
	public String getPlay_path() {
		return play_path;
	}
	public void setPlay_path(String play_path) {
		this.play_path = play_path;
	}
	public String getPlay_title() {
		return play_title;
	}
	public void setPlay_title(String play_title) {
		this.play_title = play_title;
	}
	public String getPlay_timelong() {
		return play_timelong;
	}
	public void setPlay_timelong(String play_timelong) {
		this.play_timelong = play_timelong;
	}
	
	

}
