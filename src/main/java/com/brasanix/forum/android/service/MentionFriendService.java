package com.brasanix.forum.android.service;

public interface MentionFriendService {
}
