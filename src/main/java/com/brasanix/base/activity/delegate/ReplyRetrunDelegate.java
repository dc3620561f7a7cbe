package com.brasanix.base.activity.delegate;

public interface ReplyRetrunDelegate {
    void replyReturn();
}
