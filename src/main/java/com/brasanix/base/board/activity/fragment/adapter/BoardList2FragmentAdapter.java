/*
 * Feeds an Android list with forum boards grouped into rows, where each row is a list of board
 * models and the row's first model picks the layout. getView sorts a row by that model's category
 * type (1 or 2), then by whether it is a category header, the last row of its group or a middle
 * row. It hands the recycled view to one of the getHolder methods, which inflate a layout and
 * build a holder only when the view's tag is not of the needed holder class. setCategoryValue,
 * setSingleItemValue and setDoubleBottomView then write names, counts, dates and click handlers
 * into the holder's views. updateBoardImage loads board pictures in the background and posts them
 * back through the shared Handler.
 */
package com.brasanix.base.board.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.utils.MCDateUtil;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.base.board.activity.fragment.adapter.holder.BoardList2FragmentAdapterMiddleBottomSingleHolder;
import com.brasanix.base.board.activity.fragment.adapter.holder.BoardList2FragmentAdapterMiddleDoubleHolder;
import com.brasanix.base.board.activity.fragment.adapter.holder.BoardList2FragmentAdapterTopSingleDoubleHolder;
import com.brasanix.base.topic.list.activity.TopicListActivity;
import com.brasanix.forum.android.model.BoardItemModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

public class BoardList2FragmentAdapter extends BaseAdapter implements MCConstant {

	/**
	 * Starts TopicListActivity on click and is passed to MCDateUtil for the date text.
	 */
	private Context context;
	/**
	 * Each inner list holds the boards of one row; the first one decides the layout, and at most
	 * the first two are shown.
	 */
	private List<List<BoardItemModel>> list;
	private LayoutInflater inflater;
	private final ModuleModel moduleModel;
	/**
	 * Passed unchanged to every AdView.showAd call, together with the row's position.
	 */
	private int adPosition;

	public List<List<BoardItemModel>> getList() {
		return list;
	}

	/**
	 * Replaces the rows that getCount and getView read; nothing here refreshes views already on
	 * screen.
	 */
	public void setList(List<List<BoardItemModel>> list) {
		this.list = list;
	}

	/**
	 * Looks up layout, view and drawable ids by their names.
	 */
	private MCResource resource;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	/**
	 * Runs the bitmap updates, so it must be bound to the UI thread's looper for the view changes
	 * to be legal.
	 */
	private Handler mHandler;

	public BoardList2FragmentAdapter(Context context,
			AsyncTaskLoaderImage asyncTaskLoaderImage, Handler mHandler,
			List<List<BoardItemModel>> list, LayoutInflater inflater,
			ModuleModel moduleModel, int adPosition) {
		this.context = context;
		this.list = list;
		this.inflater = inflater;
		this.moduleModel = moduleModel;
		this.resource = MCResource.getInstance(context);
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.mHandler = mHandler;
		this.adPosition = adPosition;

	}

