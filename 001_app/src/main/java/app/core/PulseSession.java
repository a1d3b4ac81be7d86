package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.analytics.AnalyticsReceiver;
import com.google.android.gms.analytics.AnalyticsService;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.CampaignTrackingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores hits in the local store and dispatches them in batches, either through
 * the service connection or through the uploader.
 */
class PulseSession extends BaseStore {

    /**
     * Static seed that is read here but never written. Each call masks it with a constant to get
     * the prefixCount handed to decodeString, so changing it changes the length of every string
     * built that way.
     */
    private static int keySeed = 247;
    /**
     * Byte table used in two ways: decodeString walks it as a run of offsets, and many call sites
     * pick single entries by index to use as the size or primaryKey argument. Any edit to its
     * contents or length changes every string derived from it.
     */
    private static final byte[] encodedText = {104, -66, 81, 15, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 9, 3, 8, -16,
            -68, 73, 2, 12, -83, 85, -11, -6, 20, -83, 88, -21, 19, -82, 84, -13, 10, -9, -67, 71, 10, 4, -81, 69, 2, 8,
            -2, 14, -16, 14, 8, 28, 9, 4, -6, 0, -67, 85, -4, -78, 86, -4, -11, -2, 20, -14, -68, 34, 46, -12, 12, 14,
            -4, -10, -5, 17, -82, 81, 3, -2, 2, -10, 14, 3, 6, 28, 9, 4, -6, 0, -67, 85, -4, -78, 70, 10, -9, -67, 85,
            -1, -16, 14, 6, -17, 3, 18, -10, 7, 0, 9, 1, -4, 2, 8, -2, 14, -16, 14, -55, -25, 71, -4, 9, 4, -6, 0, -67,
            85, -4, -78, 74, 6, 6, -13, 14, 3, -83, 73, 2, 12, -83, 85, -4, -78, 69, -2, 20, -18, 2, 0, 19, -13, 39,
            -10, -10, -66, 77, 4, -11, -1, 12, -75, 69, 6, 11, -2, -14, 20, -16, 6, -71, 71, -4, 9, 4, -6, 0, 14, -9,
            15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3, 1, 3, 15, 1, 13, -16, -8, 16, 4, -7,
            4, -6, 21, -11, 2, -18, 20, -14, 38, 11, -2, -14, 20, -16, 6, 2, 6, -6, -70, 77, 4, -11, -1, 12, -75, 73, 2,
            12, 0, -68, -13, 38, 40, -10, 16, 4, -13, 0, -67, 85, -10, 5, -7, -68, 84, -9, 6, -10, 3, -68, 77, -10, 19,
            2, -83, 69, 6, 11, -2, -14, 20, -16, 6, -71, 9, 70, 7, -73, 31, 8, 2, 4, -8, 6, -6, -70, 69, 18, -4, -3, -2,
            -5, -1, 20, -14, -68, 74, 6, 6, 2, -18, 12, 1, -75, 68, -1, 13, 4, -14, 9, -1, 8, 19, 14, 5, -12, -5, 3,
            -68, 79, 2, 6, -83, 68, 13, 0, 1, -8, -1, 18, -14, 0, 34, -4, 4, -12, -68, 74, 11, -82, 70, 9, 4, 5, 6, -76,
            -11, 79, 2, 6, -11, 2, 6, -6, -70, 85, -4, -78, 69, 6, 11, -2, -14, 20, -16, 6, 34, 8, -6, 16, -14, -68, 66,
            12, 1, -75, 73, 2, 12, 0, -82, 71, 13, -2, -1, -76, 77, 4, -11, -1, 12, -75, 84, 2, -4, 4, -12, -2, 20, -18,
            9, -4, 36, -11, -1, 12, -75, 69, 6, 11, -2, -14, 20, -16, 6, -71, 71, -4, 9, 4, -6, 0, 31, 13, 4, -14, 9,
            -1, 8, -25, 31, -16, 3, 9, -1, 6, -6, -20, 20, -1, 3, 5, 14, -16, 14, -81, 74, 11, -82, 79, 2, 6, -83, 83,
            -12, 3, 3, 11, 2, -14, 14, -12, 0, -55, -11, 79, 2, 6, -83, 70, 20, -7, 0, 4, 3, -14, 0, -67, 80, 4, -81,
            74, 11, -82, 69, 6, 11, -17, 2, 11, -6, 0, -53, -13, 42, 38, 6, 2, -18, 12, 1, -10, 20, -10, 7, 0, -77, 68,
            -1, 13, 4, -14, 9, -1, 8, -77, 85, -1, -16, 3, 9, -1, 6, -6, -70, 74, 11, -82, 79, 2, 6, -83, 81, 0, 5, 1,
            -9, -6, 11, -6, -54, -13, 52, 19, 1, -68, 73, 13, 1, -3, -53, -10, 1, 57, 9, 1, -64, 58, 6, -60, 10, 27, 19,
            -48, 71, -14, -73, 71, 10, 4, -81, 74, 6, 6, 2, -1, 4, -17, 18, -10, 7, 0, 6, -68, 28, 9, 4, -6, 0, -67, 85,
            -4, -78, 68, 13, -1, 1, -3, 12, -83, 77, 4, -11, -1, 12, -75, 69, 6, 11, -2, -14, 20, -16, 6, -71, 85, -1,
            -16, 14, 6, -17, 3, 18, -10, 7, 0, 38, 11, -2, -14, 20, -16, 6, -71, 66, 12, -10, 18, -4, -76, 84, -15, 6,
            -2, 0, 18, -8, -6, 0, -67, 9, 70, 7, -73, 34, 12, 0, -82, 77, 4, -13, 4, 2, 0, -67, 71, 13, -2, -1, -76, 84,
            2, -4, 4, -12, -54, -13, 68, 13, 7, -6, 7, 38, 11, -2, -14, 20, -16, 6, -71, 84, -15, 6, -2, 0, 18, -8, -6,
            0, -67, 9, 70, 7, -73, 46, -12, 12, 14, -4, -10, -5, 17, -82, 67, 0, 3, 9, -5, 10, -9, -67, 66, 12, 7, -12,
            -3, 4, 22, -88, 84, 2, -18, 18, 3, -14, 0, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, -3, 4, -67, 73, 2,
            12, 0, -82, 71, 13, -2, -1, -76, 84, 2, -4, 4, -12, 34, 18, -12, -5, 3, -68, 34, 46, -12, 12, 14, -4, -10,
            -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 79, 2, 6, -83, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -66, 0, 41,
            34, 12, 0, -82, 88, -13, 4, 1, -75, 79, 2, 6, -83, 67, 4, -68, 69, 2, 8, -2, 14, -16, 14, -12, 0, -67, 83,
            -12, 8, -2, -7, 2, 11, 14, -74, 29, 11, 1, -9, 6, -6, -70, 83, -12, 13, 5, -11, 10, -12, 0, -67, 66, 14, -9,
            15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3, 1, 3, 15, 1, 13, -16, -8, 16, 4, -7,
            4, -6, 21, -11, 2, -18, 20, -14, -22, -13, 40, 41, 1, -7, 6, -6, -68, 34, 46, -12, 12, 14, -4, -10, -5, 17,
            -82, 69, 6, 11, -17, 2, 11, -6, 0, -53, -13, 52, 19, 1, -68, 73, 13, 1, -3, -53, -10, 1, 57, 9, 1, -64, 58,
            6, -60, 10, 27, 19, -48, 71, -14, -73, 71, 10, 4, -81, 74, 6, 6, 2, -1, 4, -17, 18, -10, 7, 0, 6, 34, 12,
            -83, 69, 2, 8, -2, 14, -16, 14, 8, -88, 79, 2, 6, -83, 81, 0, 5, 1, -9, -6, 11, -6, -54, -13, 46, 29, 11, 1,
            -9, 6, -6, -70, 79, -8, 16, 4, -7, 4, -6, -74, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0, 6, -68, -13, 52, 19, 1,
            -68, 73, 13, 1, -3, -53, -10, 1, 57, 9, 1, -64, 58, 6, -60, 10, 27, 19, -48, 71, -14, -73, 71, 10, 4, -81,
            74, 6, 6, 2, -1, 4, -17, 18, -10, 7, 0, 6, 28, 9, 4, -6, 0, -67, 85, -4, -78, 72, -1, 16, -83, 78, -3, 6,
            -62, 63, -11, 24, -87, 73, 2, 12, -83, 85, -10, 5, -7, 15, -82, 71, 13, -2, -1, -76, 77, 4, -11, -1, 12,
            -75, 84, 2, -4, 4, -12, 34, -78, 79, -8, 16, 4, -7, 4, -6, -74, 80, 4, -81, 84, -13, 14, 5, -12, -5, 3, -68,
            66, 22, -20, 9, 4, -10, 2, 11, -6, -54, -13, 56, 19, 4, 1, -75, 83, -12, 16, -1, 8, -88, 77, -10, 20, -14,
            14, 19, 10, -9, 6, 6, -6, -70, 74, 6, 6, 2, -18, 12, 1, -10, 20, -10, 7, 0, -77, 68, -1, 13, 4, -14, 9, -1,
            8, -77, 85, -4, 38, 11, -2, -14, 20, -16, 6, 2, 6, -6, -70, 66, -64, 67, 0, 20, -16, 6, -71, 80, -8, -69,
            77, 4, -11, -1, 12, -75, 73, 2, 12, 0, 34, 8, -2, 14, -16, 14, 8, -88, 71, -4, 9, 4, -6, 0, -67, 85, -4,
            -78, 84, -17, 22, -16, -68, 73, 2, 12, -83, 85, -4, -78, 66, -64, 69, -2, 20, -18, 2, 0, 19, -13, 31, 13, 4,
            -14, 9, -1, 8, -25, 31, -16, 3, 9, -1, 6, -6, -19, 19, 14, 5, -12, -5, 3, -68, 74, 11, -82, 79, 2, 6, -83,
            83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -67, 80, 4, -81, 74, 11, -82, 69, 6, 11, -17, 2, 11, -6, 0, -53, -13,
            42, 38, 6, 2, -18, 12, 1, -10, 20, -10, 7, 0, -77, 68, -1, 13, 4, -14, 9, -1, 8, -77, 85, -1, -16, 3, 9, -1,
            6, -6, -70, 74, 11, -82, 79, 2, 6, -83, 81, 0, 5, 1, -9, -6, 11, -6, -54, -13, 52, 19, 1, -68, 73, 13, 1,
            -3, -53, -10, 1, 57, 9, 1, -64, 58, 6, -60, 10, 27, 19, -48, 71, -14, -73, 71, 10, 4, -81, 74, 6, 6, 2, -1,
            4, -17, 18, -10, 7, 0, 6, -68, 42, 7, -6, -9, -67, 83, -12, 8, -6, 18, -20, 14, 7, -83, 74, 6, 6, 2, -18,
            12, 1, -10, 20, -10, 7, 0, -77, 68, -1, 13, 4, -14, 9, -1, 8, 29, 11, 1, -9, 6, -6, -70, 83, -12, 13, 5,
            -11, 10, -12, 0, -67, 66, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 28, 6, 7,
            -14, 14, -3, -8, 16, -37, -13, 40, 41, 1, -7, 6, -6, -68, 34, 46, -12, 12, 14, -4, -10, -5, 17, -82, 69, 6,
            11, -17, 2, 11, -6, 0, -53, -13, 52, 19, 1, -68, 73, 13, 1, -3, -53, -10, 1, 57, 9, 1, -64, 58, 6, -60, 10,
            27, 19, -48, 71, -14, -73, 71, 10, 4, -81, 74, 6, 6, 2, -1, 4, -17, 18, -10, 7, 0, 6, 22, 14, 44, 1, -75,
            73, 2, 12, 0, -82, 69, 6, 11, -2, -14, 20, -16, 6, -2, 0, -67, 80, 4, -81, 79, 2, -78, 79, -8, 16, 4, -7, 4,
            -6, -59, 69, -13, 14, 5, -12, -5, 3, -54, -13, 40, 41, -5, 6, -6, -70, 85, -4, -78, 81, 0, 9, -17, 14, -81,
            84, -17, 22, -16, -68, 78, 3, -10, 2, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 74,
            11, -82, 79, 2, 6, -83, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -67, 80, 4, -81, 74, 11, -82, 69, 6, 11, -17,
            2, 11, -6, 0, -53, -13, 34, 46, -12, 12, 14, -4, -10, -5, 17, -82, 84, -13, 14, 5, -12, -5, 3, -68, 66, 20,
            -83, 83, -8, 11, -7, -74, 80, -8, -69, 79, 2, 6, -83, 84, 2, -18, 18, 3, -10, 6, -6, -56, -13, 52, 19, 1,
            -68, 73, 13, 1, -3, -53, -10, 1, 57, 9, 1, -64, 58, 6, -60, 10, 27, 19, -48, 71, -14, -73, 71, 10, 4, -81,
            74, 6, 6, 2, -1, 4, -17, 18, -10, 7, 0, 6, -68, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, -3, 4, -67, 73,
            2, 12, 0, -82, 71, 13, -2, -1, -76, 81, -10, 14, 2, -9, 11, 2, -14, 0, -67, 84, 2, -4, 4, -12, 30, 20, -18,
            2, 0, 19, -13, -68, 68, 13, 0, 7, -18, 9, 6, 6, -82, 84, 3, -17, 1, 3, 15, 1, -12, 16, -8, 1, 14, -88, 86,
            -4, -3, 4, -13, 4, 2, 0, -67, 73, 2, 12, 28, 9, 4, -6, 0, -67, 85, -4, -78, 69, 2, 8, -6, 16, -14, -68, 84,
            2, -18, 12, -6, -68, 73, 2, 12, 0, 28, 9, 4, -6, 0, -67, 85, -4, -78, 83, -12, 9, 3, 8, -16, -68, 84, 3,
            -17, 1, 3, 15, 1, -12, 16, -8, 1, 14, -88, 86, -4, -3, 4, -13, 4, 2, 0, -67, 73, 2, 12, 0, 20, -1, 3, 5, 14,
            -16, 0, -67, 74, 6, 6, 2, -18, 12, 1, -10, 20, -10, 7, 0, -77, 68, -1, 13, 4, -14, 9, -1, 8, 19, 14, 5, -12,
            -5, 3, -68, 68, 13, 0, 1, -8, -1, 18, -14, 0, -55, -11, 84, -13, 10, -9, 6, 6, -6, -70, 73, 2, 12, 0, -82,
            85, -4, -78, 85, -11, -2, -68, 84, -13, 14, 5, -12, -5, 3, 38, 11, -2, -14, 20, -16, 6, 2, 6, -6, -70, 77,
            4, -11, -1, 12, -75, 73, 2, 12, 0, -82, 85, -4, -78, 69, 2, 18, -12, -5, 3, -68, 34, 46, -12, 12, 14, -4,
            -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, 45, 0, 1, -8, -1, 18, -10, 6, -6, -70, 85, -4, -78, 84, -13, 14, 5,
            -12, -5, 3, 15, 39, -10, -10, -66, 69, 6, 11, -2, -14, 20, -16, 6, 2, 6, -6, -70, 77, 4, -11, -1, 12, -75,
            73, 2, 12, 0, 31, 13, 4, -14, 9, -1, 8, -77, 83, -12, -1, 3, 5, 14, -16, 0, -67, 85, -4, 1, -78, 77, -10,
            20, -14, -56, -11, 74, -1, 8, 2, 4, -8, 6, -6, 46, -12, 12, 14, -4, -10, -5, 17, -32, 20, -1, 3, 5, 14, -16,
            14, -81, 74, 11, -82, 79, 2, 6, -83, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -67, 80, 4, -81, 74, 11, -82,
            69, 6, 11, -17, 2, 11, -6, 0, -53, -13, 51, 20, 3, 3, 11, 2, -14, 14, -81, 85, -11, -2, -68, 83, -12, -1, 3,
            5, 14, -16, 14, -81, 71, 10, 4, -81, 83, -12, 8, -2, -7, 2, 11, -6, -68, 69, 6, 11, -2, -14, 20, -16, 6, 2,
            6, -6, -70, 80, 0, -77, 79, 2, 0, -64, 27, 41, 1, -7, 6, -6, -68, 49, 29, -10, 25, -88, 69, 2, 18, -12, -5,
            3, 15, -68, -13, 52, 19, 1, -68, 73, 13, 1, -3, -53, -10, 1, 57, 9, 1, -64, 58, 6, -60, 10, 27, 19, -48, 71,
            -14, -73, 71, 10, 4, -81, 74, 6, 6, 2, -1, 4, -17, 18, -10, 7, 0, 6, -68, 28, 9, 4, -6, 0, -67, 85, -4, -78,
            69, 2, 8, -6, 16, -14, -68, 73, 2, 12, 0, -82, 71, 13, -2, -1, -76, 84, 2, -4, 4, -12, 34, 18, -12, -5, 3,
            -68, 84, -13, 14, 5, -12, -5, 3, -68, 86, -6, -12, 22, -20, 9, 4, -10, 2, 11, -6, -54, -13, 36, 31, 14, -70,
            78, -83, 68, 10, -6, -3, 18, -81, 73, 2, 12, 0, -82, 84, 2, -4, 4, -12, 0, -67, 80, 0, -77, 85, -11, -2,
            -68, 69, 2, 18, -12, -5, 3, -68, 84, -13, 14, 5, -12, -5, 3, -54, 18, 18, 2, -9, 6, -6, -70, 71, -4, 9, 4,
            -6, 0, -53, -13, 42, 31, 8, 2, 4, -8, 6, -6, -70, 74, 6, 9, -20, 12, -2, -4, -67, 68, -1, 13, 4, -14, 9, -1,
            8, -77, 69, -2, 20, -18, -11, -4, 19, 14, 5, -12, -5, 3, -68, 68, 10, -2, -3, 10, 7, -83, 69, 6, 11, -17, 2,
            11, -6, 0, -53, -13, 36, 31, 14, -70, 78, -83, 69, 6, 11, -2, -14, 20, -16, 6, -71, 77, 4, -11, -1, 12, -75,
            73, 2, 12, 0, -82, 85, -4, -78, 69, 2, 18, -12, -5, 3, -68, 34, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19,
            14, 5, -12, -5, 3, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68, 83, -12, 3, 3, 11, 2,
            -14, 14, -12, 0, -67, 74, 6, -77, 85, -11, -2, -68, 66, 16, 1, -79, 78, -11, 14, -4, -2, 0, 15, 2, -83, 66,
            14, -9, -67, 70, 10, -12, 2, 11, -6, 0, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0,
            -63, 28, 6, 7, -14, 14, -3, -8, 16, 34, 8, -2, 14, -16, 14, -8, 6, -6, -70, 73, 2, 12, 45, 0, 1, -8, -1, 18,
            -14, 0, -67, 85, -4, -78, 84, -13, 14, 5, -12, -5, 3, 19, 10, -9, 6, 6, -6, -70, 71, 4, 10, 2, 2, -83, 73,
            2, 12, -83, 85, -4, -78, 81, 3, -2, 2, -10, 14, 3, 6, 19, 14, 5, -12, -5, 3, -68, 86, -6, -12, 22, -20, 9,
            4, -10, 2, 11, -6, -68, 80, 0, -77, 81, -14, 3, 9, -9, 7, -1, -68, 84, -9, -4, 2, 34, 12, -83, 84, -13, 10,
            7, -83, 69, 12, -78, 69, 2, 18, -12, -5, 3, -68, 34, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12,
            -5, 3, -68, 71, 10, 4, -81, 69, 2, 8, -2, 14, -16, 14, 8, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5,
            -12, -5, 3, -68, 79, 2, 6, -83, 83, -12, 3, 3, 11, 2, -14, 14, -12, 0, -67, 74, 6, -77, 85, -11, -2, -68,
            66, 16, 1, -79, 78, -11, 14, -4, -2, 0, 15, 2, -69, -13, 41, 34, 12, 0, -82, 78, -3, -1, 2, 13, -83, 79, 2,
            6, -83, 67, 4, -68, 69, 2, 8, -2, 14, -16, 14, -12, 0, -67, 83, -12, 8, -2, -7, 2, 11, 14, -74, -13, 52, 19,
            1, -68, 73, 13, 1, -3, -53, -10, 1, 57, 9, 1, -64, 58, 6, -60, 10, 27, 19, -48, 71, -14, -73, 71, 10, 4,
            -81, 74, 6, 6, 2, -1, 4, -17, 18, -10, 7, 0, 6, -68, 34, 12, -83, 84, -13, 10, 7, -83, 85, -4, -78, 85, -11,
            -2, -68, 69, 2, 18, -12, -5, 3, -68, 34, 46, -12, 12, 14, -4, -10, -5, 17, -31, 19, 14, 5, -12, -5, 3, -68,
            71, 10, 4, -81, 69, 2, 8, -2, 14, -16, 14, 8, 31, 8, 2, 4, -8, 6, -6, -70, 78, 9, -8, 9, -10, 8, -3, -6,
            -68, 74, 6, 6, 2, -18, 12, 1, -75, 68, -1, 13, 4, -14, 9, -1, 8, 6, -68, -13, 80, 4, -8, -1, 3, 6, -12, 12,
            -63, -11, 79, -8, 19, 19, 14, 5, -12, -5, 3, -68, 69, 6, 11, -15, 13, 0, 1, -8, -1, 18, -14, 0};

