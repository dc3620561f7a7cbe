/*
 * Flat list adapter for child boards that builds every row with
 * BoardList1FragmentAdapter.getSingleView, so these rows look and respond to taps like single-row
 * boards in style 1. The caller fills it through setBoardChildList and then notifies it. Each row
 * gets the module that ForumApplication returns for type 2.
 */
package com.brasanix.base.board.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.forum.android.model.BoardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The child boards of one board in board style 1, one per row; a tap opens the child board.
 */
public class BoardChildList1FragmentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private long boardId;
	/**
	 * The list starts empty, so getCount is 0 until setBoardChildList runs. That setter stores the
	 * given reference, so the list passed in must not be null.
	 */
	private List<BoardModel> boardChildList = new ArrayList<BoardModel>();

	public BoardChildList1FragmentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public void setBoardChildList(List<BoardModel> boardChildList) {
		this.boardChildList = boardChildList;
	}

	@Override
	public int getCount() {
		return boardChildList.size();
	}

	@Override
	public Object getItem(int position) {
		return boardChildList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed on so the single-row layout and its holder are reused. The module
		// is looked up again for every row.
		return BoardList1FragmentAdapter.getSingleView(context, inflater, convertView, boardChildList.get(position),
				ForumApplication.getInstance().getModuleByType(2));
	}
}
