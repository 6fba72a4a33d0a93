/*
 * Serializable wrapper that holds a list of ScheduleBean objects, keeping the list reference
 * passed to the constructor and returning it unchanged.
 */
package com.evvefen.exittheatre.data.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleWrapper implements Serializable{

	private static final long serialVersionUID = -9162985823441756231L;

	private ArrayList<ScheduleBean> scheduleList;

	public ScheduleWrapper(ArrayList<ScheduleBean> scheduleList) {
		this.scheduleList = scheduleList;
	}
	
	public ArrayList<ScheduleBean> getSchedules(){
		return this.scheduleList;
	}
	
}
