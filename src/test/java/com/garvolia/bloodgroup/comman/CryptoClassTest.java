/*
 * Checks that CryptoClass round-trips its key codes and texts for keys 1 to 9, and that a
 * do_ecryption result splits into a key code and a Base64 body.
 */
package com.garvolia.bloodgroup.comman;

import static org.junit.Assert.assertEquals;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class CryptoClassTest {

	@Test
	public void decodeUndoesEncodeForEveryKeyThatTheGeneratorPairs() {
		CryptoClass crypto = new CryptoClass();
		for (int key = 1; key <= 9; key++) {
			assertEquals(key, crypto.reversegeneratorkey(crypto.generatorkey(key)));
			assertEquals("ravi.kumar@example.com", crypto.decode(crypto.encode("ravi.kumar@example.com", key), key));
		}
	}

	@Test
	public void mailLinkCodeCarriesItsKeyAroundTheEncodedText() {
		String code = new CommanMethod().do_ecryption("priya.nair@example.com");
		CryptoClass crypto = new CryptoClass();
		// The first and last characters together form the generated key code; the characters
		// between them are Base64 of the encoded text.
		int key = crypto.reversegeneratorkey(code.charAt(0) + "" + code.charAt(code.length() - 1));
		String body = new String(Base64.decodeBase64(code.substring(1, code.length() - 1).getBytes()));
		assertEquals("priya.nair@example.com", crypto.decode(body, key));
	}
}