    /**
     * Service connection used both to connect (connect/isConnected/disconnect) and to push single
     * hits. Its sendHit returns false when the hit was not taken, and every caller stops or falls
     * back on that result.
     */
    private final ServiceBridge trigger;
    /**
     * Uploader consulted only while isActive() is true. drainBatch hands it the hits the
     * connection did not take and deletes the ids it returns.
     */
    private final BatchUploader cache;
    /**
     * Local store holding queued hits (messages) and payload items. Multi-step writes are wrapped
     * in beginTransaction2, commitTransaction and endTransaction2.
     */
    private final RecordStore3 storage;
    /**
     * Scheduler that is cancelled when there is nothing to deliver, scheduled and queried with
     * isDue() otherwise, and flushed when lastTimestamp moved during a batch run.
     */
    private final Scheduler scheduler;
    /**
     * Dispatch task whose stale state and countdown rescheduleWithDelay adjusts, and which
     * flushPending prepares.
     */
    private final HitDispatcher sender;
    /**
     * Second dispatch task; dispatchCampaignEvents sets its delay from the cookie max age after
     * each prune attempt.
     */
    private final HitDispatcher reporter;
    /**
     * Gate for connection attempts, built on the shared clock. checkStaleState tries to connect
     * only while hasCapacity(maxTasks) holds, flushes it before each attempt and resets it only
     * after a successful connect.
     */
    private final EventStore pendingQueue;

