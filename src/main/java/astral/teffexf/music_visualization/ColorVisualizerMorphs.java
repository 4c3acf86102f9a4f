/*
 * Turns audio spectrum magnitudes into RGB colours, and fills caller-supplied arrays with RGBA
 * colour patterns for a grid. First a render method (renderBaseMidTreble, micBaseMidTreble,
 * renderOne or renderOneMic) fills rms with one magnitude per frequency band. Then
 * calculateBassMidTrebleColors or calculateOneColors runs the colour function picked by a scheme
 * number and copies the result into the public deepBass, lightBass, mid and lightTreble arrays or
 * into allSounds. All colour functions write the shared red, green and blue fields, and several
 * also read the value left by the call before, so the order of calls changes the colours.
 * renderBaseMidTreble can raise the changeColors or changeTunnels flags, and the next chooser call
 * clears the flag after picking a palette or tunnel pattern that differs from the last one.
 */
package astral.teffexf.music_visualization;

import astral.teffexf.animations.SettingsHandlerAFX;
import astral.teffexf.utilities.RandomLibrary;

import java.util.Random;

/**
 * One instance keeps a single working colour in red, green and blue. Each output array is filled
 * by copying those fields right after a colour function runs, so two colours cannot be computed at
 * once on the same instance.
 */
public class ColorVisualizerMorphs {

	/**
	 * Largest of the five band magnitudes from the last renderBaseMidTreble call. amplitude(),
	 * red() and green() scale this value by normalizationConstant in place of a per-band
	 * magnitude.
	 */
	private float amplitude;

	private final Random r;
	/**
	 * A band magnitude must be strictly greater than this before checkForChange will consider
	 * switching the palette or the tunnel pattern.
	 */
	private final int changeLimit;
	/**
	 * Selects the branch that calculateBassMidTrebleColors runs for each band. setColorScheme can
	 * replace it at any time.
	 */
	private int colorScheme;
	/**
	 * Chooses both the range of the random palette chooser in changingMusicColors and the lookup
	 * table in sameMusicColorsForEachCluster.
	 */
	private final int numberOfColors;
	/**
	 * When true, each trigger in checkForChange goes either to colours or to tunnels, decided by
	 * colorChangeHowOften. When false, every trigger flags colours.
	 */
	private final boolean colorsAndTunnels;

	/**
	 * initnormalizers overwrites this in both of its branches, and the constructor calls it, so
	 * this starting value never reaches the normalizers.
	 */
	private float normalizationConstant = 0.013f;

	/**
	 * Returns the internal array itself, not a copy, so a caller that writes into it changes the
	 * scaling used by every per-band colour function.
	 */
	public float[] getNormalizers() {
		return normalizers;
	}

	/**
	 * Per-band multiplier applied to rms[i] before a magnitude becomes a colour channel.
	 * initnormalizers builds it as normalizationConstant times fixed per-band weights.
	 */
	private float[] normalizers;

	/**
	 * Returns the live band array, which the next render call overwrites in place.
	 */
	public float[] getRms() {
		return rms;
	}

	/**
	 * Magnitude of each band from the latest render call. In the one-colour path only index 0 is
	 * filled, and it holds the whole-spectrum value.
	 */
	private final float rms[];
	/**
	 * Band count that sizes rms and normalizers. The loop in calculateBassMidTrebleColors and the
	 * band table in initnormalizers both use five directly, so all three must change together.
	 */
	private final int equalizerSteps = 5;
	/**
	 * Working colour shared by every colour function. Functions such as lots, yellowToRed and
	 * alienAmbience read the value left by the call before, so the starting zeros only shape the
	 * first frame.
	 */
	private float red = 0.0f;
	private float green = 0.0f;
	private float blue = 0.0f;

	/**
	 * Counts renderBaseMidTreble calls since the last trigger. checkForChange needs it above 100
	 * and resets it only when a trigger fires.
	 */
	private int rcounter = 0;

	/**
	 * Both flags start true, so the first chooser call (changingMusicColors, slowlyRandoms or
	 * moreInfra) picks a fresh index instead of using the defaults below.
	 */
	private boolean changeTunnels = true;
	private boolean changeColors = true;

	/**
	 * Used as the palette and tunnel index until the first change is drawn.
	 */
	private int colorChooser = 3;
	private int tunnelChooser = 3;

	/**
	 * Oscillating weights moved by changeColorsSlowly and pulseColors2. The slowly, pulsing and
	 * redAndBlue functions multiply channels by them.
	 */
	private float redFactor = 0.5f;
	private float greenFactor = 0.8f;
	private float blueFactor = 0.1f;

	/**
	 * Direction of each factor's walk: true means rising toward its maximum, false means falling
	 * toward its minimum.
	 */
	private boolean dirR1 = false;
	private boolean dirG1 = true;
	private boolean dirB1 = true;
	/**
	 * Lower bound mixed into most channels as s + (1 - s) * v. For example, s = 0.2 and v = 0.5
	 * give 0.6.
	 */
	private float staticColor = 0;
	/**
	 * Threshold compared with a draw from RandomLibrary.Intervall(r, 0, 100). With the default of
	 * 50, a draw below 50 flags a colour change and any other draw flags a tunnel change.
	 */
	private int colorChangeHowOften = 50;
	/**
	 * Scale for rms[0] in the one-colour functions. initnormalizers resets it from the mic
	 * setting.
	 */
	private float normalizerNebulaOneColor = 0.005f;
	/**
	 * Tells pulseColors2 to draw its limits and step sizes on its first call. After that call it
	 * stays false, and later limits are redrawn only when a factor reaches a bound.
	 */
	private boolean randomizePulses = true;
	/**
	 * Upper bounds for the pulse walk, each drawn as nextFloat() * 2, so in [0, 2).
	 */
	private float maxR = 2;
	private float maxG = 2;
	private float maxB = 2;
	/**
	 * Lower bounds for the pulse walk, always the matching maximum divided by a drawn factor.
	 */
	private float miniR = 0f;
	private float miniG = 0f;
	private float miniB = 0f;
	/**
	 * Per-call step for each factor in pulseColors2, drawn as a random fraction of the n it was
	 * given.
	 */
	private float colIncrR1;
	private float colIncrg1;
	private float colIncrb1;
	/**
	 * Base constants that initnormalizers multiplies by the mic sensitivity when mic input is on.
	 */
	private float tunnelConstant = 0.001f;
	private float nebuconstant = 0.000125f;

	/**
	 * Pattern number used by mentalColors. It is kept between calls, so a randomly chosen pattern
	 * stays until changeColors is raised again.
	 */
	private int colorschemeMental;

	/**
	 * Public RGB triples for bands 1 to 4, overwritten on each calculateBassMidTrebleColors call.
	 */
	public final float deepBass[];
	public final float lightBass[];
	public final float allSounds[];
	public final float mid[];
	public final float lightTreble[];
	/**
	 * Last index picked, which the choosers refuse to repeat. changingMusicColors, slowlyRandoms
	 * and randomMental share oldcolorChooser, so a pick in one also changes what the others may
	 * pick next.
	 */
	private int oldcolorChooser;
	private int oldtunnelChooser;

	/**
	 * Allocates the band and output arrays before initnormalizers runs, because that method fills
	 * normalizers. The SettingsHandlerAFX mic values are read here, so a later change to them
	 * takes effect only after initnormalizers is called again.
	 */
	public ColorVisualizerMorphs(Random rand, int changeLimit, int numberOfColors, int colorScheme, boolean colorsAndTunnels) {
		this.r = rand;
		this.changeLimit = changeLimit;
		this.colorScheme = colorScheme;
		this.numberOfColors = numberOfColors;
		this.colorsAndTunnels = colorsAndTunnels;
		rms = new float[equalizerSteps];
		deepBass = new float[3];
		lightBass = new float[3];
		allSounds = new float[3];
		mid = new float[3];
		lightTreble = new float[3];

		initnormalizers();
	}

	/**
	 * Clamps each channel into [0, 1] and leaves the output arrays alone. The slowly, pulsing and
	 * redAndBlue functions need it because their oscillating factors reach up to 2.
	 */
	private void adjust() {

		if (blue < 0) {
			blue = 0;
		}
		if (red < 0) {
			red = 0;
		}
		if (green < 0) {
			green = 0;
		}
		if (blue > 1) {
			blue = 1f;
		}
		if (red > 1) {
			red = 1f;
		}
		if (green > 1) {
			green = 1f;
		}

	}

