/*
 * Card-style child-board adapter that adds nothing to BoardList2FragmentAdapter beyond fixing its
 * constructor inputs: an inflater from the context, the module of type 2 and 0 as the last
 * argument.
 */
package com.brasanix.base.board.activity.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.forum.android.model.BoardItemModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * The child boards of one board as the cards of board style 2.
 */
public class BoardChildList2FragmentAdapter extends BoardList2FragmentAdapter {

	private long boardId;

	public BoardChildList2FragmentAdapter(Context context, Handler mHandler,
			AsyncTaskLoaderImage asyncTaskLoaderImage, List<List<BoardItemModel>> list) {
		// The parent takes the image loader before the handler, the reverse of this constructor's
		// order.
		super(context, asyncTaskLoaderImage, mHandler, list, LayoutInflater.from(context),
				ForumApplication.getInstance().getModuleByType(2), 0);
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}
}
