/*
 * Robolectric test that saveMessageDataToList returns a running count: 1, then 2. It then checks
 * that opening MessageReminder lists both messages in lv_Record. The next save after that returns
 * 1, so showing the screen resets the count.
 */
package com.peldatro.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.peldatro.app.bean.MessageData;
import com.peldatro.app.ui.MessageReminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	/**
	 * Builds an alarm with the given content and a fixed vehicle name.
	 */
	private static MessageData alarm(String content) {
		MessageData md = new MessageData();
		md.setContent(content);
		md.setVehicelName("粤A1");
		return md;
	}

	@Test
	public void unreadCountDropsOnceTheRemindersAreShown() {
		AppContext app = AppContext.getInstance();
		assertEquals(1, app.saveMessageDataToList(alarm("超速报警")));
		assertEquals(2, app.saveMessageDataToList(alarm("断电报警")));

		// setup drives the activity through create, start and resume before the list is read.
		MessageReminder screen = Robolectric.buildActivity(MessageReminder.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_Record);
		assertEquals(2, list.getAdapter().getCount());

		assertEquals(1, app.saveMessageDataToList(alarm("振动报警")));
	}
}
