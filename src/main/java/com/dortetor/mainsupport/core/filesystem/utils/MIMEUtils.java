package com.dortetor.mainsupport.core.filesystem.utils;

/**
 * Sorts a MIME type into the picture, document or archive group by exact string match. Only the
 * types in the three arrays are recognised, not every entry in the table above.
 */
public class MIMEUtils {
    public static final int MIME_PIC = 0;
    public static final int MIME_DOC = 1;
    public static final int MIME_RAR = 2;
    public static final int MIME_NULL = -1;
    private int type;

    public MIMEUtils() {
    }

    /**
     * jpg,jpeg 	image/jpeg
     * gif 	image/gif
     * png 	image/png
     * mpeg 	audio/mpeg
     * m3u 	audio/x-mpegurl
     * rm 	audio/x-pn-realaudio
     * rpm 	audio/x-pn-realaudio-plugin
     * ra 	audio/x-realaudio
     * wav 	audio/x-wav
     * mid,midi,kar 	audio/midi
     * swf 	application/x-shockwave-flash
     * rtf 	text/rtf,application/rtf
     * doc 	application/msword
     * xls 	application/vnd.ms-excel
     * ppt 	application/vnd.ms-powerpoint
     * exe 	application/octet-stream
     * cab 	application/octet-stream
     * hqx 	application/mac-binhex40
     * eps 	application/postscript
     * ai 	application/postscript
     * ps 	application/postscript
     * ws 	application/x-wais-source
     * gtar 	application/x-gtar
     * xhtml,html,htm 	text/html
     * class 	application/java-byte-code
     * js 	application/x-javascript
     * vbs 	text/vbscript
     * css 	text/css
     * xml 	text/xml
     * atom 	application/atom
     * jar 	application/java-archiver
     * gz 	application/x-gzip
     * tar 	application/x-tar
     * zip 	application/zip
     * rar 	application/rar
     * bz2 	application/x-bzip2
     * rtx 	text/richtext
     * txt,text  	text/plain
     * rtx 	text/richtext
     * bmp 	image/bmp
     * dcxml 	text/vnd.rn-realvideo,application/x-dcxml
     * rms 	audio/vnd.rn-realmedia
     * m4a,mp4,m4p 	audio/mp4
     * m4b 	audio/mp4
     * quicktime 	video/quicktime
     */
    private static String[] mPic = {"image/jpeg", "image/gif", "image/png", "image/mpeg"};
    private static String[] mDoc = {"application/pdf", "application/msword", "application/vnd.ms-excel"};
    private static String[] mRar = {"application/rar", "application/x-gtar", "application/x-gzip", "application/zip"};

    /**
     * 返回下标
     *
     * @param mimeType
     * @return
     */
    public static int compare(String mimeType) {
        // A null type becomes "", which matches nothing and yields -1. Matching is case-sensitive
        // and exact, so a value carrying parameters such as "; charset=" matches no group.
        if (mimeType == null) mimeType = "";
        // Groups are checked in the order picture, document, archive, so a type listed in two
        // arrays gets the earlier group.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case MIME_PIC:
                    for (int j = 0, len = mPic.length; j < len; j++) {
                        if (mimeType.equals(mPic[j])) {
                            return MIME_PIC;
                        }
                    }
                    break;
                case MIME_DOC:
                    for (int j = 0, len = mDoc.length; j < len; j++) {
                        if (mimeType.equals(mDoc[j])) {
                            return MIME_DOC;
                        }
                    }
                    break;
                case MIME_RAR:
                    for (int j = 0, len = mRar.length; j < len; j++) {
                        if (mimeType.equals(mRar[j])) {
                            return MIME_RAR;
                        }
                    }
                    break;
            }
        }
        return MIME_NULL;
    }
}
