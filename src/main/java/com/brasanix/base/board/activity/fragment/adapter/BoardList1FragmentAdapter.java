/*
 * Expandable-list adapter for board style 1. Each group is one BoardCategoryModel, shown as either
 * an ad slot or a name header, and its children are rows of boards. Double categories pack two
 * boards into each child row, so child counts are halved and board indexes are doubled. Views keep
 * their holders in their tag for reuse. The static getSingleView and setBoardClick are shared with
 * other adapters, and each board shown opens TopicListActivity when tapped.
 */
package com.brasanix.base.board.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.board.activity.fragment.adapter.holder.BoardList1FragmentAdapterHolder;
import com.brasanix.base.board.activity.fragment.adapter.holder.BoardList1FragmentDoubleAdapterHolder;
import com.brasanix.base.board.activity.fragment.adapter.holder.BoardList1FragmentSingleAdapterHolder;
import com.brasanix.base.topic.list.activity.TopicListActivity;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ModuleModel;

import java.util.List;

/**
 * Board style 1: each group is an ad slot or a category; a category of type 2 shows two boards
 * per row, any other type one board per row.
 */
public class BoardList1FragmentAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<BoardCategoryModel> boardCategoryList;
	private LayoutInflater inflater;
	private ModuleModel moduleModel;
	private MCResource resource;
	private int adPosition;

	public BoardList1FragmentAdapter(Context context, List<BoardCategoryModel> boardCategoryList,
			LayoutInflater inflater, ModuleModel moduleModel) {
		this.context = context;
		this.boardCategoryList = boardCategoryList;
		this.inflater = inflater;
		this.moduleModel = moduleModel;
		this.resource = MCResource.getInstance(context);
		// The ad position is read once, from a string resource. A value that is not an integer
		// makes Integer.parseInt throw NumberFormatException, and the constructor fails.
		this.adPosition = Integer.parseInt(resource.getString("mc_forum_board_list_postion"));
	}

	/**
	 * This does not notify the list, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setBoardCategoryList(List<BoardCategoryModel> boardCategoryList) {
		this.boardCategoryList = boardCategoryList;
	}

	/**
	 * Only type 2 uses the two-boards-per-row layout; every other type is shown one board per row.
	 */
	private boolean isDouble(int groupPosition) {
		return boardCategoryList.get(groupPosition).getBoardCategoryType() == 2;
	}

	@Override
	public int getGroupCount() {
		return boardCategoryList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = boardCategoryList.get(groupPosition).getBoardList().size();
		// Rounding up gives an odd last board its own row: 5 boards give (5 + 1) / 2 = 3 rows, and
		// 4 boards give 2.
		return isDouble(groupPosition) ? (size + 1) / 2 : size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return boardCategoryList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return boardCategoryList.get(groupPosition).getBoardList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not stay stable across list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildTypeCount() {
		// The two view types must match getChildType. They keep a recycled single row from being
		// handed to a double row, or the reverse, whose holder casts would then fail.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Returns 1 for double rows and 0 for single rows; any value must stay below
		// getChildTypeCount.
		return isDouble(groupPosition) ? 1 : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		BoardList1FragmentAdapterHolder holder;
		// A header is inflated only when nothing is recycled. Otherwise the holder in the tag
		// gives back its views without another findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_board_list1_category_item"), null);
			holder = new BoardList1FragmentAdapterHolder();
			holder.setAdViewBox((AdView) convertView.findViewById(resource.getViewId("mc_ad_box")));
			holder.setBoardCategoryNameText((TextView) convertView.findViewById(resource
					.getViewId("mc_forum_board_category_name_text")));
			convertView.setTag(holder);
		} else {
			holder = (BoardList1FragmentAdapterHolder) convertView.getTag();
		}
		BoardCategoryModel category = boardCategoryList.get(groupPosition);
		// Both visibilities are set on every bind, because a recycled header may last have shown
		// the other kind of group.
		holder.getAdViewBox().setVisibility(category.isAd() ? View.VISIBLE : View.GONE);
		holder.getBoardCategoryNameText().setVisibility(category.isAd() ? View.GONE : View.VISIBLE);
		if (category.isAd()) {
			// Passes the tag, the resource ad position and this group's own position to the ad
			// view.
			holder.getAdViewBox().showAd("tag", adPosition, groupPosition);
		} else {
			holder.getBoardCategoryNameText().setText(category.getBoardCategoryName());
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		List<BoardModel> boards = boardCategoryList.get(groupPosition).getBoardList();
		// Single categories reuse the shared one-board row, so type 0 children come from
		// getSingleView.
		if (!isDouble(groupPosition)) {
			return getSingleView(context, inflater, convertView, boards.get(childPosition), moduleModel);
		}
		BoardList1FragmentDoubleAdapterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_board_list1_double_item"), null);
			holder = new BoardList1FragmentDoubleAdapterHolder();
			holder.setBoardLeftBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_board_item_box1")));
			holder.setBoardLeftName((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_name_text1")));
			holder.setBoardLeftTime((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_time_text1")));
			holder.setBoardLeftTodayTotal((TextView) convertView.findViewById(resource.getViewId("mc_forum_today_total_text1")));
			holder.setBoardRightBox((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_board_item_box2")));
			holder.setBoardRightName((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_name_text2")));
			holder.setBoardRightTime((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_time_text2")));
			holder.setBoardRightTodayTotal((TextView) convertView.findViewById(resource.getViewId("mc_forum_today_total_text2")));
			convertView.setTag(holder);
		} else {
			holder = (BoardList1FragmentDoubleAdapterHolder) convertView.getTag();
		}
		// Row n shows boards 2n and 2n + 1. With 5 boards, row 2 shows board 4 on the left and no
		// right board, since 5 < 5 is false.
		BoardModel left = boards.get(childPosition * 2);
		bindBoard(holder.getBoardLeftBox(), holder.getBoardLeftName(), holder.getBoardLeftTime(),
				holder.getBoardLeftTodayTotal(), left);
		if (childPosition * 2 + 1 < boards.size()) {
			// This is set back to VISIBLE because a recycled row may have had its right box
			// hidden.
			holder.getBoardRightBox().setVisibility(View.VISIBLE);
			bindBoard(holder.getBoardRightBox(), holder.getBoardRightName(), holder.getBoardRightTime(),
					holder.getBoardRightTodayTotal(), boards.get(childPosition * 2 + 1));
		} else {
			// Unlike GONE, INVISIBLE keeps the space of the right box in the layout.
			holder.getBoardRightBox().setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Fills one half of a double row and makes that half's box open its board. getSingleView
	 * formats the name, date and today count in the same way.
	 */
	private void bindBoard(View box, TextView name, TextView time, TextView todayTotal, BoardModel board) {
		name.setText(board.getBoardName());
		time.setText(MCDateUtil.convertTime(context, board.getLastPostsDate(), resource, "yyyy-MM-dd"));
		// Today's count shows in parentheses only when positive: 12 gives "(12)", and 0 gives
		// empty text, which also clears any value left in a recycled view.
		todayTotal.setText(board.getTdPostsNum() > 0 ? "(" + board.getTdPostsNum() + ")" : "");
		setBoardClick(context, box, board, moduleModel);
	}

	/** A one-board row: name, "(today)", last post date and "topics/posts"; a tap opens the board. */
	public static View getSingleView(Context context, LayoutInflater inflater, View convertView,
			BoardModel board, ModuleModel moduleModel) {
		// Because the method is static, the caller supplies the context and inflater, and the
		// resource helper is fetched on every call.
		MCResource resource = MCResource.getInstance(context);
		BoardList1FragmentSingleAdapterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_board_list1_single_item"), null);
			holder = new BoardList1FragmentSingleAdapterHolder();
			holder.setBoardNameText((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_name_text")));
			holder.setBoardTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_time_text")));
			holder.setTodayTotalText((TextView) convertView.findViewById(resource.getViewId("mc_forum_today_total_text")));
			holder.setBoardTopicTotalText((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_topic_total_text")));
			holder.setBoardPostsText((TextView) convertView.findViewById(resource.getViewId("mc_forum_board_posts_text")));
			convertView.setTag(holder);
		} else {
			holder = (BoardList1FragmentSingleAdapterHolder) convertView.getTag();
		}
		holder.getBoardNameText().setText(board.getBoardName());
		holder.getBoardTimeText().setText(MCDateUtil.convertTime(context, board.getLastPostsDate(), resource, "yyyy-MM-dd"));
		holder.getTodayTotalText().setText(board.getTdPostsNum() > 0 ? "(" + board.getTdPostsNum() + ")" : "");
		// Topics and posts share one line: 40 topics and 300 posts show as "40" followed by
		// "/300".
		holder.getBoardTopicTotalText().setText(String.valueOf(board.getTopicTotalNum()));
		holder.getBoardPostsText().setText("/" + board.getPostsTotalNum());
		// The whole row is the click target. The listener is replaced on every bind, so a recycled
		// row opens the board it now shows.
		setBoardClick(context, convertView, board, moduleModel);
		return convertView;
	}

	/** Opens the board's topic list with the extras TopicListActivity reads. */
	public static void setBoardClick(final Context context, View view, final BoardModel board,
			final ModuleModel moduleModel) {
		// The listener keeps the context, board and module it was bound with.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TopicListActivity.class);
				intent.putExtra("boardId", board.getBoardId());
				intent.putExtra("boardName", board.getBoardName());
				intent.putExtra("boardChild", board.getBoardChild());
				intent.putExtra("boardContent", board.getBoardContent());
				// For this putExtra overload to apply, ModuleModel must be Serializable or
				// Parcelable.
				intent.putExtra("moduleModel", moduleModel);
				// No new-task flag is added, so the context passed in needs to be an activity.
				context.startActivity(intent);
			}
		});
	}
}
