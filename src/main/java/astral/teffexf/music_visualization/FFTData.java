/*
 * Wraps a byte array of FFT data, stored exactly as given.
 */
package astral.teffexf.music_visualization;

public class FFTData {
	
	public byte[] bytes;

	public FFTData(byte[] _bytes) {
		bytes = _bytes;
	}

}