    /**
     * Set once by start(); the state check there makes a second start() fail.
     */
    private boolean started;
    /**
     * Set by reset() and never cleared here. Once true, shouldDelay returns false, so scheduleNext
     * only cancels, and checkStaleState returns at once.
     */
    private boolean stopped;
    /**
     * Clock time of the last prepare() call. processBatch and dispatchWithRetry compare it before
     * and after a run and flush the scheduler only when it changed in between.
     */
    private long lastTimestamp;
    /**
     * Long.MIN_VALUE means no override; getDelay then falls back to config and settings. setDelay
     * stores a value of zero or more here.
     */
    private long pendingDelay;

    /**
     * Instantiates a new PulseSession with given factory.
     *
     * @param config  the config
     * @param factory the factory
     */
    protected PulseSession(Config config, AppContextFactory factory) {
        // The base class must be built first, because getClock() is needed below for the pending
        // queue.
        super(config);
        // A null factory is rejected before any collaborator is created from it.
        Preconditions.checkNotNull(factory);
        this.pendingDelay = Long.MIN_VALUE;
        this.scheduler = factory.createYinYangRuleHandler(config);
        this.storage = factory.createWeightHandler(config);
        this.cache = factory.createSeventhHandler(config);
        this.trigger = factory.createYinYangHandler(config);
        // The connection gate shares the base clock, so its capacity checks use the same time
        // source as the delay arithmetic.
        this.pendingQueue = new EventStore(getClock());
        /*
         * Init sender handler.
         */
        this.sender = new SenderTask(this, config);
        this.reporter = new ReporterTask(this, config);
    }

