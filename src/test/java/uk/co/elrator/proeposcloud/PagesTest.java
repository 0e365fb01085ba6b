/*
 * Opens every main-menu page and then the pages reached only through other pages or POS buttons,
 * checking each time the page class on top and, through AppHost.assertLayoutBound, that its layout
 * is bound. Each test builds its own AppHost with its own store code and logs in before
 * navigating. The second test first seeds the cloud store with the records those inner pages need,
 * and then uses Back to return to where the next step starts.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PagesTest {
    /** Menu title, page class, layout. */
    private static final Object[][] MENU = {
        {"Products", b4xproductfilepage.class, "ProductFilePage"},
        {"Purchase orders", b4xpurchaseorderspage.class, "StockFormListPage"},
        {"Stock transfers", b4xstocktransferspage.class, "StockFormListPage"},
        {"Promotions", b4xpromoofferspage.class, "StockFormListPage"},
        {"Customers", b4xcustomerfilepage.class, "CustomerFilePage"},
        {"Bookings", b4xbookingfilepage.class, "BookingFilePage"},
        {"Tables", b4xtablefilepage.class, "TableFilePage"},
        {"Table plan", b4xfloorplanpage.class, "FloorPlanPage"},
        {"Saved visits", b4xsavedvisitviewerpage.class, "SavedVisitViewerPage"},
        {"Receipts", b4xreceiptviewerpage.class, "ReceiptViewerPage"},
        {"X read", b4xxreadviewerpage.class, "ReceiptViewerPage"},
        {"Z reads", b4xzreadviewerpage.class, "ReceiptViewerPage"},
        {"EOD reports", b4xeodreportviewerpage.class, "ReceiptViewerPage"},
        {"Reports", b4xreportspage.class, "ReportsPage"},
        {"Gift Aid labels", b4xcustomerfilepage.class, "CustomerFilePage"},
        {"Ingredient labels", b4xingredientlabels.class, "IngredientLabelsPage"},
        {"Kitchen display", b4xkdspage.class, "KdsPage"},
        {"Employees", b4xemployeerecordpage.class, "EmployeeRecordPage"},
        {"Settings", b4xsettingsguipage.class, "SettingsGuiPage"},
        {"PayPoint setup", b4xpaypointconfigpage.class, "PayPointConfigPage"},
    };

    @Test
    public void everyMenuPageOpensFromTheMainPage() throws Exception {
        // Uses store code 9902 so that the seeded data of the other test, on 9903, plays no part
        // here.
        AppHost host = new AppHost().withConfig("9902", 1, 1).withEmployee(1, "1234", "*");
        host.start();
        host.logIn(1, "1234");
        for (Object[] m : MENU) {
            host.menu((String) m[0]);
            Object page = host.topPage();
            assertEquals(m[0].toString(), m[1], page.getClass());
            host.assertLayoutBound(page, (String) m[2]);
            // Waits 500 ms after Back before checking that the main page is on top again.
            host.back();
            host.run(Duration.ofMillis(500));
            assertEquals(m[0].toString(), b4xmainpage.class, host.topPage().getClass());
        }
        // a page opened again is reset, not added to
        host.menu("Ingredient labels");
        // Opening the page a second time must leave its format spinner with one entry.
        assertEquals(1, ((b4xingredientlabels) host.topPage())._formatspinner.getSize());
    }

    /**
     * The pages reached through another page or a POS button. The back office has put a
     * department, a supplier, a customer, the card processor and four POS buttons in the cloud.
     */
    @Test
    public void pagesBehindOtherPagesOpenAsAUserReachesThem() throws Exception {
        AppHost host = new AppHost().withConfig("9903", 1, 1).withEmployee(1, "1234", "*");
        main._department d = new main._department();
        d.Initialize();
        d.Id = "DEP1";
        d.Name = "GROCERY";
        put("9903", "DEPARTMENT", d.Id, d);
        main._supplier s = new main._supplier();
        s.Initialize();
        s.Id = "SUP1";
        s.Name = "ACME";
        put("9903", "SUPPLIER", s.Id, s);
        main._customer c = new main._customer();
        c.Initialize();
        c.Id = "CUS1";
        c.Firstname = "ADA";
        c.Surname = "LOVELACE";
        put("9903", "CUSTOMER", c.Id, c);
        // Stored at the terminal scope 9903_1_1, like the POS buttons below.
        put("9903_1_1", "CONFIG", "PaymentProcessor", "TIDYPAY");
        // B1 holds a URL and opens the web view; B2 keys 99; B3 is CARD and opens card processing;
        // B4 is PAYPOINT and opens the PayPoint page.
        String[] inputs = {"http://localhost/", "99", "CARD", "PAYPOINT"};
        for (int i = 1; i <= inputs.length; i++) {
            main._posbutton b = new main._posbutton();
            b.Initialize();
            b.Screen = "MAIN";
            b.Number = i;
            b.Text = "B" + i;
            b.Input = inputs[i - 1];
            // The key is the screen and the number, "MAIN_" + i, so B1 to B4 fill the main
            // screen's first four slots.
            put("9903_1_1", "BUTTON", "MAIN_" + i, b);
        }
        host.start();
        host.logIn(1, "1234");

        host.menu("Products");
        // From the new product record, the Departments and Suppliers menus each open their own
        // record page, and shows() backs out of each in turn.
        host.menu("New");
        shows(host, b4xproductrecordpage.class, "ProductRecordPage");
        host.menu("Departments");
        shows(host, b4xdepartmentrecordpage.class, "DepartmentRecordPage");
        host.menu("Suppliers");
        shows(host, b4xsupplierrecordpage.class, "SupplierRecordPage");
        host.back();

        host.menu("Purchase orders");
        host.menu("New order");
        // Create asks for confirmation, and the new form is then opened by its list cell "1000".
        host.button("Create").performClick();
        host.answer("Yes");
        host.cell("1000");
        shows(host, b4xpurchasestockformpage.class, "StockFormPage");
        host.back();
        host.menu("Stock transfers");
        host.menu("New");
        host.button("Create").performClick();
        host.answer("Yes");
        host.cell("1000");
        shows(host, b4xtransferstockformpage.class, "StockFormPage");
        host.back();

        host.menu("Promotions");
        Object[][] promos = {{b4xpromoanyxforsetpricepage.class, "AnyXForSetPricePage"},
            {b4xpromobuyxgetyfreepage.class, "BuyXGetYFreePage"}, {b4xpromolinkdealpage.class, "LinkDealPage"}};
        for (int i = 0; i < promos.length; i++) {
            host.menu("New");
            // The last Spinner on screen is the promotion type chooser, and index i picks the row
            // in the order of the promos array.
            List<Spinner> types = host.views(Spinner.class);
            types.get(types.size() - 1).setSelection(i);
            host.button("Create").performClick();
            host.answer("Yes");
            shows(host, (Class<?>) promos[i][0], (String) promos[i][1]);
        }
        host.back();

        host.menu("Customers");
        host.menu("New");
        shows(host, b4xcustomerrecordpage.class, "CustomerRecordPage");
        host.back();
        host.menu("Gift Aid labels");
        b4xcustomerfilepage customers = (b4xcustomerfilepage) host.topPage();
        customers._searchedittext.setText("LOVELACE");
        // The search runs on the keyboard's Done action, and 300 ms lets the result list fill
        // before the customer's cell is tapped.
        customers._searchedittext.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(Duration.ofMillis(300));
        host.cell("LOVELACE");
        shows(host, b4xgiftaidlabels.class, "GiftAidLabelsPage");

        host.menu("Settings");
        host.menu("Advanced");
        shows(host, b4xsettingspage.class, "SettingsPage");
        host.back();

        // Split bill needs a table with an open bill: a new table opened through Tables.
        host.menu("Tables");
        host.menu("New");
        host.answer("Yes");
        List<EditText> fields = host.views(EditText.class);
        // The last EditText on screen takes the new table's id, T1.
        fields.get(fields.size() - 1).setText("T1");
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
        host.menu("Split bill");
        shows(host, b4xsplitbillpage.class, "SplitBillPage");

        // A long click opens the button's setup page, while a plain click runs its Input.
        host.button("B1").performLongClick();
        host.run(Duration.ofMillis(300));
        shows(host, b4xbuttonsetuppage.class, "ButtonSetupPage");
        host.button("B1").performClick();
        host.run(Duration.ofMillis(300));
        shows(host, b4xwebviewpage.class, "WebViewPage");
        // 99 keyed, then CARD: the page shows before the (unconfigured) transaction is refused.
        host.button("B2").performClick();
        host.button("B3").performClick();
        // Checked straight after the click, with no run, so the page is caught before the refusal.
        assertEquals(b4xprocessingpaymentpage.class, host.topPage().getClass());
        host.assertLayoutBound(host.topPage(), "ProcessingPaymentPage");
        // Lets the refused card transaction finish before B4 is pressed.
        host.run(Duration.ofMillis(500));
        host.button("B4").performClick();
        assertEquals(b4xprocessingpaypointpage.class, host.topPage().getClass());
        host.assertLayoutBound(host.topPage(), "ProcessingPaymentPage");
    }

    /** The page on top is of this class, with its layout bound; Back then leaves it. */
    private static void shows(AppHost host, Class<?> page, String layout) throws Exception {
        Object top = host.topPage();
        // The layout name doubles as the failure message, so a wrong page shows which step it was.
        assertEquals(layout, page, top.getClass());
        host.assertLayoutBound(top, layout);
        host.back();
    }
}
