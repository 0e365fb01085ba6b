/*
 * Exercises the main till page of terminal 9903_1_1 end to end. Each test first writes buttons,
 * products, settings or offers into the store, then start or till launches the app and logs in
 * employee 1. The test then presses buttons, waits on the looper and reads the page's visit
 * entries, dialogs and devices. button and product write the records that the grid and the barcode
 * lookup read, press drives the K-labelled buttons, and lastMessage reads the latest alert. The
 * tests cover the grid and its rules, settings, the customer display on a second screen, and
 * ringing up with scanning, embedded prices, loyalty, vouchers, gift cards, age checks, allergies,
 * options, stock advice, offers and voids.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

import standins.CardTerminals;
import standins.CloudServer;
import standins.GiftCards;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainPageTest {
    /**
     * A new host per test; its records must be put before start, apart from the gift card records
     * that one test changes directly.
     */
    private final AppHost host;

    public MainPageTest() throws Exception {
        // Merchant 9903, store 1, terminal 1: the scopes below are 9903 for the estate, 9903_1 for
        // the store and 9903_1_1 for the terminal.
        host = new AppHost().withConfig("9903", 1, 1);
    }

    /** A POS button of this terminal (scope mid_sid_tid, key "<screen>_<number>"). */
    private static main._posbutton button(String screen, int number, String text, String input, String colour) throws Exception {
        main._posbutton p = new main._posbutton();
        p.Initialize();
        p.Screen = screen;
        p.Number = number;
        p.Text = text;
        p.Input = input;
        // A colour name such as Red or Default, which the grid turns into the button's fill.
        p.BackgroundColour = colour;
        // Returned so a caller can change the record and put it again under the same key, as the
        // double-width test does.
        put("9903_1_1", "BUTTON", screen + "_" + number, p);
        return p;
    }

    /** Starts the till and logs in employee 1 with these rights. */
    private b4xmainpage start(String... rights) throws Exception {
        // Must come before start; the rights are the strings the pages check, "*" in most tests
        // here.
        host.withEmployee(1, "1111", rights);
        host.start();
        host.logIn(1, "1111");
        return (b4xmainpage) host.topPage();
    }

    private static int colour(Button b) {
        // Reads the fill of the GradientDrawable background; a button with another kind of
        // background makes the cast fail.
        return ((GradientDrawable) b.getBackground()).getColor().getDefaultColor();
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theGridShowsTheStoredButtonsOfTheScreen() throws Exception {
        button("MAIN", 1, "Drinks", "DRINKS", "Red");
        button("DRINKS", 1, "Cola", COLA, "Blue");
        b4xmainpage page = start("*");
        Button drinks = host.button("Drinks");
        // Red is drawn as opaque 0xFFFF0000, with white text.
        assertEquals(0xFFFF0000, colour(drinks));
        assertEquals(0xFFFFFFFF, drinks.getCurrentTextColor());
        // One stored button still fills the grid: 36 views, a 6 by 6 grid.
        assertEquals(36, page._buttonpanel.getObject().getChildCount());
    }

    @Test
    public void aButtonNamingAScreenShowsThatScreen() throws Exception {
        button("MAIN", 1, "Drinks", "DRINKS", "Red");
        button("DRINKS", 1, "Cola", COLA, "Blue");
        b4xmainpage page = start("*");
        host.button("Drinks").performClick();
        // 200 ms let the screen change finish before the new grid is read.
        host.run(Duration.ofMillis(200));
        assertEquals(0xFF0000FF, colour(host.button("Cola")));
        // The MAIN buttons are gone rather than covered, and the page records DRINKS as its
        // current screen.
        assertTrue(host.views(Button.class).stream().noneMatch(b -> b.getText().toString().equals("Drinks")));
        assertEquals("DRINKS", page._currentscreenname);
    }

    @Test
    public void aLongPressConfiguresThatButton() throws Exception {
        button("MAIN", 3, "Bread", "5010044000701", "Default");
        start("*");
        Button bread = host.button("Bread");
        // A long press opens the setup page on this same Button instance, with its input already
        // filled in.
        bread.performLongClick();
        host.run(Duration.ofMillis(300));
        b4xbuttonsetuppage setup = (b4xbuttonsetuppage) host.topPage();
        assertSame(bread, setup._buttonbeingedited.getObject());
        assertEquals("5010044000701", setup._inputedittext.getText());
    }

    @Test
    public void aLinkButtonShowsTheLink() throws Exception {
        button("MAIN", 2, "Opening hours", "https://example.org/hours", "Green");
        start("*");
        host.button("Opening hours").performClick();
        host.run(Duration.ofMillis(300));
        // A URL input opens the web view page, which loads that address.
        b4xwebviewpage web = (b4xwebviewpage) host.topPage();
        assertEquals("https://example.org/hours", shadowOf(web._webview.getObject()).getLastLoadedUrl());
    }

    @Test
    public void aPageBehindARightOpensOnlyForAnEmployeeWhoHoldsIt() throws Exception {
        host.withEmployee(2, "2222", "SETTINGS");
        start("REPORTS");
        // Settings asks for a login; employee 1 holds only REPORTS, so the main page stays on top
        // and shows the refusal.
        host.menu("Settings");
        host.logIn(1, "1111");
        assertTrue(host.topPage() instanceof b4xmainpage);
        assertEquals("You have insufficient access rights to perform this operation.", lastMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.menu("Settings");
        // Employee 2 holds SETTINGS, so the same menu now opens the settings page.
        host.logIn(2, "2222");
        assertTrue(host.topPage() instanceof b4xsettingsguipage);
    }

    /** The value field of the advanced settings' row of this key. */
    private EditText setting(String key) {
        for (EditText e : host.views(EditText.class)) {
            // Each settings row's first child is its label, and the EditText sits in the same row.
            TextView label = (TextView) ((ViewGroup) e.getParent()).getChildAt(0);
            // Matching the key plus a space stops a key from matching a longer key that starts
            // with it.
            if (label.getText().toString().startsWith(key + " "))
                return e;
        }
        // A missing row fails the test rather than returning null.
        throw new AssertionError("No setting " + key);
    }

    @Test
    public void advancedSettingsAreWrittenAtTheirScope() throws Exception {
        start("*");
        host.menu("Settings");
        host.menu("Advanced");
        assertTrue(host.topPage() instanceof b4xsettingspage);
        setting("PinOnlyAuth").setText("true");
        setting("DisableMerchantReceipts").setText("yes");
        host.button("Save").performClick();
        host.run(Duration.ofMillis(300));
        // PinOnlyAuth lands at store scope and DisableMerchantReceipts at terminal scope, so each
        // key is written at its own scope.
        assertEquals("true", starter._ckvs._get("9903_1", "CONFIG", "PinOnlyAuth"));
        // the terminal key is also written as tidypay spells it; settings left alone are not written
        assertEquals("yes", starter._ckvs._get("9903_1_1", "CONFIG", "DisableMerchantReceipts"));
        assertEquals("yes", starter._ckvs._get("9903_1_1", "CONFIG", "DisableMERCHANTReceipts"));
        assertNull(starter._ckvs._get("9903", "CONFIG", "DiscountMode"));
        // Saving returns to the settings page.
        assertTrue(host.topPage() instanceof b4xsettingsguipage);
    }

    /** A second display for the customer, as a POS terminal's. */
    private int secondDisplay() {
        // Type 2 with the presentation flag set makes this a display the app can show a
        // Presentation on.
        int id = ShadowDisplayManager.addDisplay("w480dp-h272dp", 2 /* Display.TYPE_EXTERNAL */);
        shadowOf(host.app.getSystemService(DisplayManager.class).getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        return id;
    }

    private void tftImage(String asset) throws Exception {
        // Files.copy fails if tft.gif already exists, so a test can copy one image at most.
        Files.copy(new File("src/main/assets/" + asset).toPath(), new File(host.app.getFilesDir(), "tft.gif").toPath());
    }

    /** The width of the image that the customer display shows on that display. */
    private static int customerImageWidth(int display) {
        // The latest dialog must be showing on the given display; the first child of its content
        // view holds the image view as its own first child.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(display, d.getWindow().getDecorView().getDisplay().getDisplayId());
        ViewGroup base = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return ((BitmapDrawable) ((ImageView) base.getChildAt(0)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theCustomerDisplayShowsTheTftImageAndFollowsTheSettings() throws Exception {
        int display = secondDisplay();
        tftImage("progess-bar2.gif");
        start("*");
        // The first image is 200 pixels wide on the customer display.
        assertEquals(200, customerImageWidth(display));
        // a new image chosen on the settings page shows once the settings are saved
        host.menu("Settings");
        ((b4xsettingsguipage) host.topPage())._tftbutton.getObject().performClick();
        // Pressing the TFT button starts a picker for a result, and the result given back is
        // rocket.gif's file URI.
        android.content.Intent pick = shadowOf(host.activity.get()).getNextStartedActivityForResult().intent;
        shadowOf(host.activity.get()).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(new File("src/main/assets/rocket.gif").getAbsoluteFile())));
        // Leaving the settings asks whether to save; the positive button saves, and the display
        // then shows the new image, 96 wide.
        host.back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(96, customerImageWidth(display));
        // switched off on the settings page, it goes blank
        host.menu("Settings");
        ((b4xsettingsguipage) host.topPage())._customerdisplayswitch._mview.performClick();
        host.back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.Presentation && d.isShowing()));
    }

    // ---- rules and error paths ----

    @Test
    public void theGridGrowsToTheHighestNumberAndBlanksTakeTheirColour() throws Exception {
        // Blank cells take this colour, drawn as 0xFF888888.
        put("9903_1_1", "CONFIG", "BlankButtonColour", "Gray");
        main._posbutton eggs = button("MAIN", 40, "Eggs", "5000000000040", "Yellow");
        // The changed record is put again under MAIN_40, replacing the one that button wrote.
        eggs.DoubleWidth = true;
        put("9903_1_1", "BUTTON", "MAIN_40", eggs);
        b4xmainpage page = start("*");
        ViewGroup grid = page._buttonpanel.getObject();
        // 7x7, the double-width button covering the cell to its right
        assertEquals(49, page._currentscreennobuttons);
        assertEquals(48, grid.getChildCount());
        // Child 0 is a blank cell, since only number 40 is stored.
        assertEquals(0xFF888888, colour((Button) grid.getChildAt(0)));
        assertTrue(host.button("Eggs").getLayoutParams().width > 2 * grid.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void aButtonOfNoScreenBarcodeOrCommandIsReported() throws Exception {
        button("MAIN", 1, "Snacks", "SNACKS", "Default");
        start("*");
        host.button("Snacks").performClick();
        host.run(Duration.ofMillis(200));
        // SNACKS has no stored screen, no barcode and no command, so clicking it shows this
        // message.
        assertEquals("\"SNACKS\" is not a barcode, a screen or a command.", lastMessage());
    }

    // ---- ringing up ----

    private static final String COLA = "5000112637922";

    /** A product of the estate and its barcode. */
    private static main._product product(String id, String name, String barcode, int price, String department) throws Exception {
        main._product p = new main._product();
        p.Initialize();
        p.Id = id;
        p.Name = name;
        p.Barcode = barcode;
        // Prices are in pence; 89 shows as 0.89 on the displays.
        p.RetailPrice = price;
        p.TaxRate = "20.00";
        p.DepartmentId = department;
        put("9903", "PRODUCT", id, p);
        main._barcode b = new main._barcode();
        b.Initialize();
        b.Digits = barcode;
        b.ProductId = id;
        // The barcode record points these digits at the product id.
        put("9903", "BARCODE", barcode, b);
        return p;
    }

    /** A till whose POS buttons K1, K2... give these inputs; COLA (89p) is on file. */
    private b4xmainpage till(String... inputs) throws Exception {
        product("P1", "COLA 330ML", COLA, 89, "");
        for (int i = 0; i < inputs.length; i++)
            button("MAIN", i + 1, "K" + (i + 1), inputs[i], "Default");
        return start("*");
    }

    /** Presses the POS buttons K<n>. */
    private void press(int... keys) {
        for (int k : keys) {
            // Each press is followed by 600 ms of looper time, so the line, the dialogs and the
            // displays are updated before the next press.
            host.button("K" + k).performClick();
            host.run(Duration.ofMillis(600));
        }
    }

    private static main._visitentry line(b4xmainpage page, int i) {
        return (main._visitentry) page._visitentries.Get(i);
    }

    @Test
    public void theBluetoothScannerRingsUpAtTheTill() throws Exception {
        put("9903_1_1", "CONFIG", "ScannerName", "scanner-1");
        BluetoothSocket scanner = host.pairedDevice("00:11:22:33:44:55", "SCANNER-1");
        b4xmainpage page = till();
        host.run(Duration.ofSeconds(3));
        // The scanner sends COLA as a 14-digit GTIN with a leading 0 and CRLF, and the till still
        // finds the 13-digit barcode.
        shadowOf(scanner).getInputStreamFeeder().write(("0" + COLA + "\r\n").getBytes(StandardCharsets.US_ASCII));
        shadowOf(scanner).getInputStreamFeeder().flush();
        host.run(Duration.ofSeconds(1));
        assertEquals(1, page._visitentries.getSize());
        assertEquals("COLA 330ML", line(page, 0).Description);
        assertEquals(89, line(page, 0).LinePrice);
    }

    @Test
    public void aPriceEmbeddedBarcodeRingsUpItsPluAtItsPrice() throws Exception {
        // The pattern is read over the 12 digits: 2 is the prefix, AAAAA the PLU, BBBBB the price
        // in pence and C the last digit.
        put("9903", "CONFIG", "PriceEmbeddedBarcode1", "2AAAAABBBBBC");
        product("P2", "CHEDDAR", "12345", 999, "");
        // 212345003452 reads as PLU 12345 (CHEDDAR) and price 00345, so the line is 345 rather
        // than the stored 999, with the whole barcode in Notes.
        b4xmainpage page = till("212345003452");
        press(1);
        assertEquals("CHEDDAR", line(page, 0).Description);
        assertEquals(345, line(page, 0).LinePrice);
        assertEquals("212345003452", line(page, 0).Notes);
    }

    @Test
    public void aPriceEmbeddedBarcodeOfAPluNotOnFileIsReported() throws Exception {
        put("9903", "CONFIG", "PriceEmbeddedBarcode1", "2AAAAABBBBBC");
        // 254321003452 gives PLU 54321, which has no barcode record, so nothing is rung up.
        b4xmainpage page = till("254321003452");
        press(1);
        assertEquals("Barcode 54321 is not on file.", lastMessage());
        assertEquals(0, page._visitentries.getSize());
    }

    @Test
    public void aLoyaltyCardAttachesTheCustomerAndTellsOfTheRewardsDue() throws Exception {
        put("9903", "CONFIG", "LoyaltySchemeType", "STAMP");
        put("9903", "CONFIG", "LoyaltyPointCostOfReward", "10");
        main._departmentex d = new main._departmentex();
        d.Initialize();
        d.DepartmentId = "D1";
        // The coffee's department is marked redeemable, and the scheme's reward costs 10 points.
        d.IsLoyaltyRedeemable = true;
        put("9903", "DEPARTMENTEX", "D1", d);
        product("P2", "COFFEE", "5000000000022", 250, "D1");
        main._customer c = new main._customer();
        c.Initialize();
        c.Id = "C1";
        c.Firstname = "ANN";
        c.Surname = "SMITH";
        c.Barcode = "7700000001";
        c.Points = 25;
        put("9903", "CUSTOMER", c.Id, c);
        // K1 rings up the coffee and K2 scans the customer's card, 7700000001.
        b4xmainpage page = till("5000000000022", "7700000001");
        press(1, 2);
        // The customer line is entry 1, with opcode 50 and the customer id as its Tag, and it is
        // found again from the visit entries.
        assertEquals(50, line(page, 1).OpCode);
        assertEquals("C1", line(page, 1).Tag);
        assertEquals("SMITH", posfunctions._loyaltycustomerofvisit(host.activity.get().activityBA, null, page._visitentries).Surname);
        assertEquals("Customer qualifies for 1 reward(s) using their loyalty points.", lastMessage());
    }

    @Test
    public void aGiftVoucherIsSoldForTheKeyedValueAndPrintedWhenTheVisitIsPosted() throws Exception {
        // Keys 5 and 00 give 500, and K3's number then becomes a sale line of that value, opcode
        // 28.
        b4xmainpage page = till("5", "00", "9903000000000017", "CASH");
        press(1, 2, 3);
        main._visitentry v = line(page, 0);
        assertEquals(28, v.OpCode);
        assertEquals(500, v.LinePrice);
        assertEquals("9903000000000017", v.Notes);
        assertEquals("TOTAL \u00a35.00", page._totallabel.getText());
        // CASH pays the 5.00 total, so the visit is posted and the till cleared, and the voucher's
        // print job waits in the receipt queue.
        press(4);
        assertEquals(0, page._visitentries.getSize());
        String job = receiptprinter._printqueue.getObject().stream().map(Object::toString).filter(j -> j.contains("*** GIFT VOUCHER ***")).findFirst().get();
        // its barcode: GS k 72, the length, then the data once
        assertTrue(job, job.contains("\u001dkH\u0010" + "9903000000000017\n"));
    }

    @Test
    public void aNewGiftCardIsIssuedForTheKeyedValueAndAnIssuedOnePaysFromItsBalance() throws Exception {
        // Barcodes matching 6330XXXXXXXX are gift cards, and both cards below fit the pattern.
        put("9903", "CONFIG", "GiftCardBarcode1", "6330XXXXXXXX");
        b4xmainpage page = till("10", "00", "633000000001", "633000000002");
        // Card 2 is already issued with 500 on it, keyed by merchant and barcode; card 1 has no
        // record before the test.
        GiftCards.get().cards.put("9903|633000000002", new org.json.JSONObject().put("Id", "G2").put("Barcode", "633000000002").put("Value", 500)
                .put("Balance", 500).put("Issued", "2026-01-02 10:00:00").put("LastUsed", "2026-01-02 10:00:00").put("SID", 1).put("TID", 1).put("EmployeeId", "1"));
        // Keys 10 and 00 give 1000, and K3 then scans card 1, which is issued for that value: a
        // sale line of 1000 with opcode 28, and a balance of 1000.
        press(1, 2, 3);
        host.run(Duration.ofSeconds(1));
        assertEquals(28, line(page, 0).OpCode);
        assertEquals(1000, line(page, 0).LinePrice);
        assertEquals(1000, GiftCards.get().cards.get("9903|633000000001").getInt("Balance"));
        // K4 scans card 2 against the 1000 owed, and its 500 balance is offered as a payment.
        press(4);
        host.run(Duration.ofSeconds(1));
        assertEquals("Gift card balance \u00a35.00. Pay \u00a35.00 with it?", lastMessage());
        host.answer("Pay");
        host.run(Duration.ofSeconds(1));
        main._visitentry paid = line(page, 1);
        // The payment line has the description GIFT CARD, opcode 2, the amount in Notes and a
        // price of -500, and card 2's balance drops to 0.
        assertEquals("GIFT CARD 2 \u00a35.00 -500", paid.Description + " " + paid.OpCode + " " + paid.Notes + " " + paid.LinePrice);
        assertEquals(0, GiftCards.get().cards.get("9903|633000000002").getInt("Balance"));
    }

    /** A department of the estate with that minimum age. */
    private static void department(String id, int minAge) throws Exception {
        main._department d = new main._department();
        d.Initialize();
        d.Id = id;
        d.Name = "DEPT " + id;
        // The age check uses MinAge when a product of this department is rung up.
        d.MinAge = minAge;
        put("9903", "DEPARTMENT", id, d);
    }

    @Test
    public void anAgeRestrictedProductIsRungUpOnceTheAgeIsChecked() throws Exception {
        department("D18", 18);
        product("P2", "LAGER 4PK", "5000000000039", 600, "D18");
        b4xmainpage page = till("5000000000039");
        press(1);
        // Nothing is added until the age check is answered.
        assertEquals(0, page._visitentries.getSize());
        // Proceed confirms the age, and the lager is rung up.
        host.button("Proceed").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("LAGER 4PK", line(page, 0).Description);
    }

    @Test
    public void aRefusedAgeCheckRingsNothingUpAndIsLogged() throws Exception {
        department("D18", 18);
        product("P2", "LAGER 4PK", "5000000000039", 600, "D18");
        b4xmainpage page = till("5000000000039");
        press(1);
        host.button("Cancel").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(0, page._visitentries.getSize());
        // Cancel logs an EVENT at store scope, AGE REFUSAL with the product name, with the price,
        // 600, as its amount.
        main._event e = (main._event) starter._ckvs._getall("9903_1", "EVENT", false).GetValueAt(0);
        assertEquals("AGE REFUSAL LAGER 4PK", e.Description);
        assertEquals(600, e.Amount);
    }

    @Test
    public void theCustomersAllergyIsWarnedOfBeforeTheProductIsAdded() throws Exception {
        product("P2", "SATAY", "5000000000046", 450, "");
        main._productallergens a = new main._productallergens();
        a.Initialize();
        a.ProductId = "P2";
        a.Peanuts = true;
        put("9903", "PRODALLERGEN", "P2", a);
        // the visit parked with the customer's allergies (opcode 51)
        main._savedvisit sv = new main._savedvisit();
        sv.Initialize();
        sv.Id = "S1";
        sv.EmployeeId = 1;
        sv.Status = "PARKED";
        main._visitentry allergy = new main._visitentry();
        allergy.Initialize();
        allergy.Description = "ALLERGY";
        allergy.Notes = "Peanuts, Milk";
        // The allergens in Notes on this opcode-51 line are what the product's allergens are
        // checked against.
        allergy.OpCode = 51;
        allergy.Tag = null;
        sv.Entries.Initialize();
        sv.Entries.Add(allergy);
        put("9903_1", "SAVED", "1", sv);
        b4xmainpage page = till("5000000000046");
        press(1);
        // Peanuts is both in the list and set on SATAY, so the warning names it; Milk is not set
        // on the product.
        assertEquals("SATAY contains Peanuts.", lastMessage());
        // The one entry before OK is the allergy line; SATAY is added only after OK, at index 1.
        assertEquals(1, page._visitentries.getSize());
        host.answer("OK");
        assertEquals("SATAY", line(page, 1).Description);
    }

    private void choose(String option) {
        // Clicks the first TextView whose text equals the option; if there is none, get throws
        // NoSuchElementException.
        host.views(TextView.class).stream().filter(t -> t.getText().toString().equals(option)).findFirst().get().performClick();
        host.run(Duration.ofMillis(300));
    }

    @Test
    public void aProductsOptionsAreAskedMandatoryGroupsFirstAndPricedOnTheLine() throws Exception {
        main._product p = product("P2", "LATTE", "5000000000053", 250, "");
        p.Options.Initialize();
        // Each row gives the name, the price in pence, the group number and whether the group is
        // mandatory.
        String[][] options = {{"Extra shot", "50", "2", "n"}, {"Small", "0", "1", "y"}, {"Large", "40", "1", "y"}};
        for (String[] o : options) {
            main._productoption po = new main._productoption();
            po.Initialize();
            po.Name = o[0];
            po.Price = Integer.parseInt(o[1]);
            po.GroupNumber = Integer.parseInt(o[2]);
            po.BelongsToMandatoryGroup = o[3].equals("y");
            p.Options.Add(po);
        }
        put("9903", "PRODUCT", "P2", p);
        b4xmainpage page = till("5000000000053");
        press(1);
        // Mandatory group 1 is asked first, so the optional Extra shot is not on screen yet.
        assertTrue(host.views(TextView.class).stream().noneMatch(t -> t.getText().toString().equals("Extra shot")));
        choose("Large");
        choose("Extra shot");
        assertEquals("Large, Extra shot", line(page, 0).Notes);
        // 250 base + 40 for Large + 50 for Extra shot = 340, with the choices in Notes in the
        // order they were taken.
        assertEquals(340, line(page, 0).LinePrice);
        // The notes parse back into the two options.
        assertEquals(2, posfunctions._optionsfromnotes(host.activity.get().activityBA, line(page, 0).Notes).getSize());
    }

    @Test
    public void aProductOutOfStockAtTheStoreIsAdvised() throws Exception {
        put("9903_1", "CONFIG", "AdviseOutOfStockLines", "true");
        main._stocklevels st = new main._stocklevels();
        st.Initialize();
        st.Stock.Initialize();
        st.Stock.Put("P1", 0);
        put("9903_1", "STOCK", "1", st);
        b4xmainpage page = till(COLA);
        press(1);
        assertEquals("COLA 330ML is out of stock.", lastMessage());
        // The advice is only a message: the line is still added.
        assertEquals(1, page._visitentries.getSize());
    }

    /** An active offer of the store: any 2 COLA for 1.50. */
    private static void twoColasFor150() throws Exception {
        main._promoanyxforsetprice o = new main._promoanyxforsetprice();
        o.Initialize();
        o.Id = "O1";
        o.Name = "2 FOR 1.50";
        o.StartDate = "2000-01-01";
        o.EndDate = "2999-12-31";
        o.Enabled = true;
        o.ProductIds.Initialize();
        o.ProductIds.Add("P1");
        // Qty1 and Price1 make the offer 2 for 150, against 2 x 89 = 178.
        o.Qty1 = 2;
        o.Price1 = 150;
        // Written at store scope, with dates wide enough that the offer is active on any run.
        put("9903_1", "PROMO", o.Id, o);
    }

    @Test
    public void eachActiveOfferGivesOnePromotionLineReplacedOnEachChange() throws Exception {
        twoColasFor150();
        b4xmainpage page = till(COLA);
        press(1, 1);
        assertEquals(3, page._visitentries.getSize());
        // Two COLAs at 89 make 178, so the offer line is -28, with opcode 14, at entry 2 after the
        // two products.
        assertEquals("2 FOR 1.50 14 -28", line(page, 2).Description + " " + line(page, 2).OpCode + " " + line(page, 2).LinePrice);
        press(1);
        // A third COLA replaces the offer line rather than adding another: it is now entry 3,
        // still -28, and the total is 3 x 89 - 28 = 239.
        assertEquals(4, page._visitentries.getSize());
        assertEquals(-28, line(page, 3).LinePrice);
        assertEquals("TOTAL \u00a32.39", page._totallabel.getText());
    }

    @Test
    public void voidWithNoLineTappedRemovesTheLastProductLineNotTheOfferLine() throws Exception {
        twoColasFor150();
        product("P2", "MERLOT", "5010000000017", 699, "");
        b4xmainpage page = till("5010000000017", COLA, "VOID");
        // MERLOT, three COLAs, then VOID with no line tapped.
        press(1, 2, 2, 2, 3);
        // VOID removes the last COLA, not the offer line; the two remaining COLAs still qualify,
        // so the offer stays.
        assertEquals(4, page._visitentries.getSize());
        assertEquals("MERLOT COLA 330ML COLA 330ML 2 FOR 1.50", line(page, 0).Description + " " + line(page, 1).Description + " " + line(page, 2).Description + " " + line(page, 3).Description);
        main._event e = (main._event) starter._ckvs._getall("9903_1", "EVENT", false).GetValueAt(0);
        // The void is logged as an EVENT with the product's name and its price.
        assertEquals("VOID LINE COLA 330ML 89", e.Description + " " + e.Amount);
    }

    @Test
    public void eachNewLineShowsOnThePoleDisplayTheCustomerDisplayAndTheCloverDevice() throws Exception {
        put("9903_1_1", "CONFIG", "DisplayMacAddress", "AA:BB:CC:DD:EE:01");
        BluetoothSocket vfd = host.pairedDevice("AA:BB:CC:DD:EE:01", "VFD");
        int display = secondDisplay();
        tftImage("progess-bar2.gif");
        // These settings select the smart card terminal, which is shown the order as lines are
        // added.
        for (String[] c : new String[][] {{"PaymentProcessor", "CLOVER"}, {"CloverDeviceId", "C030UQ"}, {"CloverAccessToken", "TOKEN"}})
            put("9903_1_1", "CONFIG", c[0], c[1]);
        // Clears the recorder so that shown.get(0) is this test's order.
        CardTerminals.get().clear();
        till(COLA);
        host.run(Duration.ofSeconds(2));
        press(1);
        host.run(Duration.ofSeconds(2));
        InputStream sent = shadowOf(vfd).getOutputStreamSink();
        byte[] bytes = new byte[sent.available()];
        sent.read(bytes);
        // The description is padded to 20 characters; the second line has the price 0.89 at the
        // left and 0.00 at the right.
        assertEquals("\u001b@\u001b\u0011COLA 330ML          0.89            0.00", new String(bytes, StandardCharsets.US_ASCII));
        // The customer display's dialog is on the second display.
        assertEquals(display, ShadowDialog.getLatestDialog().getWindow().getDecorView().getDisplay().getDisplayId());
        assertEquals("COLA 330ML \u00a30.89", customerdisplay._productlabel.getText() + " " + customerdisplay._pricelabel.getText());
        org.json.JSONObject order = CardTerminals.get().shown.get(0);
        // The card terminal's order lists the line by name, and the total in pounds.
        assertEquals("COLA 330ML 0.89", order.getJSONArray("lineItems").getJSONObject(0).get("name") + " " + order.get("total"));
    }
}
