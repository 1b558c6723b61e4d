package com.pridevan.smwv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

/** The card calls in the order HGPLogin makes them (connectDevice, verifyBlu, closeEnv). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPPBlueTest {
	private static final String NAME = "SPP-HG01";
	private static final String ADDRESS = "00:11:22:33:44:55";

	/** Pairs a reader, connects to it and opens its card, as HGPLogin.connectDevice does. */
	private static ICApp openCard() throws Exception {
		CardReader.pair(NAME, ADDRESS);
		ICApp card = new SPPBlue();
		assertEquals(1, card.connectDevice(ADDRESS));
		assertEquals(0, card.openDev(NAME));
		return card;
	}

	@Test(timeout = 20000)
	public void theCardSignsOnceItsPinIsVerified() throws Exception {
		ICApp card = openCard();
		assertEquals(CardReader.CARD_ID, new String(card.base64Decode(card.getCardID())));

		byte[] retryTimes = {5};
		assertEquals(0, card.verifyPIN(card.base64Encode(CardReader.PIN.getBytes()), retryTimes));
		String random = card.base64Encode("server random".getBytes());
		String cert = card.getCert(true);
		assertEquals(CardReader.PUBLIC_KEY, cert);
		assertEquals(0, card.verifySignData(cert, random, card.signData(random)));
		assertNotEquals(0, card.verifySignData(cert, card.base64Encode("other".getBytes()), card.signData(random)));
		String info = new String(card.base64Decode(card.getCardUserInfo()), Charset.forName("GB2312"));
		assertEquals(CardReader.CERT_NO, info.split("\\|\\|")[0]);

		assertEquals(0, card.closeEnv());
		assertNull("the card is locked again after closeEnv", card.signData(random));
		card.disconnectDevice();
	}

	@Test(timeout = 20000)
	public void aWrongPinCountsDownTheRetriesAndBlocksTheCard() throws Exception {
		ICApp card = openCard();
		byte[] retryTimes = {5};
		String wrong = card.base64Encode("000000".getBytes());
		for (int left = CardReader.MAX_RETRIES - 1; left >= 0; left--) {
			assertEquals(CardReader.WRONG_PIN, card.verifyPIN(wrong, retryTimes));
			assertEquals(left, retryTimes[0]);
		}
		assertNull(card.signData(card.base64Encode("random".getBytes())));
		assertEquals(CardReader.BLOCKED, card.verifyPIN(card.base64Encode(CardReader.PIN.getBytes()), retryTimes));
		card.disconnectDevice();
	}

	@Test(timeout = 5000)
	public void aReaderThatDoesNotConnectFailsAtOnce() throws Exception {
		CardReader.pairSwitchedOff(NAME, ADDRESS);
		SPPBlue card = new SPPBlue();
		assertEquals(1000, card.connectDevice(ADDRESS));
		assertFalse(card.isConnect());
	}
}
