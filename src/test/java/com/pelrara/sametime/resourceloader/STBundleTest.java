/*
 * Loads the resource loader into a session that never logs in. It checks STBundle's parameter
 * formatting for a single string, for a string array and through a plain-String overload.
 */
package com.pelrara.sametime.resourceloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelrara.sametime.core.comparch.STSession;

import org.junit.Test;

public class STBundleTest {
	@Test
	public void formatsParametersAndKeepsOneStringPerKey() throws Exception {
		STSession session = new STSession("STBundleTest");
		// The component is not kept in a variable; the test relies on the constructor making it
		// reachable through getCompApi.
		new ResourceLoaderComp(session);
		ResourceLoaderService service = (ResourceLoaderService) session
				.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp");
		STBundle bundle = service.getBundle("properties/filetransferui");

		assertEquals("File from Ann", bundle.formatString("RECEIVE_DLG_TITLE", new String[] { "Ann" }));
		// The one parameter fills the first line of the array, and the second line is fixed text.
		assertArrayEquals(new String[] { "The file /x can not be written.", "Check the path and the access rights." },
				bundle.formatStringArray("CAN_NOT_WRITE_TO_FILE_TEXT", new String[] { "/x" }));
		// This overload takes a plain String instead of an array, and the key itself starts with a
		// quote.
		assertEquals("Ann's Chat", service.getBundle("properties/chatui").formatString("'S_CONFERENCE", "Ann"));

		// the action listeners compare button labels with ==
		assertSame(bundle.getString("RECEIVE_DLG_BTN_ACCEPT"), bundle.getString("RECEIVE_DLG_BTN_ACCEPT"));
	}
}
