package com.daltetec.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.daltetec.lib.TestHost;
import com.daltetec.lib.helpers.UserDefaultsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Information (menu 9, opened by the app's link to it) shows the server's help pages for the
 * signed-in user; their own links stay in the page, the forgot-password link opens the app's own
 * screen, mail links go to an e-mail app and other links to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

	@Rule
	public final TestRule host = TestHost.rule();

	@Test
	public void theHelpPagesOpenForTheUserAndHandTheirLinksOn() throws Exception {
		String email = TestHost.signUp("Ann");
		MainActivity main = TestHost.openMain("information").get();
		InformationFragment information = TestHost.content(main);

		String page = shadowOf(information.webView).getLastLoadedUrl();
		// Both the e-mail and the token must appear: the e-mail right after the page path and the
		// token as the last parameter.
		assertTrue(page, page.startsWith("http://127.0.0.1:8089/pages/alerts#menu?email=" + email + "&"));
		assertTrue(page, page.endsWith("&token=" + UserDefaultsHelper.getInstance().getTokenEntity().getToken()));

		WebViewClient client = shadowOf(information.webView).getWebViewClient();
		// A link into the server's own pages loads in place and starts no activity.
		client.shouldOverrideUrlLoading(information.webView, "http://127.0.0.1:8089/pages/alerts/help#credits");
		assertEquals("http://127.0.0.1:8089/pages/alerts/help#credits", shadowOf(information.webView).getLastLoadedUrl());
		assertNull(shadowOf(main).getNextStartedActivity());
		// The forgot-password page is on the same server but still opens the app's own screen.
		client.shouldOverrideUrlLoading(information.webView, "http://127.0.0.1:8089/pages/forgot");
		assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		client.shouldOverrideUrlLoading(information.webView, "mailto:help@example.com");
		assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
		client.shouldOverrideUrlLoading(information.webView, "http://example.com/about");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/about", browser.getDataString());
	}
}
