package com.wellelin.cashbankaccountmanagerbook.filechooser.internals;

import java.text.DecimalFormat;

class FileUtil {

    public static String getReadableFileSize(long size) {
        final DecimalFormat dec = new DecimalFormat("###.#");
        final String KB = " KB";
        final String MB = " MB";
        final String GB = " GB";
        float fileSize = 0;
        String suffix = KB;
        if (size > 1024) {
            // Integer division drops the remainder first: 1536 bytes gives "1 KB". Sizes up to
            // 1024 bytes print "0 KB".
            fileSize = size / 1024;
            if (fileSize > 1024) {
                fileSize /= 1024;
                if (fileSize > 1024) {
                    fileSize /= 1024;
                    suffix = GB;
                } else {
                    suffix = MB;
                }
            }
        }
        return String.valueOf(dec.format(fileSize) + suffix);
    }
}
