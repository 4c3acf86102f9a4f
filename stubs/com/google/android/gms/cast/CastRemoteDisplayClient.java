// Stand-in for play-services-cast's CastRemoteDisplayClient (replaces the library's class of this
// name in the build). The real client asks Google Play services to open a remote display session on
// the Cast device and hands back the Display that streams to the TV. These machines have neither
// Play services nor a Cast device: the TV is the host's secondary display (under Robolectric one
// added with ShadowDisplayManager.addDisplay). This stand-in does only that part: it hands the
// first display other than the device's own to the session, or fails when there is none. The rest
// of CastRemoteDisplayLocalService (binding, notification, callbacks) is the real library.
package com.google.android.gms.cast;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CastRemoteDisplayClient {
    private final Context context;

    CastRemoteDisplayClient(Context context) {
        this.context = context;
    }

    /** The session start CastRemoteDisplayLocalService calls (its obfuscated name in the library). */
    public final Task<Display> zze(CastDevice device, String applicationId, int configPreset,
                                   PendingIntent pendingIntent, zzah service) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : displayManager.getDisplays()) {
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                return Tasks.forResult(display);
            }
        }
        return Tasks.forException(new ApiException(new Status(CastStatusCodes.ERROR_SERVICE_CREATION_FAILED)));
    }

    public Task<Void> stopRemoteDisplay() {
        return Tasks.forResult(null);
    }
}
