/*
 * Converts a BookConfig's layout license rule into a CodeMap. It returns null unless the rule has
 * type 1, the license extra has type 2, and the rule's values and codes arrays are both present.
 * Arrays that are too short do not fail: the affected fields fall back to null for start, end and
 * the strings, and -1 for the probability and codes.
 */
package app.core;

public class RuleConverter {

  public static CodeMap convert(BookConfig config) {
    // Only a null config is handled here; getLayout() and its license are dereferenced without
    // checks.
    if (config == null) return null;
    BookConfig.LayoutSettings.LicenseSettingsDetails license = config
      .getLayout()
      .license;
    BookConfig.LayoutSettings.LicenseSettingsDetails.RuleEntry rule = license.rule;

    if (
      rule != null &&
      rule.type == 1 &&
      license.extra != null &&
      license.extra.type == 2
    ) {
      Long start = null;
      Long end = null;
      long[] range = rule.range;

      // Start and end need at least two range entries; any entries after the second are ignored.
      if (range != null && range.length >= 2) {
        start = range[0];
        end = range[1];
      }

      String[] values = rule.values;

      if (values != null) {
        String name = null;
        String summary = null;
        String title = null;
        // values[0] is never read. Name, summary and title come from indexes 1 to 3 and need at
        // least four entries.
        if (values.length >= 4) {

          name = values[1];

          summary = values[2];

          title = values[3];
        }

        String channel = null;
        double probability = -1;
        if (values.length >= 6) {

          channel = values[4];

          // Double.parseDouble throws NumberFormatException for non-numeric text and
          // NullPointerException for null, and neither is caught here.
          probability = Double.parseDouble(values[5]);
        }

        int[] codes = rule.codes;
        int firstCode = -1;
        int secondCode = -1;
        int thirdCode = -1;

        if (codes != null) {
          // For example, codes {7, 8} gives first 7, second 8 and third -1, while {7} leaves all
          // three at -1.
          if (codes.length >= 2) {

            firstCode = codes[0];

            secondCode = codes[1];
          }

          if (codes.length >= 3) thirdCode = codes[2];

          BookConfig.LayoutSettings.LicenseSettingsDetails.ExtraSettings extra = config.getLayout().license.extra;

          if (extra != null) {
            // The channel is used instead of the name only when values has six or more entries.
            // Note that the third code is passed before the first and second.
            return new CodeMap(
              start,
              end,
              channel != null ? channel : name,
              probability,
              thirdCode,
              firstCode,
              secondCode,
              extra.code,
              title,
              summary
            );
          }
        }
      }
    }

    return null;
  }
}
