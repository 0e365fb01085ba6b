/*
 * Drives card payments through the till on Robolectric. till writes one terminal's processor
 * settings, a COLA product at 250 and four MAIN buttons, then starts the app, logs in and rings
 * COLA up; pay then keys 250 and presses CARD. The CardTerminals recorder captures what the app
 * sent, so each test checks the request, the message shown and whether the visit was posted or
 * left open. A declined payment leaves the COLA line in place, so pay can be called again on the
 * same host.
 */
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
    /** The terminal's processor and its settings are in the cloud, with POS buttons "2", "50", CARD and COLA (250). */
    private AppHost till(String mid, String... config) throws Exception {
        // Employee 1, PIN 1234, is the one logged in at the end of till.
        AppHost host = new AppHost().withConfig(mid, 1, 1).withEmployee(1, "1234", "*");
        // Clears what earlier tests left in the recorder, so transactions.get(0) in each test is
        // that test's own first request.
        CardTerminals.get().clear();
        // config is read as key, value pairs written at terminal scope mid_1_1; an odd count makes
        // config[i + 1] throw.
        for (int i = 0; i < config.length; i += 2)
            put(mid + "_1_1", "CONFIG", config[i], config[i + 1]);
        main._product p = new main._product();
        p.Initialize();
        p.Id = "P1";
        p.Name = "COLA";
        p.RetailPrice = 250;
        put(mid, "PRODUCT", p.Id, p);
        main._barcode bc = new main._barcode();
        bc.Initialize();
        bc.Digits = "5012345678900";
        bc.ProductId = "P1";
        put(mid, "BARCODE", bc.Digits, bc);
        // Buttons MAIN_1 to MAIN_4 are labelled B1 to B4 and give these inputs in order: the two
        // amount keys, CARD, then COLA's barcode.
        String[] inputs = {"2", "50", "CARD", bc.Digits};
        for (int i = 1; i <= inputs.length; i++) {
            main._posbutton b = new main._posbutton();
            b.Initialize();
            b.Screen = "MAIN";
            b.Number = i;
            b.Text = "B" + i;
            b.Input = inputs[i - 1];
            put(mid + "_1_1", "BUTTON", "MAIN_" + i, b);
        }
        // Five seconds of looper time let the started app settle before the login.
        host.start();
        host.run(Duration.ofSeconds(5));
        host.logIn(1, "1234");
        // B4 scans COLA, so the visit holds one line of 250 when till returns.
        host.button("B4").performClick();
        return host;
    }

    /** With COLA rung up, keys 250 and presses CARD; the processing page runs the transaction and closes. */
    private static b4xmainpage pay(AppHost host) throws Exception {
        b4xmainpage page = (b4xmainpage) host.topPage();
        // Keying "2" then "50" gives 250 before CARD, matching COLA's price, so an approved
        // payment covers the visit in full.
        for (String b : new String[] {"B1", "B2", "B3"})
            host.button(b).performClick();
        // Four seconds let the processing page finish; the assert fails if it is still on top.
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
        // paid in full, the visit is posted and the till emptied
        assertEquals(0, page._visitentries.getSize());
        // In the posted visit, entry 0 is COLA and entry 1 is the card payment: opcode 2, a
        // negative line price equal to the amount paid, and the amount in pounds in Notes.
        main._visitentry e = (main._visitentry) ((main._posvisit) starter._ckvs._getall("9911_1", "VISIT", false).GetValueAt(0)).Entries.Get(1);
        assertEquals("CARD", e.Description);
        assertEquals(2, e.OpCode);
        assertEquals(-250, e.LinePrice);
        assertEquals("\u00a32.50", e.Notes);
    }

    @Test
    public void gatewayDeclinedSaleLeavesNothingPaidThenAnApprovedOneIsPaid() throws Exception {
        AppHost host = till("9912", "PaymentProcessor", "TIDYPAY", "TidypayTid", "7", "TidypayApiKey", "ABC");
        // The recorder declines the next sale, so the visit stays open with its one COLA line.
        CardTerminals.get().decline = true;
        b4xmainpage page = pay(host);
        assertEquals(1, page._visitentries.getSize());
        assertEquals("Declined by the card issuer", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        org.json.JSONObject sent = CardTerminals.get().transactions.get(0);
        // The request carries the merchant id, the terminal id and the API key, which arrives
        // lower-cased although configured as ABC.
        assertEquals("9912 7 abc 250", sent.get("mid") + " " + sent.get("tid") + " " + sent.get("key") + " " + sent.get("amount"));

        CardTerminals.get().decline = false;
        // The same host pays again; COLA is still rung up, so keying 250 now settles and posts the
        // visit.
        pay(host);
        assertEquals(-250, ((main._visitentry) ((main._posvisit) starter._ckvs._getall("9912_1", "VISIT", false).GetValueAt(0)).Entries.Get(1)).LinePrice);
    }

    @Test
    public void smartTerminalIsRefusedByItsLicenceCheck() throws Exception {
        AppHost host = till("9913", "PaymentProcessor", "CLOVER", "CloverDeviceId", "C030UQ", "CloverAccessToken", "TOKEN");
        b4xmainpage page = pay(host);
        // The licence check refuses before any sale, leaving the COLA line in the visit.
        assertEquals(1, page._visitentries.getSize());
        assertEquals("(Re)authorisation of POS Core with your Clover account is required before you can process a card transcation. Please contact support for assistance.",
                shownMessage());
    }
}
