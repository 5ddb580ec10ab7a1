/*
 * Keeps one non-blocking TCP connection to AppConfig.SERVICEIP on port 7001. The NioThread
 * selector thread connects and reads incoming bytes, handing them to onReceive. On connect,
 * onReceive sends a Base64 login packet; on data, it splits the stream into CRLF-terminated
 * packets for the registered MscReceiveListener. The DBThread heartbeat ticks every 5 seconds:
 * every 15 seconds it calls CheckToReConnect, which rebuilds the connection while NETWORKERROR is
 * set, and every 120 seconds it sends "noop". Channels, the error flag and the listener are
 * static, so all instances share them.
 */
package com.peldatro.app.socket;

import android.util.Log;

import com.peldatro.app.AppConfig;
import com.peldatro.app.common.CodeUtil;
import com.peldatro.app.interfaces.MscReceiveListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

import android.util.Base64;

public class MscClient {
	/** Selector */
	private static Selector selector;
	/** SocketChannel */
	private static SocketChannel socketChannel;
	static SelectionKey selectionKey;
	/** 定义两个变量用于存储SelectionKey哈希表项和Iterator对象的引用 */
	static Set<SelectionKey> selectionKeys;
	/** 定义两个变量用于存储SelectionKey哈希表项和Iterator对象的引用 */
	static Iterator<SelectionKey> iterator;
	/**
	 * Both buffers are allocated in the constructor with BLOCK bytes (3*16*1024 = 49152), so one
	 * read delivers at most 49152 bytes.
	 */
	private ByteBuffer sendbuffer;
	private ByteBuffer receivebuffer;
	private static int flag = 0;
	/** 缓冲区大小 */
	private static int BLOCK = 3 * 16 * 1024;
	/** 打开一个客户机器通道 */
	private static SocketChannel client;
	/** Socket连接的主机地址和连接的端口号 */
	private final static InetSocketAddress SERVER_ADDRESS = new InetSocketAddress(
			AppConfig.SERVICEIP, 7001);
	private static NioThread mThread = null;
	private boolean NioThreading;
	private Thread dbThread;
	private boolean dbThreading;
	static String sendText = "";
	/**
	 * Set true when the selector loop or a send fails; CheckToReConnect rebuilds the connection
	 * only while it is true.
	 */
	public static boolean NETWORKERROR = false;
	/**
	 * Seconds counted in steps of 5 by the heartbeat thread; reaching 120 sends "noop" and resets
	 * it to 0.
	 */
	private static int NOOPTIMER = 0;
	String receiveText;
	/** 上次收到的数据末尾未收完的包，与下次收到的数据拼接 */
	private String remainText = "";
	public static boolean hasLogin = false;
	/**
	 * Static, so the most recent setOnReceiveListener call across all instances receives every
	 * packet.
	 */
	private static MscReceiveListener mReceiveListener;

	class NioThread extends Thread {
		@Override
		public void run() {
			try {
				// The channel is registered for OP_CONNECT before connect starts, so the selector
				// reports when the non-blocking connect can be finished.
				socketChannel = SocketChannel.open();
				socketChannel.configureBlocking(false);
				selector = Selector.open();// 选择器选择通道才行

				// 客户端注册到selector上
				socketChannel.register(selector, SelectionKey.OP_CONNECT);
				// 连接到指定服务器
				socketChannel.connect(SERVER_ADDRESS);
				// The loop runs until Recycle clears this flag or any exception ends the thread.
				NioThreading = true;
				while (NioThreading) {
					selector.select();// 这个在阻塞监听
					selectionKeys = selector.selectedKeys();
					iterator = selectionKeys.iterator();
					while (iterator.hasNext()) {
						selectionKey = iterator.next();
						if (selectionKey.isConnectable()) {
							// Socket连接
							client = (SocketChannel) selectionKey.channel();
							if (client.isConnectionPending()) {
								// finishConnect completes the pending connect; onReceive(0) then
								// sends the login packet.
								client.finishConnect();// 完成连接
								Log.v("JJ", "完成连接!");
								NETWORKERROR = false;
								onReceive(0, "");
							}
							// Once connected, interest switches to reads only.
							client.register(selector, SelectionKey.OP_READ);
							receivebuffer.clear();
						} else if (selectionKey.isReadable()) {
							// 获取数据
							client = (SocketChannel) selectionKey.channel();
							receivebuffer.clear();
							// A count of 0 leaves the key waiting for the next select; a negative
							// count means the peer closed the stream.
							int count = client.read(receivebuffer);
							if (count > 0) {
								receiveText = new String(
										receivebuffer.array(), 0, count);
								// 数据收取完成
								onReceive(1, receiveText);
								// After each chunk, interest flips to OP_WRITE; the write branch
								// below loads sendText into sendbuffer and flips interest back to
								// OP_READ.
								client.register(selector, SelectionKey.OP_WRITE);
							} else if (count < 0) {
								// 服务器关闭了连接，按连接出错处理，心跳线程随后重连
								throw new IOException("服务器关闭了连接");
							}
						} else if (selectionKey.isWritable()) {
							sendbuffer.clear();
							client = (SocketChannel) selectionKey.channel();
							sendbuffer.put(sendText.getBytes());
							sendbuffer.flip();
							client.register(selector, SelectionKey.OP_READ);
						}
					}
					// Handled keys must be removed, or the next select would return them again.
					selectionKeys.clear();
				}
			} catch (Exception e) {
				Log.v("JJ", "NioThread:" + e.toString());
				// On any failure the loop stops, the flag is raised and the listener gets type 2;
				// the heartbeat's next 15-second check then reconnects.
				NETWORKERROR = true;
				NioThreading = false;
				onReceive(2, "");
			}
			super.run();
		}
	}

