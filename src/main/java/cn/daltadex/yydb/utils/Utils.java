/*
 * Stand-alone static helpers with no shared state beyond two constants. They cover hashing,
 * reading assets, writing to external storage, input checks, date and list formatting, and
 * dp-to-pixel conversion. Each method works on its own; only the image save reports failure,
 * through Logger.
 */
package cn.daltadex.yydb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 应用在SD卡上的目录名
     */
    private static final String APP_DIR_NAME = "yydb";

    /**
     * Compiled once and reused. matches() needs the whole string to fit, so "12345678901" passes
     * but a leading "+86" or a trailing space fails.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    /**
     * UTF-8字节的MD5, 32位小写十六进制
     */
    public static String stringToMD5(String string) {
        try {
            // getBytes("UTF-8") declares UnsupportedEncodingException, a subclass of IOException,
            // hence that catch. Java SE requires MD5 and UTF-8 support, so both checked exceptions
            // are only rethrown unchecked.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xf after the
                // shift drops sign extension, so byte 0xA3 (-93) gives 'a' then '3', and 16 bytes
                // always give 32 lowercase characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 以UTF-8读取assets下的整个文件
     */
    public static String readAssetFile(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1. The finally closes the asset stream
            // even when reading throws, and the exception still reaches the caller.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * SD卡上应用的目录, 不存在时创建, 结尾不带分隔符
     */
    public static String getStoragePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME);
        // Created when absent on every call, so callers can build paths under it at once. The
        // returned path has no trailing separator, so callers add one.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把图片以PNG格式保存到path, 失败时返回null
     */
    public static File storeImageToSDCARD(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect. A false from compress returns
            // null, and the finally still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            Logger.e("storeImageToSDCARD--e=" + e.toString());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否手机号码: 1开头的11位数字
     */
    public static boolean isMobileNum(String mobile) {
        return MOBILE_PATTERN.matcher(mobile).matches();
    }

    public static String formatDateNormal(long time) {
        return formatDate("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatDateMonth(long time) {
        return formatDate("MM-dd HH:mm", time);
    }

    public static String formatDateWithMillis(long time) {
        return formatDate("yyyy-MM-dd HH:mm:ss.SSS", time);
    }

    public static String formatDate(String pattern, long time) {
        // A new SimpleDateFormat is made per call, in the default locale and time zone, since the
        // class is not thread-safe. For example, formatDateMonth(0) in UTC gives "01-01 00:00".
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 把夺宝号码用四个空格连接起来
     */
    public static String appendSnatchNumbers(List<String> numbers) {
        StringBuilder sb = new StringBuilder();
        for (String number : numbers) {
            // The separator goes only between entries, so ["a", "b"] gives "a    b" and an empty
            // list gives "".
            if (sb.length() > 0) {
                sb.append("    ");
            }
            sb.append(number);
        }
        return sb.toString();
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5.
        return (int) (dp * density + 0.5f);
    }
}
