/*
 * Holds a signed number as unsigned text in _numvalue plus a separate _isnegative flag, and does
 * arithmetic on it in one of two ways: as fixed-point decimals counted in whole thousandths, or as
 * exact fractions written as a whole part, a space and numerator/denominator (such as "1 3/4").
 * Add, subtract, multiply and divide each rebuild both operands from their strings, then choose
 * the fraction path or the decimal path through _treatasfractions and _treatasdecimals. Decimal
 * results are rebuilt by _scaledecimalbackup with exactly three decimal places, and fraction
 * results by _simplifyfraction in lowest terms. _initialize must run before any other call,
 * because it creates the runtime context and parses the value.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class number extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by every instance; it is filled from the class on the first
     * instance's initialisation and reused after that.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the runtime context only on the first call, then always runs class_globals (by
     * reflection in shell mode, otherwise as an event), so each call to _initialize first resets
     * the value and the sign.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.number");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.number.class).invoke(this, new Object[] {null});
		}
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Digits of the value without any minus sign, e.g. "1.250", "1 3/4" or "7"; the sign lives only in
 * _isnegative.
 */
public String _numvalue = "";
public boolean _isnegative = false;
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.main _main = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public uk.co.elrator.proeposcloud.bestwaygatewayproducts _bestwaygatewayproducts = null;
public uk.co.elrator.proeposcloud.bestwaygatewaypromos _bestwaygatewaypromos = null;
public uk.co.elrator.proeposcloud.bookergatewayproducts _bookergatewayproducts = null;
public uk.co.elrator.proeposcloud.customerdisplay _customerdisplay = null;
public uk.co.elrator.proeposcloud.customervfd _customervfd = null;
public uk.co.elrator.proeposcloud.defaultentities _defaultentities = null;
public uk.co.elrator.proeposcloud.deliverappy _deliverappy = null;
public uk.co.elrator.proeposcloud.evotables _evotables = null;
public uk.co.elrator.proeposcloud.hhtservice _hhtservice = null;
public uk.co.elrator.proeposcloud.kitchenprinter _kitchenprinter = null;
public uk.co.elrator.proeposcloud.labelprinter _labelprinter = null;
public uk.co.elrator.proeposcloud.parfettsgatewayproducts _parfettsgatewayproducts = null;
public uk.co.elrator.proeposcloud.paymentsensetables _paymentsensetables = null;
public uk.co.elrator.proeposcloud.posfunctions _posfunctions = null;
public uk.co.elrator.proeposcloud.receiptprinter _receiptprinter = null;
public uk.co.elrator.proeposcloud.remotelylauncher _remotelylauncher = null;
public uk.co.elrator.proeposcloud.shopguardian _shopguardian = null;
public uk.co.elrator.proeposcloud.starter _starter = null;
public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
/**
 * Works on fresh copies of both operands. Example: "2" plus "0 1/2" takes the fraction path and
 * gives "2 1/2", while "1.5" plus "0 1/2" mixes kinds, so the fraction becomes 0.5 and the decimal
 * path gives "2.000".
 */
public uk.co.elrator.proeposcloud.number _add(uk.co.elrator.proeposcloud.number _additionaltoadd) throws Exception{
uk.co.elrator.proeposcloud.number _thisnum = null;
uk.co.elrator.proeposcloud.number _thatnum = null;
_thisnum = new uk.co.elrator.proeposcloud.number();
_thatnum = new uk.co.elrator.proeposcloud.number();
_thisnum._initialize(ba,_tostring());
_thatnum._initialize(ba,_additionaltoadd._tostring());
if (_treatasfractions(_thisnum,_thatnum)) { 
if (true) return _addfractions(_thisnum,_thatnum);
 }else if(_treatasdecimals(_thisnum,_thatnum)) { 
if (true) return _adddecimals(_thisnum,_thatnum);
 }else {
// One side is a decimal and the other a fraction, so the fraction is turned into its double value,
// which lets the decimal path handle both.
if (_thisnum._isfraction()) { 
_thisnum._initialize(ba,BA.NumberToString(_thisnum._todouble()));};
if (_thatnum._isfraction()) { 
_thatnum._initialize(ba,BA.NumberToString(_thatnum._todouble()));};
if (true) return _adddecimals(_thisnum,_thatnum);
 };
return null;
}
/**
 * Signed thousandths are added and then scaled back. Example: 1.5 + (-0.25) becomes 1500 + (-250)
 * = 1250, which returns "1.250".
 */
