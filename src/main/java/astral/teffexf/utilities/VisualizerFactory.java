/*
 * Turns a numeric selection index into a new ThreeDVisual built with the given context. Each call
 * constructs a fresh instance and nothing is cached, so the caller owns what it gets back.
 */
package astral.teffexf.utilities;

import android.content.Context;

import astral.teffexf.animations.Cosmic_Voyage_GL2;
import astral.teffexf.animations.CrystalTunnelsOpenGL2;
import astral.teffexf.animations.Crystal_Morph;
import astral.teffexf.animations.CyborgMorph;
import astral.teffexf.animations.FractalTunnels;
import astral.teffexf.animations.Galaxy_Journey_GL2;
import astral.teffexf.animations.Interstellar_flight_GL2;
import astral.teffexf.animations.LotusTunnels;
import astral.teffexf.animations.Magic_Constallations_GL2;
import astral.teffexf.animations.NebulaTunnel;
import astral.teffexf.animations.Stars_Journey_GL2;
import astral.teffexf.animations.ThreeDVisual;
import astral.teffexf.animations.Tunnel_To_Astral_Plane_GL2;
import astral.teffexf.animations.Tunnel_to_the_Mental_plane_OpenGL2;

public class VisualizerFactory {
    /**
     * Indices 0 through 12 each select one visual. For example, create(ctx, 5) yields a
     * Galaxy_Journey_GL2, while create(ctx, 20) or create(ctx, -1) falls to the default.
     */
    public static ThreeDVisual create(Context context, int index) {
        switch (index) {
            case 0: return new FractalTunnels(context);
            case 1: return new Magic_Constallations_GL2(context);
            case 2: return new Crystal_Morph(context);
            case 3: return new Cosmic_Voyage_GL2(context);
            case 4: return new CrystalTunnelsOpenGL2(context);
            case 5: return new Galaxy_Journey_GL2(context);
            case 6: return new CyborgMorph(context);
            case 7: return new Tunnel_to_the_Mental_plane_OpenGL2(context);
            case 8: return new Interstellar_flight_GL2(context);
            case 9: return new NebulaTunnel(context);
            case 10: return new LotusTunnels(context);
            case 11: return new Stars_Journey_GL2(context);
            case 12: return new Tunnel_To_Astral_Plane_GL2(context);
            // Out-of-range indices get the same class as index 0 rather than null, so callers
            // never need a null check on the result.
            default: return new FractalTunnels(context);
        }
    }
}
