/*
 * Stand-in for the push server (push.example:5000), which cannot be had: a MINA server on 127.0.0.1 and a free
 * port (or the port given), speaking the client's framing (com.galnovex.mina.ProtocolCodecFactoryImpl: a 4-byte
 * length, then the JSON of a com.galnovex.protocol bean). A device comes online with its apps' APPLOGIN_MSG;
 * HEART_MSG is answered with RESPONSE_HEART_MSG. Push messages are JSON objects, one a line:
 * {"device_id", "msgDetailId", "type" (1 notification, 0 message), "subject", "content", "extratext", "package_name"};
 * they come from its data file, from push() or, under main, from standard input. Each is sent to its device when
 * the device is online, and again each time the device comes back, until the device acknowledges it (RESPONSE_MSG).
 * It records (and prints) what the devices send: "login <device> <app_id>", "heart <device> [<app_id>, ...]",
 * "ack <msgDetailId>", "back <device> <app_id> <msg_dt_id>" (a notification removed, NOTIFY_BACK_MSG).
 *
 * Start: PushServer [data file [port]]
 */
package com.galnovex.server;

import com.galnovex.mina.ProtocolCodecFactoryImpl;
import com.galnovex.protocol.AppLoginMessage;
import com.galnovex.protocol.HeartMessage;
import com.galnovex.protocol.NotifyBack;
import com.galnovex.protocol.ResponseHeartMessage;
import com.galnovex.protocol.ResponseMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushServer extends IoHandlerAdapter {

	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	private final Map<String, IoSession> online = new HashMap<>();
	private final List<JSONObject> waiting = new ArrayList<>();
	private final List<String> log = new ArrayList<>();

	public PushServer(int port, File data) throws Exception {
		if (data != null) {
			for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) push(new JSONObject(line));
			}
		}
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ProtocolCodecFactoryImpl()));
		acceptor.setHandler(this);
		acceptor.bind(new InetSocketAddress("127.0.0.1", port));
	}

	public int getPort() {
		return acceptor.getLocalAddress().getPort();
	}

	public void stop() {
		acceptor.dispose(true);
	}

	public synchronized void push(JSONObject message) throws Exception {
		waiting.add(message);
		IoSession session = online.get(message.getString("device_id"));
		if (session != null) session.write(bean(message));
	}

	/** Waits up to 15 s until line has been recorded count times. */
	public synchronized boolean await(String line, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (Collections.frequency(log, line) < count && System.currentTimeMillis() < end) wait(50);
		return Collections.frequency(log, line) >= count;
	}

	@Override
	public synchronized void messageReceived(IoSession session, Object message) throws Exception {
		if (message instanceof AppLoginMessage) {
			String device = ((AppLoginMessage) message).getDevice_id();
			record("login " + device + " " + ((AppLoginMessage) message).getApp_id());
			if (online.put(device, session) != session) {
				for (JSONObject m : waiting) {
					if (device.equals(m.getString("device_id"))) session.write(bean(m));
				}
			}
		} else if (message instanceof HeartMessage) {
			record("heart " + ((HeartMessage) message).getDevice_id() + " " + ((HeartMessage) message).getAppList());
			session.write(new ResponseHeartMessage());
		} else if (message instanceof ResponseMessage) {
			int id = ((ResponseMessage) message).getMsgDetailId();
			record("ack " + id);
			waiting.removeIf(m -> m.optInt("msgDetailId") == id);
		} else if (message instanceof NotifyBack) {
			NotifyBack back = (NotifyBack) message;
			record("back " + back.getDevice_id() + " " + back.getApp_id() + " " + back.getMsg_dt_id());
		}
	}

	@Override
	public synchronized void sessionClosed(IoSession session) {
		online.values().remove(session);
	}

	private void record(String line) {
		System.out.println(line);
		log.add(line);
		notifyAll();
	}

	private static Object bean(JSONObject message) throws Exception {
		return ProtocolCodecFactoryImpl.fromJson(new JSONObject(message.toString()).put("msgType", "PUSH_MSG"));
	}

	public static void main(String[] args) throws Exception {
		PushServer server = new PushServer(args.length > 1 ? Integer.parseInt(args[1]) : 0,
				args.length > 0 ? new File(args[0]) : null);
		System.out.println("push server on 127.0.0.1:" + server.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) server.push(new JSONObject(line));
		}
	}
}
