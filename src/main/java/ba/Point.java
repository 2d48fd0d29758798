package ba;

import com.google.zxing.ResultPoint;

/**
 * A corner found by MatrixCornerDetector: ZXing's ResultPoint under the name the detector uses.
 */
public class Point extends ResultPoint {

    public Point(float x, float y) {
        super(x, y);
    }
}
