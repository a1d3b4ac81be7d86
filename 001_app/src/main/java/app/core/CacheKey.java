/*
 * A value key made of three ints and two nullable strings, with equals and hashCode built on the
 * same five fields so it can key hash-based collections.
 */
package app.core;

public class CacheKey {
    public int first;
    public String name;
    public String tag;
    public int second;
    public int third;

    /**
     * The parameters map by position, not by name: the second goes to second, the third to third,
     * the fourth to name and the fifth to tag.
     */
    public CacheKey(int minScanPeriod, int typeOfScan, int no, String serviceListPath, String residentMessage) {
        this.first = minScanPeriod;
        this.second = typeOfScan;
        this.third = no;
        this.name = serviceListPath;
        this.tag = residentMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) o;
        if (this.first != cacheKey.first || this.second != cacheKey.second || this.third != cacheKey.third) {
            return false;
        }
        String ownName = this.name;
        // A null name equals only another null name; otherwise String.equals decides.
        if (ownName == null ? cacheKey.name != null : !ownName.equals(cacheKey.name)) {
            return false;
        }
        String ownTag = this.tag;
        return ownTag != null ? ownTag.equals(cacheKey.tag) : cacheKey.tag == null;
    }

    @Override
    public int hashCode() {
        int nameHash;
        // Folds first, second, third, name and tag in that order with multiplier 31, and a null
        // string adds 0. For example, 1, 2, 3 with both strings null gives 1026*31 = 31806, then
        // 31806*31 = 985986.
        int result = ((((this.first * 31) + this.second) * 31) + this.third) * 31;
        String ownName = this.name;
        int tagHash = 0;
        if (ownName != null) {
            nameHash = ownName.hashCode();
        } else {
            nameHash = 0;
        }
        int withName = (result + nameHash) * 31;
        String ownTag = this.tag;
        if (ownTag != null) {
            tagHash = ownTag.hashCode();
        }
        return withName + tagHash;
    }
}
