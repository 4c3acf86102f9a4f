package astral.teffexf.fft;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Forward FFT of n real samples, in place. Afterwards x[2k] and x[2k+1] hold the real and
 * imaginary parts of bin k (x[1] holds the real part of bin n/2), the pairs the visuals read.
 */
public class RealDoubleFFT {
    private final DoubleFFT_1D fft;

    public RealDoubleFFT(int n) {
        fft = new DoubleFFT_1D(n);
    }

    public void ft(double[] x) {
        fft.realForward(x);
    }
}
