/*
 * Maps a MIME type string to one of three category codes by exact, case-sensitive comparison
 * against fixed lists, returning -1 when no list contains it.
 */
package com.dortetor.mainsupport.core.utils;

public class MIMEUtils {
    /**
     * The category codes double as the loop indices in compare, so PIC, DOC and RAR must stay 0, 1
     * and 2.
     */
    public static final int MIME_NULL = -1;
    public static final int MIME_PIC = 0;
    public static final int MIME_DOC = 1;
    public static final int MIME_RAR = 2;

    private static String[] mPic = new String[]{
            "image/jpeg",
            "image/gif",
            "image/png",
            "image/mpeg"
    };

    private static String[] mDoc = new String[]{
            "application/pdf",
            "application/msword",
            "application/vnd.ms-excel"
    };

    private static String[] mRar = new String[]{
            "application/rar",
            "application/x-gtar",
            "application/x-gzip",
            "application/zip"
    };

    private int type;

    public static int compare(String str) {
        // A null input becomes an empty string, which matches no entry, so compare returns
        // MIME_NULL instead of throwing.
        if (str == null) str = "";

        // The outer loop checks pictures, then documents, then archives; i_len must equal the
        // number of categories. Example: "application/zip" misses the first two lists and returns
        // 2 at i = 2, while "IMAGE/PNG" returns -1 because equals is case-sensitive.
        for (int i = 0, i_len = 3; i < i_len; i++) {
            switch (i) {
                case MIME_PIC:
                    for (int j = 0, j_len = mPic.length; j < j_len; j++) {
                        if (str.equals(mPic[j])) return MIME_PIC;
                    }
                    break;
                case MIME_DOC:
                    for (int j = 0, j_len = mDoc.length; j < j_len; j++) {
                        if (str.equals(mDoc[j])) return MIME_DOC;
                    }
                    break;
                case MIME_RAR:
                    for (int j = 0, j_len = mRar.length; j < j_len; j++) {
                        if (str.equals(mRar[j])) return MIME_RAR;
                    }
                    break;
                default:
                    break;
            }
        }

        return MIME_NULL;
    }

}
