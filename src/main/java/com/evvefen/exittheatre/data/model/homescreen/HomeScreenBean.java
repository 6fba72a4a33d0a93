/*
 * Serializable holder for a single background URL string, read and written through a plain getter
 * and setter pair.
 */
package com.evvefen.exittheatre.data.model.homescreen;

import java.io.Serializable;

public class HomeScreenBean implements Serializable {

	private static final long serialVersionUID = 2156262906880175741L;

	String backgroundURL;

	public String getBackgroundURL() {
		return backgroundURL;
	}

	public void setBackgroundURL(String backgroundURL) {
		this.backgroundURL = backgroundURL;
	}

}
