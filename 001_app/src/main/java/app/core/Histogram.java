/*
 * Counts numeric samples into named buckets with half-open ranges [lower, upper). Builder collects
 * buckets sorted by lower bound, then by upper bound, and build copies them into parallel arrays.
 * addSample updates the counts and a running total, and toBuckets returns snapshot Bucket values
 * with each count's share of that total. Buckets may overlap, and a sample then counts in every
 * bucket that holds it.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class Histogram {
  private final String[] names;
  private final double[] lowerBounds;
  private final double[] upperBounds;
  private final int[] counts;
  /**
   * Counts every sample, including ones that fall in no bucket, so the fractions can sum to less
   * than 1.
   */
  private int total;

  private Histogram(Builder builder) {
    // The three builder lists always have the same length, because addBucket inserts into each at
    // the same index.
    int n = builder.upperBounds.size();

    this.names = builder.names.toArray(new String[n]);
    this.upperBounds = toDoubleArray(builder.upperBounds);
    this.lowerBounds = toDoubleArray(builder.lowerBounds);
    this.counts = new int[n];
    this.total = 0;
  }

  private double[] toDoubleArray(List<Double> data) {
    double[] result = new double[data.size()];

    for (int i = 0; i < result.length; i++) {
      result[i] = data.get(i);
    }

    return result;
  }

  public List<Bucket> toBuckets() {
    List<Bucket> buckets = new ArrayList<Bucket>(names.length);

    for (int i = 0; i < names.length; i++) {
      // Fractions use double division, so before any sample total is 0 and each fraction is NaN.
      buckets.add(new Bucket(names[i], lowerBounds[i], upperBounds[i],
          (double) counts[i] / total, counts[i]));
    }

    return buckets;
  }

  public void addSample(double v) {
    total++;

    // The arrays are sorted by lower bound, so once v is below a bucket's lower bound no later
    // bucket can hold it. With buckets [0,10) and [5,15), a sample of 7 counts in both, while -1
    // only raises total and stops at the first bucket.
    for (int i = 0; i < lowerBounds.length; i++) {
      if (lowerBounds[i] <= v && v < upperBounds[i]) {
        ++counts[i];
      }

      if (v < lowerBounds[i]) {
        break;
      }
    }
  }

  public static class Bucket {
    private static final byte[] ENCODED = {82, 110, -19, 5, 9, -16, 4, -16, -10, 3, -10, 8, -27, 50, -49, -10, 3, 6,
        7, -17, 11, -6, -13, -10, 0, -9, 40, -49, -10, 3, 6};
    private static int seed = 149;
    public final String name;
    public final double lower;
    public final double upper;
    public final double fraction;
    public final int count;

    public Bucket(String name, double lower, double upper, double fraction, int count) {
      this.name = name;
      this.lower = lower;
      this.upper = upper;
      this.fraction = fraction;
      this.count = count;
    }

    // Builds an interned string constant from the encoded table.
    private static String decode(int lengthKey, int valueKey, int posKey) {
      int length = 8 - lengthKey;
      int index = -1;
      byte[] source = ENCODED;
      int pos = posKey + 4;
      int value = 112 - valueKey;
      byte[] out = new byte[length];
      int last = length - 1;
      if (source == null) {
        value = last + -pos - 4;
      }
      while (true) {
        index++;
        out[index] = (byte) value;
        if (index == last) {
          return new String(out, 0).intern();
        }
        pos++;
        value = value + -source[pos] - 4;
      }
    }

    @Override public boolean equals(Object o) {
      if (!(o instanceof Bucket)) return false;

      Bucket other = (Bucket) o;
      // Bounds are compared with == but fraction with Double.compare, so two NaN fractions from an
      // empty histogram still count as equal.
      return Equality.equal(name, other.name)
          && upper == other.upper
          && lower == other.lower
          && count == other.count
          && Double.compare(fraction, other.fraction) == 0;
    }

    @Override public int hashCode() {
      return Equality.hash(name, upper, lower, fraction, count);
    }

    @Override public String toString() {
      byte nameKey = ENCODED[6];
      int nameValue = nameKey - 2;
      // Each field is paired with a label that decode builds from the table.
      return Equality.toStringHelper(this)
          .add(decode(nameKey, nameValue, nameValue - 3), name)
          .add(decode(ENCODED[24], ENCODED[9], -ENCODED[2]), lower)
          .add(decode(ENCODED[24], ENCODED[9], ENCODED[17]), upper)
          .add(decode(seed & 3, ENCODED[24], -ENCODED[22]), fraction)
          .add(decode(ENCODED[9], -ENCODED[22], ENCODED[9] - 1), count)
          .toString();
    }
  }

  public static class Builder {
    private final List<String> names;
    private final List<Double> lowerBounds;
    private final List<Double> upperBounds;

    public Builder() {
      this.names = new ArrayList<String>();
      this.upperBounds = new ArrayList<Double>();
      this.lowerBounds = new ArrayList<Double>();
    }

    /**
     * Inserts before the first bucket with a greater lower bound, or with an equal lower bound and
     * a greater upper bound, which keeps the lists sorted; identical ranges keep insertion order.
     * Adding [0,10), [5,15), then [0,5) stops at index 0, since 0 equals 0 and 5 is below 10,
     * giving [0,5), [0,10), [5,15).
     */
    public Builder addBucket(String name, double lowerBound, double upperBound) {
      int i;

      for (i = 0; i < names.size(); i++) {
        double lowerBoundi = lowerBounds.get(i);
        double upperBoundi = upperBounds.get(i);

        if (lowerBound < lowerBoundi
            || lowerBoundi == lowerBound && upperBound < upperBoundi) {
          break;
        }
      }

      this.names.add(i, name);
      this.lowerBounds.add(i, lowerBound);
      this.upperBounds.add(i, upperBound);

      return this;
    }

    /**
     * The lists are copied into new arrays, so buckets added to this builder later do not change a
     * Histogram it has already built.
     */
    public Histogram build() {
      return new Histogram(this);
    }
  }
}
