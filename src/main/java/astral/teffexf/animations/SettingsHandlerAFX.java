/*
 * Keeps the tuning values of a set of music-driven visuals in static fields and refreshes them
 * from SharedPreferences. valuesOnCreate and valuesOnChange pick one per-visual onChange loader
 * based on currentActivity and the selected visual index. The loader parses each stored string as
 * an int, falling back to a sentinel such as "10", "99", "100", "30" or "10000" when the key is
 * absent. Each value then goes through a small setter that stores it and runs that visual's
 * setDefaultValues method, which swaps any sentinel for the real default. Separately,
 * chooseChannel and setchannel map a radio channel index to a stream link, notify the radio
 * handler and record one-time usage flags.
 */
package astral.teffexf.animations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.chromecast.FirstScreenPresentation;

/**
 * Only context, startMusic and the two debounce timestamps belong to an instance; every setting is
 * static, so all instances and all readers share one copy and the last loader to run wins.
 */
public class SettingsHandlerAFX {
    /**
     * Used by sharedprefHasChangedChannel to open the private preferences file, which returns
     * early when it is null, and by valuesOnCreate to fetch the default preferences.
     */
    private final Context context;
    /**
     * Starts at DEFAULT_CHANNEL.
     */
    public static int channel = SettingsHandlerAFX.DEFAULT_CHANNEL;
    /**
     * Selects the branch taken in valuesOnChange (2, 8, 9, 10, 11) and in valuesOnCreate (1, 2);
     * any other value makes both methods do nothing.
     */
    public static int currentActivity;
    /**
     * Microphone sensitivity; the audio branch of valuesOnChange reads it with a fallback of
     * "100", and setDefaultMicValues turns 100 into 650.
     */
    public static int micsens = 650;
    /**
     * Vertex count for the MilkyCosmos group; 10 is its sentinel, and setDefaultValuesMc maps it
     * to 1200.
     */
    public static int vertices = 1200;
    /**
     * Keeps its initial link until chooseChannel runs with a position from 0 to 30; other
     * positions leave it as it was.
     */
    public static String radioLink = "http://148.251.43.231:8158/stream";
    /**
     * Name of the private preferences file opened in sharedprefHasChangedChannel, kept apart from
     * the default preferences that the visual loaders read.
     */
    public static final String PREFERENCES = "net.example.android.glwallpaperexample";
    public static final String PREFERENCE_FIRSTS = "firwqs";
    public static final String FILE_PLAYER_IN_THE_HOOD = "fileplagHHHgf";
    public static final String PREFERENCE_MIC = "mic_in_the_hood";
    public static final String PREFERENCE_VIDEOADS_USED = "videoads_in_the_hood";
    public static final String PREFERENCE_LW_USED = "WALLPAPER_in_the_hood";
    public static final String PREFERENCE_EXTERNAL = "external";
    public static final String PREFERENCE_CHANGED_CHANNEL = "CHANGED_CHANNEL";
    public static final String PREFERENCE_RADIO_CHOSEN = "radio_chosen_in_the_hood";
    public static final String PREFERENCE_FREEC = "freec";
    public static final String PREFERENCE_ARTISTS = "artists";
    public static final String PREFERENCE_BGRADIO_USED = "bgradio_used";
    /**
     * The only boolean key the Galactic loader reads; it skips the sentinel scheme and defaults to
     * false.
     */
    private static final String PREFERENCE_PULSE = "pulsegj";
    public static final String PREFERENCE_channelint = "channelint";
    public static final String DEFAULT_NO_SELECTION_STRING = "100";
    /**
     * Those private keys that the loaders read are fetched with getString and parsed with
     * Integer.parseInt, so a stored non-numeric string makes the loader throw
     * NumberFormatException.
     */
    private static final String PREFERENCE_cycleLength = "cycleLength";
    private static final String PREFERENCE_background_lotust = "background_lotust";
    private static final String PREFERENCE_fog = "fog";
    private static final String PREFERENCE_detail_nt = "detail_nt";
    private static final String PREFERENCE_background = "background";
    private static final String PREFERENCE_fog_nt = "fog_nt";
    private static final String PREFERENCE_radius = "radius";
    private static final String PREFERENCE_fade = "fade";
    private static final String PREFERENCE_rgbMusic = "rgbMusic";
    private static final String PREFERENCE_fog_ft = "fog_ft";
    private static final String PREFERENCE_distance = "distance";
    private static final String PREFERENCE_cycleLength_ft = "cycleLength_ft";
    private static final String PREFERENCE_perspective = "perspective";
    private static final String PREFERENCE_dir = "dir";
    private static final String PREFERENCE_fade_ft = "fade_ft";
    private static final String PREFERENCE_textureDetail = "textureDetail";
    private static final String PREFERENCE_detail_cy = "detail_cy";
    private static final String PREFERENCE_visdens = "visdens";
    private static final String PREFERENCE_radius_ft = "radius_ft";
    private static final String PREFERENCE_tunnel = "tunnel";
    private static final String PREFERENCE_particleSize = "particleSize";
    private static final String PREFERENCE_background_ct = "background_ct";
    private static final String PREFERENCE_fade_n = "fade_n";
    private static final String PREFERENCE_radius_nt = "radius_nt";
    private static final String PREFERENCE_mcolors = "mcolors";
    private static final String PREFERENCE_texture_ft = "texture_ft";
    private static final String PREFERENCE_mcolors_ft = "mcolors_ft";
    private static final String PREFERENCE_star = "star";
    private static final String PREFERENCE_cycleLength_n = "cycleLength_n";
    private static final String PREFERENCE_textureDetail_ct = "textureDetail_ct";
    private static final String PREFERENCE_halosize = "halosize";
    private static final String PREFERENCE_texture_nt = "texture_nt";
    private static final String PREFERENCE_mcolors_nt = "mcolors_nt";
    private static final String PREFERENCE_detail_ft = "detail_ft";
    private static final String PREFERENCE_smooth = "smooth";
    private static final String PREFERENCE_bgGalaxy = "bgGalaxy";
    private static final String PREFERENCE_backgroundgj = "backgroundgj";
    private static final String PREFERENCE_tranceHalo = "tranceHalo";
    private static final String PREFERENCE_mlInv = "mlInv";
    private static final String PREFERENCE_backgroundif = "backgroundif";
    private static final String PREFERENCE_distanceif = "distanceif";
    private static final String PREFERENCE_perspectivea = "perspectivea";
    private static final String PREFERENCE_gtrance = "gtrance";
    private static final String PREFERENCE_colorgj = "colorgj";
    private static final String PREFERENCE_radiusa = "radiusa";
    private static final String PREFERENCE_howMuchColorsFromMusicInverted = "howMuchColorsFromMusicInverted";
    private static final String PREFERENCE_texture_CT = "texture_CT";
    private static final String PREFERENCE_tranceCore = "tranceCore";
    private static final String PREFERENCE_dira = "dira";
    private static final String PREFERENCE_shapeif = "shapeif";
    private static final String PREFERENCE_musiccolorgj = "musiccolorgj";
    private static final String PREFERENCE_haloTextureMusic = "haloTextureMusicgj";
    private static final String PREFERENCE_musiccolor = "musiccolor";
    private static final String PREFERENCE_persp = "persp";
    private static final String PREFERENCE_trance = "trance";
    private static final String PREFERENCE_btrance_cv = "btrance_cv";
    private static final String PREFERENCE_musiccolor_cv = "musiccolor_cv";
    private static final String PREFERENCE_detail_cm = "detail_cm";
    private static final String PREFERENCE_shift = "shift";
    private static final String PREFERENCE_mlInva = "mlInva";
    private static final String PREFERENCE_mcolors_cy = "mcolors_cy";
    private static final String PREFERENCE_mcolors_cm = "mcolors_cm";
    private static final String PREFERENCE_particleSize3ds = "particleSize3ds";
    private static final String PREFERENCE_streng_cy = "streng_cy";
    private static final String PREFERENCE_mcolors_ct = "mcolors_ct";
    private static final String PREFERENCE_bgtranceif = "bgtranceif";
    private static final String PREFERENCE_particleSize_cv = "particleSize_cv";
    private static final String PREFERENCE_color3ds = "color3ds";
    private static final String PREFERENCE_particleSizeHalo = "particleSizeHalo";
    private static final String PREFERENCE_trance_cv = "trance_cv";
    private static final String PREFERENCE_shape3ds = "shape3ds";
    private static final String PREFERENCE_tranceif = "tranceif";
    private static final String PREFERENCE_transp_cy = "transp_cy";
    private static final String PREFERENCE_worldsize = "worldsize";
    private static final String PREFERENCE_transp_cm = "transp_cm";
    private static final String PREFERENCE_shape = "shape";
    private static final String PREFERENCE_particleSizeif = "particleSizeif";
    private static final String PREFERENCE_background3ds = "background3ds";
    private static final String PREFERENCE_coreif = "coreif";
    private static final String PREFERENCE_bgtrance = "bgtrance";
    private static final String PREFERENCE_background_cv = "background_cv";
    private static final String PREFERENCE_trance3ds = "trance3ds";
    private static final String PREFERENCE_backgroundr = "backgroundr";
    private static final String PREFERENCE_micsens = "micsens";
    private static final String PREFERENCE_backgroundt = "backgroundt";
    private static final String PREFERENCE_musiccolor3ds = "musiccolor3ds";
    private static final String PREFERENCE_bgtrance3ds = "bgtrance3ds";
    private static final String PREFERENCE_core = "core";
    private static final String PREFERENCE_core3ds = "core3ds";
    private static final String PREFERENCE_core_cv = "core_cv";
    private static final String PREFERENCE_limit = "limit";
    private static final String PREFERENCE_musiccolorif = "musiccolorif";
    private static final String PREFERENCE_particleSizegj = "particleSizegj";
    private static final String PREFERENCE_persp_cm = "persp_cm";
    private static final String PREFERENCE_persp_cy = "persp_cy";
    private static final String PREFERENCE_rotation = "rotation";
    private static final String PREFERENCE_streng_cm = "streng_cm";
    private static final String PREFERENCE_tunnela = "tunnela";
    private static final String PREFERENCE_vertices = "vertices";
    /**
     * Read and written back in valuesOnChange when currentActivity is 9 or 10, with false as the
     * default.
     */
    public static final String PREFERENCE_GYROSCOPE = "gyroscope";
    public static final String PREFERENCE_ALLOW = "PREFERENCE_ALLOW";
    public static final String PREFERENCE_FRACTAL_USED = "fractalsdf3";
    public static final String PREFERENCE_INTERSTELLAR_USED = "interstellardd";
    /**
     * Flag keys; of these, RADIO_USED_ONLY_4_STATISTICS is set to true once in the private
     * preferences file by sharedprefHasChangedChannel.
     */
    public static final String GYRO_CHANGED_ONLY_4_STATISTICS = "gyro_changed";
    public static final String HELP_USED_ONLY_4_STATISTICS = "help_used";
    public static final String GYRO_USED_ONLY_4_STATISTICS = "gyro_used";
    public static final String RADIO_USED_ONLY_4_STATISTICS = "radio_usedzf";
    public static final String CAST_USED_ONLY_4_STATISTICS = "cast_used";
    /**
     * Index the static channel field starts at; chooseChannel maps it like any other position.
     */
    public static final int DEFAULT_CHANNEL = 18;
    /**
     * Key whose parsed value, with a "10" fallback, becomes fogMode through setfogMode in the
     * Lotus Tunnels loader.
     */
    private static final String ThinnessAdjuster = "thinness";
    /**
     * Morph speed index for TunnelMandala; setmlInv turns 0 to 5 into morphLength and its
     * reciprocal.
     */
    private static int mlInv;
    private static int mlInva;
    public static final int DEFAULT = 0;
    public static final int DEFAULT_NO_SELECTION = 100;
    public static final int backgroundr_DEFAULT = 0;
    public static final int texture_CT_DEFAULT = 0;
    /**
     * Galactic background and glow values; unlike most fields their sentinel is 99, which
     * setDefaultValuesgj maps to 8 and 100 respectively.
     */
    private static int bgtrance = 8;
    private static int gtrance = 100;
    static int star = 11;
    static final float speedIncr = 0.3f;
    static int movecount;
    /**
     * These start at 99, the same value that setDefaultValuesT2MP and setDefaultValuesT2AP
     * substitute for the sentinel 10, so a missing key leaves them unchanged.
     */
    static int tunnel = 99;
    static int tunnela = 99;
    static int dir = 99;
    static int dira = 99;
    static final int vertices_cv = 4000;
    static int coreif;
    /**
     * Inferno values; each equals the default setDefaultValuesif restores for a missing key. The
     * sentinel for bgtranceif is 99 instead of 10.
     */
    static int tranceif = 18;
    static int distanceif = 300000;
    static int shapeif;
    static int backgroundif;
    static int bgtranceif = 13;
    static int particleSizeif = 25000;
    static int musiccolorif = 60;
    public static final int verticesif = 3000;
    static float frameIncr_cv = 0.35f;
    static float frameIncrIf = 1280f;
    static float speedIncr_ct = 1.8f;
    static int background_cv = 4;
    static int texture_CT;
    static int core_cv;
    /**
     * Starts at -1, which is also what setDefaultValues3ds substitutes for the sentinel 10.
     */
    static int color3ds = -1;
    static int core = 10;
    static int core3ds = 10;
    static int trance3ds = 15;
    static int distance = 100000;
    static int shape3ds;
    static int particleSize3ds = 150;
    static int shift;
    static int musiccolor3ds = 60;
    static int background3ds = 100;
    static int bgtrance3ds = 6;
    static int backgroundt = 35;
    private static int color_lotust = 6;
    /**
     * Public switches; mic is refreshed from PREFERENCE_MIC when currentActivity is 11.
     */
    public static boolean cast;
    public static boolean mic;
    static boolean video_mc;
    static int background = 100000;
    static int rotation = 5;
    static int mcolors = 11;
    static int mcolors_ct;
    static int trance = 17;
    static int trance_cv = 33;
    static int halosize = 8000;
    static int fade = 50;
    static int cycleLength = 1500;
    static int visdens = 50;
    static int cycleLength_n = 1000;
    static int fade_n = 50;
    static int fog = 1;
    static int fog_nt;
    static int fog_ft = 2;
    static int cycleLength_ft = 1500;
    static int fade_ft = 25;
    public static boolean firstStart;
    static int mcolors_cy = 55;
    static int streng_cy = 30;
    static int transp_cy = 10;
    static int detail_cm = 1;
    static int streng_cm = 30;
    static int transp_cm = 10;
    static int mcolors_cm = 117;
    static int shape, smooth;
    public static boolean musicAllowed = true;
    static int detail_cy = 1;
    static int detail_nt = 1;
    static int mcolors_nt = 100;
    static int background_ct;
    static int textureDetail_ct = 25;
    static int texture_nt;
    static int mcolors_ft = 3;
    static int detail_ft = 2;
    static int texture_ft = 100;
    static int radius = 1000;
    static int radius_nt = 1000;
    static int radius_ft = 1000;
    static int rgbMusic;
    static int musiccolor = 69;
    static int musiccolorgj = 71;
    /**
     * Frames per morph and their reciprocal for TunnelMandala, kept in step by setmlInv; for
     * example, index 2 gives 80 and 0.0125.
     */
    static int morphLength = 200;
    static int particleSize = 8000;
    static int particleSizeHalo = 2800;
    /**
     * TheAntPicture counterparts, kept in step by setmlInva using the same table.
     */
    static float morphLengthInverteda = 0.005f;
    static float morphLengthInverted = 0.005f;
    static int morphLengtha = 200;
    static int radiusa = 1000;
    static int background_lotust;
    /**
     * Time of the latest valuesOnChange call in milliseconds; it is updated on every call,
     * including calls that are then dropped.
     */
    private long timeCalled;
    /**
     * Previous value of timeCalled; it is zero before the first call, so the first call passes the
     * 100 ms check.
     */
    private long timeCalledLastTime;
    /**
     * Touched only by setDefaultValues3ds, which turns 10 into 0.
     */
    private static int sizeAdjust;
    /**
     * setTunnel sets tunnelChange when the mapped tunnel value differs from the previous one; this
     * class does not clear it and does not touch tunnelChangea.
     */
    static boolean tunnelChange, tunnelChangea;
    private static int backgroundgj = 1;
    static int limit = 2;
    /**
     * Written through setDoubleHalo; -1 is both its starting value and the replacement for the
     * sentinel 10.
     */
    private static int bgGalaxy = -1;
    static int tranceCore = 26;
    static int colorgj = 15;
    static int particleSizegj = 1400;
    static int tranceHalo = 11;
    /**
     * Read directly as a boolean in onChangeGj, defaulting to false, with no sentinel mapping.
     */
    static boolean pulsegj;
    static float frameIncr = 12f;
    static float zspeed = 0.1f;
    static float musicFrameIncr = 1.28f * 1000;
    static int backgroundr;
    static int musiccolor_cv = 116;
    static int particleSize_cv = 1200;
    static int btrance_cv = 6;
    /**
     * Cosmic Voyage world size; 100 is its sentinel, and it is mapped to this starting value of
     * 34850.
     */
    static int worldsize = 34850;
    /**
     * Fog mode for Lotus Tunnels, read from the "thinness" key rather than a key of its own name.
     */
    static int fogMode = 4;
    static int textureDetail = 1;
    /**
     * Set to true by setmicsens when the incoming value differs from the stored one; this class
     * does not reset it.
     */
    public static boolean micsensChange;
    static int howMuchColorsFromMusicInverted = 4;

