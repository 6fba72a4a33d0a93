/*
 * Serializable wrapper around a list of RepertoireBean entries; the constructor keeps the caller's
 * list reference and getRepertoires hands that same list back.
 */
package com.evvefen.exittheatre.data.model.repertoire;

import java.io.Serializable;
import java.util.ArrayList;

public class RepertoireWrapper implements Serializable{

	private static final long serialVersionUID = -5162985823441756231L;

	private ArrayList<RepertoireBean> repertoireList;

	public RepertoireWrapper(ArrayList<RepertoireBean> repertoireList) {
		this.repertoireList = repertoireList;
	}
	
	public ArrayList<RepertoireBean> getRepertoires(){
		return this.repertoireList;
	}
	
}
