package com.brasanix.base.activity.delegate;

/**
 * Kept by the chat screen for whoever wants to hear of its return; no call is made on it yet.
 */
public interface ChatRetrunDelegate {
}