public uk.co.elrator.proeposcloud.number _adddecimals(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
long _thisdecvalue = 0L;
long _thatdecvalue = 0L;
long _thistotal = 0L;
long _thattotal = 0L;
_thisdecvalue = _decimalinsmallestunits(_thisnum);
_thatdecvalue = _decimalinsmallestunits(_thatnum);
_thistotal = (_thisnum._isnegative?(0-_thisdecvalue):(_thisdecvalue));
_thattotal = (_thatnum._isnegative?(0-_thatdecvalue):(_thatdecvalue));
if (true) return _scaledecimalbackup((long) (_thistotal+_thattotal));
return null;
}
/**
 * Uses a/b + c/d = (ad + cb)/bd with the signs held in the numerators. Example: 3/2 + 3/4 gives
 * (12 + 6)/8 = 18/8, which simplifies to "2 1/4".
 */
public uk.co.elrator.proeposcloud.number _addfractions(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
int _thisnum_numerator = 0;
int _thatnum_numerator = 0;
int _thisnum_denominator = 0;
int _thatnum_denominator = 0;
_thisnum_numerator = _getnumerator(_thisnum);
_thatnum_numerator = _getnumerator(_thatnum);
_thisnum_denominator = _getdenominator(_thisnum);
_thatnum_denominator = _getdenominator(_thatnum);
if (true) return _simplifyfraction((int) ((_thisnum_numerator*_thatnum_denominator)+(_thatnum_numerator*_thisnum_denominator)),(int) (_thisnum_denominator*_thatnum_denominator));
return null;
}
public String  _class_globals() throws Exception{
_numvalue = "";
_isnegative = false;
return "";
}
/**
 * Returns -1, 0 or 1 by checking the sign of differences instead of comparing the strings.
 */
public int  _compareto(uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
uk.co.elrator.proeposcloud.number _diff = null;
_diff = _subtract(_thatnum);
if (_diff._isnegative==anywheresoftware.b4a.keywords.Common.True) { 
if (true) return (int) (-1);
 };
// A zero difference never comes back negative, so this second subtraction is what separates
// "greater" from "equal".
_diff = _thatnum._subtract(this);
if (_diff._isnegative==anywheresoftware.b4a.keywords.Common.True) { 
if (true) return (int) (1);
 }else {
if (true) return (int) (0);
 };
return 0;
}
// Returns the value as a whole number of thousandths, dropping any digits beyond the third decimal place
public long  _decimalinsmallestunits(uk.co.elrator.proeposcloud.number _thisnum) throws Exception{
String _decvalue = "";
int _decimalpointlocation = 0;
_decvalue = _thisnum._numvalue;
_decimalpointlocation = _decvalue.indexOf(".");
// The unsigned value is padded to three decimal places before the point is removed: "2" and "2."
// become "2.000" (2000), and "1.5" becomes "1.500" (1500).
if (_decimalpointlocation==-1 || _decimalpointlocation==_decvalue.length()-1) { 
_decvalue = _decvalue+"000";
 }else if(_decimalpointlocation==_decvalue.length()-2) { 
_decvalue = _decvalue+"00";
 }else if(_decimalpointlocation==_decvalue.length()-3) { 
_decvalue = _decvalue+"0";
 }else if(_decimalpointlocation<_decvalue.length()-4) { 
_decvalue = _decvalue.substring((int) (0),(int) (_decimalpointlocation+4));
 };
_decvalue = _decvalue.replace(".","");
if (true) return (long) (Double.parseDouble(_decvalue));
return 0L;
}
/**
 * Chooses the arithmetic the same way as _add, with the same conversion of a fraction to a double
 * when the two kinds are mixed.
 */
