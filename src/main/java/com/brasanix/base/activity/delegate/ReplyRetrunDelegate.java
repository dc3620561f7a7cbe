package com.brasanix.base.activity.delegate;

/** Told when a reply was posted, so the topic can be reloaded. */
public interface ReplyRetrunDelegate {
    /**
     * Takes no arguments, so the implementer must fetch the new state itself.
     */
    void replyReturn();
}
