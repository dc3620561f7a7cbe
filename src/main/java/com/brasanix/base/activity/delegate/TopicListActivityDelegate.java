/*
 * A one-method callback that passes a single TopicModel to its implementer.
 */
package com.brasanix.base.activity.delegate;

import com.brasanix.forum.android.model.TopicModel;

public interface TopicListActivityDelegate {

	void setClassifyTopicModel(TopicModel classifyTopicModel);
}
