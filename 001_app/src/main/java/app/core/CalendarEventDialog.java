/*
 * Shows a confirmation dialog for adding a calendar event and, when accepted, opens the calendar
 * insert screen prefilled from a string map. The constructor stores the map and the Message2's
 * context, then reads title, location, description, begin and end times through getValue and
 * getLongValue, using keys produced by decodeString. showDialog first checks for a context and for
 * the network helper's canShareFile; if either fails it reports through the inherited
 * reportWithSource and stops. Otherwise its buttons hand control to CalendarPositiveClickListener,
 * which calls buildIntent, or to CalendarNegativeClickListener, which reports. Because the fields
 * are filled once in the constructor, later changes to the map do not reach the intent.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.Map;

@Keep
public class CalendarEventDialog
  extends EventReporter
{
  /**
   * Byte table shared by every decodeString call. Many call sites also take their arguments from
   * entries of this table, so changing one entry can alter both a string's characters and the
   * length or offset of other strings.
   */
  private static final byte[] encodedData;
  /**
   * Non-final and mutable. The location key in loadFields is chosen with 0x3A0 & keySeed, which
   * for 201 is 128, so any write to keySeed changes that lookup.
   */
  private static int keySeed = 201;
  final Context context;
  private long beginTime;
  private String eventDescription;
  private String eventLocation;
  private String eventTitle;
  private long endTime;
  private final Map<String, String> values;
  
  static
  {
    byte[] arrayOfByte = new byte[260];
    arrayOfByte[0] = 36;
    arrayOfByte[1] = 98;
    arrayOfByte[2] = 70;
    arrayOfByte[3] = -68;
    arrayOfByte[4] = 49;
    arrayOfByte[5] = -11;
    arrayOfByte[6] = -2;
    arrayOfByte[7] = 21;
    arrayOfByte[8] = -13;
    arrayOfByte[9] = -67;
    arrayOfByte[10] = 69;
    arrayOfByte[11] = 0;
    arrayOfByte[12] = 13;
    arrayOfByte[13] = -5;
    arrayOfByte[14] = 11;
    arrayOfByte[15] = -8;
    arrayOfByte[16] = -1;
    arrayOfByte[17] = 19;
    arrayOfByte[18] = -80;
    arrayOfByte[19] = 71;
    arrayOfByte[20] = 19;
    arrayOfByte[21] = -15;
    arrayOfByte[22] = 11;
    arrayOfByte[23] = 8;
    arrayOfByte[24] = 3;
    arrayOfByte[25] = 16;
    arrayOfByte[26] = -14;
    arrayOfByte[27] = 17;
    arrayOfByte[28] = -7;
    arrayOfByte[29] = 9;
    arrayOfByte[30] = 6;
    arrayOfByte[31] = -9;
    arrayOfByte[32] = 8;
    arrayOfByte[33] = 1;
    arrayOfByte[34] = 5;
    arrayOfByte[35] = 4;
    arrayOfByte[36] = 4;
    arrayOfByte[37] = 7;
    arrayOfByte[38] = -24;
    arrayOfByte[39] = 23;
    arrayOfByte[40] = 6;
    arrayOfByte[41] = -6;
    arrayOfByte[42] = 17;
    arrayOfByte[43] = -11;
    arrayOfByte[44] = -2;
    arrayOfByte[45] = 21;
    arrayOfByte[46] = -13;
    arrayOfByte[47] = -32;
    arrayOfByte[48] = 32;
    arrayOfByte[49] = 13;
    arrayOfByte[50] = -5;
    arrayOfByte[51] = 11;
    arrayOfByte[52] = -8;
    arrayOfByte[53] = -1;
    arrayOfByte[54] = 19;
    arrayOfByte[55] = -43;
    arrayOfByte[56] = 51;
    arrayOfByte[57] = -15;
    arrayOfByte[58] = 11;
    arrayOfByte[59] = 8;
    arrayOfByte[60] = 15;
    arrayOfByte[61] = -8;
    arrayOfByte[62] = 16;
    arrayOfByte[63] = -1;
    arrayOfByte[64] = -4;
    arrayOfByte[65] = -3;
    arrayOfByte[66] = -52;
    arrayOfByte[67] = 61;
    arrayOfByte[68] = 7;
    arrayOfByte[69] = 8;
    arrayOfByte[70] = -13;
    arrayOfByte[71] = 11;
    arrayOfByte[72] = 8;
    arrayOfByte[73] = -68;
    arrayOfByte[74] = 53;
    arrayOfByte[75] = 4;
    arrayOfByte[76] = 19;
    arrayOfByte[77] = -9;
    arrayOfByte[78] = 8;
    arrayOfByte[79] = 1;
    arrayOfByte[80] = -62;
    arrayOfByte[81] = 25;
    arrayOfByte[82] = 1;
    arrayOfByte[83] = 7;
    arrayOfByte[84] = 13;
    arrayOfByte[85] = 45;
    arrayOfByte[86] = 2;
    arrayOfByte[87] = 5;
    arrayOfByte[88] = 10;
    arrayOfByte[89] = -85;
    arrayOfByte[90] = 35;
    arrayOfByte[91] = 37;
    arrayOfByte[92] = -66;
    arrayOfByte[93] = 86;
    arrayOfByte[94] = -3;
    arrayOfByte[95] = -77;
    arrayOfByte[96] = 69;
    arrayOfByte[97] = 17;
    arrayOfByte[98] = -11;
    arrayOfByte[99] = -2;
    arrayOfByte[100] = 21;
    arrayOfByte[101] = -13;
    arrayOfByte[102] = -67;
    arrayOfByte[103] = 67;
    arrayOfByte[104] = -63;
    arrayOfByte[105] = 69;
    arrayOfByte[106] = 0;
    arrayOfByte[107] = 13;
    arrayOfByte[108] = -5;
    arrayOfByte[109] = 11;
    arrayOfByte[110] = -8;
    arrayOfByte[111] = -1;
    arrayOfByte[112] = 19;
    arrayOfByte[113] = -80;
    arrayOfByte[114] = 71;
    arrayOfByte[115] = 19;
    arrayOfByte[116] = -15;
    arrayOfByte[117] = 11;
    arrayOfByte[118] = 8;
    arrayOfByte[119] = -51;
    arrayOfByte[120] = 35;
    arrayOfByte[121] = 0;
    arrayOfByte[122] = 11;
    arrayOfByte[123] = -1;
    arrayOfByte[124] = 7;
    arrayOfByte[125] = -7;
    arrayOfByte[126] = 5;
    arrayOfByte[127] = -10;
    arrayOfByte[128] = 0;
    arrayOfByte[129] = 21;
    arrayOfByte[130] = -9;
    arrayOfByte[131] = 8;
    arrayOfByte[132] = 1;
    arrayOfByte[133] = 4;
    arrayOfByte[134] = -6;
    arrayOfByte[135] = 2;
    arrayOfByte[136] = -10;
    arrayOfByte[137] = 19;
    arrayOfByte[138] = 9;
    arrayOfByte[139] = 19;
    arrayOfByte[140] = -15;
    arrayOfByte[141] = 11;
    arrayOfByte[142] = 8;
    arrayOfByte[143] = -38;
    arrayOfByte[144] = 37;
    arrayOfByte[145] = -10;
    arrayOfByte[146] = 0;
    arrayOfByte[147] = 21;
    arrayOfByte[148] = -9;
    arrayOfByte[149] = 8;
    arrayOfByte[150] = 1;
    arrayOfByte[151] = 3;
    arrayOfByte[152] = -17;
    arrayOfByte[153] = 19;
    arrayOfByte[154] = 4;
    arrayOfByte[155] = -19;
    arrayOfByte[156] = 23;
    arrayOfByte[157] = -9;
    arrayOfByte[158] = -4;
    arrayOfByte[159] = 10;
    arrayOfByte[160] = 10;
    arrayOfByte[161] = 11;
    arrayOfByte[162] = -8;
    arrayOfByte[163] = -3;
    arrayOfByte[164] = 23;
    arrayOfByte[165] = -9;
    arrayOfByte[166] = -4;
    arrayOfByte[167] = 10;
    arrayOfByte[168] = 10;
    arrayOfByte[169] = -9;
    arrayOfByte[170] = 13;
    arrayOfByte[171] = -6;
    arrayOfByte[172] = -5;
    arrayOfByte[173] = 11;
    arrayOfByte[174] = -8;
    arrayOfByte[175] = -14;
    arrayOfByte[176] = 23;
    arrayOfByte[177] = 6;
    arrayOfByte[178] = -6;
    arrayOfByte[179] = 36;
    arrayOfByte[180] = 2;
    arrayOfByte[181] = 4;
    arrayOfByte[182] = 13;
    arrayOfByte[183] = 6;
    arrayOfByte[184] = 36;
    arrayOfByte[185] = 19;
    arrayOfByte[186] = -9;
    arrayOfByte[187] = 15;
    arrayOfByte[188] = -11;
    arrayOfByte[189] = 13;
    arrayOfByte[190] = 7;
    arrayOfByte[191] = -87;
    arrayOfByte[192] = 69;
    arrayOfByte[193] = 14;
    arrayOfByte[194] = 1;
    arrayOfByte[195] = 8;
    arrayOfByte[196] = -13;
    arrayOfByte[197] = 21;
    arrayOfByte[198] = -2;
    arrayOfByte[199] = -82;
    arrayOfByte[200] = 75;
    arrayOfByte[201] = 12;
    arrayOfByte[202] = -81;
    arrayOfByte[203] = 80;
    arrayOfByte[204] = 3;
    arrayOfByte[205] = 7;
    arrayOfByte[206] = -82;
    arrayOfByte[207] = 67;
    arrayOfByte[208] = 23;
    arrayOfByte[209] = -19;
    arrayOfByte[210] = 10;
    arrayOfByte[211] = 5;
    arrayOfByte[212] = -9;
    arrayOfByte[213] = 3;
    arrayOfByte[214] = 12;
    arrayOfByte[215] = -5;
    arrayOfByte[216] = -53;
    arrayOfByte[217] = 22;
    arrayOfByte[218] = 3;
    arrayOfByte[219] = 12;
    arrayOfByte[220] = -81;
    arrayOfByte[221] = 72;
    arrayOfByte[222] = 1;
    arrayOfByte[223] = -2;
    arrayOfByte[224] = 21;
    arrayOfByte[225] = 3;
    arrayOfByte[226] = -1;
    arrayOfByte[227] = -11;
    arrayOfByte[228] = -67;
    arrayOfByte[229] = 75;
    arrayOfByte[230] = 12;
    arrayOfByte[231] = -81;
    arrayOfByte[232] = 80;
    arrayOfByte[233] = 3;
    arrayOfByte[234] = 7;
    arrayOfByte[235] = -82;
    arrayOfByte[236] = 67;
    arrayOfByte[237] = 23;
    arrayOfByte[238] = -19;
    arrayOfByte[239] = 10;
    arrayOfByte[240] = 5;
    arrayOfByte[241] = -9;
    arrayOfByte[242] = 3;
    arrayOfByte[243] = 12;
    arrayOfByte[244] = -5;
    arrayOfByte[245] = -67;
    arrayOfByte[246] = 81;
    arrayOfByte[247] = 1;
    arrayOfByte[248] = -76;
    arrayOfByte[249] = 86;
    arrayOfByte[250] = -10;
    arrayOfByte[251] = -1;
    arrayOfByte[252] = -67;
    arrayOfByte[253] = 70;
    arrayOfByte[254] = 3;
    arrayOfByte[255] = 19;
    arrayOfByte[256] = -11;
    arrayOfByte[257] = -4;
    arrayOfByte[258] = 4;
    arrayOfByte[259] = -53;
    encodedData = arrayOfByte;
  }
  
  public CalendarEventDialog(Message2 paramMessage2, Map<String, String> paramMap)
  {
    super(paramMessage2, decodeString(encodedData[81], encodedData[27], encodedData[91]));
    this.values = paramMap;
    this.context = paramMessage2.getContext();
    // Runs last so the map is already stored. The map is read only here, so the fields reflect its
    // contents at construction time.
    loadFields();
  }
  
  /**
   * Returns -1 when the key is missing or the text is not a valid long: "abc" or "12.5" give -1,
   * while "1500" gives 1500. A stored value of -1 is therefore indistinguishable from an absent
   * one.
   */
  private long getLongValue(String paramString)
  {
    paramString = (String)this.values.get(paramString);
    if (paramString == null) {
      return -1L;
    }
    try
    {
      long l = Long.parseLong(paramString);
      return l;
    }
    catch (NumberFormatException localNumberFormatException) {}
    return -1L;
  }
  
  // Decodes an obfuscated string from encodedData
  private static String decodeString(int paramInt1, int paramInt2, int paramInt3)
  {
    byte[] arrayOfByte1 = encodedData;
    // Output length is 44 - paramInt1 and the first byte is 116 - paramInt2. Because k is
    // incremented before each read, the first table entry used is paramInt3 + 5. For example,
    // paramInt1 = 40 gives a 4-byte string that reads entries paramInt3 + 5 through paramInt3 + 7.
    int i = 44 - paramInt1;
    int j = -1;
    int k = paramInt3 + 4;
    int m = 116 - paramInt2;
    byte[] arrayOfByte2 = new byte[i];
    int n = i - 1;
    if (arrayOfByte1 == null) {
      m = m + n - 2;
    }
    for (;;)
    {
      j++;
      arrayOfByte2[j] = ((byte)m);
      k++;
      if (j == n) {
        return new String(arrayOfByte2, 0).intern();
      }
      // Unlike decode in AdFailureNotifier and CalendarNegativeClickListener, which subtract the
      // table byte, this step adds it and then subtracts 2. The result is interned, so repeated
      // keys share one String instance.
      m = m + arrayOfByte1[k] - 2;
    }
  }
  
  /**
   * TextUtils.isEmpty treats both a missing key (null) and an empty value as absent. The field
   * then gets "" rather than null, so buildIntent never passes null text from here to putExtra.
   */
  private String getValue(String paramString)
  {
    if (TextUtils.isEmpty((CharSequence)this.values.get(paramString))) {
      return "";
    }
    return (String)this.values.get(paramString);
  }
  
  private void loadFields()
  {
    // Each key is decoded anew on every call. Text fields fall back to "" and time fields to -1.
    this.eventTitle = getValue(decodeString(1 + encodedData[48], encodedData[25], encodedData[17]));
    this.eventLocation = getValue(decodeString(encodedData[91], encodedData[33], 0x3A0 & keySeed));
    this.beginTime = getLongValue(decodeString(1 + encodedData[48], encodedData[33], 146));
    this.endTime = getLongValue(decodeString(encodedData[90], encodedData[60], 156));
    this.eventDescription = getValue(decodeString(encodedData[0], encodedData[23], 113 | encodedData[23]));
  }
  
  Intent buildIntent()
  {
    // The data is set to CalendarContract.Events.CONTENT_URI, so the decoded action is paired with
    // the calendar events content URI.
    Intent localIntent = new Intent(decodeString(-1 + encodedData[17], encodedData[17], 36 | encodedData[17])).setData(CalendarContract.Events.CONTENT_URI);
    localIntent.putExtra(decodeString(39, encodedData[11], 164 | encodedData[11]), this.eventTitle);
    localIntent.putExtra(decodeString(-1 + encodedData[48], encodedData[60], 134), this.eventDescription);
    // Uses the same decodeString arguments as the first lookup in loadFields, so this extra's name
    // equals the map key that was read into eventTitle.
    localIntent.putExtra(decodeString(1 + encodedData[48], encodedData[25], encodedData[17]), this.eventLocation);
    // A time is added only when it is at least 0. A missing, unparsable or negative value such as
    // -5 leaves the extra out.
    if (this.beginTime > -1L) {
      localIntent.putExtra(decodeString(encodedData[90], -1 + encodedData[17], 29), this.beginTime);
    }
    if (this.endTime > -1L) {
      localIntent.putExtra(decodeString(encodedData[91], encodedData[60], 168), this.endTime);
    }
    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which the platform requires when starting an
    // activity from a context that is not an Activity. setFlags replaces any earlier flags rather
    // than adding to them.
    localIntent.setFlags(268435456);
    return localIntent;
  }
  
  public void showDialog()
  {
    // Without a context no dialog can be built, so the failure is reported with a decoded reason
    // and nothing else happens.
    if (this.context == null)
    {
      reportWithSource(decodeString(encodedData[88], encodedData[56], 128 | encodedData[56]));
      return;
    }
    // If canShareFile returns false, the method reports its own reason and stops here, before any
    // dialog is created.
    if (!ComponentHolder.getMeridianTable().createNetworkHelper(this.context).canShareFile())
    {
      reportWithSource(decodeString(encodedData[11], encodedData[48], 212));
      return;
    }
    AlertDialog.Builder localBuilder = ComponentHolder.getMeridianTable().newDialogBuilder(this.context);
    // Title and message come from getString, called with a resource id and a decoded string as its
    // second argument.
    localBuilder.setTitle(ComponentHolder.getSectionReader().getString(com.google.android.gms.R.string.create_calendar_title, decodeString(encodedData[39], encodedData[4], encodedData[16])));
    localBuilder.setMessage(ComponentHolder.getSectionReader().getString(com.google.android.gms.R.string.create_calendar_message, decodeString(encodedData[23], encodedData[56], encodedData[203])));
    TrackerCore localInfoBuilder = ComponentHolder.getSectionReader();
    int i = com.google.android.gms.R.string.accept;
    String str = decodeString(-encodedData[143], encodedData[56], 174);
    // Each listener holds this object as owner: accepting builds and starts the intent, and
    // declining only reports.
    localBuilder.setPositiveButton(localInfoBuilder.getString(i, str), new CalendarPositiveClickListener(this));
    // localInfoBuilder, i and str are reused for the negative button, with new values assigned
    // before use.
    localInfoBuilder = ComponentHolder.getSectionReader();
    i = com.google.android.gms.R.string.decline;
    int j = encodedData[91];
    int k = -1 + encodedData[4];
    str = decodeString(j, k, 67 | k);
    localBuilder.setNegativeButton(localInfoBuilder.getString(i, str), new CalendarNegativeClickListener(this));
    localBuilder.create().show();
  }
}
