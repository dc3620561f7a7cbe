/*
 * Holds the field names used by the sign-in requests and answers as shared string constants, which
 * implementing types can use without qualifying them.
 */
package com.brasanix.forum.android.constant;

/**
 * Keys of the sign-in requests and answers.
 */
public interface UserConstant {

    public static final String USER_ID = "uid";
    public static final String TOKEN = "token";
    public static final String SECRET = "secret";
    public static final String ICON = "icon";
    public static final String NICKNAME = "nickname";
    public static final String REGISTER = "register";
}
