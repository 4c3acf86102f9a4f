/*
 * Holds one byte array of audio, kept by reference without copying.
 */
package astral.teffexf;

public class AudioData {

    public byte[] bytes;

    public AudioData(byte[] _bytes) {
        bytes = _bytes;
    }
}