	/**
	 * Same clamp as adjust, then publishes the colour to allSounds. It is the only method here
	 * that writes allSounds, so every one-colour function ends with it.
	 */
	private void adjust1() {

		if (blue < 0) {
			blue = 0;
		}
		if (red < 0) {
			red = 0;
		}
		if (green < 0) {
			green = 0;
		}
		if (blue > 1) {
			blue = 1f;
		}
		if (red > 1) {
			red = 1f;
		}
		if (green > 1) {
			green = 1f;
		}
		allSounds[0] = red;
		allSounds[1] = green;
		allSounds[2] = blue;

	}

	/**
	 * Maps each channel from [0, 1] onto [staticColor, 1] and does no clamping. A negative input
	 * stays below staticColor; for example, with s = 0.2, v = -0.1 gives 0.12.
	 */
	private void adjustColors() {

		blue = (staticColor + ((1 - staticColor) * blue));
		green = (staticColor + ((1 - staticColor) * green));
		red = (staticColor + ((1 - staticColor) * red));

	}

	/**
	 * Offsets the band magnitude and wraps it with the float remainder. For example,
	 * normalizers[i] * rms[i] = 0.7 gives blue = 1.24 % 1 = 0.24 and red = (0.37 + 0.76) % 1 =
	 * 0.13.
	 */
	private void alienAmbience(final int i) {

		blue = (0.54f + normalizers[i] * rms[i]) % 1;
		// red is read before it is reassigned, so green uses the red left by the call before.
		// Inside calculateBassMidTrebleColors that is the previous band's red.
		green = (0.33f + 0.67F * red + 0.335f) % 1;
		red = (0.37f + (1 - blue)) % 1;
		adjustColors();

	}

	/**
	 * One-colour form of alienAmbience. It scales rms[0] by normalizerNebulaOneColor and publishes
	 * through adjust1.
	 */
	private void alienAmbience1() {
		blue = (0.54f + normalizerNebulaOneColor * rms[0]) % 1;
		green = (0.33f + 0.67F * red + 0.335f) % 1;
		red = (0.37f + (1 - blue)) % 1;
		adjust1();
	}

	private void alienRainbow(final int i) {

		// Java's float remainder keeps the sign of the dividend, so a product below 0.1 leaves
		// blue negative. For example, -0.1 + 0.05 gives -0.05, and red then becomes 1.05.
		blue = (-0.1f + normalizers[i] * rms[i]) % 1;
		green = (0.33f + 0.67F * red - 0.28f) % 1;
		red = (1 - blue);
		adjustColors();

	}

	private void alienRainbow1() {
		blue = (-0.1f + normalizerNebulaOneColor * rms[0]) % 1;
		green = (0.33f + 0.67F * red - 0.28f) % 1;
		red = (1 - blue);
		adjust1();
	}

	private void alienRasta(final int i) {

		// staticColor is mixed in here and again by adjustColors. For example, with s = 0.2 a
		// wrapped value of 0.5 becomes 0.6, then 0.2 + 0.8 * 0.6 = 0.68.
		blue = (staticColor + ((1 - staticColor) * ((-0.73f + normalizers[i] * rms[i]) % 1)));
		green = (staticColor
				+ ((1 - staticColor) * ((0.33f + 0.77f + 0.67f * blue) % 1)));
		red = (staticColor + ((1 - staticColor) * ((0.12f + (1 - blue)) % 1)));
		adjustColors();

	}

	/**
	 * One-colour form of alienRasta. Here staticColor is applied once, because adjust1 only
	 * clamps.
	 */
	private void alienRasta1() {
		blue = staticColor
				+ (1 - staticColor)
				* ((-0.73f + normalizerNebulaOneColor * (rms[0])) % 1);
		green = staticColor
				+ (1 - staticColor)
				* ((0.33f + 0.77f + 0.67f * blue) % 1);
		red = staticColor
				+ (1 - staticColor)
				* ((0.12f + (1 - this.blue)) % 1);
		adjust1();
	}

	/**
	 * Grey that follows the loudest band, the same for every band index. For example, amplitude 50
	 * with the default 0.016 gives 0.8. Nothing clamps it, so amplitude 100 gives 1.6.
	 */
	private void amplitude() {

		blue = amplitude * normalizationConstant;
		green = amplitude * normalizationConstant;
		red = amplitude * normalizationConstant;

	}

	/**
	 * Fixed red and green at 0.6, with blue following the band magnitude. The result is not
	 * clamped or mixed with staticColor.
	 */
	private void blue(final int index) {
		red = 0.6f;
		green = 0.6f;
		blue = normalizers[index] * rms[index];

	}

	/**
	 * Moves each factor one step of 0.018 times its speed per call and bounces between the bounds
	 * like a triangle wave. For example, redC 0.49 gives a step of 0.00882. A call that finds a
	 * factor at or past a bound only flips the direction, so a factor can pass a bound by at most
	 * one step.
	 */
	private void changeColorsSlowly(float redC, float greenC, float blueC, float redMax, float redMini, float greenMax,
									float greenMini, float blueMax, float blueMini) {

		float rVar = 0.018f * redC;
		float gVar = 0.018f * greenC;
		float bVar = 0.018f * blueC;

		// Starting from 0.5 and falling toward 0 at 0.00882, red takes 57 calls to reach -0.0027,
		// and the 58th call turns it upward.
		if (dirR1) {
			if (redFactor < redMax) {
				redFactor += rVar;
			} else {
				dirR1 = false;
			}
		} else {
			if (redFactor > redMini) {
				redFactor -= rVar;
			} else {
				dirR1 = true;
			}
		}

		if (dirG1) {
			if (greenFactor < greenMax) {
				greenFactor += gVar;
			} else {
				dirG1 = false;
			}
		} else {
			if (greenFactor > greenMini) {
				greenFactor -= gVar;
			} else {
				dirG1 = true;
			}
		}

		if (dirB1) {
			if (blueFactor < blueMax) {
				blueFactor += bVar;
			} else {
				dirB1 = false;
			}
		} else {
			if (blueFactor > blueMini) {
				blueFactor -= bVar;
			} else {
				dirB1 = true;
			}
		}

	}

	/**
	 * Draws a new palette index only while changeColors is raised, then clears the flag. Between
	 * draws, every band reuses colorChooser. If numberOfColors matches none of the ranges, the
	 * index stays as it was but the flag is still cleared.
	 */
	private void changingMusicColors(final int index) {
		if (changeColors) {

			if (numberOfColors == 3) {
				colorChooser = getMusicChooser3(oldcolorChooser);
			} else if (numberOfColors == 4) {
				colorChooser = getMusicChooser4(oldcolorChooser);

			} else if (numberOfColors == 5) {
				colorChooser = getMusicChooser5(oldcolorChooser);
			} else if (numberOfColors == 6 || numberOfColors == 65
				|| numberOfColors == 66 || numberOfColors == 68) {
				colorChooser = getMusicChooser6(oldcolorChooser);
			} else if (numberOfColors == 7) {
				colorChooser = getMusicChooser7(oldcolorChooser);
			}
			oldcolorChooser = colorChooser;
			changeColors = false;
		}
		sameMusicColorsForEachCluster(index, colorChooser);
	}

	/**
	 * Fires only when the band is above changeLimit and more than 100 frames have passed since the
	 * last trigger. Resetting rcounter here means at most one trigger happens per
	 * renderBaseMidTreble call, because the later bands then see a counter of 0.
	 */
	private void checkForChange(final float n) {

		if (n > changeLimit) {
			if (rcounter > 100) {
				if (colorsAndTunnels) {

					// Decides whether this trigger changes the palette or the tunnel pattern.
					int k = RandomLibrary.Intervall(r, 0, 100);
					if (k < colorChangeHowOften) {
						changeColors = true;
					} else {
						changeTunnels = true;

					}

					rcounter = 0;
				} else {
					changeColors = true;
					rcounter = 0;
				}
			}
		}

	}

	/**
	 * Integer division by 10 groups the draw into buckets of ten; for example, a draw of 27 gives
	 * 2. If the bucket equals the previous index, the method calls itself with a fresh draw until
	 * they differ. The four choosers below work the same way with wider draws.
	 */
	private int getMusicChooser3(final int oldcolorChooser) {
		final int p = RandomLibrary.Intervall(r, 0, 30) / 10;

		if (p == oldcolorChooser) {
			return getMusicChooser3(oldcolorChooser);

		} else {
			return p;
		}

	}