public uk.co.elrator.proeposcloud.number _divide(uk.co.elrator.proeposcloud.number _divisor) throws Exception{
uk.co.elrator.proeposcloud.number _thisnum = null;
uk.co.elrator.proeposcloud.number _thatnum = null;
_thisnum = new uk.co.elrator.proeposcloud.number();
_thatnum = new uk.co.elrator.proeposcloud.number();
_thisnum._initialize(ba,_tostring());
_thatnum._initialize(ba,_divisor._tostring());
if (_treatasfractions(_thisnum,_thatnum)) { 
if (true) return _dividefractions(_thisnum,_thatnum);
 }else if(_treatasdecimals(_thisnum,_thatnum)) { 
if (true) return _dividedecimals(_thisnum,_thatnum);
 }else {
if (_thisnum._isfraction()) { 
_thisnum._initialize(ba,BA.NumberToString(_thisnum._todouble()));};
if (_thatnum._isfraction()) { 
_thatnum._initialize(ba,BA.NumberToString(_thatnum._todouble()));};
if (true) return _dividedecimals(_thisnum,_thatnum);
 };
return null;
}
/**
 * The ratio of the two thousandths counts is already the plain quotient, because the scale
 * cancels. Example: 1 / 3 gives 1000 / 3000 = 0.333..., which is turned back into thousandths as
 * 333 and returned as "0.333".
 */
public uk.co.elrator.proeposcloud.number _dividedecimals(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
long _thisdecvalue = 0L;
long _thatdecvalue = 0L;
long _thistotal = 0L;
long _thattotal = 0L;
double _dividend = 0;
boolean _isnegative = false;
uk.co.elrator.proeposcloud.number _resultnum = null;
_thisdecvalue = _decimalinsmallestunits(_thisnum);
_thatdecvalue = _decimalinsmallestunits(_thatnum);
_thistotal = (_thisnum._isnegative?(0-_thisdecvalue):(_thisdecvalue));
_thattotal = (_thatnum._isnegative?(0-_thatdecvalue):(_thatdecvalue));
_dividend = _thistotal/(double) _thattotal;
_isnegative = ((_dividend<0)?anywheresoftware.b4a.keywords.Common.True:anywheresoftware.b4a.keywords.Common.False);
_resultnum = new uk.co.elrator.proeposcloud.number();
// Initialising from the signed text strips the minus sign into the flag, so the sign saved just
// above is put back on the truncated thousandths.
_resultnum._initialize(ba,BA.NumberToString(_dividend));
if (true) return _scaledecimalbackup((_isnegative?(0-_decimalinsmallestunits(_resultnum)):(_decimalinsmallestunits(_resultnum))));
return null;
}
/**
 * Divides by multiplying by the reciprocal: (a/b) ÷ (c/d) = ad / bc. Example: 1/2 ÷ -3/4 gives
 * 1·(-4) / (2·3) = -4/6, which simplifies to "-0 2/3".
 */
public uk.co.elrator.proeposcloud.number _dividefractions(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
int _thisnum_numerator = 0;
int _thatnum_numerator = 0;
int _thisnum_denominator = 0;
int _thatnum_denominator = 0;
_thisnum_numerator = _getnumerator(_thisnum);
_thatnum_numerator = _getnumerator(_thatnum);
_thisnum_denominator = _getdenominator(_thisnum);
_thatnum_denominator = _getdenominator(_thatnum);
// multiply by the reciprocal, keeping the divisor's sign on the numerator
if (true) return _simplifyfraction((int) (_thisnum_numerator*(BA.ObjectToNumber((_thatnum._isnegative?(0-_thatnum_denominator):(_thatnum_denominator))))),(int) (_thisnum_denominator*(anywheresoftware.b4a.keywords.Common.Abs(_thatnum_numerator))));
return null;
}
/**
 * Reads the part after the first space; an empty part counts as 0/1, so a whole number like "5"
 * has denominator 1.
 */
