/*
 * Decodes UPC-E barcodes on top of UPCEANReader. decodeMiddle reads six digits and records, in a
 * six-bit mask, which of them matched a pattern index of 10 or more. appendCheckDigit2 looks that
 * mask up to add the number system digit in front and the check digit at the end, giving eight
 * characters. checkChecksum expands the result to UPC-A so the parent's checksum applies.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.UPCEANReader;

public final class UpcEReader extends UPCEANReader {

  /**
   * End guard of six one-module elements, searched for by decodeEnd.
   */
  private static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};
  /**
   * Row index is the number system, 0 or 1, and column index is the check digit; each entry is
   * compared with the mask decodeMiddle builds.
   */
  static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {
      {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
      {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A},
  };
  private final int[] decodeMiddleCounters;
  
  public UpcEReader() {
    decodeMiddleCounters = new int[4];
  }
  
  /**
   * Turns an eight-character UPC-E string into twelve-character UPC-A, with the last of the six
   * middle digits choosing the layout. Example: "01234505" ends its middle in '0', giving
   * "0"+"12"+"0"+"0000"+"345"+"5" = "012000003455". The input needs at least seven characters;
   * with exactly seven, no check digit is appended.
   */
  public static String convertUPCEtoUPCA(String upce) {
    char[] upceChars = new char[6];
    upce.getChars(1, 7, upceChars, 0);
    StringBuilder result = new StringBuilder(12);
    result.append(upce.charAt(0));
    char lastChar = upceChars[5];
    switch (lastChar) {
      case '0':
      case '1':
      case '2':
        result.append(upceChars, 0, 2);
        result.append(lastChar);
        result.append("0000");
        result.append(upceChars, 2, 3);
        break; 
      case '3':
        result.append(upceChars, 0, 3);
        result.append("00000");
        result.append(upceChars, 3, 2);
        break;
      case '4':
        result.append(upceChars, 0, 4);
        result.append("00000");
        result.append(upceChars[4]);
        break;
      default:
        result.append(upceChars, 0, 5);
        result.append("0000");
        result.append(lastChar);
        break;
    }
    if (upce.length() >= 8) {
        result.append(upce.charAt(7));
    }
    return result.toString();
  }

  // Prepends the number system digit and appends the check digit encoded by the L/G pattern.
  private static void appendCheckDigit2(StringBuilder resultString, int lastThreeDigit) throws NotFoundException {
	  for (int numSys = 0; numSys <= 1; numSys++) {
	      for (int d = 0; d < 10; d++) {
	        if (lastThreeDigit == NUMSYS_AND_CHECK_DIGIT_PATTERNS[numSys][d]) {
	          resultString.insert(0, (char) (numSys + '0'));
	          resultString.append((char) (d + '0'));
	          return;
	        }
	      }
	    }
	    throw NotFoundException.getNotFoundInstance();
  }
  
  @Override
  protected boolean checkChecksum(String s) throws FormatException {
    return super.checkChecksum(convertUPCEtoUPCA(s));
  }

  @Override
  protected int[] decodeEnd(BitArray row, int endStart) throws NotFoundException {
    return UPCEANReader.findGuardPattern(row, endStart, true, MIDDLE_END_PATTERN);
  }

  @Override
  protected int decodeMiddle(BitArray row,
                             int[] startRange,
                             StringBuilder resultString) throws NotFoundException {
    // The array is kept between calls, so it is zeroed first.
    int[] counters = decodeMiddleCounters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int end = row.getSize();
    int rowOffset = startRange[1];

    int lgPatternFound = 0;

    for (int x = 0; x < 6 && rowOffset < end; x++) {
      int bestMatch = UPCEANReader.decodeDigit(row, counters, rowOffset, UPCEANReader.PATTERNS);
      resultString.append((char) ('0' + bestMatch % 10));
      for (int counter : counters) {
		rowOffset += counter;
      }
      if (bestMatch >= 10) {
        // Digit x sets bit 5 - x, so the first digit is the top bit. If only digits 0 and 5 match
        // at 10 or more, the mask is 32 + 1 = 33.
        lgPatternFound |= 1 << (5 - x);
      }
    }

    appendCheckDigit2(resultString, lgPatternFound);

    return rowOffset;
  }

  @Override
  protected BarcodeFormat getBarcodeFormat() {
    return BarcodeFormat.UPC_E;
  }

}