    /**
     * startMusic decides whether setchannel contacts the radio handler and records usage flags;
     * context feeds both preference lookups.
     */
    public SettingsHandlerAFX(Context context, boolean startMusic) {
        this.context = context;
        this.startMusic = startMusic;

    }
    /**
     * Maps a channel position from 0 to 30 to a stream link in radioLink; any other position,
     * including negatives, leaves radioLink unchanged. It only sets the field; asking the radio
     * handler to switch is done by setchannel.
     */
    public static void chooseChannel(int position) {
        switch (position) {
            case 0:
                radioLink = "http://uk5.internet-radio.com:8306";
                break;
            case 1:
                radioLink = "http://usa3.fastcast4u.com:8808/";
                break;
            case 2:
                radioLink = "https://server6.radio-streams.net:18048/stream";
                break;
            case 3:
                radioLink = "http://198.15.94.34:8006/stream";
                break;
            case 4:
                radioLink = "https://radyo1.radyo-dinle.tc/8244/stream";
                break;
            case 5:
                radioLink = "https://radio.streemlion.com:1875/stream";
                break;
            case 6:
                radioLink = "http://144.217.158.59:5000";
                break;
            case 7:
                radioLink = "https://trance-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 8:
                radioLink = "https://harder-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 9:
                radioLink = "https://streams.rautemusik.fm/techno/mp3-192?ref=mobile-visuals";
                break;
            case 10:
                radioLink = "https://streams.rautemusik.fm/metal/mp3-192?ref=mobile-visuals";
                break;
            case 11:
                radioLink = "https://rock-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 12:
                radioLink = "https://stream.technolovers.fm/trance?ref=mobile-visuals";
                break;
            case 13:
                radioLink = "https://stream.technolovers.fm/uplifting-trance?ref=mobile-visuals";
                break;
            case 14:
                radioLink = "https://stream.technolovers.fm/psytrance?ref=mobile-visuals";
                break;
            case 15:
                radioLink = "https://charthits-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 16:
                radioLink = "https://top40-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 17:
                radioLink = "https://main-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 18:
                radioLink = "https://stream.technolovers.fm/eurodance?ref=mobile-visuals";
                break;
            case 19:
                radioLink = "https://90s-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 20:
                radioLink = "https://80s-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 21:
                radioLink = "https://cast.magicstreams.gr/sc/psychill/stream";
                break;
            case 22:
                radioLink = "https://stream.epic-lounge.com/nature-sounds?ref=mobile-visuals";
                break;
            case 23:
                radioLink = "https://stream.epic-lounge.com/spa-lounge?ref=mobile-visuals";
                break;
            case 24:
                radioLink = "https://cast.magicstreams.gr/sc/psyndora/stream";
                break;
            case 25:
                radioLink = "https://lounge-high.rautemusik.fm?ref=mobile-visuals";
                break;
            case 26:
                radioLink = "https://stream.technolovers.fm/lounge?ref=mobile-visuals";
                break;
            case 27:
                radioLink = "https://stream.technolovers.fm/future-house?ref=mobile-visuals";
                break;
            case 28:
                radioLink = "https://stream.technolovers.fm/electro-house?ref=mobile-visuals";
                break;
            case 29:
                radioLink = "https://stream.technolovers.fm/house?ref=mobile-visuals";
                break;
            case 30:
                radioLink = "http://s2.stationplaylist.com:9460/guerrilla";
                break;
        }
    }
    /**
     * Like every setter below, it stores the raw value and then runs the whole default mapping for
     * its visual group. After the call, any field of that group still holding its sentinel has
     * been replaced, not only the one just set.
     */
    private void setBackground(int progress) {
        background = progress;
        setDefaultValuesMc();
    }
    private void setBackground3ds(int progress) {
        background3ds = progress;
        setDefaultValues3ds();
    }
    private void setBackground_ct(int progress) {
        background_ct = progress;
        setDefaultValuesCT();
    }
    private void setBackground_cv(int progress) {
        background_cv = progress;
        setDefaultValues_cv();
    }
    private void setBackground_lotust(int progress) {
        background_lotust = progress;
        setDefaultValues_lotust();
    }
    private void setBackgroundgj(int progress) {
        backgroundgj = progress;
        setDefaultValuesgj();
    }
    private void setBackgroundif(int progress) {
        backgroundif = progress;
        setDefaultValuesif();
    }
    /**
     * backgroundr uses 100 as its sentinel, unlike most MilkyCosmos fields, which use 10;
     * setDefaultValuesMc maps it to 0.
     */
    private void setBackgroundr(int progress) {
        backgroundr = progress;
        setDefaultValuesMc();
    }
    private void setBackgroundt(int progress) {
        backgroundt = progress;
        setDefaultValuesMc();
    }
    private void setColor3ds(int progress) {
        color3ds = progress;
        setDefaultValues3ds();
    }
    private void setColorgj(int progress) {
        colorgj = progress;
        setDefaultValuesgj();
    }
    private void setCore(int progress) {
        core = progress;
        setDefaultValuesMc();
    }
    private void setCore3ds(int progress) {
        core3ds = progress;
        setDefaultValues3ds();
    }
    private void setCoreif(int progress) {
        coreif = progress;
        setDefaultValuesif();
    }
    private void setCycleLength(int progress) {
        cycleLength = progress;
        setDefaultValues_lotust();
    }
    private void setCycleLength_ft(int progress) {
        cycleLength_ft = progress;
        setDefaultValues_ft();
    }
    private void setCycleLength_nt(int progress) {
        cycleLength_n = progress;
        setDefaultValues_nt();
    }
    /**
     * Only 100 is treated as missing; a sensitivity of exactly 100 stored on purpose cannot be
     * told apart and also becomes 650.
     */
    private void setDefaultMicValues() {
        if (micsens == 100) micsens = 650;
    }
    /**
     * Each check replaces a sentinel with that field's default: 10 for most fields and 99 for
     * bgtrance3ds. For example, a missing distance key parses "10" and leaves here as 100000. A
     * genuine value equal to the sentinel is replaced in the same way.
     */
    private void setDefaultValues3ds() {
        if (core3ds == 10) core3ds = 0;
        if (color3ds == 10) color3ds = -1;
        if (trance3ds == 10) trance3ds = 15;
        if (distance == 10) distance = 100000;
        if (shape3ds == 10) shape3ds = 0;
        if (particleSize3ds == 10) particleSize3ds = 150;
        if (shift == 10) shift = 0;
        if (musiccolor3ds == 10) musiccolor3ds = 60;
        if (sizeAdjust == 10) sizeAdjust = 0;
        if (bgtrance3ds == 99) bgtrance3ds = 6;
        if (background3ds == 10) background3ds = 100;
    }