public int  _getdenominator(uk.co.elrator.proeposcloud.number _thisnum) throws Exception{
anywheresoftware.b4a.objects.collections.List _fractionparts = null;
String _fractionvalue = "";
String _fractiondenominator = "";
_fractionparts = new anywheresoftware.b4a.objects.collections.List();
_fractionparts = ruf._splitstring(getActivityBA(),_thisnum._numvalue,BA.ObjectToChar(" "),(int) (2));
_fractionvalue = BA.ObjectToString(_fractionparts.Get((int) (1)));
if (_fractionvalue.length()==0) { 
_fractionvalue = "0/1";};
_fractiondenominator = BA.ObjectToString(ruf._splitstring(getActivityBA(),_fractionvalue,BA.ObjectToChar("/"),(int) (2)).Get((int) (1)));
if (true) return (int) (BA.ObjectToNumber(_fractiondenominator));
return 0;
}
/**
 * Returns the signed numerator of the improper fraction. Example: "1 3/4" gives 1·4 + 3 = 7, or -7
 * if the number is negative; "5" gives 5·1 + 0 = 5.
 */
public int  _getnumerator(uk.co.elrator.proeposcloud.number _thisnum) throws Exception{
anywheresoftware.b4a.objects.collections.List _fractionparts = null;
int _fractionint = 0;
String _fractionvalue = "";
_fractionparts = new anywheresoftware.b4a.objects.collections.List();
_fractionparts = ruf._splitstring(getActivityBA(),_thisnum._numvalue,BA.ObjectToChar(" "),(int) (2));
_fractionint = (int) (BA.ObjectToNumber(_fractionparts.Get((int) (0))));
_fractionvalue = BA.ObjectToString(_fractionparts.Get((int) (1)));
if (_fractionvalue.length()==0) { 
_fractionvalue = "0/1";};
// convert the mixed number into an improper numerator
_fractionint = (int) (_fractionint*(BA.ObjectToNumber(ruf._splitstring(getActivityBA(),_fractionvalue,BA.ObjectToChar("/"),(int) (2)).Get((int) (1)))));
_fractionint = (int) (_fractionint+(BA.ObjectToNumber(ruf._splitstring(getActivityBA(),_fractionvalue,BA.ObjectToChar("/"),(int) (2)).Get((int) (0)))));
if (true) return (int) (BA.ObjectToNumber((_thisnum._isnegative?(0-_fractionint):(_fractionint))));
return 0;
}
/**
 * Keeps only number characters. A leading minus sign sets the flag, and every "-" is then removed
 * from the text.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _newnumvalue) throws Exception{
innerInitialize(_ba);
String _fixednumvalue = "";
_fixednumvalue = _sanitisednumvalue(_newnumvalue);
if (_fixednumvalue.startsWith("-")) { 
_isnegative = anywheresoftware.b4a.keywords.Common.True;
_fixednumvalue = _fixednumvalue.replace("-","");};
// Input with no usable characters becomes "0" rather than an empty value.
_numvalue = ((_fixednumvalue.equals(""))?("0"):(_fixednumvalue));
return "";
}
/**
 * True for "1.5", false for "1 3/4" and for a plain integer like "7".
 */
public boolean  _isdecimal() throws Exception{
if (true) return _numvalue.contains(".") && anywheresoftware.b4a.keywords.Common.Not(_numvalue.contains("/"));
return false;
}
public boolean  _isfraction() throws Exception{
// True for text with a slash and no point, such as "1 3/4".
if (true) return anywheresoftware.b4a.keywords.Common.Not(_numvalue.contains(".")) && _numvalue.contains("/");
return false;
}
public boolean  _isundetermined() throws Exception{
// True for plain integers like "7" or "0", which can join either path.
if (true) return anywheresoftware.b4a.keywords.Common.Not(_isfraction()) && anywheresoftware.b4a.keywords.Common.Not(_isdecimal());
return false;
}
/**
 * Chooses the arithmetic the same way as _add.
 */
