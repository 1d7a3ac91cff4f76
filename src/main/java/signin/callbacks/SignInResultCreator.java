package signin.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int endOfPacket = w2.a_2.u(parcel);
        ArrayList list = null;
        String str = null;
        // Fields may come in any order until the end offset. Ids other than 1 and 2 are passed to
        // t() and not stored.
        while (parcel.dataPosition() < endOfPacket) {
            int nextField = w2.a_2.o(parcel);
            int fieldId = w2.a_2.l(nextField);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    w2.a_2.t(parcel, nextField);
                } else {
                    str = w2.a_2.f(parcel, nextField);
                }
            } else {
                list = w2.a_2.h(parcel, nextField);
            }
        }
        w2.a_2.k(parcel, endOfPacket);
        // Field 1 supplies the list and field 2 the string. A field that never appeared is passed
        // as null.
        return new zag(list, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zag[size];
    }
}
