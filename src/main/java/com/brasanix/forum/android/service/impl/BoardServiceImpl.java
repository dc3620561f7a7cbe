package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.BoardService;

public class BoardServiceImpl implements BoardService {

    private Context context;

    public BoardServiceImpl(Context context) {
        this.context = context;
    }
}
