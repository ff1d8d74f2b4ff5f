/*
 * Holder for one node of the home page XML: a name, an attribute string, lists of addresses and
 * image addresses, and news_arg4. Being Serializable lets it travel as an Intent extra. The fixed
 * serialVersionUID keeps serialized copies readable while the fields stay the same.
 */
package com.garvavia.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页xml的一个节点
 */
public class ListTitleBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String attr;
	private ArrayList<String> address;
	private ArrayList<String> imageurl;
	private String news_arg4;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public ArrayList<String> getAddress() {
		return address;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getAddress.
	 */
	public void setAddress(ArrayList<String> address) {
		this.address = address;
	}

	public void setImageurl(ArrayList<String> imageurl) {
		this.imageurl = imageurl;
	}

	public void setNews_arg4(String news_arg4) {
		this.news_arg4 = news_arg4;
	}
}
