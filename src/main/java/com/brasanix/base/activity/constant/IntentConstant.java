/*
 * An empty interface that declares no constants or methods.
 */
package com.brasanix.base.activity.constant;

public interface IntentConstant {
}
