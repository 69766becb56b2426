/*
 * Stand-in for the messaging server that the app talks to (the real one cannot be had here).
 * JDK only. It answers the app's XML posts under /Client/, takes uploaded messages (PostNMS),
 * builds and serves the recipients' message packages (with Range), the online page of a message
 * and a published APK, and plays the carrier's SMS gateway for the SMS the device sends.
 * Its data lives in memory and every answer is computed from it.
 *
 * Alone: java stubs/NmsServer.java PORT
 */
package com.evdazo.nms.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public final class NmsServer {
	static final Charset GBK = Charset.forName("GBK");
	/** The number the app sends its registration SMS to. */
	public static final String REGISTER_NUMBER = "10690000000";

	public static final class User {
		public String imsi, msisdn, nickName = "", signature = "", headId = "0", headFile = "", fileId = "";
		public int headType;
	}

	public static final class Message {
		public int id;
		public String senderMsisdn, subject, content, sendTime, originId, commentsId, iconType;
		public List<String> recipients = new ArrayList<String>();
		public Map<String, byte[]> attachments = new LinkedHashMap<String, byte[]>();
	}

	public static final class Comment {
		public int id;
		public String content, date, msisdn;
	}

	/** Users by imsi; a user is registered once its registration SMS arrived. */
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	public final Map<Integer, Message> messages = new ConcurrentHashMap<Integer, Message>();
	/** Notification texts not yet fetched, by the recipient's imsi. */
	public final Map<String, List<String>> queues = new ConcurrentHashMap<String, List<String>>();
	public final Map<String, List<Comment>> comments = new ConcurrentHashMap<String, List<Comment>>();
	/** View logs as "imsi nmsId domain url time", suggestions as "imsi|contact|content". */
	public final List<String> viewLogs = new ArrayList<String>();
	public final List<String> suggestions = new ArrayList<String>();

	private final ServerSocket socket;
	private final Thread accept;
	private int nextId = 1001;
	private int apkVersion;
	private String apkName;
	private byte[] apk;

	public NmsServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		accept = new Thread(this::acceptLoop, "nms-stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The address the app's server setting takes. */
	public String address() {
		return "http://127.0.0.1:" + port();
	}

	/** Returns once the accept thread has ended, so no connection is taken after it. */
	public void stop() throws IOException {
		socket.close();
		try {
			accept.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Publishes an APK; ClientUpdate offers it to clients with a lower version. */
	public synchronized void publishApk(int version, String name, byte[] bytes) {
		apkVersion = version;
		apkName = name;
		apk = bytes;
	}

	/** The carrier's gateway: an SMS the device sent. The registration SMS is "imsi,version,model,". */
	public synchronized void smsFromDevice(String from, String to, String text) {
		String[] parts = text.split(",", -1);
		if (!REGISTER_NUMBER.equals(to) || parts.length < 3 || parts[0].isEmpty())
			return;
		User user = users.containsKey(parts[0]) ? users.get(parts[0]) : new User();
		user.imsi = parts[0];
		user.msisdn = from;
		users.put(user.imsi, user);
	}

	public static void main(String[] args) throws Exception {
		NmsServer server = new NmsServer(Integer.parseInt(args[0]));
		System.out.println("NMS stand-in on " + server.address());
		Thread.currentThread().join();
	}

	User byMsisdn(String msisdn) {
		for (User user : users.values())
			if (user.msisdn != null && user.msisdn.equals(msisdn))
				return user;
		return null;
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				Thread t = new Thread(() -> serve(client), "nms-stand-in-request");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static final class Request {
		String target, path;
		final Map<String, String> headers = new ConcurrentHashMap<String, String>();
		byte[] body = new byte[0];

		String host() {
			String host = headers.get("host");
			return host == null ? "127.0.0.1" : host;
		}

		String param(String name) {
			int q = target.indexOf('?');
			if (q < 0)
				return null;
			for (String pair : target.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name))
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
			return null;
		}
	}

	private static final class Response {
		int status = 200;
		String reason = "OK", type = "text/xml; charset=utf-8";
		byte[] body = new byte[0];
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		static Response xml(String xml) {
			Response r = new Response();
			r.body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
			return r;
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = s.getInputStream();
			Request req = readRequest(in);
			if (req == null)
				return;
			Response res;
			try {
				res = route(req);
			} catch (RuntimeException e) {
				e.printStackTrace();
				res = new Response();
				res.status = 500;
				res.reason = "Internal Server Error";
			}
			OutputStream out = s.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + res.status + " " + res.reason + "\r\n");
			head.append("Content-Type: ").append(res.type).append("\r\n");
			head.append("Content-Length: ").append(res.body.length).append("\r\n");
			for (Map.Entry<String, String> h : res.headers.entrySet())
				head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(res.body);
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				line.write(c);
		return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
	}

	private static Request readRequest(InputStream in) throws IOException {
		String first = readLine(in);
		if (first == null || first.isEmpty())
			return null;
		String[] parts = first.split(" ");
		Request req = new Request();
		req.target = parts.length > 1 ? parts[1] : "/";
		int q = req.target.indexOf('?');
		req.path = q < 0 ? req.target : req.target.substring(0, q);
		for (String line; (line = readLine(in)) != null && !line.isEmpty();) {
			int colon = line.indexOf(':');
			if (colon > 0)
				req.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (req.headers.containsKey("content-length")) {
			int left = Integer.parseInt(req.headers.get("content-length"));
			byte[] buf = new byte[8192];
			while (left > 0) {
				int n = in.read(buf, 0, Math.min(buf.length, left));
				if (n < 0)
					break;
				body.write(buf, 0, n);
				left -= n;
			}
		} else if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
			for (String size; (size = readLine(in)) != null;) {
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0)
					break;
				body.write(in.readNBytes(n));
				readLine(in);
			}
		}
		req.body = body.toByteArray();
		return req;
	}

	private Response route(Request req) {
		String path = req.path;
		if (path.startsWith("/Client/")) {
			String text = new String(req.body, StandardCharsets.UTF_8);
			switch (path.substring("/Client/".length())) {
			case "UserSync.aspx": return userSync(text, req.host());
			case "ClientUpdate.aspx": return clientUpdate(text, req.host());
			case "HeadQuery.aspx": return headQuery(text);
			case "UserUpdate.aspx": return userUpdate(text);
			case "CommentsQuery.aspx": return commentsQuery(text);
			case "CommentsAdd.aspx": return commentsAdd(text);
			case "FailNmsCheck.aspx": return failNmsCheck(text);
			case "LogAdd.aspx": return logAdd(text);
			case "SuggestAdd.aspx": return suggestAdd(text);
			default: return notFound();
			}
		}
		if (path.endsWith("/PostNMS.aspx"))
			return postNms(req);
		if (path.endsWith("/GetNMMessage.aspx"))
			return getPackage(req);
		if (path.endsWith(".nms"))
			return onlinePage(path);
		if (path.startsWith("/Gateway/Sms")) {
			smsFromDevice(req.param("from"), req.param("to"), req.param("text"));
			return Response.xml("<Message><Result>true</Result><Notice>ok</Notice></Message>");
		}
		if (path.startsWith("/apk/"))
			return apk(path.substring("/apk/".length()));
		return notFound();
	}

	private static Response notFound() {
		Response r = new Response();
		r.status = 404;
		r.reason = "Not Found";
		r.type = "text/plain";
		return r;
	}

	// ---------------------------------------------------------------- XML helpers

	static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&#39;", "'")
				.replace("&amp;", "&");
	}

	/** The text of the first element with this tag, or "". */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? unesc(m.group(1)) : "";
	}

	static String el(String name, Object value) {
		return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
	}

	static Response result(boolean ok, String notice, String rest) {
		return Response.xml("<Message>" + el("Result", ok) + el("Notice", notice) + rest + "</Message>");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- /Client/*.aspx

	private synchronized Response userSync(String xml, String host) {
		User user = users.get(tag(xml, "Imsi"));
		if (user == null)
			return result(true, "用户未注册", el("IsReg", "false"));
		return result(true, "ok", el("IsReg", "true") + el("Msisdn", user.msisdn) + el("Pid", "0731")
				+ el("NmsDomain", host) + el("NickName", user.nickName)
				+ el("HeadFile", user.headType == 1 ? user.headFile : "") + el("HeadId", user.headId)
				+ el("HeadType", user.headType) + el("Signature", user.signature));
	}

	private synchronized Response clientUpdate(String xml, String host) {
		String version = tag(xml, "Version");
		int current = version.matches("\\d+") ? Integer.parseInt(version) : 0;
		String url = apk != null && apkVersion > current ? "http://" + host + "/apk/" + apkName : "";
		return result(true, "ok", el("Pid", "0731") + el("NmsDomain", host) + el("Url", url));
	}

	private synchronized Response headQuery(String xml) {
		StringBuilder infos = new StringBuilder();
		Matcher m = Pattern.compile("<Msisdn(?:\\s+Id=\"([^\"]*)\")?\\s*>([^<]*)</Msisdn>").matcher(xml);
		while (m.find()) {
			User user = byMsisdn(unesc(m.group(2)));
			if (user == null)
				continue;
			infos.append("<UserInfo>").append(el("Msisdn", user.msisdn)).append(el("NickName", user.nickName))
					.append(el("HeadId", user.headId)).append(el("HeadType", user.headType));
			if (user.headType == 1 && !user.fileId.equals(m.group(1) == null ? "" : unesc(m.group(1))))
				infos.append(el("HeadFile", user.headFile)).append(el("FileId", user.fileId));
			infos.append("</UserInfo>");
		}
		return result(true, "ok", infos.toString());
	}

	private synchronized Response userUpdate(String xml) {
		User user = users.get(tag(xml, "Imsi"));
		if (user == null)
			return result(false, "用户未注册", "");
		user.nickName = tag(xml, "NickName");
		user.signature = tag(xml, "Signature");
		user.headType = "1".equals(tag(xml, "HeadType")) ? 1 : 0;
		if (user.headType == 1) {
			user.headFile = tag(xml, "HeadFile");
			user.fileId = Integer.toHexString(user.headFile.hashCode());
		} else {
			user.headId = tag(xml, "HeadId").isEmpty() ? "0" : tag(xml, "HeadId");
		}
		return result(true, "个人信息已保存", "");
	}

	/** A message's comment thread: its CommentsId, or its NmsId when that is unset. */
	private static String thread(String xml) {
		String id = tag(xml, "CommentsId");
		return id.isEmpty() || id.equals("-1") || id.equals("null") ? tag(xml, "NmsId") : id;
	}

	private synchronized Response commentsQuery(String xml) {
		StringBuilder list = new StringBuilder();
		for (Comment c : comments.getOrDefault(thread(xml), new ArrayList<Comment>()))
			list.append("<Comment>").append(el("Id", c.id)).append(el("Type", 0)).append(el("Content", c.content))
					.append(el("Date", c.date)).append(el("Msisdn", c.msisdn)).append("</Comment>");
		return result(true, "ok", list.toString());
	}

	private synchronized Response commentsAdd(String xml) {
		User user = users.get(tag(xml, "Imsi"));
		if (user == null)
			return result(false, "用户未注册", "");
		String content = tag(xml, "CommentContent");
		if (content.trim().isEmpty())
			return result(false, "评论内容不能为空", "");
		Comment c = new Comment();
		c.id = nextId++;
		c.content = content;
		c.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		c.msisdn = user.msisdn;
		comments.computeIfAbsent(thread(xml), k -> new ArrayList<Comment>()).add(c);
		return result(true, "评论提交成功", "");
	}

	private synchronized Response failNmsCheck(String xml) {
		List<String> queued = queues.remove(tag(xml, "Imsi"));
		StringBuilder net = new StringBuilder();
		if (queued != null && !queued.isEmpty()) {
			net.append("<NetMessage>");
			for (String text : queued)
				net.append(el("Msg", text));
			net.append("</NetMessage>");
		}
		return result(true, "ok", net.toString());
	}

	private synchronized Response logAdd(String xml) {
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return result(false, "日志格式错误", "");
		}
		String imsi = tag(xml, "Imsi");
		Matcher log = Pattern.compile("<Log\\s+Id=\"([^\"]*)\"\\s+Domain=\"([^\"]*)\"\\s*>(.*?)</Log>", Pattern.DOTALL)
				.matcher(xml);
		while (log.find()) {
			Matcher page = Pattern.compile("<Page\\s+Url=\"([^\"]*)\"\\s+Time=\"([^\"]*)\"").matcher(log.group(3));
			while (page.find())
				viewLogs.add(imsi + " " + log.group(1) + " " + unesc(log.group(2)) + " " + unesc(page.group(1)) + " " + page.group(2));
		}
		return result(true, "ok", "");
	}

	private synchronized Response suggestAdd(String xml) {
		String content = tag(xml, "Content");
		if (content.trim().isEmpty())
			return result(false, "意见内容不能为空", "");
		suggestions.add(tag(xml, "Imsi") + "|" + tag(xml, "Contact") + "|" + content);
		return result(true, "提交成功", "");
	}

	// ---------------------------------------------------------------- messages

	private static Response postAnswer(String id, String url, String notice) {
		return Response.xml("<Message>" + el("NMSID", id) + el("NMSURL", url) + el("Status", 0)
				+ "<Exception></Exception>" + el("UserNotice", notice) + "</Message>");
	}

	private synchronized Response postNms(Request req) {
		Message msg = new Message();
		String xml;
		try {
			File tmp = File.createTempFile("nms", ".zip");
			try (FileOutputStream out = new FileOutputStream(tmp)) {
				out.write(req.body);
			}
			try (ZipFile zip = new ZipFile(tmp, GBK)) {
				ZipEntry info = zip.getEntry("nms.xml");
				if (info == null)
					return postAnswer("", "", "缺少nms.xml");
				xml = new String(zip.getInputStream(info).readAllBytes(), StandardCharsets.UTF_8);
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					if (!entry.isDirectory() && !entry.getName().equals("nms.xml"))
						msg.attachments.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
				}
			} finally {
				tmp.delete();
			}
		} catch (IOException e) {
			return postAnswer("", "", "消息格式错误");
		}
		User sender = users.get(tag(xml, "SIM"));
		if (sender == null)
			return postAnswer("", "", "用户未注册");
		for (String to : tag(xml, "ToUserID").split(",")) {
			to = to.trim().replaceFirst("^\\+?86(?=1\\d{10}$)", "");
			if (!to.isEmpty())
				msg.recipients.add(to);
		}
		if (msg.recipients.isEmpty())
			return postAnswer("", "", "收件人不能为空");
		msg.id = nextId++;
		msg.senderMsisdn = sender.msisdn;
		msg.subject = tag(xml, "Subject");
		msg.content = tag(xml, "MailContent");
		msg.sendTime = tag(xml, "SendTime").isEmpty() ? now() : tag(xml, "SendTime");
		msg.originId = tag(xml, "OriNMSID");
		String comments = tag(xml, "CommentsID");
		msg.commentsId = comments.isEmpty() || comments.equals("-1") || comments.equals("null") ? String.valueOf(msg.id)
				: comments;
		msg.iconType = tag(xml, "IconType").matches("\\d+") ? tag(xml, "IconType") : "0";
		messages.put(msg.id, msg);
		String link = "http://" + req.host() + "/hn.relay.example/" + msg.id + ".nms";
		for (String to : msg.recipients) {
			User recipient = byMsisdn(to);
			if (recipient != null)
				queues.computeIfAbsent(recipient.imsi, k -> new ArrayList<String>())
						.add(sender.msisdn + ":" + msg.subject + " " + link);
		}
		return postAnswer(String.valueOf(msg.id), link, "发送成功");
	}

	/** The message's page: subject, text with emoticons as their images, then the attachments. */
	static String page(Message msg) {
		StringBuilder html = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><title>")
				.append(esc(msg.subject)).append("</title></head><body><h3>").append(esc(msg.subject)).append("</h3><p>");
		Matcher face = Pattern.compile("\\[/(\\w+)\\]").matcher(msg.content == null ? "" : msg.content);
		int last = 0;
		while (face.find()) {
			html.append(esc(msg.content.substring(last, face.start())));
			String image = face.group(1) + ".png";
			html.append(msg.attachments.containsKey(image) ? "<img src=\"" + image + "\"/>" : esc(face.group()));
			last = face.end();
		}
		html.append(esc(msg.content == null ? "" : msg.content.substring(last))).append("</p>");
		for (String name : msg.attachments.keySet())
			html.append(name.matches("(?i).*\\.(jpg|jpeg|png|gif|bmp)") ? "<p><img src=\"" + esc(name) + "\"/></p>"
					: "<p><a href=\"" + esc(name) + "\">" + esc(name) + "</a></p>");
		return html.append("</body></html>").toString();
	}

	/** The package a recipient downloads: NMSInfo.xml (gb2312), Index.htm and the files. */
	static byte[] buildPackage(Message msg, User sender, String recipient) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes, GBK)) {
			String from = sender != null && !sender.nickName.isEmpty() ? sender.nickName : msg.senderMsisdn;
			String info = "<?xml version=\"1.0\" encoding=\"gb2312\"?><NMSInfo>" + el("MailID", msg.id)
					+ el("ActualUserID", recipient) + el("FromUserID", msg.senderMsisdn) + el("FromUserName", from)
					+ el("Subject", msg.subject.isEmpty() ? "(无主题)" : msg.subject) + el("SendTime", msg.sendTime)
					+ el("IconType", msg.iconType) + el("CommentsID", msg.commentsId) + "</NMSInfo>";
			zip.putNextEntry(new ZipEntry("NMSInfo.xml"));
			zip.write(info.getBytes(GBK));
			zip.putNextEntry(new ZipEntry("Index.htm"));
			zip.write(page(msg).getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, byte[]> file : msg.attachments.entrySet()) {
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue());
			}
		}
		return bytes.toByteArray();
	}

	private synchronized Response getPackage(Request req) {
		String wid = req.param("wid");
		Message msg = wid != null && wid.matches("\\d+") ? messages.get(Integer.parseInt(wid)) : null;
		if (msg == null)
			return notFound();
		byte[] zip;
		try {
			zip = buildPackage(msg, byMsisdn(msg.senderMsisdn), msg.recipients.get(0));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Response r = ranged(zip, req.headers.get("range"));
		r.type = "application/zip";
		return r;
	}

	/** The whole body, or with "Range: bytes=S-" the part from S as a 206. */
	static Response ranged(byte[] all, String range) {
		Response r = new Response();
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (m == null || !m.find()) {
			r.body = all;
			return r;
		}
		int start = Integer.parseInt(m.group(1));
		r.status = 206;
		r.reason = "Partial Content";
		if (start >= all.length) {
			r.headers.put("Content-Range", "bytes */" + all.length);
		} else {
			r.body = java.util.Arrays.copyOfRange(all, start, all.length);
			r.headers.put("Content-Range", "bytes " + start + "-" + (all.length - 1) + "/" + all.length);
		}
		return r;
	}

	private synchronized Response onlinePage(String path) {
		Matcher m = Pattern.compile("/(\\d+)\\.nms$").matcher(path);
		Message msg = m.find() ? messages.get(Integer.parseInt(m.group(1))) : null;
		if (msg == null)
			return notFound();
		Response r = new Response();
		r.type = "text/html; charset=utf-8";
		r.body = page(msg).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	private synchronized Response apk(String name) {
		if (apk == null || !name.equals(apkName))
			return notFound();
		Response r = new Response();
		r.type = "application/vnd.android.package-archive";
		r.body = apk;
		return r;
	}
}
