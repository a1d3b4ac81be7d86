/*
 * Converts between AdRequest values and plain ints, and builds two objects through reflection from
 * a FeedbackItem or an AdRequestParcel. errorCodeToInt and intToGender are pure switches.
 * buildTargetingInfo uses intToGender while copying the parcel fields into a constructor call.
 * Both builders find their classes through DexLoader11.findClass and rethrow the cause of a
 * failing reflective call, so callers see the exception the invoked code threw rather than the
 * reflection wrapper.
 */
package app.core;

import android.location.Location;

import com.google.ads.AdRequest;
import com.google.android.gms.ads.internal.client.AdRequestParcel;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;


@Keep
public final class AdRequestUtils
{
  /**
   * Maps INVALID_REQUEST to 1, NETWORK_ERROR to 2 and NO_FILL to 3. Any other constant falls to
   * default and gives 0, and a null argument makes the enum switch throw NullPointerException.
   */
  public static int errorCodeToInt(AdRequest.ErrorCode paramErrorCode)
  {
    switch (paramErrorCode)
    {
    default: 
      return 0;
    case INVALID_REQUEST: 
      return 1;
    case NETWORK_ERROR: 
      return 2;
    case NO_FILL: 
      return 3;
    }
  }
  
  /**
   * 1 gives MALE and 2 gives FEMALE; every other int, for example 0 or 7, gives UNKNOWN.
   */
  public static AdRequest.Gender intToGender(int paramInt)
  {
    switch (paramInt)
    {
    default: 
      return AdRequest.Gender.UNKNOWN;
    case 1: 
      return AdRequest.Gender.MALE;
    case 2: 
      return AdRequest.Gender.FEMALE;
    }
  }
  
  // Returns the predefined size constant matching width and height, or builds a new one
  public static Object buildAdapter(FeedbackItem paramFeedbackItem)
    throws Throwable
  {
    // Six constants are read from static fields of the found class and scanned in this array
    // order, so if two had the same size the earlier one would be returned.
    Object[] arrayOfObject1 = (Object[])Array.newInstance(DexLoader11.findClass("o.\u51dd"), 6);
    arrayOfObject1[0] = DexLoader11.findClass("o.\u51dd").getField("\u96e3\u7d93\u672c\u7fa9").get(null);
    arrayOfObject1[1] = DexLoader11.findClass("o.\u51dd").getField("\u50c5\u8f38\u5165\u539f\u6587").get(null);
    arrayOfObject1[2] = DexLoader11.findClass("o.\u51dd").getField("\u96e3\u7d93\u672c\u7fa9\u5377\u4e0a").get(null);
    arrayOfObject1[3] = DexLoader11.findClass("o.\u51dd").getField("\u4e00\u96e3").get(null);
    arrayOfObject1[4] = DexLoader11.findClass("o.\u51dd").getField("\u8ad6\u5bf8\u53e3\u8108\u8207\u7d93\u7d93\u8108\u69ae\u885b\u5ea6\u6578").get(null);
    arrayOfObject1[5] = DexLoader11.findClass("o.\u51dd").getField("\u4e8c\u96e3").get(null);
    for (int i = 0; i < arrayOfObject1.length; i++)
    {
      int j;
      try
      {
        // The first no-arg getter is compared with width; the second getter, compared with height,
        // is only invoked when the width already matches.
        j = ((Integer)DexLoader11.findClass("o.\u51dd").getMethod("\u96e3\u7d93\u672c\u7fa9", new Class[0]).invoke(arrayOfObject1[i], new Object[0])).intValue();
      }
      catch (Throwable localThrowable)
      {
        // invoke wraps an exception thrown by the called method in InvocationTargetException, so
        // rethrowing getCause passes on that method's own exception.
        throw localThrowable.getCause();
      }
      if (j == paramFeedbackItem.width)
      {
        int k;
        try
        {
          k = ((Integer)DexLoader11.findClass("o.\u51dd").getMethod("\u50c5\u8f38\u5165\u539f\u6587", new Class[0]).invoke(arrayOfObject1[i], new Object[0])).intValue();
        }
        catch (Throwable localThrowable)
        {
          throw localThrowable.getCause();
        }
        if (k == paramFeedbackItem.height) {
          return arrayOfObject1[i];
        }
      }
    }
    // No constant matched both width and height, so a size is built from width, height and
    // sizeString and passed to the class's AdSize constructor. This creates a new object on every
    // such call.
    com.google.android.gms.ads.AdSize localSizeSpec = com.google.android.gms.ads.zza.zza(paramFeedbackItem.width, paramFeedbackItem.height, paramFeedbackItem.sizeString);
    try
    {
      Object[] arrayOfObject2 = new Object[1];
      arrayOfObject2[0] = localSizeSpec;
      return DexLoader11.findClass("o.\u51dd").getDeclaredConstructor(new Class[] { com.google.android.gms.ads.AdSize.class }).newInstance(arrayOfObject2);
    }
    catch (Throwable localThrowable)
    {
      throw localThrowable.getCause();
    }
  }
  
  public static Object buildTargetingInfo(AdRequestParcel paramSessionInfo)
    throws Throwable
  {
    // A null zztE stays null instead of becoming an empty set. Otherwise the elements are copied,
    // so later changes to the parcel's collection do not reach the built object.
    HashSet localHashSet = null;
    if (paramSessionInfo.zztE != null) {
      localHashSet = new HashSet(paramSessionInfo.zztE);
    }
    // zztC goes through Date(long), so it is read as milliseconds since the epoch.
    Date localDate = new Date(paramSessionInfo.zztC);
    AdRequest.Gender localGender = intToGender(paramSessionInfo.zztD);
    boolean bool = paramSessionInfo.zztF;
    Location localLocation = paramSessionInfo.zztK;
    try
    {
      Object[] arrayOfObject = new Object[5];
      arrayOfObject[0] = localDate;
      arrayOfObject[1] = localGender;
      arrayOfObject[2] = localHashSet;
      arrayOfObject[3] = Boolean.valueOf(bool);
      arrayOfObject[4] = localLocation;
      // Boolean.TYPE selects the constructor that takes a primitive boolean, and newInstance
      // unboxes the Boolean in the argument array. The argument order must match the parameter
      // types listed here.
      return DexLoader11.findClass("o.操").getDeclaredConstructor(new Class[] { Date.class, AdRequest.Gender.class, Set.class, Boolean.TYPE, Location.class }).newInstance(arrayOfObject);
    }
    catch (Throwable localThrowable)
    {
      throw localThrowable.getCause();
    }
  }
}