public uk.co.elrator.proeposcloud.number _multiply(uk.co.elrator.proeposcloud.number _multiplynum) throws Exception{
uk.co.elrator.proeposcloud.number _thisnum = null;
uk.co.elrator.proeposcloud.number _thatnum = null;
_thisnum = new uk.co.elrator.proeposcloud.number();
_thatnum = new uk.co.elrator.proeposcloud.number();
_thisnum._initialize(ba,_tostring());
_thatnum._initialize(ba,_multiplynum._tostring());
if (_treatasfractions(_thisnum,_thatnum)) { 
if (true) return _multiplyfractions(_thisnum,_thatnum);
 }else if(_treatasdecimals(_thisnum,_thatnum)) { 
if (true) return _multiplydecimals(_thisnum,_thatnum);
 }else {
if (_thisnum._isfraction()) { 
_thisnum._initialize(ba,BA.NumberToString(_thisnum._todouble()));};
if (_thatnum._isfraction()) { 
_thatnum._initialize(ba,BA.NumberToString(_thatnum._todouble()));};
if (true) return _multiplydecimals(_thisnum,_thatnum);
 };
return null;
}
public uk.co.elrator.proeposcloud.number _multiplydecimals(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
long _multiplicand = 0L;
long _multiplier = 0L;
long _result = 0L;
String _resultinsmallestunits = "";
_multiplicand = _decimalinsmallestunits(_thisnum);
_multiplier = _decimalinsmallestunits(_thatnum);
_multiplicand = (_thisnum._isnegative?(0-_multiplicand):(_multiplicand));
_multiplier = (_thatnum._isnegative?(0-_multiplier):(_multiplier));
// Example: 1.5 × 2 gives 1500 × 2000 = 3000000 millionths. A negative product keeps its "-"
// through the cut below, so -3000000 becomes -3000, which returns "-3.000".
_result = (long) (_multiplicand*_multiplier);
_resultinsmallestunits = BA.NumberToString(_result);
// the product is in millionths; drop the last three digits to get back to thousandths
_resultinsmallestunits = (_resultinsmallestunits.replace("-","").length()<4?BA.NumberToString(0):_resultinsmallestunits.substring((int) (0),(int) (_resultinsmallestunits.length()-3)));
if (true) return _scaledecimalbackup((long) (Double.parseDouble(_resultinsmallestunits)));
return null;
}
public uk.co.elrator.proeposcloud.number _multiplyfractions(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
// The signs travel in the numerators and the denominators stay positive, so the product needs no
// separate sign handling.
if (true) return _simplifyfraction((int) ((_getnumerator(_thisnum)*_getnumerator(_thatnum))),(int) ((_getdenominator(_thisnum)*_getdenominator(_thatnum))));
return null;
}
/**
 * Keeps only digits, space, "/", "-" and "."; for example "£1,250.50" becomes "1250.50".
 */
public String  _sanitisednumvalue(String _suppliedvalue) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
String _char = "";
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final int step6 = 1;
final int limit6 = (int) (_suppliedvalue.length()-1);
for (int _i = (int) (0) ; (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6)) ) {
_char = BA.ObjectToString(_suppliedvalue.charAt(_i));
if ("0123456789 /-.".contains(_char)) { 
_sb.Append(_char);
 };
 }
};
if (true) return _sb.ToString();
return "";
}
// Turns a value held in thousandths back into a decimal number
public uk.co.elrator.proeposcloud.number _scaledecimalbackup(long _thislong) throws Exception{
String _newnum_main = "";
String _newnum_decimal = "";
boolean _isneg = false;
uk.co.elrator.proeposcloud.number _finishednum = null;
_finishednum = new uk.co.elrator.proeposcloud.number();
_isneg = ((_thislong<0)?anywheresoftware.b4a.keywords.Common.True:anywheresoftware.b4a.keywords.Common.False);
_thislong = (long) anywheresoftware.b4a.keywords.Common.Abs(_thislong);
// Works on the absolute value and pads to three decimals. Example: 5 becomes "0.005", 45 becomes
// "0.045", 1250 becomes "1.250", and 0 becomes "0.000", so zero is never negative.
if (BA.NumberToString(_thislong).length()==3) { 
_newnum_main = "0."+BA.NumberToString(_thislong);
 }else if(BA.NumberToString(_thislong).length()==2) { 
_newnum_main = "0.0"+BA.NumberToString(_thislong);
 }else if(BA.NumberToString(_thislong).length()==1) { 
_newnum_main = "0.00"+BA.NumberToString(_thislong);
 }else {
_newnum_main = BA.NumberToString(_thislong).substring((int) (0),(int) (BA.NumberToString(_thislong).length()-3));
_newnum_decimal = BA.NumberToString(_thislong).substring((int) (BA.NumberToString(_thislong).length()-3));
_newnum_main = _newnum_main+"."+_newnum_decimal;
 };
_finishednum._initialize(ba,BA.ObjectToString((_isneg?"-":""))+_newnum_main);
if (true) return _finishednum;
return null;
}
/**
 * Expects a positive denominator with the sign on the numerator, and builds text such as "2 1/4",
 * "-0 2/3" or "3".
 */
