package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMPDebugClientTest {

	@Test
	public void takesTheDebugServersAddress() throws Exception {
		// its socket, bound on loopback and a free port instead of every address and 12345
		UMPDebugClient.serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread device = new Thread(UMPDebugClient::startServer);
		device.setDaemon(true);
		device.start();
		try (Socket pc = new Socket(InetAddress.getLoopbackAddress(), UMPDebugClient.serverSocket.getLocalPort())) {
			new PrintWriter(pc.getOutputStream(), true).println("192.0.2.7");
			assertEquals("OK", new BufferedReader(new InputStreamReader(pc.getInputStream())).readLine());
		}
		assertTrue(UMPDebugClient.isDebug());
		assertEquals("192.0.2.7", UMPDebugClient._serverIp);
		UMPDebugClient.serverSocket.close();
	}
}
