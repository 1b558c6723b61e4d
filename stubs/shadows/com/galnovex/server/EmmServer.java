/*
 * Stand-in for the EMM server (and the MA server behind it), which cannot be had: an HTTP server on
 * 127.0.0.1 that keeps its data (users, devices, strategy groups, apps, documents, messages, help
 * topics, files, feedback) in a working copy of a JSON data file, changes that copy and answers from it.
 * Requests are form POSTs tp=none, data=<json> (getUserInfo: usercode); replies are JSON:
 * - /mobem/push/strategy: req_type "request" gets {strategygroup:[group of the device's user]},
 *   req_type "response" (devid) is kept as the device's report; /mobem/push/isPrivacy and
 *   /mobem/push/location are kept on the device (wifi, os; positions).
 * - /mobem/login/{autofind,register,getUserInfo,logout}, /mobem/register/registerUser,
 *   /mobem/application/getApplications, /mobem/document/getDocuments, /mobem/setting/feedback:
 *   {data:{code:"1"|"0",msg,...}}. Users' passwords are kept as MD5.
 * - MA protocol at /mobem/login/maserver, /mobem/login/login and /umserver/core: {serviceid,
 *   servicecontext:{actionname,params}} -> {tp:"none",data:{code,msg,resultctx}}: HGMAServer.login and
 *   UMSSOGetApps.load check the password; HGMAServer.getFormWithCard issues a challenge that an IC card
 *   signs for HGMAServer.login (checked with the card's public key), HGMAServer.cardManager binds a card
 *   to a user or unbinds it; HGUserWebService looks a mobile number up, sends an SMS code
 *   (returned, with a token for modifyPwd), adds a user and changes a password;
 *   umCommonService.<list> pages a data list (startline, count);
 *   umDownloadService keeps (fields) or gives back a base64 file.
 * - GET /mobem/file/<name> serves a file; POST /mobem/file/upload (multipart, part "file") keeps one.
 * "{host}" in the data stands for this server's address. Run: EmmServer <port> <data file>.
 */
