/*
 * Drives the running till under Robolectric through its record pages (products, departments,
 * suppliers, employees, customers) and checks what each page stores in starter._ckvs. Each test
 * seeds records with AppHost.put and rec, then calls start, which adds employee 1 with the chosen
 * rights, starts the app and logs in. It moves between pages with host.menu, host.button and
 * host.cell, fills fields, saves, and reads records back by user id, type and key. The helpers
 * search, dialog and select stand in for pressing Done, answering an input dialog and picking a
 * spinner item. Each helper then runs the app briefly so the page's queued work finishes before
 * the assertions.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import standins.CloudServer;

/** The record pages' jobs (products, departments, suppliers, employees, customers), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RecordPagesTest {
    /**
     * User id under which estate records such as products and departments are stored; records for
     * store 1 use MID + "_1", as with STOCKEX below.
     */
    private static final String MID = "9904";
    private final AppHost host;

    /**
     * JUnit builds a new instance for each test, so every test gets its own AppHost. The employee
     * is added later in start, so each test can choose the rights.
     */
    public RecordPagesTest() throws Exception {
        host = new AppHost().withConfig(MID, 1, 1);
    }

    // ---- products

    @Test
    public void aNewProductIsSavedWithAGeneratedBarcodeItsDepartmentAndSupplier() throws Exception {
        // Gives the new product a GROCERY department that has the sub-department SUB1, and a
        // single supplier SUP1; the save below is expected to pick both up.
        backOffice();
        start("*");
        host.menu("Products");
        host.menu("New");
        b4xproductrecordpage page = (b4xproductrecordpage) host.topPage();
        page._nameedittext.setText("BAKED BEANS");
        page._retailedittext.setText("1.25");
        select(page._deptspinner, "GROCERY");
        // With no barcode typed, the first save shows a "No barcode" dialog and fills the barcode
        // field with a generated value, so a second save is needed to store the product.
        page._savebutton.getObject().performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("No barcode", title());
        String barcode = page._barcodeedittext.getText();
        assertFalse(barcode.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        page._savebutton.getObject().performClick();
        host.run(Duration.ofMillis(300));

        // The BARCODE record maps the digits to ProductId, so the new product, whose id the test
        // cannot know, is found through it.
        main._barcode b = (main._barcode) get(MID, "BARCODE", barcode);
        main._product p = (main._product) get(MID, "PRODUCT", b.ProductId);
        assertEquals("BAKED BEANS", p.Name);
        // Prices are stored in pence: "1.25" typed becomes 125.
        assertEquals(125, p.RetailPrice);
        assertEquals("DEP1", p.DepartmentId);
        // Neither the sub-department nor the supplier was picked on the page. These values show
        // the page fills them from what backOffice put on file.
        assertEquals("SUB1", p.SubDepartmentId);
        assertEquals("SUP1", p.SupplierId);
        // A successful save leaves the record page and returns to the product file page.
        assertTrue(host.topPage() instanceof b4xproductfilepage);
    }

    @Test
    public void editedMeasuresAndStockOfAProductAreSaved() throws Exception {
        backOffice();
        start("*");
        b4xproductrecordpage page = openProduct();
        select(page._unitspinner, "ml");
        page._measureperskuedittext.setText("500");
        page._measurepersaleedittext.setText("25");
        page._stockedittext.setText("3");
        page._savebutton.getObject().performClick();
        host.run(Duration.ofMillis(300));

        // Measures are stored under the product id. MeasurePerSale is a map, read here with the
        // empty key.
        main._productmeasures m = (main._productmeasures) get(MID, "PRODMEASURES", "P1");
        assertEquals("ml", m.Uom);
        assertEquals("500", m.MeasurePerSku);
        assertEquals("25", m.MeasurePerSale.Get(""));
        // Stock sits under the store's user id (MID + "_1") and key "1", counted in measure units:
        // 3 units typed at 500 ml each gives 3 × 500 = 1500.
        main._stocklevels s = (main._stocklevels) get(MID + "_1", "STOCKEX", "1");
        assertEquals(1500, Double.parseDouble(String.valueOf(s.Stock.Get("P1"))), 0);
    }

    @Test
    public void aDeletedProductIsMarkedDeletedAndKeepsItsBarcode() throws Exception {
        backOffice();
        start("*");
        openProduct();
        host.menu("Delete");
        // Delete asks for confirmation, and "Yes" goes ahead.
        host.answer("Yes");
        // Deleting only sets the Deleted flag. The product record and its barcode record both stay
        // in the store.
        assertTrue(((main._product) get(MID, "PRODUCT", "P1")).Deleted);
        assertNotNull(get(MID, "BARCODE", "5000000000017"));
        assertTrue(host.topPage() instanceof b4xproductfilepage);
    }

    // ---- departments and suppliers

    @Test
    public void aNewDepartmentIsAdded() throws Exception {
        // DAIRY is already on file, so after the page adds BAKERY the department count is 2.
        put(MID, "DEPARTMENT", "DEP0", rec(new main._department(), "Id", "DEP0", "Name", "DAIRY"));
        start("*");
        host.menu("Products");
        host.menu("Departments");
        host.menu("New");
        // New opens an input dialog for the name; the page then shows the new department as its
        // selection.
        dialog("BAKERY");
        b4xdepartmentrecordpage page = (b4xdepartmentrecordpage) host.topPage();
        assertEquals("BAKERY", page._deptspinner.getSelectedItem());
        assertEquals(2, starter._ckvs._getall(MID, "DEPARTMENT", false).getSize());
        // Finds the new record by matching on "BAKERY", because its generated id is not known to
        // the test.
        assertEquals("BAKERY", ((main._department) starter._ckvs._getallmatching(MID, "DEPARTMENT", "BAKERY", "", "", "", "", true).GetValueAt(0)).Name);
    }

    @Test
    public void theFirstDepartmentOfAnEmptyEstateIsAddedAndTakenByANewProduct() throws Exception {
        // A supplier but no departments, so the departments page opens with nothing to edit.
        put(MID, "SUPPLIER", "SUP1", rec(new main._supplier(), "Id", "SUP1", "Name", "ACME"));
        start("*");
        host.menu("Products");
        host.menu("Departments");
        // nothing to save yet
        host.button("Save").performClick();
        // Saving with no department shows a dialog that must be answered before New can be used.
        host.answer("OK");
        host.menu("New");
        dialog("BAKERY");
        // only also asserts that exactly one department was stored.
        main._department d = only("DEPARTMENT", main._department.class);
        assertEquals("BAKERY", d.Name);
        // Back to the product file, then New, so the product page's department spinner has to list
        // the department just added.
        host.back();
        host.menu("New");
        b4xproductrecordpage page = (b4xproductrecordpage) host.topPage();
        page._nameedittext.setText("BLOOMER");
        page._barcodeedittext.setText("5000000000048");
        select(page._deptspinner, "BAKERY");
        page._savebutton.getObject().performClick();
        host.run(Duration.ofMillis(300));
        main._barcode b = (main._barcode) get(MID, "BARCODE", "5000000000048");
        // Compared with the department's generated id, which proves the product took the new
        // department.
        assertEquals(d.Id, ((main._product) get(MID, "PRODUCT", b.ProductId)).DepartmentId);
    }

    @Test
    public void aDepartmentIsSavedWithANewSubDepartmentAndLoyaltyFields() throws Exception {
        put(MID, "DEPARTMENT", "DEP1", rec(new main._department(), "Id", "DEP1", "Name", "GROCERY"));
        start("*");
        host.menu("Products");
        host.menu("Departments");
        b4xdepartmentrecordpage page = (b4xdepartmentrecordpage) host.topPage();
        // the add button is hidden by the page (the first commit's choice); the job still runs on a click
        page._subdeptsaddbutton.getObject().performClick();
        // Lets the add button's input dialog appear before dialog types into it.
        host.run(Duration.ofMillis(300));
        dialog("TINS");
        select(page._minagespinner, "18");
        // Switches are toggled by clicking their underlying view (_mview), as a user's tap would
        // do.
        page._onlineswitch._mview.performClick();
        page._loyaltyaccrueswitch._mview.performClick();
        page._pointsawardedittext.setText("10");
        page._pointscostedittext.setText("200");
        host.button("Save").performClick();
        host.run(Duration.ofMillis(300));

        main._department d = (main._department) get(MID, "DEPARTMENT", "DEP1");
        assertEquals(18, d.MinAge);
        assertTrue(d.SellOnline);
        // Only the online switch was clicked, so the app flag stays false.
        assertFalse(d.SellOnApp);
        // The new sub-department has a generated id, so it is found by matching on its department
        // DEP1.
        main._subdepartment s = (main._subdepartment) starter._ckvs._getallmatching(MID, "SUBDEPT", "DEP1", "", "", "", "", true).GetValueAt(0);
        assertEquals("TINS", s.Name);
        // Loyalty settings are stored apart from the department, in DEPARTMENTEX under the same
        // id. Only the accrue switch was clicked, so redeemable stays false.
        main._departmentex ex = (main._departmentex) get(MID, "DEPARTMENTEX", "DEP1");
        assertTrue(ex.IsLoyaltyAccruing);
        assertFalse(ex.IsLoyaltyRedeemable);
        assertEquals(10, ex.PointsAward);
        assertEquals(200, ex.PointsCost);
    }

    @Test
    public void aNewSupplierIsAddedAndSaved() throws Exception {
        // No supplier is on file, so New starts the estate's first supplier.
        start("*");
        host.menu("Products");
        host.menu("Suppliers");
        host.menu("New");
        dialog("ACME");
        b4xsupplierrecordpage page = (b4xsupplierrecordpage) host.topPage();
        page._emailedittext.setText("orders@acme.example");
        host.button("Save").performClick();
        host.run(Duration.ofMillis(300));
        main._supplier s = only("SUPPLIER", main._supplier.class);
        assertEquals("ACME", s.Name);
        assertEquals("orders@acme.example", s.Email);
    }

    // ---- employees

    @Test
    public void aNewEmployeeGetsTheNextLoginIdPinAndRightsAndCanAuthorise() throws Exception {
        // Employee 1 holds only the EMPLOYEES right, which this test relies on below.
        start("EMPLOYEES");
        host.menu("Employees");
        host.menu("New");
        dialog("JANE");
        b4xemployeerecordpage page = (b4xemployeerecordpage) host.topPage();
        // The spinner shows the new employee with the next login id: employee 1 exists, so JANE
        // gets 2.
        assertEquals("JANE (2)", page._empspinner.getSelectedItem());
        page._passcodeedittext.setText("4321");
        page._productswitch._mview.performClick();
        host.button("Save").performClick();
        host.run(Duration.ofMillis(300));
        // Found by matching on the login id "2", because the record's key is generated.
        main._employee e = (main._employee) starter._ckvs._getallmatching(MID, "EMPLOYEE", "2", "", "", "", "", true).GetValueAt(0);
        assertEquals("JANE", e.Name);
        assertEquals("4321", e.Password);
        // Only the product switch was clicked, so the rights list holds just PRODUCT.
        assertEquals("[PRODUCT]", e.Rights.getObject().toString());

        // Dismisses the save dialog and goes back to the main page.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.back();
        host.menu("Products");
        // Employee 1 lacks the PRODUCT right, so opening Products asks for a login. The new
        // employee's PIN, with its PRODUCT right, opens the page.
        host.logIn(2, "4321");
        assertTrue(host.topPage() instanceof b4xproductfilepage);
    }

    // ---- customers

    @Test
    public void aNewCustomerIsSavedAndFoundByPostcode() throws Exception {
        start("*");
        host.menu("Customers");
        host.menu("New");
        b4xcustomerrecordpage page = (b4xcustomerrecordpage) host.topPage();
        page._firstnameedittext.setText("GRACE");
        page._surnameedittext.setText("HOPPER");
        page._postcodeedittext.setText("AB1 2CD");
        page._marketingswitch._mview.performClick();
        // With a surname filled in, this save passes the check that refuses a customer without one
        // further down.
        page._savebutton.getObject().performClick();
        host.run(Duration.ofMillis(300));
        main._customer c = only("CUSTOMER", main._customer.class);
        assertEquals("HOPPER", c.Surname);
        assertTrue(c.MarketingConsent);
        // The customer records the employee logged in when it was created.
        assertEquals("EMP1", c.JoinedEmployeeId);

        // After the save the app is back on the customer file page, where the search is run.
        b4xcustomerfilepage file = (b4xcustomerfilepage) host.topPage();
        // A partial postcode is enough to find the customer's row.
        search(file._searchedittext, "AB1");
        assertTrue(shows("HOPPER"));
    }

    @Test
    public void aCustomerFoundByNameIsTakenForTheSale() throws Exception {
        put(MID, "CUSTOMER", "CUS1", rec(new main._customer(), "Id", "CUS1", "Firstname", "ADA", "Surname", "LOVELACE", "Postcode", "ZZ9 9ZZ"));
        // Keeps the main page so that the customer it takes for the sale can be read afterwards.
        b4xmainpage main = start("*");
        host.menu("Customers");
        search(((b4xcustomerfilepage) host.topPage())._searchedittext, "ADA");
        // Clicking a row of the file page opened from the main page takes that customer and closes
        // the file page.
        host.cell("LOVELACE");
        assertEquals(b4xmainpage.class, host.topPage().getClass());
        assertEquals("CUS1", main._currentcustomer.Id);
    }

    // ---- rules and error paths

    @Test
    public void recordsMissingANameOrDepartmentAreRefused() throws Exception {
        // A supplier is on file but no department, so the product saved further down cannot get
        // one.
        put(MID, "SUPPLIER", "SUP1", rec(new main._supplier(), "Id", "SUP1", "Name", "ACME"));
        start("*");
        host.menu("Customers");
        host.menu("New");
        b4xcustomerrecordpage customer = (b4xcustomerrecordpage) host.topPage();
        customer._firstnameedittext.setText("GRACE"); // no surname
        customer._savebutton.getObject().performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("Incomplete or invalid details", title());
        // Nothing was stored for the refused customer.
        assertEquals(0, starter._ckvs._getall(MID, "CUSTOMER", true).getSize());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back from the edited record asks about unsaved changes. "No" discards them, and the
        // second back returns to the main page.
        host.back();
        host.answer("No");
        host.back();
        host.menu("Products");
        host.menu("New");
        b4xproductrecordpage product = (b4xproductrecordpage) host.topPage();
        product._nameedittext.setText("SOUP"); // no department on file
        product._barcodeedittext.setText("5000000000024");
        product._savebutton.getObject().performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("Incomplete or invalid details", title());
        // The refused product's barcode was never stored.
        assertNull(get(MID, "BARCODE", "5000000000024"));
    }

    @Test
    public void closingWithUnsavedChangesAsksYesCancelOrNo() throws Exception {
        put(MID, "SUPPLIER", "SUP1", rec(new main._supplier(), "Id", "SUP1", "Name", "ACME", "Email", ""));
        start("*");
        host.menu("Products");
        host.menu("Suppliers");
        b4xsupplierrecordpage page = (b4xsupplierrecordpage) host.topPage();
        page._nameedittext.setText("ACME LTD");
        // Leaving the page with an edited name asks "Changes made".
        host.back();
        assertEquals("Changes made", title());
        // "Cancel" keeps the record page open with the edit.
        host.answer("Cancel");
        assertTrue(host.topPage() instanceof b4xsupplierrecordpage);
        host.back();
        // "No" discards the edit: the page closes and the stored name is unchanged.
        host.answer("No");
        assertTrue(host.topPage() instanceof b4xproductfilepage);
        assertEquals("ACME", ((main._supplier) get(MID, "SUPPLIER", "SUP1")).Name);

        // The test writes to the page object it already holds, so it relies on Suppliers showing
        // that same page instance again.
        host.menu("Suppliers");
        page._nameedittext.setText("ACME LTD");
        host.back();
        // "Yes" saves the edit, then closes the page.
        host.answer("Yes");
        assertTrue(host.topPage() instanceof b4xproductfilepage);
        assertEquals("ACME LTD", ((main._supplier) get(MID, "SUPPLIER", "SUP1")).Name);
    }

    // ---- helpers

    /** Two departments (GROCERY with a sub-department), a supplier and a product with its barcode. */
    private static void backOffice() throws Exception {
        put(MID, "DEPARTMENT", "DEP0", rec(new main._department(), "Id", "DEP0", "Name", "DAIRY"));
        put(MID, "DEPARTMENT", "DEP1", rec(new main._department(), "Id", "DEP1", "Name", "GROCERY"));
        put(MID, "SUBDEPT", "SUB1", rec(new main._subdepartment(), "Id", "SUB1", "DepartmentId", "DEP1", "Name", "TINS"));
        put(MID, "SUPPLIER", "SUP1", rec(new main._supplier(), "Id", "SUP1", "Name", "ACME"));
        put(MID, "PRODUCT", "P1", rec(new main._product(), "Id", "P1", "Name", "TOMATO SOUP", "Barcode", "5000000000017",
                "DepartmentId", "DEP1", "SupplierId", "SUP1", "TaxRate", "0.00"));
        // The barcode record is keyed by its digits and points at P1. The delete test checks that
        // it survives.
        put(MID, "BARCODE", "5000000000017", rec(new main._barcode(), "Digits", "5000000000017", "ProductId", "P1"));
    }

    /** Starts the till and logs in employee 1 with these rights. */
    private b4xmainpage start(String... rights) throws Exception {
        // The employee is added before the app starts, so logIn finds it on file.
        host.withEmployee(1, "1111", rights);
        host.start();
        host.logIn(1, "1111");
        // After login the top page must be the main page; the cast fails otherwise.
        return (b4xmainpage) host.topPage();
    }

    /** Products, search "SOUP", click the row: the product record page of P1. */
    private b4xproductrecordpage openProduct() throws Exception {
        host.menu("Products");
        search(((b4xproductfilepage) host.topPage())._searchedittext, "SOUP");
        host.cell("TOMATO SOUP");
        return (b4xproductrecordpage) host.topPage();
    }

    private void search(EditTextWrapper field, String text) {
        // Pressing Done on the keyboard runs the page's search; the short run lets its rows
        // appear.
        field.setText(text);
        field.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(Duration.ofMillis(300));
    }

    /** Types the text into the input dialog shown last and presses OK. */
    private void dialog(String text) {
        // Takes the last EditText found, relying on the input dialog's field being listed after
        // the page's own fields.
        List<EditText> fields = host.views(EditText.class);
        fields.get(fields.size() - 1).setText(text);
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
    }

    /** Picks the item as a user does. */
    private void select(SpinnerWrapper spinner, String item) {
        // The short run after the selection lets the spinner's selection handler update the page.
        spinner.getObject().setSelection(spinner.IndexOf(item));
        host.run(Duration.ofMillis(200));
    }

    private boolean shows(String text) {
        // True only when some TextView's whole text equals the given text.
        return host.views(TextView.class).stream().anyMatch(t -> t.getText().toString().equals(text));
    }

    private static String title() {
        // Reads the title of the most recent alert dialog, so a dialog must have been shown first.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static Object get(String user, String type, String key) throws Exception {
        return starter._ckvs._get(user, type, key);
    }

    /** The one record of this type the app stored. */
    private static <T> T only(String type, Class<T> c) throws Exception {
        // Fails when there is not exactly one record of the type, and the cast fails when the
        // record is not of class c.
        anywheresoftware.b4a.objects.collections.Map all = starter._ckvs._getall(MID, type, true);
        assertEquals(1, all.getSize());
        return c.cast(all.GetValueAt(0));
    }

    /** An initialised record with these fields set. */
    private static Object rec(Object r, Object... fields) throws Exception {
        // The record is initialised first, then each name/value pair is set on its public field by
        // reflection. For example, "Id", "DEP0" sets Id to "DEP0". An odd count of arguments
        // throws, and so does a value whose type does not fit the field.
        r.getClass().getMethod("Initialize").invoke(r);
        for (int i = 0; i < fields.length; i += 2)
            r.getClass().getField((String) fields[i]).set(r, fields[i + 1]);
        return r;
    }
}
