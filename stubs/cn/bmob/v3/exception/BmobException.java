/*
 * Stand-in for the Bmob SDK's error (see cn/bmob/v3/Bmob.java).
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    public BmobException(String message) {
        super(message);
    }
}