package com.galnovex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmmServer {

	private final HttpServer mServer;
	private final File mCopy;
	private final JSONObject mData;

	public EmmServer(int port, File data) throws Exception {
		mCopy = File.createTempFile("emm", ".json");
		mCopy.deleteOnExit();
		Files.copy(data.toPath(), mCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		mData = new JSONObject(new String(Files.readAllBytes(mCopy.toPath()), StandardCharsets.UTF_8));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::answer);
		mServer.start();
	}

	public static void main(String[] args) throws Exception {
		EmmServer server = new EmmServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("EMM server on http://127.0.0.1:" + server.getPort() + "/, data in " + server.mCopy);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** the working data, as changed by the requests answered so far */
	public synchronized JSONObject getData() {
		return mData;
	}

	private synchronized void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody());
		int status = 200;
		byte[] out;
		try {
			if (path.equals("/mobem/file/upload")) {
				out = text(upload(body, ex.getRequestHeaders().getFirst("Content-Type")), ex);
			} else if (path.startsWith("/mobem/file/")) {
				String file = mData.getJSONObject("files").optString(path.substring(12), null);
				out = file == null ? null : Base64.getMimeDecoder().decode(file);
			} else {
				Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
				String data = form.get("data");
				JSONObject reply = handle(path, form, data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data));
				out = reply == null ? null : text(reply, ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = ("{\"data\":{\"code\":\"0\",\"msg\":" + JSONObject.quote("服务器异常 " + e) + "}}").getBytes(StandardCharsets.UTF_8);
		}
		if (out == null) {
			status = 404;
			out = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
		ex.close();
	}

	private JSONObject handle(String path, Map<String, String> form, JSONObject data) throws Exception {
		// native-web projects: GET /mobem/nativeweb/<appid> gives the project of the data's "nativeweb" with its
		// addresses on this server; its controller, DSL pages and resource zip are files
		if (path.startsWith("/mobem/nativeweb/"))
			return mData.getJSONObject("nativeweb").optJSONObject(path.substring(17));
		switch (path) {
		case "/mobem/push/strategy":
			if ("response".equals(data.optString("req_type"))) {
				device(data.optString("devid")).put("report", data);
				return saved(reply(result("1", "")));
			}
			return new JSONObject().put("strategygroup", new JSONArray().put(group(data.optString("deviceid"))));
		case "/mobem/push/isPrivacy":
			device(data.optString("deviceid")).put("os", data.optString("os")).put("wifi", data.optString("wifi"));
			return saved(reply(result("1", "").put("privacy", group(data.optString("deviceid")).getJSONObject("schema").optString("privacy"))));
		case "/mobem/push/location":
			list(device(data.optString("deviceid")), "positions").put(data);
			return saved(reply(result("1", "")));
		case "/mobem/login/autofind":
			return reply(result("1", "").put("agenthost", "127.0.0.1").put("agentport", String.valueOf(getPort())));
		case "/mobem/login/register": {
			JSONObject ctx = data.optJSONObject("appcontext");
			JSONObject dev = data.optJSONObject("deviceinfo");
			JSONObject card = ctx == null ? null : find(mData.getJSONArray("cards"), "icCard", ctx.optString("user"));
			boolean cardLogin = "4".equals(ctx == null ? "" : ctx.optString("usertype")) && card != null && card.has("ticketid");
			if (ctx == null || dev == null || !cardLogin && !password(ctx.optString("user"), ctx.optString("pass")))
				return reply(result("0", "用户名或密码错误"));
			device(dev.optString("deviceid")).put("user", ctx.optString("user")).put("usertype", ctx.optString("usertype"))
					.put("deviceinfo", dev).put("apps", data.optJSONArray("apps"));
			return saved(reply(result("1", "登录成功")));
		}
		case "/mobem/register/registerUser": // after HGUserWebService.addUser has added the user
			user(data.optString("code")).put("name", data.optString("name")).put("password", md5(data.optString("pwd")));
			return saved(reply(result("1", "注册成功")));
		case "/mobem/login/getUserInfo": {
			JSONObject user = user(form.get("usercode"));
			return reply(user == null ? result("0", "用户不存在")
					: result("1", "").put("name", user.optString("name")).put("imgurl", user.optString("imgurl")));
		}
		case "/mobem/login/logout":
			device(data.optString("deviceid")).remove("user");
			return saved(reply(result("1", "已退出")));
		case "/mobem/application/getApplications":
			return reply(result("1", "").put("apps", mData.getJSONArray("apps")));
		case "/mobem/document/getDocuments":
			return reply(result("1", "").put("docs", mData.getJSONArray("documents")));
		case "/mobem/setting/feedback":
			if (data.optString("detail").trim().isEmpty())
				return reply(result("0", "反馈内容不能为空"));
			mData.getJSONArray("feedback").put(data);
			return saved(reply(result("1", "反馈成功")));
		case "/mobem/login/maserver":
		case "/mobem/login/login":
		case "/umserver/core":
			return reply(ma(data)).put("tp", "none");
		default:
			return null;
		}
	}

	/** MA: dispatch on serviceid and servicecontext.actionname */
	private JSONObject ma(JSONObject req) throws Exception {
		String service = req.optString("serviceid");
		JSONObject sc = req.optJSONObject("servicecontext");
		String action = sc == null ? "" : sc.optString("actionname");
		JSONObject params = sc == null || sc.optJSONObject("params") == null ? new JSONObject() : sc.getJSONObject("params");
		JSONObject ctx = new JSONObject();
		// Online service: userhelpapp.getTypeList lists the help types {id,name}, getHelpList (type) the
		// problems {title,url} of one type
		if ("userhelpapp".equals(service)) {
			JSONArray help = mData.getJSONArray("help");
			JSONObject type = find(help, "id", params.optString("type"));
			JSONArray list = "getHelpList".equals(action) && type != null ? type.getJSONArray("topics") : new JSONArray();
			for (int i = 0; "getTypeList".equals(action) && i < help.length(); i++)
				list.put(new JSONObject().put("id", help.getJSONObject(i).getString("id")).put("name", help.getJSONObject(i).getString("name")));
			return result("1", "").put("resultctx", ctx.put("list", list));
		}
		if ("HGMAServer".equals(service) && "getFormWithCard".equals(action)) {
			byte[] random = new byte[24];
			new java.security.SecureRandom().nextBytes(random);
			ctx.put("flag", "1").put("random", Base64.getEncoder().encodeToString(random)).put("jssionid", UUID.randomUUID().toString())
					.put("lt", "LT-" + UUID.randomUUID()).put("serverDate", String.valueOf(System.currentTimeMillis()));
			list(mData, "challenges").put(new JSONObject(ctx.toString()));
			save();
		} else if ("HGMAServer".equals(service) && "login".equals(action) && params.has("icCard")) {
			return cardLogin(params);
		} else if ("HGMAServer".equals(service) && "cardManager".equals(action)) {
			return cardManager(params);
		} else if (("HGMAServer".equals(service) && "login".equals(action)) || "UMSSOGetApps".equals(service)) {
			if (!password(params.optString("user"), params.optString("pass")))
				return result("0", "用户名或密码错误");
			JSONObject user = user(params.optString("user"));
			ctx.put("flag", "1").put("ticketid", UUID.randomUUID().toString()).put("attributes", new JSONObject()
					.put("USER_TYPECD", user.optString("usertype")).put("USER_NAME", user.optString("name")).toString());
		} else if ("HGUserWebService".equals(service)) {
			return userService(action, params);
		} else if ("umCommonService".equals(service) && mData.optJSONArray(action) != null) {
			JSONArray all = mData.getJSONArray(action);
			JSONArray page = new JSONArray();
			int start = Math.max(params.optInt("startline", 1), 1);
			int end = Math.min(all.length(), start - 1 + params.optInt("count", all.length()));
			for (int i = start - 1; i < end; i++)
				page.put(all.get(i));
			ctx.put(action, page);
		} else if ("umDownloadService".equals(service)) {
			String name = params.optString("filename");
			JSONObject files = mData.getJSONObject("files");
			if (params.has("fields")) {
				files.put(name, params.getString("fields"));
				save();
			} else if (!files.has(name)) {
				return result("0", "文件不存在 " + name);
			}
			ctx.put("filename", name).put("fields", files.getString(name))
					.put("range", Base64.getMimeDecoder().decode(files.getString(name)).length);
		} else {
			return result("0", "未知服务 " + service + "." + action);
		}
		return result("1", "").put("resultctx", ctx);
	}

	/** IC-card login: the card signed an unused challenge of this server with the key of its certificate */
	private JSONObject cardLogin(JSONObject params) throws Exception {
		JSONArray challenges = list(mData, "challenges");
		JSONObject card = find(mData.getJSONArray("cards"), "certNo", params.optString("certNo"));
		int index = -1;
		for (int i = 0; i < challenges.length(); i++) {
			JSONObject c = challenges.getJSONObject(i);
			if (c.optString("jssionid").equals(params.optString("jssionid")) && c.optString("lt").equals(params.optString("lt"))
					&& c.optString("random").equals(params.optString("random")))
				index = i;
		}
		JSONObject ctx = new JSONObject();
		if (index < 0 || card == null || !card.optString("icCard").equals(params.optString("icCard"))) {
			return result("1", "").put("resultctx", ctx.put("flag", "0").put("msg", "IC卡或随机数无效"));
		}
		challenges.remove(index);
		java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSA");
		verifier.initVerify(java.security.KeyFactory.getInstance("EC").generatePublic(
				new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(card.getString("publicKey")))));
		verifier.update(Base64.getDecoder().decode(params.optString("random")));
		boolean signed;
		try {
			signed = verifier.verify(Base64.getDecoder().decode(params.optString("signData")));
		} catch (java.security.SignatureException | IllegalArgumentException e) {
			signed = false;
		}
		if (!signed) {
			save();
			return result("1", "").put("resultctx", ctx.put("flag", "0").put("msg", "IC卡验签失败"));
		}
		card.put("ticketid", UUID.randomUUID().toString());
		save();
		return result("1", "").put("resultctx", ctx.put("flag", "1").put("ticketid", card.getString("ticketid"))
				.put("attributes", new JSONObject().put("OP_NAME", card.optString("name")).toString()));
	}

	/** binds a card to the user (cardFlag 0) or unbinds the user's card (cardFlag 1) */
	private JSONObject cardManager(JSONObject params) throws Exception {
		JSONObject user = user(params.optString("userId"));
		JSONObject ctx = new JSONObject();
		JSONArray cards = mData.getJSONArray("cards");
		JSONObject card = "1".equals(params.optString("cardFlag")) ? find(cards, "usercode", params.optString("userId"))
				: find(cards, "certNo", params.optString("certNo"));
		if (user == null || !user.optString("password").equals(params.optString("userPw"))) {
			ctx.put("cardManageResult", "false").put("registerDesc", "用户名或密码错误");
		} else if (card == null || !"1".equals(params.optString("cardFlag")) && !card.optString("icCard").equals(params.optString("icCard"))) {
			ctx.put("cardManageResult", "false").put("registerDesc", "IC卡不存在");
		} else if ("1".equals(params.optString("cardFlag"))) {
			card.put("usercode", "");
			user.put("usertype", params.optString("userTypecd"));
			ctx.put("cardManageResult", "true").put("registerDesc", "解除绑定成功");
		} else {
			card.put("usercode", user.optString("usercode"));
			user.put("usertype", "1");
			ctx.put("cardManageResult", "true").put("registerDesc", "绑定成功");
		}
		save();
		return result("1", "").put("resultctx", ctx);
	}

	/** HGUserWebService: the user's own account (register by SMS code, passwords) */
	private JSONObject userService(String action, JSONObject params) throws Exception {
		String phone = params.optString("userId");
		JSONObject user = user(phone);
		JSONObject ctx = new JSONObject();
		switch (action) {
		case "getNraUserInfoByMobNum":
			ctx.put("queryResult", "true").put("userExistFlag", String.valueOf(user != null)).put("queryDesc", "");
			break;
		case "getMsgCode": {
			if (!phone.matches("1\\d{10}")) {
				ctx.put("submitSmsExactResult", "1").put("errorMsg", "手机号码有误");
				break;
			}
			String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
			String token = UUID.randomUUID().toString();
			list(mData, "sms").put(new JSONObject().put("mobile", phone).put("code", code).put("token", token));
			ctx.put("submitSmsExactResult", "0").put("verifyCode", code).put("token", token);
			save();
			break;
		}
		case "addUser":
			if (user != null) {
				ctx.put("registerResult", "false").put("registerDesc", "该手机号已注册");
				break;
			}
			mData.getJSONArray("users").put(new JSONObject().put("usercode", phone).put("password", params.optString("userPw"))
					.put("name", params.optString("userName")).put("usertype", params.optString("userTypecd"))
					.put("credNo", params.optString("credNo")).put("group", "default").put("imgurl", ""));
			ctx.put("registerResult", "true").put("registerDesc", "注册成功");
			save();
			break;
		case "modifyPwd": {
			JSONObject sms = find(list(mData, "sms"), "token", params.optString("token"));
			if (user == null || sms == null || !sms.optString("mobile").equals(params.optString("userMobnum"))) {
				ctx.put("modifyResult", "false").put("modifyDesc", "验证已失效，请重新获取验证码");
				break;
			}
			user.put("password", md5(params.optString("userPw")));
			ctx.put("modifyResult", "true").put("modifyDesc", "修改成功");
			save();
			break;
		}
		case "updateUserInfoByUserId":
			if (user == null || !user.optString("password").equals(params.optString("userOldPw"))) {
				ctx.put("updateResult", "false").put("updateDesc", "原密码错误");
				break;
			}
			user.put("password", params.optString("userNewPw"));
			ctx.put("updateResult", "true").put("updateDesc", "修改成功");
			save();
			break;
		default:
			return result("0", "未知服务 HGUserWebService." + action);
		}
		return result("1", "").put("resultctx", ctx);
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private JSONObject upload(byte[] body, String type) throws Exception {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		Pattern name = Pattern.compile("filename=\"([^\"]+)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find()) {
				byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				mData.getJSONObject("files").put(m.group(1), Base64.getEncoder().encodeToString(content));
				return saved(new JSONObject().put("code", "1").put("filename", m.group(1))
						.put("size", content.length).put("url", "{host}/mobem/file/" + m.group(1)));
			}
		}
		return new JSONObject().put("code", "0").put("msg", "没有文件");
	}

	private boolean password(String usercode, String pass) throws Exception {
		JSONObject user = user(usercode);
		return user != null && user.optString("password").equals(md5(pass));
	}

	private JSONObject user(String usercode) throws Exception {
		return find(mData.getJSONArray("users"), "usercode", usercode);
	}

	/** the device's record, added when it is first seen */
	private JSONObject device(String deviceid) throws Exception {
		JSONArray devices = mData.getJSONArray("devices");
		JSONObject device = find(devices, "deviceid", deviceid);
		if (device == null) {
			device = new JSONObject().put("deviceid", deviceid);
			devices.put(device);
		}
		return device;
	}

	/** the strategy group of the device's user, "default" for a device with no known user */
	private JSONObject group(String deviceid) throws Exception {
		JSONObject user = user(device(deviceid).optString("user"));
		return mData.getJSONObject("strategygroups").getJSONObject(user == null ? "default" : user.optString("group", "default"));
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString(key).equals(value))
				return list.optJSONObject(i);
		}
		return null;
	}

	private static JSONArray list(JSONObject o, String key) throws Exception {
		if (o.optJSONArray(key) == null)
			o.put(key, new JSONArray());
		return o.getJSONArray(key);
	}

	private static JSONObject result(String code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** a reply {data:{code,msg,...}} */
	private static JSONObject reply(JSONObject result) throws Exception {
		return new JSONObject().put("data", result);
	}

	private JSONObject saved(JSONObject reply) throws IOException {
		save();
		return reply;
	}

	private void save() throws IOException {
		Files.write(mCopy.toPath(), mData.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] text(JSONObject reply, HttpExchange ex) {
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		return reply.toString().replace("{host}", host).getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