	public MscClient() {
		// 上一个连接回收时留下的错误标志清除，否则心跳线程会立即重连，重复登录和订阅
		NETWORKERROR = false;
		sendbuffer = ByteBuffer.allocate(BLOCK);
		receivebuffer = ByteBuffer.allocate(BLOCK);
		mThread = new NioThread();
		mThread.start();
		// The heartbeat starts after the selector thread.
		createDBThread();
	}

	/**
	 * 创建发送心跳包线程
	 */
	private void createDBThread() {
		dbThreading = true;
		// An existing heartbeat thread object is reused rather than replaced.
		if (dbThread == null) {
			dbThread = new DBThread();
		}
		dbThread.start();
	}

	/**
	 * 发送数据包
	 * 
	 * @param cmdstr
	 * @return
	 */
	public int SendCommand(String cmdstr) {
		int result = 0;
		try {
			// 每次发送用自己的缓冲区，不与选择器线程共用 sendbuffer
			ByteBuffer buffer = ByteBuffer.wrap(cmdstr.getBytes());
			// 数据包可能包含登录凭据，只记录长度
			Log.v("JJ", "cmdstr length:" + cmdstr.length());
			// client is set only after the selector thread sees the connect event; until then this
			// write throws, result stays 0 and NETWORKERROR is raised.
			result = client.write(buffer);
			Log.v("JJ", "result:" + result);
		} catch (Exception e) {
			Log.v("JJ", "SendCommand:" + e.toString());
			NETWORKERROR = true;
		}
		// Returns bytes written, which on a non-blocking channel may be fewer than the packet
		// length, or 0 on failure.
		return result;
	}

