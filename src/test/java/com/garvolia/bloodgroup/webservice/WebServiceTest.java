/*
 * Checks the SOAP request text that CommanMethod builds for single and multi-method calls, and
 * runs one real round trip to the server from StandIn. Vars.wsmServiceProcess is shared static
 * state. Each case sets it before building or sending, and the process name in the request follows
 * it.
 */
package com.garvolia.bloodgroup.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvolia.bloodgroup.StandIn;
import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.config.Vars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	/**
	 * The expected tail of every request built in this class, compared verbatim.
	 */
	private static final String VERSION = "€2#1#1.0#APP_KEY_PLACEHOLDER#APP_SECRET_PLACEHOLDER</paramoperation>";
	private String[] reply;

	@Before
	public void setUp() throws Exception {
		StandIn.server();
	}

	@Test
	public void requestCarriesProcessDataAndMethodAndAlteringProcessesMarkTheMethod() {
		CommanMethod commanMethod = new CommanMethod();
		Vars.wsmServiceProcess = "RETRIEVEDATA";
		assertTrue(commanMethod.createSopRequest("a@b.example", 13).contains(
				"<paramoperation xmlns=\"\">RETRIEVEDATA€a@b.example€EMAILAVAILABILITYRR" + VERSION));

		Vars.wsmServiceProcess = "ALTERDATA";
		// Under ALTERDATA the method part gains a #MOVEACTIONFORDRRR suffix that the RETRIEVEDATA
		// request does not carry.
		assertTrue(commanMethod.createSopRequest("x", 15).contains("ALTERDATA€x€SETALLCONSUMERLOCRR#MOVEACTIONFORDRRR" + VERSION));

		Vars.wsmServiceProcess = "DROPDOWNSELECT";
		// With several methods, the process names, the data and the method names are each joined
		// by ¥, with € between the three groups.
		assertTrue(commanMethod.createSopRequestMultiWSM("1", "1", "5#1", 16, 3, 17).contains(
				"DROPDOWNSELECT¥DROPDOWNSELECT¥DROPDOWNSELECT€1¥1¥5#1€BLOODGROUP¥COUNTRYEE¥COUNTRYTIMEZONEE" + VERSION));
		// An empty third data value and -1 as the third index leave the third method out, so only
		// two of each appear.
		assertTrue(commanMethod.createSopRequestMultiWSM("1", "1", "", 3, 4, -1).contains(
				"DROPDOWNSELECT¥DROPDOWNSELECT€1¥1€COUNTRYEE¥COUNTRYPOSTALCODEAUX" + VERSION));
	}

	@Test
	public void replyIsTheReturnTagsTextAndSendmailGoesOutAsMedsendmail() throws Exception {
		Vars.wsmServiceProcess = "FORMFORMATION";
		new CommanMethod().callWebService(new WebService((result, method) -> reply = new String[] {result, method},
				"wcwonsumer"), 9, "sendmail");
		// The listener runs on a pool thread, so the test waits until the reply field has been
		// set.
		StandIn.waitFor(() -> reply != null);

		assertEquals("wcwonsumer", reply[1]);
		assertTrue(reply[0].startsWith("&lt;sub id=&quot;"));
		// The reply arrives HTML-escaped, and convertSpecialChrLessThen turns &lt; and similar
		// entities back into markup.
		String template = new CommanMethod().convertSpecialChrLessThen(reply[0]);
		assertTrue(template.contains("<html>") && template.endsWith("</html>"));
	}
}
