package com.brasanix.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.forum.android.util.StringUtil;

public class AboutActivity extends BaseFragmentActivity {

	private TextView emailText;
	private TextView qqText;
	private TextView telText;
	private TextView websiteText;
	private Button backBtn;
	private TextView descText;
	private TextView weiboQQ;
	private TextView weiboSina;
	
	/**
	 * Dividers are hidden together with the row they belong to, but the pairing in updateView does
	 * not follow numeric order: line3 goes with the website row and line4 with the QQ row.
	 */
	private LinearLayout descLayout;
	private ImageView line1;
	private ImageView line2;
	private ImageView line3;
	private ImageView line4;
	private ImageView line5;
	private ImageView line6;
	
	/**
	 * Nothing to prepare, because every value shown comes from string resources read in
	 * updateView.
	 */
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_about_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		
		descLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_desc_layout"));
		descText = (TextView) findViewById(resource.getViewId("mc_forum_desc_text"));
		emailText = (TextView) findViewById(resource.getViewId("mc_forum_about_email_text"));
		qqText = (TextView) findViewById(resource.getViewId("mc_forum_aboout_qq_text"));
		telText = (TextView) findViewById(resource.getViewId("mc_forum_about_tel_text"));
		websiteText = (TextView) findViewById(resource.getViewId("mc_forum_about_web_text"));
		weiboSina = (TextView) findViewById(resource.getViewId("mc_forum_about_weibo_sina_text"));
		weiboQQ =  (TextView) findViewById(resource.getViewId("mc_forum_about_webo_qq_text"));
		
		line1 	= (ImageView) findViewById(resource.getViewId("mc_forum_line1"));
		line2 	= (ImageView) findViewById(resource.getViewId("mc_forum_line2"));
		line3 	= (ImageView) findViewById(resource.getViewId("mc_forum_line3"));
		line4 	= (ImageView) findViewById(resource.getViewId("mc_forum_line4"));
		line5 	= (ImageView) findViewById(resource.getViewId("mc_forum_line5"));
		line6 	= (ImageView) findViewById(resource.getViewId("mc_forum_line6"));
		// Called last, so every field it touches has already been assigned.
		updateView();
	}

	public void updateView(){
		descText.setText(resource.getString("mc_froum_about_desc"));
		
		// label followed by its value
		emailText.setText(resource.getString("mc_forum_about_email")+resource.getString("mc_froum_about_email"));
		qqText.setText(resource.getString("mc_forum_about_qq")+resource.getString("mc_froum_about_qq"));
		telText.setText(resource.getString("mc_forum_about_tel")+resource.getString("mc_froum_about_tel"));
		websiteText.setText(resource.getString("mc_forum_about_web")+resource.getString("mc_froum_about_web"));
		
		if(StringUtil.isEmpty(resource.getString("mc_froum_about_desc").trim())){
			descLayout.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		if(StringUtil.isEmpty(resource.getString("mc_froum_about_email").trim())){
			emailText.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		if(StringUtil.isEmpty(resource.getString("mc_froum_about_qq").trim())){
			qqText.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		}
		if(StringUtil.isEmpty(resource.getString("mc_froum_about_tel").trim())){
			telText.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
		}
		if(StringUtil.isEmpty(resource.getString("mc_froum_about_web").trim())){
			websiteText.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
		if(StringUtil.isEmpty(resource.getString("mc_froum_about_weibo_qq").trim())){
			weiboQQ.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
		}
		// The Sina row is the only one that has no divider to hide.
		if(StringUtil.isEmpty(resource.getString("mc_froum_about_weibo_sina").trim())){
			weiboSina.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		telText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//set Clipboard
				if(telText.getText().toString() !=null 
						&& !telText.getText().toString().trim().equals("")){
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(resource.getString("mc_froum_about_tel"));
					warnMessageById("mc_forum_tel_copy_to_clipboard");
				}
				
			}
		});
		emailText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries a single-address EXTRA_EMAIL array and is started directly,
				// with no chooser.
				Intent email = new Intent(Intent.ACTION_SEND);  
				email.setType("text/plain");
				String[] emailReciver = { resource.getString("mc_froum_about_email") };
				email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
				startActivity(email);
			}
		});
		
		websiteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				
				String url = websiteText.getText().toString();
				if (!url.contains("http://"))
				{
					// When the displayed text equals this literal placeholder, no browser is
					// opened.
					if(!url.equals("官方网站:{aboutWeb}")){
						String webUrl  = url.substring(url.indexOf(":")+1, url.length());
						url = "http://"+webUrl;
						Intent it  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
						startActivity(it); 
					}
				}
				else{
					String webUrl = url.substring(url.indexOf(":")+1, url.length());
					Intent it  = new Intent(Intent.ACTION_VIEW,Uri.parse(webUrl));  
					startActivity(it); 
				}
			}
		});
		
		weiboQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Reads the raw resource value, so there is no label to strip before checking for
				// the scheme.
				String url = resource.getString("mc_froum_about_weibo_qq");
				if (!url.contains("http://"))
				{
					if(!url.equals("{aboutWeiboqq}")){
						url = "http://"+resource.getString("mc_froum_about_weibo_qq");
						Intent it  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
						startActivity(it); 
					}
				}
				else{
					Intent it  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
					startActivity(it); 
				}
			}
		});
		
		weiboSina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Works the same way as the QQ handler, but with the Sina resource and its own
				// placeholder literal.
				String url = resource.getString("mc_froum_about_weibo_sina");
				if (!url.contains("http://"))
				{
					if(!url.equals("{aboutWeiboSina}")){
						url = "http://"+resource.getString("mc_froum_about_weibo_sina");
						Intent it  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
						startActivity(it); 
					}
				}
				else{
					Intent it  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
					startActivity(it); 
				}
			}
		});
	}

}
