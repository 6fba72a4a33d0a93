/*
 * Serializable repertoire item: the post's fields plus an ordered map from tab title to HTML,
 * which DetailsActivity turns into action bar tabs and RepertoireController fills.
 */
package com.evvefen.exittheatre.data.model.repertoire;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RepertoireBean implements Serializable {

	private static final long serialVersionUID = 7516387160457340925L;

	/**
	 * Parsed from the post's id string by RepertoireController.
	 */
	private int articleID;

	private String title;

	private String image;

	private String excerpt;

	private String content;

	private String articleURL;

	// tab title to its HTML content, in the order the tabs show
	private LinkedHashMap<String, String> tabContents = new LinkedHashMap<String, String>();

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getArticleURL() {
		return articleURL;
	}

	public void setArticleURL(String articleURL) {
		this.articleURL = articleURL;
	}

	/**
	 * Returns the live map rather than a copy, so RepertoireController adds tabs to it directly;
	 * being a LinkedHashMap, it keeps them in the order they were added.
	 */
	public Map<String, String> getTabContents() {
		return tabContents;
	}

}
