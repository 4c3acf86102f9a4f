/*
 * When the alarm broadcast arrives, this starts the FCMNotification service and posts a
 * notification using the title and body that FCMNotification last stored in its static fields.
 */
package astral.teffexf.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DelayBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startIntent;
        startIntent = new Intent(context, FCMNotification.class);
        startIntent.putExtra("KEY1", "Value to be used by the service");
        context.startService(startIntent);
        FCMNotification.CreateNotification(context,FCMNotification.Title,FCMNotification.Body);
    }
}
