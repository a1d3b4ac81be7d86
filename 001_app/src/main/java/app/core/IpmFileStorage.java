/*
 * Persists content references and message states with Java object serialization, in files located
 * through IpmStorageFiles, and fills a content reference from a customization file in its content
 * folder. Each setter deletes the old file first and writes nothing for null or empty input, so a
 * later getter finds no file and returns null. Getters also return null after an I/O error or an
 * unknown class. Content references are stored as a count followed by that many objects, while
 * message states are stored as one map object.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.components.ipm.xml.IpmContentCustomization;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

/**
 * File storage for content references and message states. This Class is responsible to save them to the file and
 * load them from it.
 */

public class IpmFileStorage implements IpmStorage {

  private static final byte[] encodedStrings = {67, -120, 61, 91, 19, -4, 30, 62, -63, 22, 12};
  private static int unusedCode = 117;

  /**
   * Used only to resolve storage file locations through IpmStorageFiles.
   */
  private Context context;

  IpmFileStorage(Context context) {
    this.context = context;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Collection<ContentReference> getContentReferences() {
    File file = IpmStorageFiles.getContentReferencesFile(context);
    if (!file.exists()) {
      // A missing file yields null, not an empty collection, so callers must handle null.
      return null;
    }
    try {
      FileInputStream fis = new FileInputStream(file);
      BufferedInputStream bis = new BufferedInputStream(fis);
      ObjectInput ois = new ObjectInputStream(bis);

      try {
        // The count written by setContentReferences sizes the list and bounds the loop; if the
        // file holds fewer objects, reading throws an IOException and the method returns null.
        int count = ois.readInt();
        Collection<ContentReference> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
          result.add((ContentReference)ois.readObject());
        }

        return result;
      }
      catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      finally {
        // Closing the object stream also closes the buffered and file streams beneath it.
        ois.close();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void setContentReferences(Collection<ContentReference> contentReferencesCollection) {
    File file = IpmStorageFiles.getContentReferencesFile(context);
    // The file is deleted before the empty check, so passing null or an empty collection clears
    // the stored references.
    file.delete();

    if (contentReferencesCollection == null || contentReferencesCollection.size() == 0) {
      return;
    }

    try {
      FileOutputStream fos = new FileOutputStream(file);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      ObjectOutput oos = new ObjectOutputStream(bos);

      try {
        // The size goes first so that getContentReferences knows how many objects to read back.
        oos.writeInt(contentReferencesCollection.size());

        for (ContentReference ref : contentReferencesCollection) {
          oos.writeObject(ref);
        }
      }
      finally {
        oos.close();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void customizeContent(ContentReference contentReference) {
    // Without a content path there is no folder to read the customization from, so the reference
    // is left unchanged.
    if (TextUtils.isEmpty(contentReference.getContentPath())) {
      return;
    }

    String contentCustomizationFile = decodeString(0, 0, 0).intern();
    IpmContentCustomization customization = ContentCustomizationLoader.parseCustomization(new File(contentReference
                                                                                               .getContentPath(),
                                                                                           contentCustomizationFile));
    // Only a parsed customization is applied, and each field is then overwritten with whatever the
    // customization returns.
    if (customization != null) {
      contentReference.setNews(customization.getNews());
      contentReference.setLicenseNotification(customization.getLicenseNotification());
      contentReference.setUpdateContentSettings(customization.getUpdateContentSettings());
      contentReference.setGaSettings(customization.getGoogleAnalyticsSettings());
      contentReference.setGpSettings(customization.getGooglePlaySettings());
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public SortedMap<Date, List<IpmMessageState>> getMessageStates() {
    File file = IpmStorageFiles.getMessageStatesFile(context);
    SortedMap<Date, List<IpmMessageState>> result = null;

    // only a successfully read map with invalid values marks the file as corrupted
    boolean corruptedFile = false;
    if (file.exists()) {
      try {
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(fis);
        ObjectInput ois = new ObjectInputStream(bis);

        try {
          try {
            result = (SortedMap<Date, List<IpmMessageState>>)ois.readObject();
            // The unchecked cast cannot check the values, so isValidMap checks them; a map that
            // fails is dropped and flagged so the file gets deleted.
            if (!isValidMap(result)) {
              result = null;
              corruptedFile = true;
            }
          }
          catch (ClassNotFoundException e) {
            e.printStackTrace();
          }
        }
        finally {
          ois.close();
          if (corruptedFile) {
            // Runs after close so the file is no longer open when it is deleted.
            file.delete();
          }
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  private static boolean isValidMap(SortedMap<Date, List<IpmMessageState>> result) {
    // Checks only that every value is a List, without looking at keys or list elements; an empty
    // map passes.
    for (Object clazz : result.values()) {
      if (!(clazz instanceof List)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void setMessageStates(SortedMap<Date, List<IpmMessageState>> messageStateSortedMap) {
    File file = IpmStorageFiles.getMessageStatesFile(context);
    // As with content references, null or an empty map leaves no file behind.
    file.delete();

    if (messageStateSortedMap == null || messageStateSortedMap.size() == 0) {
      return;
    }

    try {
      FileOutputStream fos = new FileOutputStream(file);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      ObjectOutput oos = new ObjectOutputStream(bos);

      try {
        // The whole map is written as a single object, matching the single readObject in
        // getMessageStates.
        oos.writeObject(messageStateSortedMap);
      }
      finally {
        oos.close();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  // Decodes an obfuscated string constant from the table
  private static String decodeString(int seedIndex, int offsetIndex, int lengthIndex) {
    // Builds the string byte by byte: each byte after the first is the previous one minus the next
    // table entry plus a fixed amount. The arguments choose the length, the start value and the
    // table position.
    byte[] table = encodedStrings;
    int i = 0;
    int length = lengthIndex * 2 + 8;
    int tableIndex = 4 - offsetIndex * 2;
    int value = 109 - seedIndex * 3;
    byte[] result = new byte[length];
    int lastIndex = length - 1;
    if (table == null) {
      int previous = tableIndex;
      tableIndex++;
      value = previous + -value + 11;
    }
    while (true) {
      result[i] = (byte) value;
      if (i == lastIndex) {
        return new String(result, 0);
      }
      byte b = table[tableIndex];
      i++;
      tableIndex++;
      value = value + -b + 11;
    }
  }
}
