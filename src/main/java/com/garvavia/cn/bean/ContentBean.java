/*
 * Holds one parsed content item as plain strings plus two lists of image URLs; the XML parsers
 * fill it field by field through the setters, and readers such as the list click handler take
 * values back through the getters. It implements Serializable, so every field type must stay
 * serializable, which the two ArrayList fields keep true. No setter checks or copies its argument,
 * so a list passed in is the same object the caller still holds.
 */
package com.garvavia.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentBean implements Serializable{

	/**
	 * Fixed serialization version; objects serialized under another value fail to deserialize into
	 * this class.
	 */
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String preTitle;
	/**
	 * Set from the play_url element text by the parsers and sent to the player under the playUrl
	 * extra.
	 */
	private String playurls;
	private String pubtime;
	/**
	 * Text of an id child element, separate from news_id, which ContentParser takes from the
	 * program element's id attribute.
	 */
	private  String id;	
	private  String description;	
	private String director;	
	private  String content;	
	private String comment_url;	
	private String click_url;	
	/**
	 * Counts and prices are kept as the raw element text with no number parsing, so a blank or
	 * non-numeric value is stored as is.
	 */
	private String click_num;
	/**
	 * Every pic_url text of one program in document order; the parsers attach it only at the
	 * program's end tag, so it is null until then.
	 */
	private ArrayList<String> imageurl;
	/**
	 * Filled only by ContentParser, which skips empty piclist_url texts; JPushParser never sets
	 * it, so it stays null on its items.
	 */
	private ArrayList<String> piclist; // 图集
	/**
	 * Not read from the XML; both flags start false and change only through their setters.
	 */
	private boolean SELECT = false ;
	private boolean HISTORY = false;
	private String actor;
	private String news_arg5;
	private String news_price;
	/**
	 * ContentParser copies the last node_id text seen before the program started, so all programs
	 * after one node_id share that value.
	 */
	private String node_id;
	private String news_id;
	private String comment_count;

	public String getNews_arg5() {
		return news_arg5;
	}
	public void setNews_arg5(String news_arg5) {
		this.news_arg5 = news_arg5;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getClick_num() {
		return click_num;
	}
	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}
	public String getName() {
		return name;
	}
	
	
	public String getActor() {
		return actor;
	}
	public String getNews_price() {
		return news_price;
	}
	public void setNews_price(String news_price) {
		this.news_price = news_price;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPreTitle() {
		return preTitle;
	}
	public void setPreTitle(String preTitle) {
		this.preTitle = preTitle;
	}
	public String getPlayurls() {
		return playurls;
	}
	public void setPlayurls(String playurls) {
		this.playurls = playurls;
	}
	public String getPubtime() {
		return pubtime;
	}
	public  ArrayList<String> getImageurl() {
		return imageurl;
	}
	public void setImageurl(ArrayList<String> imageurl) {
		this.imageurl = imageurl;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
	public boolean isSELECT() {
		return SELECT;
	}
	public void setSELECT(boolean sELECT) {
		SELECT = sELECT;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isHISTORY() {
		return HISTORY;
	}
	public void setHISTORY(boolean hISTORY) {
		HISTORY = hISTORY;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment_url() {
		return comment_url;
	}
	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}
	public String getClick_url() {
		return click_url;
	}
	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
	
	
	public ArrayList<String> getPiclist() {
		return piclist;
	}
	public void setPiclist(ArrayList<String> piclist) {
		this.piclist = piclist;
	}
	public String getNode_id() {
		return node_id;
	}
	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}
	public String getNews_id() {
		return news_id;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	/**
	 * Lists each field except news_arg5, printing the two lists through their own toString and
	 * null fields as "null".
	 */
	@Override
	public String toString() {
		return "ContentBean [name=" + name + ", preTitle=" + preTitle
				+ ", playurls=" + playurls + ", pubtime=" + pubtime + ", id="
				+ id + ", description=" + description + ", director="
				+ director + ", content=" + content + ", comment_url="
				+ comment_url + ", click_url=" + click_url + ", click_num="
				+ click_num + ", imageurl=" + imageurl + ", piclist=" + piclist
				+ ", SELECT=" + SELECT + ", HISTORY=" + HISTORY + ", actor="
				+ actor + ", news_price=" + news_price + ", node_id="
				+ node_id + ", news_id=" + news_id + ", comment_count="
				+ comment_count + "]";
	}
	
	
}
