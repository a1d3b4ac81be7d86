/*
 * Converts RequestPack.AccountRequest to and from the SafeParcel field-tagged format.
 * writeToParcel writes tagged fields inside a length header. readAccountRequest walks the tagged
 * fields up to the header's end and maps each id back to a constructor argument. createFromParcel
 * and newArray expose this as a Parcelable.Creator. Writer and reader must agree on ids: 1 is the
 * account, 2 to 4 the booleans, 5 the token and 1000 the version.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.ParcelWriter;
import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class AccountInfoCreator2 implements Parcelable.Creator {

  private static final byte[] keyBytes = {4, 66, -93, 114, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4,
    -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46
  };
  private static int keyIndex = 6;


  // Rebuilds a string from the running differences stored in keyBytes.
  private static String decodeString(int start, int size, int seed) {
    // The output holds size*3+26 bytes. It starts at seed*2+79, and each later byte is the
    // previous one plus the next keyBytes entry plus 7, reading from index start*2+4 onward.
    byte[] keySource = new byte[size * 3 + 26];
    int index = 0;
    int keylength = keySource.length - 1;
    int off1 = start * 2 + 4;
    int num = seed * 2 + 79;
    if (keyBytes == null) {
      num = num + off1++ + 7;
    }
    while (true) {
      keySource[index] = (byte) num;
      if (index == keylength) {
        break;
      }

      num = num + keyBytes[off1++] + 7;
      index += 1;
    }
    // The two-argument String(byte[], int) constructor takes the int as each char's high byte, so
    // 0 turns every byte into exactly one char.
    return new String(keySource, 0);
  }

  static void writeToParcel(RequestPack.AccountRequest request, Parcel parcel, int flags) {
    // beginHeader returns the position that finishHeader later patches with the total length; that
    // length becomes the end bound the reader checks.
    int headerPosition = ParcelWriter.beginHeader(parcel);
    ParcelWriter.writeParcelable(parcel, 1, request.account, flags, false);
    ParcelWriter.writeInt(parcel, 1000, request.version);
    ParcelWriter.writeBoolean(parcel, 2, request.flagOne);
    ParcelWriter.writeBoolean(parcel, 3, request.flagTwo);
    ParcelWriter.writeBoolean(parcel, 4, request.flagThree);
    ParcelWriter.writeString(parcel, 5, request.token, false);
    ParcelWriter.finishHeader(parcel, headerPosition);
  }

  @Override
  public Object createFromParcel(Parcel in) {
    return readAccountRequest(in);
  }

  @Override
  public Object[] newArray(int size) {
    return newAccountRequestArray(size);
  }

  public RequestPack.AccountRequest readAccountRequest(Parcel in) {
    // end is the absolute parcel position where this object's fields stop, and the loop must
    // consume fields exactly up to it.
    int end = SafeParcelReader.validateObjectHeader(in);
    // These defaults remain for any field id absent from the parcel, so input lacking some fields
    // still builds an object.
    int versionCode = 0;
    String token = null;
    boolean accountNeeded = false;
    boolean activityChanneled = false;
    Account account = null;
    boolean statusCheckIntended = false;
    while (in.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          account = SafeParcelReader.createParcelable(in, header, Account.CREATOR);
          break;
        case 2:
          accountNeeded = SafeParcelReader.readBoolean(in, header);
          break;
        case 3:
          activityChanneled = SafeParcelReader.readBoolean(in, header);
          break;
        case 4:
          statusCheckIntended = SafeParcelReader.readBoolean(in, header);
          break;
        case 5:
          token = SafeParcelReader.createString(in, header);
          break;
        case 1000:
          versionCode = SafeParcelReader.readInt(in, header);
          break;
        default:
          // Unknown ids are skipped by their header-declared length, so fields added by a newer
          // writer do not break reading.
          SafeParcelReader.skipUnknownField(in, header);
      }
    }

    // Landing past end means a field overran the declared size, and the exception message appends
    // the end value.
    if (in.dataPosition() != end) {
      throw new SafeParcelReader.ParseException(
          decodeString(keyBytes[16] - 1, keyBytes[16] - 1, keyBytes[16] - 1).intern() +
              end, in);
    }

    // Constructor order differs from the ids: version (1000), account (1), the booleans for ids 2,
    // 3 and 4, then the token (5).
    return new RequestPack.AccountRequest(versionCode, account, accountNeeded, activityChanneled,
        statusCheckIntended, token);
  }

  public RequestPack.AccountRequest[] newAccountRequestArray(int size) {
    return new RequestPack.AccountRequest[size];
  }
}
