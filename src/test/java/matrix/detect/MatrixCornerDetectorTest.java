/*
 * Checks that MatrixCornerDetector finds the four corners of a filled 20 by 16 rectangle in a 60
 * by 60 BitMatrix, and that a matrix with no set bits makes detect throw NotFoundException.
 */
package matrix.detect;

import static org.junit.Assert.assertEquals;

import ba.Point;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import org.junit.Test;

public class MatrixCornerDetectorTest {

  @Test
  public void findsADrawnSquare() throws NotFoundException {
    final BitMatrix image = new BitMatrix(60);
    image.setRegion(20, 22, 20, 16);

    final Point[] corners = new MatrixCornerDetector(image).detect();

    // The square covers x 20..39 and y 22..37; each corner comes back one pixel inside it.
    assertEquals(4, corners.length);
    // The expected order is left-top, left-bottom, right-top, right-bottom.
    assertEquals("(21.0,23.0)", corners[0].toString());
    assertEquals("(21.0,36.0)", corners[1].toString());
    assertEquals("(38.0,23.0)", corners[2].toString());
    assertEquals("(38.0,36.0)", corners[3].toString());
  }

  @Test(expected = NotFoundException.class)
  public void refusesAnEmptyMatrix() throws NotFoundException {
    new MatrixCornerDetector(new BitMatrix(60)).detect();
  }
}
