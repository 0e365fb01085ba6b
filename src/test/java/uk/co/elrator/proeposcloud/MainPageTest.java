package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

import standins.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainPageTest {
    private final AppHost host;

    public MainPageTest() throws Exception {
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
        p.BackgroundColour = colour;
        put("9903_1_1", "BUTTON", screen + "_" + number, p);
        return p;
    }

    /** Starts the till and logs in employee 1 with these rights. */
    private b4xmainpage start(String... rights) throws Exception {
        host.withEmployee(1, "1111", rights);
        host.start();
        host.logIn(1, "1111");
        return (b4xmainpage) host.topPage();
    }

    private static int colour(Button b) {
        return ((GradientDrawable) b.getBackground()).getColor().getDefaultColor();
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theGridShowsTheStoredButtonsOfTheScreen() throws Exception {
        button("MAIN", 1, "Drinks", "DRINKS", "Red");
        button("DRINKS", 1, "Cola", "5000112637922", "Blue");
        b4xmainpage page = start("*");
        Button drinks = host.button("Drinks");
        assertEquals(0xFFFF0000, colour(drinks));
        assertEquals(0xFFFFFFFF, drinks.getCurrentTextColor());
        assertEquals(36, ((ViewGroup) page._buttonpanel.getObject()).getChildCount());
    }

    @Test
    public void aButtonNamingAScreenShowsThatScreen() throws Exception {
        button("MAIN", 1, "Drinks", "DRINKS", "Red");
        button("DRINKS", 1, "Cola", "5000112637922", "Blue");
        b4xmainpage page = start("*");
        host.button("Drinks").performClick();
        host.run(Duration.ofMillis(200));
        assertEquals(0xFF0000FF, colour(host.button("Cola")));
        assertTrue(host.views(Button.class).stream().noneMatch(b -> b.getText().toString().equals("Drinks")));
        assertEquals("DRINKS", page._currentscreenname);
    }

    @Test
    public void aLongPressConfiguresThatButton() throws Exception {
        button("MAIN", 3, "Bread", "5010044000701", "Default");
        start("*");
        Button bread = host.button("Bread");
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
        b4xwebviewpage web = (b4xwebviewpage) host.topPage();
        assertEquals("https://example.org/hours", shadowOf(web._webview.getObject()).getLastLoadedUrl());
    }

    @Test
    public void aPageBehindARightOpensOnlyForAnEmployeeWhoHoldsIt() throws Exception {
        host.withEmployee(2, "2222", "SETTINGS");
        start("REPORTS");
        host.menu("Settings");
        host.logIn(1, "1111");
        assertTrue(host.topPage() instanceof b4xmainpage);
        assertEquals("You have insufficient access rights to perform this operation.", lastMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.menu("Settings");
        host.logIn(2, "2222");
        assertTrue(host.topPage() instanceof b4xsettingsguipage);
    }

    /** The value field of the advanced settings' row of this key. */
    private EditText setting(String key) {
        for (EditText e : host.views(EditText.class)) {
            TextView label = (TextView) ((ViewGroup) e.getParent()).getChildAt(0);
            if (label.getText().toString().startsWith(key + " "))
                return e;
        }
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
        assertEquals("true", starter._ckvs._get("9903_1", "CONFIG", "PinOnlyAuth"));
        // the terminal key is also written as tidypay spells it; settings left alone are not written
        assertEquals("yes", starter._ckvs._get("9903_1_1", "CONFIG", "DisableMerchantReceipts"));
        assertEquals("yes", starter._ckvs._get("9903_1_1", "CONFIG", "DisableMERCHANTReceipts"));
        assertNull(starter._ckvs._get("9903", "CONFIG", "DiscountMode"));
        assertTrue(host.topPage() instanceof b4xsettingsguipage);
    }

    /** A second display for the customer, as a POS terminal's. */
    private int secondDisplay() {
        int id = ShadowDisplayManager.addDisplay("w480dp-h272dp", 2 /* Display.TYPE_EXTERNAL */);
        shadowOf(host.app.getSystemService(DisplayManager.class).getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        return id;
    }

    private void tftImage(String asset) throws Exception {
        Files.copy(new File("src/main/assets/" + asset).toPath(), new File(host.app.getFilesDir(), "tft.gif").toPath());
    }

    /** The width of the image that the customer display shows on that display. */
    private static int customerImageWidth(int display) {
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
        assertEquals(200, customerImageWidth(display));
        // a new image chosen on the settings page shows once the settings are saved
        host.menu("Settings");
        ((b4xsettingsguipage) host.topPage())._tftbutton.getObject().performClick();
        android.content.Intent pick = shadowOf(host.activity.get()).getNextStartedActivityForResult().intent;
        shadowOf(host.activity.get()).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(new File("src/main/assets/rocket.gif").getAbsoluteFile())));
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
        put("9903_1_1", "CONFIG", "BlankButtonColour", "Gray");
        main._posbutton eggs = button("MAIN", 40, "Eggs", "5000000000040", "Yellow");
        eggs.DoubleWidth = true;
        put("9903_1_1", "BUTTON", "MAIN_40", eggs);
        b4xmainpage page = start("*");
        ViewGroup grid = (ViewGroup) page._buttonpanel.getObject();
        // 7x7, the double-width button covering the cell to its right
        assertEquals(49, page._currentscreennobuttons);
        assertEquals(48, grid.getChildCount());
        assertEquals(0xFF888888, colour((Button) grid.getChildAt(0)));
        assertTrue(host.button("Eggs").getLayoutParams().width > 2 * grid.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void aButtonOfNoScreenBarcodeOrCommandIsReported() throws Exception {
        button("MAIN", 1, "Snacks", "SNACKS", "Default");
        start("*");
        host.button("Snacks").performClick();
        host.run(Duration.ofMillis(200));
        assertEquals("\"SNACKS\" is not a barcode, a screen or a command.", lastMessage());
    }
}