    /**
     * Chromo Tunnel sentinels are 30 for background_ct and 100 for the rest; for example,
     * background_ct 30 becomes 0 and textureDetail_ct 100 becomes 25.
     */
    private void setDefaultValuesCT() {
        if (background_ct == 30) background_ct = 0;
        if (textureDetail_ct == 100) textureDetail_ct = 25;
        if (mcolors_ct == 100) mcolors_ct = 0;
        if (smooth == 100) smooth = 0;
        if (texture_CT == 100) texture_CT = 0;
    }
    /**
     * Also maps the shared ThreeDVisual.perspective to 45, with 10 as its sentinel here. Other
     * groups use 100 for the same field, so which sentinel applies depends on the group being
     * loaded.
     */
    private void setDefaultValuesMc() {
        if (vertices == 10) vertices = 1200;
        if (core == 10) core = 0;
        if (trance == 100) trance = 17;
        if (background == 10) background = 100000;
        if (shape == 10) shape = 0;
        if (particleSize == 10) particleSize = 8000;
        if (musiccolor == 10) musiccolor = 69;
        if (backgroundr == 100) backgroundr = 0;
        if (backgroundt == 10) backgroundt = 35;
        if (ThreeDVisual.perspective == 10) ThreeDVisual.perspective = 45;
        if (limit == 10) limit = 2;
        if (halosize == 10) halosize = 8000;
    }
    /**
     * TheAntPicture group: radiusa uses 10000 as its sentinel and perspective uses 100, matching
     * the fallbacks read in onChangeT2AP.
     */
    private void setDefaultValuesT2AP() {
        if (radiusa == 10000) radiusa = 1000;
        if (ThreeDVisual.perspective == 100) ThreeDVisual.perspective = 45;
        if (mlInva == 10) mlInva = 0;
        if (dira == 10) dira = 99;
    }
    /**
     * TunnelMandala group. setmlInv relies on this running before its table lookup, so that a
     * missing mlInv (10) has already become 0.
     */
    private void setDefaultValuesT2MP() {
        if (radius == 10000) radius = 1000;
        if (rgbMusic == 99) rgbMusic = 0;
        if (ThreeDVisual.perspective == 10) ThreeDVisual.perspective = 45;
        if (howMuchColorsFromMusicInverted == 10) howMuchColorsFromMusicInverted = 4;
        if (mlInv == 10) mlInv = 0;
        if (dir == 10) dir = 99;
        if (tunnel == 10) tunnel = 99;
    }
    /**
     * CraCubicField uses 100 as the sentinel for every field, including the shared perspective,
     * which becomes 45.
     */
    private void setDefaultValues_cm() {
        if (ThreeDVisual.perspective == 100) ThreeDVisual.perspective = 45;
        if (mcolors_cm == 100) mcolors_cm = 117;
        if (detail_cm == 100) detail_cm = 1;
        if (streng_cm == 100) streng_cm = 30;
        if (transp_cm == 100) transp_cm = 10;
    }
    /**
     * Cosmic Voyage mixes sentinels: 100 for btrance_cv, worldsize and rotation, and 10 for the
     * rest.
     */
    private void setDefaultValues_cv() {
        if (btrance_cv == 100) btrance_cv = 6;
        if (worldsize == 100) worldsize = 34850;
        if (trance_cv == 10) trance_cv = 33;
        if (background_cv == 10) background_cv = 4;
        if (core_cv == 10) core_cv = 0;
        if (particleSize_cv == 10) particleSize_cv = 1200;
        if (rotation == 100) rotation = 5;
        if (musiccolor_cv == 10) musiccolor_cv = 116;
    }
    /**
     * The CrazYantra mapping mirrors setDefaultValues_cm, except that mcolors_cy falls back to 55.
     */
    private void setDefaultValues_cy() {
        if (ThreeDVisual.perspective == 100) ThreeDVisual.perspective = 45;
        if (mcolors_cy == 100) mcolors_cy = 55;
        if (detail_cy == 100) detail_cy = 1;
        if (streng_cy == 100) streng_cy = 30;
        if (transp_cy == 100) transp_cy = 10;
    }
    /**
     * Fabric Tunnels: texture_ft uses 99 as its sentinel and maps it to 100, while radius_ft uses
     * 10000 and maps it to 1000.
     */
    private void setDefaultValues_ft() {
        if (detail_ft == 100) detail_ft = 2;
        if (texture_ft == 99) texture_ft = 100;
        if (mcolors_ft == 10) mcolors_ft = 3;
        if (radius_ft == 10000) radius_ft = 1000;
        if (fog_ft == 100) fog_ft = 2;
        if (fade_ft == 10) fade_ft = 25;
        if (cycleLength_ft == 10) cycleLength_ft = 1500;
    }
    /**
     * The Lotus Tunnels mapping also covers color_lotust, although onChangeLotust reads no key for
     * it; textureDetail 10 becomes 0 and fogMode 10 becomes 4.
     */
    private void setDefaultValues_lotust() {
        if (fade == 10) fade = 25;
        if (cycleLength == 10) cycleLength = 1000;
        if (color_lotust == 10) color_lotust = 6;
        if (background_lotust == 100) background_lotust = 0;
        if (textureDetail == 10) textureDetail = 0;
        if (fog == 10) fog = 1;
        if (fogMode == 10) fogMode = 4;
        if (mcolors == 100) mcolors = 11;
        if (visdens == 100) visdens = 50;
    }
    /**
     * Nihilistic Tunnels: a missing mcolors_nt (sentinel 10) becomes 3, and a missing radius_nt
     * (10000) becomes 1000.
     */
    private void setDefaultValues_nt() {
        if (detail_nt == 100) detail_nt = 1;
        if (texture_nt == 100) texture_nt = 0;
        if (mcolors_nt == 10) mcolors_nt = 3;
        if (radius_nt == 10000) radius_nt = 1000;
        if (fog_nt == 100) fog_nt = 0;
        if (fade_n == 10) fade_n = 50;
        if (cycleLength_n == 10) cycleLength_n = 1000;
    }
    /**
     * Galactic group: bgtrance and gtrance use 99 as their sentinel, everything else uses 10;
     * bgGalaxy's default is -1.
     */
    private void setDefaultValuesgj() {
        if (colorgj == 10) colorgj = 15;
        if (tranceCore == 10) tranceCore = 26;
        if (backgroundgj == 10) backgroundgj = 1;
        if (particleSizegj == 10) particleSizegj = 1400;
        if (particleSizeHalo == 10) particleSizeHalo = 2800;
        if (bgtrance == 99) bgtrance = 8;
        if (gtrance == 99) gtrance = 100;
        if (bgGalaxy == 10) bgGalaxy = -1;
        if (star == 10) star = 11;
        if (musiccolorgj == 10) musiccolorgj = 71;
        if (tranceHalo == 10) tranceHalo = 11;
    }
    /**
     * Inferno mapping. Each default equals the field's initial value, so loading with no stored
     * keys leaves these fields as declared.
     */
    private void setDefaultValuesif() {
        if (coreif == 10) coreif = 0;
        if (tranceif == 10) tranceif = 18;
        if (distanceif == 10) distanceif = 300000;
        if (shapeif == 10) shapeif = 0;
        if (particleSizeif == 10) particleSizeif = 25000;
        if (bgtranceif == 99) bgtranceif = 13;
        if (backgroundif == 10) backgroundif = 0;
        if (musiccolorif == 10) musiccolorif = 60;
    }
    private void setDir(int progress) {
        dir = progress;
        setDefaultValuesT2MP();
    }
    private void setDira(int progress) {
        dira = progress;
        setDefaultValuesT2AP();
    }
    /**
     * Stores into bgGalaxy; onChangeGj feeds it the value read from PREFERENCE_bgGalaxy.
     */
    private void setDoubleHalo(int progress) {
        bgGalaxy = progress;
        setDefaultValuesgj();
    }
    private void setFade(int progress) {
        fade = progress;
        setDefaultValues_lotust();
    }
    private void setFade_ft(int progress) {
        fade_ft = progress;
        setDefaultValues_ft();
    }
    private void setFade_nt(int progress) {
        fade_n = progress;
        setDefaultValues_nt();
    }
    private void setFog(int progress) {
        fog = progress;
        setDefaultValues_lotust();
        // Runs after the mapping, so LotusTunnels receives 1 instead of the sentinel 10 when the
        // key is absent.
        LotusTunnels.setFog(fog);
    }
    private void setHalosize(int progress) {
        halosize = progress;
        setDefaultValuesMc();
    }
    private void setLimit(int progress) {
        limit = progress;
        setDefaultValuesMc();
    }
    private void setMusicColors(int progress) {
        mcolors = progress;
        setDefaultValues_lotust();
    }
    private void setMusicColors_ct(int progress) {
        mcolors_ct = progress;
        setDefaultValuesCT();
    }
    private void setMusicColors_ft(int progress) {
        mcolors_ft = progress;
        setDefaultValues_ft();
    }
    private void setMusicColors_nt(int progress) {
        mcolors_nt = progress;
        setDefaultValues_nt();
    }
    /**
     * setPersp, setPerspective, setPerspectivea, setpersp_cm and setpersp_cy all write the single
     * ThreeDVisual.perspective, so it holds whatever the most recently loaded visual stored.
     */
    private void setPersp(int progress) {
        ThreeDVisual.perspective = progress;
        setDefaultValuesMc();
    }
    private void setPerspective(int progress) {
        ThreeDVisual.perspective = progress;
        setDefaultValuesT2MP();
    }
    private void setPerspectivea(int progress) {
        ThreeDVisual.perspective = progress;
        setDefaultValuesT2AP();
    }
    private void setShape(int progress) {
        shape = progress;
        setDefaultValuesMc();
    }
    private void setShape3ds(int progress) {
        shape3ds = progress;
        setDefaultValues3ds();
    }
    private void setShapeif(int progress) {
        shapeif = progress;
        setDefaultValuesif();
    }
    private void setTrance(int progress) {
        trance = progress;
        setDefaultValuesMc();
    }
    private void setTrance3ds(int progress) {
        trance3ds = progress;
        setDefaultValues3ds();
    }
    private void setTranceHalo(int progress) {
        tranceHalo = progress;
        setDefaultValuesgj();
    }
    private void setTrance_cv(int progress) {
        trance_cv = progress;
        setDefaultValues_cv();
    }
    private void setTrancegj(int progress) {
        tranceCore = progress;
        setDefaultValuesgj();
    }
    private void setTranceif(int progress) {
        tranceif = progress;
        setDefaultValuesif();
    }
    /**
     * Keeps the previous value so a change is detected after mapping. For example, a missing key
     * parses "10" and becomes 99; with tunnel already 99, no change is flagged.
     */
    private void setTunnel(int progress) {
        int i = tunnel;
        tunnel = progress;
        setDefaultValuesT2MP();
        if (i != tunnel) {
            tunnelChange = true;
        }
    }