	@Override
	public int getCount() {
		// Counts rows, not boards, so a two-column row with two boards takes one position.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole row list, not a single board.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		List<BoardItemModel> models = list.get(position);

		// A null or empty row gets no binding, and the recycled view is returned as passed in,
		// which may be null.
		if (models == null || models.isEmpty()) {
			return convertView;
		}

		// Only this first model chooses the layout; in a two-column row the second model's flags
		// are never read.
		final BoardItemModel boardItemModel = models.get(0);

		// Type 1 rows show one board per line and type 2 rows up to two; any other type falls
		// through and the recycled view is returned unbound.
		if (boardItemModel.getCategoryType() == 1) {//单列

			if (boardItemModel.isCategory()) {
				// category view
				convertView = getHolder1(convertView);
				BoardList2FragmentAdapterTopSingleDoubleHolder holder1 = (BoardList2FragmentAdapterTopSingleDoubleHolder) convertView
						.getTag();
				holder1.getCategoryName().setBackgroundResource(
						resource.getDrawableId("mc_forum_card_bg8"));
				setCategoryValue(convertView, boardItemModel);
				// The ad box is made visible on every header bind and gets the fixed adPosition
				// plus this row's position.
				holder1.getAdView().setVisibility(View.VISIBLE);
				holder1.getAdView().showAd("tag",adPosition, position);
			} else if (boardItemModel.isLastModel()) {
				// model item view
				convertView = getHolder5(convertView);
				// Last rows get mc_forum_card_bg5_3 on the inner box and middle rows get
				// mc_forum_card_bg5_2. getHolder3 and getHolder5 share a holder class, so a view
				// inflated for one may be reused for the other, and only these backgrounds tell
				// them apart.
				BoardList2FragmentAdapterMiddleBottomSingleHolder holder2 = (BoardList2FragmentAdapterMiddleBottomSingleHolder) convertView
						.getTag();
				holder2.getLayout().setBackgroundResource(
						resource.getDrawableId("mc_forum_card_bg5_3"));

				setSingleItemValue(convertView, boardItemModel);
			} else {

				// model item view
				convertView = getHolder3(convertView);

				BoardList2FragmentAdapterMiddleBottomSingleHolder holder2 = (BoardList2FragmentAdapterMiddleBottomSingleHolder) convertView
						.getTag();

				holder2.getLayout().setBackgroundResource(
						resource.getDrawableId("mc_forum_card_bg5_2"));

				setSingleItemValue(convertView, boardItemModel);
			}

		} else if (boardItemModel.getCategoryType() == 2) {//双列

			if (boardItemModel.isCategory()) {
				// category view
				convertView = getHolder2(convertView);
				BoardList2FragmentAdapterTopSingleDoubleHolder holder1 = (BoardList2FragmentAdapterTopSingleDoubleHolder) convertView
						.getTag();
				// Whatever getHolder2 set on a reused header, this call leaves the name with
				// mc_forum_card_bg8.
				holder1.getCategoryName().setBackgroundResource(
						resource.getDrawableId("mc_forum_card_bg8"));
				setCategoryValue(convertView, boardItemModel);
				holder1.getAdView().setVisibility(View.VISIBLE);
				holder1.getAdView().showAd("tag",adPosition, position);
			} else if (boardItemModel.isLastModel()) {
				// model item view
				convertView = getHolder6(convertView);

				// Bottom and middle two-column rows share MiddleDoubleHolder, so a reused view
				// keeps the layout it was first inflated with, and getHolder6 or getHolder4 only
				// changes its outer background.
				setDoubleBottomView(boardItemModel, convertView, models);
			} else {
				// model item view
				convertView = getHolder4(convertView);
				setDoubleBottomView(boardItemModel, convertView, models);
			}

		}

		return convertView;
	}

