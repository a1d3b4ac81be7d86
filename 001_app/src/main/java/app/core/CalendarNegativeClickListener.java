/*
 * Handles the decline button of CalendarEventDialog's dialog by reporting a fixed message through
 * the owner's reportWithSource. decode builds the message from the static byte table, with all
 * three arguments read from scrambledBytes[24]. No intent is built or started.
 */
package app.core;

import android.content.DialogInterface;

class CalendarNegativeClickListener
  implements DialogInterface.OnClickListener
{
  private static final byte[] scrambledBytes;
  private static int seed = 45;
  final CalendarEventDialog owner;
  
  static
  {
    byte[] arrayOfByte = new byte[28];
    arrayOfByte[0] = 86;
    arrayOfByte[1] = -102;
    arrayOfByte[2] = -52;
    arrayOfByte[3] = 91;
    arrayOfByte[4] = -35;
    arrayOfByte[5] = 9;
    arrayOfByte[6] = -15;
    arrayOfByte[7] = 15;
    arrayOfByte[8] = -21;
    arrayOfByte[9] = 9;
    arrayOfByte[10] = -8;
    arrayOfByte[11] = -1;
    arrayOfByte[12] = 76;
    arrayOfByte[13] = -70;
    arrayOfByte[14] = -3;
    arrayOfByte[15] = -11;
    arrayOfByte[16] = 3;
    arrayOfByte[17] = 2;
    arrayOfByte[18] = -1;
    arrayOfByte[19] = 66;
    arrayOfByte[20] = -68;
    arrayOfByte[21] = -25;
    arrayOfByte[22] = 87;
    arrayOfByte[23] = -87;
    arrayOfByte[24] = 0;
    arrayOfByte[25] = 12;
    arrayOfByte[26] = -15;
    arrayOfByte[27] = 66;
    scrambledBytes = arrayOfByte;
  }
  
  CalendarNegativeClickListener(CalendarEventDialog paramCalendarEventDialog)
  {
    this.owner = paramCalendarEventDialog;
  }
  
  // Decodes an obfuscated string from scrambledBytes
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
    // Length is 25 - 4 * paramInt2, table reading starts at 4 - 4 * paramInt3, and the first byte
    // is 79 - 4 * paramInt1. Each following byte is the previous one minus the next table byte
    // minus 2.
    int i = 25 - paramInt2 * 4;
    int j = 0;
    int k = 4 - paramInt3 * 4;
    byte[] arrayOfByte1 = scrambledBytes;
    int m = 79 - paramInt1 * 4;
    byte[] arrayOfByte2 = new byte[i];
    if (arrayOfByte1 == null) {
      m = m + -k++ - 2;
    }
    for (;;)
    {
      arrayOfByte2[j++] = ((byte)m);
      if (j == i) {
        return new String(arrayOfByte2, 0);
      }
      byte b = arrayOfByte1[k];
      k++;
      m = m + -b - 2;
    }
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CalendarEventDialog localCalendarEventDialog = this.owner;
    // scrambledBytes[24] is 0, so decode yields 25 bytes using table entries 4 through 27, the
    // last entry. The interned string is then reported through the owner.
    int i = scrambledBytes[24];
    localCalendarEventDialog.reportWithSource(decode(i, i, i).intern());
  }
}
