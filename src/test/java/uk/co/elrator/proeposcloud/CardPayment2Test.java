package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CardTerminals;

/** Card payments on the EVO and PayPoint processors: an amount keyed, then CARD. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CardPayment2Test {
    /** The terminal's processor and its settings are in the cloud, with POS buttons "2", "50" and CARD. */
    private AppHost till(String mid, String... config) throws Exception {
        AppHost host = new AppHost().withConfig(mid, 1, 1).withEmployee(1, "1234", "*");
        CardTerminals.get().clear();
        for (int i = 0; i < config.length; i += 2)
            put(mid + "_1_1", "CONFIG", config[i], config[i + 1]);
        String[] inputs = {"2", "50", "CARD"};
        for (int i = 1; i <= inputs.length; i++) {
            main._posbutton b = new main._posbutton();
            b.Initialize();
            b.Screen = "MAIN";
            b.Number = i;
            b.Text = "B" + i;
            b.Input = inputs[i - 1];
            put(mid + "_1_1", "BUTTON", "MAIN_" + i, b);
        }
        host.start();
        host.run(Duration.ofSeconds(5));
        host.logIn(1, "1234");
        return host;
    }

    /** Keys 250 and presses CARD; the processing page runs the transaction and closes. */
    private static b4xmainpage pay(AppHost host) throws Exception {
        b4xmainpage page = (b4xmainpage) host.topPage();
        for (String b : new String[] {"B1", "B2", "B3"})
            host.button(b).performClick();
        host.run(Duration.ofSeconds(7));
        assertEquals(b4xmainpage.class, host.topPage().getClass());
        return page;
    }

    /** Pays 250 and checks that the sale became the visit's CARD line of £2.50. */
    private static JSONObject payIsTheCardLine(AppHost host) throws Exception {
        b4xmainpage page = pay(host);
        assertEquals(1, page._visitentries.getSize());
        main._visitentry e = (main._visitentry) page._visitentries.Get(0);
        assertEquals("CARD 2 -250 \u00a32.50", e.Description + " " + e.OpCode + " " + e.LinePrice + " " + e.Notes);
        return CardTerminals.get().transactions.get(0);
    }

    @Test
    public void evoSaleBecomesTheCardLineOfTheVisit() throws Exception {
        AppHost host = till("9921", "PaymentProcessor", "EVO", "EvoPosId", "EVO_TEST_POS_ID_PLACEHOLDER", "EvoTid", "EVO_TEST_TID_PLACEHOLDER");
        JSONObject sent = payIsTheCardLine(host);
        assertEquals("sale 250", sent.get("endpoint") + " " + sent.get("amount"));
    }

    @Test
    public void payPointTerminalSetUpOnItsPageDeclinesThenTakesASale() throws Exception {
        AppHost host = till("9922", "PaymentProcessor", "PAYPOINT");
        host.menu("PayPoint setup");
        b4xpaypointconfigpage setup = (b4xpaypointconfigpage) host.topPage();
        setup._sidedittext.setText("12345678");
        setup._tidedittext.setText("87654321");
        setup._savebutton.getObject().performClick();
        host.run(Duration.ofSeconds(2));
        assertEquals("Configuration successfully saved.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        CardTerminals.get().decline = true;
        assertEquals(0, pay(host)._visitentries.getSize());
        assertEquals("DECLINED", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        CardTerminals.get().decline = false;
        JSONObject sent = payIsTheCardLine(host);
        assertEquals("87654321 250 true C1-0", sent.get("tid") + " " + sent.get("amount") + " " + sent.get("cardHolderPresent") + " " + sent.get("autoAccountUsername"));
    }
}
