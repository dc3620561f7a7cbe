/*
 * Declares no constants or methods; it only gives a name that types can implement.
 */
package com.brasanix.forum.android.constant;

public interface PostsApiConstant {
}
