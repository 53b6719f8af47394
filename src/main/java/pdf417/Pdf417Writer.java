/*
 * Renders text as a PDF417 barcode through ZXing's Writer interface. encode rejects any other
 * format, applies the supported hints to a fresh PDF417 encoder, and hands off to buildMatrix.
 * buildMatrix generates the codewords, gives the matrix a quarter turn if its shape disagrees with
 * the requested shape, and picks the largest whole-number scale that fits. toBitMatrix then copies
 * the byte grid into a BitMatrix surrounded by the margin, and rotateMatrix performs the quarter
 * turn. All helpers are static and keep no state between calls.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

    // Default margin around the barcode
    private static final int WHITE_SPACE = 30;
    /**
     * Used when no ERROR_CORRECTION hint is given; the value is passed unchanged to
     * generateBarcodeLogic.
     */
    private static final int DEFAULT_ERROR_CORRECTION_LEVEL = 2;
    // Height of a row relative to a module's width
    private static final int BARCODE_ROW_UNIT_LENGTH = 4;

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Delegates with null hints, so every default applies.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        PDF417 encoder = new PDF417();
        int margin = WHITE_SPACE;
        int errorCorrectionLevel = DEFAULT_ERROR_CORRECTION_LEVEL;

        // Each hint value is read through toString, so typed values and their string forms both
        // work. An unparsable value throws, from Integer.parseInt, Compaction.valueOf or the
        // Charset lookup, and PDF417_DIMENSIONS must hold a Dimensions object or the cast fails.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(),
                        dimensions.getMinCols(),
                        dimensions.getMaxRows(),
                        dimensions.getMinRows());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        return buildMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
    }

    private static BitMatrix buildMatrix(PDF417 encoder,
                                         String contents,
                                         int errorCorrectionLevel,
                                         int width,
                                         int height,
                                         int margin) throws WriterException {

        // Must run first, since getBarcodeMatrix returns the grid produced by this call; content
        // that does not fit makes it throw WriterException.
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

        // Scale 1 horizontally and BARCODE_ROW_UNIT_LENGTH vertically give the smallest render,
        // which is used to decide orientation and scale.
        byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, BARCODE_ROW_UNIT_LENGTH);
        boolean rotated = false;
        // Rotates when the requested shape and the matrix shape disagree, e.g. width 100 and
        // height 400 (portrait) with a matrix 200 wide and 40 tall (landscape).
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotateMatrix(originalScale);
            rotated = true;
        }

        // Largest whole scale that fits both axes: a base 100 wide and 40 tall drawn into 350x200
        // gives scaleX 3, scaleY 5, so scale 3. The margin is not subtracted, so the output
        // exceeds the request by twice the margin on each axis.
        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;
        int scale = scaleX < scaleY ? scaleX : scaleY;
        BitMatrix bitMatrix;

        // At scale 1 or below the base matrix is used as is, so the result can be larger than the
        // requested size.
        if (scale > 1) {
            // Regenerated at the chosen scale rather than enlarged from the base array, which
            // keeps each row BARCODE_ROW_UNIT_LENGTH times scale pixels tall.
            byte[][] scaledMatrix =
                    encoder.getBarcodeMatrix().getScaledMatrix(scale, BARCODE_ROW_UNIT_LENGTH * scale);
            if (rotated) {
                scaledMatrix = rotateMatrix(scaledMatrix);
            }
            bitMatrix = toBitMatrix(scaledMatrix, margin);
        } else {
            bitMatrix = toBitMatrix(originalScale, margin);
        }
        return bitMatrix;
    }

    /**
     * Input row 0 is written to the bottom output row because marginY counts down, so the image is
     * flipped vertically; a byte of 1 becomes a set bit and any other value stays clear.
     */
    private static BitMatrix toBitMatrix(byte[][] input, int margin) {

        int sizeX = input[0].length + 2 * margin;
        int sizeY = input.length + 2 * margin;

        BitMatrix output = new BitMatrix(sizeX, sizeY);
        output.clear();
        int marginY = output.getHeight() - margin - 1;

        for (int y = 0; y < input.length; y++, marginY--) {
            byte[] inputY = input[y];
            int marginX = margin;

            for (int x = 0; x < input[0].length; x++, marginX++) {
                if (inputY[x] == 1) {
                    output.set(marginX, marginY);
                }
            }
        }
        return output;
    }

    /**
     * Clockwise quarter turn: element [ir][jr] moves to [jr][rows-1-ir], so a matrix of 2 rows and
     * 3 columns becomes 3 rows by 2 columns, with the original first row in the last column.
     */
    private static byte[][] rotateMatrix(byte[][] matrix) {
        byte[][] rotated = new byte[matrix[0].length][matrix.length];

        for (int ir = 0; ir < matrix.length; ir++) {
            int id = (matrix.length - ir) - 1;
            for (int jr = 0; jr < matrix[0].length; jr++) {
                rotated[jr][id] = matrix[ir][jr];
            }
        }

        return rotated;
    }
}
