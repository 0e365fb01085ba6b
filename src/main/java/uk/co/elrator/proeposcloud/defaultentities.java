/*
 * Builds records of types declared in main, each filled with fixed default values for a given id.
 * Every factory creates the record, calls Initialize, sets the id and then its defaults. Each
 * nested collection it touches is initialised, so callers can add to it at once. Only
 * `_getdefaultproductex` reads shared state, taking a new id from `_ruf` through mostCurrent. None
 * of the factories reads its `_context` argument beyond that one UUID call.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

public class defaultentities {
    /**
     * A single static instance, whose `_ruf` field is what `_getdefaultproductex` reads.
     */
    private static defaultentities mostCurrent = new defaultentities();
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public ruf _ruf = null;
    public barcodescanner _barcodescanner = null;
    public barprinter _barprinter = null;
    public bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
    public bestwaygatewayproducts _bestwaygatewayproducts = null;
    public bestwaygatewaypromos _bestwaygatewaypromos = null;
    public bookergatewayproducts _bookergatewayproducts = null;
    public customerdisplay _customerdisplay = null;
    public customervfd _customervfd = null;
    public deliverappy _deliverappy = null;
    public evotables _evotables = null;
    public hhtservice _hhtservice = null;
    public kitchenprinter _kitchenprinter = null;
    public labelprinter _labelprinter = null;
    public parfettsgatewayproducts _parfettsgatewayproducts = null;
    public paymentsensetables _paymentsensetables = null;
    public posfunctions _posfunctions = null;
    public receiptprinter _receiptprinter = null;
    public remotelylauncher _remotelylauncher = null;
    public shopguardian _shopguardian = null;
    public starter _starter = null;
    public wholesalercommon _wholesalercommon = null;
    public wholesalergatewaypromos _wholesalergatewaypromos = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    public static Object getObject() {
    // This is a code module with only static members, so no instance object is handed out.
    throw new RuntimeException("Code module does not support this method.");
}
     
    public static String _process_globals() throws Exception{
		
        return "";
    }

public static main._departmentex  _getdefaultdepartmentex(anywheresoftware.b4a.BA _context,String _departmentid) throws Exception{
main._departmentex _dep = null;
_dep = new main._departmentex();
_dep.Initialize();
_dep.DepartmentId = _departmentid;
_dep.AccountsCode = "";
_dep.Commissionable = anywheresoftware.b4a.keywords.Common.False;
_dep.IsLoyaltyAccruing = anywheresoftware.b4a.keywords.Common.False;
_dep.IsLoyaltyRedeemable = anywheresoftware.b4a.keywords.Common.False;
_dep.MinMargin = 0;
_dep.Notes = "";
// A new department earns and costs one point per unit by default, with loyalty accrual and
// redemption switched off.
_dep.PointsAward = 1;
_dep.PointsCost = 1;
return _dep;
}
public static main._employeeex  _getdefaultemployeeex(anywheresoftware.b4a.BA _context,String _employeeid) throws Exception{
main._employeeex _emp = null;
_emp = new main._employeeex();
_emp.Initialize();
_emp.EmployeeId = _employeeid;
// A placeholder birth date and a far-future password expiry, both as yyyy-MM-dd strings, with the
// employee enabled.
_emp.DateOfBirth = "1970-01-01";
_emp.PasswordExpiry = "2099-12-31";
_emp.Enabled = anywheresoftware.b4a.keywords.Common.True;
return _emp;
}
public static main._productallergens  _getdefaultproductallergens(anywheresoftware.b4a.BA _context,String _productid) throws Exception{
main._productallergens _a = null;
_a = new main._productallergens();
_a.Initialize();
_a.ProductId = _productid;
return _a;
}
public static main._productex  _getdefaultproductex(anywheresoftware.b4a.BA _context,String _productid) throws Exception{
main._productex _pex = null;
_pex = new main._productex();
_pex.Initialize();
// Id is a new UUID on every call, so two defaults for the same product share ProductId but not Id.
_pex.Id = mostCurrent._ruf._createuuid(_context);
_pex.ProductId = _productid;
_pex.SplitPacks.Initialize();
_pex.AdditionalSuppliers.Initialize();
return _pex;
}
public static main._productex2  _getdefaultproductex2(anywheresoftware.b4a.BA _context,String _productid) throws Exception{
main._productex2 _pex2 = null;
_pex2 = new main._productex2();
_pex2.Initialize();
_pex2.ProductId = _productid;
_pex2.CustomFields.Initialize();
_pex2.NationalSales.Initialize();
// New products track stock by default.
_pex2.IsTrackStock = anywheresoftware.b4a.keywords.Common.True;
return _pex2;
}
public static main._productingredients  _getdefaultproductingredients(anywheresoftware.b4a.BA _context,String _productid) throws Exception{
main._productingredients _i = null;
_i = new main._productingredients();
_i.Initialize();
_i.ProductId = _productid;
_i.Ingredients.Initialize();
return _i;
}
public static main._productmeasures  _getdefaultproductmeasures(anywheresoftware.b4a.BA _context,String _productid) throws Exception{
main._productmeasures _me = null;
_me = new main._productmeasures();
_me.Initialize();
_me.ProductId = _productid;
// One unit per SKU. MeasurePerSale gets a single entry keyed by the empty string with the value
// "1", and every value here is a string.
_me.Uom = "UNIT";
_me.MeasurePerSku = "1";
_me.MeasurePerSale.Initialize();
_me.MeasurePerSale.Put((Object)(""),(Object)("1"));
return _me;
}
public static main._promoex  _getdefaultpromoex(anywheresoftware.b4a.BA _context,String _promoid) throws Exception{
main._promoex _promo = null;
_promo = new main._promoex();
_promo.Initialize();
_promo.PromoId = _promoid;
_promo.AllCustomers = anywheresoftware.b4a.keywords.Common.True;
_promo.AllStores = anywheresoftware.b4a.keywords.Common.True;
_promo.CustomerTypeIds.Initialize();
// All seven days as joined two-letter abbreviations. Together with 00:00–23:59 below, the promo
// runs all day, every day, for all customers and stores.
_promo.Days = "MoTuWeThFrSaSu";
_promo.EndTime = "23:59";
_promo.PromoId = _promoid;
_promo.SIDs.Initialize();
_promo.StartTime = "00:00";
_promo.TriggerProductId = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
// A quantity of zero paired with the type "N/A".
_promo.WigigQty = 0;
_promo.WigigType = "N/A";
return _promo;
}
public static main._supplierex  _getdefaultsupplierex(anywheresoftware.b4a.BA _context,String _supplierid) throws Exception{
main._supplierex _se = null;
_se = new main._supplierex();
_se.Initialize();
_se.SupplierId = _supplierid;
// The address and contact fields are empty strings rather than null, and both order minimums are
// zero.
_se.Address1 = "";
_se.Address2 = "";
_se.Address3 = "";
_se.Address4 = "";
_se.Postcode = "";
_se.ContactName = "";
_se.Telephone = "";
_se.Fax = "";
_se.OtherDetails = "";
_se.MinCost = 0;
_se.MinUnits = 0;
return _se;
}
}
