/*
 * Encodes a string as an Aztec barcode and scales it into a bitmap at least as large as the
 * requested size. The public encode methods read charset, error-correction and layer settings from
 * optional hints. encodeAztec turns the text into bytes and runs the library encoder, and
 * scaleMatrix enlarges each module by one whole-number factor and centres the result.
 */
package aztec;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.Writer;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

  private static BitMatrix encodeAztec(String contents, BarcodeFormat format, int width, int height, Charset charset, int errorCorrection, int layers) {
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    AztecCode aztec = Encoder.encode(contents.getBytes(charset), errorCorrection, layers);
    return scaleMatrix(aztec, width, height);
  }

  private static BitMatrix scaleMatrix(AztecCode aztec, int width, int height)
  {
    BitMatrix originMatrix = aztec.getMatrix();
    if (originMatrix == null) throw new IllegalStateException();

    int codeWidth = originMatrix.getWidth();
    int codeHeight = originMatrix.getHeight();

    // A requested size smaller than the code is raised to the code size, so the scale factor is at
    // least 1.
    int outputWidth = Math.max(width, codeWidth);
    int outputHeight = Math.max(height, codeHeight);

    // One integer factor for both axes keeps modules square, and the leftover space is split as
    // padding. Example: a 15x15 code asked for 100x80 gives multiple min(6,5)=5, left padding
    // (100-75)/2=12 and top padding (80-75)/2=2.
    int multiple = Math.min(outputWidth / codeWidth, outputHeight / codeHeight);
    int leftPadding = (outputWidth - (codeWidth * multiple)) / 2;
    int topPadding = (outputHeight - (codeHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < codeHeight; inputY++, outputY += multiple)
    {
        // Write the contents of this row of the barcode
        for (int inputX = 0, outputX = leftPadding; inputX < codeWidth; inputX++, outputX += multiple)
        {
          if (originMatrix.get(inputX, inputY))
          {
              output.setRegion(outputX, outputY, multiple, multiple);
          }
        }

    }

    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {

    // Defaults when no hints are given: ISO-8859-1 text, 33 as the minimum error-correction
    // percentage, and 0 layers, which leaves the symbol size to the encoder.
    Charset charset = StandardCharsets.ISO_8859_1;
    int errorCorrection = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so strings and numbers are both accepted. An
        // unknown charset name or a non-numeric value throws.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }

    return encodeAztec(contents, format, width, height, charset, errorCorrection, layers);
  }
}
