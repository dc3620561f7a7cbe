/*
 * Loads the forum's board structure from the server, keeps the last successfully parsed answer in
 * a private app file, and turns either source into rows for the board list. getForumInfoByNet
 * fetches and parses the answer; on success it rewrites the cache and records the refresh time,
 * and getForumInfo reads that file back. Failures are not thrown but returned as models carrying
 * the error code, which getBoardRows turns into a single error row. The child-board methods reuse
 * the same row building by wrapping the child list in a one-category ForumModel.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.BoardService;
import com.brasanix.base.board.activity.fragment.BoardList1Fragment;
import com.brasanix.forum.android.api.BoardRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardItemModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.BoardServiceImplHelper;
import com.brasanix.forum.android.util.StringUtil;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BoardServiceImpl implements BoardService {

    private Context context;

    public BoardServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Private file in the app's internal storage; only answers that parsed are written to it.
     */
    private static final String FORUM_INFO_CACHE = "forum_info.json";

    @Override
    public ForumModel getForumInfo() {
        // A missing file, or any read or parse failure, yields null, which getBoardList2ByLocal
        // reports as nothing cached.
        try {
            FileInputStream in = context.openFileInput(FORUM_INFO_CACHE);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            return BoardServiceImplHelper.getForumInfo(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** A failed answer gives a model holding only the error code. */
    @Override
    public ForumModel getForumInfoByNet() {
        String json = BoardRestfulApiRequester.getBoardList(context);
        ForumModel model = BoardServiceImplHelper.getForumInfo(json);
        // A null parse means the request or its JSON failed. The error code is then taken from the
        // raw answer, and the cache is left as it was.
        if (model == null) {
            model = new ForumModel();
            model.setErrorCode(BaseJsonHelper.formJsonRS(json));
            return model;
        }
        // A failed cache write is ignored, and the fetched model is still returned.
        try {
            FileOutputStream out = context.openFileOutput(FORUM_INFO_CACHE, Context.MODE_PRIVATE);
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
        }
        // Records the refresh time under BoardList1Fragment's class name, and only after a
        // successful fetch.
        SharedPreferencesDB.getInstance(context).setListLastUpdateDate(
                BoardList1Fragment.class.getName(), System.currentTimeMillis());
        return model;
    }

    @Override
    public void updateForumInfo() {
        getForumInfoByNet();
    }

    @Override
    public List<List<BoardItemModel>> getBoardList2ByLocal() {
        ForumModel model = getForumInfo();
        return model == null ? null : getBoardRows(model);
    }

    @Override
    public List<List<BoardItemModel>> getBoardList2ByNet() {
        // getForumInfoByNet never returns null, so getBoardRows always gets a model here.
        return getBoardRows(getForumInfoByNet());
    }

    /** The rows of the boards; an error is one row holding the error code; no boards give null. */
    private List<List<BoardItemModel>> getBoardRows(ForumModel model) {
        // An error takes precedence over content and becomes one row with one item holding the
        // code.
        if (!StringUtil.isEmpty(model.getErrorCode())) {
            BoardItemModel item = new BoardItemModel();
            item.setErrorCode(model.getErrorCode());
            List<List<BoardItemModel>> rows = new ArrayList<List<BoardItemModel>>();
            rows.add(BoardServiceImplHelper.listOf(item));
            return rows;
        }
        // An answer with no categories gives null, the same value as an empty cache.
        if (model.getBoardCategoryList().isEmpty()) {
            return null;
        }
        return BoardServiceImplHelper.getBoardRows(model.getBoardCategoryList());
    }

    /** The child boards; an error is one element holding the error code. */
    public List<BoardModel> getBoardChildList(long boardId) {
        String json = BoardRestfulApiRequester.getBoardChildList(context, boardId);
        List<BoardModel> list = BoardServiceImplHelper.getBoardChildList(json);
        // A null from the helper marks a failed request or unparseable JSON, and the error code is
        // read from the raw answer instead.
        if (list == null) {
            BoardModel model = new BoardModel();
            model.setErrorCode(BaseJsonHelper.formJsonRS(json));
            list = new ArrayList<BoardModel>();
            list.add(model);
        }
        return list;
    }

    /** The child boards as style 2 rows, two boards a row, without a category header. */
    public List<List<BoardItemModel>> getBoardChildList2(long boardId) {
        List<BoardModel> boards = getBoardChildList(boardId);
        ForumModel model = new ForumModel();
        // On failure, element 0 is the error model, and its code makes getBoardRows return the
        // single error row; an empty list leaves the code null.
        model.setErrorCode(boards.isEmpty() ? null : boards.get(0).getErrorCode());
        BoardCategoryModel category = new BoardCategoryModel();
        category.setBoardCategoryType(2);
        category.setBoardList(boards);
        List<BoardCategoryModel> categories = new ArrayList<BoardCategoryModel>();
        // No child boards means no category, so getBoardRows returns null to the caller.
        if (!boards.isEmpty()) {
            categories.add(category);
        }
        model.setBoardCategoryList(categories);
        List<List<BoardItemModel>> rows = getBoardRows(model);
        // The first row is dropped only for real content, while an error result keeps its single
        // row. For example, three boards that give a header row plus two board rows come back as
        // just the two board rows.
        if (rows != null && StringUtil.isEmpty(model.getErrorCode())) {
            rows.remove(0);
        }
        return rows;
    }
}