	private int getMusicChooser4(final int oldcolorChooser) {
		final int p = RandomLibrary.Intervall(r, 0, 40) / 10;

		if (p == oldcolorChooser) {
			return getMusicChooser4(oldcolorChooser);

		} else {
			return p;
		}

	}

	private int getMusicChooser5(final int oldcolorChooser) {
		final int p = RandomLibrary.Intervall(r, 0, 50) / 10;

		if (p == oldcolorChooser) {
			return getMusicChooser5(oldcolorChooser);

		} else {
			return p;
		}

	}

	private int getMusicChooser6(final int oldcolorChooser) {
		final int p = RandomLibrary.Intervall(r, 0, 60) / 10;

		if (p == oldcolorChooser) {
			return getMusicChooser6(oldcolorChooser);

		} else {
			return p;
		}

	}

	private int getMusicChooser7(final int oldcolorChooser) {
		final int p = RandomLibrary.Intervall(r, 0, 70) / 10;

		if (p == oldcolorChooser) {
			return getMusicChooser7(oldcolorChooser);

		} else {
			return p;
		}

	}

	/**
	 * Yellow-free grey-blue: red and green follow the loudest band, and blue stays fixed at 0.7.
	 * The result is not clamped.
	 */
	private void green() {

		red = amplitude * normalizationConstant;
		green = amplitude * normalizationConstant;
		blue = 0.7f;

	}

	/**
	 * Band magnitude 0.5 gives red 0.35, green 0.65 and blue 1, before staticColor is applied.
	 */
	private void greenToPurple(final int i) {
		red = 0.7f * normalizers[i] * rms[i];
		green = 1 - red;
		blue = 1;
		adjustColors();

	}

	private void greenToPurple1() {
		red = 0.7f * normalizerNebulaOneColor * rms[0];
		green = 1 - red;
		blue = 1;
		adjust1();
	}

	/**
	 * Computes exactly what greenToPurple computes.
	 */
	private void greenToPurpleTest(final int i) {
		red = 0.7f * normalizers[i] * rms[i];
		green = 1 - red;
		blue = 1;
		adjustColors();

	}

	/**
	 * Green follows the band and red takes the rest. For example, a magnitude of 0.5 gives green
	 * 0.35 and red 0.65.
	 */
	private void greenToRed(final int i) {

		blue = 0;
		green = 0.7f * normalizers[i] * rms[i];
		red = 1 - green;
		adjustColors();
	}

	private void greenToRed1() {

		blue = 0;
		green = 0.7f * normalizerNebulaOneColor * rms[0];
		red = 1 - green;
		adjust1();
	}

	/**
	 * red = 1 - red flips red on every call, for example 0.2, 0.8, 0.2. Green is computed before
	 * that flip, so it uses the old red.
	 */
	private void lots(final int i) {

		blue = normalizers[i] * rms[i];
		green = 0.33f + 0.67f * red;
		red = (1 - red);

		adjustColors();
	}

	/**
	 * Blue follows the band and red is its complement. Green comes from the red of the previous
	 * call, because red is overwritten only after green is computed.
	 */
	private void lots2(final int i) {
		blue = normalizers[i] * rms[i];
		green = 0.33f + 0.67f * red;
		red = (1 - blue);

		adjustColors();
	}

	/**
	 * One-colour form of lots2, used by both schemes 64 and 85.
	 */
	private void lots21() {
		blue = normalizerNebulaOneColor * rms[0];
		green = 0.33f + 0.67f * red;
		red = (1 - blue);
		adjust1();

	}

	/**
	 * With a previous red of 0, green is (0.33 - 0.7) % 1 = -0.37. A negative dividend stays
	 * negative after the remainder, so green keeps that value.
	 */
	private void lots3(final int i) {
		blue = (0.54f + normalizers[i] * rms[i]) % 1;
		green = (0.33f + 0.67f * red - 0.7f) % 1;
		red = (0.5f + (1 - blue)) % 1;
		adjustColors();
	}

	/**
	 * Blue lies in [0, 1), so red = (0.28 - blue) % 1 falls in (-0.72, 0.28].
	 */
	private void lots4(final int i) {
		blue = (0.54f + normalizers[i] * rms[i]) % 1;
		green = (0.33f + 0.67f * red + 0.44f) % 1;
		red = (-0.72f + (1 - blue)) % 1;
		adjustColors();
	}

	/**
	 * Sums the squares of both entries of every bin from startFrequency to endFrequency inclusive,
	 * stored at 2f and 2f + 1, then takes the square root. The bytes array must hold at least 2 *
	 * endFrequency + 2 entries. A null array gives 0.
	 */
	private float magnitudeInPartOfSpectrum(final FFTData data,
			int startFrequency, final int endFrequency) {

		float f1 = 0;

		if (data.bytes != null) {

			while (startFrequency <= endFrequency) {

				f1 += data.bytes[2 * startFrequency] * data.bytes[2 * startFrequency];
				f1 += data.bytes[2 * startFrequency + 1] * data.bytes[2 * startFrequency + 1];
				startFrequency++;
			}

			f1 = (float) Math.sqrt(f1);
		}
		return f1;

	}

	/**
	 * Same sum as magnitudeInPartOfSpectrum over a double array. A null array or an all-zero range
	 * returns 0.7 instead of 0, so the band never reads as fully silent.
	 */
	private double magnitudeInPartOfSpectrumMic(final double[] arr,
			int startFrequency, final int endFrequency) {

		double sum = 0;

		if (arr != null) {

			while (startFrequency <= endFrequency) {

				sum += arr[2 * startFrequency] * arr[2 * startFrequency];
				sum += arr[2 * startFrequency + 1] * arr[2 * startFrequency + 1];
				startFrequency++;
			}
		}

		// The cast rounds the root to float precision before it is widened back to double.
		final double f1 = (float) Math.sqrt(sum);

		return f1 != 0 ? f1 : 0.7f;

	}

	/**
	 * Grey level taken directly from the band magnitude, with no staticColor and no clamp.
	 */
	private void noColors(final int i) {

		red = normalizers[i] * rms[i];
		green = normalizers[i] * rms[i];
		blue = normalizers[i] * rms[i];

	}

	/**
	 * On the first call it draws random maxima in [0, 2), minima as fractions of those maxima, and
	 * steps scaled by n. After that, each factor rises to its maximum and falls to its minimum.
	 * Reaching a top draws a new step and a new maximum; reaching a bottom draws a new minimum.
	 */
	private void pulseColors2(final float n) {
		if (randomizePulses) {
			final float rVar = r.nextFloat();
			final float gVar = r.nextFloat();
			final float bVar = r.nextFloat();
			maxR = r.nextFloat() * 2;
			maxG = r.nextFloat() * 2;
			maxB = r.nextFloat() * 2;
			// Integer division happens before the +2, so a draw of 45 gives 4 + 2 = 6. A maximum
			// of 1.2 then gives a minimum of 0.2.
			final float minRedFactor = RandomLibrary.Intervall(r, 0, 90) / 10 + 2;
			final float minGreenFactor = RandomLibrary.Intervall(r, 0, 90) / 10 + 2;
			final float minBlueFactor = RandomLibrary.Intervall(r, 0, 90) / 10 + 2;
			miniR = maxR / minRedFactor;
			miniG = maxG / minGreenFactor;
			miniB = maxB / minBlueFactor;
			this.colIncrR1 = rVar * n;
			colIncrg1 = gVar * n;
			colIncrb1 = bVar * n;
			randomizePulses = false;
		}
		if (dirR1) {
			if (redFactor < maxR) {

				redFactor += colIncrR1;

			} else {
				colIncrR1 = r.nextFloat() * n;
				maxR = r.nextFloat() * 2;
				dirR1 = false;
			}

		} else {
			if (redFactor > miniR) {
				redFactor -= colIncrR1;
			} else {
				final float minRedFactor = RandomLibrary.Intervall(r, 0, 90) / 10 + 2;
				miniR = maxR / minRedFactor;
				dirR1 = true;
			}
		}
		if (dirG1) {
			if (greenFactor < maxG) {

				greenFactor += colIncrg1;

			} else {
				colIncrg1 = r.nextFloat() * n;
				maxG = r.nextFloat() * 2;
				dirG1 = false;
			}

		} else {
			if (greenFactor > miniG) {
				greenFactor -= colIncrg1;
			} else {
				final float minGreenFactor = RandomLibrary.Intervall(r, 0, 90) / 10 + 2;
				miniG = maxG / minGreenFactor;
				dirG1 = true;
			}
		}
		if (dirB1) {
			if (blueFactor < maxB) {

				blueFactor += colIncrb1;
			} else {
				colIncrb1 = n * r.nextFloat();
				maxB = r.nextFloat() * 2;
				dirB1 = false;
			}

		} else {
			if (blueFactor > miniB) {
				blueFactor -= colIncrb1;
			} else {
				final float minBlueFactor = RandomLibrary.Intervall(r, 0, 90) / 10 + 2;
				miniB = maxB / minBlueFactor;

				dirB1 = true;
			}
		}
	}

