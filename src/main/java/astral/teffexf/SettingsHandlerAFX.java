/*
 * Loads the visual and radio settings from the app's default shared preferences into process-wide
 * static fields, grouped by visual set (MC, 3ds, gj, if, cv, T2MP, lotust, CT, ft, a2t), and keeps
 * them current as preferences change. valuesOnCreate registers the change listener and runs the
 * channel step and every group loader once. valuesOnChange reruns the same steps on each change,
 * reacts to the radio switch being flipped, and writes the normalized channel and switches back.
 * Each loader parses string preferences to ints and hands them to field setters, and each setter
 * reruns its group's defaults method, which swaps sentinel values such as 10, 99 or 100 for real
 * defaults. Channel values flow through setchannel and chooseChannel into radioLink and, when the
 * paid, cast and startMusic conditions allow, into the music handler.
 */
package astral.teffexf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Instance state holds only what registration and setchannel need (listener, context, startMusic);
 * all settings live in the static fields at the end, so every handler instance reads and
 * overwrites the same values.
 */
public class SettingsHandlerAFX {
    public static final String PREFERENCES = "net.sampleauthor.android.glwallpaperexample";

    /**
     * Registered with the default shared preferences in valuesOnCreate; keeping it here gives it a
     * strong reference, which matters because Android holds registered preference listeners only
     * weakly.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Used only to reach the default shared preferences in valuesOnCreate.
     */
    Context context;
    /**
     * Read in setchannel: while it is false, a changed channel updates radioLink but never calls
     * changeChannel, on both the paid and the unpaid path.
     */
    boolean startMusic = false;


    /**
     * Stores its arguments only; nothing is read or registered until valuesOnCreate is called.
     */
    SettingsHandlerAFX(SharedPreferences.OnSharedPreferenceChangeListener _listener, Context _context,
                        boolean _startMusic) {
        listener = _listener;
        context = _context;
        startMusic = _startMusic;
    }

    /**
     * Initial load. Unlike valuesOnChange it does not compare against the previous radio switch
     * and writes nothing back, so no turnOff happens here even when the stored radio switch is
     * off.
     */
    void valuesOnCreate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Registering before the reads means a change committed while the loaders below run still
        // reaches the listener.
        prefs.registerOnSharedPreferenceChangeListener(listener);

        // These two switches go straight into other classes' static fields; false and true apply
        // when the keys were never stored.
        GLActivity.enableGyroscope = prefs.getBoolean(SettingsHandlerAFX.PREFERENCE_GYROSCOPE, false);
        MainMenuActivity.enableMusic = prefs.getBoolean(SettingsHandlerAFX.PREFERENCE_VISUALIZE, true);
        // Must be set before setchannel, because on the paid path setchannel calls changeChannel
        // only while enableRadio is true.
        enableRadio = prefs.getBoolean(PREFERENCE_enableRadio, true);

