/*
 * Static helpers shared by screens, with no state of their own. They show toasts, format the
 * current moment in fixed patterns, trim whole amounts, hide the soft keyboard, and inflate the
 * compressed ad payload into text.
 */
package com.dalriria;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class Utils {

    public static void showTaostCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Offsets of 0, 0 place the toast exactly at the screen's centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastUtilShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static String today(String pattern) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe. Locale.US
        // keeps ASCII digits whatever the device language, and the time comes from the device's
        // default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Today as the server takes it. */
    public static String getCurrentT() {
        return today("yyyy-MM-dd");
    }

    /** Today as the date labels show it. */
    public static String getCurrentDate1() {
        return today("dd-MM-yyyy");
    }

    /** Now in the server's invoice date format. */
    public static String getCurrentDateStandard() {
        return today("yyyy-MM-dd'T'HH:mm:ss");
    }

    /** An amount formatted with two decimals, shown without ".00" when whole. */
    public static String displayValue(String value) {
        // For example, 1250.00 becomes 1250, 0.00 becomes 0, and 12.50 stays as it is. A null
        // value throws NullPointerException.
        return value.endsWith(".00") ? value.substring(0, value.length() - 3) : value;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view's window, so pass a view that is attached to the screen.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The ad payload: Base64 of GZIP-compressed UTF-8 text. */
    public static String decompress(String compressed) throws IOException {
        // Base64.DEFAULT accepts line breaks in the input. Invalid Base64 throws
        // IllegalArgumentException, and data that is not GZIP throws IOException.
        // Try-with-resources closes the streams on either path.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(compressed, Base64.DEFAULT)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1, so a payload of any size is fully
            // collected before decoding.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            // Decoding after all bytes are read keeps multi-byte UTF-8 characters whole across
            // chunk boundaries.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
