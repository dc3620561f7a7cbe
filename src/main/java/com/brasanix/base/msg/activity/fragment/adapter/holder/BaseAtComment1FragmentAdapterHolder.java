/*
 * Plain container of widget references for one list row: an icon, name, time and board name text,
 * a reply group and a topic group that each pair a layout with a text view and an image, a check
 * button, a reply button, a divider image and two ad views. Every field starts null, and each
 * getter returns whatever its setter last stored, so the views must be set before they are read.
 */
package com.brasanix.base.msg.activity.fragment.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class BaseAtComment1FragmentAdapterHolder {

	private ImageView icon;
	private TextView name;
	private TextView time;
	private TextView boardName;
	/**
	 * The reply and topic groups have the same shape (a LinearLayout, a TextView and an
	 * ImageView), so code can fill either group the same way.
	 */
	private LinearLayout replyLayout;
	private LinearLayout topicLayout;
	private TextView replyContent;
	private ImageView replyUrl;
	private TextView topicContent;
	private ImageView topicUrl;
	
	private Button checkBtn;
	private ImageView replyBtn;
	private ImageView line;
	
	/**
	 * These are two separate ad slots; setAdView and setAdTopView write different fields, so
	 * setting one leaves the other null.
	 */
	private AdView adView;
	private AdView adTopView;
	
	/**
	 * No getter checks for null; each one returns null until its matching setter has been called.
	 */
	public AdView getAdTopView() {
		return adTopView;
	}
	public void setAdTopView(AdView adTopView) {
		this.adTopView = adTopView;
	}
	public ImageView getIcon() {
		return icon;
	}
	public void setIcon(ImageView icon) {
		this.icon = icon;
	}
	public TextView getName() {
		return name;
	}
	public void setName(TextView name) {
		this.name = name;
	}
	public TextView getTime() {
		return time;
	}
	public void setTime(TextView time) {
		this.time = time;
	}
	public TextView getBoardName() {
		return boardName;
	}
	public void setBoardName(TextView boardName) {
		this.boardName = boardName;
	}
	public LinearLayout getReplyLayout() {
		return replyLayout;
	}
	public void setReplyLayout(LinearLayout replyLayout) {
		this.replyLayout = replyLayout;
	}
	public LinearLayout getTopicLayout() {
		return topicLayout;
	}
	public void setTopicLayout(LinearLayout topicLayout) {
		this.topicLayout = topicLayout;
	}
	public TextView getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(TextView replyContent) {
		this.replyContent = replyContent;
	}
	public ImageView getReplyUrl() {
		return replyUrl;
	}
	public void setReplyUrl(ImageView replyUrl) {
		this.replyUrl = replyUrl;
	}
	public TextView getTopicContent() {
		return topicContent;
	}
	public void setTopicContent(TextView topicContent) {
		this.topicContent = topicContent;
	}
	public ImageView getTopicUrl() {
		return topicUrl;
	}
	public void setTopicUrl(ImageView topicUrl) {
		this.topicUrl = topicUrl;
	}
	public Button getCheckBtn() {
		return checkBtn;
	}
	public void setCheckBtn(Button checkBtn) {
		this.checkBtn = checkBtn;
	}
	public ImageView getReplyBtn() {
		return replyBtn;
	}
	public void setReplyBtn(ImageView replyBtn) {
		this.replyBtn = replyBtn;
	}
	public AdView getAdView() {
		return adView;
	}
	public void setAdView(AdView adView) {
		this.adView = adView;
	}
	public ImageView getLine() {
		return line;
	}
	public void setLine(ImageView line) {
		this.line = line;
	}

	
}
