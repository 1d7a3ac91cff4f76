/*
 * A Binder interface whose one callback gets the decoded sign-in result.
 */
package signin.callbacks;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
    void onSignInResult(zak result);
}