	/**
	 * Red is weighted by blueFactor and green by redFactor, while blue is held halfway between
	 * staticColor and 1.
	 */
	private void pulsingRed(final int i) {

		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		red = (staticColor + ((1 - staticColor) * blueFactor) * normalizers[i]
				* rms[i]);
		blue = (staticColor + ((1 - staticColor) * 0.5f));
		green = (staticColor + ((1 - staticColor) * ((redFactor) * (1 - normalizers[i] * rms[i]))));
		adjust();
	}

	private void pulsingRed1() {
		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		red = (staticColor + ((1 - staticColor) * blueFactor)
				* normalizerNebulaOneColor * rms[0]);
		blue = (staticColor + ((1 - staticColor) * 0.5f));
		green = staticColor + ((1 - staticColor) * (redFactor)
				* (1 - normalizerNebulaOneColor * rms[0]));
		adjust1();
	}

	/**
	 * Draws a seven-way index, records it as the current colour choice, and translates it into a
	 * mentalColors pattern number. Any other index returns 0. Clearing changeColors here also
	 * cancels a pending palette change for changingMusicColors and slowlyRandoms.
	 */
	private int randomMental() {

		final int k = getMusicChooser7(oldcolorChooser);
		colorChooser = k;
		oldcolorChooser = k;
		changeColors = false;
		int p = 0;
		switch (k) {

			case 0:
				p = 3;
				break;
			case 1:
				p = 7;
				break;
			case 2:
				p = 11;
				break;
			case 3:
				p = 12;
				break;
			case 4:
				p = 19;
				break;
			case 5:
				p = 20;
				break;
			case 6:
				p = 5;
				break;
		}

		return p;

	}

	/**
	 * Red follows the loudest band, and green and blue are fixed at 0.5, with no clamp.
	 */
	private void red() {

		red = amplitude * normalizationConstant;
		green = 0.5f;
		blue = 0.5f;

	}

	/**
	 * Red falls and blue rises with the band magnitude, each weighted by its oscillating factor.
	 * Green stays at the midpoint above staticColor.
	 */
	private void redAndBlue(final int i) {
		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);

