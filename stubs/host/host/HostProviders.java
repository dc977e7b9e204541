// Host set-up for tests and runs under Robolectric: registers the contacts and call log stand-ins
// (ContactsProviderStandIn, CallLogProviderStandIn) under the platform authorities.
package host;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class HostProviders {

    /**
     * Call inside a Robolectric test (or run), before the app first reads contacts or calls; each
     * call starts both stores empty. Fill them through ContentResolver.
     */
    public static void register() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
    }
}