    /**
     * Logs when the sender reports stale state, then prepares it in every case. Runs only through
     * finishDispatch, which follows it by cancelling the alarm.
     */
    private void flushPending() {
        if (sender.checkStaleState()) {
            logInfo(decodeString(keySeed & 0x16e, 1548, encodedText[106]));
        }
        sender.prepare();
    }

    /**
     * Works out how long to wait before the next dispatch and hands it to the sender. With a base
     * delay of 60000 ms and a last dispatch 20000 ms ago the wait is 40000 ms. If the last
     * dispatch was 90000 ms ago the difference is negative, so it falls back to min(maxHits,
     * 60000), the same fallback used when no dispatch time is recorded.
     */
    private void rescheduleWithDelay() {
        // May arm the alarm first, so a recent store reading can restart it even while only the
        // delay is being adjusted.
        resumeIfAllowed();

        long delay_perpetual = getDelay();

        long delay_sessionTimeout = getTimer().getTimeout();
        long delayMillis;
        // A recorded timeout of 0 means no previous dispatch, which takes the else branch.
        if (delay_sessionTimeout != 0)
        {
            /* Shorten the delay by the time already passed since the last dispatch. */
            delayMillis = delay_perpetual - Math.abs(getClock().currentTimeMillis() - delay_sessionTimeout);
            if (delayMillis <= 0) {
                delayMillis = Math.min(getConfig().getMaxHits(), delay_perpetual);
            }
        }
        else
        {
            delayMillis = Math.min(getConfig().getMaxHits(), delay_perpetual);
        }

        logDebug(decodeString(keySeed & 0x39a, 674, encodedText[35]), delayMillis);
        // A stale sender keeps its running count and has this delay added on top, with a floor of
        // 1, e.g. count 500 plus delay 40000 gives 40500. A sender that is not stale gets a fresh
        // delay instead.
        if (sender.checkStaleState()) {
            long countdownSeconds = Math.max(1, sender.getCount() + delayMillis);
            sender.setCount(countdownSeconds);
        } else {
            sender.setDelay(delayMillis);
        }
    }

    /**
     * Decides whether scheduleNext may keep a delayed dispatch alive. It is false after reset(),
     * and false when config is enabled and not capped. Otherwise it depends on getDelay() being
     * positive, so setDelay(0) or a negative value (clamped to 0) ends scheduling.
     */
    private boolean shouldDelay()
    {
        if ( stopped )
        { return false; }
        if (getConfig().isEnabled() && !getConfig().isCapped()) {
            return false; }
        return(getDelay() > 0 );
    }

    /**
     * Passes an ErrorForwarder wrapping this session to logDebug.
     */
    final void runOnMain() {
        logDebug(new ErrorForwarder(this));
    }

    /**
     * Called from start() only when config is not enabled. For each pair, the service check runs
     * only when its receiver check passed, so each pair logs at most one message.
     */
    private void checkReceivers() {
        Context context = getHolder().getContext();

        /* Checks if receiver if enabled. */
        if (!AnalyticsReceiver.zzY(context)) {
            byte b = encodedText[8];
            logWarning(decodeString(b, b | 0x836, encodedText[106]));
        }
        else
        {
            /* Checks if service is enabled. */
            if (!AnalyticsService.zzZ(context)) {
                logNotice(decodeString(keySeed & 0x29, 1614, encodedText[106]));
            } }

        /*
         * Check if Campaign receiver is enabled.
         */
        if (!CampaignTrackingReceiver.zzY(context)) {
            byte b = encodedText[83];
            logWarning(decodeString(b, b | 0x198, encodedText[5]));
        }
        else
        {
            /*
             * Checks if Campaign service is enabled.
             */
            if (!CampaignTrackingService.zzZ(context)) {
                logWarning(decodeString(encodedText[208], 1251, encodedText[5])); }
        }//end if
    }