    private void setVertices(int progress) {
        vertices = progress;
        setDefaultValuesMc();
    }

    private void setbTrance_cv(int progress) {
        btrance_cv = progress;
        setDefaultValues_cv();
    }

    private void setbgtrance(int progress) {
        bgtrance = progress;
        setDefaultValuesgj();
    }

    private void setbgtrance3ds(int progress) {
        bgtrance3ds = progress;
        setDefaultValues3ds();
    }

    private void setbgtranceif(int progress) {
        bgtranceif = progress;
        setDefaultValuesif();
    }

    private void setcores_cv(int progress) {
        core_cv = progress;
        setDefaultValues_cv();
    }

    private void setdetail_cm(int progress) {
        detail_cm = progress;
        setDefaultValues_cm();
    }

    private void setdetail_cy(int progress) {
        detail_cy = progress;
        setDefaultValues_cy();
    }

    private void setdetail_ft(int progress) {
        detail_ft = progress;
        setDefaultValues_ft();

    }

    private void setdetail_nt(int progress) {
        detail_nt = progress;
        setDefaultValues_nt();
    }

    private void setdistance(int progress) {
        distance = progress;
        setDefaultValues3ds();
    }

    private void setdistanceif(int progress) {
        distanceif = progress;
        setDefaultValuesif();
    }

