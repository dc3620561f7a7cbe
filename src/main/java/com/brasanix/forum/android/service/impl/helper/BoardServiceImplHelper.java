/*
 * Turns the board answers into models and lays the boards out as card rows. getForumInfo and
 * getBoardChildList both check rs first and then share getBoardList, which puts the answer's
 * img_url in front of each board image name. getBoardRows takes the categories that getForumInfo
 * built and groups their boards into header rows and board rows for display. Any parse failure in
 * the readers gives null, just as a failed rs does.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardItemModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the board answers: categories with their boards, and child boards.
 */
public class BoardServiceImplHelper extends BaseJsonHelper {

	/** null when the answer is not a success. */
	public static ForumModel getForumInfo(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Any rs other than 1 gives null, and so does unreadable text, which is caught below.
			if (jsonObject.optInt("rs") != 1) {
				return null;
			}
			String imgUrl = jsonObject.optString("img_url");
			JSONArray array = jsonObject.optJSONArray("list");
			List<BoardCategoryModel> categoryList = new ArrayList<BoardCategoryModel>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject category = array.getJSONObject(i);
				BoardCategoryModel categoryModel = new BoardCategoryModel();
				categoryModel.setBoardCategoryName(category.optString("board_category_name"));
				// A category without a type counts as type 1, which shows one board per row.
				categoryModel.setBoardCategoryType(category.optInt("board_category_type", 1));
				categoryModel.setBoardList(getBoardList(category.optJSONArray("board_list"), imgUrl));
				categoryList.add(categoryModel);
			}
			ForumModel forumModel = new ForumModel();
			forumModel.setBoardCategoryList(categoryList);
			return forumModel;
		} catch (Exception e) {
			return null;
		}
	}

	/** null when the answer is not a success. */
	public static List<BoardModel> getBoardChildList(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optInt("rs") != 1) {
				return null;
			}
			return getBoardList(jsonObject.optJSONArray("list"), jsonObject.optString("img_url"));
		} catch (Exception e) {
			return null;
		}
	}

	private static List<BoardModel> getBoardList(JSONArray array, String imgUrl) throws Exception {
		List<BoardModel> boardList = new ArrayList<BoardModel>();
		// A missing list yields an empty list. An element that is not an object throws, and the
		// callers turn that into null.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject board = array.getJSONObject(i);
			BoardModel boardModel = new BoardModel();
			boardModel.setBoardId(board.optLong("board_id"));
			boardModel.setBoardName(board.optString("board_name"));
			boardModel.setBoardChild(board.optInt("board_child"));
			boardModel.setBoardContent(board.optInt("board_content"));
			boardModel.setTopicTotalNum(board.optInt("topic_total_num"));
			boardModel.setPostsTotalNum(board.optInt("posts_total_num"));
			boardModel.setTdPostsNum(board.optInt("td_posts_num"));
			boardModel.setLastPostsDate(board.optLong("last_posts_date"));
			// Only a non-empty image name gets the prefix; for example, img_url U and board_img
			// b.png give Ub.png. Otherwise the image stays unset.
			if (board.optString("board_img").length() > 0) {
				boardModel.setBoardImg(imgUrl + board.optString("board_img"));
			}
			boardList.add(boardModel);
		}
		return boardList;
	}

	/**
	 * The card rows of board style 2: per category a header row, then one board per row (category
	 * type 1) or two per row (type 2); the last row of a category is marked last.
	 */
	public static List<List<BoardItemModel>> getBoardRows(List<BoardCategoryModel> categoryList) {
		List<List<BoardItemModel>> rows = new ArrayList<List<BoardItemModel>>();
		for (BoardCategoryModel category : categoryList) {
			// Any type other than 2 is treated as 1.
			int type = category.getBoardCategoryType() == 2 ? 2 : 1;
			BoardModel header = new BoardModel();
			header.setBoardName(category.getBoardCategoryName());
			BoardItemModel headerItem = newItem(header, type);
			headerItem.setCategory(true);
			rows.add(listOf(headerItem));
			List<BoardModel> boards = category.getBoardList();
			// With type 2 and five boards, this loop makes rows of boards 0-1, 2-3 and 4. A
			// category with no boards gets only its header row.
			for (int i = 0; i < boards.size(); i += type) {
				List<BoardItemModel> row = new ArrayList<BoardItemModel>();
				for (int j = i; j < i + type && j < boards.size(); j++) {
					BoardItemModel item = newItem(boards.get(j), type);
					// Every item in a row gets the same flag, which is true only in the row that
					// holds the last board. For five boards and type 2, that row starts at i 4,
					// and 4 + 2 >= 5.
					item.setLastModel(i + type >= boards.size());
					row.add(item);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private static BoardItemModel newItem(BoardModel board, int type) {
		BoardItemModel item = new BoardItemModel();
		item.setBoard(board);
		item.setCategoryType(type);
		return item;
	}

	public static List<BoardItemModel> listOf(BoardItemModel item) {
		List<BoardItemModel> row = new ArrayList<BoardItemModel>();
		row.add(item);
		return row;
	}
}
