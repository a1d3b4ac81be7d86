/*
 * Parcelable.Creator for HttpExecutor.SessionHandle. Reading passes the parcel straight to the
 * SessionHandle constructor, and newArray returns a typed array of the requested size, with its
 * slots left null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

class SessionCreator
    implements Parcelable.Creator
{
    
  public Object createFromParcel(Parcel parcel) {
    return readSession(parcel);
 }

  public Object[] newArray(int size) {
    return createArray(size);
  }

  public HttpExecutor.SessionHandle readSession(Parcel parcel) {
    return new HttpExecutor.SessionHandle(parcel);
  }

  public HttpExecutor.SessionHandle[] createArray(int n) {
    return new HttpExecutor.SessionHandle[n];
  }
}
