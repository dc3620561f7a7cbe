package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BoardItemModel;
import com.brasanix.forum.android.model.ForumModel;
import java.util.List;

public interface BoardService {

    /** The cached boards; null when nothing is cached. */
    ForumModel getForumInfo();

    /**
     * Fetches the boards and caches them. A failed request gives a model holding only the error
     * code.
     */
    ForumModel getForumInfoByNet();

    /** Fetches the boards and refreshes the cache. */
    void updateForumInfo();

    /** Board style 2 rows from the cache; null when nothing is cached. */
    List<List<BoardItemModel>> getBoardList2ByLocal();

    /**
     * Rows fetched from the server. An error is one row with the error code; no boards give null.
     */
    List<List<BoardItemModel>> getBoardList2ByNet();
}
