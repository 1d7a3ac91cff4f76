/*
 * Rebuilds zag objects from SafeParcel data. The header gives the end offset, then fields are read
 * until that offset: field 1 as a list of strings and field 2 as a string. It then builds
 * zag(list, str), and any field that is missing stays null.
 */
package signin.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endOfPacket = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        String str = null;
        // Fields may come in any order until the end offset. Ids other than 1 and 2 are skipped
        // and not stored.
        while (parcel.dataPosition() < endOfPacket) {
            int nextField = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(nextField);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, nextField);
                } else {
                    str = SafeParcelReader.createString(parcel, nextField);
                }
            } else {
                list = SafeParcelReader.createStringList(parcel, nextField);
            }
        }
        // Checks that reading stopped exactly at the end offset that the header gave.
        SafeParcelReader.ensureAtEnd(parcel, endOfPacket);
        return new zag(list, str);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed zag[] to match the objects that createFromParcel returns.
        return new zag[size];
    }
}
