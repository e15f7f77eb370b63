/*
 * Defines six integer codes for user log events, numbered 1 through 6, with OTHER last.
 */
package org.cocos2dx.javascript;

public class UploadUserLogType {
    public static final int SELECT_SERVER = 1;
    public static final int CREATE_ROLE = 2;
    public static final int ENTER_GAME = 3;
    public static final int LEVEL_UP = 4;
    public static final int QUIT_GAME = 5;
    public static final int OTHER = 6;
}
