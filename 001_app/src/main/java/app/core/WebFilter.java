/*
 * Keeps an on/off flag for every WebFilteringCategory, stores the map in a file inside an
 * app-private directory, and derives from it the set of UrlCategory values that are blocked. A
 * stored false puts that category's Ksn categories into blockedCategories, and allowCategory
 * stores true and removes them. Each change is saved first and then announced to listeners. The
 * constructor computes the directory and file names with decodeText before initState loads or
 * creates the map, so those names must be set first.
 */
package app.core;

import android.content.Context;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.WebFilteringCategory;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebFilter {

    private final static byte[] tableBytes = new byte[]{119, 45, 21, -89, -11, 4, 11, 10, 10, 15, -8, 20, -11, 4, 11, 10, 10, 15, -8, 20, -12, 11, 5, 26, -8, 9, 15, 10, -2, 3, 21, -62, 61, 4, 26};
    private static int mask = 201;

    /**
     * Union of getKsnCategories() over every category whose flag is false, kept in step with
     * categoryStates by each mutator.
     */
    private Set<UrlCategory> blockedCategories;
    /**
     * Insertion-ordered map; this exact object is what gets written to and read from the state
     * file.
     */
    private LinkedHashMap<WebFilteringCategory, Boolean> categoryStates = null;
    private List<Listener> listeners;

    /**
     * Builds a string byte by byte. len is 15 times lengthArg plus 9, so lengthArg 1 gives 24
     * bytes. The first byte is 119 minus 3 times valueArg, and each later byte adds the next table
     * entry and subtracts 7, reading from just after index 11 minus 8 times offsetArg.
     */
    private static String decodeText(int offsetArg, int lengthArg, int valueArg) {

        byte[] tab = tableBytes;
        int len = 15*lengthArg+ 9;
        int dif = -3*valueArg + 119;
        byte[] result = new byte[len];
        int index = 8*(-offsetArg) + 11;
        int i = 0;
        if (tab == null) {
            dif = dif +len-7;
        }
        while(true) {
            result[i] = (byte)dif;

            if((i+1) == result.length){
                return new String(result, 0);
            }

            index+=1;
            dif = dif + tab[index] - 7;
            i+=1;
        }
    }

    private String dirName;
    private String fileName;

    public interface Listener {
        void onChanged();
    }

    public WebFilter() {
        int offset = 7 &mask;
        dirName = decodeText(offset,offset -1 ,offset -1).intern();
        fileName = decodeText(0,1,0).intern();
        blockedCategories = new HashSet<UrlCategory>();
        listeners = new ArrayList<Listener>();
        initState();
    }

    private void saveState() {
        Context context = KMSApplication.appContext;
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        File state = new File(dir, fileName);
        SerializedFile.writeObject(state, categoryStates);
    }

    @SuppressWarnings("unchecked")
    private boolean loadState() {
        Context context = KMSApplication.appContext;
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        File state = new File(dir, fileName);
        try {
            // Any exception from reading or from the cast leaves categoryStates as it was, which
            // is still null on the call from the constructor, so the method then reports false.
            categoryStates = (LinkedHashMap<WebFilteringCategory, Boolean>) SerializedFile.readObject(state);
        } catch (Exception e) {
            // ignore
        }
        return (categoryStates != null);
    }

    private void initState() {
        // When nothing is loaded, every category starts false and the new map is written to disk
        // at once; during construction no listener has been added yet.
        if (!loadState()) {
            // всё отключено по умолчанию
            categoryStates = new LinkedHashMap<WebFilteringCategory, Boolean>();
            for (WebFilteringCategory d : WebFilteringCategory.values()) {
                categoryStates.put(d, false);
            }
            saveAndNotify();
        }
        // Runs after both branches, so a map loaded from the file also fills blockedCategories.
        rebuildBlockedSet();
    }

    private void rebuildBlockedSet() {
        blockedCategories.clear();
        for (Map.Entry<WebFilteringCategory, Boolean> e : categoryStates.entrySet()) {
            if (!e.getValue()) {
                blockedCategories.addAll(e.getKey().getKsnCategories());
            }
        }
    }

    /**
     * Returns the stored flag, which is true after allowCategory; a category missing from a loaded
     * map gives null, and unboxing it throws NullPointerException.
     */
    public final boolean isBlocked(WebFilteringCategory category) {
        return categoryStates.get(category);
    }

    public void allowCategory(WebFilteringCategory category) {
        categoryStates.put(category, true);
        // Updates the derived set in place instead of rebuilding it from the map.
        blockedCategories.removeAll(category.getKsnCategories());
        saveAndNotify();
    }

    public void blockCategory(WebFilteringCategory category) {
        categoryStates.put(category, false);
        blockedCategories.addAll(category.getKsnCategories());
        saveAndNotify();
    }

    public final Set<UrlCategory> getBlockedCategories() {
        // Returns the live set, so callers see later changes.
        return blockedCategories;
    }

    private void saveAndNotify() {
        saveState();
        notifyListeners();
    }

    public void resetToDefaults() {
        // Delegates to allowAll, which stores false for every category.
        allowAll();
    }

    /**
     * Sets every flag to false, so rebuildBlockedSet adds every category's Ksn categories to the
     * blocked set before the state is saved.
     */
    public void allowAll() {
        for (WebFilteringCategory d : WebFilteringCategory.values()) {
            categoryStates.put(d, false);
        }
        rebuildBlockedSet();
        saveAndNotify();
    }

    /**
     * Starts from all false, then sets three categories to true, so the rebuild skips only those
     * three.
     */
    public void setRecommendedDefaults() {
        for (WebFilteringCategory d : WebFilteringCategory.values()) {
            categoryStates.put(d, false);
        }
        categoryStates.put(WebFilteringCategory.InternetCommnicationMedia, true);
        categoryStates.put(WebFilteringCategory.NewsMedia, true);
        categoryStates.put(WebFilteringCategory.ComputerGames, true);
        rebuildBlockedSet();
        saveAndNotify();
    }

    /* ===== listener support ===== */

    private void notifyListeners() {
        for (Listener l : listeners) {
            // Null entries added through addListener are skipped.
            if (l != null) l.onChanged();
        }
    }

    public void addListener(Listener l) {
        this.listeners.add(l);
    }
}
