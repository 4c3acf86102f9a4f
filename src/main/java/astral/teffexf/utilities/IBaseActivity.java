package astral.teffexf.utilities;

import android.content.Context;

/**
 * The screen that currently hosts the player (MainMenuActivity.g_BaseActivity). Callers take its
 * context and cast it to the Activity it is.
 */
public interface IBaseActivity {
    Context getContext();
}
