/*
 * Renders bytes as uppercase hex text. bytesToHex gives a bare digit string, while toHexString
 * appends a dump of 16 bytes per row, each row showing an offset, the hex bytes and their
 * printable characters.
 */
package com.ericsson.ltng.lte.analyze;

public class Convert {
	static final char[] HEX_CHAR_TABLE = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	private final static char[] HEX_ARRAY =	"0123456789ABCDEF".toCharArray();
	
	public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF keeps a negative byte from indexing outside the table, so byte -1
            // becomes 255 and prints as FF.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

	public static void toHexString(byte[] msg, int offset, int length, StringBuilder sb) {
		// Each 75-char row holds the offset in cols 0-3, hex triples from col 6, quoted ASCII in
		// cols 57-72 and a newline at 74; the buffer is reused from row to row.
		char[] line = new char[75];
		int p;
		int v;
		line[4] = ' ';
		line[5] = ' ';
		line[54] = ' ';
		line[55] = ' ';
		line[56] = '\'';
		line[73] = '\'';
		line[74] = '\n';
		for (int i = 0; i < length; i++) {
			p = (i % 16);
			if (p == 0) {
				v = i;
				line[3] = HEX_CHAR_TABLE[v & 0x0F];
				v = v >>> 4;
				line[2] = HEX_CHAR_TABLE[v & 0x0F];
				v = v >>> 4;
				line[1] = HEX_CHAR_TABLE[v & 0x0F];
				v = v >>> 4;
				line[0] = HEX_CHAR_TABLE[v & 0x0F];
			}
			
			v = (msg[offset + i]) & 0xFF;
			line[(p * 3) + 6] = HEX_CHAR_TABLE[v >>> 4];
			line[(p * 3) + 7] = HEX_CHAR_TABLE[v & 0x0F];
			line[(p * 3) + 8] = ' ';
			if (msg[offset + i] > 31 && msg[offset + i] < 127) {
				line[p + 57] = (char) msg[offset + i];
			} else {
				line[p + 57] = '.';
			}
			if (p == 15) {
				sb.append(line);
			}
		}
		// A short last row is blanked past p, so for length 20, p is 4 and the closing quote moves
		// to col 61.
		p = (length % 16);
		if (p > 0) {
			for (int i = p; i < 16; i++) {
				line[(i * 3) + 6] = ' ';
				line[(i * 3) + 7] = ' ';
				line[(i * 3) + 8] = ' ';
				line[i + 57] = ' ';
			}
			line[p + 57] = '\'';
			line[73] = ' ';
			sb.append(line);
		}
	}
	
}
