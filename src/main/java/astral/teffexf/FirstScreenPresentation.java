/*
 * Renders one of thirteen visuals on a cast display through a GLSurfaceView. changeVisual maps an
 * effect number to a visual and an AstralRenderer, creating each lazily and keeping it in static
 * fields so it outlives this presentation instance. onCreate marks SettingsHandlerAFX as casting
 * and starts effect 0. The sensor handler is then registered or unregistered by gyroChange and
 * released in onStop.
 */
package astral.teffexf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Display;

import com.google.android.gms.cast.CastPresentation;

public class FirstScreenPresentation extends CastPresentation {
	/**
	 * One static renderer slot per visual. Slot numbers do not match effect numbers: for example,
	 * effect 0 uses renderer8 and currentTVisual8.
	 */
	static AstralRenderer renderer;
	static AstralRenderer renderer2;
	static AstralRenderer renderer3;
	static AstralRenderer renderer4;
	static AstralRenderer renderer5;
	static AstralRenderer renderer6;
	static AstralRenderer renderer7;
	static AstralRenderer renderer8;
	static AstralRenderer renderer9;
	static AstralRenderer renderer10;
	static AstralRenderer renderer11;
	static AstralRenderer renderer12;
	static AstralRenderer renderer13;

	static ThreeDVisual currentTVisual1;
	static ThreeDVisual currentTVisual2;
	static ThreeDVisual currentTVisual3;
	static ThreeDVisual currentTVisual4;
	static ThreeDVisual currentTVisual5;
	static ThreeDVisual currentTVisual6;
	static ThreeDVisual currentTVisual7;
	static ThreeDVisual currentTVisual8;
	static ThreeDVisual currentTVisual9;
	static ThreeDVisual currentTVisual10;
	static ThreeDVisual currentTVisual11;
	static ThreeDVisual currentTVisual12;
	static ThreeDVisual currentTVisual13;
	
	/**
	 * Points to whichever of the thirteen visuals changeVisual picked last. It is left unchanged
	 * for an unknown effect number.
	 */
	static ThreeDVisual choosenTVisual;
	
	/**
	 * Static so that gyroChange, which is static, can reach it. It is replaced on every
	 * changeVisual call.
	 */
	static SensorHandler sensorHandler;
	SharedPreferences settings;
	GLSurfaceView glSurfaceView;
	AudioManager audiomanager;
	Context context;

	 public FirstScreenPresentation(Context _context, Display display) {
	        super(_context, display);
	        context = _context;
	 }
	 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // Preferences are read from the same named private file through the presentation's
	        // context.
	        settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	        SettingsHandlerAFX.cast = true;
	        
