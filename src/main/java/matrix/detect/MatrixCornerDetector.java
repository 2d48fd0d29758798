package matrix.detect;

import com.google.zxing.common.BitMatrix;

import ba.Point;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.detector.MathUtils;

/**
 * Detects a candidate barcode-like rectangular region within an image. It
 * starts around the center of the image, increases the size of the candidate
 * region until it finds a white rectangular region.
 */
public final class MatrixCornerDetector {

    /**
     * These fields hold the starting search square. detect() grows local copies, so every call
     * restarts from the same square.
     */
    public final BitMatrix image;
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;
    public final int width;
    public final int height;

    /**
     * @param image barcode image to find a rectangle in
     * @throws NotFoundException if image is too small to accommodate
     *  the initial search area
     */
    public MatrixCornerDetector(BitMatrix image) throws NotFoundException {
        // The default search is a 10-pixel square around the image centre. For a 100x100 image
        // that gives left 45, right 55, top 45 and bottom 55.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * @param image barcode image to find a rectangle in
     * @param initSize initial size of search area around center
     * @param x x position of search center
     * @param y y position of search center
     * @throws NotFoundException if image is too small to accommodate
     *  {@code initSize}
     */
    public MatrixCornerDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        height = image.getHeight();
        width = image.getWidth();
        // Integer halving: an odd initSize such as 11 gives halfsize 5, so the box is 10 pixels
        // wide.
        int halfsize = initSize / 2;
        left = x - halfsize;
        right = x + halfsize;
        top = y - halfsize;
        bottom = y + halfsize;

        // Every edge of the starting box must be a valid pixel index, because detect() samples
        // those exact rows and columns.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /** Make the corner points of the detected matrix region. Depending on whether the matrix is
     * in the left half of the image, or the right one, the orientation is switched.
     *
     * @return {@link Point}[] of the corners of the detected region
     *
     */
    public final Point[] expandCorners(Point a, Point b, Point c, Point d) {

        final float ax, ay, bx, by, cx, cy, dx, dy;
        ax = a.getX();
        ay = a.getY();
        bx = b.getX();
        by = b.getY();
        cx = c.getX();
        cy = c.getY();
        dx = d.getX();
        dy = d.getY();

        Point[] res = null;
        // Each corner moves one pixel diagonally. The direction of each move depends on whether
        // the first point lies left of the image's centre column.
        if (ax < width / 2.0f) {
            res = new Point[]{
                new Point(dx - 1, dy + 1),
                new Point(bx + 1, by + 1),
                new Point(cx - 1, cy - 1),
                new Point(ax + 1, ay - 1)
            };
        } else {
            res = new Point[]{
                new Point(dx + 1, dy + 1),
                new Point(bx + 1, by - 1),
                new Point(cx - 1, cy + 1),
                new Point(ax - 1, ay - 1)
            };
        }

        return res;
    }

    /**
     * Attempts to locate a barcode in the image by expanding the rectangle
     * until a white region around the target barcode is found.
     *
     * @return {@link Point}[] describing the corners of the rectangular
     *         region. The first and last points are opposed on the diagonal, as
     *         are the second and third. The first point will be the topmost
     *         point and the last, the bottommost. The second point will be
     *         leftmost and the third, the rightmost
     * @throws NotFoundException if no Data Matrix Code can be found
     */
    public Point[] detect() throws NotFoundException {
        // Local copies let the box grow without changing the fields.
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        int width = this.width;
        int height = this.height;

        boolean done = false;
        boolean sizeStopped = false;
        boolean rightStopped = false;
        boolean bottomStopped = false;
        boolean leftStopped = false;
        boolean topStopped = false;

        // Passes repeat until one full round over all four sides moves no edge because of a black
        // hit.
        while (!done) {

            done = true;
            boolean rHit = true;

            // Until this side first meets black, it keeps stepping outward, even over white lines.
            // After that it moves only while its line holds black, so it stops on the first
            // all-white line past the content.
            while ((rHit || !rightStopped) && (right < width)) {
                rHit = hasBlackInRange(top, bottom, right, false);
                if (rHit) {
                    right++;
                    done = false;
                    rightStopped = true;
                } else {
                    if (!rightStopped) {
                        right++;
                    }
                }
            }

            // Reaching the image border means no white margin was found on that side, so the
            // search fails.
            if (right >= width) {
                sizeStopped = true;
                break;
            }
            boolean bHit = true;
            while ((bHit || !bottomStopped) && (bottom < height)) {
                bHit = hasBlackInRange(left, right, bottom, true);
                if (bHit) {
                    bottom++;
                    done = false;
                    bottomStopped = true;
                } else {
                    if (!bottomStopped) {
                        bottom++;
                    }
                }
            }
            if (bottom >= height) {
                sizeStopped = true;
                break;
            }
            boolean lHit = true;
            while ((lHit || !leftStopped) && (left >= 0)) {
                lHit = hasBlackInRange(top, bottom, left, false);
                if (lHit) {
                    left--;
                    done = false;
                    leftStopped = true;
                } else {
                    if (!leftStopped) {
                        left--;
                    }
                }
            }
            if (left < 0) {
                sizeStopped = true;
                break;
            }
            boolean tHit = true;
            while ((tHit || !topStopped) && (top >= 0)) {
                tHit = hasBlackInRange(left, right, top, true);
                if (tHit) {
                    top--;
                    done = false;
                    topStopped = true;
                } else {
                    if (!topStopped) {
                        top--;
                    }
                }
            }
            if (top < 0) {
                sizeStopped = true;
                break;
            }
        }
        // The search region reached the image border
        if (sizeStopped) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Width of the final box. It caps how far the corner diagonals may reach.
        int maxSize = right - left;

        Point z = null;
        // Scans 45-degree segments that cut off the bottom-left corner, each one pixel longer than
        // the last, until one hits black. The first hit is the content point nearest that corner.
        for (int i = 1; (z == null) && (i < maxSize); i++) {
            z = findBlackPointOnSegment(left, bottom - i, left + i, bottom);
        }

        if (z == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The same diagonal scan is used for the top-left, top-right and bottom-right corners in
        // turn.
        Point t = null;
        for (int i = 1; (t == null) && (i < maxSize); i++) {
            t = findBlackPointOnSegment(left, top + i, left + i, top);
        }

        if (t == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        Point x = null;
        for (int i = 1; (x == null) && (i < maxSize); i++) {
            x = findBlackPointOnSegment(right, top + i, right - i, top);
        }

        if (x == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        Point y = null;
        for (int i = 1; (y == null) && (i < maxSize); i++) {
            y = findBlackPointOnSegment(right, bottom - i, right - i, bottom);
        }

        if (y == null) {
            throw NotFoundException.getNotFoundInstance();
        } else {
            // The arguments are passed as bottom-right, bottom-left, top-right, top-left.
            return expandCorners(y, z, x, t);
        }

    }

    // Returns whether any pixel from left to right on row x (horizontal) or column x is black.
    public final boolean hasBlackInRange(int left, int right, int x, boolean horizontal) {
        // Both bounds are inclusive, and the scan stops at the first black pixel. image.get takes
        // the column first, then the row.
        boolean block = false;
        if (horizontal) {
            for (int i = left; i <= right; i++) {
                if (image.get(i, x)) {
                    block = true;
                    break;
                }
            }
        } else {
            for (int i = left; i <= right; i++) {
                if (image.get(x, i)) {
                    block = true;
                    break;
                }
            }
        }
        return block;
    }

    /**
     * Attempts to locate a black point on a given line segment and returns it.
     *
     * @param aX x of the first end-point of line segment
     * @param aY y of the first end-point of line segment
     * @param bX x of the second end-point of line segment
     * @param bY y of the second end-point of line segment
     * @return the black {@link Point} on the line segment or {@code null} if none could be found
     */
    public final Point findBlackPointOnSegment(float aX, float aY, float bX, float bY) {

        // Sample count is the rounded length. For i = 3 the diagonal is 4.24, so 4 samples are
        // taken; the b end itself is never sampled. A zero length makes the steps infinite or NaN,
        // but the loop then runs zero times and null is returned.
        int dist = MathUtils.round(MathUtils.distance(aX, aY, bX, bY));
        float xStep = (bX - aX) / dist;
        float yStep = (bY - aY) / dist;

        for (int i = 0; i < dist; i++) {
            int x = MathUtils.round(aX + i * xStep);
            int y = MathUtils.round(aY + i * yStep);
            if (image.get(x, y)) {
                return new Point(x, y);
            }
        }

        return null;
    }
}