    /**
     * Receives the value stored under the "thinness" key.
     */
    private void setfogMode(int progress) {
        fogMode = progress;
        setDefaultValues_lotust();
    }

    private void setfog_ft(int progress) {
        fog_ft = progress;
        setDefaultValues_ft();
    }

    private void setfog_nt(int progress) {
        fog_nt = progress;
        setDefaultValues_nt();
    }

    private void setgtrance(int progress) {
        gtrance = progress;
        setDefaultValuesgj();
    }

    private void sethowMuchColorsFromMusicInverted(int progress) {
        howMuchColorsFromMusicInverted = progress;
        setDefaultValuesT2MP();
    }

    private void setmcolors_cm(int progress) {
        mcolors_cm = progress;
        setDefaultValues_cm();
    }

    private void setmcolors_cy(int progress) {
        mcolors_cy = progress;
        setDefaultValues_cy();
    }

    /**
     * Sets micsensChange whenever the argument differs from the current value, then stores the
     * argument and lets setDefaultMicValues map the 100 sentinel.
     */
    private void setmicsens(int progress) {
        if (micsens != progress) micsensChange = true;
        micsens = progress;
        setDefaultMicValues();
    }

    /**
     * Runs the TunnelMandala mapping before the switch, so a missing key (10) first becomes 0 and
     * selects 200 frames. Indexes 0 to 5 give 200, 100, 80, 40, 20 and 10 frames, each paired with
     * its reciprocal (1/80 = 0.0125). Any other index leaves both fields at their previous values.
     */
    private void setmlInv(int progress) {
        mlInv = progress;
        setDefaultValuesT2MP();
        switch (mlInv) {
            case 0: {
                morphLength = 200;
                morphLengthInverted = 0.005f;
                break;
            }
            case 1: {
                morphLength = 100;
                morphLengthInverted = 0.01f;
                break;
            }
            case 2: {
                morphLength = 80;
                morphLengthInverted = 0.0125f;
                break;
            }
            case 3: {
                morphLength = 40;
                morphLengthInverted = 0.025f;
                break;
            }
            case 4: {
                morphLength = 20;
                morphLengthInverted = 0.05f;
                break;
            }
            case 5: {
                morphLength = 10;
                morphLengthInverted = 0.1f;
                break;
            }

        }
    }

    /**
     * Same table as setmlInv, but for the TheAntPicture fields; setDefaultValuesT2AP maps the
     * sentinel 10 to 0 first.
     */
    private void setmlInva(int progress) {
        mlInva = progress;
        setDefaultValuesT2AP();
        switch (mlInva) {
            case 0: {
                morphLengtha = 200;
                morphLengthInverteda = 0.005f;
                break;
            }
            case 1: {
                morphLengtha = 100;
                morphLengthInverteda = 0.01f;
                break;
            }
            case 2: {
                morphLengtha = 80;
                morphLengthInverteda = 0.0125f;
                break;
            }
            case 3: {
                morphLengtha = 40;
                morphLengthInverteda = 0.025f;
                break;
            }
            case 4: {
                morphLengtha = 20;
                morphLengthInverteda = 0.05f;
                break;
            }
            case 5: {
                morphLengtha = 10;
                morphLengthInverteda = 0.1f;
                break;
            }

        }
    }

    private void setmusiccolor(int progress) {
        musiccolor = progress;
        setDefaultValuesMc();
    }

    private void setmusiccolor3ds(int progress) {
        musiccolor3ds = progress;
        setDefaultValues3ds();
    }

    private void setmusiccolor_cv(int progress) {
        musiccolor_cv = progress;
        setDefaultValues_cv();
    }

    private void setmusiccolorgj(int progress) {
        musiccolorgj = progress;
        setDefaultValuesgj();
    }

    private void setmusiccolorif(int progress) {
        musiccolorif = progress;
        setDefaultValuesif();
    }

    private void setparticleSize(int progress) {
        particleSize = progress;
        setDefaultValuesMc();
    }

    private void setparticleSize3ds(int progress) {
        particleSize3ds = progress;
        setDefaultValues3ds();
    }

    private void setparticleSizeHalo(int progress) {
        particleSizeHalo = progress;
        setDefaultValuesgj();
    }

    private void setparticleSize_cv(int progress) {
        particleSize_cv = progress;
        setDefaultValues_cv();
    }

