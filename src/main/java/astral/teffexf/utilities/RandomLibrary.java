package astral.teffexf.utilities;

import java.util.Random;

public class RandomLibrary {

	/**
	 * For 0..14000: half width -7000, disc -306783, result spans 0..14000.
	 */
	public static int Intervall(Random r, int intervalMin, int intervalMax){
		//Negative half of the interval width
		int intervallmin = (intervalMin-(intervalMax+1))/2;
		if (intervallmin == 0) return intervalMin;
		int maxDivisor = Integer.MAX_VALUE;
		//Divide the integer range by the half interval to scale the random value into the interval
		int disc = maxDivisor / intervallmin;
		int rand = r.nextInt();
		int number = (rand / disc) + intervallmin;
		return Math.min(intervalMin - number, intervalMax);
	}
}
