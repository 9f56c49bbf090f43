/*
 * Checks that DataParser.parse turns trace text into bytes. It accepts hex-dump rows with an
 * offset and an ASCII column, or plain hex with a prefix, quotes and whitespace, and it returns
 * null when the text holds a non-hex digit.
 */
package com.ericsson.ltng.lte.read.messagedecoder.parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DataParserTest {

  /**
   * Two rows give 16 + 2 = 18 bytes. The ASCII column on the right holds characters such as '+',
   * '<' and '"', which must not be read as data.
   */
  private static final String DUMP = "0000 1a 2b 3c 4d 5e 6f 70 81  92 a3 b4 c5 d6 e7 f8 09   .+<M^op.........\n"
      + "0010 11 22                                               .\"\n";

  private static final byte[] DUMP_BYTES = {0x1a, 0x2b, 0x3c, 0x4d, 0x5e, 0x6f, 0x70, (byte) 0x81, (byte) 0x92, (byte) 0xa3,
      (byte) 0xb4, (byte) 0xc5, (byte) 0xd6, (byte) 0xe7, (byte) 0xf8, 0x09, 0x11, 0x22};

  @Test
  void cppHexDumpGivesItsByteColumnsWithOrWithoutAHeaderLine() {
    assertArrayEquals(DUMP_BYTES, DataParser.parse(DUMP));
    assertArrayEquals(DUMP_BYTES, DataParser.parse("[2024-05-01 10:00:00.123] UeCtrl rrc_handler.cc:310 Send\n" + DUMP));
    // A header line before the dump and CRLF line endings still give the same 18 bytes.
    assertArrayEquals(DUMP_BYTES, DataParser.parse("duId:1 EMCA5/3 2 UpDlMacPeCiDlCchAllocIndS\r\n" + DUMP.replace("\n", "\r\n")));
  }

  @Test
  void plainHexDropsThePrefixSpacesAndQuotesAndPadsAnOddLength() {
    assertArrayEquals(new byte[] {0x1a, 0x2b, 0x3c}, DataParser.parse("0x1A2B3C"));
    assertArrayEquals(new byte[] {0x1a, 0x2b, 0x3c}, DataParser.parse("rrc data: '1a 2b\t3c'\n"));
    // An odd count of digits is padded with a trailing 0, so "1a2b3" ends in 0x30.
    assertArrayEquals(new byte[] {0x1a, 0x2b, 0x30}, DataParser.parse("1a2b3"));
  }

  @Test
  void textThatIsNotHexIsRefused() {
    // A single bad digit ('g' or 'z') rejects the whole text; no partial result comes back.
    assertNull(DataParser.parse("1a 2g"));
    assertNull(DataParser.parse("data: 0x1a 2b 3z"));
  }
}
