/*
 * Shows the music handler's song list in a ListActivity, with title and artist rows. Tapping a row
 * returns the chosen position to the caller through setResult, clears the radio-chosen preference,
 * updates GLActivity's static pressedPause and newFile flags, and finishes. The activity also
 * registers itself as MainMenuActivity.g_BaseActivity when it is created.
 */
package astral.teffexf.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import astral.teffexf.R;
import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.audio.MusicHandlerRadio;
import astral.teffexf.utilities.IBaseActivity;
import astral.teffexf.utilities.MyService;

import java.util.ArrayList;

public class PlayListActivity extends ListActivity implements IBaseActivity {
    SharedPreferences.Editor editor;
    ImageView ivBack;
    SharedPreferences settings;
    TextView tvPlayist;

    public Context getContext() {
        return this;
    }

    public void onBackPressed() {
        MyService.activityChanging = true;
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MainMenuActivity.g_BaseActivity = this;
        // Mode 0 is MODE_PRIVATE. This is the same preference file the radio screen reads the
        // radio choice from.
        this.settings = getSharedPreferences("net.sampleowner.android.glwallpaperexample", Context.MODE_PRIVATE);
        this.editor = this.settings.edit();
        SettingsHandlerAFX.currentActivity = 7;
        setContentView(R.layout.playlist);
        ArrayList arrayList = new ArrayList();
        // The songs are copied, and the list stays empty when either the radio handler or its
        // songsList is null, so the adapter never gets null.
        if (!(MainMenuActivity.musicHandlerRadio == null || MusicHandlerRadio.songsList == null)) {
            arrayList.addAll(MusicHandlerRadio.songsList);
        }
        // Each entry must be a map holding songTitle and songArtist, which SimpleAdapter binds in
        // that order to the songTitle and songArtist row views.
        setListAdapter(new SimpleAdapter(this, arrayList, R.layout.playlist_item, new String[]{"songTitle", "songArtist"}, new int[]{R.id.songTitle, R.id.songArtist}));
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This intent is never started here. It only goes back through setResult with code
                // 999 and the songIndex extra, and its REORDER_TO_FRONT flag travels with it.
                Intent intent = new Intent(PlayListActivity.this, GLActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The position is the row's index in the copied list, which matches
                // MusicHandlerRadio.songsList as it was when onCreate ran.
                intent.putExtra("songIndex", position);
                PlayListActivity.this.setResult(999, intent);
                GLActivity.pressedPause = false;
                GLActivity.newFile = true;
                // Choosing a song stores radio_chosen_in_the_hood as false, and apply saves it
                // before finish closes the screen.
                PlayListActivity.this.editor.putBoolean("radio_chosen_in_the_hood", false);
                PlayListActivity.this.editor.apply();
                PlayListActivity.this.finish();
            }
        });
        this.ivBack = (ImageView) findViewById(R.id.ivBack);
        this.tvPlayist = (TextView) findViewById(R.id.tvPlayist);
        this.tvPlayist.setText(R.string.plal);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayListActivity.this.onBackPressed();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Flags are applied again on each resume. Unlike MicActivity, this also sets
        // LAYOUT_HIDE_NAVIGATION and LAYOUT_STABLE so the layout does not shift when the bars are
        // hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
