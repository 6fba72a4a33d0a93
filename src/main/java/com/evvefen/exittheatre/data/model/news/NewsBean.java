/*
 * Serializable news item that NewsController fills from a post's fields and that NewsWrapper
 * carries through an intent extra. Its accessors do no checks, so any field may be null.
 */
package com.evvefen.exittheatre.data.model.news;

import java.io.Serializable;
import java.util.Date;

public class NewsBean implements Serializable {

	/**
	 * A fixed serial id lets serialized instances be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3284536109235014412L;

	private String title;

	private String content;

	private String image;

	private String articleURL;

	private Date publishedDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getArticleURL() {
		return articleURL;
	}

	public void setArticleURL(String articleURL) {
		this.articleURL = articleURL;
	}

	public Date getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

}
