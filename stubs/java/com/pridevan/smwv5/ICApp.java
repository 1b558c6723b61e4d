/*
 * Stand-in for the card-reader SDK's base class (com.pridevan.smwv5, not served). Each card call is one
 * frame over the link a subclass opens: [length][command][data] is answered [length][status][data], the
 * length counting every byte (as SPPBlue.read expects), status 0 meaning done. Card data goes in and out
 * as Base64. The signature check runs here with java.security: the certificate is the card's public key
 * in its X.509 encoding, the signature SHA256withECDSA.
 */
package com.pridevan.smwv5;

import android.bluetooth.BluetoothAdapter;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

public abstract class ICApp {
	public static final String SIGN_ALGORITHM = "SHA256withECDSA";
	/** Answer when the reader sent nothing */
	private static final long NO_ANSWER = -1;

	protected BluetoothAdapter mBluetoothAdapter;

	/** 1 when connected */
	public abstract int connectDevice(String btAddr);

	public abstract void disconnectDevice();

	public abstract boolean write(byte[] data);

	public abstract byte[] read(int buffersize);

	/** 0 when the reader has a card ready; it is locked again until the PIN is verified. */
	public long openDev(String devName) {
		return status(send('O', new byte[0]));
	}

	public String getCardID() {
		return data(send('I', new byte[0]));
	}

	/** 0 when the PIN is right; retryTimes[0] gets the tries left. */
	public long verifyPIN(String pin, byte[] retryTimes) {
		byte[] answer = send('P', base64Decode(pin));
		if (answer != null && answer.length > 1)
			retryTimes[0] = answer[1];
		return status(answer);
	}

	/** The card's signature of the Base64 data, once the PIN is verified (else null). */
	public String signData(String data) {
		return data(send('S', base64Decode(data)));
	}

	/** The card's certificate (it holds one, signing, key pair). */
	public String getCert(boolean sign) {
		return data(send('C', new byte[0]));
	}

	/** 0 when sign is the signature of the Base64 data by the certificate's key. */
	public long verifySignData(String cert, String data, String sign) {
		try {
			Signature verifier = Signature.getInstance(SIGN_ALGORITHM);
			verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(base64Decode(cert))));
			verifier.update(base64Decode(data));
			return verifier.verify(base64Decode(sign)) ? 0 : 1;
		} catch (GeneralSecurityException e) {
			return 2;
		}
	}

	/** GB2312 "certNo||name||...", in Base64 */
	public String getCardUserInfo() {
		return data(send('U', new byte[0]));
	}

	public long closeEnv() {
		return status(send('E', new byte[0]));
	}

	public String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public byte[] base64Decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	/** Sends one command; the answer's [status][data], or null when none came. */
	private byte[] send(char command, byte[] data) {
		byte[] frame = new byte[data.length + 2];
		frame[0] = (byte) frame.length;
		frame[1] = (byte) command;
		System.arraycopy(data, 0, frame, 2, data.length);
		byte[] answer = write(frame) ? read(256) : null;
		return answer == null || answer.length < 2 ? null : Arrays.copyOfRange(answer, 1, answer.length);
	}

	private static long status(byte[] answer) {
		return answer == null ? NO_ANSWER : answer[0];
	}

	private String data(byte[] answer) {
		return status(answer) == 0 ? base64Encode(Arrays.copyOfRange(answer, 1, answer.length)) : null;
	}
}