		red = staticColor + ((1 - staticColor) * redFactor)
				* (1 - normalizers[i] * rms[i]);
		blue = staticColor + ((1 - staticColor) * blueFactor) * normalizers[i]
				* rms[i];
		green = (staticColor + ((1 - staticColor) * 0.5f));
		adjust();
	}

	private void redAndBlue1() {
		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);

		red = staticColor + (1 - staticColor) * redFactor
				* (1 - normalizerNebulaOneColor * rms[0]);
		blue = staticColor + ((1 - staticColor) * blueFactor)
				* normalizerNebulaOneColor * rms[0];
		green = staticColor + ((1 - staticColor) * 0.5f);
		adjust1();
	}

	/**
	 * Band magnitude 0.4 gives blue 0.34 and red 0.66, with green held at 0.
	 */
	private void redToBlue(final int index) {

		blue = 0.85f * normalizers[index] * rms[index];
		green = 0;
		red = (1 - blue);
		adjustColors();

	}

	private void redToBlue1() {

		blue = 0.85f * normalizerNebulaOneColor * rms[0];
		green = 0;
		red = (1 - blue);
		adjust1();
	}

	/**
	 * Looks up a colour function by table (numberOfColors) and index (colorChooser). An index or
	 * table with no entry leaves red, green and blue as the previous call left them, so that band
	 * repeats the earlier colour.
	 */
	private void sameMusicColorsForEachCluster(final int index,
											   final int colorChooser) {
		// Tables 6 and 7 share one lookup. Index 6, which only the seven-way draw produces, maps
		// to lots2 as index 2 does.
		if (numberOfColors == 6 || numberOfColors == 7) {
			switch (colorChooser) {
				case 0:
					yellowToBlue(index);
					break;
				case 1:
					greenToPurple(index);
					break;
				case 2:
					lots2(index);
					break;
				case 3:
					yellowToRed(index);
					break;
				case 4:
					redToBlue(index);
					break;
				case 5:
					greenToRed(index);
					break;
				case 6:
					lots2(index);
					break;
			}
		} else if (numberOfColors == 65) {
			switch (colorChooser) {
				case 0:
					yellowToBlue(index);
					break;
				case 2:
					lots2(index);
					break;
				case 1:
					greenToPurple(index);
					break;
				case 3:
					yellowToRed(index);
					break;
				case 4:
					lots2(index);
					break;
				case 5:
					greenToRed(index);
					break;

			}
		} else if (numberOfColors == 66) {
			switch (colorChooser) {
				case 0:
					yellowToBlue(index);
					break;
				case 1:

					lots2(index);
					break;
				case 2:
					greenToRed(index);
					break;
				case 3:
					yellowToRed(index);
					break;
				case 5:
					lots2(index);
					break;
				case 4:
					redToBlue(index);
					break;

			}
		} else if (numberOfColors == 68) {
			switch (colorChooser) {
				case 0:
					yellowOpt2(index);
					break;
				case 1:
					yellowOpt2(index);
					break;
				case 2:
					greenToPurple(index);
					break;
				case 3:
					greenToRed(index);
					break;
				case 5:
					yellowToRed(index);
					break;
				case 4:
					yellowToRed(index);
					break;

			}
		} else if (numberOfColors == 71) {
			// Lookup for numberOfColors 71, covering indices 0 to 6.
			switch (colorChooser) {
				case 0:
					yellowOpt2(index);
					break;
				case 1:
					greenToPurple(index);
					break;
				case 2:
					greenToRed(index);
					break;
				case 3:
					yellowToRed(index);
					break;
				case 5:
					lots2(index);
					break;
				case 4:
					yellowToRed(index);
					break;
				case 6:
					redToBlue(index);
					break;
			}
		} else if (numberOfColors == 3) {
			switch (colorChooser) {
				case 0:
					greenToPurple(index);
					break;
				case 1:
					greenToRed(index);
					break;
				case 2:
					yellowToRed(index);
					break;
			}

		} else if (numberOfColors == 67) {

			// Table 67 ignores the index and always uses lots2.
			lots2(index);

		} else if (numberOfColors == 4) {
			switch (colorChooser) {
				case 0:
					lots2(index);
					break;
				case 1:
					yellowToRed(index);
					break;
				case 2:
					redToBlue(index);
					break;
				case 3:
					greenToRed(index);
					break;
				case 4:
					lots2(index);
					break;
			}

		}
	}

	/**
	 * Blue rises and red and green fall with the band magnitude, each weighted by its own
	 * oscillating factor, then everything is clamped.
	 */
	private void slowly(final int index) {
		changeColorsSlowly(0.38f, 0.47f, 0.63F, 2f, 0f, 2f, 0f, 2f, 0f);
		blue = (blueFactor * normalizers[index] * rms[index]);
		green = greenFactor * (1 - normalizers[index] * rms[index]);
		red = (redFactor * (1 - normalizers[index] * rms[index]));
		adjust();
	}

	private void slowly1() {

		changeColorsSlowly(0.38f, 0.47f, 0.63F, 2f, 0f, 2f, 0f, 2f, 0f);
		blue = (blueFactor * normalizerNebulaOneColor * rms[0]);
		green = (greenFactor * (1 - normalizerNebulaOneColor * (rms[0])));
		red = (redFactor * (1 - normalizerNebulaOneColor * (rms[0])));
		adjust1();
	}

	/**
	 * Blue is held at 1, and red and green each keep a floor of 0.3 plus at most 0.7 times their
	 * factor.
	 */
	private void slowly2(final int index) {
		changeColorsSlowly(0.59f, 0.43f, 0.33f, 2f, 0f, 2f, 0f, 2f, 0f);
		blue = 1;
		green = (0.3f + greenFactor * 0.7f * (1 - normalizers[index] * rms[index]));
		red = (0.3f + redFactor * 0.7f * (1 - normalizers[index] * rms[index]));
		adjust();
	}

	/**
	 * Red stays at the midpoint while blue and green move against each other. Green is weighted by
	 * redFactor.
	 */
	private void slowly7(final int index) {

		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		red = staticColor + ((1 - staticColor) * 0.5f);

		blue = (staticColor + ((1 - staticColor) * blueFactor)
				* normalizers[index] * rms[index]);
		green = staticColor + ((1 - staticColor) * (redFactor)
				* (1 - normalizers[index] * rms[index]));

		adjust();
	}

	private void slowly71() {
		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		red = staticColor + (1 - staticColor) * 0.5f;

		blue = staticColor + ((1 - staticColor) * blueFactor)
				* normalizerNebulaOneColor * rms[0];
		green = (staticColor + ((1 - staticColor) * (redFactor)
				* (1 - normalizerNebulaOneColor * rms[0])));

		adjust1();
	}

	/**
	 * Blue rises with the band while green and red fall. Only red carries an oscillating factor in
	 * the falling part.
	 */
	private void slowlyBlue(final int index) {
		changeColorsSlowly(0.59f, 0.43f, 0.33f, 2f, 0f, 2f, 0f, 2f, 0f);
		blue = staticColor + ((1 - staticColor) * blueFactor)
				* normalizers[index] * rms[index];
		green = staticColor + ((1 - staticColor) * (1 - normalizers[index]
				* rms[index]));
		red = staticColor + (1 - staticColor)
				* (redFactor * (1 - normalizers[index] * rms[index]));
		adjust();
	}

	/**
	 * One-colour form of slowlyBlue. It uses rms[0] and publishes through adjust1.
	 */
	private void slowlyBlue1() {
		changeColorsSlowly(0.59f, 0.43f, 0.33f, 2f, 0f, 2f, 0f, 2f, 0f);
		blue = staticColor + (1 - staticColor) * blueFactor
				* normalizerNebulaOneColor * rms[0];
		green = staticColor + (1 - staticColor)
				* (1 - normalizerNebulaOneColor * rms[0]);
		red = staticColor + (1 - staticColor)
				* (redFactor * (1 - normalizerNebulaOneColor * rms[0]));
		adjust1();
	}

	/**
	 * Green rises with the band, weighted by blueFactor, while blue falls with no factor and red
	 * falls weighted by redFactor.
	 */
	private void slowlyGreen(final int index) {
		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		green = staticColor + ((1 - staticColor) * blueFactor)
				* normalizers[index] * rms[index];
		blue = (staticColor + (1 - staticColor) * (1 - normalizers[index]
				* rms[index]));
		red = (staticColor + ((1 - staticColor) * (redFactor)
				* (1 - normalizers[index] * rms[index])));
		adjust();
	}

	private void slowlyGreen1() {

		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		green = (staticColor + (1 - staticColor) * blueFactor
				* normalizerNebulaOneColor * (rms[0]));
		blue = (staticColor + (1 - staticColor)
				* (1 - normalizerNebulaOneColor * rms[0]));
		red = (staticColor + ((1 - staticColor) * (redFactor)
				* (1 - normalizerNebulaOneColor * rms[0])));
		adjust1();
	}

	/**
	 * Picks one of six oscillating colour functions through the six-way chooser when changeColors
	 * is raised, and otherwise keeps the last pick.
	 */
	private void slowlyRandoms(final int index) {
		if (changeColors) {
			colorChooser = getMusicChooser6(oldcolorChooser);

		}
		// Runs on every call, so the flag is cleared even if the pick happened elsewhere.
		oldcolorChooser = colorChooser;
		changeColors = false;
		switch (colorChooser) {
			case 0:
				slowlyBlue(index);
				break;
			case 1:
				slowlyGreen(index);
				break;
			case 2:
				slowlyRed(index);
				break;
			case 3:
				pulsingRed(index);
				break;
			case 4:
				slowly7(index);
				break;
			case 5:
				redAndBlue(index);
				break;

		}
	}

	/**
	 * Red rises with the band, weighted by blueFactor, while blue falls with no factor and green
	 * falls weighted by redFactor.
	 */
	private void slowlyRed(final int index) {
		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		red = staticColor + ((1 - staticColor) * blueFactor)
				* normalizers[index] * rms[index];
		blue = staticColor + ((1 - staticColor)) * (1 - normalizers[index]
				* rms[index]);
		green = (staticColor + (1 - staticColor)
				* (redFactor * (1 - normalizers[index] * rms[index])));
		adjust();
	}

	private void slowlyRed1() {
		changeColorsSlowly(0.49f, 0.63f, 0.43F, 2f, 0f, 2f, 0f, 2f, 0f);
		red = staticColor + ((1 - staticColor) * blueFactor)
				* normalizerNebulaOneColor * (rms[0]);
		blue = staticColor + (1 - staticColor)
				* (1 - normalizerNebulaOneColor * rms[0]);
		green = (staticColor + (1 - staticColor)
				* (redFactor * (1 - normalizerNebulaOneColor * rms[0])));
		adjust1();
	}

	/**
	 * A band magnitude of 0.3 gives blue = 1.22 % 1 = 0.22 and red = (0.86 + 0.78) % 1 = 0.64.
	 * Green wraps using the previous red.
	 */
	private void streamingCandy(final int i) {
		blue = (0.92f + normalizers[i] * rms[i]) % 1;
		green = (0.89f + 0.67f * red + 0.335f) % 1;
		red = (0.86f + (1 - blue)) % 1;
		adjustColors();

	}

	/**
	 * A magnitude of 0.5 gives red = green = 0.2 + 0.28 = 0.48 and blue 0.52, with no staticColor
	 * and no clamp.
	 */
	private void yellowOpt(final int i) {
		red = 0.2f + 0.7f * normalizers[i] * rms[i] * 0.8f;
		green = red;
		blue = 1 - red;

	}

	/**
	 * A magnitude of 0.5 gives red = green = 0.48 * 1.2 = 0.576. Blue stays at 0.8, and nothing is
	 * clamped.
	 */
	private void yellowOpt2(final int i) {
		green = red = (0.2f + 0.7f * normalizers[i] * rms[i] * 0.8f) * 1.2f;
		blue = 0.8f;
	}

	/**
	 * Red follows the band, green takes a third plus two thirds of red, and blue is red's
	 * complement.
	 */
	private void yellowToBlue(final int i) {
		red = 0.7f * normalizers[i] * rms[i];
		green = 0.33f + 0.67f * red;
		blue = (1 - red);

		adjustColors();
	}

	private void yellowToBlue1() {
		red = 0.7f * normalizerNebulaOneColor * rms[0];
		green = 0.33f + 0.67f * red;
		blue = (1 - red);
		adjust1();
	}

	/**
	 * red = 0.33 + 0.67 * red moves toward 1 by the previous red; from 0 it goes 0.33, 0.5511,
	 * 0.6992. calculateBassMidTrebleColors calls this five times per frame, so red takes five such
	 * steps each frame.
	 */
	private void yellowToRed(final int i) {
		green = normalizers[i] * rms[i];
		red = 0.33f + 0.67f * red;
		blue = (1 - green);

		adjustColors();

	}

	/**
	 * Unlike yellowToRed, this mixes staticColor into each channel before clamping. Blue uses the
	 * green that has already been mixed.
	 */
	private void yellowToRed1() {

		green = staticColor + (1 - staticColor) * (normalizerNebulaOneColor * rms[0]);
		red = staticColor + (1 - staticColor) * (0.33f + 0.67f * red);
		blue = staticColor + (1 - staticColor) * (1 - green);
		adjust1();
	}

	/**
	 * Runs the scheme once for each of the five bands in order and stores bands 1 to 4 in the
	 * public arrays. Band 0 still runs, so stateful functions advance their factors and leave red
	 * for band 1. The oscillating functions therefore step five times per frame.
	 */
	public void calculateBassMidTrebleColors(final int colNr) {

		for (int a = 0; a < 5; a++) {

			// Schemes 57, 59 and 62, and any number not listed, change nothing. Each band array
			// then receives the colour left by the previous function call.
			switch (colorScheme) {

				case 55:
					yellowToBlue(a);
					break;
				case 56:
					greenToPurple(a);
					break;
				case 57:

					break;
				case 58:
					yellowToRed(a);
					break;
				case 59:

					break;
				case 60:
					// A positive colNr is used directly as the palette index, which skips the
					// random chooser and the changeColors flag.
					if (colNr > 0) {
						sameMusicColorsForEachCluster(a, colNr);
					} else {
						changingMusicColors(a);
					}
					break;
				case 61:
					redToBlue(a);
					break;
				case 62:

					break;
				case 63:
					greenToRed(a);
					break;
				case 64:
					lots2(a);
					break;
				case 65:
					// Schemes 65, 88 and 89 do not depend on the band, so all four band arrays get
					// the same colour.
					amplitude();
					break;
				case 66:
					noColors(a);
					break;
				case 67:

					lots2(a);

					break;
				case 68:
					lots2(a);
					break;
				case 69:
					lots2(a);
					break;
				case 70:
					lots2(a);
					break;
				case 71:
					lots2(a);
					break;
				case 72:
					lots2(a);
					break;
				case 73:
					lots2(a);
					break;
				case 74:

					lots2(a);
					break;
				case 79:

					lots2(a);
					break;
				case 80:

					lots2(a);
					break;
				case 81:

					lots2(a);
					break;
				case 82:

					lots2(a);
					break;
				case 83:
					lots2(a);
					break;
				case 84:
					lots2(a);
					break;
				case 85:
					lots2(a);
					break;
				case 86:
					yellowOpt(a);
					break;
				case 87:
					yellowOpt2(a);
					break;
				case 88:
					red();
					break;
				case 89:
					green();
					break;
				case 90:
					blue(a);
					break;

				case 91:
					slowly(a);
					break;
				case 92:
					slowly2(a);
					break;
				case 93:
					slowlyBlue(a);
					break;
				case 94:
					slowlyGreen(a);
					break;
				case 95:
					slowlyRed(a);
					break;
				case 96:

					pulsingRed(a);
					break;
				case 97:
					slowly7(a);
					break;
				case 98:
					redAndBlue(a);
					break;
				case 99:
					slowlyRandoms(a);
					break;
				case 101:
					changingMusicColors(a);
					break;
				case 113:
					lots3(a);
					break;
				case 114:
					lots4(a);
					break;
				case 115:
					alienAmbience(a);
					break;
				case 116:
					alienRainbow(a);
					break;
				case 117:
					streamingCandy(a);
					break;
				case 120:
					alienRasta(a);
					break;
			}

			// band 0 is computed but not stored
			switch (a) {
				case 0:

					break;
				case 1:
					deepBass[0] = red;
					deepBass[1] = green;
					deepBass[2] = blue;
					break;
				case 2:
					lightBass[0] = red;
					lightBass[1] = green;
					lightBass[2] = blue;
					break;
				case 3:
					mid[0] = red;
					mid[1] = green;
					mid[2] = blue;
					break;
				case 4:
					lightTreble[0] = red;
					lightTreble[1] = green;
					lightTreble[2] = blue;
					break;

			}
		}

	}

	/**
	 * Computes one colour from rms[0] and publishes it to allSounds through adjust1. renderOne or
	 * renderOneMic should run first. A scheme not listed leaves allSounds unchanged.
	 */
	public void calculateOneColors(int scheme) {

		switch (scheme) {
			case 58:
				yellowToRed1();
				break;
			case 56:
				greenToPurple1();
				break;
			case 61:
				redToBlue1();
				break;
			case 55:
				yellowToBlue1();
				break;
			case 91:
				slowly1();
				break;

			case 96:

				pulsingRed1();
				break;
			case 116:
				alienRainbow1();
				break;
			case 115:
				alienAmbience1();
				break;
			case 98:
				redAndBlue1();
				break;
			case 97:
				slowly71();
				break;
			case 63:
				greenToRed1();
				break;
			case 93:
				slowlyBlue1();
				break;
			case 94:
				slowlyGreen1();
				break;
			case 95:
				slowlyRed1();
				break;
			case 85:
				lots21();
				break;
			case 120:
				alienRasta1();
				break;
			case 64:
				lots21();
				break;


		}

	}

	public int getEqualizerSteps() {
		return equalizerSteps;
	}

	/**
	 * Writes one RGBA quadruple per grid cell, row by row. The array must hold 4 * rowCount *
	 * colCount floats. Even rows repeat black, white, gray and odd rows repeat gray, white, black,
	 * so the columns shift between rows.
	 */
	public void hypno(final float blackColor[], final float whiteColor[],
					  final float grayColor[], final int rowCount, final int colCount,
					  final float alpha, final float a[]) {

		int k = 0;

		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < colCount; j++) {

				if (i % 2 == 0) {
					if (j % 3 == 0) {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 3 == 1) {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else {
						a[k] = grayColor[0];
						a[k + 1] = grayColor[1];
						a[k + 2] = grayColor[2];
						a[k + 3] = alpha;
						k += 4;
					}

				} else {
					if (j % 3 == 0) {
						a[k] = grayColor[0];
						a[k + 1] = grayColor[1];
						a[k + 2] = grayColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 3 == 1) {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;
					}
				}
			}
		}

	}

	/**
	 * Ignores the row and colours by column modulo 4: 0 is black, 1 is neoGray, 2 is white and 3
	 * is gray. The array needs 4 * rowCount * colCount floats.
	 */
	public void infraColors(final float blackColor[], final float whiteColor[],
							final float grayColor[], final float neoGrayColor[], final int rowCount,
							final int colCount, final float alpha, final float a[]) {
		int k = 0;

		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < colCount; j++) {

				if (j % 4 == 0) {
					a[k] = blackColor[0];
					a[k + 1] = blackColor[1];
					a[k + 2] = blackColor[2];
					a[k + 3] = alpha;
					k += 4;
				} else if (j % 4 == 2) {
					a[k] = whiteColor[0];
					a[k + 1] = whiteColor[1];
					a[k + 2] = whiteColor[2];
					a[k + 3] = alpha;
					k += 4;
				} else if (j % 4 == 3) {
					a[k] = grayColor[0];
					a[k + 1] = grayColor[1];
					a[k + 2] = grayColor[2];
					a[k + 3] = alpha;
					k += 4;
				} else {
					a[k] = neoGrayColor[0];
					a[k + 1] = neoGrayColor[1];
					a[k + 2] = neoGrayColor[2];
					a[k + 3] = alpha;
					k += 4;
				}

			}

		}

	}

	/**
	 * Without mic input the constant is 0.016, which gives the band weights 0.007664, 0.005936,
	 * 0.008, 0.035424 and 0.03264. The two treble bands are weighted about four times higher.
	 */
	public void initnormalizers() {
		if (normalizers == null) {
			normalizers = new float[equalizerSteps];
		}
		// With mic input both scales follow the sensitivity. For example, a sensitivity of 10 with
		// the default tunnelConstant gives 0.01.
		if (SettingsHandlerAFX.mic) {
			normalizationConstant = SettingsHandlerAFX.micsens * tunnelConstant;
			normalizerNebulaOneColor = SettingsHandlerAFX.micsens * nebuconstant;
		} else {
			normalizationConstant = 0.016f;
			normalizerNebulaOneColor = 0.005f;
		}

		normalizers[0] = normalizationConstant * 0.479f;
		normalizers[1] = normalizationConstant * 0.371f;
		normalizers[2] = normalizationConstant * 0.5f;
		normalizers[3] = normalizationConstant * 2.214f;
		normalizers[4] = normalizationConstant * 2.040f;

	}

	/**
	 * Writes one RGBA quadruple per cell for one of the numbered patterns. While selected is true,
	 * a random pattern is drawn whenever changeColors is raised; otherwise the caller's
	 * colorChooserInt is used. Patterns 0 to 4, 6 and 7 skip any cell whose counter p has reached
	 * endVertex, and the other patterns write every cell.
	 */
	public void mentalColors(final float blackColor[],
							 final float whiteColor[], final float grayColor[],
							 final float neoGrayColor[], final int rowCount, final int colCount,
							 final int colorChooserInt, final float alpha, final float[] vertices,
							 final int drawOrderSize, int endVertex, boolean selected) {

		int k = 0;
		int p = 0;
		int shift = 0;
		int step = 0;
		// p counts cells in pairs and wraps at n, so patterns based on p repeat every
		// drawOrderSize cells regardless of rows and columns.
		final int n = drawOrderSize / 2;

		if (selected) {
			if (changeColors) {
				colorschemeMental = randomMental();

			}

		} else {
			colorschemeMental = colorChooserInt;
		}
		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < colCount; j++) {

				if (colorschemeMental == 0) {

					if (p % 2 == 0) {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (p < endVertex) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					}

				} else if (colorschemeMental == 1) {

					if (p % 2 == 0) {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (p < endVertex) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					}
				} else if (colorschemeMental == 2) {
					if (p % 2 == 0) {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (p < endVertex) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					}
				} else if (colorschemeMental == 3) {
					if (p % 3 == 0) {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else if (p % 3 == 1) {
						if (p < endVertex) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					}
				} else if (colorschemeMental == 4) {
					if (p % 3 == 0) {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else if (p % 3 == 1) {
						if (p < endVertex) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					}
				} else if (colorschemeMental == 5) {
					// Adding 2 keeps the parity and adding 1 flips it. Colours therefore alternate
					// from cell to cell, except across cells whose p is a multiple of three, which
					// repeat the previous parity; for example the first cells come out black,
					// black, white, black.
					int shifted = p % 3 == 0 ? shift + 2 : shift + 1;
					if (shifted % 2 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					} else {
						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;
					}
					shift = shifted;
				} else if (colorschemeMental == 6) {

					if (p % 2 == 0) {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (p < endVertex) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					}
				} else if (colorschemeMental == 7) {
					// shift goes up on every cell whose p is a multiple of three. Each p covers
					// two cells, so shift rises by two there and the band pattern advances along
					// the grid.
					if (p % 3 == 0) {
						shift++;
					}
					if (shift % 3 == 0) {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else if (shift % 3 == 1) {
						if (p < endVertex) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (p < endVertex) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					}
				} else if (colorschemeMental == 8) {

					vertices[k] = blackColor[0];
					vertices[k + 1] = blackColor[1];
					vertices[k + 2] = blackColor[2];
					vertices[k + 3] = alpha;

				} else if (colorschemeMental == 9) {

					vertices[k] = blackColor[0];
					vertices[k + 1] = blackColor[1];
					vertices[k + 2] = blackColor[2];
					vertices[k + 3] = alpha;

				} else if (colorschemeMental == 10) {

					if (p % 2 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;

					} else {
						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;
					}
				} else if (colorschemeMental == 11) {

					if (p % 3 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;

					} else if (p % 3 == 1) {
						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;

					} else {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					}
				} else if (colorschemeMental == 12) {
					if (i % 2 == 0) {
						if (j % 4 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 2) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 3) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 4 == 0) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 1) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 2) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 3) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 13) {
					if (i % 2 == 0) {
						if (j % 4 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 2) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 3) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 4 == 0) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 1) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 2) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 4 == 3) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 14) {
					if (i % 2 == 0) {
						if (j % 5 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 5 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 5 == 2) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 5 == 3) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 5 == 4) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 5 == 0) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 5 == 1) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 5 == 2) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 5 == 3) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 15) {
					if (i % 2 == 0) {
						if (j % 3 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 3 == 0) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 16) {

					if (i % 2 == 0) {
						if (j % 3 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 3 == 0) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 17) {
					if (i % 2 == 0) {
						if (j % 3 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						}

						if (i % 5 == 2) {
							vertices[k] = neoGrayColor[0];
							vertices[k + 1] = neoGrayColor[1];
							vertices[k + 2] = neoGrayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 2 == 0) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 2 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 18) {
					if (i % 2 == 0) {
						if (j % 2 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else {

							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}

						if (i % 5 == 2) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 2 == 0) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}

						if (i % 5 == 2) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 19) {
					if (i % 2 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;

					} else {

						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;

					}
				} else if (colorschemeMental == 20) {

					if (j % 2 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					} else {

						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;

					}
				} else if (colorschemeMental == 21) {
					if (i % 2 == 0) {
						if (j % 2 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}

					} else {
						if (j % 2 == 0) {

							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 22) {

					if (j % 3 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					} else if (j % 3 == 1) {
						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;
					} else {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					}
				} else if (colorschemeMental == 23) {

					if (j % 5 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					} else if (j % 5 == 1) {
						// In slots 1 and 2 the three channels come partly from white and partly
						// from black, so those cells mix the two colours channel by channel.
						vertices[k] = whiteColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;
					} else if (j % 5 == 2) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					} else if (j % 5 == 3) {
						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;
					}
					else {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					}
				} else if (colorschemeMental == 24) {
					if (i % 2 == 0) {
						if (j % 3 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}
					} else {
						if (j % 3 == 0) {

							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 25) {
					if (i % 2 == 0) {
						if (j % 3 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 3 == 0) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 26) {
					if (i % 2 == 0) {
						if (j % 3 == 0) {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						}
					} else {

						if (j % 3 == 0) {
							vertices[k] = grayColor[0];
							vertices[k + 1] = grayColor[1];
							vertices[k + 2] = grayColor[2];
							vertices[k + 3] = alpha;
						} else if (j % 3 == 1) {
							vertices[k] = whiteColor[0];
							vertices[k + 1] = whiteColor[1];
							vertices[k + 2] = whiteColor[2];
							vertices[k + 3] = alpha;
						} else {
							vertices[k] = blackColor[0];
							vertices[k + 1] = blackColor[1];
							vertices[k + 2] = blackColor[2];
							vertices[k + 3] = alpha;
						}

					}
				} else if (colorschemeMental == 27) {

					if (j % 4 == 0) {
						vertices[k] = blackColor[0];
						vertices[k + 1] = blackColor[1];
						vertices[k + 2] = blackColor[2];
						vertices[k + 3] = alpha;
					} else if (j % 4 == 2) {
						vertices[k] = whiteColor[0];
						vertices[k + 1] = whiteColor[1];
						vertices[k + 2] = whiteColor[2];
						vertices[k + 3] = alpha;
					} else if (j % 4 == 3) {
						vertices[k] = grayColor[0];
						vertices[k + 1] = grayColor[1];
						vertices[k + 2] = grayColor[2];
						vertices[k + 3] = alpha;
					}
					else {
						vertices[k] = neoGrayColor[0];
						vertices[k + 1] = neoGrayColor[1];
						vertices[k + 2] = neoGrayColor[2];
						vertices[k + 3] = alpha;
					}
				} else if (colorschemeMental == 28) {

					vertices[k] = blackColor[0];
					vertices[k + 1] = blackColor[1];
					vertices[k + 2] = blackColor[2];
					vertices[k + 3] = alpha;

				}
				// every slot advances; the pattern counter advances every second slot and wraps at half the draw order
				k += 4;
				step++;
				if (step % 2 == 0) {
					p++;
				}
				// A drawOrderSize below 2 makes n zero, and this remainder then throws
				// ArithmeticException.
				p %= n;

			}
		}

	}

	/**
	 * Fills the five bands from a mic magnitude array, which must hold at least 240 values. Unlike
	 * renderBaseMidTreble, it leaves amplitude and rcounter alone and never calls checkForChange,
	 * so mic input does not trigger palette or tunnel changes here.
	 */
	public void micBaseMidTreble(final double[] mag) {

		rms[0] = (float) magnitudeInPartOfSpectrumMic(mag, 0, 2);
		rms[1] = (float) magnitudeInPartOfSpectrumMic(mag, 3, 9);
		rms[2] = (float) magnitudeInPartOfSpectrumMic(mag, 10, 35);
		rms[3] = (float) magnitudeInPartOfSpectrumMic(mag, 36, 74);
		rms[4] = (float) magnitudeInPartOfSpectrumMic(mag, 75, 119);

	}

	/**
	 * Draws a new six-way tunnel index when changeTunnels is raised, then paints the grid with the
	 * pattern for that index. The flag starts true, so the first call always draws.
	 */
	public void moreInfra(final float blackColor[], final float whiteColor[],
						  final float grayColor[], final float neoGrayColor[], final int rowCount,
						  final int colCount, final float alpha, final float a[]) {

		if (changeTunnels) {
			tunnelChooser = getMusicChooser6(oldtunnelChooser);
			oldtunnelChooser = tunnelChooser;
			changeTunnels = false;

		}

		switch (tunnelChooser) {

			case 0:
				transcendent(blackColor, whiteColor, grayColor, rowCount,
					colCount, alpha, a);
				break;
			case 1:
				hypno(blackColor, whiteColor, grayColor, rowCount, colCount,
					alpha, a);
				break;
			case 2:
				infraColors(blackColor, whiteColor, grayColor, neoGrayColor,
					rowCount, colCount, alpha, a);
				break;
			// Indices 2 and 3 both select infraColors, so that pattern is reached by two of the
			// six choices.
			case 3:
				infraColors(blackColor, whiteColor, grayColor, neoGrayColor,
					rowCount, colCount, alpha, a);
				break;
			case 4:
				shiningEctoplasma(blackColor, whiteColor, grayColor,
					neoGrayColor, rowCount, colCount, alpha, a);
				break;
			case 5:
				underThePyramids(blackColor, whiteColor, grayColor,
					neoGrayColor, rowCount, colCount, alpha, a);
				break;
		}

	}

	/**
	 * Fills every RGBA quadruple of coloring with the same colour from a and the given alpha.
	 * coloring's length must be a multiple of four, or the last write goes past the end.
	 */
	public void nebColors(final float coloring[], final float a[], final float alpha) {

		int k = 0;
		while (k < coloring.length) {
			coloring[k] = a[0];
			coloring[k + 1] = a[1];
			coloring[k + 2] = a[2];
			coloring[k + 3] = alpha;
			k += 4;
		}

	}

	/**
	 * Advances the frame counter and then fills the five bands in order. Each band may trigger a
	 * change and may raise amplitude to the loudest band so far. Because a trigger resets
	 * rcounter, at most one trigger happens per call.
	 */
	public void renderBaseMidTreble(final FFTData data) {
		rcounter += 1;

		rms[0] = magnitudeInPartOfSpectrum(data, 0, 2);
		checkForChange(rms[0]);
		amplitude = rms[0];

		rms[1] = magnitudeInPartOfSpectrum(data, 3, 9);
		checkForChange(rms[1]);
		if (rms[1] > amplitude) {
			amplitude = rms[1];
		}

		rms[2] = magnitudeInPartOfSpectrum(data, 10, 49);
		checkForChange(rms[2]);
		if (rms[2] > amplitude) {
			amplitude = rms[2];
		}

		rms[3] = magnitudeInPartOfSpectrum(data, 50, 119);
		checkForChange(rms[3]);
		if (rms[3] > amplitude) {
			amplitude = rms[3];
		}

		// The highest band reads up to bin 484, so data.bytes needs at least 970 entries.
		rms[4] = magnitudeInPartOfSpectrum(data, 120, 484);
		checkForChange(rms[4]);
		if (rms[4] > amplitude) {
			amplitude = rms[4];
		}

	}

	/**
	 * Puts the magnitude of bins 1 to 484 into rms[0] for the one-colour path. Bin 0 is left out
	 * and the other bands are not touched.
	 */
	public void renderOne(final FFTData data) {

		rms[0] = magnitudeInPartOfSpectrum(data, 1, 484);

	}

	/**
	 * Mic form of renderOne over bins 1 to 119. It returns 0.7 when that range is silent.
	 */
	public void renderOneMic(final double[] mag) {

		rms[0] = (float) magnitudeInPartOfSpectrumMic(mag, 1, 119);

	}

	/**
	 * Takes effect at the next trigger in checkForChange, and only when colorsAndTunnels is true.
	 */
	public void setColorChangeHowOften(final int colorChangeHowOften) {
		this.colorChangeHowOften = colorChangeHowOften;
	}

	/**
	 * Read again on every calculateBassMidTrebleColors call, so a new scheme applies from the next
	 * frame.
	 */
	public void setColorScheme(final int colorScheme) {
		this.colorScheme = colorScheme;
	}

	/**
	 * Used only inside initnormalizers while mic input is on, so that method must run again for
	 * the change to show.
	 */
	public void setNebuconstant(float nebuconstant) {
		this.nebuconstant = nebuconstant;
	}

	/**
	 * With a value between 0 and 1, adjustColors maps inputs in [0, 1] onto [value, 1]; for
	 * example, 0.3 lifts a black channel to 0.3.
	 */
	public void setStaticColor(float staticColor) {
		this.staticColor = staticColor;
	}

	/**
	 * Like setNebuconstant, this takes effect only at the next initnormalizers call with mic input
	 * on.
	 */
	public void setTunnelConstant(float tunnelConstant) {
		this.tunnelConstant = tunnelConstant;
	}

	/**
	 * Even rows repeat black, white, gray and odd rows repeat neoGray, black, white. Each cell
	 * gets one RGBA quadruple.
	 */
	public void shiningEctoplasma(final float blackColor[],
								  final float whiteColor[], final float grayColor[],
								  final float neoGrayColor[], final int rowCount, final int colCount,
								  final float alpha, final float a[]) {

		int k = 0;

		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < colCount; j++) {

				if (i % 2 == 0) {
					if (j % 3 == 0) {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 3 == 1) {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else {
						a[k] = grayColor[0];
						a[k + 1] = grayColor[1];
						a[k + 2] = grayColor[2];
						a[k + 3] = alpha;
						k += 4;
					}

				} else {
					if (j % 3 == 0) {
						a[k] = neoGrayColor[0];
						a[k + 1] = neoGrayColor[1];
						a[k + 2] = neoGrayColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 3 == 1) {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
						k += 4;
					}
				}
			}
		}

	}

	/**
	 * A two-by-two checker: even rows alternate black and white, and odd rows alternate gray and
	 * black.
	 */
	public void transcendent(final float blackColor[], final float whiteColor[],
							 final float grayColor[], final int rowCount, final int colCount,
							 final float alpha, final float a[]) {

		int k = 0;
		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < colCount; j++) {

				if (i % 2 == 0) {
					if (j % 2 == 0) {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
						k += 4;

					}

				} else {
					if (j % 2 == 0) {
						a[k] = grayColor[0];
						a[k + 1] = grayColor[1];
						a[k + 2] = grayColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;

					}

				}
			}

		}

	}

	/**
	 * Even rows repeat black, white, gray, neoGray, and odd rows run the same four colours in
	 * reverse. The array needs 4 * rowCount * colCount floats.
	 */
	public void underThePyramids(final float blackColor[],
								 final float whiteColor[], final float grayColor[],
								 final float neoGrayColor[], final int rowCount, final int colCount,
								 final float alpha, final float a[]) {

		int k = 0;

		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < colCount; j++) {

				if (i % 2 == 0) {
					if (j % 4 == 0) {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 4 == 1) {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 4 == 2) {
						a[k] = grayColor[0];
						a[k + 1] = grayColor[1];
						a[k + 2] = grayColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 4 == 3) {
						a[k] = neoGrayColor[0];
						a[k + 1] = neoGrayColor[1];
						a[k + 2] = neoGrayColor[2];
						a[k + 3] = alpha;
						k += 4;
					}

				} else {
					if (j % 4 == 0) {
						a[k] = neoGrayColor[0];
						a[k + 1] = neoGrayColor[1];
						a[k + 2] = neoGrayColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 4 == 1) {
						a[k] = grayColor[0];
						a[k + 1] = grayColor[1];
						a[k + 2] = grayColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 4 == 2) {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
						k += 4;
					} else if (j % 4 == 3) {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
						k += 4;
					}
				}
			}

		}

	}

	/**
	 * The same checker as transcendent, except that every row with i % 5 == 2, even or odd, is
	 * painted all white. The index k advances once per cell, after the row override.
	 */
	public void underworld(final float blackColor[], final float whiteColor[],
						   final float grayColor[], final int rowCount, final int colCount,
						   final float alpha, final float a[]) {

		int k = 0;
		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < colCount; j++) {

				if (i % 2 == 0) {
					if (j % 2 == 0) {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;
					} else {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;

					}

					if (i % 5 == 2) {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
					}
				} else {
					if (j % 2 == 0) {
						a[k] = grayColor[0];
						a[k + 1] = grayColor[1];
						a[k + 2] = grayColor[2];
						a[k + 3] = alpha;
					} else {
						a[k] = blackColor[0];
						a[k + 1] = blackColor[1];
						a[k + 2] = blackColor[2];
						a[k + 3] = alpha;

					}

					if (i % 5 == 2) {
						a[k] = whiteColor[0];
						a[k + 1] = whiteColor[1];
						a[k + 2] = whiteColor[2];
						a[k + 3] = alpha;
					}
				}
				k += 4;
			}

		}

	}
}
