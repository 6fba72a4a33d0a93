/*
 * Serializable record of one scheduled event: its article link and image, identifiers, publish and
 * event dates, time and address text, status flags, ticket details and a linked RepertoireBean.
 * Values are stored and returned through plain accessors with no validation, and the Date getters
 * return the stored references themselves. Only getFormattedDateTime derives anything, passing
 * scheduleDate to DateUtil to get a date-only string. The four status flags start false, so a bean
 * whose setters were never called reads as not cancelled, not free, not sold out and not
 * purchasable online.
 */
package com.evvefen.exittheatre.data.model.schedule;

import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.framework.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class ScheduleBean implements Serializable {

	/**
	 * A fixed version ID keeps previously serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -1842458682113024583L;

	private String title;
	
	private String articleURL;
	
	private String image;
	
	/**
	 * The article and repertoire IDs are primitive ints, so they read as 0 when never set.
	 */
	private int articleID;
	
	private int repertoireID;
	
	private Date publishDate;
	
	private String scheduleTime;
	
	private String scheduleAddress;
	
	private String scheduleCategory;
	
	/**
	 * The event date that getFormattedDateTime formats; the time of day is kept separately as text
	 * in scheduleTime.
	 */
	private Date scheduleDate;
	
	private boolean scheduleIsCancelled = false;
	
	private boolean scheduleIsFree = false;
	
	private boolean scheduleIsSoldOut = false;
	
	private boolean scheduleIsPurchaseOnline = false;
	
	/**
	 * Serialized together with this bean, so when it is non-null, RepertoireBean must itself be
	 * serializable for serialization to succeed.
	 */
	private RepertoireBean repertoireBean;
	
	private String ticketPriceText;
	
	private String scheduleTicketURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArticleURL() {
		return articleURL;
	}

	public void setArticleURL(String articleURL) {
		this.articleURL = articleURL;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public int getRepertoireID() {
		return repertoireID;
	}

	public void setRepertoireID(int repertoireID) {
		this.repertoireID = repertoireID;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public String getScheduleTicketURL() {
		return scheduleTicketURL;
	}

	public void setScheduleTicketURL(String scheduleTicketURL) {
		this.scheduleTicketURL = scheduleTicketURL;
	}
	
	//Date part of the schedule date, formatted for display
	public String getFormattedDateTime(){
		return DateUtil.getFormattedDateOnly(this.scheduleDate);
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public String getScheduleAddress() {
		return scheduleAddress;
	}

	public void setScheduleAddress(String scheduleAddress) {
		this.scheduleAddress = scheduleAddress;
	}

	public String getScheduleCategory() {
		return scheduleCategory;
	}

	public void setScheduleCategory(String scheduleCategory) {
		this.scheduleCategory = scheduleCategory;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public boolean isScheduleIsCancelled() {
		return scheduleIsCancelled;
	}

	public void setScheduleIsCancelled(boolean scheduleIsCancelled) {
		this.scheduleIsCancelled = scheduleIsCancelled;
	}

	public boolean isScheduleIsFree() {
		return scheduleIsFree;
	}

	public void setScheduleIsFree(boolean scheduleIsFree) {
		this.scheduleIsFree = scheduleIsFree;
	}

	public boolean isScheduleIsSoldOut() {
		return scheduleIsSoldOut;
	}

	public void setScheduleIsSoldOut(boolean scheduleIsSoldOut) {
		this.scheduleIsSoldOut = scheduleIsSoldOut;
	}

	public RepertoireBean getRepertoireBean() {
		return repertoireBean;
	}

	public void setRepertoireBean(RepertoireBean repertoireBean) {
		this.repertoireBean = repertoireBean;
	}

	public String getTicketPriceText() {
		return ticketPriceText;
	}

	public void setTicketPriceText(String ticketPriceText) {
		this.ticketPriceText = ticketPriceText;
	}

	public boolean isScheduleIsPurchaseOnline() {
		return scheduleIsPurchaseOnline;
	}

	public void setScheduleIsPurchaseOnline(boolean scheduleIsPurchaseOnline) {
		this.scheduleIsPurchaseOnline = scheduleIsPurchaseOnline;
	}
	
}