        // The channel is stored as a string; an absent key yields the sentinel 100, which
        // setchannel's default step turns into 18. A stored string that is not an integer makes
        // Integer.parseInt throw NumberFormatException out of this method, so every later loader
        // is skipped.
        int _channel = Integer.parseInt(prefs.getString(PREFERENCE_channel, "100"));
        setchannel(_channel);
        // The group loaders touch disjoint sets of fields, so reordering them changes only when
        // their outside calls (Constellations, LotusTunnels, Cosmos.worldChange, tunnelChange)
        // happen.
        onChangeMC(prefs);
        onChange3ds(prefs);
        onChangeGj(prefs);
        onChangeIf(prefs);
        onChangeCV(prefs);
        onChangeT2MP(prefs);
        onChangeLotust(prefs);
        onChangeCT(prefs);
        onChangeFT(prefs);
        onChangeA2t(prefs);
    }

    /**
     * Listener path, run on each preference change: it rereads everything rather than only the
     * changed key, so one edit reapplies all groups and repeats the outside calls made by setters
     * such as Constellations.setDistance. The channel and switch values are then written back so
     * the stored copies match the normalized in-memory state.
     */
    void valuesOnChange(SharedPreferences sharedPreferences) {
        GLActivity.enableGyroscope = sharedPreferences.getBoolean(PREFERENCE_GYROSCOPE, false);
        MainMenuActivity.enableMusic = sharedPreferences.getBoolean(PREFERENCE_VISUALIZE, true);
        // Read into a local first so the previous static enableRadio is still available for the
        // comparison below.
        boolean _enableRadio = sharedPreferences.getBoolean(PREFERENCE_enableRadio, true);
        // Acts only on a real flip of the radio switch and only while a music handler exists: true
        // to false calls turnOff, false to true calls changeChannel.
        if (_enableRadio != enableRadio && GLActivity.musicHandler != null) {
            if (!_enableRadio) {
                GLActivity.musicHandler.turnOff();
            } else {
                GLActivity.musicHandler.changeChannel();
            }
        }
        // Updated before setchannel, so the paid-path check there sees the new switch value.
        enableRadio = _enableRadio;

        // Same sentinel path as in valuesOnCreate: an absent channel reads as 100 and is
        // normalized to 18 before the change test.
        int _channel = Integer.parseInt(sharedPreferences.getString(PREFERENCE_channel, "100"));
        setchannel(_channel);
        onChangeMC(sharedPreferences);
        onChange3ds(sharedPreferences);
        onChangeGj(sharedPreferences);
        onChangeIf(sharedPreferences);
        onChangeCV(sharedPreferences);
        onChangeT2MP(sharedPreferences);
        onChangeLotust(sharedPreferences);
        onChangeCT(sharedPreferences);
        onChangeFT(sharedPreferences);
        onChangeA2t(sharedPreferences);

        // gyroChange runs after the gyroscope switch has been reloaded above, so it sees the
        // current value.
        if (cast) FirstScreenPresentation.gyroChange();

        // Writes back normalized values: with no stored channel the string key stays absent, yet
        // channelint receives 18.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREFERENCE_channelint, channel);
        editor.putBoolean(PREFERENCE_enableRadio, enableRadio);
        editor.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
        editor.putBoolean(PREFERENCE_VISUALIZE, MainMenuActivity.enableMusic);
        // commit writes synchronously on the calling thread and runs after all loaders, so the
        // stored values reflect this whole pass.
        editor.commit();
    }

    /**
     * Loads the if group; the default strings equal the sentinels in setDefaultValuesif, so a
     * missing key ends at that group's default.
     */
    void onChangeIf(SharedPreferences prefs){
        int _tranceif = Integer.parseInt(prefs.getString(PREFERENCE_tranceif, "10"));
        int _colorif = Integer.parseInt(prefs.getString(PREFERENCE_colorif, "10"));
        int _distanceif = Integer.parseInt(prefs.getString(PREFERENCE_distanceif, "10"));
        int _backgroundif = Integer.parseInt(prefs.getString(PREFERENCE_backgroundif, "10"));
        int _shapeif = Integer.parseInt(prefs.getString(PREFERENCE_shapeif, "10"));
        int _particleSizeif = Integer.parseInt(prefs.getString(PREFERENCE_particleSizeif, "10"));
        // bgtranceif uses 99, not 10, as its missing-key sentinel; setDefaultValuesif maps it to
        // 19.
        int _bgtranceif = Integer.parseInt(prefs.getString(PREFERENCE_bgtranceif, "99"));
        int _coreif = Integer.parseInt(prefs.getString(PREFERENCE_coreif, "10"));
        int _musiccolorif = Integer.parseInt(prefs.getString(PREFERENCE_musiccolorif, "10"));

        // Each setter reruns setDefaultValuesif over the whole group, so after the first call
        // every field still holding its sentinel is already replaced, including fields whose own
        // setter runs later.
        setColorif(_colorif);
        setTranceif(_tranceif);
        setdistanceif(_distanceif);
        setparticleSizeif(_particleSizeif);
        setbgtranceif(_bgtranceif);
        setBackgroundif(_backgroundif);
        setShapeif(_shapeif);
        setCoreif(_coreif);
        setmusiccolorif(_musiccolorif);

    }

    /**
     * Loads the MC group. trance, color and background are parsed straight into the static fields
     * and then passed back through their setters, so they are normalized before Constellations
     * receives them.
     */
    void onChangeMC(SharedPreferences sharedPreferences) {
        trance = Integer.parseInt(sharedPreferences.getString(PREFERENCE_trance, "100"));
        color = Integer.parseInt(sharedPreferences.getString(PREFERENCE_color, "10"));
        background = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background, "10"));
        int _particleSize = Integer.parseInt(sharedPreferences.getString(PREFERENCE_particleSize, "10"));
        int _core = Integer.parseInt(sharedPreferences.getString(PREFERENCE_core, "10"));
        int _vertices = Integer.parseInt(sharedPreferences.getString(PREFERENCE_vertices, "10"));
        int _shape = Integer.parseInt(sharedPreferences.getString(PREFERENCE_shape, "10"));
        int _musiccolor = Integer.parseInt(sharedPreferences.getString(PREFERENCE_musiccolor, "10"));
        // setTrance runs setDefaultValuesMc, which also normalizes color and background: a stored
        // color of 10 becomes 43 here, so setColor passes 43 to Constellations. An absent trance
        // reads as 100 and reaches Constellations as 10.
        setTrance(trance);
        setColor(color);
        setBackground(background);
        setparticleSize(_particleSize);
        setCore(_core);
        setShape(_shape);
        setVertices(_vertices);
        setmusiccolor(_musiccolor);
    }

    /**
     * Loads the 3ds group; trance3ds, color3ds and distance are parsed into the fields directly,
     * the rest through locals, and every value then passes through a setter that reruns
     * setDefaultValues3ds.
     */
    void onChange3ds(SharedPreferences prefs){
        trance3ds = Integer.parseInt(prefs.getString(PREFERENCE_trance3ds, "10"));
        color3ds = Integer.parseInt(prefs.getString(PREFERENCE_color3ds, "10"));
        distance = Integer.parseInt(prefs.getString(PREFERENCE_distance, "10"));
        int _particleSize3ds = Integer.parseInt(prefs.getString(PREFERENCE_particleSize3ds, "10"));
        int _shift = Integer.parseInt(prefs.getString(PREFERENCE_shift, "10"));
        int _shape3ds = Integer.parseInt(prefs.getString(PREFERENCE_shape3ds, "10"));
        int _core3ds = Integer.parseInt(prefs.getString(PREFERENCE_core3ds, "10"));
        int _musiccolor3ds = Integer.parseInt(prefs.getString(PREFERENCE_musiccolor3ds, "10"));
        setTrance3ds(trance3ds);
        setColor3ds(color3ds);
        // An absent distance reads as 10 and leaves the group as 45000.
        setdistance(distance);
        setparticleSize3ds(_particleSize3ds);
        setShape3ds(_shape3ds);
        setshift(_shift);
        setCore3ds(_core3ds);
        setmusiccolor3ds(_musiccolor3ds);
    }

    /**
     * Loads the gj group: eleven integer settings plus the haloTextureMusic switch. bgtrance and
     * gtrance use 99 as their missing-key sentinel, the others 10.
     */
    void onChangeGj(SharedPreferences prefs){
        tranceCore = Integer.parseInt(prefs.getString(PREFERENCE_tranceCore, "10"));
        colorgj = Integer.parseInt(prefs.getString(PREFERENCE_colorgj, "10"));
        int _backgroundgj = Integer.parseInt(prefs.getString(PREFERENCE_backgroundgj, "10"));
        int _particleSizegj = Integer.parseInt(prefs.getString(PREFERENCE_particleSizegj, "10"));
        // A plain boolean with no sentinel step; it goes straight into the static field.
        haloTextureMusic = prefs.getBoolean(PREFERENCE_haloTextureMusic, false);
        int _bgtrance = Integer.parseInt(prefs.getString(PREFERENCE_bgtrance, "99"));
        int _gtrance = Integer.parseInt(prefs.getString(PREFERENCE_gtrance, "99"));
        // The bgGalaxy key feeds setDoubleHalo, which stores into bgGalaxy; a missing key maps
        // from 10 to -1.
        int _doubleHalo = Integer.parseInt(prefs.getString(PREFERENCE_bgGalaxy, "10"));
        int _particleSizeHalo = Integer.parseInt(prefs.getString(PREFERENCE_particleSizeHalo, "10"));
        int _tranceHalo = Integer.parseInt(prefs.getString(PREFERENCE_tranceHalo, "10"));
        int _star = Integer.parseInt(prefs.getString(PREFERENCE_star, "10"));
        int _musiccolorgj = Integer.parseInt(prefs.getString(PREFERENCE_musiccolorgj, "10"));

        // tranceCore backs both the tranceCore key and setTrancegj; absent, it reads 10 and
        // normalizes to 41.
        setTrancegj(tranceCore);
        setColorgj(colorgj);
        setparticleSizegj(_particleSizegj);
        setBackgroundgj(_backgroundgj);
        setbgtrance(_bgtrance);
        setgtrance(_gtrance);
        setDoubleHalo(_doubleHalo);
        setparticleSizeHalo(_particleSizeHalo);
        setTranceHalo(_tranceHalo);
        setstar(_star);
        setmusiccolorgj(_musiccolorgj);


    }

    /**
     * Loads the cv group. rotation, btrance_cv and worldsize use 100 as their missing-key
     * sentinel; the other keys use 10.
     */
    void onChangeCV(SharedPreferences prefs){
        core_cv = Integer.parseInt(prefs.getString(PREFERENCE_core_cv, "10"));
        trance_cv = Integer.parseInt(prefs.getString(PREFERENCE_trance_cv, "10"));
        background_cv = Integer.parseInt(prefs.getString(PREFERENCE_background_cv, "10"));
        int _particleSize_cv = Integer.parseInt(prefs.getString(PREFERENCE_particleSize_cv, "10"));
        int _shape_cv = Integer.parseInt(prefs.getString(PREFERENCE_shape_cv, "10"));
        int _rotation = Integer.parseInt(prefs.getString(PREFERENCE_rotation, "100"));
        int _musiccolor_cv = Integer.parseInt(prefs.getString(PREFERENCE_musiccolor_cv, "10"));
        int _btrance_cv = Integer.parseInt(prefs.getString(PREFERENCE_btrance_cv, "100"));
        // worldsize is kept raw here and compared inside setworldsize before its sentinel is
        // replaced.
        int _worldsize = Integer.parseInt(prefs.getString(PREFERENCE_worldsize, "100"));

        setcores_cv(core_cv);
        setTrance_cv(trance_cv);
        setBackground_cv(background_cv);
        setparticleSize_cv(_particleSize_cv);
        setShape_cv(_shape_cv);
        setrotation(_rotation);
        setmusiccolor_cv(_musiccolor_cv);
        setbTrance_cv(_btrance_cv);
        // setworldsize is the one cv setter with an effect outside this class: it raises
        // Cosmos.worldChange when the incoming value differs from the current field.
        setworldsize(_worldsize);
    }

    /**
     * Loads the T2MP group. radius uses 10000 and rgbMusic 99 as missing-key sentinels, mapped to
     * 1000 and 0.
     */
    void onChangeT2MP(SharedPreferences prefs){
        int _radius = Integer.parseInt(prefs.getString(PREFERENCE_radius, "10000"));
        int _rgbMusic = Integer.parseInt(prefs.getString(PREFERENCE_rgbMusic, "99"));
        int _howMuchColorsFromMusicInverted = Integer.parseInt(prefs.getString(PREFERENCE_howMuchColorsFromMusicInverted, "10"));
        int _perspective = Integer.parseInt(prefs.getString(PREFERENCE_perspective, "10"));
        int _dir_l = Integer.parseInt(prefs.getString(PREFERENCE_dir, "10"));
        int _mlInv = Integer.parseInt(prefs.getString(PREFERENCE_mlInv, "10"));
        int _tunnel = Integer.parseInt(prefs.getString(PREFERENCE_tunnel, "10"));

        // setTunnel runs first and normalizes before comparing, so tunnelChange reflects the
        // effective tunnel value rather than the sentinel.
        setTunnel(_tunnel);
        sethowMuchColorsFromMusicInverted(_howMuchColorsFromMusicInverted);
        setradius(_radius);
        setrgbMusic(_rgbMusic);
        setPerspective(_perspective);
        // setmlInv also derives morphLength and morphLengthInverted from the index.
        setmlInv(_mlInv);
        setDir(_dir_l);

    }

    /**
     * Loads the lotust group. background_lotust uses 30 as its missing-key sentinel, mcolors and
     * visdens 100, the rest 10; color_lotust has no key here and only its default step runs.
     */
    void onChangeLotust(SharedPreferences sharedPreferences){
        int background_l = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background_lotust, "30"));
        int fog = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fog, "10"));
        // fogMode is read from the key named by ThinnessAdjuster, not from a key of its own name.
        int fogMode = Integer.parseInt(sharedPreferences.getString(ThinnessAdjuster, "10"));
        int _textureDetail = Integer.parseInt(sharedPreferences.getString(PREFERENCE_textureDetail, "10"));
        int _fade = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fade, "10"));
        int _cycleLength = Integer.parseInt(sharedPreferences.getString(PREFERENCE_cycleLength, "10"));
        int _mcolors = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors, "100"));
        int _visdens = Integer.parseInt(sharedPreferences.getString(PREFERENCE_visdens, "100"));
        setBackground_lotust(background_l);
        // setFog forwards the normalized fog to LotusTunnels, so an absent fog key reaches it as
        // 0.
        setFog(fog);
        setfogMode(fogMode);
        settextureDetail(_textureDetail);
        setFade(_fade);
        setCycleLength(_cycleLength);
        setMusicColors(_mcolors);
        setvisdens(_visdens);

    }

    /**
     * Loads the CT group; background_ct uses 30 and the other three keys 100 as missing-key
     * sentinels, so an absent smooth reads 100 and becomes 0.
     */
    void onChangeCT(SharedPreferences sharedPreferences){
        int background_l = Integer.parseInt(sharedPreferences.getString(PREFERENCE_background_ct, "30"));
        int _textureDetail = Integer.parseInt(sharedPreferences.getString(PREFERENCE_textureDetail_ct, "100"));
        int _smooth = Integer.parseInt(sharedPreferences.getString(PREFERENCE_smooth, "100"));
        int _mcolors = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_ct, "100"));
        setBackground_ct(background_l);
        settextureDetail_ct(_textureDetail);
        setsmooth(_smooth);
        setMusicColors_ct(_mcolors);

    }

    /**
     * Loads the ft group; detail_ft and fog_ft use 100, radius_ft 10000, texture_ft 99 and the
     * rest 10 as missing-key sentinels.
     */
    void onChangeFT(SharedPreferences sharedPreferences){
        int _detail = Integer.parseInt(sharedPreferences.getString(PREFERENCE_detail_ft, "100"));
        int _radius = Integer.parseInt(sharedPreferences.getString(PREFERENCE_radius_ft, "10000"));
        int _texture = Integer.parseInt(sharedPreferences.getString(PREFERENCE_texture_ft, "99"));
        int _mcolors = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_ft, "10"));
        int _fog = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fog_ft, "100"));
        int _fade = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fade_ft, "10"));
        int _cycleLength = Integer.parseInt(sharedPreferences.getString(PREFERENCE_cycleLength_ft, "10"));
        setdetail_ft(_detail);
        setradius_ft(_radius);
        settexture_ft(_texture);
        setMusicColors_ft(_mcolors);
        setfog_ft(_fog);
        setFade_ft(_fade);
        setCycleLength_ft(_cycleLength);

    }

    /**
     * Loads the a2t group. bgTrance_a2t uses 100 as its missing-key sentinel, the rest 10; mod12
     * is a plain boolean defaulting to true.
     */
    void onChangeA2t(SharedPreferences prefs){
        int _distance_a2t = Integer.parseInt(prefs.getString(PREFERENCE_distance_a2t, "10"));
        int _particleSize_a2t = Integer.parseInt(prefs.getString(PREFERENCE_particleSize_a2t, "10"));
        int _trance_a2t = Integer.parseInt(prefs.getString(PREFERENCE_trance_a2t, "10"));
        int _shift = Integer.parseInt(prefs.getString(PREFERENCE_shift_a2t, "10"));
        int _layers = Integer.parseInt(prefs.getString(PREFERENCE_layers, "10"));
        int _bgTrance_a2t = Integer.parseInt(prefs.getString(PREFERENCE_bgTrance_a2t, "100"));
        int _musicStyle_a2t = Integer.parseInt(prefs.getString(PREFERENCE_musicStyle_a2t, "10"));
        int _rotationSpeed = Integer.parseInt(prefs.getString(PREFERENCE_rotationSpeed, "10"));
        mod12 = prefs.getBoolean(PREFERENCE_mod12, true);

        setDistance_a2t(_distance_a2t);
        setparticleSize_a2t(_particleSize_a2t);
        setTrance_a2t(_trance_a2t);
        setshift_a2t(_shift);
        setlayers(_layers);
        setbgTrance_a2t(_bgTrance_a2t);
        setmusicStyle_a2t(_musicStyle_a2t);
        // Called last so frameIncr_a2t is derived from the normalized rotationSpeed: an absent key
        // reads 10, becomes 5, and gives 0.125.
        setRotationSpeed(_rotationSpeed);

    }

    /**
     * 100 is the channel preference's missing-key sentinel and becomes channel 18. Any other value
     * is kept, whether or not chooseChannel has an entry for it.
     */
    private void setDefaultValues() {
        if (channel == 100) channel = 18;
    }

    /**
     * Each MC field equal to its sentinel is replaced. trance uses 100, not 10, so a stored trance
     * of 10 is kept, while the other MC fields never hold 10 after this runs.
     */
    private void setDefaultValuesMc() {
        if (vertices == 10) vertices = 1200;
        if (core == 10) core = 00;
        if (color == 10) color = 43;
        if (trance == 100) trance = 10;
        if (background == 10) background = 22000;
        if (shape == 10) shape = 00;
        if (particleSize == 10) particleSize = 5950;
        if (musiccolor == 10) musiccolor = 69;
    }

    /**
     * Every 3ds sentinel checked here is 10: color3ds becomes -1, musiccolor3ds becomes 68 and
     * distance becomes 45000.
     */
    private void setDefaultValues3ds() {
        if (core3ds == 10) core3ds = 00;
        if (color3ds == 10) color3ds = -1;
        if (trance3ds == 10) trance3ds = 15;
        if (distance == 10) distance = 45000;
        if (shape3ds == 10) shape3ds = 00;
        if (particleSize3ds == 10) particleSize3ds = 60;
        if (shift == 10) shift = 00;
        if (musiccolor3ds == 10) musiccolor3ds = 68;
        if (sizeAdjust == 10) sizeAdjust = 0;
    }

    /**
     * bgtrance and gtrance use 99 as sentinel (to 8 and 100), the rest 10; bgGalaxy 10 becomes -1.
     */
    private void setDefaultValuesgj() {
        if (colorgj == 10) colorgj = 15;
        if (tranceCore == 10) tranceCore = 41;
        if (backgroundgj == 10) backgroundgj = 1;
        if (particleSizegj == 10) particleSizegj = 2000;
        if (particleSizeHalo == 10) particleSizeHalo = 3500;
        if (bgtrance == 99) bgtrance = 8;
        if (gtrance == 99) gtrance = 100;
        if (bgGalaxy == 10) bgGalaxy = -1;
        if (star == 10) star = 6;
        if (musiccolorgj == 10) musiccolorgj = 60;
        if (tranceHalo == 10) tranceHalo = 8;
    }

    /**
     * Only bgtranceif uses 99 (to 19); coreif, colorif and shapeif map 10 to 0, so a missing
     * colorif ends as 0.
     */
    private void setDefaultValuesif() {
        if (coreif == 10) coreif = 00;
        if (colorif == 10) colorif = 00;
        if (tranceif == 10) tranceif = 18;
        if (distanceif == 10) distanceif = 100000;
        if (shapeif == 10) shapeif = 00;
        if (particleSizeif == 10) particleSizeif = 25000;
        if (bgtranceif == 99) bgtranceif = 19;
        if (backgroundif == 10) backgroundif = 3;
        if (musiccolorif == 10) musiccolorif = 60;
    }

    /**
     * btrance_cv, worldsize and rotation use 100; rotation 100 becomes 10, while a stored rotation
     * of 10 stays 10.
     */
    private void setDefaultValues_cv() {
        if (shape_cv == 10) shape_cv = 00;
        if (btrance_cv == 100) btrance_cv = 13;
        if (worldsize == 100) worldsize = 34850;
        if (trance_cv == 10) trance_cv = 9;
        if (background_cv == 10) background_cv = 4;
        if (core_cv == 10) core_cv = 0;
        if (particleSize_cv == 10) particleSize_cv = 200;
        if (rotation == 100) rotation = 10;
        if (musiccolor_cv == 10) musiccolor_cv = 71;
    }

    /**
     * radius 10000 becomes 1000 and rgbMusic 99 becomes 0; mlInv 10 becomes 0, which setmlInv then
     * turns into a morph length of 200.
     */
    private void setDefaultValuesT2MP() {
        if (radius == 10000) radius = 1000;
        if (rgbMusic == 99) rgbMusic = 00;
        if (perspective == 10) perspective = 45;
        if (howMuchColorsFromMusicInverted == 10) howMuchColorsFromMusicInverted = 4;
        if (mlInv == 10) mlInv = 0;
        if (dir == 10) dir = 99;
        if (tunnel == 10) tunnel = 99;
    }

    /**
     * background_lotust uses 30 as sentinel (to 100), mcolors and visdens use 100, the rest 10.
     */
    private void setDefaultValues_lotust() {
        if (fade == 10) fade = 25;
        if (cycleLength == 10) cycleLength = 1000;
        if (color_lotust == 10) color_lotust = 6;
        if (background_lotust == 30) background_lotust = 100;
        if (textureDetail == 10) textureDetail = 0;
        if (fog == 10) fog = 0;
        if (fogMode == 10) fogMode = 4;
        if (mcolors == 100) mcolors = 13;
        if (visdens == 100) visdens = 40;
    }

    /**
     * background_ct 30 becomes 0, and the other three fields map 100 to their defaults.
     */
    private void setDefaultValuesCT() {
        if (background_ct == 30) background_ct = 0;
        if (textureDetail_ct == 100) textureDetail_ct = 10;
        if (mcolors_ct == 100) mcolors_ct = 0;
        if (smooth == 100) smooth = 0;
    }

    /**
     * texture_ft maps 99 to 100 and mcolors_ft maps 10 to 100, so a stored 100 for either
     * survives, whereas a stored detail_ft of 100 is replaced by 1.
     */
    private void setDefaultValues_ft() {
        if (detail_ft == 100) detail_ft = 1;
        if (texture_ft == 99) texture_ft = 100;
        if (mcolors_ft == 10) mcolors_ft = 100;
        if (radius_ft == 10000) radius_ft = 1000;
        if (fog_ft == 100) fog_ft = 3;
        if (fade_ft == 10) fade_ft = 25;
        if (cycleLength_ft == 10) cycleLength_ft = 800;
    }

    /**
     * bgTrance_a2t uses 100 as sentinel (to 8), the rest 10. rotationSpeed 10 becomes 5, which
     * setRotationspeed2 maps to a frame increment of 0.125.
     */
    private void setDefaultValues_a2t() {
        if (rotationSpeed == 10) rotationSpeed = 5;
        if (distance_a2t == 10) distance_a2t = 2;
        if (particleSize_a2t == 10) particleSize_a2t = 200;
        if (trance_a2t == 10) trance_a2t = 6;
        if (shift_a2t == 10) shift_a2t = 0;
        if (layers == 10) layers = 2;
        if (bgTrance_a2t == 100) bgTrance_a2t = 8;
        if (musicStyle_a2t == 10) musicStyle_a2t = 96;
    }

    /**
     * Applies a channel value: normalizes it, tests it against the previous static channel, points
     * radioLink at the channel's stream, and calls changeChannel only when the paid, startMusic,
     * enableRadio and cast conditions below allow it.
     */
    private void setchannel(int _channel) {
        // The comparison uses the normalised value, after setDefaultValues replaces the sentinel.
        // With channel already at 18 and no stored channel, the call does not count as a change.
        int oldChannel = channel;
        channel = _channel;
        setDefaultValues();
        // A change clears MusicHandler.b4ChannelChangeOrVisualStart and sets callChangeChannel;
        // the latter is static, so its value stays visible after this call returns.
        if (oldChannel != channel) {
            callChangeChannel = true;
            MusicHandler.b4ChannelChangeOrVisualStart = false;
        } else callChangeChannel = false;
        // radioLink is updated before any changeChannel call below, so the handler is asked to
        // switch only once the new link is in place.
        chooseChannel(channel);
        if (callChangeChannel) {
            // The paid path also requires enableRadio; the unpaid path ignores it. Both need
            // startMusic and a non-null musicHandler.
            if (MainMenuActivity.paid) {
                if (enableRadio && startMusic && GLActivity.musicHandler != null)
                    GLActivity.musicHandler.changeChannel();
            } else {
                if (startMusic && GLActivity.musicHandler != null) GLActivity.musicHandler.changeChannel();
            }
        } else {
            // No change, yet when casting on the unpaid path the handler is still told to change
            // channel; startMusic and enableRadio are not checked here.
            if (cast && !MainMenuActivity.paid && GLActivity.musicHandler != null)
                GLActivity.musicHandler.changeChannel();
        }
    }

    // maps a channel index to its stream URL; unknown indices keep the current link
    static void chooseChannel(int channel) {
        // Indices 0 to 49 have entries. The entry for 18, the default channel, equals radioLink's
        // initial value, so the link is the same before and after a first load with no stored
        // channel.
        switch (channel) {
            case 0:
                radioLink = "http://203.0.113.10:8147/astra";
                break;
            case 1:
                radioLink = "http://203.0.113.10:8998/stream";
                break;
            case 2:
                radioLink = "http://203.0.113.10:8643/stream";
                break;
            case 3:
                radioLink = "http://203.0.113.10:8088/stream";
                break;
            case 4:
                radioLink = "http://203.0.113.10:8066/stream";
                break;
            case 5:
                radioLink = "http://203.0.113.10:8994/stream";
                break;
            case 6:
                radioLink = "http://203.0.113.10:8621/stream";
                break;
            case 7:
                radioLink = "http://203.0.113.10:8922/stream";
                break;
            case 8:
                radioLink = "http://203.0.113.10:8673/stream";
                break;
            case 9:
                radioLink = "http://203.0.113.10:8231/stream";
                break;
            case 10:
                radioLink = "http://203.0.113.10:8990/stream";
                break;
            case 11:
                radioLink = "http://203.0.113.10:8986/stream";
                break;
            case 12:
                radioLink = "http://203.0.113.10:8982/stream";
                break;
            case 13:
                radioLink = "http://203.0.113.10:8978/stream";
                break;
            case 14:
                radioLink = "http://203.0.113.10:8430/stream";
                break;
            case 15:
                radioLink = "http://203.0.113.10:8110/stream";
                break;
            case 16:
                radioLink = "http://203.0.113.10:8243/stream";
                break;
            case 17:
                radioLink = "http://203.0.113.10:8114/stream";
                break;
            case 18:
                radioLink = "http://203.0.113.10:8193/stream";
                break;
            case 19:
                radioLink = "http://203.0.113.10:8405/stream";
                break;
            case 20:
                radioLink = "http://203.0.113.10:8950/stream";
                break;
            case 21:
                radioLink = "http://203.0.113.10:8554/stream";
                break;
            case 22:
                radioLink = "http://203.0.113.10:8161/stream";
                break;
            case 23:
                radioLink = "http://203.0.113.10:8165/stream";
                break;
            case 24:
                radioLink = "http://203.0.113.10:8173/stream";
                break;
            case 25:
                radioLink = "http://203.0.113.10:8157/stream";
                break;
            case 26:
                radioLink = "http://203.0.113.10:8248/stream";
                break;
            case 27:
                radioLink = "http://203.0.113.10:8223/stream";
                break;
            case 28:
                radioLink = "http://203.0.113.10:8143/stream";
                break;
            case 29:
                radioLink = "http://203.0.113.10:8506/stream";
                break;
            case 30:
                radioLink = "http://203.0.113.10:8049/stream";
                break;
            case 31:
                radioLink = "http://203.0.113.10:8946/stream";
                break;
            case 32:
                radioLink = "http://203.0.113.10:8942/stream";
                break;
            case 33:
                radioLink = "http://203.0.113.10:8938/stream";
                break;
            case 34:
                radioLink = "http://203.0.113.10:8871/stream";
                break;
            case 35:
                radioLink = "http://203.0.113.10:8699/stream";
                break;
            case 36:
                radioLink = "http://203.0.113.10:8084/stream";
                break;
            case 37:
                radioLink = "http://203.0.113.10:8227/stream";
                break;
            case 38:
                radioLink = "http://203.0.113.10:8177/stream";
                break;
            case 39:
                radioLink = "http://203.0.113.10:8635/stream";
                break;
            case 40:
                radioLink = "http://203.0.113.10:8704/stream";
                break;
            case 41:
                radioLink = "http://203.0.113.10:8364/stream";
                break;
            case 42:
                radioLink = "http://203.0.113.10:8298/stream";
                break;
            case 43:
                radioLink = "http://203.0.113.10:8746/stream";
                break;
            case 44:
                radioLink = "http://203.0.113.10:8123/stream";
                break;
            case 45:
                radioLink = "http://203.0.113.10:8774/stream";
                break;
            case 46:
                radioLink = "http://203.0.113.10:8413/stream";
                break;
            case 47:
                radioLink = "http://203.0.113.20:8148/";
                break;
            case 48:
                radioLink = "http://uk5.internet-radio.com:8306";
                break;
            case 49:
                radioLink = "http://203.0.113.30:8009/";
                break;
        }
    }


    /**
     * ------------- SETTERS -------------
     * Each setter stores the new value and then calls the setDefaultValues method of its set (MC, 3ds etc),
     * which replaces the sentinel placeholder values (e.g. 10) with the real defaults.
     * trance/color/background are also passed on to the Constellations class.
     */

    private void setVertices(int _vertices) {
        vertices = _vertices;
        // Rerunning the whole group's defaults after each field costs only a few integer checks
        // and ensures no MC field is left at a sentinel, whichever setter ran last.
        setDefaultValuesMc();
    }

    private void setCore(int _core) {
        core = _core;
        setDefaultValuesMc();
    }

    private void setShape(int _shape) {
        shape = _shape;
        setDefaultValuesMc();
    }

    private void setparticleSize(int _particleSize) {
        particleSize = _particleSize;
        setDefaultValuesMc();
    }

    private void setBackground(int _background) {
        background = _background;
        setDefaultValuesMc();
        // Constellations gets the normalized value, so a missing background reaches setDistance as
        // 22000.
        Constellations.setDistance(background);
    }

    private void setTrance(int _trance) {
        trance = _trance;
        setDefaultValuesMc();
        Constellations.setTrance(trance);
    }

    private void setColor(int _color) {
        color = _color;
        setDefaultValuesMc();
        Constellations.setColor(color);
    }

    private void setmusiccolor(int _musiccolor) {
        musiccolor = _musiccolor;
        setDefaultValuesMc();
    }

    private void setCore3ds(int _core3ds) {
        core3ds = _core3ds;
        setDefaultValues3ds();
    }

    private void setShape3ds(int _shape3ds) {
        shape3ds = _shape3ds;
        setDefaultValues3ds();
    }

    private void setshift(int _shift) {
        shift = _shift;
        setDefaultValues3ds();
    }

    private void setdistance(int _distance) {
        distance = _distance;
        setDefaultValues3ds();
    }

    private void setTrance3ds(int _trance3ds) {
        trance3ds = _trance3ds;
        setDefaultValues3ds();
    }

    private void setColor3ds(int _color3ds) {
        color3ds = _color3ds;
        setDefaultValues3ds();
    }

    private void setparticleSize3ds(int _particleSize3ds) {
        particleSize3ds = _particleSize3ds;
        setDefaultValues3ds();
    }

    private void setmusiccolor3ds(int _musiccolor3ds) {
        musiccolor3ds = _musiccolor3ds;
        setDefaultValues3ds();
    }

    private void setmusiccolorgj(int _musiccolorgj) {
        musiccolorgj = _musiccolorgj;
        setDefaultValuesgj();
    }

    private void setstar(int _star) {
        star = _star;
        setDefaultValuesgj();
    }

    private void setTranceHalo(int _tranceHalo) {
        tranceHalo = _tranceHalo;
        setDefaultValuesgj();
    }

    private void setDoubleHalo(int _doubleHalo) {
        // The bgGalaxy key and the doubleHalo parameter both land in the bgGalaxy field.
        bgGalaxy = _doubleHalo;
        setDefaultValuesgj();
    }

    private void setparticleSizegj(int _particleSizegj) {
        particleSizegj = _particleSizegj;
        setDefaultValuesgj();
    }

    private void setparticleSizeHalo(int _particleSizeHalo) {
        particleSizeHalo = _particleSizeHalo;
        setDefaultValuesgj();
    }

    private void setbgtrance(int _bgtrance) {
        bgtrance = _bgtrance;
        setDefaultValuesgj();
    }

    private void setgtrance(int _gtrance) {
        gtrance = _gtrance;
        setDefaultValuesgj();
    }

    private void setBackgroundgj(int _backgroundgj) {
        backgroundgj = _backgroundgj;
        setDefaultValuesgj();
    }

    private void setTrancegj(int _trancegj) {
        tranceCore = _trancegj;
        setDefaultValuesgj();
    }

    private void setColorgj(int _colorgj) {
        colorgj = _colorgj;
        setDefaultValuesgj();
    }

    private void setmusiccolorif(int _musiccolor) {
        musiccolorif = _musiccolor;
        setDefaultValuesif();
    }

    private void setCoreif(int _core) {
        coreif = _core;
        setDefaultValuesif();
    }

    private void setShapeif(int _shape) {
        shapeif = _shape;
        setDefaultValuesif();
    }

    private void setdistanceif(int _distance) {
        distanceif = _distance;
        setDefaultValuesif();
    }

    private void setBackgroundif(int _background) {
        backgroundif = _background;
        setDefaultValuesif();
    }

    private void setbgtranceif(int _bgtrance) {
        bgtranceif = _bgtrance;
        setDefaultValuesif();
    }

    private void setTranceif(int _trance) {
        tranceif = _trance;
        setDefaultValuesif();
    }

    private void setColorif(int _color) {
        colorif = _color;
        setDefaultValuesif();
    }

    private void setparticleSizeif(int _particleSize) {
        particleSizeif = _particleSize;
        setDefaultValuesif();
    }

    private void setbTrance_cv(int _btrance) {
        btrance_cv = _btrance;
        setDefaultValues_cv();
    }

    private void setworldsize(int _worldsize) {
        // Compared before the new value is stored and before the sentinel step; Cosmos.worldChange
        // is only set to true here, and nothing in this class sets it back.
        if (worldsize != _worldsize) Cosmos.worldChange = true;
        worldsize = _worldsize;
        setDefaultValues_cv();
    }

    private void setmusiccolor_cv(int _musiccolor) {
        musiccolor_cv = _musiccolor;
        setDefaultValues_cv();
    }

    private void setShape_cv(int _shape) {
        shape_cv = _shape;
        setDefaultValues_cv();
    }

    private void setrotation(int _rotation) {
        rotation = _rotation;
        setDefaultValues_cv();
    }

    private void setparticleSize_cv(int _particleSize) {
        particleSize_cv = _particleSize;
        setDefaultValues_cv();
    }

    private void setcores_cv(int _cores) {
        core_cv = _cores;
        setDefaultValues_cv();
    }

    private void setBackground_cv(int _background) {
        background_cv = _background;
        setDefaultValues_cv();
    }

    private void setTrance_cv(int _trance) {
        trance_cv = _trance;
        setDefaultValues_cv();
    }

    private void setmlInv(int _mlInv) {
        mlInv = _mlInv;
        setDefaultValuesT2MP();
        // Maps mlInv 0 to 5 to morph lengths 200, 100, 80, 40, 20 and 10 and stores the reciprocal
        // too; 3 gives 40 and 0.025. Other indices leave both values unchanged.
        switch (mlInv) {
            case 0:
                morphLength = 200;
                morphLengthInverted = 1.0f / (float) morphLength;
                break;
            case 1:
                morphLength = 100;
                morphLengthInverted = 1.0f / (float) morphLength;
                break;
            case 2:
                morphLength = 80;
                morphLengthInverted = 1.0f / (float) morphLength;
                break;
            case 3:
                morphLength = 40;
                morphLengthInverted = 1.0f / (float) morphLength;
                break;
            case 4:
                morphLength = 20;
                morphLengthInverted = 1.0f / (float) morphLength;
                break;
            case 5:
                morphLength = 10;
                morphLengthInverted = 1.0f / (float) morphLength;
                break;
        }
    }

    private void setDir(int _dir) {
        dir = _dir;
        setDefaultValuesT2MP();
    }

    private void setTunnel(int _tunnel) {
        // oldtunnel keeps the previous value so the change test can run after normalization;
        // tunnelChange is only ever set to true in this class.
        oldtunnel = tunnel;
        tunnel = _tunnel;
        setDefaultValuesT2MP();
        if (oldtunnel != tunnel) tunnelChange = true;
    }

    private void setradius(int _radius) {
        radius = _radius;
        setDefaultValuesT2MP();
    }

    private void setrgbMusic(int _rgbMusic) {
        rgbMusic = _rgbMusic;
        setDefaultValuesT2MP();
    }

    private void setPerspective(int _perspective) {
        perspective = _perspective;
        setDefaultValuesT2MP();
    }

    private void sethowMuchColorsFromMusicInverted(int _howMuchColorsFromMusicInverted) {
        howMuchColorsFromMusicInverted = _howMuchColorsFromMusicInverted;
        setDefaultValuesT2MP();
    }

    private void setvisdens(int _visdens) {
        visdens = _visdens;
        setDefaultValues_lotust();
    }

    private void setMusicColors(int _mcolors) {
        mcolors = _mcolors;
        setDefaultValues_lotust();
    }

    private void settextureDetail(int _textureDetail) {
        textureDetail = _textureDetail;
        setDefaultValues_lotust();
    }

    private void setfogMode(int _fogMode) {
        fogMode = _fogMode;
        setDefaultValues_lotust();
    }

    private void setFog(int _fog) {
        fog = _fog;
        setDefaultValues_lotust();
        // LotusTunnels receives the fog value after the sentinel step, never the raw 10.
        LotusTunnels.setFog(fog);
    }

    private void setFade(int _fade) {
        fade = _fade;
        setDefaultValues_lotust();
    }

    private void setCycleLength(int _cycleLength) {
        cycleLength = _cycleLength;
        setDefaultValues_lotust();
    }

    private void setBackground_lotust(int _background) {
        background_lotust = _background;
        setDefaultValues_lotust();
    }

    private void settextureDetail_ct(int _textureDetail) {
        textureDetail_ct = _textureDetail;
        setDefaultValuesCT();
    }

    private void setsmooth(int _smooth) {
        smooth = _smooth;
        setDefaultValuesCT();
    }

    private void setBackground_ct(int _background) {
        background_ct = _background;
        setDefaultValuesCT();
    }

    private void setMusicColors_ct(int _mcolors) {
        mcolors_ct = _mcolors;
        setDefaultValuesCT();
    }

    private void setradius_ft(int _radius) {
        radius_ft = _radius;
        setDefaultValues_ft();
    }

    private void setfog_ft(int _fog) {
        fog_ft = _fog;
        setDefaultValues_ft();
    }

    private void setdetail_ft(int _detail) {
        detail_ft = _detail;
        setDefaultValues_ft();
    }

    private void settexture_ft(int _texture) {
        texture_ft = _texture;
        setDefaultValues_ft();
    }

    private void setFade_ft(int _fade) {
        fade_ft = _fade;
        setDefaultValues_ft();
    }

    private void setCycleLength_ft(int _cycleLength) {
        cycleLength_ft = _cycleLength;
        setDefaultValues_ft();
    }

    private void setMusicColors_ft(int _mcolors) {
        mcolors_ft = _mcolors;
        setDefaultValues_ft();
    }

    private void setbgTrance_a2t(int _bgTrance) {
        bgTrance_a2t = _bgTrance;
        setDefaultValues_a2t();
    }

    private void setmusicStyle_a2t(int _musicStyle) {
        musicStyle_a2t = _musicStyle;
        setDefaultValues_a2t();
    }

    private void setlayers(int _layers) {
        layers = _layers;
        setDefaultValues_a2t();
    }

    private void setshift_a2t(int _shift) {
        shift_a2t = _shift;
        setDefaultValues_a2t();
    }

    private void setBackground_a2t(int _background) {
        background_a2t = _background;
        setDefaultValues_a2t();
    }

    private void setTrance_a2t(int _trance) {
        trance_a2t = _trance;
        setDefaultValues_a2t();
    }

    private void setRotationSpeed(int _rotationSpeed) {
        rotationSpeed = _rotationSpeed;
        setDefaultValues_a2t();
        // Derives frameIncr_a2t after normalizing, so the mapping sees 5 rather than the sentinel
        // 10.
        setRotationspeed2();
    }

    private void setRotationspeed2() {
        // Maps rotationSpeed 0 to 7 to a per-frame increment; 4 gives 0.075. Values below 0 or
        // above 7 leave frameIncr_a2t unchanged, so it keeps its initializer 0.1 or the last
        // mapped value.
        if (rotationSpeed == 0) frameIncr_a2t = 0.0f;
        else if (rotationSpeed == 1) frameIncr_a2t = 0.025f;
        else if (rotationSpeed == 2) frameIncr_a2t = 0.025f;
        else if (rotationSpeed == 3) frameIncr_a2t = 0.050f;
        else if (rotationSpeed == 4) frameIncr_a2t = 0.075f;
        else if (rotationSpeed == 5) frameIncr_a2t = 0.125f;
        else if (rotationSpeed == 6) frameIncr_a2t = 0.125f;
        else if (rotationSpeed == 7) frameIncr_a2t = 0.425f;
    }

    private void setparticleSize_a2t(int _particleSize) {
        particleSize_a2t = _particleSize;
        setDefaultValues_a2t();
    }

    private void setDistance_a2t(int _distance) {
        distance_a2t = _distance;
        setDefaultValues_a2t();
    }

    /**
     * Radio switch mirrored from the enableRadio preference; valuesOnChange compares it against
     * the new preference value to choose between turnOff and changeChannel.
     */
    static boolean enableRadio = true;
    /**
     * Current normalized channel index; setchannel compares against it to decide whether a change
     * happened.
     */
    static int channel = 18;
    /**
     * Stream link set by chooseChannel; it starts as the channel 18 entry.
     */
    static String radioLink = "http://203.0.113.10:8193/stream";
    /**
     * Result of the last setchannel change test; true only when the normalized channel differed
     * from the previous one.
     */
    static boolean callChangeChannel = false;

    static final String PREFERENCE_enableRadio = "enableRadio";
    static final String PREFERENCE_rgbMusic = "rgbMusic";

    /**
     * Key name whose value feeds fogMode in onChangeLotust.
     */
    static final String ThinnessAdjuster = "thinness";
    static final String PREFERENCE_mod12 = "mod12";
    static final String PREFERENCE_visdens = "visdens";
    static final String PREFERENCE_howMuchColorsFromMusicInverted = "howMuchColorsFromMusicInverted";
    static final String PREFERENCE_fade = "fade";
    static final String PREFERENCE_fade_ft = "fade_ft";
    static final String PREFERENCE_cycleLength = "cycleLength";
    static final String PREFERENCE_cycleLength_ft = "cycleLength_ft";
    static final String PREFERENCE_mcolors_ct = "mcolors_ct";
    static final String PREFERENCE_mcolors = "mcolors";
    static final String PREFERENCE_mcolors_ft = "mcolors_ft";
    static final String PREFERENCE_smooth = "smooth";
    static final String PREFERENCE_textureDetail_ct = "textureDetail_ct";
    static final String PREFERENCE_textureDetail = "textureDetail";
    static final String PREFERENCE_detail_ft = "detail_ft";
    static final String PREFERENCE_fog = "fog";
    static final String PREFERENCE_texture_ft = "texture_ft";
    static final String PREFERENCE_fog_ft = "fog_ft";
    static final String PREFERENCE_mlInv = "mlInv";
    static final String PREFERENCE_musiccolorgj = "musiccolorgj";
    static final String PREFERENCE_musiccolorif = "musiccolorif";
    static final String PREFERENCE_musiccolor3ds = "musiccolor3ds";
    static final String PREFERENCE_musiccolor = "musiccolor";
    static final String PREFERENCE_musiccolor_cv = "musiccolor_cv";
    static final String PREFERENCE_layers = "layers";
    static final String PREFERENCE_shift = "shift";
    static final String PREFERENCE_shift_a2t = "shift_a2t";
    /**
     * The constant name lacks the gj suffix but its key carries it; onChangeGj reads it as a
     * boolean.
     */
    static final String PREFERENCE_haloTextureMusic = "haloTextureMusicgj";

    /**
     * channel holds the selected index as a string, channelint the normalized int that
     * valuesOnChange writes back.
     */
    static final String PREFERENCE_channel = "channel";
    static final String PREFERENCE_channelint = "channelint";

    static final String PREFERENCE_GYROSCOPE = "gyroscope";
    static final String PREFERENCE_VISUALIZE = "visualize";
    static final String PREFERENCE_particleSize = "particleSize";
    static final String PREFERENCE_particleSizegj = "particleSizegj";
    static final String PREFERENCE_particleSizeif = "particleSizeif";
    static final String PREFERENCE_particleSize3ds = "particleSize3ds";
    static final String PREFERENCE_particleSizeHalo = "particleSizeHalo";
    static final String PREFERENCE_particleSize_cv = "particleSize_cv";
    static final String PREFERENCE_particleSize_a2t = "particleSize_a2t";
    static final String PREFERENCE_tunnel = "tunnel";
    static final String PREFERENCE_dir = "dir";
    static final String PREFERENCE_rotation = "rotation";
    static final String PREFERENCE_rotationSpeed = "rotationSpeed";

    static final String PREFERENCE_shape = "shape";
    static final String PREFERENCE_shapeif = "shapeif";
    static final String PREFERENCE_shape3ds = "shape3ds";
    static final String PREFERENCE_shape_cv = "shape_cv";

    static final String PREFERENCE_core = "core";
    static final String PREFERENCE_coreif = "coreif";
    static final String PREFERENCE_core3ds = "core3ds";
    static final String PREFERENCE_core_cv = "core_cv";

    static final String PREFERENCE_vertices = "vertices";
    static final String PREFERENCE_vertices_cv = "vertices_cv";

    static final String PREFERENCE_backgroundgj = "backgroundgj";
    static final String PREFERENCE_backgroundif = "backgroundif";
    static final String PREFERENCE_background = "background";
    static final String PREFERENCE_background_cv = "background_cv";
    static final String PREFERENCE_background_ct = "background_ct";
    static final String PREFERENCE_background_a2t = "background_a2t";
    static final String PREFERENCE_background_lotust = "background_lotust";

    static final String PREFERENCE_colorgj = "colorgj";
    static final String PREFERENCE_colorif = "colorif";
    static final String PREFERENCE_color = "color";
    static final String PREFERENCE_color3ds = "color3ds";

    static final String PREFERENCE_tranceCore = "tranceCore";
    static final String PREFERENCE_tranceif = "tranceif";
    static final String PREFERENCE_trance = "trance";
    static final String PREFERENCE_trance3ds = "trance3ds";
    static final String PREFERENCE_tranceHalo = "tranceHalo";
    static final String PREFERENCE_trance_a2t = "trance_a2t";
    static final String PREFERENCE_trance_cv = "trance_cv";

    static final String PREFERENCE_bgtrance = "bgtrance";
    static final String PREFERENCE_bgtranceif = "bgtranceif";
    static final String PREFERENCE_gtrance = "gtrance";
    static final String PREFERENCE_bgGalaxy = "bgGalaxy";
    static final String PREFERENCE_star = "star";
    static final String PREFERENCE_bgTrance_a2t = "bgTrance_a2t";
    static final String PREFERENCE_btrance_cv = "btrance_cv";

    static final String PREFERENCE_distance = "distance";
    static final String PREFERENCE_distanceif = "distanceif";
    static final String PREFERENCE_distance_a2t = "distance_a2t";

    static final String PREFERENCE_musicStyle_a2t = "musicStyle_a2t";

    static final String PREFERENCE_radius = "radius";
    static final String PREFERENCE_radius_ft = "radius_ft";
    static final String PREFERENCE_perspective = "perspective";
    static final String PREFERENCE_worldsize = "worldsize";

    /**
     * cast makes valuesOnChange call FirstScreenPresentation.gyroChange and lets setchannel call
     * changeChannel on the unpaid path even without a channel change.
     */
    static boolean cast = false;
    static boolean video = false;


    //gfM
    static int particleSize = 5950;
    /**
     * Once onChangeMC has run, none of the MC fields holds 10 except possibly trance, whose
     * sentinel is 100 and whose default is 10.
     */
    static int color = 43;
    static int trance = 10;
    static int background = 22000;
    static int core = 10;
    static int vertices = 1200;
    static int shape = 0;
    static int musiccolor = 69;

    //3ds
    static int particleSize3ds = 60;
    static int color3ds = -1;
    static int trance3ds = 15;
    static int distance = 45000;
    static int shape3ds = 0;
    static int shift = 0;
    static int core3ds = 10;
    static int musiccolor3ds = 68;
    static int sizeAdjust = 0;

    //gj
    static int colorgj = 15;
    static int tranceCore = 41;
    static int backgroundgj = 1;
    static int particleSizegj = 2000;
    static int particleSizeHalo = 3500;
    static int bgtrance = 8;
    static int bgGalaxy = -1;
    static int star = 6;
    static int musiccolorgj = 60;
    static int gtrance = 100;
    static int tranceHalo = 8;
    /**
     * Read from the haloTextureMusicgj key as a plain boolean, with no sentinel step.
     */
    static boolean haloTextureMusic = false;
    static float frameIncr = 5.5f;

    //if
    static int particleSizeif = 25000;
    static int colorif = 0;
    static int tranceif = 18;
    static int distanceif = 100000;
    static int shapeif = 0;
    static int musiccolorif = 60;
    static int bgtranceif = 19;
    static int backgroundif = 3;
    static int verticesif = 3000;
    static int coreif = 0;
    static float frameIncrIf = 500.0f;
    static float musicFrameIncr = 500.0f;

    //cv
    static int particleSize_cv = 200;
    static int trance_cv = 9;
    static int background_cv = 4;
    static int core_cv = 0;
    static int shape_cv = 0;
    static int movecount = 0;
    static int rotation = 10;
    static int vertices_cv = 1800;
    static float frameIncr_cv = 0.3f;
    static int musiccolor_cv = 71;
    static int btrance_cv = 13;
    static int worldsize = 34850;

    //T2MP
    static int howMuchColorsFromMusicInverted = 4;
    static int perspective = 45;
    static int radius = 1000;
    static int rgbMusic = 0;
    static int mlInv = 0;
    static int tunnel = 99;
    /**
     * Previous tunnel value, overwritten at the start of each setTunnel call.
     */
    static int oldtunnel = 99;
    static int dir = 99;
    /**
     * The initial pair matches mlInv 0: 1 / 200 = 0.005.
     */
    static float morphLengthInverted = 0.005f;
    static int morphLength = 200;
    /**
     * Set by setTunnel when the normalized tunnel value changes.
     */
    static boolean tunnelChange = false;
    static int speed = 2;
    static float zspeed = 0.1f;

    //lotust
    static int color_lotust = 6;
    static int background_lotust = 100;
    static int textureDetail = 1;
    static int fog = 0;
    static int fogMode = 4;
    static int fade = 50;
    static int cycleLength = 1500;
    static int mcolors = 13;
    static int visdens = 40;
    static float speedIncr = 0.3f;

    //CT
    static int mcolors_ct = 0;
    static int background_ct = 0;
    static int textureDetail_ct = 10;
    static int smooth = 0;
    static float speedIncr_ct = 0.3f;

    //ft
    static int mcolors_ft = 100;
    static int detail_ft = 1;
    static float speedIncr_ft = 0.3f;
    static int texture_ft = 100;
    static int radius_ft = 1000;
    static int fog_ft = 3;
    static int fade_ft = 25;
    static int cycleLength_ft = 800;
    static int perspective_ft = 45;
    static int fogdens = 10;

    //a2t
    static int rotationSpeed = 5;
    static int distance_a2t = 2;
    static int particleSize_a2t = 200;
    static int trance_a2t = 6;
    static int cameraDistance = 25000;
    static int background_a2t = 6;
    static int rows = 99;
    static int vertices_a2t = 2400;
    static int shift_a2t = 0;
    static int layers = 2;
    static int bgTrance_a2t = 8;
    static int maxAngle = 65;
    static boolean mod12 = true;
    static int musicStyle_a2t = 96;
    /**
     * The initial 0.1 is not one of setRotationspeed2's outputs; it holds until setRotationSpeed
     * runs with a speed from 0 to 7.
     */
    static float frameIncr_a2t = 0.1f;
    static int structureSize = 10;
    static int shape_a2t = 10;
}