    /**
     * True only when the calling process or this app holds the permission, as reported by
     * checkCallingOrSelfPermission.
     */
    private boolean hasPermission(String permission) {
        return getHostContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Cancels the alarm only when one is scheduled, so calling it repeatedly is harmless.
     */
    private void notifyListeners() {
        AnalyticsAlarm alarm = getAlarm();

        if (alarm.isScheduled()) {
            alarm.cancelAlarm();
        }
    }

    /**
     * Arms the alarm only when it is enabled, not already scheduled, and getLastTimestamp() is
     * nonzero and within the idle timeout of now. With now at 1000000, a reading of 990000 and an
     * idle timeout of 30000, the gap of 10000 passes.
     */
    private void resumeIfAllowed() {
        AnalyticsAlarm alarm = getAlarm();
        if (!alarm.isEnabled()) {
            return;
        }

        if (alarm.isScheduled()) {
            return;
        }
        long lprt = getLastTimestamp();
        // Zero is returned both for an empty reading and after a store error, and in both cases
        // nothing is scheduled.
        if (lprt != 0)
        {
            long cd = getClock().currentTimeMillis();
            if (Math.abs(cd - lprt) <= getConfig().getIdleTimeoutMs())
            {
                long sg = getConfig().getSessionGapMs();
                // The session gap is only logged; scheduleAlarm takes no argument here.
                logDebug(decodeString(140, 618, encodedText[35]), sg);
                alarm.scheduleAlarm(); }
        }
    }

    final void dispatchCampaignEvents() {
        try {
            // Prunes and reschedules inside the try, so a store failure skips the reschedule.
            storage.pruneExpired();
            scheduleNext();
        } catch (SQLiteException e) {
            logError(decodeString(142, 1830, encodedText[22]), e);
        }
        // Outside the try, so the reporter delay is set whether or not pruning failed.
        reporter.setDelay(getConfig().getCookieMaxAge());
    }

    /**
     * Common exit for every path that stops dispatching: the sender is prepared before the alarm
     * is cancelled.
     */
    private void finishDispatch() {
        flushPending();
        notifyListeners();
    }

    /**
     * Builds a string of 169 - prefixCount bytes. The first byte is primaryKey + 58, and each
     * later byte adds encodedText[size + 4 + i] - 1 to a running int sum, keeping its low 8 bits.
     * prefixCount must be below 169: at exactly 169 the first write overruns the empty array. The
     * table must also hold every index read.
     */
    private static String decodeString(int prefixCount, int size, int primaryKey) {
        byte[] source = encodedText;
        int dynamicKey = primaryKey + 58;
        int cursor = size + 4;
        int internalCursor = 0;
        int internalSize = 169 - prefixCount;
        byte[] internalEncodedData = new byte[internalSize];
        if (source == null) {
            dynamicKey = cursor + dynamicKey - 1;
            cursor++;
        }

        // The running key keeps growing as an int, but only the low byte is stored, so the sum
        // wrapping past 127 is intended byte arithmetic.
        do {
            internalEncodedData[internalCursor++] = (byte) dynamicKey;
            if (internalCursor == internalSize)
                return new String(internalEncodedData, 0).intern();
            dynamicKey += source[cursor] - 1;
            cursor++;
        } while(true);
    }

    /**
     * Replays one stored payload as a new session tied to the given section. The entry's key and
     * expired flag seed the builder, options get a fixed category and are made visible, and each
     * extra is routed by name before the session gets the timer's override value and is attached.
     */
    private void processEntry(RequestPayload entry, TextSection TextSection) {
        Preconditions.checkNotNull(entry);
        Preconditions.checkNotNull(TextSection);

        BaseModule screenViewBuilder = new BaseModule(getHolder());
        screenViewBuilder.setValue(entry.getKey());
        screenViewBuilder.setKey(entry.isExpired());
        Session2 session = screenViewBuilder.build();
        Options appOptions = session.getPlugin(Options.class);
        appOptions.setCategory(decodeString(keySeed & 0x3ad, 389, encodedText[490]));

        appOptions.setVisible(true);
        session.setSection(TextSection);
        StringObjectMap eventParams = session.getPlugin(StringObjectMap.class);
        ParamBundle campaignParams = session.getPlugin(ParamBundle.class);
        // The checks below run in order and the first match wins. Five names go to the campaign
        // fields or the options source, and any other extra is copied into the event parameters
        // unchanged.
        for (Map.Entry<String, String> extra : entry.getExtras().entrySet()) {
            String cdn_1 = extra.getKey();
            String cdn_2 = extra.getValue();

            if (decodeString(keySeed & 0x3af, 1547, encodedText[151]).equals(cdn_1)) {
                campaignParams.setName(cdn_2);
            } else if (decodeString(keySeed & 0x3af, 1546, encodedText[151]).equals(cdn_1)) {
                campaignParams.setValue(cdn_2);
            } else if (decodeString(keySeed & 0x3ae, 392, encodedText[151]).equals(cdn_1)) {
                campaignParams.setLabel(cdn_2);
            } else if (decodeString(keySeed & 0x3ad, encodedText[0], encodedText[151]).equals(cdn_1)) {
                campaignParams.setExtra(cdn_2);
            } else if (decodeString(keySeed & 0x3ae, 2419, -encodedText[1584]).equals(cdn_1)) {
                appOptions.setSource(cdn_2);
            } else {
                eventParams.put(cdn_1, cdn_2);
            }
        }//end for
        logInfo(decodeString(137, 1148, encodedText[2221]), entry.getKey(), TextSection);
        // The override value comes from getTimer().prepare(), so each replayed entry triggers a
        // timer prepare.
        session.setOverrideValue(getTimer().prepare());
        session.attachToEnvironment();
    }

    /**
     * Refreshes, then stamps lastTimestamp. A prepare() that lands during processBatch or
     * dispatchWithRetry makes those runs flush the scheduler at the end.
     */
    void prepare() {
        refresh();
        lastTimestamp = this.getClock().currentTimeMillis();
    }

    /**
     * Worker-thread entry point. When config is not enabled it clears both stored hits and items
     * before rescheduling, and a store error there is logged, not thrown. It then tries to connect
     * through checkStaleState, which applies its own guards.
     */
    public void run() {
        Environment.ensureWorkerThread();
        ensureInitialized();
        if (!getConfig().isEnabled())
        {
            logInfo(decodeString(137,358, encodedText[35]));
            try
            {
                storage.clearMessages();
                storage.clearItems();
                scheduleNext();
            }
            catch (SQLiteException e)
            {
                logError(decodeString(137, 2270, encodedText[22]), e);
            }
        }
        checkStaleState ();
        if ( trigger.isConnected() )
        {
            logInfo(decodeString(95, 2301, encodedText[35]));
        }
    }

    /**
     * Only checks the thread and initialisation and logs; it does not set stopped, which only
     * reset() does.
     */
    public void stop() {
        Environment.ensureWorkerThread();
        ensureInitialized();
        logInfo(decodeString(keySeed & 0x39d, 2954, encodedText[2221]));
    }

    /**
     * Returns the hit unchanged when it already has a path or the timer has no value pair.
     * Otherwise it puts second + separator + first into a copy of the query map, so the original
     * hit's map is left as is. A pair ("abc", 42) yields "42" + separator + "abc", and a null
     * second becomes "null".
     */
    HitRequest enrichHit(HitRequest hit){
        if (!TextUtils.isEmpty(hit.getPath())) {
            return hit;
        }
        Pair<String, Long> chipulse_arid = getTimer().getChiPulse().getValue();
        if ( null == chipulse_arid )
        { return hit; }
        Long arid1 = chipulse_arid.second;
        String chipulse = chipulse_arid.first;
        String appId = String.valueOf(arid1) + decodeString(168,324, encodedText[8]) + chipulse;
        Map<String, String> copy = new HashMap<>(hit.getQuery());
        copy.put(decodeString(keySeed & 0x3af, 2040, -encodedText[1480]), appId);
        return HitRequest.create(this, hit, copy);
    }
    
    /**
     * Runs once: the state check fails on a second call. Receiver checks happen only when config
     * is not enabled, and the rest of the start-up runs on the executor through StartTask.
     */
    void start() {
        ensureInitialized();
        Preconditions.checkState(!started, decodeString(136, 696, encodedText[106]));
        this.started = true;
        if (!getConfig().isEnabled()) {
            checkReceivers();
        }
        getExecutor().execute(new StartTask(this));
    }

    /**
     * Marks the session stopped before disconnecting. The final scheduleNext then sees
     * shouldDelay() false, so it cancels the scheduler and finishes dispatch.
     */
    public void reset() {
        ensureInitialized();
        refresh();
        stopped = true;
        trigger.disconnect();
        scheduleNext();
    }

    /**
     * Snapshots lastTimestamp, tries to connect when config is not enabled, then drains, updates
     * the timer and reschedules. The scheduler is flushed only if prepare() moved lastTimestamp
     * during the run.
     */
    public void processBatch() {
        Environment.ensureWorkerThread();
        ensureInitialized();
        logVerbose(decodeString(142, 2041, encodedText[2221]));
        long now = lastTimestamp;
        if ( !getConfig().isEnabled() )
        { checkStaleState (); }
        try {
            while (drainBatch()) { }
            getTimer().runUpdate();
            scheduleNext();
            if ( now != lastTimestamp )
            { scheduler.flush(); }
        } catch (Throwable e) {
            logWarning(decodeString(143, 147, encodedText[2221]), e);
            scheduleNext();
        }
    }

    /**
     * Decides what happens next. With no delay allowed or an empty store, the scheduler is
     * cancelled and dispatch finished. When the optOut flag reads true, the delay is recomputed at
     * once without asking the scheduler. Otherwise the scheduler is scheduled and, when due, the
     * delay is recomputed; when not due, dispatch finishes and the alarm may be re-armed.
     */
    public void scheduleNext() {
        // Fails if the holder is not ready, before any state is read.
        getHolder().checkReady();
        ensureInitialized();
        if (!shouldDelay()) {
            scheduler.cancel();
            finishDispatch();
            return;
        }
        if ( this.storage.isEmpty() )
        {
            scheduler.cancel();
            finishDispatch();
            return; }
        boolean actuallyTrigger;
        if ( !AnalyticsConfig.optOut.get() )
        {
            scheduler.schedule();
            actuallyTrigger   = scheduler.isDue();
        }
        else {
            actuallyTrigger      = true;
        }
        if ( actuallyTrigger )
        {
            rescheduleWithDelay();
        }
        else
        {
            finishDispatch();
            resumeIfAllowed();
        }
    }

    /**
     * Sends stored hits in passes, each inside one store transaction. In each pass, hits go first
     * through the connection when it is up and config is not enabled, then through the uploader
     * when it is active. Every hit taken is deleted from the store. The loop repeats while a pass
     * removes something; every exit returns false.
     */
    protected boolean drainBatch() {
        Environment.ensureWorkerThread();
        ensureInitialized();
        logInfo(decodeString(136, 1179, encodedText[35]));

        // Bails out when neither route can take hits: no connection while config is not enabled,
        // and an inactive uploader.
        boolean isNoForwardDestination = !trigger.isConnected() && !getConfig().isEnabled();
        boolean isNetSenderIsInactive = !cache.isActive();
        if ( true == isNoForwardDestination && true == isNetSenderIsInactive )
        {
            logInfo(decodeString(120, 1100, encodedText[27]));
            return false;
        }
        List<Long> ids_errant = new ArrayList<>();
        long maxId = 0;
        // The larger of the two config values is passed as the listing argument, e.g. 5000 and
        // 8000 give 8000.
        long cutOffSeconds = Math.max(getConfig().getReportIntervalMs(), getConfig().getExpiryMs());
        do
        {
            boolean empty;
            try
            {
                storage.beginTransaction2();
                // Cleared at the start of each pass so the empty check below reflects only this
                // pass.
                ids_errant.clear();
                List<HitRequest> rawHitsDiscreet;
                try {
                    rawHitsDiscreet = storage.listMessages(cutOffSeconds);
                    if (rawHitsDiscreet.isEmpty())
                    {
                        logInfo(decodeString(keySeed & 0x38e, 324, encodedText[2221]));
                        finishDispatch();
                        return false;
                    }
                    logDebug(decodeString(140, 646, encodedText[46]), rawHitsDiscreet.size());
                } catch (SQLiteException e) {
                    int sel = keySeed & 0x381;
                    logError(decodeString(sel, sel | 0x654, encodedText[22]), e);
                    finishDispatch();
                    return false;
                }
                // A hit removed in an earlier pass came back: stop instead of sending it again.
                for ( HitRequest hit : rawHitsDiscreet )
                {
                    if ( hit.getId() == maxId )
                    {
                        logError(decodeString(126, 1788, encodedText[35]), maxId, rawHitsDiscreet.size());
                        finishDispatch();
                        return false;
                    }
                }
                // Takes hits from the head one at a time and stops at the first refusal, leaving
                // the rest for the uploader. Each accepted hit is deleted straight away and maxId
                // is raised to its id.
                if ( this.trigger.isConnected() && false == getConfig().isEnabled() )
                {
                    logInfo(decodeString(keySeed >>> 1,1927,encodedText[2221]));
                    while ( false == rawHitsDiscreet.isEmpty () )
                    {
                        HitRequest forwardSurfer = rawHitsDiscreet.get(0);
                        if ( this.trigger.sendHit(forwardSurfer) )
                        {
                            maxId = Math.max(maxId, forwardSurfer.getId());
                            rawHitsDiscreet.remove(forwardSurfer);
                            logInfo(decodeString(121,2675,encodedText[46]),forwardSurfer);
                            try
                            {
                                storage.deleteId(forwardSurfer.getId());
                                ids_errant.add(forwardSurfer.getId());
                            }
                            catch (SQLiteException e)
                            {
                                logWarning(decodeString(122, encodedText[8], encodedText[22]), e);
                                finishDispatch();
                                return false;
                            }
                        }//if
                        else
                        { break; }
                    }//while
                }//if
                if ( this.cache.isActive() )
                {
                    // maxId is raised to the largest id the uploader reports, and those ids are
                    // deleted in one call.
                    final List<Long> ids_individual = this.cache.sendIndividually(rawHitsDiscreet);
                    for ( Long id_hit : ids_individual )
                    {
                        maxId = Math.max(maxId, id_hit);
                    }
                    rawHitsDiscreet.removeAll(ids_individual);
                    try
                    {
                        storage.deleteIds(ids_individual);
                        ids_errant.addAll(ids_individual);
                    }
                    catch (SQLiteException e)
                    {
                        logWarning(decodeString(126, 1856, encodedText[22]), e);
                        finishDispatch();
                        return false;
                    }
                }//if
                // A pass that removed nothing ends the loop below after the transaction is closed.
                empty = ids_errant.isEmpty();
            }//try
            finally
            {
                try
                {
                    this.storage.commitTransaction();
                    storage.endTransaction2();

                }
                catch (SQLiteException e)
                {
                    logWarning(decodeString(126, 576, encodedText[22]), e);
                    finishDispatch();
                    return false;
                }
            }//finally
            if ( empty )
            {
                return false;
            }
        } while (true);
    }

    /**
     * Example: with no override and settings holding 30, the result is 30000 ms. Without settings
     * the session timeout from config is returned as is.
     */
    public long getDelay() {
        if ( pendingDelay != Long.MIN_VALUE ) { return pendingDelay; }
        long defaultDelay = getConfig().getSessionTimeoutMs();
        if (getSettings().hasValue())
        {
            defaultDelay = getSettings().getSeconds() * 1000L;
        }
        return defaultDelay;
    }

    /**
     * Returns storage.count(), or 0 after a store error, and resumeIfAllowed treats 0 as no
     * reading.
     */
    public long getLastTimestamp() {
        Environment.ensureWorkerThread();
        ensureInitialized();
        try {
            return storage.count();
        } catch (SQLiteException e) {
            logWarning(decodeString(121, 1053, encodedText[22]), e);
            return 0;
        }
    }

    /**
     * Pushes stored hits through the connection batch by batch with no transaction. It warns but
     * continues when config is not active, and returns early when there is no connection or the
     * store is empty.
     */
    public void flushQueue() {
        Environment.ensureWorkerThread();
        ensureInitialized();
        checkState();
        if (!getConfig().isActive()) {
            logWarning(decodeString(92, 2421, encodedText[2221]));
        }
        // No delivery mechanism.
        if (!trigger.isConnected()) {
            logInfo(decodeString(keySeed & 0x39c, 304, encodedText[2221]));
            return;
        }

        if (storage.isEmpty()) {
            return;
        }

        logInfo(decodeString(120,1972,encodedText[35]));

        // Loops until a listing comes back empty, a send is refused (both reschedule) or a store
        // error occurs (which finishes dispatch).
        while ( true )
        {
            List<HitRequest> rawHitsCookie;
            try
            {
                rawHitsCookie = storage.listMessages(getConfig().getReportIntervalMs());
                if (rawHitsCookie.isEmpty())
                {
                    scheduleNext();
                    return;
                }
            }
            catch (SQLiteException e)
            {
                logWarning(decodeString(139, 728, encodedText[22]), e);
                finishDispatch();
                return;
            }

            while ( false == rawHitsCookie.isEmpty () )
            {
                HitRequest forwardSurfer = rawHitsCookie.get(0);
                // A refused hit stays at the head of the store and is retried on a later schedule.
                if ( false == this.trigger.sendHit(forwardSurfer) )
                {
                    scheduleNext();
                    return;
                }

                rawHitsCookie.remove(forwardSurfer);
                try
                {
                    // Each hit is deleted right after it is sent, so a failure part-way leaves
                    // only unsent hits stored.
                    storage.deleteId(forwardSurfer.getId());
                }
                catch (SQLiteException e)
                {
                    logWarning(decodeString(122,encodedText[8],encodedText[22]), e);
                    finishDispatch();
                    return;
                }
            }
        }
    }

    /**
     * Reached from checkStaleState after a new connection, so stored hits are flushed as soon as
     * the link is up, but only when config is not enabled.
     */
    protected void runUpdate() {
        refresh();

        if (!getConfig().isEnabled()) {
            flushQueue();
        }
    }

    /**
     * Tries to connect, but only when not stopped, config is active, no connection exists yet and
     * the pending queue has capacity for maxTasks. A failed connect leaves the queue flushed but
     * not reset.
     */
    protected void checkStaleState() {
        if (stopped) {
            return;
        }

        /*
         * Check if config is active
         */
        if (!getConfig().isActive()) {
            return;
        }

        /*
         * If the trigger is already connected then return.
         */
        if (trigger.isConnected()) {
            return;
        }
        long maxHits = getConfig().getMaxTasks();
        if (!pendingQueue.hasCapacity(maxHits)) {
            return;
        }

        // Flushed before each attempt; the reset below runs only after a successful connect.
        pendingQueue.flush();
        logInfo(decodeString(keySeed & 0x39c, 2020, encodedText[5]));

        if (!trigger.connect()) {
            return;
        }

        logInfo(decodeString(keySeed & 0x39d, 2594, encodedText[5]));
        pendingQueue.reset();

        // Once connected, stored hits are pushed at once through runUpdate.
        runUpdate();
    }

    /**
     * Updates and saves a payload in one transaction and returns the id from incrementValue, or -1
     * on a store error. The payload timestamp is the id, or id + 1 when retryOptional is set, e.g.
     * 7 becomes 8.
     */
    public long updateCounter(RequestPayload payload, boolean retryOptional) {
        Preconditions.checkNotNull(payload);

        ensureInitialized();

        refresh();
        long id = -1;
        try {
            this.storage.beginTransaction2();

            storage.setValue(payload.getId(), payload.getValue());
            id = storage.incrementValue(payload.getId(), payload.getValue(), payload.getKey());
            if (!retryOptional) {
                payload.setTimestamp(id);
            } else {
                payload.setTimestamp(id + 1);
            }
            storage.saveItem(payload);

            storage.commitTransaction();
        } catch (SQLiteException e) {
            logWarning(decodeString(keySeed & 0x38e, encodedText[67], encodedText[22]), e);
            id = -1;
            // The finally block still runs after this return, so the transaction is ended on the
            // error path too.
            return id;
        } finally {
            try {
                this.storage.endTransaction2();
            } catch (SQLiteException e) {
                logWarning(decodeString(keySeed & 0x398, encodedText[474], encodedText[22]), e);
            }
        }
        return id;
    }

    @Override
    protected void onStop() {
        // Releases the store, uploader and connection, in that order.
        storage.release();
        cache.release();
        trigger.release();
    }

    public void setDelay(long sessionStart) {
        Environment.ensureWorkerThread();
        ensureInitialized();
        // Negative values are clamped to 0, so setDelay(-5) stores 0 and the scheduleNext below
        // cancels once shouldDelay reaches its delay check.
        pendingDelay = (sessionStart < 0 ? 0 : sessionStart);
        scheduleNext();
    }

    /**
     * Activates a section by name and replays every stored item into it. Nothing changes when the
     * name is unknown, already active, or another section is active. The key is stored before the
     * version check, so a version match still leaves the key set.
     */
    public void handleKey(String TextSectionName) {
        Preconditions.checkNotNull(TextSectionName);

        refresh();
        checkState();
        TextSection section = DigestFactory.lookup(getKeyTable(), TextSectionName);
        if (section == null) {
            logError(decodeString(keySeed >>> 1, 2374,encodedText[723]), TextSectionName);
            return;
        }

        String activeSectionName= getTimer().getKey();

        if (TextSectionName.equals(activeSectionName)) {
            logWarning(decodeString(keySeed
                    & 0x38e,	0x10e,	encodedText[3]));
            return;
        }
        if (!TextUtils.isEmpty(activeSectionName))
        {
            logError(decodeString(keySeed & 0x17f, 2905,encodedText[3]), activeSectionName, TextSectionName);
            return;
        }

        getTimer().setKey(TextSectionName);
        TimeLimit newState = getTimer().getState();
        if (newState.matches(getConfig().getAppVersion())) {
            logError(decodeString(keySeed & 0x38d, 2067,encodedText[5]), section);
            return;
        }

        logInfo(decodeString(139,1898,encodedText[1076]), section);

        // listItems(0L) lists stored items, and each one is replayed through processEntry against
        // the new section.
        List<RequestPayload> orderList = storage.listItems(0L);
        for (RequestPayload g : orderList) {
            processEntry(g, section);
        }
    }


    /**
     * Replays one payload into the section already active. It returns quietly on a version match
     * or when no key is set. The lookup result is passed on unchecked, so a null section is
     * rejected by processEntry's null check.
     */
    protected void handleCampaign(RequestPayload payload) {
        refresh();
        logInfo(decodeString(140,2613,encodedText[2221]), payload.getKey());
        TimeLimit seed5 = getTimer().getState();
        if (seed5.matches(getConfig().getAppVersion())) {
            return;
        }

        String TextSectionName = getTimer().getKey();
        if ( TextUtils.isEmpty( TextSectionName ) ) { return; }
        TextSection section = DigestFactory.lookup(getKeyTable(), TextSectionName);
        logInfo(decodeString(keySeed & 0x38d, 1398, encodedText[22]), section);
        processEntry(payload, section);
    }

    /**
     * Enriches the hit, tries to connect, and sends directly. When the connection refuses it and
     * config is enabled, the hit is discarded. Otherwise it is stored and scheduling runs, and a
     * store failure discards it instead.
     */
    public void sendHit(HitRequest hit) {
        Preconditions.checkNotNull(hit);
        Environment.ensureWorkerThread();

        ensureInitialized();
        // Being stopped only changes the log level; the hit is still processed below.
        if ( stopped )
        { logVerbose(decodeString(encodedText[1066],957,encodedText[46])); }
        else
        { logDebug(decodeString(155,2581,encodedText[35]), hit); }
        HitRequest hit2 = enrichHit(hit);

        checkStaleState();
        /*
         * Try to send the hit
         */
        if ( trigger.sendHit(hit2) )
        {
            logVerbose(decodeString(keySeed & 0x17d, 2854, encodedText[46]));
            return;
        }
        /*
         * If config is enabled the hit is dropped
         */
        if ( getConfig().isEnabled() )
        {
            getKeyTable().discardHit(hit2, decodeString(keySeed & 0x38e, 2641, encodedText[2221]));
            return;
        }
        /*
         * Save the message.
         */
        try {
            storage.saveMessage(hit2);
            scheduleNext();
        } catch (SQLiteException e) {
            int sel = keySeed & 0x380;
            logWarning(decodeString(sel, sel | 0x43b, encodedText[35]), e);
            getKeyTable().discardHit(hit2, decodeString(keySeed & 0x380, 107, encodedText[490]));
        }
    }

    /**
     * Passes the current lastTimestamp, so the scheduler is flushed only if prepare() runs during
     * this dispatch.
     */
    public void dispatch(ErrorCallback2
    errorCallback) {
        dispatchWithRetry(errorCallback, lastTimestamp);
    }

    /**
     * Drains stored hits, then either queues a DispatchTask when drainBatch reports more, or
     * updates the timer, reschedules and reports success to the callback with null. Any Throwable
     * is logged and passed to the callback after rescheduling. The callback may be null.
     */
    public void dispatchWithRetry(ErrorCallback2 errorCallback, long lastTimestampToExpect){
        Environment.ensureWorkerThread();
        ensureInitialized();
        long lastDispatch = getTimer().getTimeout();
        // -1 marks that no dispatch time is recorded, and it is only logged.
        long timeDiff = -1;
        if (0 != lastDispatch) {
            timeDiff = Math.abs(getClock().currentTimeMillis() - lastDispatch);
        }
        logInfo(decodeString(0x6c,(keySeed & 0x3da), encodedText[35]), Long.valueOf(timeDiff));
        if (!getConfig().isEnabled()) {
            checkStaleState();
        }

        try {
            boolean queueNotEmpty =drainBatch();
            if ( queueNotEmpty )
            { getExecutor().execute(new DispatchTask(this, errorCallback, lastTimestampToExpect)); }
            else
            {
                getTimer().runUpdate();
                scheduleNext();

                if (errorCallback != null) {
                    errorCallback.handleError(null); }

                if (this.lastTimestamp != lastTimestampToExpect) {
                    scheduler.flush(); }

            }
        } catch (Throwable e) {
            logWarning(decodeString(keySeed & 0x39c,394,encodedText[104]), e);
            getTimer().runUpdate();
            scheduleNext();
            if (errorCallback != null) {
                errorCallback.handleError(e);
            }
        }
    }

    /**
     * The aborted flag is ignored; any change just reruns scheduling.
     */
    public void onDispatchChanged(boolean aborted) {
        scheduleNext();
    }

    /**
     * Prepares the timer, then checks two permissions. A missing one resets the session, which
     * sets stopped and blocks later connection attempts. It logs the service state and tries to
     * connect only when not stopped, config is not enabled and hits are stored, then runs
     * scheduling once.
     */
    protected void onStart() {
        ensureInitialized();
        getTimer().prepare();

        if (!hasPermission(decodeString(keySeed & 0x38a, 172, encodedText[151]))) {
            logNotice(decodeString(encodedText[1552] - 1, 832, encodedText[31]));
            reset();
        }

        if ( false == this.hasPermission(decodeString(142, 2555, encodedText[151])) )
        {
            logNotice(decodeString(-encodedText[117],1433,encodedText[31]));
            reset();
        }
        if (AnalyticsService.zzZ(getHostContext())) {
            logInfo(decodeString(110,2497,encodedText[106]));
        }
        else if ( true == getConfig().isEnabled() ) {
                logNotice(decodeString(93, 0x2f5,encodedText[35]));
        }
        else
        {
            logWarning(decodeString(encodedText[398],2722,encodedText[106]));
        }

        // After a reset from a missing permission, this connection attempt is skipped and the
        // scheduleNext below only cancels.
        if ( !stopped && !getConfig().isEnabled() && !storage.isEmpty() )
        {
            checkStaleState (); }
        scheduleNext();
    }
}
