/*
 * Collects app, device and install details into a string map, form-encodes it and sends it by HTTP
 * POST, while a BroadcastReceiver entry point stores incoming extras and can start the same
 * tracking. A public tracking call reads one value through o.能 and schedules the nested 難經本義卷上
 * runnable on a new single-thread executor. That runnable calls the large static builder, which
 * fills the map and runs the nested 一難 runnable on the same thread; 一難 signs the map, encodes it
 * and posts it through the send wrapper and 難經本義(URL, ...). A successful fresh send can schedule
 * the nested 僅輸入原文 runnable to resend stored requests, and a launch send can schedule the nested
 * 難經本義 runnable to fetch a response that is cached in shared preferences. Three static fields (a
 * running flag, the last resend start time and the resend executor) coordinate resends, and every
 * literal string is rebuilt at run time by a per-class table decoder.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ParsedHeaders;

import o.久;
import o.瘦;
import o.聚;
import o.能;
import o.落;
import o.食;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DexLoader11;

// Reflective calls below unwrap the invocation wrapper and rethrow the underlying cause.
public class AppsFlyerLib extends BroadcastReceiver {
    /**
     * Start time in milliseconds of the latest resend run, written through 難經本義(long) when the
     * nested 僅輸入原文 runnable begins. 五難 schedules a new resend only when at least 15000 ms have
     * passed since this value. Its initial 0 lets the first check pass, because the current time
     * is far above 15000.
     */
    private static long 論寸口脈與經經脈榮衛度數;
    // Encoded string table, read by 難經本義(int, int, int).
    private static final byte[] 論尺寸為脈之大要會 = {125, 112, 25, -103, -16, -1, -4, 44, -39, -14, 19, -14,
            46, -45, -7, 6, -7, -31, -12, -1, 2, -6, 6, 70, -84, 13, -14, -5, 16, -14, 81, -71, -10, -4, 81, -86, 6, 4,
            -6, -6, -2, 18, -12, -1, 75, -86, 2, 5, 49, 25, -6, 6, -18, -3, 12, -5, -6, -6, -2, 18, -12, -1, 6, 0, -16,
            -1, 6, 4, -45, -7, 8, 7, 67, -79, -2, -6, 83, -71, 0, -16, 16, -6, 71, -66, -4, -19, 16, -14, -3, 10, -11,
            13, -14, 81, -74, 4, 41, 25, -13, -1, 3, -4, 56, 10, -1, -70, 1, 16, -3, -9, 60, -52, -16, -1, -4, 12, -7,
            -14, 19, -14, 67, -54, -13, 1, 61, -51, -16, 6, 57, -72, 67, 3, -6, 3, -51, -14, 9, -15, 2, 5, 4, -2, -18,
            16, -10, -7, 52, -36, -20, 11, -4, 7, -11, -8, 7, 10, -4, -14, 52, 11, 2, -4, -2, 11, -60, -16, -1, 16, -11,
            4, 38, -71, 0, -5, -2, 25, -16, -1, -4, 44, -39, -14, 19, -14, 43, -36, -10, -2, -2, 42, -38, -6, -2, 18,
            -12, -1, 1, 13, 28, -45, -1, 3, 41, -28, -12, -1, 9, 0, -3, -9, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4,
            3, -11, -1, 9, -7, 0, 63, -20, -3, -1, -3, -15, -1, -13, 16, 8, -16, -4, 7, -4, 6, -21, 11, -2, 18, -20, 14,
            -6, 6, -11, -6, -6, -2, 18, -12, -1, -8, -2, 4, -4, 12, -6, 6, -14, -1, 8, -8, -6, 6, -6, -2, -1, -12, 3, 2,
            -6, 2, 11, -14, 10, -21, 6, 10, -6, 6, -71, -10, -4, 81, -70, -18, 16, -10, -7, 83, -8, -1, -1, -1, 75, -33,
            -1, 31, -56, -1, 67, -73, -1, 45, -52, -1, 50, -58, -1, 12, -2, 0, -14, -1, 12, -14, -6, 6, -5, -19, 2, -1,
            12, -10, -7, 0, -2, 4, -4, 12, 14, -8, 37, -52, 3, 14, -10, -6, 9, -7, 0, -13, -1, 3, 53, 2, 5, 49, 25, -6,
            -6, -2, 18, -12, -1, -20, 11, -2, 4, -4, 12, -1, -1, -1, -1, -1, -1, 9, -84, 13, -10, 9, 15, -31, 16, -3,
            -9, 1, -6, 6, 15, -19, -12, 11, 34, -50, 16, -10, -7, 57, 25, 10, 6, 47, -47, -7, -8, 21, -18, 3, 4, -6, 6,
            12, -25, 12, 3, -4, -28, 14, 7, -8, 0, 8, -27, 11, -2, 18, -20, 14, 36, -74, -11, 82, -78, 3, -11, -1, 9,
            -6, 6, -9, 4, -6, 6, -6, -2, -1, -12, 3, 2, -6, 2, 11, -3, -20, -1, 1, -13, 1, 62, -52, -16, -1, -4, 12, -7,
            -14, 19, -14, 67, -32, -35, 0, 4, -12, 4, -4, 47, -49, 2, 13, -4, 0, 1, -19, -2, -19, 2, -1, 12, -10, 10,
            -23, -16, -1, -4, 12, -7, -14, 19, -14, 68, -56, 2, -20, 18, -27, -49, 2, 13, -4, 0, 1, -19, -2, 33, -20, 1,
            -3, -5, -14, 16, -14, 81, -72, -9, -6, 83, -83, 12, -2, 0, -14, -1, 12, -14, 55, 25, -2, -18, 12, 5, -3, 16,
            -38, 8, 10, -22, -14, 4, 3, -11, -1, 9, -7, 0, 77, -66, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11,
            -1, 9, -7, 0, 63, -20, -3, -1, -3, -15, -1, -13, 16, 8, -16, -4, 7, -4, 6, -21, 11, -2, 18, -20, 14, 36,
            -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, 70, -74, -6, 77, -85, 11, 2, 68, -34, -46, 9, -15, 2, 5, 4, 22,
            -21, -14, 4, 2, 0, -15, -2, 69, -75, 10, 0, -26, 4, -6, -6, -2, 18, -12, -1, 75, -84, 13, -10, -7, 83, -84,
            -3, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 62, 25, -13, 0, -1, 8, 1, -18, 10, -14, 12, -12, -6, 6, -74,
            -11, 82, -79, -2, -6, 83, -66, 64, -77, 6, -3, 5, -12, 75, -87, 20, -12, -10, 15, 54, -2, 10, -14, 16, -20,
            4, -4, 3, 12, -15, 2, 0, 0, -6, 13, 68, -68, -13, 10, -2, 42, 25, -45, -7, 8, 7, 67, -79, -2, -6, 83, -68,
            -13, 2, -1, 6, 1, -18, 83, -68, -19, 2, -2, 3, -4, 81, -66, -20, -1, 1, 8, 6, -20, 0, 10, -7, 0, -2, -18,
            -10, 19, 5, -21, -7, 17, 3, -11, -1, 9, -6, 6, 10, -8, -7, 8, 7, 22, -35, 0, 4, -12, 4, -4, -16, -1, 16,
            -24, 16, -14, -2, 9, -7, 0, 14, -5, -13, 10, -2, -1, -1, -1, -1, -1, -1, 9, -80, 0, 27, -20, 1, -3, -5, -14,
            16, 42, 25, -48, -1, 26, -31, 13, -14, 40, -28, 13, 2, -4, -10, -4, -5, 13, -2, -1, -12, 3, 2, -6, 2, 41,
            -52, -1, 1, 8, 6, -20, 0, 10, -7, 0, 14, -8, -3, 12, 27, -38, -6, -2, 18, -12, -1, 29, -20, -13, 7, 0, 13,
            24, -12, -48, -1, -4, 44, -39, -14, 19, -14, 55, 25, -71, -4, -10, -2, -2, 83, -77, 10, -21, 6, 10, -6, 71,
            -69, 2, -20, 14, 42, 25, -13, 2, -1, 6, 1, -18, 83, -69, 2, -20, 18, 64, -71, -10, -4, 81, -84, 13, -14, -5,
            16, -14, -6, -26, 11, -2, 4, -4, 12, -34, 2, 3, 4, -6, 6, 70, -80, 0, 77, -78, -3, 0, 4, -12, 4, -4, 8, -6,
            6, 56, -45, -7, 8, 7, 67, -79, -2, -6, 83, -71, -4, -6, 9, 67, -34, -6, -26, 11, -2, 4, -4, 12, 36, -87, 20,
            -12, -10, 15, 68, -74, -6, 77, -85, 11, 2, 68, -78, 11, -14, 4, 2, 0, -15, -2, -48, -1, -4, 44, -39, -14,
            19, -14, 55, 25, -71, -4, -10, -2, -2, 83, -77, 10, -21, 6, 10, -6, 71, -69, -2, -16, 14, 1, -18, 14, 0, 4,
            -9, -4, 6, 0, 67, -85, 4, 78, -84, 13, -10, 9, 67, -83, 12, -13, -5, 15, -15, 13, -16, 83, -85, 4, 78, -84,
            13, -14, -5, 16, -14, 67, 13, -6, -26, 14, -3, 12, -27, 21, -6, -6, -2, 18, -12, -1, -20, 16, 12, -13, 7,
            -1, -1, -1, -1, -1, -1, -1, -1, 9, -84, 13, -10, 9, 15, -31, 16, -3, -9, 1, -6, 6, 15, -19, -12, 11, 34,
            -50, 16, -10, -7, 57, 25, -3, 10, -2, -8, -48, -1, -4, 44, -39, -14, 19, -14, 81, -88, 13, -4, -1, 75, -79,
            -2, -6, 83, -85, 1, 16, -3, -9, 74, -85, 11, -2, -11, 82, -70, -18, 16, -10, -7, 69, -6, -6, -2, 18, -12,
            -1, 12, -22, 10, -5, 7, 1, 13, -14, 44, -41, 11, -9, -4, 10, -14, 6, -18, 16, -10, -7, 29, -12, -12, -10,
            15, -22, -14, 4, 3, -11, -1, 9, -7, 0, 77, -66, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9,
            -7, 0, 63, -20, -3, -1, -3, -15, -1, -13, 7, 13, 2, -4, -23, 11, -2, 18, -20, 14, 36, -74, -11, 82, -78, 3,
            -11, -1, 9, -6, 6, 70, -74, -6, 77, -85, 11, 2, 68, -34, -46, 9, -15, 2, 5, 4, 22, -21, -14, 4, 2, 0, -15,
            -2, 69, -75, 10, 0, -6, 6, -22, 1, 16, -14, 4, 4, -6, 6, -14, 10, -20, 14, -15, -2, 16, -6, 6, -14, -1, 8,
            -8, -4, -19, 16, -14, -3, 10, -11, 13, -14, 40, -28, 30, -42, 12, -2, -11, 6, 0, -16, -1, 26, -31, 13, -14,
            40, -28, -13, -1, 3, -4, 56, -16, -1, -4, 12, -7, -14, 19, -14, 38, -27, -21, -20, -1, 1, 8, 6, -20, 0, 10,
            -7, 0, 36, -28, -1, -1, -1, -1, -1, 9, -80, 0, 27, -20, 1, -3, -5, -14, 16, 68, -68, 1, -12, -1, 6, 0, 67,
            -11, -1, -1, -1, -1, -1, -1, -45, -7, 8, 7, 67, -79, -2, -6, 83, -77, -4, 13, -4, 67, -36, -6, 6, -14, -1,
            8, -8, 43, -87, 20, -12, -10, 15, 7, -15, -1, 17, -7, 1, 0, -5, -2, -6, 6, -6, -2, -1, -12, 3, 2, -6, 2, 2,
            -20, 18, 38, 25, -45, -7, 8, 7, 67, -79, -2, -6, 83, -71, -4, -6, 9, 67, -34, -6, -26, 14, -3, 12, -27, 21,
            -6, -6, -2, 18, -12, -1, -20, 16, 12, -13, 7, 36, -87, 20, -12, -10, 15, 68, -74, -6, 77, -85, 11, 2, 68,
            -78, 11, -14, 4, 2, 0, -15, -2, -2, -18, 12, 5, -3, -22, -14, 4, 3, -11, -1, 9, -7, 0, 77, -66, -14, 9, -15,
            2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -28, -6, -7, 14, -14, 3, 8, -16, 51, -74, -11, 82,
            -78, 3, -11, -1, 9, -6, 6, 70, -74, -6, 77, -85, 11, 2, 68, -34, -46, 9, -15, 2, 5, 4, 22, -21, -14, 4, 2,
            0, -15, -2, 69, -75, 10, 0, -6, 6, -18, -3, 12, -5, -6, -6, -2, 18, -12, -1, 12, -16, 12, -13, 7, -13, -1,
            3, -4, 56, 10, -1, -70, 1, 16, -3, -9, 60, -52, -16, -1, -4, 12, -7, -14, 19, -14, 67, -54, -13, 1, 61, -51,
            -16, 6, 57, -72, 67, 3, -6, 3, -71, 6, 4, -6, -6, 17, -12, -1, 44, -36, -20, 11, -4, 7, -11, -8, 7, 10, -4,
            -14, 52, 11, 2, -4, -2, -19, -30, -9, 56, 2, -53, 45, -47, -9, 56, 1, -23, 14, -3, -9, 9, -7, 1, 22, -20,
            -13, 7, 21, -18, 3, 4, -6, 6, 12, -42, -19, 2, -1, 12, -10, 10, -23, 88, -68, -13, 10, -2, 68, -84, 10, -8,
            -7, 8, 7, 67, -67, -4, 68, -20, 18, -68, -6, 6, -18, 16, -3, -18, 14, -14, -2, 81, -1, -1, 0, -8, -48, -1,
            -4, 44, -39, -14, 19, -14, 37, -30, 6, 51, -70, 13, -10, 9, 15, -31, 16, -3, -9, 1, -6, 6, 15, -19, -12, 11,
            34, -50, 16, -10, -7, 1, -18, -1, 8, 3, -14, -48, -1, -4, 44, -39, -14, 19, -14, 38, -27, -21, -6, -6, -2,
            18, -12, -1, 42, -52, -1, 1, 8, 6, -20, 0, 10, -7, 0, -48, -1, -4, 44, -39, -14, 19, -14, 18, 45, 2, -4, -2,
            -5, 7, -5, -13, 1, 62, -52, -16, -1, -4, 12, -7, -14, 19, -14, 67, -65, 4, 1, -2, -13, -3, 12, -11, 9, -7,
            0, -13, 2, -1, 6, 1, -18, 38, 11, -3, 0, 27, -20, 1, -7, 3, -18, 16, 68, -68, 1, -12, -1, 6, 0, 53, 13, -83,
            12, -2, -1, 0, -14, 12, -14, 52, -34, 18, -18, -3, 83, -85, 1, 16, -3, -9, 1, -6, 6, 70, -81, 14, -3, -9, 9,
            -7, 1, 42, 25, -13, -1, 3, -4, 82, -71, 4, -9, -4, 6, 0, 41, 25, -6, 6, -22, 10, -5, 7, -15, -2, 18, -13,
            -4, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -41, 12, 3, -19, 6,
            -88, 13, -4, -1, 75, -67, -4, 68, -68, 1, -20, 14, -3, -9, -4, 8, -18, 20, 0, 67, -66, -19, 82, -66, 64,
            -83, 12, -18, 16, -10, -8, 15, 68, -70, -18, 16, -10, -7, 69, -18, 16, -10, -7, 37, -20, -13, 7, -4, -19,
            16, -14, -3, 10, -11, 13, -14, 40, -28, -45, 0, -7, 14, -10, -7, 70, -32, -26, -10, 6, -14, 11, -18, 16,
            -10, -7, -12, 27, -16, 12, 3, -20, 14, 0, -28, 7, 13, -12, 11, -24, 16, 12, -13, 7, -14, 9, -15, 2, 5, 4,
            53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -20, -3, -1, -3, -15, -1, -13, 7, 13, 2, -4, -23, 11, -2, 18,
            -20, 14, -48, -1, -4, 44, -7, -46, 19, -14, 55, 25, -79, -8, 7, 7, -14, 8, 5, 66, -87, 20, -12, -10, 15, 68,
            -8, 3, -6, 4, -4, 2, -4, -2, -4, -10, -2, -2, 39, -22, -21, 6, 10, -6, 35, -30, -20, 14, -6, -6, -2, 18,
            -12, -1, 39, -30, -20, 14, -1, -1, -1, 75, -33, -1, 31, -56, -1, 4, -10, -1, -6, -1, 18, -6, 2, 1, -9, 1,
            -6, 6, 70, -79, 8, -16, -4, 7, -4, 6, 74, -70, -14, -1, 2, -4, 81, -14, 9, -15, 2, 5, 4, 26, -28, 32, -31,
            -3, -6, 2, 0, -14, -1, 2, -4, 1, -13, -4, 14, -9, 1, -8, -48, -1, -4, 44, -39, -14, 19, -14, 81, -69, -2,
            -18, 85, -76, 5, -21, 88, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, 69, -1, -1, 0, -49, -29, 6, 3, -19, 13,
            68, -86, 1, 13, 68, -1, -34, -48, -1, -4, 44, -39, -14, 19, -14, 37, -30, 6, 51, -70, 13, -16, 50, -48, -1,
            -4, 44, -39, -14, 19, -14, 38, -27, -21, 80, -7, -1, -1, 4, 8, -85, 4, 78, -84, 13, -16, 83, -74, -12, 69,
            13, 1, -4, 15, -11, -13, 9, 4, 11, 2, -20, 14, -3, 2, 10, -18, 17, -18, 12, -15, 2, 0, 0, -6, 13, 68, -71,
            -13, 2, 1, 76, -84, 13, -14, -5, 16, -14, 67, 13, -84, -2, 18, -20, -2, 1, 53, -14, 9, -15, 2, 5, 4, 53,
            -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -35, 14, -3, -9, 9, -7, 1, -27, 12, 12, -9, -3,
            -8, 16, 0, -17, 16, -14, 9, 7, 0, -6, 7, 1, -21, 3, -7, 2, 14, -3, -2, -18, 12, 5, -3, 16, -31, 16, -3, -9,
            1, -6, 6, 34, -38, -11, 17, -2, -11, 6, 0, 6, 2, -5, -9, 8, 11, 4, 13, -14, -5, 16, -14, -14, 12, 12, -15,
            2, 0, 0, -6, 13, -27, 27, -13, 10, -2, 13, -10, -7, 32, -35, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 7,
            -8, 0, 8, 21, -18, 3, 4, -6, 6, 12, -14, -41, -1, 7, -6, 6, 68, -49, -29, 10, -25, 88, -84, 13, -14, -5, 12,
            5, -3, -15, 82, -52, 14, -8, 42, -75, 8, -18, 81, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, 56, -18, 16, -10,
            -7, -12, 26, 2, -20, 18, -5, 7, -5, 37, -31, -3, -6, 2, 0, -45, -7, 8, 7, 67, -79, -2, -6, 83, -68, -6, 2,
            1, -9, 74, -74, 2, 69, -66, -16, -1, 79, -74, -11, 82, -81, -3, 12, 68, -74, -6, -6, -2, 18, -12, -1, 6, 0,
            -14, 9, -15, 2, 5, 4, 4, -11, 4, -18, 16, -10, -7, 42, -28, -2, -10, -7, 10, 2, -4, 3, -14, 20, -12, -10,
            15, 2, -20, 14, 50, -8, 2, 2, -20, 14, 51, -29, 10, -25, 88, -84, -2, 4, -4, 12, 68, -83, 12, -2, 0, -14,
            -1, 12, -14, 55, 25, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63, -28, -6, -7, 14,
            -14, 3, 8, -16, -45, -7, 8, 7, 67, -79, -2, -6, 83, -71, 0, -16, 16, -6, 71, -74, -6, -6, -2, 18, -12, -1,
            75, -85, 10, -5, 7, -16, -1, 16, -24, 16, -14, -2, 9, -7, 0, 14, -16, 12, -13, 7, -48, -1, -4, 44, -39, -14,
            19, -14, 81, -69, -2, -18, 85, -76, 5, -21, 88, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, 56, -13, 2, -1, 6,
            1, -18, 42, -5, 7, -5, 1, -12, -1, 75, -84, 13, -14, -5, 16, -14, 67, -45, 0, -1, 8, 1, -18, 10, -7, 0, 8,
            -16, -4, 7, -4, 6, -14, -1, 2, -4, 23, -13, 2, -1, 6, 1, -18, 50, -46, 9, -15, 2, 5, 4, 26, -28, -28, -9,
            -4, 6, 0, 67, -85, 4, 78, -84, 13, -10, 9, 67, -86, 6, 4, -6, -6, -2, 18, -12, -1, 49, 25, -48, -1, -4, 44,
            -39, -14, 19, -14, 18, 45, 2, -4, -2, 4, 10, -14, 4, 3, -11, -1, 9, -7, 0, -18, 21, -6, -7, 14, -14, 3, 8,
            -16, -12, 17, 3, -11, -1, 9, -6, 6, -11, 29, -28, 11, 2, -20, 14, -13, -7, 8, 7, 67, -79, -2, -6, 83, -72,
            1, -16, 83, -86, 11, 4, 67, -13, 1, 62, -52, -16, -1, -4, 12, -7, -14, 19, -14, -19, 2, -1, 12, -10, 10,
            -23, 53, -45, 10, -2, 53, 6, 4, -22, -21, 6, 10, -6, -11, 19, -5, 1, -3, -6, 2, -3, 12, -8, -4, 6, 1, -3,
            -6, 2, 0, -28, 27, -6, 6, -14, -1, 8, -8, -13, 0, -7, 14, -10, -7, 57, 10, -1, -53, -13, 1, 62, -57, 4, -3,
            -3, 2, -14, -1, 3, 60, -62, 9, -20, 18, -14, 12, 50, -67, -3, 2, -8, 12, 4, -2, -14, 67, -20, -52, -1, 1, 8,
            6, -20, 0, 10, -7, 0, 36, -28, 19, -35, 2, -8, 12, 4, -2, -14, -6, 6, -14, -1, 8, -8, -2, 18, -18, -3, -12,
            10, 1, 16, -3, -9, 1, -6, 6, 1, -16, 47, -34, -18, 12, 5, -3, 27, -28};
    /**
     * Mixed into decoder arguments rather than passed as is. For example, 三難 | 0x252 is 165 | 594
     * = 759, and 三難 + 2 is 167. Changing this value shifts every string read through those
     * expressions.
     */
    private static int 三難 = 165;
    /**
     * Built during class initialization from a table string. The table field is declared above it,
     * so the array already exists when this initializer calls the decoder. 難經本義(ContentResolver)
     * uses it as the content provider Uri to query.
     */
    public static final Uri 難經本義 = Uri.parse(難經本義(論尺寸為脈之大要會[852], 2857, 論尺寸為脈之大要會[619]));
    /**
     * Keys listed here are skipped when 論尺寸為脈之大要會(String) turns a JSON object into a map, so they
     * never reach the attribution map that callers see.
     */
    private static final List<String> 僅輸入原文 = Arrays.asList(new String[]{難經本義(論尺寸為脈之大要會[30], 2832,
            論尺寸為脈之大要會[28])});
    /**
     * Listener object. When non-null it is cast to 聚 and receives attribution maps after a
     * deep-link launch, after later launches that find a cached response, and from the fetch
     * runnable. Nested classes read it through 僅輸入原文$719e6154().
     */
    private static Object 難經本義卷上$471ab0d = null;
    /**
     * True while the nested 僅輸入原文 runnable is replaying stored requests. 五難 schedules nothing
     * while it is set, and a second run returns at once, so two replays cannot overlap through
     * these entry points.
     */
    private static boolean 一難 = false;
    /**
     * Executor of the pending or running resend. A non-null value makes 五難 return without
     * scheduling. The resend runnable shuts it down and sets it back to null when it finishes,
     * which lets a later success schedule another resend.
     */
    private static ScheduledExecutorService 二難 = null;

    /**
     * Lets the nested resend runnable reach the executor it runs on so it can shut that executor
     * down at the end.
     */
    public static ScheduledExecutorService 一難() {
        return 二難;
    }

    /**
     * Gives nested classes the same logging check used here. Their Log.i calls run only when it
     * returns true.
     */
    public static boolean 二難(Context context) {
        return 論尺寸為脈之大要會(context);
    }

    /**
     * Forwards to the first-value cache. The value passed in is stored only when nothing is stored
     * yet; otherwise the earlier value comes back.
     */
    public static String 僅輸入原文(Context context, String value) {
        return 難經本義卷上(context, value);
    }

    /**
     * Form-encodes a parameter map into key=value pairs joined by '&'. The nested 一難 runnable uses
     * it for the POST body.
     */
    public static String 僅輸入原文(Map map) throws UnsupportedEncodingException {
        return 一難(map);
    }

    /**
     * Getter for the listener field, so nested classes can test it for null and call it.
     */
    public static Object 僅輸入原文$719e6154() {
        return 難經本義卷上$471ab0d;
    }

    /**
     * Returns the configured key: the value kept by o.能, or manifest meta-data when that is null.
     */
    public static String 論寸口脈與經經脈榮衛度數(Context context) throws Throwable {
        return 論脈有輕重(context);
    }

    /**
     * Parses a JSON response into a map. It returns null, not an empty map, when the JSON is
     * malformed.
     */
    public static Map 論寸口脈與經經脈榮衛度數(String json) {
        return 論尺寸為脈之大要會(json);
    }

    /**
     * Sets the resend running flag and returns the same value, so a caller can set it and use it
     * in one expression.
     */
    public static boolean 論寸口脈與經經脈榮衛度數(boolean running) {
        一難 = running;
        return running;
    }

    /**
     * Reads the launch counter, and increments and saves it when increment is true. It returns the
     * value after any increment.
     */
    public static int 難經本義(Context context, boolean increment) {
        return 僅輸入原文(context, increment);
    }

    /**
     * Records the resend start time that 五難 measures its 15-second gap from.
     */
    public static long 難經本義(long time) {
        論寸口脈與經經脈榮衛度數 = time;
        return time;
    }

    /**
     * Derives the log tag from the timestamp entry in the map.
     */
    public static String 難經本義(Map map) {
        return 難經本義卷上(map);
    }

    /**
     * Replaces the resend executor. Passing null clears it so 五難 can schedule again.
     */
    public static ScheduledExecutorService 難經本義(ScheduledExecutorService service) {
        二難 = service;
        return service;
    }

    /**
     * Entry used by the nested 難經本義卷上 runnable to run the full map builder on the executor thread.
     */
    public static void 難經本義(Context context, String appKey, String eventName, String eventValue,
            String extraValue) {
        難經本義卷上(context, appKey, eventName, eventValue, extraValue);
    }

    /**
     * Entry used by the nested senders. It forwards to the private wrapper that logs, posts and
     * may retry once.
     */
    public static void 難經本義(String urlString, String body, String key, WeakReference reference, String storedEntry,
            String tag, boolean isLaunch) throws MalformedURLException {
        僅輸入原文(urlString, body, key, reference, storedEntry, tag, isLaunch);
    }

    /**
     * Read by the resend runnable to skip a run while another one is in progress.
     */
    public static boolean 難經本義卷上() {
        return 一難;
    }

    /**
     * Takes one of three paths. If the action equals a table string, the data string is posted by
     * 難經本義(String, Context). If a flag extra is present, its boolean is stored in the o.能 object
     * and a broadcast is tried. Otherwise a string extra is saved to preferences, passed to o.能,
     * and, when o.能's check allows it, used as extraValue for a launch tracking call. Any
     * Throwable, including unwrapped reflective causes, is rethrown unchecked through rethrow$.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // equals is called on the constant, so an intent with a null action compares false
            // instead of throwing.
            if (難經本義(論尺寸為脈之大要會[146], 2283, 論尺寸為脈之大要會[858])
                    .equals(intent.getAction())) {
                難經本義(intent.getDataString(), context);
                return;
            }
            String flagExtra = intent.getStringExtra(難經本義(論尺寸為脈之大要會[2271], 三難 | 0x252,
                    論尺寸為脈之大要會[15]));
            if (flagExtra != null) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[72], 914, 論尺寸為脈之大要會[338]));
                Object settings;
                try {
                    settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                            .invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                String key = 難經本義(論尺寸為脈之大要會[2271], 三難 | 0x252, 論尺寸為脈之大要會[15]);
                // enabled is true only when the extra equals one specific table string. Any other
                // non-null value stores false.
                boolean enabled = flagExtra.equals(難經本義(論尺寸為脈之大要會[2166], 2238,
                        論尺寸為脈之大要會[47]));
                try {
                    Object[] args = {key, enabled};
                    DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", String.class, boolean.class)
                            .invoke(settings, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Runs after the flag is stored, so the broadcast carrying the package name is
                // sent only if the flag was just set to true.
                僅輸入原文(context, null,
                        難經本義(論尺寸為脈之大要會[44], 2922, 論尺寸為脈之大要會[170]),
                        context.getPackageName());
                return;
            }
            Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                    難經本義(-論尺寸為脈之大要會[313], 1325, 論尺寸為脈之大要會[2490]));
            // Writes a debug entry with an empty value, only inside the one package that
            // 難經本義(String, String, Context) checks.
            難經本義(難經本義(論尺寸為脈之大要會[23], 786, 論尺寸為脈之大要會[2490]), "", context);
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                // Calls o.能's no-argument instance method before the extra is read. The order is
                // kept from the shown code.
                DexLoader11.findClass("o.\u80fd").getMethod("\u50c5\u8f38\u5165\u539f\u6587", (Class[]) null)
                        .invoke(settings, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String stringExtra = intent.getStringExtra(難經本義(論尺寸為脈之大要會[30], 311,
                    論尺寸為脈之大要會[71]));
            if (論尺寸為脈之大要會(context)) {
                String tag = 難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]);
                byte b = 論尺寸為脈之大要會[498];
                Log.i(tag, 難經本義(b, b | 0x9a8, 論尺寸為脈之大要會[96]) + stringExtra);
            }
            // A null extra stores nothing, changes nothing in preferences and starts no tracking.
            if (stringExtra != null) {
                難經本義(難經本義(論尺寸為脈之大要會[128], 500, 論尺寸為脈之大要會[533]),
                        stringExtra, context);
                難經本義(難經本義(論尺寸為脈之大要會[456], 1805, 論尺寸為脈之大要會[89]),
                        stringExtra, context);
                // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the value is on
                // disk before the tracking below reads preferences.
                SharedPreferences.Editor editor = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                        486, 論尺寸為脈之大要會[858]), 0).edit();
                editor.putString(難經本義(論尺寸為脈之大要會[30], 311, 論尺寸為脈之大要會[71]),
                        stringExtra);
                editor.commit();
                Object storeSettings;
                try {
                    storeSettings = DexLoader11.findClass("o.\u80fd")
                            .getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                try {
                    Object[] args = {stringExtra};
                    DexLoader11.findClass("o.\u80fd").getMethod("\u50c5\u8f38\u5165\u539f\u6587", String.class)
                            .invoke(storeSettings, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                Object checkSettings;
                try {
                    checkSettings = DexLoader11.findClass("o.\u80fd")
                            .getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // The boolean returned by o.能's third method decides whether this extra triggers
                // an immediate tracking call.
                boolean shouldTrack;
                try {
                    shouldTrack = (Boolean) DexLoader11.findClass("o.\u80fd")
                            .getMethod("\u96e3\u7d93\u672c\u7fa9\u5377\u4e0a", (Class[]) null)
                            .invoke(checkSettings, (Object[]) null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // All event arguments are null, so the scheduled builder sees eventName == null
                // and treats the call as a launch, with stringExtra as extraValue.
                if (shouldTrack) {
                    僅輸入原文(context, null, null, null, stringExtra);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the caught Throwable without wrapping it. The throw keyword only satisfies
            // the compiler's flow analysis, because rethrow$ itself always throws.
            throw rethrow$(thrown);
        }
    }

    /**
     * Posts one form parameter holding data, plus the values added by 僅輸入原文(Context, Map) and the
     * identifiers from 難經本義(Context, Map), to a URL taken from the table. Every failure is caught
     * and logged only, so the receiver never sees an exception from this method. The connection is
     * disconnected in finally on both the success and failure paths.
     */
    private void 難經本義(String data, Context context) {
        HttpURLConnection connection = null;
        try {
            String url = ""
                    + 難經本義(論尺寸為脈之大要會[799], 1558, 論尺寸為脈之大要會[647]);
            if (論尺寸為脈之大要會(context)) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[533], 論尺寸為脈之大要會[25],
                        論尺寸為脈之大要會[691]) + url);
            }
            Map<String, String> params = new HashMap<>();
            byte b = 論尺寸為脈之大要會[1022];
            params.put(難經本義(b, b | 0x611, 論尺寸為脈之大要會[136]), data);
            僅輸入原文(context, params);
            難經本義(context, params);
            String query = 一難(params);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(難經本義(論尺寸為脈之大要會[2166], 1388, 論尺寸為脈之大要會[96]));
            // The length comes from getBytes() with the default charset, the same charset the
            // OutputStreamWriter below uses, so the header counts the bytes actually written. For
            // example, the body "a=1" gives 3.
            int length = query.getBytes().length;
            connection.setRequestProperty(難經本義(論尺寸為脈之大要會[44], 1962, 論尺寸為脈之大要會[691]),
                    "" + length);
            connection.setRequestProperty(難經本義(論尺寸為脈之大要會[2490], 2677, 論尺寸為脈之大要會[691]),
                    難經本義(-論尺寸為脈之大要會[24], 815, 論尺寸為脈之大要會[619]));
            // Only the connect timeout is set to 10 s. No read timeout is set, so getResponseCode
            // can wait as long as the platform default allows.
            connection.setConnectTimeout(10000);
            connection.setDoOutput(true);
            OutputStreamWriter writer = null;
            try {
                writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(query);
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
            // Only the status code is used. Any code other than 200 logs the same failure text
            // used in the catch below, without the exception message.
            if (connection.getResponseCode() == 200) {
                if (論尺寸為脈之大要會(context)) {
                    Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                            難經本義(論尺寸為脈之大要會[110], 627, 論尺寸為脈之大要會[426]) + data);
                }
            } else if (論尺寸為脈之大要會(context)) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[227], 2712, 論尺寸為脈之大要會[1507]) + data);
            }
        } catch (Throwable t) {
            // Appends a table separator and the exception's localized message to the logged data
            // so the cause is visible.
            if (論尺寸為脈之大要會(context)) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[227], 2712, 論尺寸為脈之大要會[1507])
                        + data + 難經本義(-論尺寸為脈之大要會[686], 499,
                        論尺寸為脈之大要會[1660] + 1) + t.getLocalizedMessage());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Writes a debug entry, only when running inside one specific package.
    private static void 難經本義(String label, String value, Context context) throws Throwable {
        // Checks context for null first, then compares the package name with a table string, so
        // the entry is written only inside that one package.
        if (context != null && 難經本義(論尺寸為脈之大要會[2271], 2801, 論尺寸為脈之大要會[619])
                .equals(context.getPackageName())) {
            Object logger;
            try {
                logger = DexLoader11.findClass("o.\u6d88").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The label and value are joined into one string and passed to the single-String
            // method of the object returned by o.消's no-argument static method.
            String entry = label + value;
            try {
                Object[] args = {entry};
                DexLoader11.findClass("o.\u6d88").getMethod("\u96e3\u7d93\u672c\u7fa9", String.class)
                        .invoke(logger, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
    }

    /**
     * Returns the negation of the boolean from o.能's instance method. Across this file a true
     * result gates the verbose Log.i and Log.d calls. Reflective failures are unwrapped and
     * rethrown unchecked.
     */
    private static boolean 論尺寸為脈之大要會(Context context) {
        try {
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                return !(Boolean) DexLoader11.findClass("o.\u80fd")
                        .getMethod("\u8ad6\u5bf8\u53e3\u8108\u8207\u7d93\u7d93\u8108\u69ae\u885b\u5ea6\u6578", (Class[]) null)
                        .invoke(settings, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Shared write path for the public setters below. It passes one key/value String pair to the
     * two-String method of the o.能 instance.
     */
    protected static void 難經本義(String key, String value) {
        try {
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {key, value};
                DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", String.class, String.class)
                        .invoke(settings, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads one String by key from the o.能 instance. Callers treat null as "not set".
     */
    public static String 難經本義(String key) {
        try {
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {key};
                return (String) DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", String.class)
                        .invoke(settings, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static void 僅輸入原文(String value) {
        難經本義(難經本義(論尺寸為脈之大要會[2225], 804, 論尺寸為脈之大要會[102]), value);
    }

    public static void 難經本義(boolean enabled) {
        難經本義(難經本義(論尺寸為脈之大要會[1125], 192, 論尺寸為脈之大要會[37]),
                Boolean.toString(enabled));
    }

    public static void 僅輸入原文(boolean enabled) {
        難經本義(難經本義(-論尺寸為脈之大要會[307], 2697, 論尺寸為脈之大要會[619]),
                Boolean.toString(enabled));
    }

    public static void 難經本義卷上(boolean enabled) {
        難經本義(難經本義(論尺寸為脈之大要會[2490], 1796, 論尺寸為脈之大要會[619]),
                Boolean.toString(enabled));
    }

    public static void 一難(boolean enabled) {
        難經本義(難經本義(論尺寸為脈之大要會[1022], 2656, 論尺寸為脈之大要會[619]),
                Boolean.toString(enabled));
    }

    public static void 難經本義卷上(String value) {
        難經本義(難經本義(論尺寸為脈之大要會[553], 1728, 論尺寸為脈之大要會[102]), value);
    }

    public static String 難經本義() {
        return 難經本義(難經本義(論尺寸為脈之大要會[2225], 804, 論尺寸為脈之大要會[102]));
    }

    public static void 一難(String value) {
        try {
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            byte b = 論尺寸為脈之大要會[553];
            String key = 難經本義(b, b | 0xab0, 論尺寸為脈之大要會[619]);
            try {
                Object[] args = {key, value};
                DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", String.class, String.class)
                        .invoke(settings, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Starts launch tracking with no app key, so the key falls back to the stored one. It then
     * calls o.能's 一難 method. Because the tracking is only scheduled, on its own executor with a 5
     * ms delay, the rest of this method does not wait for it.
     */
    public static void 難經本義(Context context) {
        try {
            // The cast to String selects the deprecated two-argument overload, which forwards with
            // a null event name so the call counts as a launch.
            難經本義(context, (String) null);
            if (論尺寸為脈之大要會(context)) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(-論尺寸為脈之大要會[1789], 1831, 論尺寸為脈之大要會[170])
                        + context.getPackageName());
            }
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                DexLoader11.findClass("o.\u80fd").getMethod("\u4e00\u96e3", (Class[]) null)
                        .invoke(settings, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Sends a broadcast restricted by setPackage to one table-named package. It carries name,
     * value, a fixed flag, the process id, the tag and a constant. It is sent only when the flag
     * stored by onReceive is true; the lookup default is false, so nothing is sent before that
     * flag is enabled.
     */
    private static void 僅輸入原文(Context context, String tag, String name, String value) throws Throwable {
        Object settings;
        try {
            settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                    .invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        String key = 難經本義(論尺寸為脈之大要會[2271], 三難 | 0x252, 論尺寸為脈之大要會[15]);
        boolean enabled;
        try {
            Object[] args = {key, false};
            enabled = (Boolean) DexLoader11.findClass("o.\u80fd")
                    .getMethod("\u50c5\u8f38\u5165\u539f\u6587", String.class, boolean.class).invoke(settings, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        if (enabled) {
            Intent intent = new Intent(難經本義(論尺寸為脈之大要會[110] - 1, 450, 論尺寸為脈之大要會[619]));
            byte b = 論尺寸為脈之大要會[679];
            intent.setPackage(難經本義(b, b | 0x6ac, 論尺寸為脈之大要會[619]));
            intent.putExtra(難經本義(論尺寸為脈之大要會[429], 1382, 論尺寸為脈之大要會[54]), name);
            int i = -論尺寸為脈之大要會[24];
            intent.putExtra(難經本義(i, i | 0x98a, 論尺寸為脈之大要會[100]), value);
            byte b1 = 論尺寸為脈之大要會[1022];
            intent.putExtra(難經本義(b1, b1 | 0x611, 論尺寸為脈之大要會[136]),
                    難經本義(論尺寸為脈之大要會[2166], 2238, 論尺寸為脈之大要會[47]));
            // The boxed Integer picks the Serializable overload of putExtra, because overload
            // resolution matches by subtyping before unboxing.
            intent.putExtra(難經本義(-論尺寸為脈之大要會[35], 2825, 論尺寸為脈之大要會[136]),
                    new Integer(android.os.Process.myPid()));
            intent.putExtra(難經本義(論尺寸為脈之大要會[1125], 2512, 論尺寸為脈之大要會[687]), tag);
            intent.putExtra(難經本義(-論尺寸為脈之大要會[35], 837, 論尺寸為脈之大要會[15]),
                    難經本義(論尺寸為脈之大要會[30], 2057, 論尺寸為脈之大要會[82]));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Launch tracking with an explicit key. eventName and eventValue are both null, so the builder
     * treats it as a launch.
     */
    @Deprecated
    public static void 難經本義(Context context, String appKey) {
        難經本義(context, appKey, null, null);
    }

    /**
     * Event tracking with no app key, so the builder falls back to the key stored through
     * 難經本義卷上(String).
     */
    public static void 難經本義(Context context, String eventName, String eventValue) {
        難經本義(context, null, eventName, eventValue);
    }

    /**
     * Builds the attribution map. First it tries a String from o.能's (Context) method and parses
     * it as a query when it is non-empty and contains a table marker. Otherwise it parses the JSON
     * kept in preferences. When neither exists it throws AttributionIDNotReady, which each shown
     * caller catches and ignores.
     */
    public static Map<String, String> 僅輸入原文(Context context) throws Throwable {
        SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                486, 論尺寸為脈之大要會[858]), 0);
        Object settings;
        try {
            settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                    .invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        String stored;
        try {
            Object[] args = {context};
            stored = (String) DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", Context.class)
                    .invoke(settings, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // Both checks are needed: an empty string, or one without the marker, falls through to the
        // preference JSON instead of producing an empty query map.
        if (stored != null && stored.length() > 0
                && stored.contains(難經本義(論尺寸為脈之大要會[2225], 1248, 論尺寸為脈之大要會[858]))) {
            return 僅輸入原文(stored, context);
        }
        String json = preferences.getString(難經本義(論尺寸為脈之大要會[2271], 1313,
                論尺寸為脈之大要會[858]), null);
        // An empty stored string is treated like a missing one and raises the exception rather
        // than producing an empty map.
        if (json == null || json.length() <= 0) {
            throw new AttributionIDNotReady();
        }
        // This can still return null when the stored JSON is malformed, because the parser logs
        // and returns null. Callers need to check for null.
        return 論尺寸為脈之大要會(json);
    }

    /**
     * Splits a query string into a map, but only when it contains '&' (character code 38) with at
     * least one character after it. For example, "a=1&b" has the '&' at index 3 and length 5 > 4,
     * so it is parsed, while "a=1&" and "a=1" both return an empty map. The returned map is never
     * null.
     */
    private static Map<String, String> 僅輸入原文(String query, Context context) {
        Map<String, String> data = new HashMap<>();
        int ampersand = query.indexOf(38);
        if (ampersand >= 0 && query.length() > ampersand + 1) {
            // The pair and field separators are table strings used as split regexes. A pair
            // without a field separator gets an empty value, and a pair with extra separators
            // keeps only the text between the first and second one.
            for (String pair : query.split(難經本義(-論尺寸為脈之大要會[686], 2824,
                    論尺寸為脈之大要會[852]))) {
                byte b = 論尺寸為脈之大要會[1660];
                String[] parts = pair.split(難經本義(b, b | 0x107, 論尺寸為脈之大要會[110]));
                // Keys are passed through 二難(String), which renames two specific keys and keeps
                // all others. Later duplicate keys overwrite earlier ones.
                data.put(二難(parts[0]), parts.length > 1 ? parts[1] : "");
            }
            try {
                byte b = 論尺寸為脈之大要會[553];
                // Adds an install-time entry formatted from PackageInfo.firstInstallTime only when
                // the query did not already supply that key.
                if (!data.containsKey(難經本義(b, b | 0x420, 論尺寸為脈之大要會[28]))) {
                    long firstInstallTime = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                    SimpleDateFormat format = new SimpleDateFormat(難經本義(論尺寸為脈之大要會[23], 293,
                            論尺寸為脈之大要會[63]));
                    byte b1 = 論尺寸為脈之大要會[553];
                    data.put(難經本義(b1, b1 | 0x420, 論尺寸為脈之大要會[28]),
                            format.format(new Date(firstInstallTime)));
                }
            } catch (Exception e) {
                // Failures such as NameNotFoundException only log a warning. The map parsed so far
                // is still returned.
                Log.w(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[124], 2586, 論尺寸為脈之大要會[691]));
            }
        }
        return data;
    }

    /**
     * Renames exactly two table-string keys to other table strings. Any other key, including an
     * empty one, is returned unchanged.
     */
    private static String 二難(String key) {
        if (key.equals(難經本義(論尺寸為脈之大要會[1660], 655, 論尺寸為脈之大要會[619]))) {
            byte b = 論尺寸為脈之大要會[30];
            return 難經本義(b, b | 0x80e, 論尺寸為脈之大要會[619]);
        }
        if (key.equals(難經本義(-論尺寸為脈之大要會[35], 2825, 論尺寸為脈之大要會[136]))) {
            return 難經本義(論尺寸為脈之大要會[553], 2323, 論尺寸為脈之大要會[54]);
        }
        return key;
    }

    /**
     * Copies every top-level JSON key except those in the exclusion list. Each value goes through
     * JSONObject.getString, which returns numbers and booleans as strings.
     */
    private static Map<String, String> 論尺寸為脈之大要會(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!僅輸入原文.contains(key)) {
                    map.put(key, object.getString(key));
                }
            }
            return map;
        } catch (JSONException e) {
            Log.w(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]), e);
            // Malformed JSON gives null rather than an empty map, after logging the exception as a
            // warning.
            return null;
        }
    }

    /**
     * Public tracking call. When both event values are present and eventValue matches a table
     * regex, it logs an info line naming them. The String from o.能's (Context) method becomes
     * extraValue, and the work is then scheduled asynchronously.
     */
    public static void 難經本義(Context context, String appKey, String eventName, String eventValue) {
        try {
            if (eventName != null && eventValue != null && eventValue.matches(難經本義(論尺寸為脈之大要會[2271], 1619,
                    論尺寸為脈之大要會[2271]))) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[227], 2032, 論尺寸為脈之大要會[102]) + eventValue
                        + 難經本義(論尺寸為脈之大要會[2271], 281, 論尺寸為脈之大要會[429]) + eventName
                        + 難經本義(-論尺寸為脈之大要會[808], 1903, 論尺寸為脈之大要會[429]));
            }
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String extraValue;
            try {
                Object[] args = {context};
                String stored = (String) DexLoader11.findClass("o.\u80fd")
                        .getMethod("\u96e3\u7d93\u672c\u7fa9", Context.class).invoke(settings, args);
                extraValue = stored == null ? "" : stored;
            } catch (Throwable e) {
                throw e.getCause();
            }
            僅輸入原文(context, appKey, eventName, eventValue, extraValue);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Each call creates its own single-thread scheduled executor. The nested 難經本義卷上 runnable is
     * built reflectively with a trailing null for the 落 parameter, and it shuts this executor down
     * after it runs so the thread can end.
     */
    private static void 僅輸入原文(Context context, String appKey, String eventName, String eventValue,
            String extraValue) throws Throwable {
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        Runnable runnable;
        try {
            // The argument order must match the seven-parameter constructor looked up just below.
            // A mismatch would fail at run time instead of at compile time.
            Object[] args = {context, appKey, eventName, eventValue, extraValue, service, null};
            runnable = (Runnable) DexLoader11.findClass("com.appsflyer.AppsFlyerLib$\u96e3\u7d93\u672c\u7fa9\u5377\u4e0a")
                    .getDeclaredConstructor(Context.class, String.class, String.class, String.class, String.class,
                    ExecutorService.class, DexLoader11.findClass("o.\u843d")).newInstance(args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // Runs the builder 5 ms later on the new executor's thread, so the caller returns without
        // waiting for any network work.
        service.schedule(runnable, 5L, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the log tag from the timestamp entry. When the value has at least 5 characters, the
     * tag is a table prefix plus the text from index 4. For example, "123456789" yields the prefix
     * plus "56789". A missing or shorter value gives the plain tag.
     */
    private static String 難經本義卷上(Map<String, String> map) {
        String timestamp = map.get(難經本義(論尺寸為脈之大要會[553], 1867, 論尺寸為脈之大要會[858]));
        if (timestamp != null && timestamp.length() >= 5) {
            return 難經本義(論尺寸為脈之大要會[1125], 2737, 論尺寸為脈之大要會[102])
                    + timestamp.substring(4);
        }
        return 難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]);
    }

    /**
     * Builds and sends one tracking request. It logs and broadcasts, passes context to o.食, checks
     * permissions, and fills the map with build fields, stored settings, keys, identifiers,
     * locale, operator, network, version and install data. Launch-only deep-link handling comes
     * next. Finally it runs the nested 一難 sender directly on the current thread. It returns early
     * without sending when no app key can be found, and it catches every Throwable and logs it
     * under the tag.
     */
    private static void 難經本義卷上(Context context, String appKey, String eventName, String eventValue,
            String extraValue) {
        Map map = new HashMap<>();
        // The timestamp is put first so 難經本義卷上(map) on the next line can derive the tag from it.
        // The sender derives the same tag from the same entry.
        map.put(難經本義(論尺寸為脈之大要會[553], 1867, 論尺寸為脈之大要會[858]),
                Long.toString(new Date().getTime()));
        String tag = 難經本義卷上(map);
        try {
            // A null event name means a launch. That choice controls the launch counter, deep-link
            // handling and the later fetch of cached data.
            boolean isLaunch = eventName == null;
            if (論尺寸為脈之大要會(context)) {
                難經本義(難經本義(論尺寸為脈之大要會[2053], 885, 論尺寸為脈之大要會[619]), "", context);
                Log.i(tag, 難經本義(-論尺寸為脈之大要會[313], 363, 論尺寸為脈之大要會[2490])
                        + (isLaunch ? 難經本義(論尺寸為脈之大要會[76], 2827, 論尺寸為脈之大要會[309]) : eventName));
                難經本義(難經本義(論尺寸為脈之大要會[102], 1062, 論尺寸為脈之大要會[2490]),
                        isLaunch ? 難經本義(論尺寸為脈之大要會[76], 2827, 論尺寸為脈之大要會[309])
                        : eventName, context);
            }
            // The broadcast is only sent if the receiver flag was enabled. It carries a table
            // launch marker when no event name was given.
            僅輸入原文(context, tag,
                    難經本義(論尺寸為脈之大要會[2053], 三難 | 0x712, 論尺寸為脈之大要會[146]),
                    isLaunch ? 難經本義(論尺寸為脈之大要會[76], 2827, 論尺寸為脈之大要會[309]) : eventName);
            // Calls o.食's (Context) method on the object from its static no-argument method,
            // before any map entries are read.
            Object store;
            try {
                store = DexLoader11.findClass("o.\u98df").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                Object[] args = {context};
                DexLoader11.findClass("o.\u98df").getMethod("\u96e3\u7d93\u672c\u7fa9", Context.class)
                        .invoke(store, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                // 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions. If the
                // app requests none, that array is null and Arrays.asList throws. The empty catch
                // below absorbs this and skips all three checks. A missing permission only logs a
                // warning, and only the first check also broadcasts.
                List permissions = Arrays.asList(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 4096).requestedPermissions);
                if (!permissions.contains(難經本義(論尺寸為脈之大要會[456], 2560, 論尺寸為脈之大要會[858]))) {
                    Log.w(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                            難經本義(論尺寸為脈之大要會[25], 1466, 論尺寸為脈之大要會[96]));
                    byte b = 論尺寸為脈之大要會[456];
                    僅輸入原文(context, null, 難經本義(b, b | 0xa81, 論尺寸為脈之大要會[96]), null);
                }
                if (!permissions.contains(難經本義(論尺寸為脈之大要會[312], 206, 論尺寸為脈之大要會[858]))) {
                    Log.w(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                            難經本義(論尺寸為脈之大要會[106], 540, 論尺寸為脈之大要會[96]));
                }
                if (!permissions.contains(難經本義(論尺寸為脈之大要會[216], 1997, 論尺寸為脈之大要會[858]))) {
                    String logTag = 難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]);
                    byte b = 論尺寸為脈之大要會[37];
                    Log.w(logTag, 難經本義(b, b | 0x488, 論尺寸為脈之大要會[96]));
                }
            } catch (Exception e) {}
            // The request URL is a table prefix followed by the package name. Nothing else is
            // added to it later.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(難經本義(論尺寸為脈之大要會[378], 94, 論尺寸為脈之大要會[647]))
                    .append(context.getPackageName());
            map.put(難經本義(-論尺寸為脈之大要會[24], 2319, 論尺寸為脈之大要會[2700]), Build.BRAND);
            map.put(難經本義(論尺寸為脈之大要會[76], 三難 | 0x510, 論尺寸為脈之大要會[403]), Build.DEVICE);
            map.put(難經本義(論尺寸為脈之大要會[429], 2249, 論尺寸為脈之大要會[136]), Build.PRODUCT);
            map.put(難經本義(-論尺寸為脈之大要會[35], 837, 論尺寸為脈之大要會[15]),
                    Integer.toString(Build.VERSION.SDK_INT));
            map.put(難經本義(-論尺寸為脈之大要會[24], 1094, 論尺寸為脈之大要會[54]), Build.MODEL);
            map.put(難經本義(論尺寸為脈之大要會[2490], 531, 論尺寸為脈之大要會[403]), Build.TYPE);
            Object settings;
            try {
                settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String settingKey = 難經本義(論尺寸為脈之大要會[553], 332, 論尺寸為脈之大要會[15]);
            String settingValue;
            try {
                Object[] args = {settingKey};
                settingValue = (String) DexLoader11.findClass("o.\u80fd")
                        .getMethod("\u96e3\u7d93\u672c\u7fa9", String.class).invoke(settings, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // An empty or null stored value is left out instead of being sent as an empty
            // parameter.
            if (settingValue != null && settingValue.length() > 0) {
                map.put(難經本義(論尺寸為脈之大要會[553], 332, 論尺寸為脈之大要會[15]), settingValue);
            }
            String configuredKey = 論脈有輕重(context);
            String cachedKey = 難經本義卷上(context, configuredKey);
            if (cachedKey != null) {
                map.put(難經本義(論尺寸為脈之大要會[429], 2916, 論尺寸為脈之大要會[619]), cachedKey);
            }
            // Adds a second entry when the configured key differs from the cached one, or when
            // nothing is cached but a key is configured. For example, cached "A" and configured
            // "B" sends both, while "A" and "A" sends only the cached one.
            if (cachedKey != null && !cachedKey.equals(configuredKey) || cachedKey == null && configuredKey != null) {
                map.put(難經本義(-論尺寸為脈之大要會[307], 1256, 論尺寸為脈之大要會[858]), configuredKey);
            }
            String firstMetaValue = 論太過不及等反常脈象(context);
            if (firstMetaValue != null) {
                map.put(難經本義(論尺寸為脈之大要會[1125], 244, 論尺寸為脈之大要會[858]),
                        firstMetaValue.toLowerCase());
            }
            String secondMetaValue = 論脈有陰陽之法(context);
            if (secondMetaValue != null) {
                map.put(難經本義(論尺寸為脈之大要會[82], 1541, 論尺寸為脈之大要會[858]),
                        secondMetaValue.toLowerCase());
            }
            String metaValue = 四難(context);
            if (metaValue != null) {
                map.put(難經本義(論尺寸為脈之大要會[1125], 318, 論尺寸為脈之大要會[858]),
                        metaValue.toLowerCase());
            }
            // An empty app key counts the same as null and falls back to the key stored through
            // 難經本義卷上(String).
            String key = appKey;
            if (appKey == null || appKey.length() == 0) {
                key = 難經本義(難經本義(論尺寸為脈之大要會[553], 1728, 論尺寸為脈之大要會[102]));
            }
            // Without any key the method logs two errors, broadcasts an error marker and returns.
            // No request is sent, and the tracking ends here.
            if (key == null || key.length() <= 0) {
                byte b = 論尺寸為脈之大要會[63];
                Log.e(tag, 難經本義(b, b | 0x866, 論尺寸為脈之大要會[102]));
                僅輸入原文(context, tag,
                        難經本義(論尺寸為脈之大要會[1125], 745, 論尺寸為脈之大要會[216]), null);
                Log.e(tag, 難經本義(論尺寸為脈之大要會[216], 1098, 論尺寸為脈之大要會[102]));
                return;
            }
            map.put(難經本義(論尺寸為脈之大要會[553], 1302, 論尺寸為脈之大要會[858]), key);
            // Keys longer than 8 characters also send their first 8 characters as a separate
            // entry. For example, a 12-character key sends characters 0 to 7.
            if (key.length() > 8) {
                map.put(難經本義(-論尺寸為脈之大要會[35], 2534, 論尺寸為脈之大要會[403]),
                        key.substring(0, 8));
            }
            String storedId = 難經本義();
            if (storedId != null) {
                map.put(難經本義(論尺寸為脈之大要會[2225], 1289, 論尺寸為脈之大要會[858]), storedId);
            }
            byte b = 論尺寸為脈之大要會[2225];
            // When a stored raw value exists it is passed through o.瘦's static (String) method,
            // and the returned Object, not the raw value, is sent.
            String rawValue = 難經本義(難經本義(b, b | 0x428, 論尺寸為脈之大要會[37]));
            if (rawValue != null) {
                String hashedKey = 難經本義(論尺寸為脈之大要會[429], 393, 論尺寸為脈之大要會[15]);
                Object hashed;
                try {
                    Object[] args = {rawValue};
                    hashed = DexLoader11.findClass("o.\u7626").getMethod("\u96e3\u7d93\u672c\u7fa9", String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                map.put(hashedKey, hashed);
            }
            // An event value is sent only together with an event name. A value without a name is
            // dropped.
            if (eventName != null) {
                map.put(難經本義(論尺寸為脈之大要會[2225], 1943, 論尺寸為脈之大要會[687]), eventName);
                if (eventValue != null) {
                    map.put(難經本義(論尺寸為脈之大要會[2490], 1155, 論尺寸為脈之大要會[687]), eventValue);
                }
            }
            // When o.能 holds a value for this table key, it is copied into the map under the same
            // key.
            if (難經本義(難經本義(-論尺寸為脈之大要會[24], 論尺寸為脈之大要會[110],
                    論尺寸為脈之大要會[858])) != null) {
                map.put(難經本義(-論尺寸為脈之大要會[24], 論尺寸為脈之大要會[110], 論尺寸為脈之大要會[858]),
                        難經本義(難經本義(-論尺寸為脈之大要會[24], 論尺寸為脈之大要會[110],
                        論尺寸為脈之大要會[858])));
            }
            byte b1 = 論尺寸為脈之大要會[553];
            String threeLetterValue = 難經本義(難經本義(b1, b1 | 0xab0, 論尺寸為脈之大要會[619]));
            if (threeLetterValue != null) {
                // A value whose length is not 3 only logs a warning, and the value is still added
                // to the map below.
                if (threeLetterValue.length() != 3) {
                    String logTag = 難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]);
                    byte b2 = 論尺寸為脈之大要會[814];
                    Log.w(logTag, 難經本義(b2, b2 | 0x641, 論尺寸為脈之大要會[390]) + threeLetterValue
                            + 難經本義(論尺寸為脈之大要會[2053], 666, 論尺寸為脈之大要會[429]));
                }
                byte b2 = 論尺寸為脈之大要會[30];
                map.put(難經本義(b2, b2 | 0x18e, 論尺寸為脈之大要會[619]), threeLetterValue);
            }
            String storedValue = 難經本義(難經本義(論尺寸為脈之大要會[2225], 2241, -論尺寸為脈之大要會[808]));
            if (storedValue != null) {
                byte b2 = 論尺寸為脈之大要會[30];
                map.put(難經本義(b2, b2 | 0xa88, 論尺寸為脈之大要會[28]), storedValue);
            }
            // Sent as "true" or "false" from the system-image check.
            boolean preInstalled = 難經本義卷上(context);
            map.put(難經本義(論尺寸為脈之大要會[1125], 論尺寸為脈之大要會[12], 論尺寸為脈之大要會[858]),
                    Boolean.toString(preInstalled));
            // Adds the provider column value only when the query returned a row.
            String providerValue = 難經本義(context.getContentResolver());
            if (providerValue != null) {
                map.put(難經本義(-論尺寸為脈之大要會[686], 三難 | 0x212, 論尺寸為脈之大要會[10]), providerValue);
            }
            // Adds the telephony and secure-settings identifiers, or only a restriction flag when
            // identifier collection is turned off.
            難經本義(context, map);
            try {
                // Reflective call to o.飲's static (Context) method. A null result adds nothing,
                // and a failure logs its message while the build continues.
                Object value;
                try {
                    Object[] args = {context};
                    value = DexLoader11.findClass("o.\u98f2").getMethod("\u96e3\u7d93\u672c\u7fa9", Context.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                if (value != null) {
                    map.put(難經本義(-論尺寸為脈之大要會[35], 2360, 論尺寸為脈之大要會[37]), value);
                }
            } catch (Exception e) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[76], 2692, 論尺寸為脈之大要會[146])
                        + 難經本義(論尺寸為脈之大要會[76], 2692, 論尺寸為脈之大要會[146])
                        + 難經本義(論尺寸為脈之大要會[82], 2784, 論尺寸為脈之大要會[619])
                        + e.getMessage());
            }
            // Any failure here is ignored, so the locale entry is simply missing from that
            // request.
            try {
                map.put(難經本義(論尺寸為脈之大要會[2166], 1152, 論尺寸為脈之大要會[25]),
                        Locale.getDefault().getDisplayLanguage());
            } catch (Exception e) {}
            // Reads SIM and network operator names. A missing telephony service makes
            // getSystemService return null, and the resulting exception is ignored, leaving both
            // entries out.
            try {
                int i = -論尺寸為脈之大要會[24];
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(難經本義(i,
                        i | 0x908, 論尺寸為脈之大要會[136]));
                map.put(難經本義(論尺寸為脈之大要會[30], 688, 論尺寸為脈之大要會[89]),
                        telephonyManager.getSimOperatorName());
                map.put(難經本義(論尺寸為脈之大要會[429], 1722, 論尺寸為脈之大要會[619]),
                        telephonyManager.getNetworkOperatorName());
            } catch (Exception e) {}
            // Connection type from 六難. Failures are logged with their message, and the entry is
            // then missing.
            try {
                byte b2 = 論尺寸為脈之大要會[429];
                map.put(難經本義(b2, b2 | 0xa2c, 論尺寸為脈之大要會[149]), 六難(context));
            } catch (Exception e) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[2053], 2103, 論尺寸為脈之大要會[619]) + e.getMessage());
            }
            // Adds the values from 久, or logs when that class is absent.
            僅輸入原文(context, map);
            SimpleDateFormat format = new SimpleDateFormat(難經本義(-論尺寸為脈之大要會[307], 2088,
                    論尺寸為脈之大要會[63]));
            // PackageInfo.firstInstallTime exists from API level 9, so older platforms skip this
            // entry.
            if (Build.VERSION.SDK_INT >= 9) {
                try {
                    long firstInstallTime = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                    map.put(難經本義(論尺寸為脈之大要會[1022], 2078, 論尺寸為脈之大要會[28]),
                            format.format(new Date(firstInstallTime)));
                } catch (Exception e) {}
            }
            // NoSuchFieldError is caught because firstInstallTime and lastUpdateTime are missing
            // before API 9. One catch drops all five entries in this block together.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                map.put(難經本義(-論尺寸為脈之大要會[307], 771, 論尺寸為脈之大要會[858]),
                        Integer.toString(packageInfo.versionCode));
                map.put(難經本義(-論尺寸為脈之大要會[307], 2613, 論尺寸為脈之大要會[858]),
                        packageInfo.versionName);
                long firstInstallTime = packageInfo.firstInstallTime;
                long lastUpdateTime = packageInfo.lastUpdateTime;
                map.put(難經本義(-論尺寸為脈之大要會[24], 2536, 論尺寸為脈之大要會[403]),
                        format.format(new Date(firstInstallTime)));
                map.put(難經本義(-論尺寸為脈之大要會[24], 2530, 論尺寸為脈之大要會[403]),
                        format.format(new Date(lastUpdateTime)));
                // The install date comes from preferences. On the first run it is set to now;
                // after that it stays at whatever was first stored.
                String installDate = 難經本義(format, context);
                map.put(難經本義(論尺寸為脈之大要會[1125], 2064, 論尺寸為脈之大要會[10]), installDate);
            } catch (PackageManager.NameNotFoundException | NoSuchFieldError e) {}
            // extraValue is non-null on the shown paths: the public event call replaces null with
            // "" and onReceive passes only a non-null extra.
            if (extraValue.length() > 0) {
                map.put(難經本義(論尺寸為脈之大要會[30], 311, 論尺寸為脈之大要會[71]), extraValue);
            }
            SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                    486, 論尺寸為脈之大要會[858]), 0);
            // Attaches the response JSON cached by the fetch runnable, if one was stored earlier.
            String storedJson = preferences.getString(難經本義(論尺寸為脈之大要會[2271], 1313,
                    論尺寸為脈之大要會[858]), null);
            if (storedJson != null && storedJson.length() > 0) {
                map.put(難經本義(論尺寸為脈之大要會[82], 1739, 論尺寸為脈之大要會[28]), storedJson);
            }
            // Deep-link handling applies only to launches that come from an Activity. Non-launch
            // events take the else branch instead.
            if (isLaunch && context instanceof Activity) {
                Intent intent = ((Activity) context).getIntent();
                if (難經本義(論尺寸為脈之大要會[227], 1878, 論尺寸為脈之大要會[858]).equals(intent.getAction())) {
                    Uri data = intent.getData();
                    byte b2 = 論尺寸為脈之大要會[1022];
                    // getData can be null for an intent without a Uri, and getQueryParameter would
                    // then throw. The outer catch logs that and no request is sent.
                    if (data.getQueryParameter(難經本義(b2, b2 | 0x521, 論尺寸為脈之大要會[858])) != null) {
                        map.put(難經本義(論尺寸為脈之大要會[82], 264, 論尺寸為脈之大要會[858]),
                                難經本義(論尺寸為脈之大要會[2166], 2238, 論尺寸為脈之大要會[47]));
                        // The query is parsed only when it contains a '&' with text after it.
                        // Otherwise the stored JSON and the listener payload are an empty object
                        // or map.
                        Map<String, String> linkParams = 僅輸入原文(data.getQuery().toString(), context);
                        String linkJson = new JSONObject(linkParams).toString();
                        map.put(難經本義(-論尺寸為脈之大要會[307], 435, 論尺寸為脈之大要會[858]), linkJson);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(難經本義(論尺寸為脈之大要會[23], 819, 論尺寸為脈之大要會[403]), linkJson);
                        editor.commit();
                        // The listener receives the parsed query parameters directly, through 聚's
                        // one-Map method.
                        if (難經本義卷上$471ab0d != null) {
                            Object listener = 難經本義卷上$471ab0d;
                            try {
                                Object[] args = {linkParams};
                                DexLoader11.findClass("o.\u805a")
                                        .getMethod("\u50c5\u8f38\u5165\u539f\u6587", Map.class).invoke(listener, args);
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                    }
                    // Printed to standard output whenever the action matches, even when the query
                    // parameter was not found.
                    System.out.println(難經本義(論尺寸為脈之大要會[533], 1689, 論尺寸為脈之大要會[102]));
                }
            } else if (!isLaunch) {
                String storedLinkJson = preferences.getString(難經本義(論尺寸為脈之大要會[23], 819,
                        論尺寸為脈之大要會[403]), null);
                if (storedLinkJson != null) {
                    map.put(難經本義(-論尺寸為脈之大要會[307], 435, 論尺寸為脈之大要會[858]), storedLinkJson);
                }
            }
            String url = urlBuilder.toString();
            // The application context is passed so the sender's weak reference does not hold an
            // Activity.
            Context applicationContext = context.getApplicationContext();
            Object sender;
            try {
                Object[] args = {url, map, applicationContext, isLaunch, null};
                sender = DexLoader11.findClass("com.appsflyer.AppsFlyerLib$\u4e00\u96e3")
                        .getDeclaredConstructor(String.class, Map.class, Context.class, boolean.class,
                        DexLoader11.findClass("o.\u843d")).newInstance(args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // run is invoked directly, not scheduled, so the send happens on this executor thread
            // before the builder returns. The 難經本義卷上 runnable shuts the executor down only
            // afterwards.
            try {
                DexLoader11.findClass("com.appsflyer.AppsFlyerLib$\u4e00\u96e3").getMethod("run", (Class[]) null)
                        .invoke(sender, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable e) {
            // Every failure, including a missing key lookup or a network error, ends here as a
            // logged error. Nothing propagates to the caller.
            Log.e(tag, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Adds identifiers to a parameter map. When a restriction flag (default false) is true, only
     * that flag is added. Otherwise it adds a telephony device id, falling back to the stored one,
     * and a secure-settings id, also with a stored fallback. Each is collected only when its own
     * setting, default true, allows it.
     */
    private static void 難經本義(Context context, Map<String, String> params) throws Throwable {
        Object settings;
        try {
            settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                    .invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // The flag key is also the parameter name, so the server receives the same table string as
        // a key when collection is restricted.
        String key = 難經本義(論尺寸為脈之大要會[72], 2334, 論尺寸為脈之大要會[403]);
        boolean restricted;
        try {
            Object[] args = {key, false};
            restricted = (Boolean) DexLoader11.findClass("o.\u80fd")
                    .getMethod("\u50c5\u8f38\u5165\u539f\u6587", String.class, boolean.class).invoke(settings, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        if (restricted) {
            params.put(難經本義(論尺寸為脈之大要會[72], 2334, 論尺寸為脈之大要會[403]),
                    難經本義(論尺寸為脈之大要會[2166], 2238, 論尺寸為脈之大要會[47]));
        } else {
            SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                    486, 論尺寸為脈之大要會[858]), 0);
            Object deviceSettings;
            try {
                deviceSettings = DexLoader11.findClass("o.\u80fd")
                        .getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null).invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String deviceKey = 難經本義(論尺寸為脈之大要會[1022], 2656, 論尺寸為脈之大要會[619]);
            boolean collectDeviceId;
            try {
                Object[] args = {deviceKey, true};
                collectDeviceId = (Boolean) DexLoader11.findClass("o.\u80fd")
                        .getMethod("\u50c5\u8f38\u5165\u539f\u6587", String.class, boolean.class)
                        .invoke(deviceSettings, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String storedDeviceId = preferences.getString(難經本義(論尺寸為脈之大要會[2490], 2456,
                    論尺寸為脈之大要會[28]), null);
            // The device id is first saved only when nothing is stored yet. Later fresh values are
            // sent but never overwrite the saved one.
            if (collectDeviceId) {
                try {
                    int i = -論尺寸為脈之大要會[24];
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(難經本義(i,
                            i | 0x908, 論尺寸為脈之大要會[136]));
                    // The telephony method is looked up by a table name on the runtime class. A
                    // missing method or a permission failure throws, and the catch below only logs
                    // it.
                    String deviceId = (String) telephonyManager.getClass()
                            .getMethod(難經本義(論尺寸為脈之大要會[1022], 2935, 論尺寸為脈之大要會[41]))
                            .invoke(telephonyManager);
                    if (deviceId == null) {
                        deviceId = storedDeviceId;
                    } else if (storedDeviceId == null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(難經本義(論尺寸為脈之大要會[2490], 2456, 論尺寸為脈之大要會[28]), deviceId);
                        // SharedPreferences.Editor.apply exists from API 9 and writes
                        // asynchronously. Older platforms use the synchronous commit.
                        if (Build.VERSION.SDK_INT >= 9) {
                            editor.apply();
                        } else {
                            editor.commit();
                        }
                    }
                    if (deviceId != null) {
                        params.put(難經本義(論尺寸為脈之大要會[2166], 1769, 論尺寸為脈之大要會[28]), deviceId);
                    }
                } catch (Exception e) {
                    Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                            難經本義(論尺寸為脈之大要會[691], 399, 論尺寸為脈之大要會[390]));
                }
            }
            Object secureSettings;
            try {
                secureSettings = DexLoader11.findClass("o.\u80fd")
                        .getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null).invoke(null, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String secureKey = 難經本義(-論尺寸為脈之大要會[307], 2697, 論尺寸為脈之大要會[619]);
            boolean collectSecureId;
            try {
                Object[] args = {secureKey, true};
                collectSecureId = (Boolean) DexLoader11.findClass("o.\u80fd")
                        .getMethod("\u50c5\u8f38\u5165\u539f\u6587", String.class, boolean.class)
                        .invoke(secureSettings, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String storedSecureId = preferences.getString(難經本義(論尺寸為脈之大要會[1125], 2125,
                    論尺寸為脈之大要會[858]), null);
            if (collectSecureId) {
                try {
                    String secureId = Settings.Secure.getString(context.getContentResolver(),
                            難經本義(論尺寸為脈之大要會[2490], 2503, 論尺寸為脈之大要會[858]));
                    // Unlike the device id, each fresh secure id overwrites the stored copy, and
                    // the stored copy is used only when the lookup returns null.
                    if (secureId == null) {
                        secureId = storedSecureId;
                    } else {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(難經本義(論尺寸為脈之大要會[1125], 2125, 論尺寸為脈之大要會[858]), secureId);
                        if (Build.VERSION.SDK_INT >= 9) {
                            editor.apply();
                        } else {
                            editor.commit();
                        }
                    }
                    if (secureId != null) {
                        params.put(難經本義(論尺寸為脈之大要會[2490], 2503, 論尺寸為脈之大要會[858]), secureId);
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * First run means preferences lack the launch counter key, the same key 僅輸入原文(Context,
     * boolean) increments. After the first launch request increments it, this returns false.
     */
    private static boolean 三難(Context context) {
        return !context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44], 486, 論尺寸為脈之大要會[858]), 0)
                .contains(難經本義(論尺寸為脈之大要會[44], 論尺寸為脈之大要會[63], 論尺寸為脈之大要會[858]));
    }

    /**
     * Reads a value that is computed once. When the key exists, the stored string is returned.
     * Otherwise the value is taken from 四難 only on the first run, and null otherwise, and then
     * written. Storing null removes the key in SharedPreferences, so a null result is recomputed
     * on every later call.
     */
    private static String 論太過不及等反常脈象(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                486, 論尺寸為脈之大要會[858]), 0);
        byte b = 論尺寸為脈之大要會[2271];
        if (preferences.contains(難經本義(b, b | 0x113, -論尺寸為脈之大要會[808]))) {
            byte b1 = 論尺寸為脈之大要會[2271];
            return preferences.getString(難經本義(b1, b1 | 0x113, -論尺寸為脈之大要會[808]), null);
        }
        boolean firstRun = 三難(context);
        SharedPreferences.Editor editor = preferences.edit();
        String value;
        if (firstRun) {
            value = 四難(context);
        } else {
            value = null;
        }
        byte b1 = 論尺寸為脈之大要會[2271];
        editor.putString(難經本義(b1, b1 | 0x113, -論尺寸為脈之大要會[808]), value);
        editor.commit();
        return value;
    }

    /**
     * 128 is PackageManager.GET_META_DATA, needed for metaData to be filled. Non-String meta-data,
     * such as a number, is returned through toString. Any failure logs when logging is on and
     * returns null.
     */
    private static String 四難(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
                Object value = metaData.get(難經本義(論尺寸為脈之大要會[30], 907, 論尺寸為脈之大要會[102]));
                if (value != null) {
                    return value instanceof String ? (String) value : value.toString();
                }
            }
        } catch (Exception e) {
            if (論尺寸為脈之大要會(context)) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[7], 三難 | 0x302, 論尺寸為脈之大要會[691]), e);
            }
        }
        return null;
    }

    /**
     * Follows the same once-only caching as 論太過不及等反常脈象, but reads a different meta-data key inline
     * instead of calling 四難.
     */
    private static String 論脈有陰陽之法(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                486, 論尺寸為脈之大要會[858]), 0);
        if (preferences.contains(難經本義(論尺寸為脈之大要會[44], 839, 論尺寸為脈之大要會[136]))) {
            return preferences.getString(難經本義(論尺寸為脈之大要會[44], 839, 論尺寸為脈之大要會[136]), null);
        }
        boolean firstRun = 三難(context);
        SharedPreferences.Editor editor = preferences.edit();
        String value = null;
        if (firstRun) {
            try {
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 128).metaData;
                if (metaData != null) {
                    Object metaValue = metaData.get(難經本義(論尺寸為脈之大要會[23], 1044, 論尺寸為脈之大要會[102]));
                    if (metaValue != null) {
                        value = metaValue instanceof String ? (String) metaValue : metaValue.toString();
                    }
                }
            } catch (Exception e) {
                if (論尺寸為脈之大要會(context)) {
                    Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                            難經本義(論尺寸為脈之大要會[512], 1406, 論尺寸為脈之大要會[691]), e);
                }
            }
        }
        editor.putString(難經本義(論尺寸為脈之大要會[44], 839, 論尺寸為脈之大要會[136]), value);
        editor.commit();
        return value;
    }

    // Schedules a resend of stored requests, at most once per 15 seconds.
    private static void 五難(Context context) throws Throwable {
        // The gap is measured from the last resend start. For example, last = 100000 and now =
        // 110000 gives 10000 < 15000, so nothing is scheduled. A run in progress also blocks
        // scheduling.
        if (!一難 && System.currentTimeMillis() - 論寸口脈與經經脈榮衛度數 >= 15000L) {
            // An existing executor means a resend is already pending, so only one is queued at a
            // time.
            if (二難 != null) {
                return;
            }
            // The field is set before scheduling, so the runnable can shut down and clear this
            // same executor when it ends.
            二難 = Executors.newSingleThreadScheduledExecutor();
            ScheduledExecutorService service = 二難;
            Runnable runnable;
            try {
                Object[] args = {context};
                runnable = (Runnable) DexLoader11.findClass("com.appsflyer.AppsFlyerLib$\u50c5\u8f38\u5165\u539f\u6587")
                        .getDeclaredConstructor(Context.class).newInstance(args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The resend starts 1 second later on its own thread, after the send that triggered it
            // has returned.
            service.schedule(runnable, 1L, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns the o.能 value for a table key. When that is null, it reads a manifest meta-data
     * entry instead, converted with toString when it is not a String. Failures are logged and the
     * value stays null.
     */
    private static String 論脈有輕重(Context context) throws Throwable {
        Object settings;
        try {
            settings = DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                    .invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        String settingKey = 難經本義(論尺寸為脈之大要會[429], 2916, 論尺寸為脈之大要會[619]);
        String value;
        try {
            Object[] args = {settingKey};
            value = (String) DexLoader11.findClass("o.\u80fd").getMethod("\u96e3\u7d93\u672c\u7fa9", String.class)
                    .invoke(settings, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        if (value == null) {
            try {
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 128).metaData;
                if (metaData != null) {
                    Object metaValue = metaData.get(難經本義(論尺寸為脈之大要會[429], 258, 論尺寸為脈之大要會[691]));
                    if (metaValue != null) {
                        value = metaValue instanceof String ? (String) metaValue : metaValue.toString();
                    }
                }
            } catch (Exception e) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[124], 1355, 論尺寸為脈之大要會[691]), e);
            }
        }
        return value;
    }

    // True for apps installed in the system image.
    public static boolean 難經本義卷上(Context context) {
        try {
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM. If the package cannot be found, the error is
            // logged and the result is false.
            if ((context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags & 1) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                    難經本義(論尺寸為脈之大要會[312], 2465, 論尺寸為脈之大要會[691]), e);
        }
        return false;
    }

    /**
     * Keeps the first value ever given. If the key exists, the stored string is returned and the
     * argument is ignored. Otherwise the argument is committed and returned. A null argument
     * removes the key, so the next call stores its argument again.
     */
    private static String 難經本義卷上(Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                486, 論尺寸為脈之大要會[858]), 0);
        if (preferences.contains(難經本義(論尺寸為脈之大要會[44], 2844, 論尺寸為脈之大要會[691]))) {
            return preferences.getString(難經本義(論尺寸為脈之大要會[44], 2844, 論尺寸為脈之大要會[691]), null);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(難經本義(論尺寸為脈之大要會[44], 2844, 論尺寸為脈之大要會[691]), value);
        editor.commit();
        return value;
    }

    private static String 難經本義(SimpleDateFormat format, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                486, 論尺寸為脈之大要會[858]), 0);
        String installDate = preferences.getString(難經本義(論尺寸為脈之大要會[498], 172,
                論尺寸為脈之大要會[858]), null);
        // A stored empty string is non-null, so after the first non-first-run call the date stays
        // "" and is not recomputed.
        if (installDate == null) {
            // Only the first run records the current time as the install date. Later runs that
            // find nothing store "" instead.
            if (三難(context)) {
                if (論尺寸為脈之大要會(context)) {
                    Log.d(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                            難經本義(論尺寸為脈之大要會[128], 979, 論尺寸為脈之大要會[102]));
                }
                installDate = format.format(new Date());
            } else {
                installDate = "";
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(難經本義(論尺寸為脈之大要會[498], 172, 論尺寸為脈之大要會[858]), installDate);
            editor.commit();
        }
        if (論尺寸為脈之大要會(context)) {
            Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                    難經本義(論尺寸為脈之大要會[110] - 1, 856, 論尺寸為脈之大要會[102]) + installDate);
        }
        return installDate;
    }

    private static void 僅輸入原文(Context context, Map<String, String> params) throws Throwable {
        try {
            // Checks with Class.forName that 久 can be loaded before using it. A missing class is
            // logged as info and no entries are added.
            Class.forName("o.\u4e45");
            久.InstallResult info = 久.installIfNeeded(context);
            params.put(難經本義(論尺寸為脈之大要會[553], 1951, 論尺寸為脈之大要會[858]), info.getValue());
            byte b = 論尺寸為脈之大要會[23];
            // The second entry is the negation of isFromCache(), so it is "true" only when the
            // value was not taken from a cache.
            params.put(難經本義(b, b | 0x4b1, 論尺寸為脈之大要會[858]), Boolean.toString(!info.isFromCache()));
        } catch (ClassNotFoundException e) {
            if (論尺寸為脈之大要會(context)) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[96], 2400, 論尺寸為脈之大要會[390]));
            }
        } catch (Exception e) {
            if (e.getLocalizedMessage() != null) {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]), e.getLocalizedMessage());
            } else {
                Log.i(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]), e.toString());
            }
            // Besides logging, other failures write a debug entry with the exception's localized
            // message, in the one package that 難經本義(String, String, Context) checks.
            難經本義(難經本義(-論尺寸為脈之大要會[313], 論尺寸為脈之大要會[679], 論尺寸為脈之大要會[691]),
                    e.getLocalizedMessage(), context);
        }
    }

    /**
     * Queries the provider Uri for a single table-named column and returns that column from the
     * first row. It returns null when the query returns no cursor or no rows. A missing column
     * gives index -1, and the read then throws, which is logged. The cursor is closed in finally,
     * and errors from close are ignored.
     */
    public static String 難經本義(ContentResolver resolver) {
        String[] projection = {難經本義(-論尺寸為脈之大要會[35], 433, 論尺寸為脈之大要會[858])};
        Cursor cursor = resolver.query(難經本義, projection, null, null, null);
        String value = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(難經本義(-論尺寸為脈之大要會[35], 433,
                            論尺寸為脈之大要會[858])));
                }
            } catch (Exception e) {
                Log.w(難經本義(論尺寸為脈之大要會[44], 1756, 論尺寸為脈之大要會[102]),
                        難經本義(論尺寸為脈之大要會[216], 710, 論尺寸為脈之大要會[691]), e);
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }
        }
        return value;
    }

    /**
     * Launch counter in preferences, default 0. For example, a stored 2 with increment true
     * commits 3 and returns 3. The sender increments it only for launches, and the send path reads
     * it without incrementing to require more than one launch.
     */
    private static int 僅輸入原文(Context context, boolean increment) {
        SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                486, 論尺寸為脈之大要會[858]), 0);
        int count = preferences.getInt(難經本義(論尺寸為脈之大要會[44], 論尺寸為脈之大要會[63],
                論尺寸為脈之大要會[858]), 0);
        if (increment) {
            count++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(難經本義(論尺寸為脈之大要會[44], 論尺寸為脈之大要會[63], 論尺寸為脈之大要會[858]), count);
            editor.commit();
        }
        return count;
    }

    private static String 六難(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                難經本義(論尺寸為脈之大要會[553], 655, 論尺寸為脈之大要會[619]));
        // getNetworkInfo(1) is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE, so Wi-Fi is
        // reported first when both are active. A device without one of these returns null, and the
        // builder's catch logs the resulting exception.
        if (connectivityManager.getNetworkInfo(1).isConnectedOrConnecting()) {
            return 難經本義(論尺寸為脈之大要會[2166], 812, 論尺寸為脈之大要會[390]);
        }
        if (connectivityManager.getNetworkInfo(0).isConnectedOrConnecting()) {
            return 難經本義(論尺寸為脈之大要會[76], 2839, 論尺寸為脈之大要會[7]);
        }
        // Neither network is connected or connecting, so a third table value is returned.
        return 難經本義(論尺寸為脈之大要會[76], 2355, 論尺寸為脈之大要會[37]);
    }

    /**
     * Reflective call to o.飲's static (Context) method. The fetch runnable appends its result to
     * the request URL.
     */
    public static String 一難(Context context) throws Throwable {
        try {
            Object[] args = {context};
            return (String) DexLoader11.findClass("o.\u98f2").getMethod("\u96e3\u7d93\u672c\u7fa9", Context.class)
                    .invoke(null, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * Logs the URL and body, writes a debug entry, broadcasts, and posts. On an IOException it
     * checks a retry setting (default false). If set, it posts once more to a URL where one table
     * substring is replaced by another. If not, it logs the failure and broadcasts an error
     * marker. An IOException from the retry is not caught here and reaches the sender through
     * rethrow$.
     */
    private static void 僅輸入原文(String urlString, String body, String key, WeakReference<Context> reference,
            String storedEntry, String tag, boolean isLaunch) throws MalformedURLException {
        try {
            URL url = new URL(urlString);
            // reference.get() may be null, which is harmless here because the logging check does
            // not use its argument.
            if (論尺寸為脈之大要會(reference.get())) {
                Log.i(tag, 難經本義(-論尺寸為脈之大要會[24], 347, 論尺寸為脈之大要會[37]) + url.toString());
            }
            String label = 難經本義(論尺寸為脈之大要會[553], 2666, 論尺寸為脈之大要會[619]);
            byte b = 論尺寸為脈之大要會[1660];
            byte b1 = 論尺寸為脈之大要會[679];
            難經本義(label,
                    難經本義(b, b1, b1 | 0x2f) + url.toString()
                    + 難經本義(論尺寸為脈之大要會[76], 三難 + 2, 論尺寸為脈之大要會[1] - 1) + body,
                    reference.get());
            if (論尺寸為脈之大要會(reference.get())) {
                Log.i(tag, 難經本義(論尺寸為脈之大要會[76], 1401, 論尺寸為脈之大要會[403]) + body);
            }
            // Broadcasts the body under a table marker, but only if the receiver flag is enabled.
            僅輸入原文(reference.get(), tag, 難經本義(論尺寸為脈之大要會[2490], 2447, 論尺寸為脈之大要會[146]), body);
            try {
                // The declared MalformedURLException is a subtype of IOException. That is what
                // lets the nested 一難 sender catch IOException around this call, while other
                // IOExceptions reach it through rethrow$.
                難經本義(url, body, key, reference, storedEntry, tag, isLaunch);
            } catch (IOException e) {
                Object settings;
                try {
                    settings = DexLoader11.findClass("o.\u80fd")
                            .getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
                String settingKey = 難經本義(論尺寸為脈之大要會[1125], 192, 論尺寸為脈之大要會[37]);
                boolean retry;
                try {
                    Object[] args = {settingKey, false};
                    retry = (Boolean) DexLoader11.findClass("o.\u80fd")
                            .getMethod("\u50c5\u8f38\u5165\u539f\u6587", String.class, boolean.class)
                            .invoke(settings, args);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
                if (retry) {
                    難經本義(難經本義(論尺寸為脈之大要會[44], 1854, 論尺寸為脈之大要會[647])
                            + e.getLocalizedMessage(), "", reference.get());
                    int i = -論尺寸為脈之大要會[24];
                    // Exactly one retry is made. Its URL comes from String.replace on every
                    // occurrence of the table substring, and if that substring is absent the same
                    // URL is posted again.
                    難經本義(new URL(urlString.replace(難經本義(論尺寸為脈之大要會[76], 1297, 論尺寸為脈之大要會[647]),
                            難經本義(i, i | 0x103, 論尺寸為脈之大要會[647]))), body, key, reference, storedEntry, tag,
                            isLaunch);
                } else {
                    Log.i(tag, 難經本義(論尺寸為脈之大要會[691], 1010, 論尺寸為脈之大要會[10])
                            + e.getLocalizedMessage());
                    僅輸入原文(reference.get(), tag,
                            難經本義(-論尺寸為脈之大要會[24], 2139, 論尺寸為脈之大要會[146]),
                            e.getLocalizedMessage());
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Posts the body with the same headers and timeout as 難經本義(String, Context), then logs and
     * broadcasts the status code. A 200 either reports a stored entry to o.食 or marks success and
     * schedules a resend of stored requests. Afterwards, whatever the status code, a launch with a
     * key starts the fetch runnable when no response JSON is cached, or gives the listener the
     * cached attribution from the second launch on.
     */
    private static void 難經本義(URL url, String body, String key, WeakReference<Context> reference,
            String storedEntry, String tag, boolean isLaunch) throws Throwable {
        Context context = reference.get();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(難經本義(論尺寸為脈之大要會[2166], 1388, 論尺寸為脈之大要會[96]));
            // Content-Length uses the default-charset byte count, the same charset as the writer
            // below, so it matches the bytes sent.
            int length = body.getBytes().length;
            connection.setRequestProperty(難經本義(論尺寸為脈之大要會[44], 1962, 論尺寸為脈之大要會[691]),
                    "" + length);
            connection.setRequestProperty(難經本義(論尺寸為脈之大要會[2490], 2677, 論尺寸為脈之大要會[691]),
                    難經本義(-論尺寸為脈之大要會[24], 815, 論尺寸為脈之大要會[619]));
            connection.setConnectTimeout(10000);
            connection.setDoOutput(true);
            OutputStreamWriter writer = null;
            try {
                writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(body);
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
            // getResponseCode sends the request and reads the status. The writer was already
            // closed in its finally block, so the body is flushed first.
            int responseCode = connection.getResponseCode();
            if (論尺寸為脈之大要會(context)) {
                Log.i(tag, 難經本義(論尺寸為脈之大要會[1125], 696, 論尺寸為脈之大要會[71]) + responseCode);
            }
            僅輸入原文(context, tag, 難經本義(論尺寸為脈之大要會[627], 2362, 論尺寸為脈之大要會[170]),
                    Integer.toString(responseCode));
            難經本義(難經本義(論尺寸為脈之大要會[110], 2255, 論尺寸為脈之大要會[71]),
                    Integer.toString(responseCode), context);
            SharedPreferences preferences = context.getSharedPreferences(難經本義(論尺寸為脈之大要會[44],
                    486, 論尺寸為脈之大要會[858]), 0);
            if (responseCode == 200) {
                // A non-null storedEntry means this is a replay from the resend runnable, and the
                // entry is passed with context to o.食's (String, Context) method after success.
                if (storedEntry != null) {
                    Object store;
                    try {
                        store = DexLoader11.findClass("o.\u98df").getMethod("\u96e3\u7d93\u672c\u7fa9", (Class[]) null)
                                .invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        Object[] args = {storedEntry, context};
                        DexLoader11.findClass("o.\u98df")
                                .getMethod("\u96e3\u7d93\u672c\u7fa9", String.class, Context.class)
                                .invoke(store, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
                // Only fresh sends, with no stored entry, set the success flag and call 五難. A
                // replay therefore never schedules another resend.
                if (reference.get() != null && storedEntry == null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    int i = -論尺寸為脈之大要會[307];
                    editor.putString(難經本義(i, i | 0x904, 論尺寸為脈之大要會[15]),
                            難經本義(論尺寸為脈之大要會[2166], 2238, 論尺寸為脈之大要會[47]));
                    editor.commit();
                    五難(context);
                }
            }
            // The fetch starts only for launches that have a key, when no response JSON is stored
            // yet. It runs 10 ms later on its own executor, which the fetch runnable shuts down.
            if (preferences.getString(難經本義(論尺寸為脈之大要會[2271], 1313, 論尺寸為脈之大要會[858]), null) == null
                    && key != null && isLaunch) {
                ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
                Context applicationContext = context.getApplicationContext();
                Runnable runnable;
                try {
                    Object[] args = {applicationContext, key, service};
                    runnable = (Runnable) DexLoader11.findClass("com.appsflyer.AppsFlyerLib$\u96e3\u7d93\u672c\u7fa9")
                            .getDeclaredConstructor(Context.class, String.class, ScheduledExecutorService.class)
                            .newInstance(args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                service.schedule(runnable, 10L, TimeUnit.MILLISECONDS);
            } else if (key == null) {
                // A send without a key only logs a warning and starts no fetch.
                Log.w(tag, 難經本義(論尺寸為脈之大要會[110], 2628, 論尺寸為脈之大要會[102]));
            } else if (isLaunch && 難經本義卷上$471ab0d != null
                    && preferences.getString(難經本義(論尺寸為脈之大要會[2271], 1313,
                    論尺寸為脈之大要會[858]), null) != null && 僅輸入原文(context, false) > 1) {
                // Reached only for a launch with a listener, a cached response and a launch count
                // above 1. The first launch therefore relies on the fetch runnable to notify the
                // listener.
                try {
                    Map<String, String> attribution = 僅輸入原文(context);
                    if (attribution != null) {
                        Object listener = 難經本義卷上$471ab0d;
                        try {
                            Object[] args = {attribution};
                            DexLoader11.findClass("o.\u805a").getMethod("\u96e3\u7d93\u672c\u7fa9", Map.class)
                                    .invoke(listener, args);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                } catch (AttributionIDNotReady ready) {}
            }
        } finally {
            // The connection is disconnected on every path, including exceptions rethrown from the
            // reflective calls.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins the pairs with '&' in the map's iteration order. Keys are appended as is, values are
     * URL-encoded with a table charset name, and a null value becomes empty. For example, {a: "x
     * y", b: null} yields "a=x+y&b=", since URLEncoder turns a space into '+'. An empty map gives
     * "".
     */
    private static String 一難(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            String encoded;
            if (value == null) {
                encoded = "";
            } else {
                int i = -論尺寸為脈之大要會[24];
                encoded = URLEncoder.encode(value, 難經本義(i, i | 0x300, 論尺寸為脈之大要會[426]));
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(encoded);
        }
        return builder.toString();
    }

    // Decodes one entry of the string table.
    private static String 難經本義(int lengthKey, int position, int firstKey) {
        // The result has 89 - lengthKey characters. The first one is 121 - firstKey, and each
        // later one is the previous value minus table[index] minus 1, with index starting at
        // position + 4. For example, lengthKey 86 gives three characters built from the two bytes
        // at position + 4 and position + 5.
        int written = 0;
        int length = 89 - lengthKey;
        int current = 121 - firstKey;
        byte[] table = 論尺寸為脈之大要會;
        int index = position + 4;
        byte[] chars = new byte[length];
        if (table == null) {
            current = length + -current - 1;
            index++;
        }
        while (true) {
            // Each value is truncated to a byte. The String(byte[], int hibyte) constructor with
            // hibyte 0 maps each byte b to the char b & 0xff, so results stay within 0 to 255.
            chars[written++] = (byte) current;
            if (written == length) {
                // intern() returns the canonical instance, so equal results from repeated calls
                // are the same object.
                return new String(chars, 0).intern();
            }
            current = current + -table[index] - 1;
            index++;
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased at run time, so any Throwable,
        // checked or not, is thrown unchanged even though the method declares only T.
        throw (T) thrown;
    }

    // Resends the requests kept by the store.
    static class 僅輸入原文 implements Runnable {
        private static final byte[] 僅輸入原文 = {102, -44, -120, -75, 7, -6, -1, 9, 3, 70, -82, 7, 81, -65, -3, 5,
                4, -6, 77, -65, 4, 0, -3, 5, 57, 15, -12, 16, -7, 12, -3, -3, 9, 73, -80, 15, -10, -2, 18, -12, 1, 60,
                28, -65, -8, 50, -28, 0, -3, 5, 3, 20, -17, -10, -2, 18, -12, 1, 57, -53, 4, -1, 18, -45, 2, -1, 47,
                -36, -11, 22, -11, 41, -24, -18, -45, 2, -1, 47, -36, -11, 22, -11, 21, 48, 5, -1, 1, -25, -6, -1, 9, 3,
                70, -82, 7, 81, -80, 15, -12, 16, -7, 12, 70, -65, 4, 0, -3, 5, 3, 70, -80, 15, -10, -2, 18, -12, 1};
        private static int 難經本義卷上 = 191;
        /**
         * A weak reference, so a queued resend does not keep the Context from being collected. The
         * same reference object is passed on to each send.
         */
        private WeakReference<Context> 難經本義 = null;

        public 僅輸入原文(Context context) {
            難經本義 = new WeakReference<>(context);
        }

        @Override
        public void run() {
            // Returns at once when a run is already in progress. The start time is recorded before
            // the running flag is set, and that time drives 五難's 15-second gap.
            if (AppsFlyerLib.難經本義卷上()) {
                return;
            }
            AppsFlyerLib.難經本義(System.currentTimeMillis());
            if (難經本義 == null) {
                return;
            }
            AppsFlyerLib.論寸口脈與經經脈榮衛度數(true);
            try {
                // This key is read from o.能 once per run and then used for every stored entry.
                int i = 難經本義卷上 & 0x7b;
                int i1 = i & 0x5f;
                String key = AppsFlyerLib.難經本義(難經本義(i, i1, i1 & 0x77));
                // The lock is this runnable's own reference object, which is also passed to each
                // send, so only code locking that same object waits here.
                synchronized (難經本義) {
                    // Each entry returned by o.食's readLogs is posted again. The URL is the
                    // entry's name plus a table suffix, the body is its version, and its source is
                    // passed as storedEntry. isLaunch is false, so no fetch starts and, on 200,
                    // only o.食 is told about the source.
                    for (ParsedHeaders pending : 食.難經本義().readLogs(難經本義.get())) {
                        if (AppsFlyerLib.二難(難經本義.get())) {
                            Log.i(難經本義(僅輸入原文[9], 難經本義卷上 & 0x5b, -僅輸入原文[52]),
                                    難經本義(僅輸入原文[82], 僅輸入原文[18] - 1, 僅輸入原文[29])
                                    + pending.getName());
                        }
                        try {
                            AppsFlyerLib.難經本義(pending.getName()
                                    + 難經本義(難經本義卷上 & 0x67, 僅輸入原文[21], -僅輸入原文[36]),
                                    pending.getVersion(), key, 難經本義, pending.getSource(),
                                    難經本義(僅輸入原文[9], 難經本義卷上 & 0x5b, -僅輸入原文[52]),
                                    false);
                        } catch (Exception e) {
                            // A failure for one entry is logged, and the loop goes on to the next
                            // entry.
                            Log.i(難經本義(僅輸入原文[9], 難經本義卷上 & 0x5b, -僅輸入原文[52]),
                                    難經本義(83, 難經本義卷上 & 0x60, 僅輸入原文[21]));
                        }
                    }
                }
            } catch (Exception e) {
                String tag = 難經本義(僅輸入原文[9], 難經本義卷上 & 0x5b, -僅輸入原文[52]);
                byte b = 僅輸入原文[21];
                Log.e(tag, 難經本義(b, b | 0x40, 僅輸入原文[7]));
            } finally {
                // Cleared in finally, so an exception cannot leave the flag set and block later
                // resends.
                AppsFlyerLib.論寸口脈與經經脈榮衛度數(false);
            }
            // Shuts down and clears the static executor, so a later successful fresh send can
            // schedule the next resend through 五難.
            AppsFlyerLib.一難().shutdown();
            AppsFlyerLib.難經本義((ScheduledExecutorService) null);
        }

        // Decodes one entry of this class's string table.
        private static String 難經本義(int firstKey, int lengthKey, int position) {
            byte[] table = 僅輸入原文;
            // The output has 31 - position characters, starting at lengthKey + 38. Each later
            // character is the previous value minus table[index] plus 2, with index starting at
            // firstKey + 4. For example, position 28 gives three characters.
            int index = firstKey + 4;
            int length = 31 - position;
            int current = lengthKey + 38;
            int written = 0;
            byte[] chars = new byte[length];
            int last = length - 1;
            if (table == null) {
                current = last + -index + 2;
                index++;
            }
            while (true) {
                chars[written] = (byte) current;
                if (written++ == last) {
                    return new String(chars, 0).intern();
                }
                current = current + -table[index] + 2;
                index++;
            }
        }
    }

    // Fetches the attribution data for a key.
    static class 難經本義 implements Runnable {
        private static final byte[] 論寸口脈與經經脈榮衛度數 = {35, 68, 127, -5, 3, -14, -66, 3, -1, -4, 0,
                -4, 8, 72, -66, -11, 2, -7, 18, -12, 0, 11, -5, 2, 79, -67, 4, -18, 20, -14, 1, -2, 14, -5, -12, 21,
                -12, 70, -54, 4, -18, 20, -9, 17, 3, -1, -4, 4, -50, 1, 3, 10, 8, -18, 2, 12, -5, 2, 38, -26, 31, -30,
                -14, 18, -4, 4, -12, 83, -81, 14, -13, 4, 2, 2, -4, 15, 70, -66, -11, 12, 0, 44, 27, -8, -2, -3, 15,
                -11, 1, 5, -2, 58, 12, 1, -49, -14, 8, 60, -50, -14, 1, -2, 14, -5, -12, 21, -12, 69, -52, -11, 3, 63,
                -57, -4, -4, 0, 20, -10, 1, 14, -4, 4, -18, 20, 51, -70, 68, 5, -50, 1, 3, 10, 8, -18, 2, 12, -5, 2, 79,
                -67, 4, -18, 20, 40, 27, -18, 1, 3, 10, 8, -18, 2, 12, -5, 2, 38, -26, -44, 1, 4, -2, 83, -66, -11, 2,
                1, 10, 3, -16, 12, -5, 2, 79, -83, 6, 80, -82, 15, -12, -3, 18, -12, 57, 27, -36, 0, -16, 12, 7, -19,
                61, -46, 1, -2, 46, -37, -12, 21, -12, 20, 47, 4, -2, 0, -61, 0, -16, 14, 7, -1, 7, -9, 6, 40, -29, -10,
                1, 4, -4, 8, 72, -82, 15, -12, -3, 18, -12, 83, -69, -8, -2, 83, -64, -18, 1, 3, 10, 8, -18, 2, 12, -5,
                2, 79, -84, 4, 7, 51, 27, 3, -2, 17, 1, -84, 4, 7, 51, 27, -43, 2, 1, 10, 3, -16, 12, -5, 2, -9, 17, 3,
                -1, -4, 4, 41};
        /**
         * Mixed with AND masks and offsets to make decoder arguments for this class's table.
         */
        private static int 二難 = 235;
        /**
         * Counts fetches in progress across all instances. It is raised at the start and lowered
         * on every exit, and the listener is notified only when this fetch is the only one
         * running.
         */
        private static AtomicInteger 一難 = new AtomicInteger(0);
        private WeakReference<Context> 難經本義 = null;
        private String 僅輸入原文;
        private ScheduledExecutorService 難經本義卷上;

        public 難經本義(Context context, String key, ScheduledExecutorService service) {
            難經本義 = new WeakReference<>(context);
            僅輸入原文 = key;
            難經本義卷上 = service;
        }

        @Override
        public void run() {
            // A null or empty key does nothing, not even the counter change or the executor
            // shutdown below.
            if (僅輸入原文 != null && 僅輸入原文.length() != 0) {
                一難.incrementAndGet();
                HttpURLConnection connection = null;
                Context context = 難經本義.get();
                // A collected context undoes the increment before returning, so the count stays
                // balanced.
                if (context == null) {
                    一難.decrementAndGet();
                    return;
                }
                try {
                    try {
                        // The optional URL segment uses the cached first-seen key, not the current
                        // configured one. When that value is null the segment is left out.
                        String savedValue = AppsFlyerLib.僅輸入原文(context,
                                AppsFlyerLib.論寸口脈與經經脈榮衛度數(context));
                        String suffix = savedValue != null
                                ? 難經本義(論寸口脈與經經脈榮衛度數[273], -論寸口脈與經經脈榮衛度數[70], 263) + savedValue : "";
                        // The URL is a table prefix, the package name, the optional segment, a
                        // separator, the app key, another separator and the value from o.飲.
                        StringBuilder urlBuilder = new StringBuilder()
                                .append(難經本義(論寸口脈與經經脈榮衛度數[10], 論寸口脈與經經脈榮衛度數[13], 180))
                                .append(context.getPackageName())
                                .append(suffix)
                                .append(難經本義(二難 & 0x36, 論寸口脈與經經脈榮衛度數[60], 論寸口脈與經經脈榮衛度數[67]))
                                .append(僅輸入原文)
                                .append(難經本義(論寸口脈與經經脈榮衛度數[60], 論寸口脈與經經脈榮衛度數[174],
                                論寸口脈與經經脈榮衛度數[111])).append(AppsFlyerLib.一難(context));
                        if (AppsFlyerLib.二難(context)) {
                            int i = 論寸口脈與經經脈榮衛度數[82] + 1;
                            Log.i(難經本義(i, i + 5, 76),
                                    難經本義(論寸口脈與經經脈榮衛度數[174], 論寸口脈與經經脈榮衛度數[0], 53)
                                    + urlBuilder.toString());
                        }
                        connection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
                        int i = 論寸口脈與經經脈榮衛度數[143] - 1;
                        connection.setRequestMethod(難經本義(i, i, 263));
                        connection.setConnectTimeout(10000);
                        connection.setRequestProperty(難經本義(二難 & 0x30, 論寸口脈與經經脈榮衛度數[0],
                                -論寸口脈與經經脈榮衛度數[42]),
                                難經本義(-論寸口脈與經經脈榮衛度數[195], -論寸口脈與經經脈榮衛度數[25], 184));
                        // The request method comes from the table and no body is written.
                        // connect() opens the connection before getResponseCode reads the status.
                        connection.connect();
                        if (connection.getResponseCode() == 200) {
                            BufferedReader reader = null;
                            StringBuilder response = new StringBuilder();
                            InputStreamReader streamReader = null;
                            try {
                                streamReader = new InputStreamReader(connection.getInputStream());
                                reader = new BufferedReader(streamReader);
                                while (true) {
                                    String line = reader.readLine();
                                    if (line == null) {
                                        break;
                                    }
                                    // A newline is added after every line, including the last, so
                                    // a non-empty response always ends with '\n'.
                                    response.append(line).append('\n');
                                }
                            } finally {
                                // Closing the BufferedReader also closes the InputStreamReader it
                                // wraps. The second close runs only to cover a failure while
                                // building the reader.
                                if (reader != null) {
                                    reader.close();
                                }
                                if (streamReader != null) {
                                    streamReader.close();
                                }
                            }
                            if (AppsFlyerLib.二難(context)) {
                                int i1 = 論寸口脈與經經脈榮衛度數[82] + 1;
                                Log.i(難經本義(i1, i1 + 5, 76),
                                        難經本義(24, 二難 & 0x35, 二難 & 0x39f) + response.toString());
                            }
                            if (response.length() > 0 && context != null) {
                                Map map = AppsFlyerLib.論寸口脈與經經脈榮衛度數(response.toString());
                                String status = (String) map.get(難經本義(論寸口脈與經經脈榮衛度數[0],
                                        二難 & 0x15d, 二難 & 0x3f5));
                                // The response is kept in preferences when its status field is
                                // missing or equals a table string. Any other status leaves the
                                // cache unchanged.
                                if (status == null || 難經本義(論寸口脈與經經脈榮衛度數[58],
                                        -論寸口脈與經經脈榮衛度數[244], 論寸口脈與經經脈榮衛度數[18]).equals(status)) {
                                    SharedPreferences.Editor editor = context.getSharedPreferences(
                                            難經本義(論寸口脈與經經脈榮衛度數[82] + 1, 二難 & 0x155, 二難 + 3), 0).edit();
                                    editor.putString(難經本義(-論寸口脈與經經脈榮衛度數[214], 二難 & 0x155, 122),
                                            response.toString());
                                    editor.commit();
                                    if (AppsFlyerLib.二難(context)) {
                                        int i1 = 論寸口脈與經經脈榮衛度數[82] + 1;
                                        String tag = 難經本義(i1, i1 + 5, 76);
                                        String message = 難經本義(二難 & 0x36, 二難 & 0x15d, 論寸口脈與經經脈榮衛度數[10]);
                                        byte b = 論寸口脈與經經脈榮衛度數[18];
                                        byte b1 = 論寸口脈與經經脈榮衛度數[10];
                                        Log.d(tag, message + status + 難經本義(b, b1, b1 | 0x105));
                                    }
                                }
                                // When the stored attribution is not ready yet, the map parsed
                                // from this response is passed to the listener instead.
                                if ((聚) AppsFlyerLib.僅輸入原文$719e6154() != null && 一難.intValue() <= 1) {
                                    try {
                                        map = AppsFlyerLib.僅輸入原文(context);
                                    } catch (AttributionIDNotReady ready) {}
                                    ((聚) AppsFlyerLib.僅輸入原文$719e6154()).難經本義(map);
                                }
                            }
                        } else {
                            // A non-200 status reaches the listener only through setTag, as a
                            // table prefix plus the code.
                            if ((聚) AppsFlyerLib.僅輸入原文$719e6154() != null) {
                                ((聚) AppsFlyerLib.僅輸入原文$719e6154())
                                        .setTag(難經本義(論寸口脈與經經脈榮衛度數[32], -論寸口脈與經經脈榮衛度數[195], 110)
                                        + connection.getResponseCode());
                            }
                            if (AppsFlyerLib.二難(context)) {
                                int i1 = 論寸口脈與經經脈榮衛度數[82] + 1;
                                Log.i(難經本義(i1, i1 + 5, 76),
                                        難經本義(論寸口脈與經經脈榮衛度數[174], 二難 & 0x35, 219)
                                        + connection.getResponseCode()
                                        + 難經本義(論寸口脈與經經脈榮衛度數[0], 論寸口脈與經經脈榮衛度數[10],
                                        論寸口脈與經經脈榮衛度數[75]) + urlBuilder);
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure passes its message to the listener's setTag and is logged.
                        // It does not propagate out of the executor task.
                        if ((聚) AppsFlyerLib.僅輸入原文$719e6154() != null) {
                            ((聚) AppsFlyerLib.僅輸入原文$719e6154()).setTag(e.getMessage());
                        }
                        int i = 論寸口脈與經經脈榮衛度數[82] + 1;
                        Log.e(難經本義(i, i + 5, 76), e.getMessage(), e);
                    }
                } finally {
                    // Lowered in finally, so an exception cannot leave the count raised and block
                    // later listener calls.
                    一難.decrementAndGet();
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                難經本義卷上.shutdown();
            }
        }

        // Decodes one entry of this class's string table.
        private static String 難經本義(int lengthKey, int firstKey, int position) {
            // The output has 42 - lengthKey characters, starting at firstKey + 32. Each later
            // character is the previous value minus table[index] plus 1, with index starting at
            // 267 - position and increasing. For example, position 263 starts reading at index 4.
            byte[] table = 論寸口脈與經經脈榮衛度數;
            int length = 42 - lengthKey;
            int current = firstKey + 32;
            int index = 267 - position;
            int written = 0;
            byte[] chars = new byte[length];
            if (table == null) {
                current = current + -index + 1;
                index++;
            }
            while (true) {
                chars[written++] = (byte) current;
                if (written == length) {
                    return new String(chars, 0).intern();
                }
                current = current + -table[index] + 1;
                index++;
            }
        }
    }

    // Signs the collected parameters and sends them.
    static class 一難 implements Runnable {
        private static final byte[] 論寸口脈與經經脈榮衛度數 = {27, -110, 114, -36, 14, 0, 2, -12, 1, 14,
                -12, -14, 1, -2, 14, -5, -12, 21, -12, 70, -54, 4, -18, 20, -9, 46, -34, -8, 0, 0, 50, -29, -10, 1, -14,
                1, -2, 14, -5, -12, 21, -12, 40, -25, -19, -11, -5, 8, -5, 16, -12, -32, -4, 85, -82, 15, -8, 11, -4,
                -4, 8, 72, -67, 4, -18, 20, 66, -88, 21, -14, 73, 13, -86, 23, -7, -10, 12, -4, 8, 72, -69, -8, -2, 83,
                -67, 0, -16, 87, -74, 7, -19, -66, -9, 49, -29, -1, -4, 4, 2, 19, -18, -11, -3, 17, -13, 0, 56, -54, 3,
                -2, 17, -16, 18, -8, -5, 39, -18, -11, 9, -4, 8, -22, 3, -2, 17, 15, -8, -5, 34, -33, 19, 1, -1, -13, 1,
                14, -14, 10, 1, -12, 4, -2, 0};
        private static int 二難 = 135;
        /**
         * A weak reference, so the send does not keep the Context alive. It is also passed on to
         * the send wrapper.
         */
        private WeakReference<Context> 一難 = null;
        private String 難經本義卷上;
        /**
         * This is the builder's own map object, not a copy, so entries added in run also appear in
         * the caller's map.
         */
        Map<String, String> 難經本義;
        boolean 僅輸入原文;

        /**
         * The trailing 落 parameter matches the reflective constructor lookup in the builder. Its
         * value is ignored.
         */
        public 一難(String url, Map map, Context context, boolean isLaunch, 落 marker) {
            this(url, map, context, isLaunch);
        }

        private 一難(String url, Map<String, String> map, Context context, boolean isLaunch) {
            難經本義卷上 = url;
            難經本義 = map;
            一難 = new WeakReference<>(context);
            僅輸入原文 = isLaunch;
        }

        @Override
        public void run() {
            String body = null;
            // The tag comes from the same timestamp entry the builder used, so the sender's log
            // lines match the builder's tag.
            String tag = AppsFlyerLib.難經本義(難經本義);
            try {
                Context context = 一難.get();
                boolean matches = false;
                if (context != null) {
                    // The value from o.能's (Context) method is added only when it is non-empty and
                    // the map does not already hold that key.
                    String savedName = 能.難經本義().難經本義(context);
                    if (savedName != null && savedName.length() > 0) {
                        int i = -論寸口脈與經經脈榮衛度數[129];
                        byte b = 論寸口脈與經經脈榮衛度數[5];
                        if (難經本義.get(難經本義(i, b, b | 0x4c)) == null) {
                            int i1 = -論寸口脈與經經脈榮衛度數[129];
                            byte b1 = 論寸口脈與經經脈榮衛度數[5];
                            難經本義.put(難經本義(i1, b1, b1 | 0x4c), savedName);
                        }
                    }
                    SharedPreferences preferences = context.getSharedPreferences(難經本義(論寸口脈與經經脈榮衛度數[0],
                            論寸口脈與經經脈榮衛度數[89], 59), 0);
                    String expected = 難經本義(37, 118, 78);
                    int i = -論寸口脈與經經脈榮衛度數[43];
                    // The getString default "" means a missing preference counts as no match. The
                    // parameter added below is the negation of this result.
                    matches = expected.equals(preferences.getString(難經本義(i, i | 0x60, 77), ""));
                    int i1 = -論寸口脈與經經脈榮衛度數[51];
                    // The launch counter is incremented only when the map has no event name. For
                    // example, the first launch sends "1", and events send the current count
                    // unchanged.
                    String eventName = 難經本義.get(難經本義(i1, i1 | 0x4b, 63));
                    byte b = 論寸口脈與經經脈榮衛度數[128];
                    int i2 = 論寸口脈與經經脈榮衛度數[42] + 1;
                    難經本義.put(難經本義(b, i2, i2 | 0x14),
                            Integer.toString(AppsFlyerLib.難經本義(context, eventName == null)));
                }
                難經本義.put(難經本義(30, 論寸口脈與經經脈榮衛度數[23], -論寸口脈與經經脈榮衛度數[62]),
                        Boolean.toString(!matches));
                int i = -論寸口脈與經經脈榮衛度數[31];
                // Without a key the request is not signed or sent. Only a debug line is logged.
                String key = 難經本義.get(難經本義(i, i + 1, 59));
                if (key == null || key.length() == 0) {
                    byte b = 論寸口脈與經經脈榮衛度數[5];
                    Log.d(tag, 難經本義(b, b | 0x2f, 論寸口脈與經經脈榮衛度數[42]));
                    return;
                }
                // o.瘦 signs the map after every other entry is in place and before the signature
                // entry is added. The encoding that follows then includes the signature.
                String signature = new 瘦().sign(難經本義);
                難經本義.put(難經本義(37, 論寸口脈與經經脈榮衛度數[2] + 1, 59), signature);
                // body is assigned before sending, so the IOException handler can store it for a
                // later resend.
                body = AppsFlyerLib.僅輸入原文(難經本義);
                AppsFlyerLib.難經本義(難經本義卷上, body, key, 一難, null, tag, 僅輸入原文);
            } catch (IOException e) {
                // Stores the failed request through o.食's writeLog only when the URL lacks a table
                // marker. The resend runnable later reads such entries back through readLogs.
                if (body != null && 一難 != null
                        && !難經本義卷上.contains(難經本義(論寸口脈與經經脈榮衛度數[23],
                        論寸口脈與經經脈榮衛度數[87], 論寸口脈與經經脈榮衛度數[5]))) {
                    Log.e(tag, e.getMessage(), e);
                    食.難經本義().writeLog(new ParsedHeaders(難經本義卷上, body,
                            難經本義(37, 二難 + 1, 論寸口脈與經經脈榮衛度數[57])), 一難.get());
                }
            } catch (Throwable e) {
                // Any other failure is logged only, and nothing is stored for resend.
                Log.e(tag, e.getMessage(), e);
            }
        }

        // Decodes one entry of this class's string table.
        private static String 難經本義(int lengthKey, int position, int firstKey) {
            // The output has 41 - lengthKey characters, starting at firstKey + 38. Each later
            // character is the previous value minus the byte at index plus 1, with index starting
            // at position + 4.
            int length = 41 - lengthKey;
            int current = firstKey + 38;
            byte[] table = 論寸口脈與經經脈榮衛度數;
            int index = position + 4;
            int written = 0;
            byte[] chars = new byte[length];
            if (table == null) {
                index++;
                current = length + -current + 1;
            }
            while (true) {
                chars[written] = (byte) current;
                if (++written == length) {
                    return new String(chars, 0).intern();
                }
                byte step = table[index];
                index++;
                current = current + -step + 1;
            }
        }
    }

    // Runs a tracking call on a background executor.
    static class 難經本義卷上 implements Runnable {
        /**
         * Holds the Context strongly until run finishes, unlike the weak references in the other
         * nested runnables.
         */
        private Context 難經本義;
        private String 僅輸入原文;
        private String 難經本義卷上;
        private String 一難;
        private String 論寸口脈與經經脈榮衛度數;
        private ExecutorService 二難;

        /**
         * The trailing 落 parameter matches the seven-argument reflective constructor lookup. Its
         * value is ignored.
         */
        public 難經本義卷上(Context context, String appKey, String eventName, String eventValue, String extraValue,
                ExecutorService service, 落 marker) {
            this(context, appKey, eventName, eventValue, extraValue, service);
        }

        private 難經本義卷上(Context context, String appKey, String eventName, String eventValue, String extraValue,
                ExecutorService service) {
            難經本義 = context;
            僅輸入原文 = appKey;
            難經本義卷上 = eventName;
            一難 = eventValue;
            論寸口脈與經經脈榮衛度數 = extraValue;
            二難 = service;
        }

        @Override
        public void run() {
            // The builder runs the sender synchronously, so the whole request, including any
            // retry, finishes before the shutdown on the next line.
            AppsFlyerLib.難經本義(難經本義, 僅輸入原文, 難經本義卷上, 一難, 論寸口脈與經經脈榮衛度數);
            // Shuts down the single-thread executor created for this call, so the thread ends once
            // this task returns.
            二難.shutdown();
        }
    }
}
