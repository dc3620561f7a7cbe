/*
 * Inflates a search bar. Its button runs a background topic search for the trimmed keyword and
 * then shows either a toast, when nothing or an error comes back, or a dialog titled with the
 * keyword that lists the results. The board id and name set beforehand go with the search and to
 * the list adapter, and the name also becomes the field's hint.
 */
package com.brasanix.base.activity.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.topic.list.activity.fragment.adapter.TopicList1FragmentAdapter;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * The search bar above a list: the keyword searches the topic titles of the board set here, or of
 * every board, and the first page of results shows as a topic list in a dialog.
 */
public class MCHeaderSearchView {

	/**
	 * Used as the size of the single page fetched and also handed to the result adapter.
	 */
	private static final int PAGE_SIZE = 20;

	private Activity activity;
	private MCResource resource;
	/**
	 * Stays 0 until setBoardId is called, and is passed unchanged to the search service.
	 */
	private long boardId = 0;
	private String boardName;

	public MCHeaderSearchView(Context context) {
		// The cast means the context must be an Activity; any other context throws
		// ClassCastException here.
		this.activity = (Activity) context;
		this.resource = MCResource.getInstance(context);
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	/**
	 * Each call inflates a new view, and the hint is taken from boardName at this moment, so
	 * setBoardName has to come first.
	 */
	public View getHeaderSearchView() {
		View view = LayoutInflater.from(activity).inflate(resource.getLayoutId("mc_forum_header_search_view"), null);
		final EditText keywordEdit = (EditText) view.findViewById(resource.getViewId("mc_forum_search_edit"));
		Button searchBtn = (Button) view.findViewById(resource.getViewId("mc_forum_search_btn"));
		if (!StringUtil.isEmpty(boardName)) {
			keywordEdit.setHint(boardName);
		}
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = keywordEdit.getText().toString().trim();
				// A keyword made only of spaces is empty after trim and gets the toast instead of
				// a search.
				if (StringUtil.isEmpty(keyword)) {
					Toast.makeText(activity, resource.getString("mc_forum_search_keyword_empty"), Toast.LENGTH_SHORT).show();
				} else {
					// Each click starts its own task, so several searches can run at once.
					new SearchTask().execute(keyword);
				}
			}
		});
		return view;
	}

	private class SearchTask extends AsyncTask<String, Void, List<TopicModel>> {

		private String keyword;

		@Override
		protected List<TopicModel> doInBackground(String... params) {
			// Kept in a field so that onPostExecute can use it as the dialog title.
			keyword = params[0];
			// Runs off the main thread and always asks for page 1 only.
			return new PostsServiceImpl(activity).searchTopicList(keyword, boardId, 1, PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			// Runs on the main thread. An empty list means the search found nothing.
			if (result.isEmpty()) {
				Toast.makeText(activity, resource.getString("mc_forum_no_topic_receive"), Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()),
						Toast.LENGTH_SHORT).show();
			} else {
				ListView listView = new ListView(activity);
				listView.setAdapter(new TopicList1FragmentAdapter(activity, result, boardName, new Handler(),
						PAGE_SIZE, AsyncTaskLoaderImage.getInstance(activity), 0, 0, 0,
						ForumApplication.getInstance().getModuleByType(2)));
				// The dialog only has a cancel button; the result list itself is its content.
				new AlertDialog.Builder(activity).setTitle(keyword).setView(listView)
						.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null).show();
			}
		}
	}
}
