/*
 * Sizes and empties the directory returned by context.getCacheDir(). Both jobs walk the tree
 * recursively. The size path adds up file lengths and then scales the sum to B, KB, MB or GB.
 * Cleaning empties each directory before deleting it.
 */
package cn.daltadex.yydb.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用内部缓存(context.getCacheDir())的大小计算和清除
 */
public class DataCleanManager {

    public static long getCachedSizeLong(Context context) {
        return getFolderSize(context.getCacheDir());
    }

    /**
     * 缓存大小, 如"0.0B", "1.25MB"
     */
    public static String getCachedSizeString(Context context) {
        return formatSize(getCachedSizeLong(context));
    }

    /**
     * 删除context.getCacheDir()下的所有内容, 目录本身保留
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null listing (not a directory, or unreadable) adds nothing, so such a folder counts as
        // 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Emptying first is needed because File.delete fails on a non-empty directory;
                    // a false result from delete is ignored.
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    private static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.0#");
        // Each step divides by 1024 and stops at the first unit whose next step would be below 1.
        // For example, 1310720 bytes is 1280 KB, then 1.25 MB, which prints as "1.25MB". The
        // pattern 0.0# shows one or two decimals, so 0 prints "0.0B" and 512 prints "512.0B".
        double kb = size / 1024.0;
        if (kb < 1) {
            return format.format(size) + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return format.format(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return format.format(mb) + "MB";
        }
        return format.format(gb) + "GB";
    }
}
