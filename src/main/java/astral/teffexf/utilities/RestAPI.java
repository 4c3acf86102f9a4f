/*
 * Reports per-device flags and counters to a backend PHP endpoint, one GET request per call. Each
 * public method first calls GetIp, which fetches a JSON config from ServerHostIP on a worker
 * thread and waits for the result. The method then appends a fixed query to the returned address
 * and sends it through SendReq on a new thread, discarding the result and any error. The static IP
 * field is shared with FCMNotification, whose own GetIp also writes it.
 */
package astral.teffexf.utilities;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RestAPI {

    String Token = "";

    public void IsRadBgVarEnable(String Id) {

        // GetIp blocks the caller until the address is fetched; only the flag request itself runs
        // in the background.
        final String url = GetIp() + "/FireBase/FireBase/api.php?isRadBg=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {


                }
            }
        }).start();
    }

    /**
     * Sends two values, Token as Token and Pid as UToken, the same pair of parameters
     * FCMNotification.setUser uses for User=new.
     */
    public void IsPremiumUserAdVar(String Token, String Pid) {


        final String url = GetIp() + "/FireBase/FireBase/api.php?User=prem&Token=" + Token + "&UToken=" + Pid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {


                }
            }
        }).start();

    }

    public void blockAdForPremUser(String Id) {
        // The query key here is isWPFull, which differs in case from the IsWPFull key sent by
        // isWPFullVarEnable.
        final String url = GetIp() + "/FireBase/FireBase/api.php?isWPFull=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {
                }
            }
        }).start();

    }

    /**
     * FCMNotification.onNewToken calls this with the new token as Id when no token was stored
     * before.
     */
    public void UpdateTime(String Id) {

        final String url = GetIp() + "/FireBase/FireBase/api.php?LstTime=setDate&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {


                }
            }
        }).start();
    }

    public void IsAdOnVarEnable(String Id) {

        final String url = GetIp() + "/FireBase/FireBase/api.php?isADOn=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    public void isWatchedAllAnimVarEnable(String Id, final int cnt1) {

        // The count is added as a plain number, so cnt1 = 3 ends the query with &id=3.
        final String url = GetIp() + "/FireBase/FireBase/api.php?AnimMSKCount=setEnable&Token=" + Id + "&id=" + cnt1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                    // Logged only after SendReq returns, and SendReq catches its own exceptions.
                    Log.i("Debug", url);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    public void isWPFullVarEnable(String Id) {
        final String url = GetIp() + "/FireBase/FireBase/api.php?IsWPFull=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {
                }
            }
        }).start();

    }

    public void isRadnoChnlVarEnable(String Id) {

        // Same pattern as the methods above, with the key IsRadNoChnl.
        final String url = GetIp() + "/FireBase/FireBase/api.php?IsRadNoChnl=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {
                }
            }
        }).start();

    }

    public void isWPClkVarEnable(String Id) {

        // Same pattern, with the key isWPClk.
        final String url = GetIp() + "/FireBase/FireBase/api.php?isWPClk=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {
                }
            }
        }).start();

    }

    public void isRadLstVarEnable(String Id) {
        // Same pattern, with the key isRadLst.
        final String url = GetIp() + "/FireBase/FireBase/api.php?isRadLst=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {

                }
            }
        }).start();

    }

    public void IsExtPlrVarEnable(String Id) {
        // Same pattern, with the key isExtPlr.
        final String url = GetIp() + "/FireBase/FireBase/api.php?isExtPlr=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    public void IsWtchdIntrStllr(String Id) {
        // The query key is IsInstrStllr, spelled differently from the method name.
        final String url = GetIp() + "/FireBase/FireBase/api.php?IsInstrStllr=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public void IsWtchdFrtcl(String Id) {
        // Same pattern, with the key IsFrctl. Like the methods above, any failure inside the
        // thread is dropped without logging.
        final String url = GetIp() + "/FireBase/FireBase/api.php?IsFrctl=setEnable&Token=" + Id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendReq(url);
                } catch (Exception e) {
                }
            }
        }).start();
    }
    /**
     * Backend base address, written by both GetIp methods. A failed fetch leaves the previous
     * value in place.
     */
    static String IP = "";
    /**
     * Read from the system property astral.backend.config, with the given default used when that
     * property is unset. GetIp expects this to serve JSON with an "ip" field.
     */
    static String ServerHostIP = System.getProperty("astral.backend.config", "https://config-host.example/ServerHost.json");
    /**
     * Runs the config request again on every call, with no cached address reused.
     */
    String GetIp(){
        Thread x = new Thread(new Runnable() {
            @Override
            public void run()  {
                try {
                    try {

                        JSONObject jsonObject = new JSONObject(SendReq(ServerHostIP));
                        IP = jsonObject.getString("ip");
                        Log.i("Debug","IP" +IP);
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
        Log.i("Debug",IP);
        return IP;
    }
    /**
     * Returns the body with a newline after each line, or "Error" on any failure.
     * FCMNotification's copy returns lower-case "error" instead.
     */
    public String SendReq(String url) throws UnsupportedEncodingException {
        try {
            URL URL_Obj = new URL(url);
            URLConnection yc = (URLConnection) FirebasePerfUrlConnection.instrument(URL_Obj.openConnection());
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    yc.getInputStream()))) {
            String inputLine;
            StringBuilder response = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine + "\n");

            }
            String shrd = response.toString();

            // The full response body is written to the debug log for every request, including
            // config fetches.
            Log.i("Debug",shrd);

            return shrd;
            }

        } catch (Exception e) {


            Log.e("Exception", e.toString());

            return "Error";
        }
    }
}
