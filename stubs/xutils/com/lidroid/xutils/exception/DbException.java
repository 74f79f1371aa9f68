// A stand-in for xUtils 2's com.lidroid.xutils.exception.DbException, which is not served.
// Written from its callers in this app (data/DbHelper.java) alone.
package com.lidroid.xutils.exception;

/**
 * 数据库操作失败时抛出的受检异常
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
