/*
 * Static helpers that create, write, read, copy and delete files, mostly under the root directory
 * held in path. Most methods build a location as path + sub-path + "/" + file name, and they
 * create missing directories before creating the file. The createNewFile overload that takes a
 * listener copies a stream on a background thread. It reports progress against the expected length
 * taken from UpdateUtils.len, and it calls UpdateUtils.installAPK only once that length has
 * arrived. Its stream, target file, total and percent live in static fields that every call
 * shares. makeJson writes a JSON-like text one fragment per call, so its calls must come in the
 * right order.
 */
package com.dortetor.mainsupport.core.filesystem;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dortetor.mainsupport.Config;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.UpdateUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FileSystem {
    /**
     * Root prefix for the sub-path methods. No separator is inserted between it and the sub-path,
     * so one of the two must supply it. Because the field is public and mutable, reassigning it
     * redirects every later call.
     */
    public static String path = Config.FilePath.sdcard;

    private static String tag = FileSystem.class.getSimpleName();

    /**
     * 判断文件是否存在
     *
     * @param path 路径
     * @return
     */
    public static boolean exits(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 根据城市编码生成去掉连接符的UUID
     *
     * @return String
     */
    public static String getUUID(long cityCode) {
        // The city code plus a fixed offset forms the high 64 bits and a fixed value forms the low
        // 64 bits, so equal city codes always give the same string.
        long mostSigBits = cityCode + -2135135714L;
        long leastSigBits = 1896684090L;
        UUID uid = new UUID(mostSigBits, leastSigBits);
        //UUID中由"-"连接符连接
        String[] uidA = uid.toString().split("-");
        // toString yields five dash-separated hex groups (8-4-4-4-12). Joining them drops the four
        // dashes and leaves 32 hex digits.
        StringBuffer retUid = new StringBuffer();
        for (int i = 0, len = uidA.length; i < len; i++) {
            retUid.append(uidA[i]);
        }
        return retUid.toString();
    }

    /**
     * 在指定路径的文件中添加内容
     *
     * @param subName
     * @param fileName
     * @param content
     * @param flag     是否追加内容 true 追加 false 覆盖
     * @throws IOException
     */
    public static void addContentToFile(String subName, String fileName, String content, boolean flag) throws IOException {
        String newPath = null;
        if (isSdCardExists()) {
            newPath = path + subName;
        }
        File f = new File(newPath);
        // The directories must exist before createNewFile, which cannot create a file whose parent
        // is missing.
        if (!f.exists()) f.mkdirs();
        String filePath = newPath + "/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) file.createNewFile();
        FileWriter fw = new FileWriter(file, flag);
        fw.write(content);
        fw.close();
    }

    /**
     * State shared with the background copy thread: expected total length, source stream, latest
     * percent and target file. Each call of the listener overload overwrites these fields, so only
     * one such download is expected at a time.
     */
    static float len = 0;

    static InputStream is;
    static int percent = 0;
    static File file;

    /**
     * 从流中创建新文件
     *
     * @param subName  子路径
     * @param fileName 文件名
     */
    public static void createNewFile(final Context context, String subName, String fileName, InputStream is, final OnProgressChangedListener listener) throws IOException {
        String newPath = null;
        if (isSdCardExists()) {
            newPath = path + subName;
        }
        File f = new File(newPath);
        if (!f.exists()) f.mkdirs();
        String filePath = newPath + "/" + fileName;
        file = new File(filePath);
        if (!file.exists()) file.createNewFile();

        // The anonymous thread reads the stream and the total through these static fields rather
        // than through the parameters.
        FileSystem.is = is;
        // The total is copied from UpdateUtils.len as it stands at this call, so a later change
        // there is not seen by this download.
        len = UpdateUtils.len;
        Thread thread = new Thread(new Runnable() {
            // volatile so that the watcher thread sees the byte count that the copy loop updates.
            public volatile int downloadLen = 0;

            @Override
            public void run() {
                FileOutputStream fos = null;
                // Stays false if any exception ends the copy early, which also skips the install
                // step.
                boolean complete = false;
                int temp = 0;
                byte[] buf = new byte[1024];
                try {
                    fos = new FileOutputStream(file);

                    // Watcher thread re-sends the last percent once a second, so the listener
                    // hears progress even while reads stall. It stops once downloadLen reaches
                    // len or the download thread has ended.
                    final Thread download = Thread.currentThread();
                    Thread watcher = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (; ; ) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    Log.d(tag, e.toString());
                                }
                                if (downloadLen >= len || !download.isAlive()) {
                                    return;
                                }
                                if (listener != null) listener.onProgressChanged(percent);
                            }
                        }
                    });
                    watcher.start();

                    while ((temp = FileSystem.is.read(buf)) != -1) {
                        fos.write(buf, 0, temp);
                        downloadLen += temp;
                        // len is a float, so the division is fractional: 512 of 2048 bytes gives
                        // 0.25 * 100 = 25. If len is 0, any positive count gives an infinite
                        // ratio, and the int cast turns that into Integer.MAX_VALUE.
                        percent = (int) (downloadLen / len * 100f);
                        if (listener != null) listener.onProgressChanged(percent);
                        if (percent >= 99 && listener != null) listener.onProgressChanged(percent);
                        Log.d(tag, "curLength:" + downloadLen + ",\u0263" + percent + "%");
                    }
                    // A stream that ends short counts as incomplete. For example, 1500 of 2048
                    // bytes leaves complete false and no install happens.
                    complete = downloadLen >= len;
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
                try {
                    if (complete) UpdateUtils.installAPK(context);
                    //关闭文件流
                    fos.close();
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            }
        });

        // Returns at once. Writing, the install call and listener callbacks all happen on the copy
        // and watcher threads, not on the caller's thread.
        thread.start();
    }

    /**
     * @param fileName
     * @return File
     */
    public static File getFile(String subName, String fileName) {
        // The full path here already includes the file name, unlike the directory paths the other
        // methods build.
        String newPath = null;
        if (isSdCardExists()) {
            newPath = path + subName + "/" + fileName;
        }
        File f = new File(newPath);
        // A missing file yields null rather than a File object the caller could create.
        if (!f.exists()) {
            return null;
        } else return f;
    }

    /**
     * 从流中创建新文件
     *
     * @param subName  子路径
     * @param fileName 文件名
     */
    public static File createNewFile(String subName, String fileName, InputStream is) throws IOException {
        // A null subName puts the file directly under path. Unlike the overloads above, this one
        // does not check external storage.
        String newPath = path + (subName == null ? "" : subName);
        File f = new File(newPath);
        if (!f.exists()) f.mkdirs();
        String filePath = newPath + "/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        int c;
        byte[] buff = new byte[1024];
        // With a null stream, the file is still opened for writing, which leaves it empty, and it
        // is returned as is.
        if (is != null) {
            while ((c = is.read(buff)) != -1) {
                fos.write(buff, 0, c);
            }
            is.close();
            fos.close();
        } else return file;
        return file;
    }

    /**
     * 获取文件路径
     *
     * @param f
     * @return
     */
    public static String getFilePath(File f) {
        return f.getAbsolutePath();
    }

    /**
     * 创建新文件
     *
     * @param folderPath 子路径
     * @param fileName   文件名
     */
    public static File createNewFile(String folderPath, String fileName) throws IOException {
        File file = null;
        // folderPath is used as given, not under path. An empty or null folderPath only logs a
        // warning and returns null.
        if (StringUtils.isEmpty(folderPath)) {
            Log.w(tag, "folderPath  is null");
        } else {
            File f = new File(folderPath);
            if (!f.exists()) f.mkdirs();
            String filePath = folderPath + "/" + fileName;
            file = new File(filePath);
            if (!file.exists()) file.createNewFile();
        }
        return file;
    }


    /**
     * 读取文件内容，各行直接拼接；文件不存在时返回null
     *
     * @param
     * @return
     */
    public static String readFile(String subPath, String fileName) throws IOException {
        // A null subPath is treated as empty, so the file is looked up directly under path.
        String newPath = path + (subPath == null ? "" : subPath);
        String filePath = newPath + "/" + fileName;
        File templateFile = new File(filePath);
        if (templateFile.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(templateFile));
            String content = null;
            StringBuffer sb = new StringBuffer();
            // readLine strips line terminators, so a file containing "ab\ncd" comes back as
            // "abcd".
            while ((content = br.readLine()) != null) {
                sb.append(content);
            }
            return sb.toString();
        } else return null;
    }

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    public static boolean isSdCardExists() {
        // Only the fully mounted state counts, so a read-only mount reports false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        else
            return false;

    }

    /**
     * Appends one fragment per call, chosen by param: 0 resets the file and writes "{", 1 writes
     * 'key':'value', 2 writes 'key':, 3 writes "{" and 4 writes "}". isComma adds "," after kinds
     * 1 and 4. For example, calls 0, then 1(a,b,true), then 1(c,d,false), then 4 produce
     * {'a':'b','c':'d'}.
     */
    public static void makeJson(String subPath, String fileName, String key, String value, int param, boolean isComma) throws IOException {
        String newPath = null;
        if (subPath == null) subPath = "";
        if (isSdCardExists()) {
            newPath = path + subPath;
        }
        File f = new File(newPath);
        if (!f.exists()) f.mkdirs();
        String filePath = newPath + "/" + fileName;
        File file = new File(filePath);

        StringBuffer sb = new StringBuffer();
        switch (param) {
            case 0:
                // Only kind 0 clears earlier content, so a new document must start with a param 0
                // call. Otherwise fragments pile onto the old text.
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }
                sb.append("{");
                break;
            case 1:
                sb.append("'").append(key).append("'").append(":").append("'").append(value).append("'");
                if (isComma) sb.append(",");
                break;
            case 2:
                sb.append("'").append(key).append("'").append(":");
                break;
            case 3:
                sb.append("{");
                break;
            case 4:
                sb.append("}");
                if (isComma) sb.append(",");
                break;
        }
        // Every call appends, and FileWriter creates the file if it is missing. A param outside 0
        // to 4 appends nothing but still creates the file.
        FileWriter fw = new FileWriter(file, true);
        fw.write(sb.toString());
        fw.close();
    }


    /**
     * 删除文件
     */
    public static void deleteFile(String subNameFile, String fileName) {
        // This local variable shadows the static path field. The sub-path and file name are joined
        // onto that field's value.
        String path = FileSystem.path + subNameFile + "/" + fileName;
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        // Logged whether or not a file was actually deleted.
        Log.d(tag, "\u027e\u013c");
    }

    /**
     * 复制文件内容
     *
     * @throws IOException
     */
    public static void copyFile(String tempFilePath, String filePath) throws IOException {
        // Copies from filePath into tempFilePath, not the other way round.
        File tempFile = new File(tempFilePath);
        File file = new File(filePath);
        char[] buffer = new char[1024];
        int len;
        // If either file is missing, nothing is copied and no exception is raised.
        if (tempFile.exists() && file.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(file));
            // Opening without append truncates the target before the copy. Data moves as
            // characters through reader and writer, not as raw bytes.
            BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));
            while ((len = br.read(buffer)) != -1) {
                bw.write(buffer, 0, len);
            }
            br.close();
            bw.close();
        }
    }

}
