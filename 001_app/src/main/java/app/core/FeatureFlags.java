/*
 * Declares typed configuration flags, each a preferences key paired with a default value and read
 * on demand from SharedPreferences. The keys, and several default texts, are not literals.
 * decodeString rebuilds each one during class initialization from the shared encodedData table,
 * given an offset key, a length key and a seed. Provider binds a key to its default and reads
 * through ActivityStarter's index holder. The stringFlag factory also registers its flag with
 * ActivityStarter's yin-yang state, and getEntries returns that registry's listing. The abstract
 * queries at the top are left to implementing classes, while the static fields below define one
 * flag per line.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

@Keep
public interface FeatureFlags {

    /**
     * The boolean and int queries below have no default behaviour here. Each implementing class
     * answers them.
     */
    boolean isOne();

    boolean isThree();

    boolean isTwo();

    boolean isEnabled();

    int getDegree();

    boolean isMajor();

    boolean isActive();

    boolean isActive(int type);

    boolean isValid();

  /**
   * Evaluates to 169, which is 0xA9 in hex. Several offset keys below are built by OR-ing a
   * constant with it, so its bits enter those offsets.
   */
  int seedValue = 102 + 67;
  /**
   * The single table that every decodeString call reads. Each entry after a string's starting
   * position gives the step from one character to the next, so any offsetKey and lengthKey passed
   * in must keep the whole read inside the array.
   */
  byte[] encodedData = {
      50, 9, 100, -86, -10, 2, 6, -1, 59, 13, 2, -54, -6, 2, 10, -3, 9, 6, -1,
      -13, 71, -55, 59, -52, -9, -4, 21, -8, 9, 4, -7, 5, 8, -6, 63, -62, 11, -13, 71, -60, 14, -1, -13, 70, -66,
      1, 21, -17, 13, 8, 54, -60, 14, -1, 55, -66, 17, -5, 62, -61, 15, -17, 13, -11, 19, 56, -66, 17, -5, 64,
      -52, -10, -1, 15, 58, -71, 68, 6, 4, -56, -10, 9, 3, 8, -1, -13, 59, -39, -10, 3, -4, 17, -7, -4, 23, 0, -4,
      4, 8, -22, 20, -2, 4, 1, -10, 8, -1, -13, 59, -48, -1, 2, 1, 13, -11, 21, -5, -7, -1, 21, -6, -4, -4, 22,
      -2, -7, 5, 6, -7, -4, 60, -41, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, 8, -1, -13, 59, -58, 15, 7,
      1, -8, 18, -18, 1, 4, 15, 6, -10, 16, -2, 4, 0, -3, 5, 45, -48, 5, -2, 6, -9, 23, -2, -10, -4, 9, -4, 8, -1,
      -13, 59, -58, 15, 7, 1, -8, 18, -18, 1, 4, 15, 6, -10, 16, -2, 4, 0, -3, 5, 45, -39, -10, 3, 2, 11, 4, -15,
      23, -19, 13, -2, 10, -8, -4, 3, 23, -12, 6, -1, 2, 5, -8, 8, -1, -13, 59, -58, 15, 7, 1, -8, 18, -18, 1, 4,
      15, 6, -10, 16, -2, 4, 0, -3, 5, 45, -48, 5, -2, 6, -9, 23, -19, 13, -2, 10, 8, -18, 16, 4, 8, -1, -13, 59,
      -48, -1, 2, 1, 13, -11, 21, -5, -7, -1, 21, -6, -4, -4, 22, -2, -7, 5, 6, -7, -4, 60, -41, -7, 15, 1, -8, 9,
      3, 8, -1, -13, 59, -43, 4, -7, 62, 4, -2, -41, -18, 12, 4, -5, 15, -9, -5, 59, -41, -7, 15, 1, -8, 9, 3, 8,
      -1, -13, 59, -55, 17, -5, 14, -2, -13, 19, -16, 13, 11, -17, 15, -9, 3, -1, 0, 23, -4, -7, 15, 1, -8, 9, 3,
      8, -1, -13, 59, -55, 9, 9, 2, -9, 19, -18, 16, 4, 8, -1, -13, 59, -54, 15, -10, -2, 18, -12, 1, 23, -1, -17,
      14, -1, 10, 1, -11, 58, -55, 12, -3, 9, -3, 9, -13, 7, 3, 17, -22, 20, 5, -18, 15, 6, -16, 8, -1, -13, 59,
      -55, 17, -5, 14, -2, -10, -1, 15, 8, -4, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, 8, -1, -13, 59,
      -41, -7, 15, 1, -8, 9, 3, 7, -18, 17, -5, 14, -2, -14, 12, 8, -1, -13, 59, -50, 11, -13, -1, 10, -1, 9, 51,
      -39, 4, 0, -3, 5, 8, -15, 0, 15, 3, -3, 8, -15, 13, -4, 3, 17, -3, -15, 5, 19, -17, 13, -4, 3, 17, -18, 8,
      -1, -13, 59, -42, -1, -3, 9, 4, -11, 4, 0, 11, -3, -4, 23, -13, -5, 10, 13, -1, -11, 8, -1, -13, 59, -58,
      15, 7, 1, -8, 18, -18, 1, 4, 15, 6, -10, 16, -2, 4, 0, -3, 5, 45, -50, 1, -3, 13, 5, -17, 28, -8, -3, -4,
      17, -11, -2, 23, -9, 15, -12, 6, -1, 2, 5, -8, 8, -1, -13, 59, -48, -1, 10, 47, -58, 19, -11, 18, -11, -2,
      16, 8, -4, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -55, 0, 7, 2, 3, -1, 0, 23, -18, 18, -13, 15, 2, -7, 17,
      -18, 13, -5, -3, 8, -1, -13, 59, -52, 0, 15, 1, 3, -13, 19, -3, 48, -41, -17, 10, 13, -11, 11, -2, 10, -7,
      -4, 23, -8, 7, 8, -1, -13, 59, -37, -1, -3, 7, 7, -13, 1, -3, 13, 5, -1, 8, 4, -17, 13, -4, 3, 54, -42, -1,
      -7, 1, 1, 23, -15, 17, -15, 0, -3, 28, -2, -3, 5, 4, -6, 51, -41, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -59,
      20, 5, -18, 15, 6, -16, 26, -2, 4, 0, -3, 5, 8, -21, 19, -11, 1, 12, -4, 3, 8, -1, -13, 59, -50, 15, -17,
      13, -11, 19, 45, -41, -7, 9, 0, -3, 11, 8, -20, 5, 8, 8, -1, -13, 59, -58, 15, 7, 1, -8, 55, -49, 10, -13,
      4, 11, 8, 6, -5, -10, 19, -10, 10, 8, -7, 9, -16, 13, 11, -19, 13, -2, 10, -12, -10, 2, 6, -1, 59, 13, 2,
      -54, -6, 2, 10, -3, 9, 6, -1, -13, 71, -55, 59, -52, -9, -4, 21, -8, 9, 4, -7, 5, 8, -6, 63, -62, 11, -13,
      71, -60, 14, -1, -13, 70, -66, 1, 21, -17, 13, 8, 54, -60, 14, -1, 55, -66, 17, -5, 62, -61, 15, -17, 13,
      -11, 19, 56, -60, -3, 19, -6, 7, 55, -69, 70, 5, -60, -3, 19, -6, 7, 7, 0, -13, 2, 19, -8, -3, -4, 17, -11,
      1, 1, 13, -9, 13, 10, -9, 64, -58, -7, 8, -1, -13, 59, -37, -1, 7, -10, 8, -18, 28, -4, -7, 15, 1, -8, 9, 3,
      8, -1, -13, 59, -45, -3, -4, 17, -11, 1, 1, 13, -9, 13, 10, -9, 15, -5, -7, 5, 2, -1, -6, 26, -20, 5, 8, 52,
      -41, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, -10, 2, 6, -1, 59, 13, 2, -54, -6, 2, 10, -3, 9, 6,
      -1, -13, 71, -55, 59, -52, -9, -4, 21, -8, 9, 4, -7, 5, 8, -6, 63, -62, 11, -13, 71, -60, 14, -1, -13, 70,
      -66, 1, 21, -17, 13, 8, 54, -60, 14, -1, 55, -66, 17, -5, 62, -61, 15, -17, 13, -11, 19, 56, -60, -3, 19,
      -6, 7, 55, -69, 70, 5, -60, -3, 19, -6, 7, 7, 0, -13, 2, 19, -4, -17, 10, 17, -11, 12, 1, 3, 7, -1, 3, -11,
      2, 11, -11, 70, -58, -7, 8, -1, -13, 59, -40, 1, -15, 15, 8, 0, 8, -8, -3, 10, -7, 18, -2, 4, 0, -3, 1, -3,
      9, 47, -41, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -52, 17, -11, 54, -41, -17, 10, 13, -11, 11, -2, 10, -7,
      -4, 23, -8, 7, -10, 2, 6, -1, 59, 13, 2, -50, -14, 12, 61, -55, -10, 1, 21, -17, 13, 8, 55, -51, -10, 4, 64,
      -50, -14, 12, 8, -1, -13, 59, -59, 20, 5, -18, 15, 6, -16, 63, -41, -11, 2, 5, -1, 21, -17, 15, -9, 3, -1,
      0, 13, -3, 9, 10, -4, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -39, -10, 3, -4, 17, -7, -4, 23, -11, 9, -7, 9,
      -11, 14, 11, -22, 20, -2, 4, 1, -10, 8, -1, -13, 59, -55, 5, 17, -10, 16, 0, -1, 7, -8, 7, 7, -3, 1, 4, -10,
      -1, 19, -17, 7, -1, 58, -41, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -47, 4, -9, 11, 12, -17, 23, -8, -3, -4,
      17, -11, 1, 1, 13, -9, 13, 10, -9, 15, -22, 10, -1, 9, 12, -15, 5, -4, 9, 12, 44, -41, -7, 15, 1, -8, 9, 3,
      8, -1, -13, 59, -37, -1, -13, 13, 1, 6, -5, 10, 44, -41, -7, 15, 1, -8, 9, 8, 0, -1, -13, 13, 1, 6, -5, 10,
      7, -8, -3, -3, 1, 4, -1, 10, 10, -7, -4, 21, -17, 13, -4, 3, 8, -1, 44, -49, -3, 19, -6, 7, 44, -57, 5, 8,
      15, -1, 3, -11, 2, 11, -11, 8, -1, -13, 59, -49, 6, -3, 17, -2, -10, 3, -4, 17, -7, -4, 23, -11, 9, -7, 8,
      -1, -13, 59, -37, -1, -3, 7, 7, -17, 15, -9, 3, -1, 0, 13, -3, 9, 47, -41, -7, 15, 1, -8, 9, 3, 8, -1, -13,
      59, -55, 5, 17, -10, 16, 0, -1, 7, -8, 7, 7, -3, 1, 4, -10, -1, 19, -17, 7, -1, 58, -41, -17, 10, 13, -11,
      11, -2, 10, -7, -4, 23, -8, 7, 8, -1, 44, -49, -3, 19, -6, 7, 44, -57, 5, 8, 15, -4, -17, 10, 17, -11, 12,
      1, 3, 7, -1, 3, -11, 2, 11, -11, 8, -1, -13, 59, -54, 15, -10, -2, 18, -12, 1, 23, -15, 7, 6, 47, -41, -7,
      15, 1, -8, 9, 3, 8, -1, -13, 59, -55, 17, -5, 14, -20, 4, 16, 8, -3, -19, 13, 15, -10, 6, 8, 6, -12, 0, 13,
      -15, 11, 9, 8, -4, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, 8, -1, -13, 59, -47, 4, -9, 11, 12, -17,
      23, -8, -3, -4, 17, -11, 1, 1, 13, -9, 13, 10, -9, 15, -22, 10, -1, 9, 12, -15, 5, -4, 9, 12, 44, -41, -17,
      10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, 8, -1, -13, 59, -43, -4, -4, 14, 47, -40, -3, -8, 20, 1, -8, 9,
      8, -1, 3, 0, -6, 14, -1, -17, 3, 2, 7, 3, 54, -41, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -54, 15, -7, 12, 1,
      -11, 11, -3, 9, 47, -56, 13, -2, 10, -8, -4, 3, 23, -12, -4, 8, -1, -13, 59, -58, 15, 7, 1, -8, 18, -18, 1,
      4, 15, 6, -10, 16, -2, 4, 0, -3, 5, 45, -41, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, 8, -1, -13,
      59, -45, -3, -4, 17, -11, 1, 1, 13, -9, 13, 10, -9, 15, -5, -7, 5, 2, -1, -6, 26, -20, 5, 8, 2, -54, -6, 2,
      10, -3, 9, 6, -1, -13, 71, -55, 59, -52, -9, -4, 21, -8, 9, 4, -7, 5, 8, -6, 63, -62, 11, -13, 71, -60, 14,
      -1, -13, 70, -66, 1, 21, -17, 13, 8, 54, -60, 14, -1, 55, -66, 17, -5, 62, -61, 15, -17, 13, -11, 19, 56,
      -61, 15, -17, 13, -11, 19, 8, 0, -1, -13, 71, -56, -10, 9, 3, 8, -1, -13, 59, -55, 17, -5, 14, -2, -14, 12,
      12, -18, 16, -11, -2, 19, -11, 8, -1, -13, 59, -38, -8, -1, 14, -6, 14, 0, -18, 3, 7, 14, -7, 5, 8, -6, -6,
      8, -1, -13, 59, -37, -1, 7, -12, 14, -11, 15, -4, 4, -11, 21, -2, -13, 15, 6, -17, 7, -1, 58, -41, -7, 15,
      1, -8, 9, 3, 8, -1, 44, -37, -13, 2, 19, -8, -3, 12, 1, -17, 27, -4, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59,
      -58, 15, 7, 1, -8, 18, -18, 1, 4, 15, 6, -10, 16, -2, 4, 0, -3, 5, 45, -48, 5, -2, 6, -9, 23, -18, 5, 17, 0,
      0, 8, -1, -13, 59, -55, -2, 26, 0, -1, 7, -17, 15, -10, -2, 18, -12, 1, 23, -18, 16, -11, -2, 15, 8, 0, 45,
      -41, -7, 15, 1, -8, 9, 3, 8, -1, 44, -49, -3, 19, -6, 7, 44, -57, 5, 8, 15, -8, -3, -4, 17, -11, 1, 1, 13,
      -9, 13, 10, -9, -10, 2, 6, -1, 59, 13, 2, -54, -6, 2, 10, -3, 9, 6, -1, -13, 71, -55, 59, -52, -9, -4, 21,
      -8, 9, 4, -7, 5, 8, -6, 63, -62, 11, -13, 71, -60, 14, -1, -13, 70, -66, 1, 21, -17, 13, 8, 54, -60, 14, -1,
      55, -66, 17, -5, 62, -61, 15, -17, 13, -11, 19, 56, -60, -3, 19, -6, 7, 55, -69, 70, 5, -60, -3, 19, -6, 7,
      7, 0, -13, 2, 19, -1, 3, -11, 2, 11, -11, 70, -58, -7, 8, -1, -13, 59, -40, 1, -15, 15, 8, 0, 8, -8, -3, 10,
      -7, 18, -2, 4, 0, -3, 1, -3, 9, 10, -4, -17, 10, 9, -7, -5, 28, -12, -4, 59, -41, -17, 10, 9, -7, -5, 8, -1,
      -13, 59, -37, -1, 7, -11, -1, 16, -1, 1, -11, 58, -56, 13, -2, 10, -8, -4, 3, 23, -12, -4, 8, -1, -13, 59,
      -55, -2, 26, -3, -19, 13, 15, -10, 6, -9, 17, 45, -41, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -37, -11, 15,
      -9, -11, 7, 13, 8, -14, 22, -4, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -58, 15, 7, 1, -8, 55, -49, 10, -13, 4,
      11, 8, 6, -17, 15, -9, 3, -1, 0, 13, -3, 9, 10, -4, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -55, 5, 17, -10,
      16, 0, -13, 2, 19, -2, -10, 3, -4, 17, -17, 6, 60, -41, -7, 15, 1, -8, 9, 3, 8, -1, -13, 59, -41, -7, 15, 1,
      -8, 9, 8, -2, -10, 3, -4, 17, -7, -4, 23, -5, 3, -13, 19, -3, 1, -3, 9, 8, -1, -13, 59, -49, 10, 3, -3, 10,
      -17, 13, -4, 3, 54, -40, -19, 13, 15, -10, 6, -9, 17, 8, -5, -1, -7, 1, 1, 8, -1, -13, 59, -55, 17, -5, 14,
      -2, -10, -1, 15, 8, -11, -1, 14, 4, -17, 13, -4, 3, 8, -1, -13, 59, -55, 17, -5, 14, -2, -13, 19, -16, 13,
      11, -17, 15, -9, 3, -1, 0, 23, -5, -13, 11, 2, 15, -18, 1, 21, 0, -6, -7, 4, 19, 0, 0, 8, -1, -13, 59, -55,
      17, -5, 14, -20, 4, 16, 8, -3, -19, 13, 15, -10, 6, 8, 6, -12, 0, 13, -15, 11, 9, 8, -1, -13, 59, -55, 17,
      -5, 14, -2, -14, 12, 12, -22, 7, 11, -9, 17, 8, -19, 7, 18, -5, -1, -1, 9, 8, -1, -13, 59, -55, 5, 17, -10,
      16, 0, -13, 2, 19, -2, -10, 3, -4, 17, -17, 6, 60, -41, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, 8,
      -1, -13, 59, -45, -3, -4, 17, -11, 1, 1, 13, -9, 13, 10, -9, 15, -5, -7, 5, 2, -1, -6, 26, -20, 5, 8, 52,
      -54, 15, 0, 0, -8, 1, 17, -11, 21, -2, -7, 5, 8, -6, 8, -1, -13, 59, -58, 15, 7, 1, -8, 18, -18, 1, 4, 15,
      6, -10, 16, -4, -17, 11, 18, -2, 4, 0, -3, 5, 45, -38, -17, 17, 2, 3, -11, 21, -18, 12, -15, 23, 8, -1, -13,
      59, -58, 15, 7, 1, -8, 55, -49, 10, -13, 4, 11, 8, 6, -5, -10, 19, -10, 10, 8, -7, 9, -16, 13, 11, -19, 13,
      -2, 10, 8, -11, 9, -7, 7, 6, -7, 13, -20, 8, -1, -13, 59, -38, -8, -1, 14, -6, 14, 0, -18, 3, 7, 14, -7, 5,
      8, -6, -6, 22, -4, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7, 8, -1, -13, 59, -54, 15, -10, -2, 18,
      -12, 1, 23, -1, -17, 14, -1, 10, 1, -11, 58, -55, 12, -3, 9, -3, 9, -13, 7, 3, 17, -22, 20, 5, -18, 15, 6,
      -16, 26, -4, -17, 10, 13, -11, 11, -2, 10, -7, -4, 23, -8, 7
  };

  // Rebuilds a string from running deltas over encodedData, one byte per character.
  private static String decodeString(int offsetKey, int lengthKey, int seedKey) {
    // The first table byte actually read is at index 2483 - offsetKey, because index is advanced
    // before each read. For example, offsetKey 2086 starts the reads at 397.
    int index = 2482 - offsetKey;
    // Only the first character is fixed by the seed. Every later character is the previous one
    // adjusted by a table byte.
    int value = 104 - seedKey;
    byte[] data = encodedData;
    // With lengthKey 73 the result has 27 characters. Because the first character is written
    // before the length check, length must be at least 1: a lengthKey of 100 or more fails on the
    // array size or on the first write.
    int length = 100 - lengthKey;
    int pos = 0;
    byte[] out = new byte[length];
    if (data == null) {
      value = index + -length + 2;
    }

    // Writes the current character, then either stops or steps. A string of n characters therefore
    // reads n - 1 table bytes.
    while (true) {
      // The cast keeps only the low eight bits of the running value, so it may wrap around outside
      // the byte range.
      out[pos++] = (byte) value;
      index++;
      if (pos == length) {
        // String(byte[], int hibyte) with a high byte of 0 turns each byte into one char from 0 to
        // 255. intern makes equal keys share one instance.
        return (new String(out, 0)).intern();
      }

      // Each step subtracts the table byte and adds 2. For example, a previous value of 100 and a
      // table byte of -3 give 105.
      value = value + -data[index] + 2;
    }
  }

  /**
   * Lists what the yin-yang state registry holds. Only flags built through stringFlag are put
   * there by the code in this file.
   */
  public static List<String> getEntries() {
    return ActivityStarter.getYinYangState().listEntries();
  }

  /**
   * Passes the context to the same index holder that Provider.get reads through.
   */
  public static void initialize(Context context) {
    ActivityStarter.getIndexHolder().init(context);
  }

  /**
   * One configuration flag: a key and a default. get (also getValue) asks the index holder, which
   * reads the stored value or gives the default. stringFlag's flags are also listed in the registry
   * whose values getEntries returns.
   */
  abstract class Provider<T> {
    /**
     * The SharedPreferences key, produced by decodeString when the flag is created.
     */
    private final String key;
    /**
     * Returned by read when prefs has no entry for the key. For the flags from stringFlag and
     * rawStringFlag(String) this is null.
     */
    private final T defaultValue;

    private Provider(String key, T defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
    }

    public String getKey() {
      return key;
    }

    public T getDefault() {
      return defaultValue;
    }

    /**
     * The flag does not read prefs itself here. It passes itself to the index holder, which is
     * expected to call read with the preferences it owns.
     */
    public T get() {
      return ActivityStarter.getIndexHolder().read(this);
    }

    public T getValue() {
      return get();
    }

    /** The stored value of this flag in prefs, or the default. */
    protected abstract T read(SharedPreferences prefs);

    /**
     * Registration happens when the flag is created. For the static fields below that is during
     * FeatureFlags class initialization, in declaration order.
     */
    private static Provider<String> listed(Provider<String> flag) {
      ActivityStarter.getYinYangState().register(flag);
      return flag;
    }

    /**
     * getDefault is unboxed for getBoolean. SharedPreferences throws ClassCastException when the
     * key already holds a value of another type, and the same holds for the int and long flags.
     */
    public static Provider<Boolean> booleanFlag(String key, boolean defaultValue) {
      return new Provider<Boolean>(key, defaultValue) {
        @Override
        protected Boolean read(SharedPreferences prefs) {
          return prefs.getBoolean(getKey(), getDefault());
        }
      };
    }

    /**
     * Reads with getInt, so the key must have been stored as an int.
     */
    public static Provider<Integer> intFlag(String key, int defaultValue) {
      return new Provider<Integer>(key, defaultValue) {
        @Override
        protected Integer read(SharedPreferences prefs) {
          return prefs.getInt(getKey(), getDefault());
        }
      };
    }

    /**
     * Reads with getLong. A value stored as an int under the same key is not widened;
     * SharedPreferences throws ClassCastException instead.
     */
    public static Provider<Long> longFlag(String key, long defaultValue) {
      return new Provider<Long>(key, defaultValue) {
        @Override
        protected Long read(SharedPreferences prefs) {
          return prefs.getLong(getKey(), getDefault());
        }
      };
    }

    /**
     * Same reader as rawStringFlag, but with a caller-supplied default, and the flag is not
     * registered in the listing.
     */
    public static Provider<String> stringFlagWithDefault(String key, String defaultValue) {
      return rawStringFlag(key, defaultValue);
    }

    /**
     * Null default, and the flag is registered, so getEntries can see it.
     */
    public static Provider<String> stringFlag(String key) {
      return listed(rawStringFlag(key, null));
    }

    /**
     * Null default without registration: a string flag that getEntries never lists.
     */
    public static Provider<String> rawStringFlag(String key) {
      return rawStringFlag(key, null);
    }

    /**
     * Builds every string flag. getString returns the stored text or the given default, which may
     * be null.
     */
    private static Provider<String> rawStringFlag(String key, String defaultValue) {
      return new Provider<String>(key, defaultValue) {
        @Override
        protected String read(SharedPreferences prefs) {
          return prefs.getString(getKey(), getDefault());
        }
      };
    }
  }

  /**
   * The first of the registered string flags. Static fields initialize top to bottom, so each
   * decodeString call and each registration below happens in this order.
   */
  public static final Provider<String> textMainTitle = Provider.stringFlag(decodeString(2086, 73, (byte)encodedData[45]));
  /**
   * seedValue | 0x906 is 0xA9 | 0x906 = 0x9AF = 2479, so the default text starts reading the table
   * at index 4. Its seed comes from entry 95, not entry 45 as the keys do.
   */
  public static final Provider<String> textInputOnly = Provider.stringFlagWithDefault(decodeString(297, 78, (byte)encodedData[45]),     decodeString(seedValue | 0x906, (byte)encodedData[100], (byte)encodedData[95]));
  public static final Provider<Boolean> flagVolumeOne = Provider.booleanFlag(decodeString(2123, (byte)encodedData[58], (byte)encodedData[45]), false);
  public static final Provider<String> section01 = Provider.stringFlag(decodeString((byte)encodedData[95], (byte)encodedData[606], (byte)encodedData[45]));
  public static final Provider<Boolean> flagPulseMeridians = Provider.booleanFlag(decodeString(240, 73, (byte)encodedData[45]), false);
  public static final Provider<String> section02 = Provider.stringFlag(decodeString(1074, (byte)encodedData[8], (byte)encodedData[45]));
  public static final Provider<Boolean> flagPulseSummary = Provider.booleanFlag(decodeString(2164, (byte)encodedData[20], (byte)encodedData[45]), false);
  public static final Provider<Boolean> section03 = Provider.booleanFlag(decodeString(276, (byte)encodedData[34], (byte)encodedData[45]), false);
  public static final Provider<Boolean> flagAbnormalPulse = Provider.booleanFlag(decodeString(774, 79, (byte)encodedData[45]), false);
  /**
   * Adding 1 to the length key makes this key one character shorter than the table byte alone
   * would give, since the length is 100 minus the key.
   */
  public static final Provider<String> section04 = Provider.stringFlag(decodeString(34, (byte)encodedData[69] + 1, (byte)encodedData[45]));
  public static final Provider<String> textPulseYinYang = Provider.rawStringFlag(decodeString(1889, 73, (byte)encodedData[45]));
  /**
   * seedValue | 0x14 is 0xA9 | 0x14 = 0xBD = 189, so the table reads start at index 2294.
   */
  public static final Provider<String> section05 = Provider.stringFlag(decodeString(seedValue | 0x14, (byte)encodedData[69] + 1, (byte)encodedData[45]));
  public static final Provider<Boolean> flagPulseWeight = Provider.booleanFlag(decodeString(380, (byte)encodedData[20], (byte)encodedData[45]), false);
  public static final Provider<String> section06 = Provider.stringFlag(decodeString(926, (byte)encodedData[34], (byte)encodedData[45]));
  /**
   * Default 5 applies until an int is stored under this key.
   */
  public static final Provider<Integer> pulseYinYangState = Provider.intFlag(decodeString(2339, (byte)encodedData[69] + 1, (byte)encodedData[45]), 5);
  /**
   * 0x800000 equals 8388608, the same default pulseKing writes in decimal.
   */
  public static final Provider<Integer> section07 = Provider.intFlag(decodeString(704, (byte)encodedData[69] + 1, (byte)encodedData[45]), 0x800000);
  public static final Provider<Integer> pulseKing = Provider.intFlag(decodeString(113, (byte)encodedData[1062], (byte)encodedData[45]), 8388608);
  public static final Provider<Long> section08 = Provider.longFlag(decodeString(2260, (byte)encodedData[58], (byte)encodedData[45]), 300L);
  public static final Provider<Long> pulseDeathLimit = Provider.longFlag(decodeString(1980, (byte)encodedData[50], (byte)encodedData[45]), 1000L);
  public static final Provider<Integer> section09 = Provider.intFlag(decodeString(2305, (byte)encodedData[50], (byte)encodedData[45]), 10000);
  public static final Provider<Boolean> flagOrganDiseases = Provider.booleanFlag(decodeString(414, (byte)encodedData[69] + 1, (byte)encodedData[45]), false);
  /**
   * The length key is the negated table byte. The default is the empty string, so a missing key
   * reads as "" rather than null.
   */
  public static final Provider<String> section10 = Provider.stringFlagWithDefault(decodeString(1770, -(byte)encodedData[44], (byte)encodedData[45]), "");
  public static final Provider<Long> pulseTenChanges = Provider.longFlag(decodeString(75, (byte)encodedData[74], (byte)encodedData[45]), 500L);
  public static final Provider<String> section11 = Provider.rawStringFlag(decodeString(1163, (byte)encodedData[1062], (byte)encodedData[45]));
  public static final Provider<Boolean> flagIntermittent = Provider.booleanFlag(decodeString(1345, (byte)encodedData[76] - 1, (byte)encodedData[45]), false);
  public static final Provider<String> section12 = Provider.rawStringFlag(decodeString(2378, (byte)encodedData[130], (byte)encodedData[45]));
  /**
   * seedValue | 0x806 is 0xA9 | 0x806 = 0x8AF = 2223, so the reads start at index 260. The default
   * is true.
   */
  public static final Provider<Boolean> flagRealVoid = Provider.booleanFlag(decodeString(seedValue | 0x806, -(byte)encodedData[44], (byte)encodedData[45]), true);
  public static final Provider<Boolean> section13 = Provider.booleanFlag(decodeString(670, -(byte)encodedData[44], (byte)encodedData[45]), true);
  public static final Provider<Boolean> flagSkinColor = Provider.booleanFlag(decodeString(458, 76, (byte)encodedData[45]), true);
  /**
   * The offset 1097 - 485 is 612. As with the other decoded defaults, the default text uses entry
   * 95 as its seed.
   */
  public static final Provider<String> section14 = Provider.stringFlagWithDefault(decodeString(1227, 80, (byte)encodedData[45]),     decodeString(1097 - 485, (byte)encodedData[1], (byte)encodedData[95]));
  /**
   * The default text is decoded from offset 1582 (1542 + 40), with entry 95 serving as both the
   * length key and the seed.
   */
  public static final Provider<String> textLossTreatment = Provider.stringFlagWithDefault(decodeString(1125, (byte)encodedData[20], (byte)encodedData[45]),     decodeString(1542 + 40, (byte)encodedData[95], (byte)encodedData[95]));
  public static final Provider<String> section15 = Provider.stringFlagWithDefault(decodeString(637, 74, (byte)encodedData[45]),     decodeString(1737, (byte)encodedData[82], (byte)encodedData[95]));
  public static final Provider<Boolean> flagStomachQi = Provider.booleanFlag(decodeString(2060, 80, (byte)encodedData[45]), false);
  /**
   * The default text's offset is 233 + 1198 = 1431, with a fixed length key of 73, which gives 27
   * characters.
   */
  public static final Provider<String> section16 = Provider.stringFlagWithDefault(decodeString(792, 81, (byte)encodedData[45]),     decodeString(233 + 1198, 73, (byte)encodedData[95]));
  public static final Provider<Boolean> flagInternalExternal = Provider.booleanFlag(decodeString(214, 74, (byte)encodedData[45]), false);
  public static final Provider<Boolean> section17 = Provider.booleanFlag(decodeString(352, (byte)encodedData[20] + 1, (byte)encodedData[45]), true);
  public static final Provider<Integer> pulseLifeDeath = Provider.intFlag(decodeString(1370, 74, (byte)encodedData[45]), 1);
  public static final Provider<Integer> section18 = Provider.intFlag(decodeString(2400, 77, (byte)encodedData[45]), 1);
  public static final Provider<Integer> pulseAccumulation = Provider.intFlag(decodeString(1208, 80, (byte)encodedData[45]), 11);
  public static final Provider<Integer> section19 = Provider.intFlag(decodeString(2002, 77, (byte)encodedData[45]), 10);
  public static final Provider<Integer> pulseGenderOrder = Provider.intFlag(decodeString(2136, -(byte)encodedData[3], (byte)encodedData[45]), 10);
  public static final Provider<Boolean> section20 = Provider.booleanFlag(decodeString(724, 79, (byte)encodedData[45]), true);
  public static final Provider<String> textPulseHidden = Provider.stringFlag(decodeString(1034, (byte)encodedData[453], (byte)encodedData[45]));
  public static final Provider<Boolean> section21 = Provider.booleanFlag(decodeString(1313, -(byte)encodedData[1265], (byte)encodedData[45]), true);
  public static final Provider<Boolean> flagBodyPulse = Provider.booleanFlag(decodeString(890, 72, (byte)encodedData[45]), true);
  public static final Provider<Boolean> section22 = Provider.booleanFlag(decodeString(155, -(byte)encodedData[1265], (byte)encodedData[45]), true);
  public static final Provider<String> textOnePulseTwoDisease = Provider.stringFlag(decodeString(1623, (byte)encodedData[74], (byte)encodedData[45]));
  public static final Provider<Boolean> section23 = Provider.booleanFlag(decodeString(435, 78, (byte)encodedData[45]), true);
  public static final Provider<Boolean> flagMeridianLength = Provider.booleanFlag(decodeString(1641, 81, (byte)encodedData[45]), false);
  public static final Provider<Integer> section24 = Provider.intFlag(decodeString(1816, 74, (byte)encodedData[45]), 0);
  public static final Provider<String> textLimbCollapse = Provider.rawStringFlag(decodeString(1452, 78, (byte)encodedData[45]));
  /**
   * The offset key is 0xA9 | 0x656 = 0x6FF = 1791, and the length key is 0x6FF & 0x14E = 0x4E =
   * 78, so the key has 22 characters read from index 692. Its default uses a negated table byte as
   * its seed.
   */
  public static final Provider<String> section25 = Provider.stringFlagWithDefault(decodeString(seedValue | 0x656, (seedValue | 0x656) & 0x14e, (byte)encodedData[45]),     decodeString(210 + 653, (byte)encodedData[532], -(byte)encodedData[1265]));
  public static final Provider<Boolean> flagTwelveMeridians = Provider.booleanFlag(decodeString(754, -(byte)encodedData[814], (byte)encodedData[45]), true);
  public static final Provider<Boolean> section26 = Provider.booleanFlag(decodeString(1935, 76, (byte)encodedData[45]), false);
  public static final Provider<Boolean> flagFifteenVessels = Provider.booleanFlag(decodeString(1483, (byte)encodedData[76], (byte)encodedData[45]), true);
  /**
   * Long default of 300000, which applies while nothing is stored under the key.
   */
  public static final Provider<Long> section27 = Provider.longFlag(decodeString(522, (byte)encodedData[8], (byte)encodedData[45]), 300000L);
  public static final Provider<Boolean> flagExtraVessels = Provider.booleanFlag(decodeString(2190, 73, (byte)encodedData[45]), false);
  public static final Provider<Boolean> section28 = Provider.booleanFlag(decodeString(1405, (byte)encodedData[69], (byte)encodedData[45]), false);
  public static final Provider<Boolean> flagExtraVesselOrigin = Provider.booleanFlag(decodeString(1189, 73, (byte)encodedData[45]), false);
  public static final Provider<Boolean> section29 = Provider.booleanFlag(decodeString(1097, 76, (byte)encodedData[45]), true);
  public static final Provider<Boolean> flagExtraVesselDisease = Provider.booleanFlag(decodeString(986, (byte)encodedData[34], (byte)encodedData[45]), false);
  /**
   * + binds tighter than |, so the offset key is (102 + 67) | 1872 = 0xA9 | 0x750 = 0x7F9 = 2041,
   * and the reads start at index 442.
   */
  public static final Provider<Long> section30 = Provider.longFlag(decodeString(102 + 67 | 1872, (byte)encodedData[130], (byte)encodedData[45]), 300L);
  public static final Provider<Boolean> flagNutrientDefense = Provider.booleanFlag(decodeString(325, (byte)encodedData[20], (byte)encodedData[45]), true);
  /**
   * This flag and section31 both default to 60000 but are read under separate keys.
   */
  public static final Provider<Long> durationLower = Provider.longFlag(decodeString(482, 75, (byte)encodedData[45]), 60000L);
  public static final Provider<Long> section31 = Provider.longFlag(decodeString(950, 75, (byte)encodedData[45]), 60000L);
  public static final Provider<Boolean> flagTripleBurner = Provider.booleanFlag(decodeString(1271, (byte)encodedData[54], (byte)encodedData[45]), false);
  public static final Provider<Boolean> section32 = Provider.booleanFlag(decodeString(1863, (byte)encodedData[887], (byte)encodedData[45]), true);
  /**
   * The last field. Every decodeString call above has finished once class initialization
   * completes.
   */
  public static final Provider<Boolean> flagHeartLung = Provider.booleanFlag(decodeString(1912, 76, (byte)encodedData[45]), true);
}
