/*
 * Serializable wrapper around a list of NewsBean items; the constructor stores the given list
 * reference and getNews returns that same list.
 */
package com.evvefen.exittheatre.data.model.news;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsWrapper implements Serializable{

	private static final long serialVersionUID = -9162985823441756231L;

	private ArrayList<NewsBean> newsList;

	public NewsWrapper(ArrayList<NewsBean> newsList) {
		this.newsList = newsList;
	}
	
	public ArrayList<NewsBean> getNews(){
		return this.newsList;
	}
	
}
