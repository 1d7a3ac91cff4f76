/*
 * A Binder stub that decodes calls on the sign-in callback interface. For each known code it reads
 * that code's Parcelable arguments from data with zac.zaa, and only code 8 passes its value on, to
 * onSignInResult. Codes 3, 4, 6, 7, 8 and 9 write a no-exception reply and return true; any other
 * code returns false.
 */
package signin.callbacks;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public abstract class SignInCallbackStub extends zab implements SignInCallbacks {
    public SignInCallbackStub() {
        // This descriptor names the Binder interface that the stub answers for.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        // Arguments are read in the order they were written; for example, code 7 reads a Status
        // and then a GoogleSignInAccount, and drops both.
        if (code != 3) {
            if (code == 4) {
                zac.zaa(data, Status.CREATOR);
            } else if (code != 6) {
                if (code == 7) {
                    zac.zaa(data, Status.CREATOR);
                    zac.zaa(data, GoogleSignInAccount.CREATOR);
                } else if (code == 8) {
                    onSignInResult(zac.zaa(data, zak.CREATOR));
                } else if (code != 9) {
                    return false;
                } else {
                    zac.zaa(data, zag.CREATOR);
                }
            } else {
                zac.zaa(data, Status.CREATOR);
            }
        } else {
            zac.zaa(data, ConnectionResult.CREATOR);
            zac.zaa(data, zaa.CREATOR);
        }
        reply.writeNoException();
        return true;
    }
}