	/**
	 * 接收数据包
	 */
	public void onReceive(int type, String restr) {
		try {
			switch (type) {
			case 0:// 服务器已连接
				// A new connection drops any partial packet left from the old one.
				remainText = "";
				LogonServer(AppConfig.MSCUSER, AppConfig.MSCPASSWORD, 1);
				break;
			case 1:// 接收到了数据包
				// Example: if cleanup leaves "P1\r\nP2\r\nP3", P1 and P2 go to the listener and
				// "P3" waits in remainText for the next chunk.
				String receivestr = remainText + restr;
				receivestr = CodeUtil.DeleteInvalidBeforeHead(receivestr, "##",
						"\r\n");
				while (receivestr != "") {
					// 发现包的尾部"\r\n"
					int tailpos = receivestr.indexOf("\r\n");
					// 如果尾部在中间：去掉包尾，剩余部分可能还有包，继续读取；否则停止读取
					if (tailpos > 0) {
						// 取出包尾之前的部分
						String packagestr = receivestr.substring(0, tailpos);
						// 去掉前面的包，剩下的部分继续检测
						receivestr = receivestr.substring(tailpos + 2);
						if (mReceiveListener != null) {
							mReceiveListener.onReceive(type, packagestr);
						}
					}
					// 没有找到包的尾部
					else {
						break;
					}
					receivestr = CodeUtil.DeleteInvalidBeforeHead(receivestr,
							"##", "\r\n");
				}
				// 没有包尾的部分是未收完的包，留待下次数据到达后拼接
				remainText = receivestr;
				break;
			case 2:// 发生了错误
				Log.v("JJ", "Socket 连接出错!!");
				// Type 2 is forwarded with an empty string; if no listener is set, the catch below
				// logs the failure.
				mReceiveListener.onReceive(type, "");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.v("JJ", "MSCClient:onReceive:" + e.toString());
		}
	}

	/**
	 * 登录服务器
	 */
	private void LogonServer(String UserName, String Password, int logontype) {
		try {
			String data_string = "";// 存储BASE64编码
			// 获得传递密码
			byte[] data_byte = (UserName + "," + Password + "," + logontype)
					.getBytes("UTF8");
			// 使用BASE64编码
			data_string = Base64.encodeToString(data_byte, Base64.NO_WRAP);
			String ajBase64 = data_string;
			// Packet format: "##10001,0," + user + "," + Base64 of "user,password,logontype" +
			// CRLF; NO_WRAP keeps the Base64 on one line so only the final CRLF ends the packet.
			data_string = "##" + "10001,0," + UserName + ","
					+ ajBase64 + "\r\n";
			// 向服务器发送数据
			SendCommand(data_string);
		} catch (Exception e) {
			Log.v("JJ", "LogonServer:" + e.toString());
		}
	}

	/**
	 * 检测是否掉线
	 */
	public void CheckToReConnect() {
		try {
			if (NETWORKERROR) {
				// Recycle closes the channels and joins the old selector thread. When the
				// heartbeat thread is the caller, it keeps running.
				Recycle();
				mThread = new NioThread();
				mThread.start();
				dbThreading = true;
				if (dbThread == null) {
					dbThread = new DBThread();
				}
				// The heartbeat thread is usually the caller here, so it is alive and is not
				// started again.
				if (!dbThread.isAlive())
					dbThread.start();
			}
		} catch (Exception e) {
			NETWORKERROR = true;
		}
	}

	/**
	 * 发送心跳包 Thread
	 * 
	 */
	class DBThread extends Thread {

		@Override
		public void run() {
			while (dbThreading) {
				try {
					// The counter starts at 0 and moves in steps of 5, so a reconnect check runs
					// on the first tick and every third tick after it.
					if (NOOPTIMER % 15 == 0) {
						CheckToReConnect();
					}
					if (NOOPTIMER >= 120) {
						Log.v("JJ", "发送心跳包：noop");
						SendCommand("noop");
						NOOPTIMER = 0;
					}
					// The sleep is skipped if Recycle cleared dbThreading during this pass, so the
					// loop can end promptly.
					if (dbThreading) {
						Thread.sleep(5000);
						NOOPTIMER += 5;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}

	public void setOnReceiveListener(MscReceiveListener mMscReceiveListener) {
		mReceiveListener = mMscReceiveListener;
	}

	/**
	 * 检查网络是否连接
	 */
	public boolean CheckNetWorkState() {
		// True only when the channel exists, is connected and is still open.
		if (socketChannel != null && socketChannel.isConnected()
				&& socketChannel.isOpen()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 回收资源
	 */
	public void Recycle() {
		try {
			if (socketChannel != null && socketChannel.isOpen()) {
				socketChannel.close();
			}
			if (client != null && client.isOpen()) {
				client.close();
			}
			if (selector != null && selector.isOpen()) {
				selector.close();
			}
			socketChannel = null;
			client = null;
			selector = null;
			NioThreading = false;

			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();// 中断线程
				// Waits for the old selector thread to finish before a new one is created.
				mThread.join();// 等待线程结束
			}
			mThread = null;

			dbThreading = false;

			// 由心跳线程自己调用（CheckToReConnect）时不能等待自己结束，它继续运行
			if (dbThread != null && dbThread.isAlive() && dbThread != Thread.currentThread()) {
				dbThread.interrupt();// 中断线程
				dbThread.join();// 等待线程结束
			}
			// Keeps the reference when the heartbeat thread calls this itself, so CheckToReConnect
			// finds it alive.
			if (dbThread != Thread.currentThread())
				dbThread = null;
			System.gc();
			Log.v("JJ", "MscClient:回收");
		} catch (Exception e) {
			Log.v("JJ", "MscClient->Recycle->:" + e.toString());
		}
	}
}
