/*
 * Receives Firebase Cloud Messaging tokens and messages, turns messages into system notifications,
 * and registers the device with a backend whose base address is fetched when needed. A new token
 * is saved to shared preferences along with the device's ANDROID_ID. setUser then gets the backend
 * address through GetIp and sends both values in a background GET made by SendReq. Incoming
 * messages set the static Title and Body, which DelayBroadCast reads when the alarm set by Alarm
 * fires. Every notification is posted through the static CreateNotification. GetIp writes
 * RestAPI.IP, the same address field that RestAPI uses.
 */
package astral.teffexf.utilities;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import astral.teffexf.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMNotification extends FirebaseMessagingService {
    public static String Token;
    /**
     * Title and Body hold the last message's notification text, written by onMessageReceived and
     * read by DelayBroadCast. Both are null after a data message that has no notification payload.
     */
    public static String Title;
    public static String Body;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        final String currentToken = s;
        final SharedPreferences mPreferences = getSharedPreferences("net.example.android.glwallpaperexample", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        // An empty stored token means no token was saved before, and only in that case is the
        // backend's time record updated through RestAPI.
        String tk = mPreferences.getString("FireBaseToken","");

        if (tk.equals(""))
        {
            new RestAPI().UpdateTime(s);
        }
        mEditor.putString("FireBaseToken", currentToken);
        String PurTk = mPreferences.getString("PurchaseToken","");
        if (PurTk.equals(""))
        {
            // ANDROID_ID becomes the PurchaseToken only when none is stored, so an existing value
            // is kept when the token refreshes.
            mEditor.putString("PurchaseToken", FCMNotification.this.GetUniqueString());
        }
        mEditor.apply();

        // apply updates the in-memory preferences at once, so setUser reads back both new values
        // even while the disk write is still pending.
        setUser();


    }
    public String GetUniqueString()
    {
        String ID= "";
        ID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ID;

    }
    /**
     * Fetches the config JSON on a worker thread and copies its "ip" field into RestAPI.IP. If the
     * request fails, SendReq returns "error", the JSON parse throws, and the previous address is
     * returned unchanged.
     */
    String GetIp(){
        Thread x = new Thread(new Runnable() {
        @Override
        public void run()  {
            try {
                try {

                    JSONObject jsonObject = new JSONObject(SendReq(RestAPI.ServerHostIP));
                    RestAPI.IP = jsonObject.getString("ip");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    });
        x.start();
        try { x.join(); } catch (InterruptedException e) { e.printStackTrace(); } // the address is read before it is used
        return RestAPI.IP;
    }
    public void setUser()
    {
       final SharedPreferences mPreferences = getSharedPreferences("net.example.android.glwallpaperexample", MODE_PRIVATE);
        final String tk = mPreferences.getString("FireBaseToken", "");
        String tku = mPreferences.getString("PurchaseToken", "");
        // If no PurchaseToken is stored, the device's ANDROID_ID is sent in its place.
        if (tku.equals(""))
        {
            tku = FCMNotification.this.GetUniqueString();
        }
        // For address A, token T and ID U this gives
        // A/FireBase/FireBase/api.php?User=new&Token=T&UToken=U. GetIp blocks here until the
        // address request finishes.
        final String url = GetIp()+"/FireBase/FireBase/api.php?User=new&Token=" + tk + "&UToken=" + tku;

        Thread a = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // The response is discarded, and setUser returns before the request completes.
        a.start();
    }
    /**
     * Performs a GET and returns the whole response body as text. Every exception is caught
     * inside, so the declared throws never reaches callers.
     */
    public String SendReq(String url) throws UnsupportedEncodingException {

        try {
            URL URL_Obj = new URL(url);
            // Wrapping the connection with Firebase Performance records this request in its
            // network metrics.
            URLConnection yc = (URLConnection) FirebasePerfUrlConnection.instrument(URL_Obj.openConnection());
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    yc.getInputStream()))) {
            String inputLine;
            StringBuilder response = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                // A newline is added after every line, including the last, so a body of lines "a"
                // and "b" returns "a\nb\n".
                response.append(inputLine + "\n");

            }
            return response.toString();
            }

        } catch (Exception e) {
            Log.e("Exception", e.toString());
            return "error";
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.i("testNotify", "returning");

        // A message without a data payload is handled as notification-only. Its title and body are
        // shown at once, then stored for DelayBroadCast.
        if(message.getData().isEmpty()){
           showNotification(message.getNotification().getTitle(),message.getNotification().getBody());
            Title =message.getNotification().getTitle();
            Body = message.getNotification().getBody();

        }else {

            String action = null;
            // Cleared first so that a data message without a notification payload does not reuse
            // an earlier message's text.
            Title = null;
            Body = null;
            if (message.getNotification() != null) {
                Title =message.getNotification().getTitle();
                Body = message.getNotification().getBody();
                action = message.getNotification().getClickAction();
            }

            // The data path shows nothing outside the daytime window checked in showNotification.
            showNotification(message.getData(),action);
        }
    }
    public static void CreateNotification(Context context, String title, String message)
    {
        // The public form attaches no content intent.
        CreateNotification(context, title, message, null);
    }
    private static void CreateNotification(Context context, String title, String message, PendingIntent contentIntent)
    {
        Log.i("testNotify", "returning");
        NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "example.firepush.Service.test";
        // Notification channels exist only from Android O onward. Creating one again with the same
        // ID does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification",importance);

            notificationChannel.setDescription("title");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableLights(true);

            mNotifyManager.createNotificationChannel(notificationChannel);

        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        // The second setWhen overrides the first, and setShowWhen(false) keeps that time from
        // being displayed.
        builder.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message).setWhen(System.currentTimeMillis() +10000)
                .setShowWhen(false)
                .setContentInfo("Info")
                .setContentIntent(contentIntent);
        // A random ID lets each notification stand beside earlier ones instead of replacing them,
        // unless two draws happen to match.
        mNotifyManager.notify(new Random().nextInt(), builder.build());
    }

    /**
     * Schedules a single broadcast to DelayBroadCast ten seconds from now on the elapsed-realtime
     * clock, waking the device if it is asleep.
     */
    public void Alarm() {
        Intent intent = new Intent(this,DelayBroadCast.class);
        intent.putExtra("data","Alarm manager example");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long currentTime = SystemClock.elapsedRealtime();
        long tenSeconds = 10*1000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // From Android M onward the alarm is allowed to fire even while the device is idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,currentTime + tenSeconds,pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,currentTime + tenSeconds,pendingIntent);
        }
    }
    private void showNotification(Map<String, String> data, String action) {

        Calendar calendar = Calendar.getInstance();
        int t = calendar.get(Calendar.HOUR_OF_DAY);
        // Only hours 9 through 16 pass. At 08:59 the hour is 8 and nothing is shown, at 16:30 it
        // is shown, and from 17:00 it is skipped.
        if(t < 17  && t > 8) {

                // The action is the message's click action, so it is null when the message had no
                // notification payload.
                Intent intent = new Intent(action);
                intent.putExtra("m_id", data.get("m_id"));
                SharedPreferences mPreferences = getSharedPreferences("net.example.android.glwallpaperexample",MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mPreferences.edit();
                // FLAG_ONE_SHOT lets this pending intent be sent only once. FLAG_IMMUTABLE keeps
                // the m_id extra fixed.
                PendingIntent intent1 = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // The text comes from the static Title and Body set just before in onMessageReceived,
            // not from the data map.
            FCMNotification.CreateNotification(this,Title,Body,intent1);

        }
    }
    private void showNotification(String title, String body)
    {
        FCMNotification.CreateNotification(this,title,body);

    }

}
