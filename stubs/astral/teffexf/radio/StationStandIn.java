/*
 * STAND-IN for the internet radio stations (outside servers this machine cannot reach). It is a tiny
 * HTTP server on 127.0.0.1 that answers any GET like a live station: a generated audio stream (a
 * one-second 440 Hz tone, WAV 8 kHz mono 16 bit, repeated until the player hangs up) with
 * SHOUTcast/ICY station metadata: the header icy-name is the station, and when the client asks for
 * metadata (Icy-MetaData: 1) the stream carries StreamTitle='Stand in - <station>'. The station is
 * the path of the request.
 *
 * The setting: the system property radio.standin (the pom sets http://127.0.0.1:8158 for every run and
 * test) makes audio.MusicHandlerRadio play every station from this base, keeping the station's host and
 * path as the path, e.g. https://trance-high.rautemusik.fm?ref=x -> http://127.0.0.1:8158/trance-high.rautemusik.fm?ref=x
 * so no run contacts the addresses SettingsHandlerAFX.chooseChannel names.
 *
 * Start it on its own:  java -cp target/classes astral.teffexf.radio.StationStandIn [port]   (default 8158)
 */
package astral.teffexf.radio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class StationStandIn {

    /** System property with the stand-in's base address. */
    public static final String PROPERTY = "radio.standin";
    public static final int DEFAULT_PORT = 8158;

    private static final int SAMPLE_RATE = 8000;
    private static final int METAINT = 8000;

    private final ServerSocket serverSocket;

    /** Starts serving on 127.0.0.1:port (0 = any free port). */
    public StationStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "station-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "station-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null)
                return;
            boolean icy = false;
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine())
                if (h.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1"))
                    icy = true;
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            String station = path.replaceFirst("^/", "").replaceFirst("[?].*$", "");
            if (station.isEmpty())
                station = "station";

            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\nicy-name: " + station + "\r\n"
                    + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "Connection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            byte[] title = metadata("StreamTitle='Stand in - " + station + "';");
            byte[] second = tone();
            // ICY counts every body byte; after each METAINT of them comes a metadata block, the
            // title first and then empty ones (title unchanged).
            int sinceMeta = 0;
            boolean titleSent = false;
            for (byte[] chunk = wavHeader(); ; chunk = second) {
                for (int pos = 0; pos < chunk.length; ) {
                    int n = icy ? Math.min(chunk.length - pos, METAINT - sinceMeta) : chunk.length - pos;
                    out.write(chunk, pos, n);
                    pos += n;
                    if (icy && (sinceMeta += n) == METAINT) {
                        out.write(titleSent ? new byte[1] : title);
                        titleSent = true;
                        sinceMeta = 0;
                    }
                }
            }
        } catch (IOException e) {
            // the player closed the connection
        }
    }

    /** An ICY metadata block: a length byte (in 16-byte units), then the text padded with zeros. */
    private static byte[] metadata(String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        int units = (t.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(t, 0, block, 1, t.length);
        return block;
    }

    /** The WAV header of an open-ended stream (PCM 16 bit mono); its data size is the largest there is. */
    private static byte[] wavHeader() {
        int dataSize = Integer.MAX_VALUE - 36;
        byte[] b = new byte[44];
        putAscii(b, 0, "RIFF");
        putInt(b, 4, 36 + dataSize);
        putAscii(b, 8, "WAVEfmt ");
        putInt(b, 16, 16);
        putShort(b, 20, 1);
        putShort(b, 22, 1);
        putInt(b, 24, SAMPLE_RATE);
        putInt(b, 28, SAMPLE_RATE * 2);
        putShort(b, 32, 2);
        putShort(b, 34, 16);
        putAscii(b, 36, "data");
        putInt(b, 40, dataSize);
        return b;
    }

    /** One second of a 440 Hz tone; whole periods, so it repeats without a click. */
    private static byte[] tone() {
        byte[] b = new byte[SAMPLE_RATE * 2];
        for (int i = 0; i < SAMPLE_RATE; i++)
            putShort(b, 2 * i, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        return b;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++)
            b[at + i] = (byte) s.charAt(i);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StationStandIn(port);
        System.out.println("Radio station stand-in on http://127.0.0.1:" + port + "/ (for another port than "
                + DEFAULT_PORT + " run the app with -D" + PROPERTY + "=http://127.0.0.1:" + port + ")");
        new CountDownLatch(1).await();
    }
}
