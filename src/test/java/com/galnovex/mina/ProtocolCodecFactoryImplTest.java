package com.galnovex.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.protocol.AppLoginMessage;
import com.galnovex.protocol.HeartMessage;
import com.galnovex.protocol.Message;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.json.JSONObject;
import org.junit.Test;

public class ProtocolCodecFactoryImplTest {

	@Test
	public void beansTravelAsLengthPrefixedJsonHoweverTheBytesArrive() throws Exception {
		ProtocolCodecFactoryImpl codec = new ProtocolCodecFactoryImpl();
		ProtocolCodecSession session = new ProtocolCodecSession();
		session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
				InetSocketAddress.class, SocketSessionConfig.class, Object.class));
		HeartMessage heart = new HeartMessage();
		heart.setDevice_id("zhang");
		heart.setAppList(new ArrayList<Integer>(Arrays.asList(1, 7)));
		AppLoginMessage login = new AppLoginMessage();
		login.setApp_id(7);
		login.setDevice_id("zhang");
		login.setVersionName("1.0");
		codec.getEncoder(session).encode(session, heart, session.getEncoderOutput());
		codec.getEncoder(session).encode(session, login, session.getEncoderOutput());

		IoBuffer wire = IoBuffer.allocate(512).setAutoExpand(true);
		wire.put((IoBuffer) session.getEncoderOutputQueue().poll()).put((IoBuffer) session.getEncoderOutputQueue().poll()).flip();
		int length = wire.getInt(0);
		JSONObject first = new JSONObject(new String(wire.array(), 4, length, "UTF-8"));
		assertEquals("HEART_MSG", first.getString("msgType"));
		assertEquals(7, first.getJSONArray("appList").getInt(1));

		// the first frame split inside its length, the second frame in the same read as the end of the first
		ProtocolDecoder decoder = codec.getDecoder(session);
		decoder.decode(session, IoBuffer.wrap(wire.array(), 0, 2), session.getDecoderOutput());
		assertTrue(session.getDecoderOutputQueue().isEmpty());
		decoder.decode(session, IoBuffer.wrap(wire.array(), 2, wire.limit() - 2), session.getDecoderOutput());
		HeartMessage heart2 = (HeartMessage) session.getDecoderOutputQueue().poll();
		assertEquals("zhang", heart2.getDevice_id());
		assertEquals(Arrays.asList(1, 7), heart2.getAppList());
		AppLoginMessage login2 = (AppLoginMessage) session.getDecoderOutputQueue().poll();
		assertEquals(Message.MsgType.APPLOGIN_MSG, login2.getMsgType());
		assertEquals(7, login2.getApp_id());
		assertEquals("1.0", login2.getVersionName());
	}
}
