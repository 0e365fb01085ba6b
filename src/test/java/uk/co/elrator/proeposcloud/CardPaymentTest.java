package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CardTerminals;
import standins.CloudServer;

/** Card payments from the main page: an amount keyed, then CARD, run on the terminal's processor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CardPaymentTest {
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
        host.run(Duration.ofSeconds(4));
        assertEquals(b4xmainpage.class, host.topPage().getClass());
        return page;
    }

    private static String shownMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void connectTerminalSaleBecomesTheCardLineOfTheVisit() throws Exception {
        AppHost host = till("9911", "PaymentProcessor", "PAYMENTSENSE", "PSHostname", "connect.example",
                "PSTid", "22160001", "PSApiKey", "KEY1");
        b4xmainpage page = pay(host);
        org.json.JSONObject sent = CardTerminals.get().transactions.get(0);
        assertEquals("SALE 250 GBP", sent.get("transactionType") + " " + sent.get("amount") + " " + sent.get("currency"));
        assertEquals(1, page._visitentries.getSize());
        main._visitentry e = (main._visitentry) page._visitentries.Get(0);
        assertEquals("CARD", e.Description);
        assertEquals(2, e.OpCode);
        assertEquals(-250, e.LinePrice);
        assertEquals("\u00a32.50", e.Notes);
    }

    @Test
    public void gatewayDeclinedSaleLeavesNothingPaidThenAnApprovedOneIsPaid() throws Exception {
        AppHost host = till("9912", "PaymentProcessor", "TIDYPAY", "TidypayTid", "7", "TidypayApiKey", "ABC");
        CardTerminals.get().decline = true;
        b4xmainpage page = pay(host);
        assertEquals(0, page._visitentries.getSize());
        assertEquals("Declined by the card issuer", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        org.json.JSONObject sent = CardTerminals.get().transactions.get(0);
        assertEquals("9912 7 abc 250", sent.get("mid") + " " + sent.get("tid") + " " + sent.get("key") + " " + sent.get("amount"));

        CardTerminals.get().decline = false;
        pay(host);
        assertEquals(1, page._visitentries.getSize());
        assertEquals(-250, ((main._visitentry) page._visitentries.Get(0)).LinePrice);
    }

    @Test
    public void smartTerminalIsRefusedByItsLicenceCheck() throws Exception {
        AppHost host = till("9913", "PaymentProcessor", "CLOVER", "CloverDeviceId", "C030UQ", "CloverAccessToken", "TOKEN");
        b4xmainpage page = pay(host);
        assertEquals(0, page._visitentries.getSize());
        assertEquals("(Re)authorisation of POS Core with your Clover account is required before you can process a card transcation. Please contact support for assistance.",
                shownMessage());
    }
}