    private void setparticleSizegj(int progress) {
        particleSizegj = progress;
        setDefaultValuesgj();
    }

    private void setparticleSizeif(int progress) {
        particleSizeif = progress;
        setDefaultValuesif();
    }

    private void setpersp_cm(int progress) {
        ThreeDVisual.perspective = progress;
        setDefaultValues_cm();
    }

    private void setpersp_cy(int progress) {
        ThreeDVisual.perspective = progress;
        setDefaultValues_cy();
    }

    private void setradius(int progress) {
        radius = progress;
        setDefaultValuesT2MP();
    }

    private void setradius_ft(int progress) {
        radius_ft = progress;
        setDefaultValues_ft();
    }

    private void setradius_nt(int progress) {
        radius_nt = progress;
        setDefaultValues_nt();
    }

    private void setradiusa(int progress) {
        radiusa = progress;
        setDefaultValuesT2AP();
    }

    private void setrgbMusic(int progress) {
        rgbMusic = progress;
        setDefaultValuesT2MP();
    }

    private void setrotation(int progress) {
        rotation = progress;
        setDefaultValues_cv();
    }

    private void setshift(int progress) {
        shift = progress;
        setDefaultValues3ds();
    }

    private void setsmooth(int progress) {
        smooth = progress;
        setDefaultValuesCT();
    }

    private void setstar(int progress) {
        star = progress;
        setDefaultValuesgj();
    }

    private void setstreng_cm(int progress) {
        streng_cm = progress;
        setDefaultValues_cm();
    }

    private void setstreng_cy(int progress) {
        streng_cy = progress;
        setDefaultValues_cy();
    }

    private void settextureDetail(int progress) {
        textureDetail = progress;
        setDefaultValues_lotust();
    }

    private void settextureDetail_ct(int progress) {
        textureDetail_ct = progress;
        setDefaultValuesCT();
    }

    private void settexture_CT(int progress) {
        texture_CT = progress;
        setDefaultValuesCT();
    }

    private void settexture_ft(int progress) {
        texture_ft = progress;
        setDefaultValues_ft();
    }

    private void settexture_nt(int progress) {
        texture_nt = progress;
        setDefaultValues_nt();
    }

    private void settransp_cm(int progress) {
        transp_cm = progress;
        setDefaultValues_cm();
    }

    private void settransp_cy(int progress) {
        transp_cy = progress;
        setDefaultValues_cy();
    }

    private void setvisdens(int progress) {
        visdens = progress;
        setDefaultValues_lotust();
    }

    private void setworldsize(int progress) {
        // Compared after 100 is mapped to 34850. This class sets
        // worldChange but never clears it.
        int i = worldsize;
        worldsize = progress;
        setDefaultValues_cv();
        // Worked case: a missing key parses "100" and becomes 34850, and if worldsize was already
        // 34850 the flag is left as it was.
        if (i != worldsize) Cosmic_Voyage_GL2.worldChange = true;
    }