public uk.co.elrator.proeposcloud.number _simplifyfraction(int _numerator,int _denominator) throws Exception{
String _numvalue = "";
int _i = 0;
String _signstr = "";
String _mainvalstr = "";
int _wholenums = 0;
uk.co.elrator.proeposcloud.number _finishednum = null;
if (anywheresoftware.b4a.keywords.Common.Abs(_numerator)>=_denominator) { 
// The cast drops the fraction toward zero. Example: -7/4 gives a whole part of -1 and a remainder
// of -3, so the result is "-1 3/4".
_wholenums = (int) ((double)(_numerator)/(double)_denominator);
_numerator = (int) (_numerator-(_wholenums*_denominator));};
// reduce the remaining fraction by common divisors, largest first
{
final int step8 = -1;
final int limit8 = (int) (2);
for (_i = (int) (anywheresoftware.b4a.keywords.Common.Abs(_numerator)) ; (step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8); _i = ((int)(0 + _i + step8)) ) {
if (_numerator%_i==0 && _denominator%_i==0) { 
_numerator = (int) (_numerator/(double)_i);
_denominator = (int) (_denominator/(double)_i);
// The divisor found first is the largest common one, so after dividing, the fraction is in lowest
// terms. The loop restarts from the new numerator, which for 4/8 is 1, and that ends it.
_i = (int) (anywheresoftware.b4a.keywords.Common.Abs(_numerator));
 };
 }
};
// The minus sign is written here only when there is no whole part to carry it, as in "-0 1/2".
_signstr = BA.ObjectToString(((_wholenums==0 && _numerator<0)?"-":""));
_mainvalstr = BA.ObjectToString(((_numerator!=0)?(" "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Abs(_numerator))+"/"+BA.NumberToString(_denominator)):("")));
_numvalue = _signstr+BA.NumberToString(_wholenums)+_mainvalstr;
_finishednum = new uk.co.elrator.proeposcloud.number();
_finishednum._initialize(ba,_numvalue);
if (true) return _finishednum;
return null;
}
public uk.co.elrator.proeposcloud.number _subtract(uk.co.elrator.proeposcloud.number _subtractvalue) throws Exception{
uk.co.elrator.proeposcloud.number _thisnum = null;
uk.co.elrator.proeposcloud.number _thatnum = null;
// Copies are needed here: the subtract helpers flip the sign flag on the second operand, and the
// caller's object must keep its own sign.
_thisnum = new uk.co.elrator.proeposcloud.number();
_thatnum = new uk.co.elrator.proeposcloud.number();
_thisnum._initialize(ba,_tostring());
_thatnum._initialize(ba,_subtractvalue._tostring());
if (_treatasfractions(_thisnum,_thatnum)) { 
if (true) return _subtractfractions(_thisnum,_thatnum);
 }else if(_treatasdecimals(_thisnum,_thatnum)) { 
if (true) return _subtractdecimals(_thisnum,_thatnum);
 }else {
if (_thisnum._isfraction()) { 
_thisnum._initialize(ba,BA.NumberToString(_thisnum._todouble()));};
if (_thatnum._isfraction()) { 
_thatnum._initialize(ba,BA.NumberToString(_thatnum._todouble()));};
if (true) return _subtractdecimals(_thisnum,_thatnum);
 };
return null;
}
public uk.co.elrator.proeposcloud.number _subtractdecimals(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
// Subtraction is done as adding the negated second operand.
_thatnum._isnegative = anywheresoftware.b4a.keywords.Common.Not(_thatnum._isnegative);
if (true) return _adddecimals(_thisnum,_thatnum);
return null;
}
public uk.co.elrator.proeposcloud.number _subtractfractions(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
_thatnum._isnegative = anywheresoftware.b4a.keywords.Common.Not(_thatnum._isnegative);
if (true) return _addfractions(_thisnum,_thatnum);
return null;
}
/**
 * A fraction is converted as its whole part plus numerator/denominator, and the sign is applied to
 * the total, so "1 3/4" with the sign set gives -1.75.
 */
