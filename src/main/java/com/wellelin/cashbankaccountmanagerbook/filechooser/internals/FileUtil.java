/*
 * Formats a byte count for display by dividing by 1024 up to twice more, picking KB, MB or GB,
 * with at most one decimal place.
 */
package com.wellelin.cashbankaccountmanagerbook.filechooser.internals;

import java.text.DecimalFormat;

class FileUtil {

    public static String getReadableFileSize(long size) {
        // "###.#" drops a trailing zero, so 2048 bytes gives "2 KB" rather than "2.0 KB".
        final DecimalFormat dec = new DecimalFormat("###.#");
        final String KB = " KB";
        final String MB = " MB";
        final String GB = " GB";
        float fileSize = 0;
        String suffix = KB;
        // Zero or negative sizes skip scaling and give "0 KB".
        if (size > 0) {
            // Shown with one decimal, small files in KB too: 1536 bytes gives "1.5 KB", 512
            // bytes "0.5 KB".
            fileSize = size / 1024f;
            // The test is strictly greater, so exactly 1048576 bytes stays "1024 KB" instead of "1
            // MB".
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