    /**
     * Records two one-time flags: that the channel has been changed and that the radio has been
     * used. Each flag is written with apply only while it is still false, so later channel changes
     * do not write it again.
     */
    private void sharedprefHasChangedChannel() {
        if (context == null) return;
        // Uses the private file named by PREFERENCES, not the default preferences the visual
        // loaders read, so these flags are stored separately from the settings.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        if (pref == null || edit == null) return;
        if (!pref.getBoolean(PREFERENCE_CHANGED_CHANNEL, false)) {
            Bundle parms = new Bundle();
            parms.putString("content_type", "Has changed channel");
            edit.putBoolean(PREFERENCE_CHANGED_CHANNEL, true);
            edit.apply();
        }
        if (!pref.getBoolean(RADIO_USED_ONLY_4_STATISTICS, false)) {
            Bundle parms = new Bundle();
            parms.putString("content_type", "Has used radio");
            edit.putBoolean(RADIO_USED_ONLY_4_STATISTICS, true);
            edit.apply();
        }
    }
    /**
     * Loads the 3D Stars settings. Several values go straight into the static fields before their
     * setters run; the setters store the same value again and then run setDefaultValues3ds.
     * bgtrance3ds falls back to "99" and the other keys to "10".
     */
    public void onChange3ds(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for 3Dstars only
        trance3ds = Integer.parseInt(sharedPreferences.getString(PREFERENCE_trance3ds, "10"));
        color3ds = Integer.parseInt(sharedPreferences.getString(PREFERENCE_color3ds, "10"));
        distance = Integer.parseInt(sharedPreferences.getString(PREFERENCE_distance, "10"));
        int particleSize3dsS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_particleSize3ds, "10"));
        int shift3ds = Integer.parseInt(sharedPreferences.getString(PREFERENCE_shift, "10"));
        int shape3dsS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_shape3ds, "10"));
        int core3ds3dsS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_core3ds, "10"));
        int musiccolor3ds3dsS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_musiccolor3ds, "10"));
        background3ds = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background3ds, "10"));
        int bgtrance3ds3dsS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_bgtrance3ds, "99"));


        // Every setter reruns setDefaultValues3ds, so after the last call every sentinel in the
        // group has been mapped, whatever the call order.
        setTrance3ds(trance3ds);
        setColor3ds(color3ds);
        setdistance(distance);
        setparticleSize3ds(particleSize3dsS);
        setShape3ds(shape3dsS);
        setshift(shift3ds);
        setCore3ds(core3ds3dsS);
        setmusiccolor3ds(musiccolor3ds3dsS);
        setbgtrance3ds(bgtrance3ds3dsS);
        setBackground3ds(background3ds);
    }

    /**
     * Loads the CraCubicField settings. Every key falls back to "100", the sentinel
     * setDefaultValues_cm expects, and the last call writes the shared perspective.
     */
    public void onChangeCM(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for CraCubicField only
        int detailcmS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_detail_cm, "100"));
        int strengcmS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_streng_cm, "100"));
        int transpcmS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_transp_cm, "100"));
        int mcolorscmS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_cm, "100"));
        int perspcmS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_persp_cm, "100"));

        setdetail_cm(detailcmS);
        setstreng_cm(strengcmS);
        settransp_cm(transpcmS);
        setmcolors_cm(mcolorscmS);
        setpersp_cm(perspcmS);
    }
    /**
     * Loads the Chromo Tunnel settings; background falls back to "30" and the rest to "100".
     */
    public void onChangeCT(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for Chromo Tunnel only
        int background_ctS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background_ct, "30"));
        // These locals shadow the static fields of the same name, so the statics change only
        // inside the setters.
        int textureDetail_ct = Integer.parseInt(sharedPreferences.getString(PREFERENCE_textureDetail_ct, "100"));
        int smooth = Integer.parseInt(sharedPreferences.getString(PREFERENCE_smooth, "100"));
        int mcolors_ct = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_ct, "100"));
        int texture_CT = Integer.parseInt(sharedPreferences.getString(PREFERENCE_texture_CT, "100"));

        setBackground_ct(background_ctS);
        settextureDetail_ct(textureDetail_ct);
        setsmooth(smooth);
        setMusicColors_ct(mcolors_ct);
        settexture_CT(texture_CT);
    }
    /**
     * Loads the Cosmic Voyage settings; rotation, btrance_cv and worldsize fall back to "100" and
     * the others to "10".
     */
    public void onChangeCV(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for CosmicVoyage only
        core_cv = Integer.parseInt(sharedPreferences.getString(PREFERENCE_core_cv, "10"));
        trance_cv = Integer.parseInt(sharedPreferences.getString(PREFERENCE_trance_cv, "10"));
        background_cv = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background_cv, "10"));
        int particleSize_cvS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_particleSize_cv, "10"));
        int rotationS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_rotation, "100"));
        int musiccolor_cvS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_musiccolor_cv, "10"));
        int bTrance_cvS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_btrance_cv, "100"));
        int worldsizeS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_worldsize, "100"));

        setcores_cv(core_cv);
        setTrance_cv(trance_cv);
        setBackground_cv(background_cv);
        setparticleSize_cv(particleSize_cvS);
        setrotation(rotationS);
        setmusiccolor_cv(musiccolor_cvS);
        setbTrance_cv(bTrance_cvS);
        // Called last; setworldsize may raise Cosmic_Voyage_GL2.worldChange when the mapped size
        // differs from the previous one.
        setworldsize(worldsizeS);
    }
    /**
     * CrazYantra counterpart of onChangeCM: the same key pattern with the _cy suffix and "100"
     * fallbacks.
     */
    public void onChangeCY(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for CrazYantra only
        int detailcyS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_detail_cy, "100"));
        int strengcyS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_streng_cy, "100"));
        int transpcyS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_transp_cy, "100"));
        int mcolorscyS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_cy, "100"));
        int perspcyS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_persp_cy, "100"));

        setdetail_cy(detailcyS);
        setstreng_cy(strengcyS);
        settransp_cy(transpcyS);
        setmcolors_cy(mcolorscyS);
        setpersp_cy(perspcyS);
    }
    /**
     * Loads the Fabric Tunnels settings. The fallbacks "100", "10000", "99" and "10" each match
     * the sentinel that setDefaultValues_ft checks for that field.
     */
    public void onChangeFT(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for Fabric Tunnels only
        int detail_ftS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_detail_ft, "100"));
        int radius_ftS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_radius_ft, "10000"));
        int texture_ftS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_texture_ft, "99"));
        int mcolors_ftS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_ft, "10"));
        int fog_ftS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fog_ft, "100"));
        int fade_ftS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fade_ft, "10"));
        int cycleLength_ftS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_cycleLength_ft, "10"));

        setdetail_ft(detail_ftS);
        setradius_ft(radius_ftS);
        settexture_ft(texture_ftS);
        setMusicColors_ft(mcolors_ftS);
        setfog_ft(fog_ftS);
        setFade_ft(fade_ftS);
        setCycleLength_ft(cycleLength_ftS);
    }
    /**
     * Loads the Galactic settings. tranceCore and colorgj are written to the statics immediately
     * and then stored again by their setters. bgtrance and gtrance fall back to "99" and the
     * remaining numeric keys to "10".
     */
    public void onChangeGj(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for Galactic only
        tranceCore = Integer.parseInt(sharedPreferences.getString(PREFERENCE_tranceCore, "10"));
        colorgj = Integer.parseInt(sharedPreferences.getString(PREFERENCE_colorgj, "10"));
        int backgroundgjS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_backgroundgj, "10"));
        int particleSizegjS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_particleSizegj, "10"));
        int bgtranceS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_bgtrance, "99"));
        int gtranceS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_gtrance, "99"));
        int bgGalaxyS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_bgGalaxy, "10"));
        int particleSizeHaloS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_particleSizeHalo, "10"));
        int tranceHaloS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_tranceHalo, "10"));
        int starS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_star, "10"));
        int musiccolorgjS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_musiccolorgj, "10"));

        pulsegj = sharedPreferences.getBoolean(PREFERENCE_PULSE, false);
        setTrancegj(tranceCore);
        setColorgj(colorgj);
        setparticleSizegj(particleSizegjS);
        setBackgroundgj(backgroundgjS);
        setbgtrance(bgtranceS);
        setgtrance(gtranceS);
        setDoubleHalo(bgGalaxyS);
        setparticleSizeHalo(particleSizeHaloS);
        setTranceHalo(tranceHaloS);
        setstar(starS);
        setmusiccolorgj(musiccolorgjS);
    }
    /**
     * Loads the Inferno settings; bgtranceif falls back to "99" and the rest to "10".
     */
    public void onChangeIf(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for Inferno only
        int tranceifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_tranceif, "10"));
        int distanceifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_distanceif, "10"));
        int backgroundifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_backgroundif, "10"));
        int shapeifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_shapeif, "10"));
        int particleSizeifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_particleSizeif, "10"));
        int bgtranceifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_bgtranceif, "99"));
        int coreifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_coreif, "10"));
        int musiccolorifS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_musiccolorif, "10"));

        setTranceif(tranceifS);
        setdistanceif(distanceifS);
        setparticleSizeif(particleSizeifS);
        setbgtranceif(bgtranceifS);
        setBackgroundif(backgroundifS);
        setShapeif(shapeifS);
        setCoreif(coreifS);
        setmusiccolorif(musiccolorifS);
    }
    /**
     * Loads the Lotus Tunnels settings. setFog also forwards the mapped fog value to LotusTunnels,
     * and the "thinness" entry ends up in fogMode. The locals textureDetail and visdens shadow the
     * statics of the same name.
     */
    public void onChangeLotust(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for LotusTunnels only
        int background_lotustS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background_lotust, "100"));
        int fogS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fog, "10"));
        int thinness = Integer.parseInt(sharedPreferences.getString(ThinnessAdjuster, "10"));
        int textureDetail = Integer.parseInt(sharedPreferences.getString(PREFERENCE_textureDetail, "10"));
        int fadeS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fade, "10"));
        int cycleLengthS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_cycleLength, "10"));
        int mcolorsS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors, "100"));
        int visdens = Integer.parseInt(sharedPreferences.getString(PREFERENCE_visdens, "100"));

        setBackground_lotust(background_lotustS);
        setFog(fogS);
        setfogMode(thinness);
        settextureDetail(textureDetail);
        setFade(fadeS);
        setCycleLength(cycleLengthS);
        setMusicColors(mcolorsS);
        setvisdens(visdens);
    }
    /**
     * Loads the MilkyCosmos settings; trance and background are written to the statics before
     * their setters run.
     */
    public void onChangeMC(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for MilkyCosmos only
        trance = Integer.parseInt(sharedPreferences.getString(PREFERENCE_trance, "100"));
        background = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background, "10"));
        int particleSizeS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_particleSize, "10"));
        int coreS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_core, "10"));
        int verticesS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_vertices, "10"));
        int shapeS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_shape, "10"));
        int musiccolorS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_musiccolor, "10"));
        int limitS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_limit, "10"));
        int perspS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_persp, "10"));
        int halosizeS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_halosize, "10"));

        setTrance(trance);
        setBackground(background);
        setparticleSize(particleSizeS);
        setCore(coreS);
        setShape(shapeS);
        setVertices(verticesS);
        setmusiccolor(musiccolorS);

        // Parsed only after seven setters have already run the group mapping on the previous
        // backgroundr and backgroundt; the setBackgroundr and setBackgroundt calls below then map
        // the newly read values.
        backgroundr = Integer.parseInt(sharedPreferences.getString(PREFERENCE_backgroundr, "100"));
        backgroundt = Integer.parseInt(sharedPreferences.getString(PREFERENCE_backgroundt, "10"));

        setBackgroundr(backgroundr);
        setBackgroundt(backgroundt);
        setLimit(limitS);
        // Writes the shared ThreeDVisual.perspective; "10" is the missing-key value, which
        // setDefaultValuesMc turns into 45.
        setPersp(perspS);
        setHalosize(halosizeS);
    }
    /**
     * Loads the Nihilistic Tunnels settings, with fallbacks that match setDefaultValues_nt.
     */
    public void onChangeNT(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for Nihilistic Tunnels only
        int detail_ntS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_detail_nt, "100"));
        int radius_ntS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_radius_nt, "10000"));
        int texture_ntS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_texture_nt, "100"));
        int mcolors_ntS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_nt, "10"));
        int fog_ntS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fog_nt, "100"));
        int fade_nS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fade_n, "10"));
        int cycleLength_nS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_cycleLength_n, "10"));

        setdetail_nt(detail_ntS);
        setradius_nt(radius_ntS);
        settexture_nt(texture_ntS);
        setMusicColors_nt(mcolors_ntS);
        setfog_nt(fog_ntS);
        setFade_nt(fade_nS);
        setCycleLength_nt(cycleLength_nS);
    }
    /**
     * Loads the TheAntPicture settings. setmlInva runs before setDira, and perspective falls back
     * to "100", the sentinel setDefaultValuesT2AP uses.
     */
    public void onChangeT2AP(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for TheAntPicture only
        int radiusaS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_radiusa, "10000"));
        int perspectiveaS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_perspectivea, "100"));
        int diraS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_dira, "10"));
        int mlInvaS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mlInva, "10"));

        setradiusa(radiusaS);
        setPerspectivea(perspectiveaS);
        setmlInva(mlInvaS);
        setDira(diraS);
    }
    /**
     * Loads the TunnelMandala settings; the other values follow with "10", "99" or "10000"
     * fallbacks.
     */
    public void onChangeT2MP(SharedPreferences sharedPreferences) {
        // changing values and choosing settings for TunnelMandala only
        int radiusS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_radius, "10000"));
        int rgbMusicS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_rgbMusic, "99"));
        int howMuchColorsFromMusicInvertedS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_howMuchColorsFromMusicInverted, "10"));
        int perspectiveS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_perspective, "10"));
        int dirS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_dir, "10"));
        int mlInvS = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mlInv, "10"));

        // Parsed inline and set first; setTunnel raises tunnelChange when the mapped value differs
        // from the previous tunnel.
        setTunnel(Integer.parseInt(sharedPreferences.getString(PREFERENCE_tunnel, "10")));
        sethowMuchColorsFromMusicInverted(howMuchColorsFromMusicInvertedS);
        setradius(radiusS);
        setrgbMusic(rgbMusicS);
        setPerspective(perspectiveS);
        // Derives morphLength and morphLengthInverted from the mapped index.
        setmlInv(mlInvS);
        setDir(dirS);
    }
    /**
     * Stores the index in the static channel field and updates radioLink. The radio handler is
     * asked to change channel, and the one-time flags are recorded, only when startMusic is true
     * and the handler exists; otherwise only channel and radioLink change.
     */
    public void setchannel(int channel) {
        SettingsHandlerAFX.channel = channel;
        // Runs before the handler call, so radioLink already holds the new link when changeChannel
        // is invoked.
        chooseChannel(channel);
        if (startMusic) {
            if (MainMenuActivity.musicHandlerRadio != null) {
                MainMenuActivity.musicHandlerRadio.changeChannel();
                sharedprefHasChangedChannel();
            }
            Bundle parms = new Bundle();
            parms.putString("item_id", "" + channel);
            parms.putString("content_type", "Channel change");
        }
    }
    /**
     * Set by the constructor; when false, setchannel only updates channel and radioLink.
     */
    public boolean startMusic;

    /**
     * Routes a preference change to the right loader, ignoring calls that arrive less than 100 ms
     * after the previous one.
     */
    public void valuesOnChange(SharedPreferences sharedPreferences) {
        timeCalledLastTime = timeCalled;
        timeCalled = System.currentTimeMillis();
        // The timestamps move on every call, so a steady burst keeps being dropped: of calls at 0,
        // 50 and 120 ms, only the first runs, because 120 is compared with 50, a 70 ms gap.
        if (timeCalled - timeCalledLastTime < 100) return;
        else {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // 2 and 8 reload the visual chosen for the presentation screen, 9 and 10 refresh the
            // gyroscope switch, and 11 refreshes the microphone settings; other values do nothing.
            switch (currentActivity) {
                case 2:
                case 8:
                    // Indexes 0 to 12 select a visual loader; this numbering differs from
                    // MainMenuActivity.visualizer, which valuesOnCreate uses.
                    switch (FirstScreenPresentation.choosenVisual) {
                        case 0:
                            onChangeT2MP(sharedPreferences);
                            break;
                        case 1:
                            onChangeGj(sharedPreferences);
                            break;
                        case 2:
                            onChangeCT(sharedPreferences);
                            break;
                        case 3:
                            onChangeCM(sharedPreferences);
                            break;
                        case 4:
                            onChangeFT(sharedPreferences);
                            break;
                        case 5:
                            onChangeIf(sharedPreferences);
                            break;
                        case 6:
                            onChangeLotust(sharedPreferences);
                            break;
                        case 7:
                            onChangeCV(sharedPreferences);
                            break;
                        case 8:
                            onChangeNT(sharedPreferences);
                            break;
                        case 9:
                            onChangeMC(sharedPreferences);
                            break;
                        case 10:
                            onChangeT2AP(sharedPreferences);
                            break;
                        case 11:
                            onChangeCY(sharedPreferences);
                            break;
                        case 12:
                            onChange3ds(sharedPreferences);
                            break;
                    }
                    break;
                // Copies the stored gyroscope flag to GLActivity and writes the same value back
                // through apply.
                case 9:
                    GLActivity.enableGyroscope = sharedPreferences.getBoolean(PREFERENCE_GYROSCOPE, false);
                    edit.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
                    edit.apply();
                    break;
                // Same as case 9, plus FirstScreenPresentation.gyroChange(), called after
                // GLActivity.enableGyroscope already holds the new flag.
                case 10:
                    GLActivity.enableGyroscope = sharedPreferences.getBoolean(PREFERENCE_GYROSCOPE, false);
                    FirstScreenPresentation.gyroChange();
                    edit.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
                    edit.apply();
                    break;
                // Reads the mic switch and writes it back, then loads the sensitivity with "100"
                // as the missing value, which setDefaultMicValues turns into 650.
                case 11:
                    //AUDIO
                    mic = sharedPreferences.getBoolean(PREFERENCE_MIC, false);
                    edit.putBoolean(PREFERENCE_MIC, mic);
                    edit.apply();
                    setmicsens(Integer.parseInt(sharedPreferences.getString(SettingsHandlerAFX.PREFERENCE_micsens, "100")));
                    break;
            }
        }
    }
    /**
     * Loads the current visual's settings once from the default preferences, without the 100 ms
     * debounce used by valuesOnChange.
     */
    public void valuesOnCreate() {
        // Reads the app's default preferences through the stored context, unlike
        // sharedprefHasChangedChannel, which opens the private file named by PREFERENCES.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        switch (currentActivity) {
            // Picks the loader from MainMenuActivity.visualizer, whose numbering differs from the
            // presentation index; for example, 0 is Fabric Tunnels here but TunnelMandala in case
            // 2.
            case 1:
                //MainMenuActivity
                switch (MainMenuActivity.visualizer) {
                    case 0: //FabricTunnels
                        onChangeFT(sharedPreferences);
                        break;
                    case 1: //MilkyCosmos
                        onChangeMC(sharedPreferences);
                        break;
                    case 2: //CraCubic
                        onChangeCM(sharedPreferences);
                        break;
                    case 3: //CosmicVoyage
                        onChangeCV(sharedPreferences);
                        break;
                    case 4: //ChromoTunnel
                        onChangeCT(sharedPreferences);
                        break;
                    case 5: //GalacticTunnel
                        onChangeGj(sharedPreferences);
                        break;
                    case 6: //CrazY
                        onChangeCY(sharedPreferences);
                        break;
                    case 7: //TunnelMandala
                        onChangeT2MP(sharedPreferences);
                        break;
                    case 8: //Inferno
                        onChangeIf(sharedPreferences);
                        break;
                    case 9: //NihilisticTunnels
                        onChangeNT(sharedPreferences);
                        break;
                    case 10: //Lotust
                        onChangeLotust(sharedPreferences);
                        break;
                    case 11: //3DStars
                        onChange3ds(sharedPreferences);
                        break;
                    case 12: //TheAntPicture
                        onChangeT2AP(sharedPreferences);
                        break;
                }
                break;
            // Same presentation-screen mapping as in valuesOnChange; here only currentActivity 1
            // and 2 load anything.
            case 2:
                switch (FirstScreenPresentation.choosenVisual) {
                    case 0:
                        onChangeT2MP(sharedPreferences);
                        break;
                    case 1:
                        onChangeGj(sharedPreferences);
                        break;
                    case 2:
                        onChangeCT(sharedPreferences);
                        break;
                    case 3:
                        onChangeCM(sharedPreferences);
                        break;
                    case 4:
                        onChangeFT(sharedPreferences);
                        break;
                    case 5:
                        onChangeIf(sharedPreferences);
                        break;
                    case 6:
                        onChangeLotust(sharedPreferences);
                        break;
                    case 7:
                        onChangeCV(sharedPreferences);
                        break;
                    case 8:
                        onChangeNT(sharedPreferences);
                        break;
                    case 9:
                        onChangeMC(sharedPreferences);
                        break;
                    case 10:
                        onChangeT2AP(sharedPreferences);
                        break;
                    case 11:
                        onChangeCY(sharedPreferences);
                        break;
                    case 12:
                        onChange3ds(sharedPreferences);
                        break;
                }
                break;
        }
    }
}