public double  _todouble() throws Exception{
double _doublereturn = 0;
anywheresoftware.b4a.objects.collections.List _fractionparts = null;
double _fractionint = 0;
String _fractionvalue = "";
double _fractionnum = 0;
double _fractionden = 0;
if (anywheresoftware.b4a.keywords.Common.Not(_isfraction())) { 
_doublereturn = BA.ObjectToNumber((_isnegative?(0-(double)(Double.parseDouble(_numvalue))):(_numvalue)));
 }else {
_fractionparts = new anywheresoftware.b4a.objects.collections.List();
_fractionparts = ruf._splitstring(getActivityBA(),_numvalue,BA.ObjectToChar(" "),(int) (2));
_fractionint = (double) (ruf._stringtoint(getActivityBA(),BA.ObjectToString(_fractionparts.Get((int) (0)))));
_fractionvalue = BA.ObjectToString(_fractionparts.Get((int) (1)));
if (_fractionvalue.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_fractionnum = (double) (ruf._stringtoint(getActivityBA(),BA.ObjectToString(ruf._splitstring(getActivityBA(),_fractionvalue,BA.ObjectToChar("/"),(int) (2)).Get((int) (0)))));
_fractionden = (double) (ruf._stringtoint(getActivityBA(),BA.ObjectToString(ruf._splitstring(getActivityBA(),_fractionvalue,BA.ObjectToChar("/"),(int) (2)).Get((int) (1)))));
_fractionint = _fractionint+(_fractionnum/(double)_fractionden);
 };
_doublereturn = BA.ObjectToNumber((_isnegative?(0-_fractionint):(_fractionint)));
 };
if (true) return _doublereturn;
return 0;
}
public int  _tointeger() throws Exception{
anywheresoftware.b4a.objects.collections.List _intparts = null;
int _intvalue = 0;
_intparts = new anywheresoftware.b4a.objects.collections.List();
// Keeps only the leading piece before the space (fractions) or the decimal point (other numbers),
// so -2.75 gives -2.
_intparts = ((_isfraction())?ruf._splitstring(getActivityBA(),_numvalue,BA.ObjectToChar(" "),(int) (1)):(ruf._splitstring(getActivityBA(),_numvalue,BA.ObjectToChar("."),(int) (1))));
_intvalue = ruf._stringtoint(getActivityBA(),BA.ObjectToString(_intparts.Get((int) (0))));
if (true) return (_isnegative?(0-_intvalue):(_intvalue));
return 0;
}
/**
 * Only decimals are trimmed: "1.250" becomes "1.25" and "3.000" becomes "3". Integers like "10"
 * and fractions are left as they are, because stripping their zeros would change the value.
 */
public String  _toplainstring() throws Exception{
String _plainstring = "";
_plainstring = _tostring();
if (_isdecimal()) { 
while (_plainstring.endsWith("0")) {
_plainstring = _plainstring.substring((int) (0),(int) (_plainstring.length()-1));
 }
;
if (_plainstring.endsWith(".")) { 
_plainstring = _plainstring.substring((int) (0),(int) (_plainstring.length()-1));};
 };
if (true) return _plainstring;
return "";
}
public String  _tostring() throws Exception{
if (true) return BA.ObjectToString((_isnegative?"-":""))+_numvalue;
return "";
}
public boolean  _treatasdecimals(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
// True when neither operand is a fraction, so two integers such as 2 + 3 come back as "5.000".
if ((_thisnum._isdecimal() && _thatnum._isdecimal()) || (_thisnum._isdecimal() && _thatnum._isundetermined()) || (_thisnum._isundetermined() && _thatnum._isdecimal()) || (_thisnum._isundetermined() && _thatnum._isundetermined())) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
public boolean  _treatasfractions(uk.co.elrator.proeposcloud.number _thisnum,uk.co.elrator.proeposcloud.number _thatnum) throws Exception{
// True when at least one operand is a fraction and the other is a fraction or a plain integer.
if ((_thisnum._isfraction() && _thatnum._isfraction()) || (_thisnum._isfraction() && _thatnum._isundetermined()) || (_thisnum._isundetermined() && _thatnum._isfraction())) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
