/*
 * Drives the app's start-up through AppHost in two cases. With no stored configuration, the
 * onboarding page appears; provisioning with the merchant, store and terminal ids entered there is
 * refused with a "Not provisioned" alert, and no Config.txt is written. With a configuration for
 * merchant 9901 and employee 7 seeded, the syncing page shows first. A PIN login then leads to the
 * main page, bound to its layout, and two seconds later the cloud holds an employee record of that
 * merchant other than one keyed EMP7.
 */
package uk.co.elrator.proeposcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    @Test
    public void withoutConfigOnboardingShowsAndProvisioningRefuses() throws Exception {
        AppHost host = new AppHost();
        host.start();
        host.run(Duration.ofSeconds(1));
        b4xonboardingpage page = (b4xonboardingpage) host.topPage();
        host.assertLayoutBound(page, "OnboardingPage");

        page._postcodeedittext.setText("AB1 2CD");
        page._midedittext.setText("1234");
        page._sidedittext.setText("1");
        page._tidedittext.setText("1");
        host.button("Go").performClick();
        host.run(Duration.ofSeconds(3));

        assertTrue(host.topPage() instanceof b4xonboardingpage);
        // Only the most recent alert dialog is read, so this checks the dialog raised by the Go
        // click after the three-second run.
        assertEquals("Not provisioned", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A refused provisioning must leave no configuration file in the app's files directory.
        assertTrue(!new java.io.File(host.app.getFilesDir(), "Config.txt").exists());
    }

    @Test
    public void withConfigSyncsLogsInAndShowsTheMainPage() throws Exception {
        AppHost host = new AppHost().withConfig("9901", 1, 1).withEmployee(7, "2468", "*");
        host.start();
        host.run(Duration.ofSeconds(5));
        assertTrue(host.topPage() instanceof b4xsyncingpage);

        host.logIn(7, "2468");
        b4xmainpage page = (b4xmainpage) host.topPage();
        assertEquals(7, page._currentemployee.LoginId);
        host.assertLayoutBound(page, "MainPage");
        // the engineer the login prompt makes sure of went up to the cloud
        host.run(Duration.ofSeconds(2));
        // Cloud keys are matched on the prefix "9901|EMPLOYEE|". Keys ending in EMP7 are excluded,
        // so the assertion needs some other employee record to have been uploaded.
        assertTrue(CloudServer.get().items.keySet().stream().anyMatch(k -> k.startsWith("9901|EMPLOYEE|") && !k.endsWith("EMP7")));
    }
}