	        changeVisual(0);
	        
	    }
	    
	    /**
	     * Builds a new GLSurfaceView on every call, because a renderer and client version are set
	     * only once per view. Existing visuals and renderers are reused and initialize runs only
	     * while inited is false. The client version and config chooser are set before setRenderer
	     * as GLSurfaceView requires.
	     */
	    void changeVisual(int choosenEffect){
			// This handler stays in effect for effects 4, 6 and 12, which do not create their own.
			// Every other case replaces it and hands the replacement to its visual.
			sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
			glSurfaceView = new GLSurfaceView(context);
			glSurfaceView.setEGLContextClientVersion(1);
			setContentView(glSurfaceView);
			
			// The EGL context is kept across pause, so textures and buffers built by the visual
			// survive while the view is paused.
			glSurfaceView.setPreserveEGLContextOnPause(true);
		
			switch(choosenEffect){
				case 0:
					if(currentTVisual8 == null)
						currentTVisual8 = new TunnelVisualizer(context);
					if(currentTVisual8 != null &&  !currentTVisual8.inited)
						currentTVisual8.initialize("t");
	
					if(renderer8 == null)
						renderer8 = new AstralRenderer(currentTVisual8);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer8);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual8.setSensorHandler(sensorHandler);
					choosenTVisual = currentTVisual8;
					break;
					
				case 1:
					if(currentTVisual1 == null)
						currentTVisual1 = new CrystalTunnelVisualizer(context);
					if(currentTVisual1 != null &&  !currentTVisual1.inited)
						currentTVisual1.initialize("t");
	
					if(renderer == null)
						renderer = new AstralRenderer(currentTVisual1);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual1.setSensorHandler(sensorHandler);
					choosenTVisual = currentTVisual1;
					break;
					
	
				case 2:
					if(currentTVisual2 == null)
						currentTVisual2 = new AscentVisualizer(context);
					if(currentTVisual2 != null &&  !currentTVisual2.inited)
						currentTVisual2.initialize("t");
	
					if(renderer2 == null)
						renderer2 = new AstralRenderer(currentTVisual2);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer2);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual2.setSensorHandler(sensorHandler);
					choosenTVisual = currentTVisual2;
					break;
					
	
				case 3:
					if(currentTVisual4 == null)
						currentTVisual4 = new GalaxyJourneyBGVisualizer(context);
					if(currentTVisual4 != null &&  !currentTVisual4.inited)
						currentTVisual4.initialize("t");
	
					if(renderer4 == null)
						renderer4 = new AstralRenderer(currentTVisual4);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer4);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual4.setSensorHandler(sensorHandler);
					choosenTVisual = currentTVisual4;
					break;
	
				case 4:
					// The cast flag is set before the FST visual is constructed or initialized, so
					// it is in place from the start.
					FSTVisualizer.cast = true;
					if(currentTVisual3 == null)
						currentTVisual3 = new FSTVisualizer(context);
					if(currentTVisual3 != null &&  !currentTVisual3.inited)
						currentTVisual3.initialize("t");
	
					if(renderer3 == null)
						renderer3 = new AstralRenderer(currentTVisual3);
					// Effects 4, 6 and 12 use OpenGL ES 2. Effects 4 and 12 also request 8-bit
					// RGBA with a 16-bit depth buffer and no stencil buffer.
					glSurfaceView.setEGLContextClientVersion(2);
					glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
					glSurfaceView.setRenderer(renderer3);
					choosenTVisual = currentTVisual3;
					break;
					
				case 5:
					if(currentTVisual9 == null)
						currentTVisual9 = new InterstellarVisualizer(context);
					if(currentTVisual9 != null &&  !currentTVisual9.inited)
						currentTVisual9.initialize("t");
	
					if(renderer9 == null)
						renderer9 = new AstralRenderer(currentTVisual9);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer9);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual9.setSensorHandler(sensorHandler);
					// Effects 5, 8, 9 and 12 force landscape on their visual.
					currentTVisual9.setAlwaysLandscape(true);
					choosenTVisual = currentTVisual9;
					break;
					
				case 6:
					if(currentTVisual7 == null)
						currentTVisual7 = new LotusTunnelVisualizer(context);
					if(currentTVisual7 != null &&  !currentTVisual7.inited)
						currentTVisual7.initialize("t");
	
					if(renderer7 == null)
						renderer7 = new AstralRenderer(currentTVisual7);
					glSurfaceView.setEGLContextClientVersion(2);
					glSurfaceView.setRenderer(renderer7);
					choosenTVisual = currentTVisual7;
					break;
					
				case 7:
					if(currentTVisual5 == null)
						currentTVisual5 = new CosmosVisualizer(context);
					if(currentTVisual5 != null &&  !currentTVisual5.inited)
						currentTVisual5.initialize("t");
	
					if(renderer5 == null)
						renderer5 = new AstralRenderer(currentTVisual5);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer5);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual5.setSensorHandler(sensorHandler);
					choosenTVisual = currentTVisual5;
					break;
	
				case 8:
					if(currentTVisual10 == null)
						currentTVisual10 = new SpiralGalaxyPE(context);
					if(currentTVisual10 != null &&  !currentTVisual10.inited)
						currentTVisual10.initialize("t");
	
					if(renderer10 == null)
						renderer10 = new AstralRenderer(currentTVisual10);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer10);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual10.setSensorHandler(sensorHandler);
					currentTVisual10.setAlwaysLandscape(true);
					choosenTVisual = currentTVisual10;
					break;
	
				case 9:
					if(currentTVisual6 == null)
						currentTVisual6 = new ConstellationsVisualizer(context);
					if(currentTVisual6 != null &&  !currentTVisual6.inited)
						currentTVisual6.initialize("t");
	
					if(renderer6 == null)
						renderer6 = new AstralRenderer(currentTVisual6);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer6);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual6.setSensorHandler(sensorHandler);
					currentTVisual6.setAlwaysLandscape(true);
					choosenTVisual = currentTVisual6;
					break;
					
				case 10:
					if(currentTVisual11 == null)
						currentTVisual11 = new Tunnel_to_the_astral_plane(context);
					if(currentTVisual11 != null &&  !currentTVisual11.inited)
						currentTVisual11.initialize("t");
	
					if(renderer11 == null)
						renderer11 = new AstralRenderer(currentTVisual11);				
		
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer11);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual11.setSensorHandler(sensorHandler);
					choosenTVisual = currentTVisual11;
					break;
					
				case 11:
					if(currentTVisual12 == null)
						currentTVisual12 = new StarsJourneyVisualizer(context);
					if(currentTVisual12 != null &&  !currentTVisual12.inited)
						currentTVisual12.initialize("t");
	
					if(renderer12 == null)
						renderer12 = new AstralRenderer(currentTVisual12);
					
					glSurfaceView.setEGLContextClientVersion(1);
					glSurfaceView.setRenderer(renderer12);
					sensorHandler = new SensorHandler(context.getPackageManager(),(SensorManager)context.getSystemService(context.SENSOR_SERVICE));
					currentTVisual12.setSensorHandler(sensorHandler);
					choosenTVisual = currentTVisual12;
					break;
					
				case 12:
					if(currentTVisual13 == null)
						currentTVisual13 = new Industrial(context);
					if(currentTVisual13 != null &&  !currentTVisual13.inited)
						currentTVisual13.initialize("t");
	
					if(renderer13 == null)
						renderer13 = new AstralRenderer(currentTVisual13);
					glSurfaceView.setEGLContextClientVersion(2);
					glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
					glSurfaceView.setRenderer(renderer13);
					currentTVisual13.setAlwaysLandscape(true);
					choosenTVisual = currentTVisual13;
					break;
					
							
				// An unknown effect number attaches no renderer and leaves choosenTVisual as it
				// was.
				default:
					break;
			}
	
			// Sets the static flag in MainMenuActivity after a visual has been chosen.
			MainMenuActivity.ready4Music = true;
			
			setContentView(glSurfaceView);
			// Applies the current gyroscope preference to the handler made in this call.
			gyroChange();
		}
	    
	    /**
	     * The else belongs to the inner if. With a null handler nothing happens. Otherwise
	     * GLActivity.enableGyroscope decides between registering and unregistering the listeners.
	     */
	    static void gyroChange(){
	    	if(sensorHandler != null)
	    		if(GLActivity.enableGyroscope)
	    			sensorHandler.registerSensorListeners();
	    		else
	    			sensorHandler.unRegisterSensorListeners();
	    }
	    
	    @Override
		protected void onStop(){
			super.onStop();
			
			// Sensor listeners are released when the presentation stops, whatever the gyroscope
			// setting.
			if(sensorHandler != null)
				sensorHandler.unRegisterSensorListeners();
	    }

}
