/*
 * Loads a connection configuration from the ConfigLoader given to the constructor and checks it
 * before returning it. loadConfig reads a primary configuration by name and rejects a missing or
 * incomplete one with PpcsConfigurationException. It then reads a second, optional configuration
 * and copies its set fields over the primary. Both names and every error message are built at run
 * time by decodeText from the encodedKeys table. A NumberFormatException raised anywhere in the
 * loading is rethrown as PpcsConfigurationException.
 */
package app.core;

import com.evvania.services.ppcs.PpcsConfigurationException;

public class ConfigLoader2 {
  private static final byte[] encodedKeys = new byte[]{82, 110, -19, 5, 18, -2, 1, -5, -2, -14, 20, -14, 15, 0, -11, 5, -7, 12, 45, 0, -3, 3, -82, 82, -13, -4, 3, 5, 5, -7, -71, 80, 0, -13, 16, -83, 68, 1, 1, -5, 20, -9, 8, -84, 83, -14, 15, 0, -11, 5, -7, 12, -69, -14, 37, 51, -8, -11, -2, 17, -11, 5, -7, -71, 65, 11, 0, -76, 70, 3, -4, 7, -8, 15, -83, 69, 19, -15, 10, 1, -1, -82, 1, 1, -5, 20, -9, 8, -21, 20, -14, 15, 0, -11, 5, -7, 12, 45, 0, -3, 3, -82, 82, -13, -4, 3, 5, 5, -7, -71, 80, 0, -13, 16, -83, 83, -14, 15, 0, -11, 5, -7, 12, -69, -14, 51, 28, -2, -8, -69, 70, 3, -4, 7, -8, 15, -83, 65, 17, -13, 9, -71, 77, -84, 78, 7, -8, -11, 3, 13, -68, 45, 0, -3, 3, -82, 82, -13, -4, 3, 5, 5, -7, -71, 68, 1, 1, -5, 20, -9, 8, -84, 83, -14, 15, 0, -11, 5, -7, 12, -69, -14, 51, 28, -2, -8, -69, 70, 3, -4, 7, -8, 15, -83, 65, 17, -13, -69, 73, 5, 8, -21, 11, -3, -5, -68, 79, 3, -82, 78, 7, -9, 0, -75};
  private static int keyIndex = 15;
  private ConfigLoader source;

  public ConfigLoader2(ConfigLoader config) {
    this.source = config;
  }

  public ConnectionConfig loadConfig() {
    try {
      // The primary configuration is required: a null or incomplete result stops loading before
      // the second read.
      ConnectionConfig config = this.source.load(decodeText(49, (keyIndex | 0x10), encodedKeys[144]));
      if(config == null) {
        byte b;
        throw new PpcsConfigurationException(decodeText(b = encodedKeys[13], b, -encodedKeys[9]));
      }

      // The message for an incomplete configuration ends with config.toString(), so its contents
      // appear in the exception text.
      if(config.isIncomplete()) {
        byte b;
        throw new PpcsConfigurationException(decodeText(encodedKeys[6], b = encodedKeys[13], (b | 0x93)) + config.toString());
      }

      // The second configuration is optional; when load gives null, the primary is returned as
      // checked above.
      ConnectionConfig localConfig = this.source.load(decodeText(encodedKeys[55] - 1, keyIndex << 1, encodedKeys[13]));
      if(localConfig != null) {
        ConfigLoader2.mergeConfig(config, localConfig);
      }

      return config;
    }
    catch(NumberFormatException exception) {

      byte b;
      // A NumberFormatException from either load or from the checks is replaced by a
      // PpcsConfigurationException with its own decoded message.
      throw new PpcsConfigurationException(decodeText(encodedKeys[78], b = encodedKeys[13], (b | 0x5D)));

    }
  }



  /**
   * Copies onto config only the fields that config1 sets and leaves the rest. Strings are filtered
   * by StringUtils2.isBlank and boxed fields by null. path is skipped only when null, so an empty
   * path from config1 still replaces the primary one.
   */
  private static void mergeConfig(ConnectionConfig config, ConnectionConfig config1) {
    String password = config1.getPassword();
    if(!StringUtils2.isBlank(password)) {
      config.setPassword(password);
    }

    String host = config1.getHost();
    if(!StringUtils2.isBlank(host)) {
      config.setHost(host);
    }

    String userName = config1.getUserName();
    if(!StringUtils2.isBlank(userName)) {
      config.setUserName(userName);
    }

    Integer mode = config1.getMode();
    if(mode != null) {
      config.setMode(mode);
    }

    Boolean enabled = config1.getEnabled();
    if(enabled != null) {
      config.setEnabled(enabled.booleanValue());
    }

    Boolean secure = config1.getSecure();
    if(secure != null) {
      config.setSecure(secure);
    }

    String path = config1.getPath();
    if(path != null) {
      config.setPath(path);
    }
  }


  /**
   * Builds 65 - startIndex bytes, so a startIndex of 49 gives 16. The first byte is currentIndex +
   * 69, and each next one adds the encodedKeys byte read from iterationsLeft + 4 onward.
   */
  private static String decodeText(int startIndex, int currentIndex, int iterationsLeft) {
    int keyLength = 65 - startIndex;
    byte[] keys = encodedKeys;
    iterationsLeft = iterationsLeft + 4;
    int letterAscii = currentIndex + 69;
    int position = -1;
    byte[] letters = new byte[keyLength];
    int lastLetter = keyLength - 1;
    if(keys == null) {
      letterAscii = letterAscii + lastLetter;
      iterationsLeft++;
    }
    while(true) {
      position++;
      letters[position] = ((byte)letterAscii);
      if(position == lastLetter) {
        break;
      }
      letterAscii = letterAscii + keys[iterationsLeft];
      iterationsLeft++;
    }
    // String(byte[], 0) puts each byte in the low half of a char; intern makes equal decoded texts
    // share one pooled String.
    return new String(letters, 0).intern();
  }

}
