package astral.teffexf.chromecast;

import android.view.Display;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

/**
 * The Cast remote display service started by CastRemoteDisplayActivity: once the session hands
 * over the TV's display, it shows FirstScreenPresentation there.
 */
public class PresentationService extends CastRemoteDisplayLocalService {
    private FirstScreenPresentation mPresentation;

    @Override
    public void onCreatePresentation(Display display) {
        mPresentation = new FirstScreenPresentation(this, display);
        mPresentation.show();
    }

    @Override
    public void onDismissPresentation() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }

    public FirstScreenPresentation getmPresentation() {
        return mPresentation;
    }
}
