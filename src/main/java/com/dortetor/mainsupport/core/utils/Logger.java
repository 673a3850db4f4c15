/*
 * At class load, keeps a debug file at the root of external storage from growing past a size cap;
 * the logging entry points have empty bodies, so the static block is the class's only behavior.
 */
package com.dortetor.mainsupport.core.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class Logger {
    private static final boolean DEBUG = false;
    private static final long EXPIRED_SPACE = 100 * 1024;
    private static final String filePath = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/debug.txt";

    public static void w(String str) {
    }

    public static void e(Throwable t) {
    }

    static {
        File f = new File(filePath);
        // A file over 102400 bytes (100 * 1024) is deleted, so the next step recreates it empty.
        if (f.exists() && f.length() > EXPIRED_SPACE) {
            f.delete();
        }
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
        }
    }
}
