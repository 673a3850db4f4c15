/*
 * Callback through which the background file copy reports whole-number percent progress.
 */
package com.dortetor.mainsupport.core.filesystem;

/**
 * 通知进度改变
 */
public interface OnProgressChangedListener {
    void onProgressChanged(int percent);
}
