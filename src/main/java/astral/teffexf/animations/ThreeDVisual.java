/*
 * Abstract base for every animated visual the renderer can draw. It declares the lifecycle and
 * control calls that subclasses implement, and holds shared state for frame timing, perspective
 * limits, and audio capture with its FFT input buffers.
 */
package astral.teffexf.animations;

import android.media.AudioRecord;

import astral.teffexf.fft.RealDoubleFFT;

public abstract class ThreeDVisual 
{
	protected AudioRecord audioRecord;
	protected float ratio;
	
	public float lowerPerspectiveLimit;
	public int upperPerspectiveLimit;
	/**
	 * Static, so one perspective value is shared by all visuals.
	 */
	public static float perspective;

	long loopStartTime;
	long loopEndTime;
	int loopTime;
	/**
	 * Target frame time in milliseconds; GL2VisualAlien sleeps off whatever part of it drawing did
	 * not use.
	 */
	float loopDelay = 0;
	float loopDelayIncr = 1.3f;
	float loopDelayDec = 0.8f;
	public boolean inited = false;
	boolean alwaysLandscape = false;

	ThreeDVisual()
	{
	}

	public abstract void initialize();
	public abstract void drawVisual();
	public abstract void surfaceChanged(int _width, int _height);
	public abstract void surfaceCreated();
	public abstract void changePerspective();
	public abstract void calibrate();
	public abstract void increaseSpeed();
	public abstract void decreaseSpeed();

	public void setAlwaysLandscape(boolean alwaysLandscape)
	{
		this.alwaysLandscape = alwaysLandscape;
	}
	public void setAudioRecord(AudioRecord value)
	{
		audioRecord = value;
	}
	/**
	 * Audio analysis state: samples read into buffer are meant to be copied into toTransform for
	 * the FFT in blocks of blockSize values.
	 */
	protected RealDoubleFFT transformer;
	protected short[] buffer;
	protected double[] toTransform;
	protected boolean visualizeMusicPlayersOrRadio;
	protected boolean visualizeMusicMic;
	protected int blockSize = 240;
	/**
	 * Holds how many samples the last audio read returned.
	 */
	protected int bufferReadResult;
}
