/*
 * Rebuilds a ClientIdentity from a safe parcel. It reads the object header to find where the
 * fields end. It then takes field 1 as the uid and field 2 as the package name, in whichever order
 * they appear, and skips any other field id.
 */
package app.play;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.internal.ClientIdentity;

public final class ClientIdentityCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // If a field is absent from the parcel, the uid stays 0 and the package name stays null.
    int uid = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String packageName = null;
    while (parcel.dataPosition() < end) {
      final int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          uid = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          packageName = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Fails if reading did not stop exactly at the end offset taken from the header.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ClientIdentity(uid, packageName);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ClientIdentity[size];
  }
}
