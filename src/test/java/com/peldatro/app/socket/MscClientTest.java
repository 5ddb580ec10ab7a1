/*
 * Checks MscClient, the socket client, against the local platform server. The test records how
 * many logins the server has seen, puts a new client into the static AppContext slot and collects
 * type-1 packets through its receive listener. Packet bodies are the fourth comma field, Base64
 * over GB2312 text, and body() decodes them. It covers subscription, the fix and alarm pushed for
 * a terminal, a command reply, reassembly of split reads, and reconnection after the server drops
 * clients.
 */
package com.peldatro.app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.peldatro.app.AppContext;
import com.peldatro.app.Platform;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.interfaces.MscReceiveListener;
import com.peldatro.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MscClientTest {

	/**
	 * Returns the first packet with the prefix, or null when none has one.
	 */
	private static String find(List<String> packets, String prefix) {
		for (String p : packets)
			if (p.startsWith(prefix))
				return p;
		return null;
	}

	private static int count(List<String> packets, String prefix) {
		int n = 0;
		for (String p : packets)
			if (p.startsWith(prefix))
				n++;
		return n;
	}

	private static String body(String packet) throws Exception {
		// Takes the fourth comma-separated field of the packet as the encoded body.
		return new String(Base64.decode(packet.split(",")[3], Base64.DEFAULT), "GB2312");
	}

	@Test
	public void logsInSubscribesAndReceivesFixAlarmAndCommandReply() throws Exception {
		final PlatformServer platform = Platform.start();
		// Logins from other tests' clients already count, so later waits look for an increase over
		// this baseline rather than a fixed number.
		final int logins = count(platform.received, "##10001,0,webgps,");
		// A copy-on-write list lets find() and count() iterate while the listener is still
		// appending.
		final List<String> packets = new CopyOnWriteArrayList<String>();
		// The client's connection is static: replace the one other tests share, and leave the new one for them.
		if (AppContext.mMscClient != null)
			AppContext.mMscClient.Recycle();
		MscClient client = new MscClient();
		AppContext.mMscClient = client;
		client.setOnReceiveListener(new MscReceiveListener() {
			@Override
			public void onReceive(int type, String result) {
				// Only type-1 results are kept as packets; other types are ignored.
				if (type == 1)
					packets.add(result);
			}
		});
		// The login answer may beat setOnReceiveListener, so the login is checked at the platform.
		Platform.idleUntil(() -> count(platform.received, "##10001,0,webgps,") > logins);
		// Subscribing to the terminal makes the server push its fix (type 5) and an alarm (type 6)
		// to this client.
		client.SendCommand("##10001,7,201:13800000001\r\n");
		Platform.idleUntil(() -> find(packets, "##10001,6,") != null);
		assertTrue(body(find(packets, "##10001,5,201:13800000001,")).contains(",l=1、ACC开,"));
		// Splitting the body into at most three parts drops its first two fields and keeps the
		// alarm text with its own comma intact.
		assertEquals("超速报警,速度 98km/h", body(find(packets, "##10001,6,")).split(",", 3)[2]);

		client.SendCommand(CodeUtil.GetInstructPackData(1, "201:13800000001"));
		Platform.idleUntil(() -> find(packets, "##10001,7,") != null);
		assertEquals("指令已下发：CTRL,0,0", body(find(packets, "##10001,7,")));

		// A packet split across two reads is delivered once, whole.
		client.onReceive(1, "##10001,7,201:1,");
		client.onReceive(1, "QUI=\r\n#");
		client.onReceive(1, "#10001,7,201:2,QUI=\r\n");
		assertEquals("##10001,7,201:1,QUI=", find(packets, "##10001,7,201:1,"));
		assertEquals("##10001,7,201:2,QUI=", find(packets, "##10001,7,201:2,"));

		// When the platform closes the connection the client flags the error and reconnects.
		platform.dropClients();
		// NETWORKERROR is a static flag, so it is polled rather than checked once, as the drop is
		// seen asynchronously.
		Platform.idleUntil(() -> MscClient.NETWORKERROR);
		client.CheckToReConnect();
		// The reconnect counts as a second login past the baseline, the first being this client's
		// own connection.
		Platform.idleUntil(() -> count(platform.received, "##10001,0,webgps,") > logins + 1);
	}
}