	/**
	 * Binds the first board to box 1 and, when present, the second to box 2; models after index 1
	 * are never shown. Both halves run the same steps, so a change to one half must be made to the
	 * other as well.
	 */
	private void setDoubleBottomView(final BoardItemModel boardItemModel,
			View convertView, List<BoardItemModel> models) {
		BoardList2FragmentAdapterMiddleDoubleHolder holder3 = (BoardList2FragmentAdapterMiddleDoubleHolder) convertView
				.getTag();
		// An empty image url hides the picture with GONE and starts no load.
		if (!StringUtil.isEmpty(boardItemModel.getBoardImg())) {
			holder3.getBoardImg1().setVisibility(View.VISIBLE);
			updateBoardImage(holder3.getBoardImg1(),
					boardItemModel.getBoardImg());

		} else {
			holder3.getBoardImg1().setVisibility(View.GONE);
		}
		String boardName = boardItemModel.getBoardName();

		holder3.getBoardName1().setText(boardName);

		// The count text is written only when positive; otherwise a recycled view's count is cleared.
		if (boardItemModel.getTdPostsNum() > 0) {
			holder3.getTodayTotal1().setText(
					"(" + boardItemModel.getTdPostsNum() + ")");
		} else {
			holder3.getTodayTotal1().setText("");
		}

		holder3.getBoardTime1().setText(
				MCDateUtil.convertTime(context, Long.valueOf(boardItemModel
						.getLastPostsDate()), resource, "yyyy-MM-dd"));

		// A new listener is set on every bind and replaces the one from the view's previous board,
		// so a recycled box opens the board it now shows.
		holder3.getBoardItemBox1().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// moduleModel goes in through putExtra, so its type must be one that an Intent
				// extra accepts.
				Intent intent = new Intent(context, TopicListActivity.class);
				intent.putExtra("boardId", boardItemModel.getBoardId());
				intent.putExtra("boardName", boardItemModel.getBoardName());
				intent.putExtra("boardChild", boardItemModel.getBoardChild());
				intent.putExtra("boardContent", boardItemModel.getBoardCotent());
				intent.putExtra("moduleModel", moduleModel);
				context.startActivity(intent);
			}
		});

		// INVISIBLE, unlike GONE, keeps box 2's space in the layout, so the row's arrangement does
		// not shift when its second half is empty.
		if (models.size() == 1) {
			holder3.getBoardItemBox2().setVisibility(View.INVISIBLE);
		} else {
			// Made visible again because a recycled view may have hidden it for an earlier
			// one-board row.
			holder3.getBoardItemBox2().setVisibility(View.VISIBLE);

			final BoardItemModel boardItemModel2 = models.get(1);

			if (!StringUtil.isEmpty(boardItemModel2.getBoardImg())) {
				holder3.getBoardImg2().setVisibility(View.VISIBLE);
				updateBoardImage(holder3.getBoardImg2(),
						boardItemModel2.getBoardImg());

			} else {
				holder3.getBoardImg2().setVisibility(View.GONE);
			}
			String boardName2 = boardItemModel2.getBoardName();

			holder3.getBoardName2().setText(boardName2);

			if (boardItemModel2.getTdPostsNum() > 0) {
				holder3.getTodayTotal2().setText(
						"(" + boardItemModel2.getTdPostsNum() + ")");
			} else {
				holder3.getTodayTotal2().setText("");
			}

			holder3.getBoardTime2().setText(
					MCDateUtil.convertTime(
							context,
							Long.valueOf(boardItemModel2.getLastPostsDate()),
							resource, "yyyy-MM-dd"));

			holder3.getBoardItemBox2().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							TopicListActivity.class);
					intent.putExtra("boardId", boardItemModel2.getBoardId());
					intent.putExtra("boardName", boardItemModel2.getBoardName());
					intent.putExtra("boardChild",
							boardItemModel2.getBoardChild());
					intent.putExtra("boardContent",
							boardItemModel2.getBoardCotent());
					intent.putExtra("moduleModel", moduleModel);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * The callback runs off the UI thread, so the bitmap is posted through mHandler before
	 * touching the view. The view is tagged with its board's url, so a late bitmap of a board the
	 * recycled view no longer shows is dropped.
	 */
	private void updateBoardImage(final ImageView boardImg, final String imgUrl) {

		// The tag is set before the load starts. If the view is rebound to another url before this
		// load returns, the check in the callback sees the newer url and drops this bitmap.
		boardImg.setTag(imgUrl);

		// The url is passed through formatUrl with the brasanixSmallPreview argument. The callback
		// compares the unformatted imgUrl, because that is what the tag holds.
		asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(imgUrl,
				"brasanixSmallPreview"), new AsyncTaskLoaderImage.BitmapImageCallback() {

			@Override
			public void onImageLoaded(final Bitmap bitmap, String url) {
				mHandler.post(new Runnable() {
					public void run() {

						// A recycled bitmap can't be drawn, so it is skipped just like a null one;
						// in either case the view keeps whatever image it showed before.
						if (bitmap != null && !bitmap.isRecycled() && imgUrl.equals(boardImg.getTag())) {
							boardImg.setImageBitmap(bitmap);
						}

					}
				});
			}
		});
	}

	/**
	 * Only the header text is set here; its background and ad box are handled in getView.
	 */
	private void setCategoryValue(View convertView,
			BoardItemModel boardItemModel) {

		BoardList2FragmentAdapterTopSingleDoubleHolder holder1 = (BoardList2FragmentAdapterTopSingleDoubleHolder) convertView
				.getTag();
		holder1.getCategoryName().setText(boardItemModel.getBoardName());

	}

	/**
	 * Fills the one-board layout and makes the whole row view clickable, while the two-column
	 * layout puts a listener on each half box.
	 */
	private void setSingleItemValue(View convertView,
			final BoardItemModel boardItemModel) {

		BoardList2FragmentAdapterMiddleBottomSingleHolder holder2 = (BoardList2FragmentAdapterMiddleBottomSingleHolder) convertView
				.getTag();

		if (!StringUtil.isEmpty(boardItemModel.getBoardImg())) {
			holder2.getBoardImg().setVisibility(View.VISIBLE);
			updateBoardImage(holder2.getBoardImg(),
					boardItemModel.getBoardImg());

		} else {
			holder2.getBoardImg().setVisibility(View.GONE);
		}
		holder2.getBoardName().setText(boardItemModel.getBoardName());

		// A count of 3 shows as (3), and a count of 0 clears the view, so a recycled view does not
		// keep the last board's number.
		if (boardItemModel.getTdPostsNum() > 0) {
			holder2.getTodayTotal().setText(
					"(" + boardItemModel.getTdPostsNum() + ")");
		} else {
			holder2.getTodayTotal().setText("");
		}

		holder2.getBoardTime().setText(
				MCDateUtil.convertTime(context, Long.valueOf(boardItemModel
						.getLastPostsDate()), resource, "yyyy-MM-dd"));
		// Posts and topics go to two views, so 120 posts and 30 topics read as 120 and /30.
		holder2.getBoardPosts().setText(String.valueOf(boardItemModel.getPostsTotalNum()));
		holder2.getTopicTotal().setText(
				"/" + boardItemModel.getTopicTotalNum());

		// The listener sits on the whole row view and is replaced on every bind.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, TopicListActivity.class);
				intent.putExtra("boardId", boardItemModel.getBoardId());
				intent.putExtra("boardName", boardItemModel.getBoardName());
				intent.putExtra("boardChild", boardItemModel.getBoardChild());
				intent.putExtra("boardContent", boardItemModel.getBoardCotent());
				intent.putExtra("moduleModel", moduleModel);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Inflates the single header layout with a null parent and builds a new holder only when
	 * convertView is missing or its tag is another class. getHolder2 checks for the same class, so
	 * a view built here may come back for a two-column header and keep this layout.
	 */
	private View getHolder1(View convertView) {

		if (convertView == null
				|| !(convertView.getTag() instanceof BoardList2FragmentAdapterTopSingleDoubleHolder)) {
			convertView = inflater.inflate(resource
					.getLayoutId("mc_forum_board_list2_fragment_top_single_item"),
					null);
			BoardList2FragmentAdapterTopSingleDoubleHolder holder1 = new BoardList2FragmentAdapterTopSingleDoubleHolder();
			convertView.setTag(holder1);

			// The tag is set and filled before the view is returned, so getView's cast of getTag
			// finds a filled holder of the right class.
			initHolder1(convertView, holder1);

		} else {

			BoardList2FragmentAdapterTopSingleDoubleHolder holder1 = (BoardList2FragmentAdapterTopSingleDoubleHolder) convertView
					.getTag();

			holder1.getCategoryName().setBackgroundResource(
					resource.getDrawableId("mc_forum_card_bg8"));
		}

		return convertView;
	}

	/**
	 * Follows the same reuse rule as getHolder1, but inflates the two-column header layout.
	 */
	private View getHolder2(View convertView) {

		if (convertView == null
				|| !(convertView.getTag() instanceof BoardList2FragmentAdapterTopSingleDoubleHolder)) {
			convertView = inflater.inflate(resource
					.getLayoutId("mc_forum_board_list2_fragment_top_double_item"),
					null);
			BoardList2FragmentAdapterTopSingleDoubleHolder holder2 = new BoardList2FragmentAdapterTopSingleDoubleHolder();
			convertView.setTag(holder2);

			initHolder1(convertView, holder2);

		} else {

			BoardList2FragmentAdapterTopSingleDoubleHolder holder2 = (BoardList2FragmentAdapterTopSingleDoubleHolder) convertView
					.getTag();
			// getView sets mc_forum_card_bg8 on this same view right after, which replaces this
			// background.
			holder2.getCategoryName().setBackgroundResource(
					resource.getDrawableId("mc_forum_card_bg10"));
		}

		return convertView;
	}

	/**
	 * Reuses any view tagged with MiddleBottomSingleHolder, which getHolder5 also produces. On
	 * reuse only the root gets mc_forum_card_bg5_2, and getView then sets the inner box
	 * background.
	 */
	private View getHolder3(View convertView) {

		if (convertView == null
				|| !(convertView.getTag() instanceof BoardList2FragmentAdapterMiddleBottomSingleHolder)) {
			convertView = inflater.inflate(resource
					.getLayoutId("mc_forum_board_list2_fragment_middle_single_item"),
					null);
			BoardList2FragmentAdapterMiddleBottomSingleHolder holder3 = new BoardList2FragmentAdapterMiddleBottomSingleHolder();
			convertView.setTag(holder3);

			initHolder2(convertView, holder3);

		} else {

			convertView.setBackgroundResource(resource
					.getDrawableId("mc_forum_card_bg5_2"));
		}

		return convertView;
	}

	/**
	 * Shares MiddleDoubleHolder with getHolder6, so on reuse the kept layout is whichever of the
	 * two was inflated first.
	 */
	private View getHolder4(View convertView) {

		if (convertView == null
				|| !(convertView.getTag() instanceof BoardList2FragmentAdapterMiddleDoubleHolder)) {
			convertView = inflater.inflate(resource
					.getLayoutId("mc_forum_board_list2_fragment_middle_double_item"),
					null);
			BoardList2FragmentAdapterMiddleDoubleHolder holder4 = new BoardList2FragmentAdapterMiddleDoubleHolder();
			convertView.setTag(holder4);

			initHolder3(convertView, holder4);

		} else {

			convertView.setBackgroundResource(resource
					.getDrawableId("mc_forum_card_bg5_2"));
		}

		return convertView;
	}

	/**
	 * Bottom two-column rows follow getHolder4's rule, but use the bottom layout and
	 * mc_forum_card_bg5_3.
	 */
	private View getHolder6(View convertView) {

		if (convertView == null
				|| !(convertView.getTag() instanceof BoardList2FragmentAdapterMiddleDoubleHolder)) {
			convertView = inflater.inflate(resource
					.getLayoutId("mc_forum_board_list2_fragment_bottom_double_item"),
					null);
			BoardList2FragmentAdapterMiddleDoubleHolder holder6 = new BoardList2FragmentAdapterMiddleDoubleHolder();
			convertView.setTag(holder6);

			initHolder3(convertView, holder6);

		} else {

			convertView.setBackgroundResource(resource
					.getDrawableId("mc_forum_card_bg5_3"));
		}

		return convertView;
	}

	/**
	 * Bottom single rows follow getHolder3's rule, but use the bottom layout and
	 * mc_forum_card_bg5_3.
	 */
	private View getHolder5(View convertView) {

		if (convertView == null
				|| !(convertView.getTag() instanceof BoardList2FragmentAdapterMiddleBottomSingleHolder)) {
			convertView = inflater.inflate(resource
					.getLayoutId("mc_forum_board_list2_fragment_bottom_single_item"),
					null);
			BoardList2FragmentAdapterMiddleBottomSingleHolder holder5 = new BoardList2FragmentAdapterMiddleBottomSingleHolder();
			convertView.setTag(holder5);

			initHolder2(convertView, holder5);

		} else {

			convertView.setBackgroundResource(resource
					.getDrawableId("mc_forum_card_bg5_3"));
		}

		return convertView;
	}

	/**
	 * Both header layouts are bound through this method, so each must contain views with these two
	 * names, or the holder gets nulls from findViewById.
	 */
	private void initHolder1(View convertView,
			BoardList2FragmentAdapterTopSingleDoubleHolder holder1) {

		// category name
		holder1.setCategoryName((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_category_name_text")));
		// ad
		holder1.setAdView((AdView) convertView.findViewById(resource
				.getViewId("mc_ad_box")));

	}

	/**
	 * Used for both the middle and the bottom single layouts, and later binds read these views
	 * from the holder instead of searching the view tree again.
	 */
	private void initHolder2(View convertView,
			BoardList2FragmentAdapterMiddleBottomSingleHolder holder2) {

		holder2.setBoardImg((ImageView) convertView.findViewById(resource
				.getViewId("mc_forum_board_img")));

		holder2.setBoardName((TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_name_text")));

		holder2.setTodayTotal((TextView) convertView
				.findViewById(resource.getViewId("mc_forum_today_total_text")));

		holder2.setBoardTime((TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_time_text")));

		holder2.setBoardPosts((TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_posts_text")));

		holder2.setTopicTotal((TextView) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_topic_total_text")));

		holder2.setLayout((LinearLayout) convertView.findViewById(resource
				.getViewId("mc_forum_single_box")));

	}

	/**
	 * Stores two sets of the same five views, one per half box; suffix 1 is filled from the row's
	 * first model and suffix 2 from the second.
	 */
	private void initHolder3(View convertView,
			BoardList2FragmentAdapterMiddleDoubleHolder holder3) {

		// item1 box
		holder3.setBoardItemBox1((LinearLayout) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_item_box1")));

		holder3.setBoardImg1((ImageView) convertView.findViewById(resource
				.getViewId("mc_forum_board_img1")));

		holder3.setBoardName1((TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_name_text1")));

		holder3.setTodayTotal1((TextView) convertView
				.findViewById(resource.getViewId("mc_forum_today_total_text1")));

		holder3.setBoardTime1((TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_time_text1")));

		// item2 box
		holder3.setBoardItemBox2((LinearLayout) convertView
				.findViewById(resource
						.getViewId("mc_forum_board_item_box2")));

		holder3.setBoardImg2((ImageView) convertView.findViewById(resource
				.getViewId("mc_forum_board_img2")));

		holder3.setBoardName2((TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_name_text2")));

		holder3.setTodayTotal2((TextView) convertView
				.findViewById(resource.getViewId("mc_forum_today_total_text2")));

		holder3.setBoardTime2((TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_time_text2")));

	}

}
