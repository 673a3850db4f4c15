/*
 * Declares a logging contract: for each of v, d, i, w and e, one method takes a tag and message
 * and another also takes a Throwable; every method returns an int.
 */
package com.dortetor.mainsupport.core.ui.photoview.log;

public interface Logger {
    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);
}
