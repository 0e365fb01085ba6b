package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Page "MainPage", the till. On creation it registers the onboarding and syncing pages, loads the
 * config and hands over to onboarding (no config) or to the syncing page, which logs an employee
 * in and brings this page back. The till shows the POS buttons of the current screen (KVS type
 * BUTTON, key "<screen>_<number>", user mid_sid_tid), the visit being rung up with its total and
 * what has been keyed. The other pages are opened from here, by menu item or button command, once
 * the employee holds the right their work needs.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	private static HashMap<String, Method> htSubs;

	/**
	 * Start flow: waits for the starter service (it holds the KVS), loads the config and shows the
	 * onboarding page or the syncing page in place of this one.
	 */
	public static class ResumableSub_Start extends BA.ResumableSub {
		public ResumableSub_Start(uk.co.elrator.proeposcloud.b4xmainpage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
//if
this.state = 3;
if (starter.mostCurrent==null) { 
this.state = 2;
}
break;

        case 2:
this.state = 0;
Common.Sleep(ba,this,(int) (100));
return;

        case 3:
this.state = -1;
// Without Config.txt the terminal is not provisioned yet. Either way the earlier pages are dropped,
// so Back cannot reach the till before a login.
// A config already loaded in this process (the activity was created again) is not loaded twice.
if ((main._mid).equals("") == false || starter._loadconfig()) { 
b4xpages._showpageandremovepreviouspages(ba,"B4XSyncingPage");
 }else {
b4xpages._showpageandremovepreviouspages(ba,"B4XOnboardingPage");
 };
break;
    }
}
		}
	}

	/**
	 * Runs a command once the employee holds its right. Without it, another employee may authorise
	 * it at the security prompt.
	 */
	public static class ResumableSub_DoCommand extends BA.ResumableSub {
		public ResumableSub_DoCommand(uk.co.elrator.proeposcloud.b4xmainpage parent,String _command) {
			this.parent = parent;
			this._command = _command;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		String _command;
		String _right = "";
		uk.co.elrator.proeposcloud.securitymanager _sm = null;
		boolean _ok = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
//if
_right = parent._rightforcommand(_command);
if (parent._hasright(_right)) { 
this.state = 5;
 }else {
this.state = 2;
 };
break;

        case 2:
this.state = 3;
_sm = new uk.co.elrator.proeposcloud.securitymanager();
_sm._initialize(ba,parent._root,_right,Common.True);
Common.WaitFor("complete", ba, this, _sm._show());
return;

        case 3:
_ok = (Boolean) result[0];
// The prompt only closes; the entered login is checked here, rights included.
if (Common.Not(_ok)) { 
this.state = -1;
 }else if((_sm._resultstring()).equals("") == false) { 
this.state = -1;
Common.MsgboxAsync(BA.ObjectToCharSequence(_sm._resultstring()),BA.ObjectToCharSequence("Not authorised"),ba);
 }else {
this.state = 5;
 };
break;

        case 5:
this.state = -1;
parent._performcommand(_command);
break;
    }
}
		}
	}

	/** Takes an X reading, then shows it in the X read viewer. */
	public static class ResumableSub_ShowXRead extends BA.ResumableSub {
		public ResumableSub_ShowXRead(uk.co.elrator.proeposcloud.b4xmainpage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		uk.co.elrator.proeposcloud.postillreading _reading = null;
		uk.co.elrator.proeposcloud.main._xread _x = null;
		uk.co.elrator.proeposcloud.b4xxreadviewerpage _page = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
this.state = 1;
_reading = new uk.co.elrator.proeposcloud.postillreading();
_reading._initialize(ba);
Common.WaitFor("complete", ba, this, _reading._doxread());
return;

        case 1:
this.state = -1;
_x = (uk.co.elrator.proeposcloud.main._xread) result[0];
if (_x== null) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("The X read could not be produced."),BA.ObjectToCharSequence("X read"),ba);
 }else {
_page = (uk.co.elrator.proeposcloud.b4xxreadviewerpage) b4xpages._getpage(ba,"B4XXReadViewerPage");
_page._setxread(_x);
b4xpages._showpage(ba,"B4XXReadViewerPage");
 };
break;
    }
}
		}
	}

	/**
	 * A till command that needs a text (petty cash payee, comment, wastage reason), for DISCOUNT the
	 * kind (an amount or a percentage of the visit), and an amount: the keyed pence (pounds with a
	 * point), else asked on the numeric keypad. Then _tillcommand does its work.
	 */
	public static class ResumableSub_TillCommand extends BA.ResumableSub {
		public ResumableSub_TillCommand(uk.co.elrator.proeposcloud.b4xmainpage parent,String _command) {
			this.parent = parent;
			this._command = _command;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		String _command;
		String _text = "";
		int _amount = 0;
		boolean _percent = false;
		uk.co.elrator.proeposcloud.b4xinputtemplate _input = null;
		uk.co.elrator.proeposcloud.numerickeypad _n = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
this.state = 2;
if (_command.equals("DISCOUNT")) { 
this.state = 1;
Common.Msgbox2Async(BA.ObjectToCharSequence("Discount the visit by an amount or by a percentage?"),BA.ObjectToCharSequence("Discount"),"Amount","Cancel","Percent",null,ba,Common.True);
Common.WaitFor("msgbox_result", ba, this, null);
return;
 }else if(BA.switchObjectToInt(_command,"PETTY CASH","COMMENT","WASTAGE")>-1) { 
uk.co.elrator.proeposcloud.b4xdialog _dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
this.state = 1;
_input = new uk.co.elrator.proeposcloud.b4xinputtemplate();
_input._initialize(ba);
_input._lbltitle.setText(BA.ObjectToCharSequence((_command.equals("PETTY CASH")) ? "Payee" : ((_command.equals("COMMENT")) ? "Comment" : "Reason for the wastage")));
Common.WaitFor("complete", ba, this, _dialog._showtemplate(_input,"OK","","CANCEL"));
return;
 };
break;

        case 1:
// a comment or a wastage reason takes no amount
this.state = (BA.switchObjectToInt(_command,"COMMENT","WASTAGE")>-1) ? 4 : 2;
_percent = (Integer) result[0]==B4XViewWrapper.XUI.DialogResponse_Negative;
if ((Integer) result[0]!=B4XViewWrapper.XUI.DialogResponse_Positive && Common.Not(_percent)) { 
this.state = -1;
 }else if(_input!= null) { 
_text = _input._text;};
break;

        case 2:
this.state = 4;
if (Common.IsNumber(parent._keyed)) { 
_amount = parent._keyedpence(parent._keyed);
parent._setkeyed("");
 }else {
this.state = 3;
_n = new uk.co.elrator.proeposcloud.numerickeypad();
_n._initialize(ba,(_percent ? "Enter the percentage" : "Enter the amount")+" ("+_command.toLowerCase()+"):",parent._root,Common.Not(_percent),Common.False);
Common.WaitFor("complete", ba, this, _n._show());
return;
 };
break;

        case 3:
this.state = (((Boolean) result[0])) ? 4 : -1;
_amount = _n._input();
break;

        case 4:
this.state = -1;
if (_percent) { 
_text = BA.NumberToString(_amount)+"%";
_amount = (int) (Common.Round(parent._balance()*_amount/100.0));
 };
parent._tillcommand(_command,_text,_amount);
break;
    }
}
		}
	}

	/**
	 * Z READ: a Z reading when there is something since the last one, the discrepancy from the cash
	 * counted when store config ReconcileZReads is set (the expected cash shown unless BlindZReads).
	 * EOD: an end-of-day reading, or why it is refused. Each then shows its viewer.
	 */
	public static class ResumableSub_TillReading extends BA.ResumableSub {
		public ResumableSub_TillReading(uk.co.elrator.proeposcloud.b4xmainpage parent,String _command) {
			this.parent = parent;
			this._command = _command;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		String _command;
		uk.co.elrator.proeposcloud.postillreading _reading = null;
		uk.co.elrator.proeposcloud.numerickeypad _n = null;
		int _expected = 0;
		int _discrepancy = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
_reading = new uk.co.elrator.proeposcloud.postillreading();
_reading._initialize(ba);
this.state = (_command.equals("EOD")) ? 6 : 1;
Common.WaitFor("complete", ba, this, (_command.equals("EOD")) ? _reading._doeod() : _reading._candozread());
return;

        case 1:
this.state = 4;
if (Common.Not((Boolean) result[0])) { 
this.state = -1;
Common.MsgboxAsync(BA.ObjectToCharSequence("There is nothing to read since the last Z read."),BA.ObjectToCharSequence("Z read"),ba);
 }else if(ruf._storespecificconfigurationoptionset(ba,"ReconcileZReads")) { 
this.state = 2;
Common.WaitFor("complete", ba, this, _reading._totalcashindrawer());
return;
 };
break;

        case 2:
this.state = 3;
_expected = (Integer) result[0];
_n = new uk.co.elrator.proeposcloud.numerickeypad();
_n._initialize(ba,((ruf._storespecificconfigurationoptionset(ba,"BlindZReads")) ? "" : "Expected cash "+ruf._penceintopoundswithcurrencysymbol(ba,_expected)+". ")+"Enter the cash counted:",parent._root,Common.True,Common.False);
Common.WaitFor("complete", ba, this, _n._show());
return;

        case 3:
this.state = (((Boolean) result[0])) ? 4 : -1;
_discrepancy = _n._input()-_expected;
break;

        case 4:
this.state = 5;
Common.WaitFor("complete", ba, this, _reading._dozread(_discrepancy));
return;

        case 5:
this.state = -1;
b4xpages._showpage(ba,"B4XZReadViewerPage");
break;

        case 6:
this.state = -1;
if ((Boolean) result[0]) { 
b4xpages._showpage(ba,"B4XEodReportViewerPage");
 }else {
Common.MsgboxAsync(BA.ObjectToCharSequence("The EOD was refused: nothing has been recorded since the last EOD, or there are sales since the last Z read (take a Z read first)."),BA.ObjectToCharSequence("EOD"),ba);
 };
break;
    }
}
		}
	}

	/** LOG OFF: the next employee logs in, as at the start, and that employee's parked visit is loaded. */
	public static class ResumableSub_LogOff extends BA.ResumableSub {
		public ResumableSub_LogOff(uk.co.elrator.proeposcloud.b4xmainpage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		uk.co.elrator.proeposcloud.securitymanager _sm = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
this.state = 1;
_sm = new uk.co.elrator.proeposcloud.securitymanager();
_sm._initialize(ba,parent._root,"",Common.False);
Common.WaitFor("complete", ba, this, _sm._showuntilvalid());
return;

        case 1:
this.state = -1;
parent._currentemployee = _sm._getemployee();
parent._loadvisit(posfunctions._parkedvisitforemployee(ba,parent._currentemployee));
parent._updatetitle();
break;
    }
}
		}
	}

	/**
	 * CARD: with terminal config CashbackEnabled the cashback of a sale is asked first (a PayPoint
	 * terminal asks for its own), then the card payment runs.
	 */
	public static class ResumableSub_CardCommand extends BA.ResumableSub {
		public ResumableSub_CardCommand(uk.co.elrator.proeposcloud.b4xmainpage parent) {
			this.parent = parent;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		uk.co.elrator.proeposcloud.numerickeypad _n = null;
		int _cashback = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
this.state = 3;
if (ruf._terminalspecificconfigurationoptionset(ba,"CashbackEnabled") && ruf._getterminalspecificconfigurationoptionvalue(ba,"PaymentProcessor").equals("PAYPOINT") == false && parent._balance()>0) { 
this.state = 1;
}
break;

        case 1:
this.state = 2;
_n = new uk.co.elrator.proeposcloud.numerickeypad();
_n._initialize(ba,"Enter cashback amount:",parent._root,Common.True,Common.False);
Common.WaitFor("complete", ba, this, _n._show());
return;

        case 2:
this.state = 3;
if ((Boolean) result[0]) { 
_cashback = _n._input();};
break;

        case 3:
this.state = -1;
parent._cardpayment(_cashback);
break;
    }
}
		}
	}
public B4XViewWrapper _root = null;
/** Menu items; the title in capitals is also the POS button command that opens the same page. */
public String[] _menutitles = null;
/**
 * Commands only POS buttons give: card payment, PayPoint services, product look-up, clear the keyed
 * entry, cash, the last receipt, send / bill a table's order, park and save the visit.
 */
public String[] _buttoncommands = null;
/** Font sizes a button may get; the same list as the button setup page's size spinner. */
public int[] _fontsizes = null;
/** The logged-in employee (set by the syncing page). */
public uk.co.elrator.proeposcloud.main._employee _currentemployee = null;
/** A parked visit handed over before the page is shown; it is loaded on Appear. */
public uk.co.elrator.proeposcloud.main._savedvisit _parkedvisit = null;
public String _currentscreenname = "";
public int _currentscreennobuttons = 0;
public PanelWrapper _buttonpanel = null;
public customlistview _visitlistview = null;
public LabelWrapper _totallabel = null;
public LabelWrapper _keyedlabel = null;
public LabelWrapper _edescriptionlabel = null;
public LabelWrapper _enoteslabel = null;
public LabelWrapper _elinetotallabel = null;
/** The buttons on show, each tagged with its main._posbutton. */
public List _posbuttons = null;
/** The visit being rung up: main._visitentry in order. */
public List _visitentries = null;
public String _keyed = "";
public int _visitentrycolour = 0;
public uk.co.elrator.proeposcloud.main._table _currenttable = null;
public uk.co.elrator.proeposcloud.main._customer _currentcustomer = null;
public ButtonWrapper _pendingbutton = null;
/** Polls barcodescanner._lastbarcode every 500 ms while the till shows. */
public anywheresoftware.b4a.objects.Timer _barcodetimer = null;
/** The visit line last tapped; corrections apply to it while it is in the visit. */
public Object _selectedentry = null;
/** The visit posted last, printed again by RECEIPT. */
public uk.co.elrator.proeposcloud.main._posvisit _lastvisit = null;

private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xmainpage");
        if (htSubs == null) {
            this.ba.loadHtSubs(getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
        return;
    }
    this.ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * Adds the line (the promotion lines are worked out again) and shows it on the pole display, on
 * the customer display (unless DisableCustomerDisplay) and, with the Clover processor, the visit on
 * that device.
 */
public String  _addentry(uk.co.elrator.proeposcloud.main._visitentry _v) throws Exception{
_visitentries.Add((Object)(_v));
_refreshvisitview();
_showondisplays(_v,(int) (0));
if (posfunctions._cloverenabled(ba)) { 
uk.co.elrator.proeposcloud.clovercardtransaction _c = new uk.co.elrator.proeposcloud.clovercardtransaction();
_c._initialize(ba,(int) (0),(int) (0),Common.False);
_c._displayvisit(_visitlistview);
 };
return "";
}
/**
 * Shows the line (null: the total, with the change due) on the pole display while it is connected
 * and on the customer display unless terminal config DisableCustomerDisplay.
 */
public String  _showondisplays(uk.co.elrator.proeposcloud.main._visitentry _v,int _change) throws Exception{
if (customervfd._isconnected) { 
posfunctions._displayentryonvfd(ba,_v,_change);};
if (Common.Not(ruf._terminalspecificconfigurationoptionset(ba,"DisableCustomerDisplay")) && customerdisplay._screen!= null) { 
posfunctions._displayentryonminidisplay(ba,_v,_change,customerdisplay._productlabel,customerdisplay._pricelabel,customerdisplay._noteslabel,customerdisplay._changelabel);};
return "";
}
	/**
	 * The checks before a product is rung up. A department MinAge asks for the age check; a refusal
	 * rings nothing up and is logged as an "AGE REFUSAL" event. Options are asked group by group,
	 * mandatory groups first (Cancel there rings nothing up); the chosen names make the Notes and
	 * their prices go on the unit price. An allergy entry (opcode 51) warns of the customer's
	 * allergens in the product, and store config AdviseOutOfStockLines of a product out of stock.
	 */
	public static class ResumableSub_AddProductToVisit extends BA.ResumableSub {
		public ResumableSub_AddProductToVisit(uk.co.elrator.proeposcloud.b4xmainpage parent,uk.co.elrator.proeposcloud.main._product _p,String _barcode,int _qty,int _unitprice) {
			this.parent = parent;
			this._p = _p;
			this._barcode = _barcode;
			this._qty = _qty;
			this._unitprice = _unitprice;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		uk.co.elrator.proeposcloud.main._product _p;
		String _barcode;
		int _qty;
		int _unitprice;
		uk.co.elrator.proeposcloud.main._department _d = null;
		uk.co.elrator.proeposcloud.checkagedialog _cad = null;
		List _groups = null;
		int _g = 0;
		boolean _mandatory = false;
		uk.co.elrator.proeposcloud.main._productoption _o = null;
		uk.co.elrator.proeposcloud.b4xlisttemplate _lt = null;
		uk.co.elrator.proeposcloud.b4xdialog _dialog = null;
		String _notes = "";
		String _warning = "";
		Object _sf = null;
		uk.co.elrator.proeposcloud.main._visitentry _v = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
this.state = 2;
_d = ruf._getdepartment(ba,_p.DepartmentId);
if (_d!= null && _d.MinAge>0) { 
this.state = 1;
_cad = new uk.co.elrator.proeposcloud.checkagedialog();
_cad._initialize(ba,parent._root,_d.MinAge);
Common.WaitFor("complete", ba, this, _cad._show());
return;
 };
break;

        case 1:
this.state = 2;
if (Common.Not((Boolean) result[0])) { 
this.state = -1;
posfunctions._logposevent(ba,"AGE REFUSAL "+_p.Name,_unitprice*_qty);
 };
break;

        case 2:
this.state = 3;
// the option groups, mandatory ones first
_groups = new List();
_groups.Initialize();
for (int _m = 1; _m >= 0 && _p.Options!= null && _p.Options.IsInitialized(); _m--) {
for (int _i = 0; _i < _p.Options.getSize(); _i++) {
_o = (uk.co.elrator.proeposcloud.main._productoption)(_p.Options.Get(_i));
if ((_o.Name).equals("") == false && _o.BelongsToMandatoryGroup==(_m==1) && _groups.IndexOf((Object)(_o.GroupNumber))==-1) { 
_groups.Add((Object)(_o.GroupNumber));};
}
}
_g = 0;
break;

        case 3:
this.state = 5;
if (_g<_groups.getSize()) { 
this.state = 4;
_lt = new uk.co.elrator.proeposcloud.b4xlisttemplate();
_lt._initialize(ba);
for (int _i = 0; _i < _p.Options.getSize(); _i++) {
_o = (uk.co.elrator.proeposcloud.main._productoption)(_p.Options.Get(_i));
if ((_o.Name).equals("") == false && _o.GroupNumber==(int) (BA.ObjectToNumber(_groups.Get(_g)))) { 
_lt._options.Add((Object)(_o.Name));
_mandatory = _o.BelongsToMandatoryGroup;
 };
}
_dialog = new uk.co.elrator.proeposcloud.b4xdialog();
_dialog._initialize(ba,parent._root);
_dialog._title = (Object)(_p.Name);
Common.WaitFor("complete", ba, this, _dialog._showtemplate(_lt,"","","CANCEL"));
return;
 };
break;

        case 4:
this.state = 3;
if ((Integer) result[0]==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
_notes = ((_notes).equals("") ? "" : _notes+", ")+_lt._selecteditem;
for (int _i = 0; _i < _p.Options.getSize(); _i++) {
_o = (uk.co.elrator.proeposcloud.main._productoption)(_p.Options.Get(_i));
if ((_o.Name).equals(_lt._selecteditem) && _o.GroupNumber==(int) (BA.ObjectToNumber(_groups.Get(_g)))) { 
_unitprice = _unitprice+_o.Price;};
}
 }else if(_mandatory) { 
this.state = -1;
 };
_g = _g+1;
break;

        case 5:
this.state = 6;
_warning = posfunctions._productcontainsallergenstowhichcustomerisadverse(ba,_p,posfunctions._optionsfromnotes(ba,_notes),parent._visitentries);
if ((_warning).equals("") == false) { 
_sf = Common.Msgbox2Async(BA.ObjectToCharSequence(_p.Name+" contains "+_warning+"."),BA.ObjectToCharSequence("Allergy warning"),"OK","","",null,ba,Common.False);
Common.WaitFor("msgbox_result", ba, this, _sf);
return;
 };
break;

        case 6:
this.state = -1;
if (ruf._storespecificconfigurationoptionset(ba,"AdviseOutOfStockLines") && ruf._stocklevelforstore(ba,_p)<=0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence(_p.Name+" is out of stock."),BA.ObjectToCharSequence("Out of stock"),ba);};
_v = new uk.co.elrator.proeposcloud.main._visitentry();
parent._setvisitentryfieldsforsale(_v,_p.Id,"",_barcode,_unitprice,_qty,_p.TaxRate);
if ((_notes).equals("") == false) { 
_v.Notes = _notes;};
parent._addentry(_v);
break;
    }
}
		}
	}
/**
 * The product is rung up as one line of qty units at unitPrice, once ResumableSub_AddProductToVisit
 * has made its checks.
 */
public String  _addproducttovisit(uk.co.elrator.proeposcloud.main._product _p,String _barcode,int _qty,int _unitprice) throws Exception{
new ResumableSub_AddProductToVisit(this,_p,_barcode,_qty,_unitprice).resume(ba, null);
return "";
}
/**
 * Puts a tag line ("{TAG} value", opcode 8) in the visit, replacing an earlier one of that tag.
 */
public String  _addtag(String _tag,String _value) throws Exception{
int _i = 0;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
for (_i = _visitentries.getSize()-1; _i >= 0; _i--) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_e.OpCode==8 && _e.Description.startsWith("{"+_tag+"} ")) { 
_visitentries.RemoveAt(_i);};
}
_visitentries.Add((Object)(posfunctions._visitentrytag(ba,"{"+_tag+"} "+_value)));
_refreshvisitview();
return "";
}
public String  _b4xpage_appear() throws Exception{
uk.co.elrator.proeposcloud.main._savedvisit _s = null;
// Before a login (start flow) the till stays empty.
if (_currentemployee== null) { 
return "";};
// A scan made while another page showed is not rung up here.
barcodescanner._lastbarcode = "";
_barcodetimer.setEnabled(Common.True);
_visitlistview._getbase().SetColorAndBorder(ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBackgroundColour")),ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBorderThickness")),Common.Colors.Black,ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitBorderRadius")));
_visitentrycolour = ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"VisitEntryColour"));
if (_parkedvisit!= null) { 
_s = _parkedvisit;
_parkedvisit = (uk.co.elrator.proeposcloud.main._savedvisit)(Common.Null);
_loadvisit(_s);
 };
_loadbuttonassignments();
_refreshvisitview();
return "";
}
public String  _b4xpage_disappear() throws Exception{
_barcodetimer.setEnabled(Common.False);
return "";
}
/**
 * A scanned barcode is entered as a POS button's input is.
 */
public String  _barcodetimer_tick() throws Exception{
String _barcode = barcodescanner._lastbarcode;
if ((_barcode).equals("") == false) { 
barcodescanner._lastbarcode = "";
_processinput(_barcode);
 };
return "";
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager._b4amenuitem _mi = null;
int _i = 0;
_root = _root1;
_root.LoadLayout("MainPage",ba);
b4xpages._settitle(ba,this,"Till");
for (_i = 0; _i < _menutitles.length; _i++) {
_mi = b4xpages._addmenuitem(ba,this,(Object)(_menutitles[_i]));
_mi.AddToBar = Common.False;
}
// main's activity_create registers every other page, but not these two.
b4xpages._addpage(ba,"B4XOnboardingPage",new uk.co.elrator.proeposcloud.b4xonboardingpage()._initialize(ba));
b4xpages._addpage(ba,"B4XSyncingPage",new uk.co.elrator.proeposcloud.b4xsyncingpage()._initialize(ba));
_updatetotal();
new ResumableSub_Start(this).resume(ba, null);
return "";
}
public String  _b4xpage_menuclick(String _tag) throws Exception{
_docommand(_tag.toUpperCase());
return "";
}
/**
 * A booking's deposit is taken ("NEW") or returned ("REDEEM", which also closes the booking off)
 * as a line of the visit, on the sundry product "BOOKING DEPOSIT".
 */
public String  _bookingsearch_result(uk.co.elrator.proeposcloud.main._booking _b,String _action) throws Exception{
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
boolean _redeem = false;
if (_b== null) { 
return "";};
_redeem = _action.equals("REDEEM");
if (_b.DepositAmount!=0) { 
_p = posfunctions._sundryproduct(ba,"BOOKING DEPOSIT","BOOKINGDEPOSIT",Common.True);
_v = new uk.co.elrator.proeposcloud.main._visitentry();
_setvisitentryfieldsforsale(_v,_p.Id,"Booking "+_b.CustomerName+" "+_b.EventDate+" "+_b.EventTime,_p.Barcode,_b.DepositAmount,(int) (_redeem ? -1 : 1),"E");
_v.Description = (_redeem ? "DEPOSIT RETURNED" : "BOOKING DEPOSIT");
_addentry(_v);
 };
if (_redeem) { 
_b.Deleted = Common.True;
starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"BOOKING",_b.Id,(Object)(_b));
 };
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
            return _b4xpage_created((B4XViewWrapper) args[0]);
        return BA.SubDelegator.SubNotFound;
    }
/**
 * Empties the till for the next visit: no lines, table or customer.
 */
public String  _clearvisit() throws Exception{
// A new list: the posted or stored visit keeps the old one.
_visitentries = new List();
_visitentries.Initialize();
_currenttable = (uk.co.elrator.proeposcloud.main._table)(Common.Null);
_currentcustomer = (uk.co.elrator.proeposcloud.main._customer)(Common.Null);
_refreshvisitview();
_updatetitle();
return "";
}
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_menutitles = new String[]{"Products","Purchase orders","Stock transfers","Promotions","Customers","Bookings",
		"Tables","Table plan","Split bill","Saved visits","Receipts","X read","Z reads","EOD reports","Reports","Gift Aid labels",
		"Ingredient labels","Kitchen display","Bar display","Employees","Settings","PayPoint setup"};
_buttoncommands = new String[]{"CARD","PAYPOINT","LOOKUP","CLEAR",
		"VOID","VOID VISIT","PRICE","DISCOUNT","SERVICE","COMMENT","NO SALE","PETTY CASH","FLOAT","LOTTERY","WASTAGE",
		"Z READ","EOD","CLOCK IN","CLOCK OUT","TRAINING","LOG OFF","UNLOCK TABLES","PRICE CHANGES",
		"CASH","RECEIPT","SEND","BILL","PARK","SAVE"};
_fontsizes = new int[]{60,56,52,48,44,40,36,32,28,24,20,18,16,14,12,10};
_currentemployee = (uk.co.elrator.proeposcloud.main._employee)(Common.Null);
_parkedvisit = (uk.co.elrator.proeposcloud.main._savedvisit)(Common.Null);
_currentscreenname = "MAIN";
_currentscreennobuttons = 36;
_buttonpanel = new PanelWrapper();
_visitlistview = new customlistview();
_totallabel = new LabelWrapper();
_keyedlabel = new LabelWrapper();
_edescriptionlabel = new LabelWrapper();
_enoteslabel = new LabelWrapper();
_elinetotallabel = new LabelWrapper();
_posbuttons = new List();
_posbuttons.Initialize();
_visitentries = new List();
_visitentries.Initialize();
_keyed = "";
_visitentrycolour = 0;
_currenttable = (uk.co.elrator.proeposcloud.main._table)(Common.Null);
_currentcustomer = (uk.co.elrator.proeposcloud.main._customer)(Common.Null);
_pendingbutton = new ButtonWrapper();
_barcodetimer = new anywheresoftware.b4a.objects.Timer();
_selectedentry = Common.Null;
_lastvisit = (uk.co.elrator.proeposcloud.main._posvisit)(Common.Null);
return "";
}
/**
 * The card payment page needs a transaction of the terminal's processor (terminal config
 * PaymentProcessor) for the keyed amount (pence, or pounds with a point), else for the balance,
 * with the cashback asked for it.
 */
public String  _cardpayment(int _cashback) throws Exception{
int _amount = 0;
Object _t = null;
String _processor = "";
_amount = _tenderamount();
// A negative amount (the balance of returned goods) is a refund.
if (_amount==0 || _visitentries.getSize()==0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("There is nothing to pay."),BA.ObjectToCharSequence("Card payment"),ba);
return "";
 };
_processor = ruf._getterminalspecificconfigurationoptionvalue(ba,"PaymentProcessor");
switch (BA.switchObjectToInt(_processor,"PAYMENTSENSE","CLOVER","TIDYPAY","EVO","PAYPOINT")) {
case 0: {
uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction _x = new uk.co.elrator.proeposcloud.paymentsenseconnectcardtransaction();
_x._initialize(ba,_amount,_cashback,Common.False);
_t = _x;
 break; }
case 1: {
uk.co.elrator.proeposcloud.clovercardtransaction _x = new uk.co.elrator.proeposcloud.clovercardtransaction();
_x._initialize(ba,_amount,_cashback,Common.False);
_t = _x;
 break; }
case 2: {
uk.co.elrator.proeposcloud.tidypaycardtransaction _x = new uk.co.elrator.proeposcloud.tidypaycardtransaction();
_x._initialize(ba,_amount,_cashback,Common.False);
_t = _x;
 break; }
case 3: {
uk.co.elrator.proeposcloud.evocardtransaction _x = new uk.co.elrator.proeposcloud.evocardtransaction();
_x._initialize(ba,_amount,_cashback,Common.False,Common.Null);
_t = _x;
 break; }
case 4: {
uk.co.elrator.proeposcloud.paypointconnectcardtransaction _x = new uk.co.elrator.proeposcloud.paypointconnectcardtransaction();
_x._initialize(ba,_amount,Common.False);
_t = _x;
 break; }
default: {
Common.MsgboxAsync(BA.ObjectToCharSequence("No card payment processor is set for this terminal (Settings)."),BA.ObjectToCharSequence("Card payment"),ba);
return "";
 }
}
_setkeyed("");
b4xpages._showpage(ba,"B4XProcessingPaymentPage");
((uk.co.elrator.proeposcloud.b4xprocessingpaymentpage) b4xpages._getpage(ba,"B4XProcessingPaymentPage"))._starttransaction(_t);
return "";
}
public PanelWrapper  _createpanelforvisitentry(uk.co.elrator.proeposcloud.main._visitentry _e) throws Exception{
PanelWrapper _p = null;
int _textcolour = 0;
_p = new PanelWrapper();
_p.Initialize(ba,"");
_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_visitlistview._sv.getWidth(),Common.DipToCurrent((int) (85)));
// Loading the layout rebinds the three label fields to this row's views.
_p.LoadLayout("VisitEntry",ba);
_edescriptionlabel.setText(BA.ObjectToCharSequence(((_e.Qty>1) ? BA.NumberToString(_e.Qty)+" x " : "")+_e.Description));
_enoteslabel.setText(BA.ObjectToCharSequence(_e.Notes));
_elinetotallabel.setText(BA.ObjectToCharSequence((_e.OpCode==8) ? "" : ruf._penceintopounds(ba,_e.LinePrice)));
_textcolour = ruf._getcontrastcolor(ba,_visitentrycolour);
_edescriptionlabel.setTextColor(_textcolour);
_enoteslabel.setTextColor(_textcolour);
_elinetotallabel.setTextColor(_textcolour);
_p.setColor(_visitentrycolour);
return _p;
}
/**
 * Gift Aid: the chosen customer is the donor on the labels page. Otherwise the customer is taken
 * for this visit and recorded in it with a {CUSTOMER} tag.
 */
public String  _customersearch_result(uk.co.elrator.proeposcloud.main._customer _c,String _action) throws Exception{
uk.co.elrator.proeposcloud.b4xgiftaidlabels _page = null;
if (_c== null) { 
return "";};
if (_action.equals("GIFTAID")) { 
_page = (uk.co.elrator.proeposcloud.b4xgiftaidlabels) b4xpages._getpage(ba,"B4XGiftAidLabels");
_page._donor = _c;
_page._reset = Common.True;
b4xpages._showpage(ba,"B4XGiftAidLabels");
return "";
 };
_currentcustomer = _c;
_addtag("CUSTOMER",_c.Id);
_updatetitle();
return "";
}
public void  _docommand(String _command) throws Exception{
new ResumableSub_DoCommand(this,_command).resume(ba, null);
}
/**
 * Styles a button from its posbutton and returns the text size applied. Default colours come from
 * terminal config (DefaultButtonColour, or BlankButtonColour for a button with neither text nor
 * input), corners from ButtonCornerRadius; "file://<name>" text shows that KVS IMAGE. The text size
 * is the stored FontSize when DisableAutoScaleTextOnButtons is set, else the largest listed size
 * that fits. A till button (not the setup page's preview) is also tagged with its posbutton.
 */
public int  _dressbutton(ButtonWrapper _b,uk.co.elrator.proeposcloud.main._posbutton _p,boolean _tillbutton) throws Exception{
String _colourname = "";
String _text = "";
int _bg = 0;
int _fg = 0;
int _size = 0;
int _pad = 0;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
uk.co.elrator.proeposcloud.main._image _im = null;
_colourname = _p.BackgroundColour;
if (_colourname.equals("") || _colourname.equalsIgnoreCase("Default")) { 
_colourname = ruf._getterminalspecificconfigurationoptionvalue(ba,(_p.Text.equals("") && _p.Input.equals("")) ? "BlankButtonColour" : "DefaultButtonColour");
if (_colourname.equals("")) { 
_colourname = "Default";};
 };
_bg = ruf._colournametoint(ba,_colourname);
_fg = (_p.ForegroundColour.equals("") || _p.ForegroundColour.equalsIgnoreCase("Default")) ? ruf._getcontrastcolor(ba,_bg) : ruf._colournametoint(ba,_p.ForegroundColour);
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cd.Initialize(_bg,Common.DipToCurrent(ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"ButtonCornerRadius"))));
_b.setBackground((android.graphics.drawable.Drawable)(_cd.getObject()));
_text = _p.Text;
if (_text.startsWith("file://")) { 
_im = (uk.co.elrator.proeposcloud.main._image)(starter._ckvs._get(main._mid,"IMAGE",_text.substring(7)));
if (_im!= null) { 
_b.SetBackgroundImageNew((android.graphics.Bitmap)(ruf._bytestoimage(ba,_im.Bytes).getObject())).setGravity(Common.Gravity.FILL);
_text = "";
 };
 };
_pad = Common.DipToCurrent((int) (4));
_b.getObject().setAllCaps(Common.False);
_b.getObject().setMinHeight(0);
_b.getObject().setMinimumHeight(0);
_b.getObject().setMinWidth(0);
_b.getObject().setMinimumWidth(0);
_b.getObject().setPadding(_pad,_pad,_pad,_pad);
_b.setTextColor(_fg);
_b.setText(BA.ObjectToCharSequence(_text));
if (ruf._terminalspecificconfigurationoptionset(ba,"DisableAutoScaleTextOnButtons") || _text.equals("") || _b.getWidth()<=0 || _b.getHeight()<=0) { 
_size = (_p.FontSize>0) ? _p.FontSize : 18;
 }else {
_size = _fittingfontsize(_text,_b.getWidth()-2*_pad,_b.getHeight()-2*_pad);
 };
_b.setTextSize((float) (_size));
if (_tillbutton) { 
_b.setTag((Object)(_p));};
return _size;
}
/**
 * Adds the keyed text as a barcode (Enter).
 */
public String  _enterkeyed() throws Exception{
String _k = _keyed;
_setkeyed("");
if ((_k).equals("") == false) { 
_ringupbarcode(_k,(int) (1));};
return "";
}
/**
 * The largest listed size at which the text, wrapped at spaces, fits the width and height (pixels).
 */
public int  _fittingfontsize(String _text,int _width,int _height) throws Exception{
android.graphics.Paint _paint = new android.graphics.Paint();
float _scaled = BA.applicationContext.getResources().getDisplayMetrics().scaledDensity;
int _lines = 0;
float _linewidth = 0;
float _w = 0;
boolean _fits = false;
for (int _s : _fontsizes) {
_paint.setTextSize(_s*_scaled);
_lines = 0;
_fits = Common.True;
for (String _para : _text.split("\n")) {
_lines = _lines+1;
_linewidth = 0;
for (String _word : _para.trim().split(" +")) {
_w = _paint.measureText(_word);
if (_w>_width) { 
_fits = Common.False;};
if (_linewidth>0 && _linewidth+_paint.measureText(" ")+_w>_width) { 
_lines = _lines+1;
_linewidth = _w;
 }else {
_linewidth = _linewidth+((_linewidth>0) ? _paint.measureText(" ") : 0)+_w;
 };
}
}
if (_fits && _lines*_paint.getFontSpacing()<=_height) { 
return _s;};
}
return _fontsizes[_fontsizes.length-1];
}
/**
 * Called after each tender line: once the balance is 0 or less the visit is posted, its receipt
 * printed (store config AutomaticReceipts, else kept for RECEIPT), the drawer opened when it needs
 * to be, loyalty points awarded, new food and drink lines sent to the kitchen and bar, a table's
 * bill cleared and unlocked, the change shown on the till and the pole and customer displays, and the
 * till emptied.
 */
public String  _finishvisitifpaid() throws Exception{
int _i = 0;
int _change = 0;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
uk.co.elrator.proeposcloud.main._posvisit _visit = null;
if (_balance()>0) { 
return "";};
// The change is what was tendered (Notes) beyond what the tender lines took, and any overpayment.
_change = -_balance();
for (_i = 0; _i < _visitentries.getSize(); _i++) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_e.OpCode==2) { 
_change = _change+ruf._poundsintopence(ba,_e.Notes)+_e.LinePrice;};
}
_visit = posfunctions._createandpostposvisit(ba,_visitentries);
_lastvisit = _visit;
if (ruf._storespecificconfigurationoptionset(ba,"AutomaticReceipts")) { 
receiptprinter._printqueue.Add((Object)(posfunctions._receiptlines(ba,_visit).getObject()));};
if (posfunctions._visitrequiresdraweropen(ba,_visitlistview)) { 
_opendrawer();};
posfunctions._awardloyaltypointsforcashvisit(ba,_visitentries);
posfunctions._sendordertokitchenandbarprinters(ba,(_currenttable== null) ? "RECEIPT "+BA.NumberToString(_visit.ReceiptNumber) : "TABLE "+_currenttable.Identifier,_visitentries,"",_currentemployee.Name);
if (_currenttable!= null) { 
posfunctions._uploadordertoa2t(ba,_currenttable.Identifier,_visitentries,Common.True);
_savevisitontable(Common.True);
 };
_showondisplays((uk.co.elrator.proeposcloud.main._visitentry)(Common.Null),_change);
_clearvisit();
if (_change>0) { 
_totallabel.setText(BA.ObjectToCharSequence("CHANGE "+ruf._penceintopoundswithcurrencysymbol(ba,_change)));};
return "";
}
public boolean  _hasright(String _right) throws Exception{
if (_right.equals("")) { 
return Common.True;};
if (_currentemployee== null || Common.Not(_currentemployee.Rights.IsInitialized())) { 
return Common.False;};
return _currentemployee.Rights.IndexOf((Object)(_right))>-1 || _currentemployee.Rights.IndexOf((Object)("*"))>-1;
}
/**
 * Imports the basket (or, for a refund, the refund data) of a PayPoint services transaction: one
 * line per item on the sundry product "PAYPOINT", VAT exempt. Items are maps; "description" and
 * "amount" (pence) are read, and the reference goes in the line's notes.
 */
public String  _importpaypointbasket(String _transactionref,List _data,boolean _isrefund) throws Exception{
int _i = 0;
Object _item = null;
Map _m = null;
String _desc = "";
int _amount = 0;
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._visitentry _v = null;
if (_data== null || Common.Not(_data.IsInitialized())) { 
return "";};
_p = posfunctions._sundryproduct(ba,"PAYPOINT","PAYPOINT",Common.True);
for (_i = 0; _i < _data.getSize(); _i++) {
_item = _data.Get(_i);
_desc = "PAYPOINT";
_amount = 0;
if (_item instanceof java.util.Map) { 
_m = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_item)));
if (_m.ContainsKey((Object)("description"))) { 
_desc = BA.ObjectToString(_m.Get((Object)("description")));};
if (_m.ContainsKey((Object)("amount"))) { 
_amount = (int) (BA.ObjectToNumber(_m.Get((Object)("amount"))));};
 }else {
_desc = BA.ObjectToString(_item);
 };
_v = new uk.co.elrator.proeposcloud.main._visitentry();
_setvisitentryfieldsforsale(_v,_p.Id,_transactionref,_p.Barcode,_amount,(int) (_isrefund ? -1 : 1),"E");
_v.Description = _desc;
_addentry(_v);
}
return "";
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
_barcodetimer.Initialize(this.ba,"BarcodeTimer",(long) (500));
return this;
}
/**
 * Whether the input (any case) is one of the page's commands: the menu titles, the button
 * commands and the custom payment types.
 */
public boolean  _isposcommand(String _input) throws Exception{
String _u = _input.trim().toUpperCase();
for (String _t : _menutitles) {
if (_t.toUpperCase().equals(_u)) { 
return Common.True;};
}
for (String _t : _buttoncommands) {
if (_t.equals(_u)) { 
return Common.True;};
}
return posfunctions._iscustompayment(ba,_u);
}
/**
 * Builds the grid of the current screen from its stored buttons. The grid is the smallest square
 * from 6x6 to 12x12 that holds the highest stored number; numbers with no record are blank
 * buttons (stored once edited). A double width/height button also covers the cell to its right /
 * below, whose own button is then not shown.
 */
public String  _loadbuttonassignments() throws Exception{
Map _all = null;
uk.co.elrator.proeposcloud.main._posbutton[] _cells = null;
uk.co.elrator.proeposcloud.main._posbutton _p = null;
boolean[] _covered = null;
String _prefix = "";
String _key = "";
int _i = 0;
int _n = 0;
int _max = 0;
int _r = 0;
int _c = 0;
int _cw = 0;
int _ch = 0;
int _w = 0;
int _h = 0;
int _gap = 0;
ButtonWrapper _b = null;
_prefix = _currentscreenname+"_";
_cells = new uk.co.elrator.proeposcloud.main._posbutton[145];
_all = starter._ckvs._getall(main._mid+"_"+BA.NumberToString(main._sid)+"_"+BA.NumberToString(main._tid),"BUTTON",Common.False);
for (_i = 0; _i < _all.getSize(); _i++) {
_key = BA.ObjectToString(_all.GetKeyAt(_i));
if (_key.startsWith(_prefix) && Common.IsNumber(_key.substring(_prefix.length()))) { 
_n = (int) (Double.parseDouble(_key.substring(_prefix.length())));
if (_n>=1 && _n<=144) { 
_cells[_n] = (uk.co.elrator.proeposcloud.main._posbutton)(_all.GetValueAt(_i));
_max = Math.max(_max,_n);
 };
 };
}
_n = 6;
while (_n*_n<_max && _n<12) {
_n = _n+1;
}
_currentscreennobuttons = _n*_n;
for (_i = 0; _i < _posbuttons.getSize(); _i++) {
((ButtonWrapper)(_posbuttons.Get(_i))).RemoveView();
}
_posbuttons.Clear();
_updatetitle();
_w = _buttonpanel.getWidth()/_n;
_h = _buttonpanel.getHeight()/_n;
_gap = Common.DipToCurrent((int) (2));
_covered = new boolean[_n*_n];
for (_i = 1; _i <= _n*_n; _i++) {
if (_covered[_i-1]) { 
continue;};
_p = _cells[_i];
if (_p== null) { 
_p = new uk.co.elrator.proeposcloud.main._posbutton();
_p.Initialize();
_p.Number = _i;
_p.FontSize = 18;
_p.BackgroundColour = "Default";
_p.ForegroundColour = "Default";
 };
// Records saved without a screen name belong to the screen they are stored under.
if (_p.Screen== null || _p.Screen.equals("")) { 
_p.Screen = _currentscreenname;};
_r = (_i-1)/_n;
_c = (_i-1)%_n;
_cw = (_p.DoubleWidth && _c+1<_n) ? 2 : 1;
_ch = (_p.DoubleHeight && _r+1<_n) ? 2 : 1;
for (int _y = _r; _y < _r+_ch; _y++) {
for (int _x = _c; _x < _c+_cw; _x++) {
_covered[_y*_n+_x] = Common.True;
}
}
_b = new ButtonWrapper();
_b.Initialize(ba,"PosButton");
_buttonpanel.AddView((android.view.View)(_b.getObject()),_c*_w+_gap,_r*_h+_gap,_cw*_w-2*_gap,_ch*_h-2*_gap);
_dressbutton(_b,_p,Common.True);
_posbuttons.Add((Object)(_b));
}
return "";
}
/**
 * Adds the saved visit's lines to the visit and closes the saved record (Status "CLOSED") so it is
 * no longer offered as parked or saved.
 */
public String  _loadvisit(uk.co.elrator.proeposcloud.main._savedvisit _sv) throws Exception{
Map _all = null;
uk.co.elrator.proeposcloud.main._savedvisit _x = null;
String _user = "";
String _key = "";
int _i = 0;
if (_sv== null) { 
return "";};
for (_i = 0; _i < _sv.Entries.getSize(); _i++) {
_visitentries.Add(_sv.Entries.Get(_i));
}
_refreshvisitview();
_user = main._mid+"_"+BA.NumberToString(main._sid);
_key = BA.NumberToString(_sv.EmployeeId);
_all = starter._ckvs._getall(_user,"SAVED",Common.False);
for (_i = 0; _i < _all.getSize(); _i++) {
_x = (uk.co.elrator.proeposcloud.main._savedvisit)(_all.GetValueAt(_i));
if (java.util.Objects.equals(_x.Id,_sv.Id) && _x.EmployeeId==_sv.EmployeeId && java.util.Objects.equals(_x.Timestamp,_sv.Timestamp)) { 
_key = BA.ObjectToString(_all.GetKeyAt(_i));};
}
_sv.Status = "CLOSED";
starter._ckvs._put(_user,"SAVED",_key,(Object)(_sv));
return "";
}
/**
 * Opens what the command names, its right already checked.
 */
public String  _performcommand(String _command) throws Exception{
switch (BA.switchObjectToInt(_command,"PRODUCTS","PURCHASE ORDERS","STOCK TRANSFERS","PROMOTIONS","CUSTOMERS","BOOKINGS",
		"TABLES","TABLE PLAN","SPLIT BILL","SAVED VISITS","RECEIPTS","X READ","Z READS","EOD REPORTS","REPORTS","GIFT AID LABELS",
		"INGREDIENT LABELS","KITCHEN DISPLAY","BAR DISPLAY","EMPLOYEES","SETTINGS","PAYPOINT SETUP",
		"CARD","PAYPOINT","LOOKUP","CLEAR","CONFIGURE BUTTON",
		"VOID","VOID VISIT","PRICE","DISCOUNT","SERVICE","COMMENT","NO SALE","PETTY CASH","FLOAT","LOTTERY","WASTAGE",
		"Z READ","EOD","CLOCK IN","CLOCK OUT","TRAINING","LOG OFF","UNLOCK TABLES","PRICE CHANGES",
		"CASH","RECEIPT","SEND","BILL","PARK","SAVE")) {
case 0: {
// No caller: a chosen product opens its record page (through _showproductpage).
uk.co.elrator.proeposcloud.b4xproductfilepage _pg = (uk.co.elrator.proeposcloud.b4xproductfilepage) b4xpages._getpage(ba,"B4XProductFilePage");
_pg._caller = Common.Null;
_pg._initialsearchstring = "";
b4xpages._showpage(ba,"B4XProductFilePage");
 break; }
case 1:
b4xpages._showpage(ba,"B4XPurchaseOrdersPage");
 break;
case 2:
b4xpages._showpage(ba,"B4XStockTransfersPage");
 break;
case 3:
b4xpages._showpage(ba,"B4XPromoOffersPage");
 break;
case 4:
case 15: {
uk.co.elrator.proeposcloud.b4xcustomerfilepage _pg = (uk.co.elrator.proeposcloud.b4xcustomerfilepage) b4xpages._getpage(ba,"B4XCustomerFilePage");
_pg._caller = this;
_pg._action = (_command.equals("CUSTOMERS")) ? "SALE" : "GIFTAID";
b4xpages._showpage(ba,"B4XCustomerFilePage");
 break; }
case 5: {
uk.co.elrator.proeposcloud.b4xbookingfilepage _pg = (uk.co.elrator.proeposcloud.b4xbookingfilepage) b4xpages._getpage(ba,"B4XBookingFilePage");
_pg._caller = this;
b4xpages._showpage(ba,"B4XBookingFilePage");
 break; }
case 6: {
uk.co.elrator.proeposcloud.b4xtablefilepage _pg = (uk.co.elrator.proeposcloud.b4xtablefilepage) b4xpages._getpage(ba,"B4XTableFilePage");
_pg._caller = this;
_pg._action = "SEARCH";
b4xpages._showpage(ba,"B4XTableFilePage");
 break; }
case 7:
b4xpages._showpage(ba,"B4XFloorPlanPage");
 break;
case 8: {
uk.co.elrator.proeposcloud.main._session _s = null;
if (_currenttable!= null) { 
_s = ruf._getsessionfortable(ba,_currenttable);};
if (_s== null) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Open a table with an open bill first."),BA.ObjectToCharSequence("Split bill"),ba);
 }else {
((uk.co.elrator.proeposcloud.b4xsplitbillpage) b4xpages._getpage(ba,"B4XSplitBillPage"))._setsession(_s);
b4xpages._showpage(ba,"B4XSplitBillPage");
 };
 break; }
case 9:
b4xpages._showpage(ba,"B4XSavedVisitViewerPage");
 break;
case 10:
b4xpages._showpage(ba,"B4XReceiptViewerPage");
 break;
case 11:
new ResumableSub_ShowXRead(this).resume(ba, null);
 break;
case 12:
b4xpages._showpage(ba,"B4XZReadViewerPage");
 break;
case 13:
b4xpages._showpage(ba,"B4XEodReportViewerPage");
 break;
case 14:
b4xpages._showpage(ba,"B4XReportsPage");
 break;
case 16:
((uk.co.elrator.proeposcloud.b4xingredientlabels) b4xpages._getpage(ba,"B4XIngredientLabels"))._reset = Common.True;
b4xpages._showpage(ba,"B4XIngredientLabels");
 break;
case 17:
case 18:
// KDS orders are stored with the display names "Kitchen" and "Bar".
((uk.co.elrator.proeposcloud.b4xkdspage) b4xpages._getpage(ba,"B4XKdsPage"))._displayname = (_command.equals("KITCHEN DISPLAY")) ? "Kitchen" : "Bar";
b4xpages._showpage(ba,"B4XKdsPage");
 break;
case 19:
b4xpages._showpage(ba,"B4XEmployeeRecordPage");
 break;
case 20:
b4xpages._showpage(ba,"B4XSettingsGuiPage");
 break;
case 21:
b4xpages._showpage(ba,"B4XPayPointConfigPage");
 break;
case 22:
new ResumableSub_CardCommand(this).resume(ba, null);
 break;
case 23:
b4xpages._showpage(ba,"B4XProcessingPayPointPage");
((uk.co.elrator.proeposcloud.b4xprocessingpaypointpage) b4xpages._getpage(ba,"B4XProcessingPayPointPage"))._starttransaction("");
 break;
case 24: {
uk.co.elrator.proeposcloud.b4xproductfilepage _pg = (uk.co.elrator.proeposcloud.b4xproductfilepage) b4xpages._getpage(ba,"B4XProductFilePage");
_pg._caller = this;
_pg._initialsearchstring = _keyed;
_setkeyed("");
b4xpages._showpage(ba,"B4XProductFilePage");
 break; }
case 25:
_setkeyed("");
 break;
case 26:
((uk.co.elrator.proeposcloud.b4xbuttonsetuppage) b4xpages._getpage(ba,"B4XButtonSetupPage"))._prepare(_pendingbutton);
b4xpages._showpage(ba,"B4XButtonSetupPage");
 break;
case 27: {
uk.co.elrator.proeposcloud.main._visitentry _e = _targetentry();
// An approved EVO card line is voided at the terminal through its transaction tag.
if (_e!= null && _e.OpCode==2 && _e.Tag!= null && ruf._getterminalspecificconfigurationoptionvalue(ba,"PaymentProcessor").equals("EVO")) { 
_voidcardentry(_e);
 }else if (_e!= null) { 
_visitentries.RemoveAt(_visitentries.IndexOf((Object)(_e)));
posfunctions._logposevent(ba,"VOID LINE "+_e.Description,_e.LinePrice);
_refreshvisitview();
 };
 break; }
case 28:
posfunctions._logposevent(ba,"VOID VISIT "+BA.NumberToString(_visitentries.getSize())+" lines",_balance());
_visitentries.Clear();
_refreshvisitview();
 break;
case 29:
case 30:
case 31:
case 32:
case 34:
case 35:
case 36:
case 37:
new ResumableSub_TillCommand(this,_command).resume(ba, null);
 break;
case 33:
_opendrawer();
posfunctions._logposevent(ba,"NO SALE",(int) (0));
 break;
case 38:
case 39:
new ResumableSub_TillReading(this,_command).resume(ba, null);
 break;
case 40:
case 41: {
uk.co.elrator.proeposcloud.employeetimeclock _tc = new uk.co.elrator.proeposcloud.employeetimeclock();
_tc._initialize(ba,_currentemployee);
if (Common.Not((_command.equals("CLOCK IN")) ? _tc._clockin() : _tc._clockout())) { 
Common.MsgboxAsync(BA.ObjectToCharSequence((_command.equals("CLOCK IN")) ? "You are already clocked in." : "You are not clocked in."),BA.ObjectToCharSequence("Time clock"),ba);};
 break; }
case 42:
starter._ckvs._enabletrainingmode(Common.Not(starter._ckvs._isintrainingmode()));
_updatetitle();
 break;
case 43:
new ResumableSub_LogOff(this).resume(ba, null);
 break;
case 44:
ruf._unlocktables(ba);
 break;
case 45:
posfunctions._actionpricechanges(ba);
 break;
case 46:
_tender("CASH");
 break;
case 47:
if (_lastvisit!= null) { 
receiptprinter._printqueue.Add((Object)(posfunctions._receiptlines(ba,_lastvisit).getObject()));};
 break;
case 48:
case 49:
if (_currenttable== null) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Open a table first."),BA.ObjectToCharSequence("Table"),ba);
 }else if(_command.equals("BILL")) { 
_tablefromvisit();
posfunctions._printbillfortable(ba,_currenttable);
 }else {
// The online-ordering link takes the lines not yet sent, so it goes before the kitchen and bar.
posfunctions._uploadordertoa2t(ba,_currenttable.Identifier,_visitentries,Common.False);
posfunctions._sendordertokitchenandbarprinters(ba,"TABLE "+_currenttable.Identifier,_visitentries,"",_currentemployee.Name);
_savevisitontable(Common.False);
_clearvisit();
 };
 break;
case 50:
case 51:
_storevisit((_command.equals("PARK")) ? "PARKED" : "OPEN");
 break;
default:
// A custom payment type of estate config CustomPaymentType1..5
if (posfunctions._iscustompayment(ba,_command)) { 
_tender(posfunctions._paymenttypefromcustompayment(ba,_command));};
 break;
}
return "";
}
public String  _posbutton_click() throws Exception{
ButtonWrapper _b = new ButtonWrapper();
_b.setObject((android.widget.Button)(Common.Sender(ba)));
_processinput(((uk.co.elrator.proeposcloud.main._posbutton)(_b.getTag())).Input);
return "";
}
/**
 * A long press configures the button (right SETTINGS).
 */
public String  _posbutton_longclick() throws Exception{
_pendingbutton = new ButtonWrapper();
_pendingbutton.setObject((android.widget.Button)(Common.Sender(ba)));
_docommand("CONFIGURE BUTTON");
return "";
}
/**
 * What a POS button does with its input: a link opens the web page, a command runs, a screen name
 * shows that screen, BS / CR edit and enter the keyed text, short numbers ("0".."99", ".") are
 * keyed, and a number ("<barcode>" or "<barcode> <qty>") rings up that product.
 */
public String  _processinput(String _input) throws Exception{
String _u = "";
List _words = null;
int _qty = 0;
_input = _input.trim();
_u = _input.toUpperCase();
if (_input.equals("")) { 
return "";};
if (_u.startsWith("HTTP")) { 
((uk.co.elrator.proeposcloud.b4xwebviewpage) b4xpages._getpage(ba,"B4XWebViewPage"))._showlink(_input);
b4xpages._showpage(ba,"B4XWebViewPage");
 }else if(_isposcommand(_input)) { 
_docommand(_u);
 }else if(starter._ckvs._containskey(main._mid+"_"+BA.NumberToString(main._sid)+"_"+BA.NumberToString(main._tid),"BUTTON",_input+"_1",Common.False)) { 
_currentscreenname = _input;
_loadbuttonassignments();
 }else if(_u.equals("BS")) { 
if (_keyed.length()>0) { 
_setkeyed(_keyed.substring(0,_keyed.length()-1));};
 }else if(_u.equals("CR")) { 
_enterkeyed();
 }else if(_input.equals(".") || (Common.IsNumber(_input) && _input.length()<=2)) { 
_setkeyed(_keyed+_input);
 }else {
_words = ruf._splitstring(ba,_input,BA.ObjectToChar(" "),(int) (0));
if (Common.IsNumber(BA.ObjectToString(_words.Get((int) (0))))) { 
// A keyed number multiplies a button without its own quantity.
_qty = (_words.getSize()>1) ? ruf._stringtoint(ba,BA.ObjectToString(_words.Get((int) (1)))) : ((Common.IsNumber(_keyed)) ? ruf._stringtoint(ba,_keyed) : 1);
// The keyed text is cleared after, so that a gift voucher or card takes it as its value.
_ringupbarcode(BA.ObjectToString(_words.Get((int) (0))),(_qty==0) ? 1 : _qty);
_setkeyed("");
 }else {
Common.MsgboxAsync(BA.ObjectToCharSequence("\""+_input+"\" is not a barcode, a screen or a command."),BA.ObjectToCharSequence("Button"),ba);
 };
 };
return "";
}
/**
 * A card result from the processing page. An approved payment becomes a CARD line (opcode 2,
 * Notes the amount in pounds, LinePrice minus amount and cashback) with a CASHBACK line (opcode
 * 27) and a GRATUITY line (opcode 52) when they apply; a failed one is reported.
 */
public String  _processcardtransactionresult(boolean _isauthorised,int _amount,int _cashback,int _tip,String _usermessage,boolean _timedout,Object _tag) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = null;
int _total = 0;
if (Common.Not(_isauthorised)) { 
Common.MsgboxAsync(BA.ObjectToCharSequence((_usermessage.equals("") == false) ? _usermessage : (_timedout ? "The card transaction timed out." : "The card transaction was not authorised.")),BA.ObjectToCharSequence("Card payment"),ba);
return "";
 };
if (_cashback>0) { 
_e = _newentry("CASHBACK","",_cashback,27);
_addentry(_e);
 };
_total = _amount+_cashback;
_e = _newentry("CARD",((_total<0) ? "-" : "")+"\u00a3"+ruf._penceintopounds(ba,Math.abs(_total)),-_total,2);
_e.Tag = _tag;
_addentry(_e);
if (_tip>0) { 
_addentry(_newentry("GRATUITY","",_tip,52));};
_finishvisitifpaid();
return "";
}
/**
 * A line that is not a product (payments, cashback, gratuity).
 */
public uk.co.elrator.proeposcloud.main._visitentry  _newentry(String _description,String _notes,int _lineprice,int _opcode) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = new uk.co.elrator.proeposcloud.main._visitentry();
_e.Initialize();
_e.Id = ruf._createuuid(ba);
_e.Description = _description;
_e.Notes = _notes;
_e.LinePrice = _lineprice;
_e.ProductId = BA.ObjectToString(Common.Null);
_e.OpCode = _opcode;
_e.TaxRate = "0";
_e.Tag = Common.Null;
return _e;
}
/**
 * Opens the cash drawer: an ESC/POS drawer pulse (ESC p 0) as a job of the receipt printer.
 */
public String  _opendrawer() throws Exception{
List _pulse = ruf._emptylist(ba);
_pulse.Add((Object)(BA.ObjectToString(Common.Chr((int) (27)))+"p"+BA.ObjectToString(Common.Chr((int) (0)))+BA.ObjectToString(Common.Chr((int) (25)))+BA.ObjectToString(Common.Chr((int) (120)))));
receiptprinter._printqueue.Add((Object)(_pulse.getObject()));
return "";
}
/**
 * The product comes from the product search (caller this page) or from a hand-held terminal's
 * "print labels" request, once per label: each call rings it up once.
 */
public String  _productsearch_result(uk.co.elrator.proeposcloud.main._product _p) throws Exception{
if (_p== null) { 
return "";};
_addproducttovisit(_p,_p.Barcode,(int) (1),_p.RetailPrice);
return "";
}
public String  _refreshvisitview() throws Exception{
int _i = 0;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
_applypromotions();
_visitlistview._clear();
for (_i = 0; _i < _visitentries.getSize(); _i++) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
_visitlistview._add((B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (android.view.View)(_createpanelforvisitentry(_e).getObject()))),(Object)(_e));
}
if (_visitlistview._getsize()>0) { 
_visitlistview._scrolltoitem((int) (_visitlistview._getsize()-1));};
_updatetotal();
return "";
}
/**
 * Settings changed tft.gif or DisableCustomerDisplay: each start of the customer display redraws it.
 */
public String  _reloadcustomertftimage() throws Exception{
Common.StartService(ba,(Object)(customerdisplay.getObject()));
return "";
}
	/**
	 * A gift voucher barcode sells a voucher (opcode 28, Notes the barcode, printed when the visit is
	 * posted) for the keyed value, else the value entered on the keypad. A gift card is asked of the
	 * gift-card service: a card not issued yet is issued for that value and sold the same way; an
	 * issued card's balance is offered as a tender, and when it pays it is redeemed and becomes a
	 * GIFT CARD payment line (opcode 2) as _processcardtransactionresult writes a CARD line.
	 */
	public static class ResumableSub_GiftBarcode extends BA.ResumableSub {
		public ResumableSub_GiftBarcode(uk.co.elrator.proeposcloud.b4xmainpage parent,String _barcode,String _k) {
			this.parent = parent;
			this._barcode = _barcode;
			this._k = _k;
		}
		uk.co.elrator.proeposcloud.b4xmainpage parent;
		String _barcode;
		String _k;
		uk.co.elrator.proeposcloud.customergiftcard _gc = null;
		uk.co.elrator.proeposcloud.numerickeypad _n = null;
		String _employeeid = "";
		int _value = 0;
		Object _sf = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
while (true) {
    switch (state) {
        case -1:
return;

        case 0:
this.state = 3;
_employeeid = BA.NumberToString(parent._currentemployee.LoginId);
if (Common.IsNumber(_k)) { 
_value = parent._keyedpence(_k);};
if (posfunctions._isgiftcardbarcode(ba,_barcode)) { 
this.state = 1;
_gc = new uk.co.elrator.proeposcloud.customergiftcard();
_gc._initialize(ba,_barcode);
Common.WaitFor("complete", ba, this, _gc._query());
return;
 };
break;

        case 1:
this.state = (_gc._isissued()) ? 10 : 3;
if (Common.Not((Boolean) result[0])) { 
this.state = -1;
Common.MsgboxAsync(BA.ObjectToCharSequence(_gc._getlasterror()),BA.ObjectToCharSequence("Gift card"),ba);
 };
break;

        case 3:
this.state = 5;
if (_value<=0) { 
this.state = 4;
_n = new uk.co.elrator.proeposcloud.numerickeypad();
_n._initialize(ba,"Enter the value:",parent._root,Common.True,Common.False);
Common.WaitFor("complete", ba, this, _n._show());
return;
 };
break;

        case 4:
_value = ((Boolean) result[0]) ? _n._input() : 0;
this.state = (_value>0) ? 5 : -1;
break;

        case 5:
this.state = -1;
if (_gc== null) { 
parent._addentry(parent._newentry("GIFT VOUCHER",_barcode,_value,(int) (28)));
 }else {
this.state = 6;
Common.WaitFor("complete", ba, this, _gc._issue(_employeeid,_value));
return;
 };
break;

        case 6:
this.state = -1;
if ((Boolean) result[0]) { 
parent._addentry(parent._newentry("GIFT CARD",_barcode,_value,(int) (28)));
 }else {
Common.MsgboxAsync(BA.ObjectToCharSequence(_gc._getlasterror()),BA.ObjectToCharSequence("Gift card"),ba);
 };
break;

        case 10:
this.state = -1;
_value = Math.min(_gc._getbalance(),parent._balance());
if (_value<=0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Gift card balance "+ruf._penceintopoundswithcurrencysymbol(ba,_gc._getbalance())+". There is nothing to pay."),BA.ObjectToCharSequence("Gift card"),ba);
 }else {
this.state = 11;
_sf = Common.Msgbox2Async(BA.ObjectToCharSequence("Gift card balance "+ruf._penceintopoundswithcurrencysymbol(ba,_gc._getbalance())+". Pay "+ruf._penceintopoundswithcurrencysymbol(ba,_value)+" with it?"),BA.ObjectToCharSequence("Gift card"),"Pay","","Cancel",null,ba,Common.True);
Common.WaitFor("msgbox_result", ba, this, _sf);
return;
 };
break;

        case 11:
this.state = -1;
if ((Integer) result[0]==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
this.state = 12;
Common.WaitFor("complete", ba, this, _gc._redeem(_employeeid,_value));
return;
 };
break;

        case 12:
this.state = -1;
if ((Boolean) result[0]) { 
parent._addentry(parent._newentry("GIFT CARD","\u00a3"+ruf._penceintopounds(ba,_value),-_value,(int) (2)));
parent._finishvisitifpaid();
 }else {
Common.MsgboxAsync(BA.ObjectToCharSequence(_gc._getlasterror()),BA.ObjectToCharSequence("Gift card"),ba);
 };
break;
    }
}
		}
	}
/**
 * What a barcode names: a gift card or voucher (ResumableSub_GiftBarcode, the keyed text its value),
 * a price-embedded barcode (its PLU's product at the price in it), a product, or else a loyalty
 * card, whose customer joins the visit as an opcode 50 line (Tag the customer id).
 */
public String  _ringupbarcode(String _barcode,int _qty) throws Exception{
uk.co.elrator.proeposcloud.main._barcode _b = null;
uk.co.elrator.proeposcloud.main._product _p = null;
uk.co.elrator.proeposcloud.main._customer _c = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
String _code = _barcode;
int _price = -1;
if (posfunctions._isgiftcardbarcode(ba,_barcode) || posfunctions._isgiftvoucherbarcode(ba,_barcode)) { 
new ResumableSub_GiftBarcode(this,_barcode,_keyed).resume(ba, null);
return "";
 };
if (posfunctions._ispriceembeddedbarcode(ba,_barcode)) { 
_code = posfunctions._plucodefrompriceembeddedbarcode(ba,_barcode);
_price = posfunctions._retailpricefrompriceembeddedbarcode(ba,_barcode);
 };
_b = (uk.co.elrator.proeposcloud.main._barcode)(starter._ckvs._get(main._mid,"BARCODE",_code));
if (_b!= null) { 
_p = ruf._getproduct(ba,_b.ProductId);};
if (_p== null || _p.Deleted) { 
_c = posfunctions._getcustomerfromloyaltybarcode(ba,_barcode);
if (_c!= null) { 
_e = _newentry("CUSTOMER "+_c.Firstname+" "+_c.Surname,"",(int) (0),(int) (50));
_e.Tag = (Object)(_c.Id);
_addentry(_e);
posfunctions._notifyuserifcustomerqualifiesforloyaltyreward(ba,_c,_visitentries);
return "";
 };
Common.MsgboxAsync(BA.ObjectToCharSequence("Barcode "+_code+" is not on file."),BA.ObjectToCharSequence("Unknown product"),ba);
return "";
 };
_addproducttovisit(_p,_barcode,_qty,(_price<0) ? _p.RetailPrice : _price);
return "";
}
/**
 * The promotion lines (opcode 14) are replaced: each active offer (KVS M_S "PROMO") that applies
 * to the sale lines no earlier offer took gives one line, its LinePrice the discount.
 */
public String  _applypromotions() throws Exception{
Map _items = new Map();
Map _offers = null;
Object _offer = null;
b4xorderedmap _prices = null;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
String _price = "";
String _name = "";
int _discount = 0;
int _i = 0;
for (_i = _visitentries.getSize()-1; _i >= 0; _i--) {
if (((uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i))).OpCode==14) { 
_visitentries.RemoveAt(_i);};
}
// product id -> (unit price in pounds -> units), as the discounters take the sale lines
_items.Initialize();
for (_i = 0; _i < _visitentries.getSize(); _i++) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_e.OpCode==1 && _e.Qty>0 && _e.ProductId!= null && (_e.ProductId).equals("") == false) { 
if (Common.Not(_items.ContainsKey((Object)(_e.ProductId)))) { 
_prices = new b4xorderedmap();
_prices._initialize(ba);
_items.Put((Object)(_e.ProductId),(Object)(_prices));
 };
_prices = (b4xorderedmap)(_items.Get((Object)(_e.ProductId)));
_price = ruf._penceintopounds(ba,(int) (_e.LinePrice/(double)_e.Qty));
_prices._put((Object)(_price),(Object)((_prices._containskey((Object)(_price)) ? BA.ObjectToNumber(_prices._get((Object)(_price))) : 0)+_e.Qty));
 };
}
_offers = starter._ckvs._getall(main._mid+"_"+BA.NumberToString(main._sid),"PROMO",Common.False);
for (_i = 0; _i < _offers.getSize(); _i++) {
_offer = _offers.GetValueAt(_i);
if (_offer instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
promoanyxforsetpricediscounter _d = new promoanyxforsetpricediscounter();
_d._initialize(ba,(uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_offer));
_discount = _d._discountapplicabletovisit(_visitentries,_items);
_name = ((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_offer)).Name;
 }else if(_offer instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
promobuyxgetyfreediscounter _d = new promobuyxgetyfreediscounter();
_d._initialize(ba,(uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_offer));
_discount = _d._discountapplicabletovisit(_visitentries,_items);
_name = ((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_offer)).Name;
 }else if(_offer instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
promolinkdealdiscounter _d = new promolinkdealdiscounter();
_d._initialize(ba,(uk.co.elrator.proeposcloud.main._promolinkdeal)(_offer));
_discount = _d._discountapplicabletovisit(_visitentries,_items);
_name = ((uk.co.elrator.proeposcloud.main._promolinkdeal)(_offer)).Name;
 }else { 
continue;
 };
if (_discount!=0) { 
_visitentries.Add((Object)(_newentry(_name,"",_discount,(int) (14))));};
}
return "";
}
public String  _rightforcommand(String _command) throws Exception{
switch (BA.switchObjectToInt(_command,"PRODUCTS","INGREDIENT LABELS","PURCHASE ORDERS","STOCK TRANSFERS","PROMOTIONS","EMPLOYEES",
		"REPORTS","X READ","Z READS","EOD REPORTS","SETTINGS","PAYPOINT SETUP","CONFIGURE BUTTON",
		"VOID","VOID VISIT","LOTTERY","PETTY CASH","NO SALE","FLOAT","TRAINING","Z READ","EOD","PRICE CHANGES","SAVE")) {
case 0:
case 1:
return "PRODUCT";
case 2:
return "STOCK IN";
case 3:
return "STOCK OUT";
case 4:
return "PROMO";
case 5:
return "EMPLOYEES";
case 6:
return "REPORTS";
case 7:
return "XREAD";
case 8:
return "ZREAD";
case 9:
return "EOD";
case 10:
case 11:
case 12:
return "SETTINGS";
case 13:
case 14:
return "VOID";
case 15:
case 16:
case 17:
case 18:
case 19:
// LOTTERY, PETTY CASH, NO SALE, FLOAT and TRAINING need the right of the same name.
return _command;
case 20:
return "ZREAD";
case 21:
return "EOD";
case 22:
return "PRODUCT";
case 23:
return "SAVE";
default:
return "";
}
}
/**
 * The visit becomes the open table's bill: the table is unlocked and saved with its session
 * (finished once paid).
 */
public String  _savevisitontable(boolean _finished) throws Exception{
_tablefromvisit();
// Unlocked first: a finished session is no longer the table's.
ruf._unlocktable(ba,_currenttable,BA.NumberToString(_currentemployee.LoginId));
ruf._savetable(ba,_currenttable,_finished);
return "";
}
public String  _setkeyed(String _k) throws Exception{
_keyed = _k;
_keyedlabel.setText(BA.ObjectToCharSequence(_keyed));
return "";
}
/**
 * Fills a sale line (opcode 1) of qty units at unitPrice pence. The description is the product's
 * name; the notes are the barcode, followed by " {comment}" when there is a comment.
 */
public String  _setvisitentryfieldsforsale(uk.co.elrator.proeposcloud.main._visitentry _v,String _productid,String _comment,String _barcode,int _unitprice,int _qty,String _taxrate) throws Exception{
uk.co.elrator.proeposcloud.main._product _p = null;
if (_productid!= null && _productid.equals("") == false) { 
_p = ruf._getproduct(ba,_productid);};
_v.IsInitialized = Common.True;
_v.Id = ruf._createuuid(ba);
_v.Description = (_p!= null) ? _p.Name : _comment;
_v.ProductId = _productid;
_v.Qty = _qty;
_v.LinePrice = _unitprice*_qty;
_v.Notes = (_comment.equals("")) ? _barcode : _barcode+" {"+_comment+"}";
_v.OpCode = 1;
_v.TaxRate = _taxrate;
_v.Tag = Common.Null;
_v.SentToPrinter = Common.False;
return "";
}
/**
 * B4XProductRecordPage edits the product (a null Id makes it a new one).
 */
public String  _showproductpage(uk.co.elrator.proeposcloud.main._product _p) throws Exception{
uk.co.elrator.proeposcloud.b4xproductrecordpage _page = null;
_page = (uk.co.elrator.proeposcloud.b4xproductrecordpage) b4xpages._getpage(ba,"B4XProductRecordPage");
_page._productbeingedited = _p;
_page._reset = Common.True;
b4xpages._showpage(ba,"B4XProductRecordPage");
return "";
}
/**
 * PARK keeps the visit as the employee's parked visit (key LoginId), restored at the next login;
 * SAVE keeps it as an open visit (key its Id) for the saved visits page. The till is then emptied.
 */
public String  _storevisit(String _status) throws Exception{
uk.co.elrator.proeposcloud.main._savedvisit _sv = null;
if (_visitentries.getSize()==0) { 
return "";};
_sv = new uk.co.elrator.proeposcloud.main._savedvisit();
_sv.Initialize();
_sv.Id = ruf._createuuid(ba);
_sv.SID = main._sid;
_sv.TID = main._tid;
_sv.EmployeeId = _currentemployee.LoginId;
_sv.Timestamp = ruf._tickstodatetime(ba,Common.DateTime.getNow());
_sv.Status = _status;
_sv.Entries = _visitentries;
starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"SAVED",(_status.equals("PARKED")) ? BA.NumberToString(_sv.EmployeeId) : _sv.Id,(Object)(_sv));
_clearvisit();
return "";
}
/**
 * The open table's lines are the visit's, its tags left out.
 */
public String  _tablefromvisit() throws Exception{
int _i = 0;
_currenttable.VisitEntries.Initialize();
for (_i = 0; _i < _visitentries.getSize(); _i++) {
if (((uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i))).OpCode!=8) { 
_currenttable.VisitEntries.Add(_visitentries.Get(_i));};
}
return "";
}
/**
 * Opens the table's bill: the table is locked for this employee (refused when another holds it),
 * its lines join the visit, and a {TABLE} tag records it.
 */
public String  _tablesearch_result(uk.co.elrator.proeposcloud.main._table _t,String _action) throws Exception{
String _employeeid = "";
int _i = 0;
// A table already open is not added twice.
if (_t== null || (_currenttable!= null && _currenttable.Identifier.equals(_t.Identifier))) { 
return "";};
_employeeid = (_currentemployee== null) ? "" : BA.NumberToString(_currentemployee.LoginId);
if (Common.Not(ruf._locktable(ba,_t,_employeeid))) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("Table "+_t.Identifier+" is in use by another employee."),BA.ObjectToCharSequence("Table"),ba);
return "";
 };
if (_currenttable!= null && _currenttable.Identifier.equals(_t.Identifier) == false) { 
// The first table keeps its lines (it is unlocked as it is saved) and the till is emptied.
_savevisitontable(Common.False);
_clearvisit();
 };
_currenttable = _t;
for (_i = 0; _i < _t.VisitEntries.getSize(); _i++) {
_visitentries.Add(_t.VisitEntries.Get(_i));
}
_addtag("TABLE",_t.Identifier);
_updatetitle();
return "";
}
/**
 * The line a correction applies to: the tapped line while it is in the visit, else the last line
 * that is not a promotion line (opcode 14, recomputed on every refresh).
 */
public uk.co.elrator.proeposcloud.main._visitentry  _targetentry() throws Exception{
if (_selectedentry!= null && _visitentries.IndexOf(_selectedentry)>-1) { 
return (uk.co.elrator.proeposcloud.main._visitentry)(_selectedentry);};
for (int _i = _visitentries.getSize()-1; _i >= 0; _i--) {
if (((uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i))).OpCode!=14) { 
return (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));};
}
return (uk.co.elrator.proeposcloud.main._visitentry)(Common.Null);
}
/**
 * The work of a till command once its text and amount are known (ResumableSub_TillCommand):
 * corrections of the line _targetentry gives (logged as POS events), discount, service charge,
 * petty cash (KVS PCASH), this terminal's float (KVS FLOAT, key tid), a lottery win payout
 * (opcode 43) and the visit's lines recorded as wastage instead of sold.
 */
public String  _tillcommand(String _command,String _text,int _amount) throws Exception{
uk.co.elrator.proeposcloud.main._visitentry _e = _targetentry();
switch (BA.switchObjectToInt(_command,"PRICE","DISCOUNT","SERVICE","COMMENT","PETTY CASH","FLOAT","LOTTERY","WASTAGE")) {
case 0:
if (_e!= null) { 
_amount = _amount*((_e.Qty==0) ? 1 : _e.Qty);
posfunctions._logposevent(ba,"OVERRIDE "+_e.Description+" was "+ruf._penceintopounds(ba,_e.LinePrice),_amount);
_e.LinePrice = _amount;
 };
 break;
case 1:
_e = posfunctions._discountvisitentry(ba,(_text.equals("")) ? ruf._penceintopounds(ba,_amount) : _text,-_amount,posfunctions._standardrateofvat(ba),"");
 break;
case 2:
_e = posfunctions._servicechargevisitentry(ba,_amount,"");
 break;
case 3:
if (_e!= null) { 
_e.Notes = posfunctions._setcommentinnotes(ba,_e.Notes,_text);};
 break;
case 4: {
uk.co.elrator.proeposcloud.main._pettycash _p = new uk.co.elrator.proeposcloud.main._pettycash();
_p.Initialize();
_p.Id = ruf._createuuid(ba);
_p.SID = main._sid;
_p.TID = main._tid;
_p.Timestamp = ruf._tickstodatetime(ba,Common.DateTime.getNow());
_p.Payee = _text;
_p.Amount = _amount;
starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"PCASH",_p.Id,(Object)(_p));
return ""; }
case 5: {
uk.co.elrator.proeposcloud.main._tillfloat _f = ruf._gettillfloat(ba,BA.NumberToString(main._tid));
_f.Value = _amount;
starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"FLOAT",BA.NumberToString(main._tid),(Object)(_f));
return ""; }
case 6:
_e = _newentry("LOTTERY WIN","",-_amount,43);
 break;
case 7:
posfunctions._recordwastage(ba,_currentemployee,_text,_visitentries);
_visitentries.Clear();
 break;
}
// Discount, service charge and lottery lines join the visit.
if (BA.switchObjectToInt(_command,"DISCOUNT","SERVICE","LOTTERY")>-1) { 
_visitentries.Add((Object)(_e));};
_refreshvisitview();
return "";
}
/**
 * A tender line (opcode 2) of the payment type for the keyed amount, else for the balance; its
 * Notes hold what was tendered and its LinePrice takes no more than the balance, the rest being
 * change. A negative balance is refunded.
 */
public String  _tender(String _paymenttype) throws Exception{
int _amount = 0;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
_amount = _tenderamount();
if (_amount==0 || _visitentries.getSize()==0) { 
Common.MsgboxAsync(BA.ObjectToCharSequence("There is nothing to pay."),BA.ObjectToCharSequence(_paymenttype),ba);
return "";
 };
_setkeyed("");
_e = _newentry(_paymenttype,((_amount<0) ? "-" : "")+"\u00a3"+ruf._penceintopounds(ba,Math.abs(_amount)),-_amount,2);
if (_balance()>0 && _amount>_balance()) { 
_e.LinePrice = -_balance();};
_addentry(_e);
_finishvisitifpaid();
return "";
}
/**
 * The keyed amount (pence, or pounds with a point), else the balance.
 */
public int  _tenderamount() throws Exception{
if (Common.IsNumber(_keyed)) { 
return _keyedpence(_keyed);};
return _balance();
}
/**
 * A keyed amount in pence: pence, or pounds with a point.
 */
public int  _keyedpence(String _k) throws Exception{
return (_k.contains(".")) ? ruf._poundsintopence(ba,_k) : (int) (Double.parseDouble(_k));
}
/**
 * The sum of the lines (payments are negative), gratuities and tags left out.
 */
public int  _balance() throws Exception{
int _i = 0;
int _sum = 0;
uk.co.elrator.proeposcloud.main._visitentry _e = null;
for (_i = 0; _i < _visitentries.getSize(); _i++) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_e.OpCode!=52 && _e.OpCode!=8) { 
_sum = _sum+_e.LinePrice;};
}
return _sum;
}
public String  _visitlistview_itemclick(int _index,Object _value) throws Exception{
_selectedentry = _value;
return "";
}
public String  _updatetitle() throws Exception{
String _t = "";
if (_currentemployee== null) { 
return "";};
_t = _currentemployee.Name+" - "+_currentscreenname;
if (_currenttable!= null) { 
_t = _t+" - Table "+_currenttable.Identifier;};
if (_currentcustomer!= null) { 
_t = _t+" - "+_currentcustomer.Firstname+" "+_currentcustomer.Surname;};
if (starter._ckvs._isintrainingmode()) { 
_t = "TRAINING - "+_t;};
b4xpages._settitle(ba,this,(Object)(_t));
return "";
}
/**
 * TOTAL of the lines other than payments; once something is paid, also PAID and the BALANCE
 * (CHANGE when overpaid).
 */
public String  _updatetotal() throws Exception{
int _i = 0;
int _paid = 0;
int _balance = 0;
String _s = "";
uk.co.elrator.proeposcloud.main._visitentry _e = null;
for (_i = 0; _i < _visitentries.getSize(); _i++) {
_e = (uk.co.elrator.proeposcloud.main._visitentry)(_visitentries.Get(_i));
if (_e.OpCode==2) { 
_paid = _paid-_e.LinePrice;};
}
_balance = _balance();
_s = "TOTAL "+ruf._penceintopoundswithcurrencysymbol(ba,_balance+_paid);
if (_paid!=0) { 
_s = _s+"   PAID "+ruf._penceintopoundswithcurrencysymbol(ba,_paid)+((_balance<0) ? "   CHANGE "+ruf._penceintopoundswithcurrencysymbol(ba,-_balance) : "   BALANCE "+ruf._penceintopoundswithcurrencysymbol(ba,_balance));};
_totallabel.setText(BA.ObjectToCharSequence(_s));
return "";
}
/**
 * Voids an approved EVO card line through the transaction tag kept on it (originalTag); the void
 * comes back as a CARD line of the opposite amount.
 */
public String  _voidcardentry(uk.co.elrator.proeposcloud.main._visitentry _e) throws Exception{
uk.co.elrator.proeposcloud.evocardtransaction _x = new uk.co.elrator.proeposcloud.evocardtransaction();
_x._initialize(ba,_e.LinePrice,(int) (0),Common.False,_e.Tag);
b4xpages._showpage(ba,"B4XProcessingPaymentPage");
((uk.co.elrator.proeposcloud.b4xprocessingpaymentpage) b4xpages._getpage(ba,"B4XProcessingPaymentPage"))._starttransaction(_x);
return "";
}
}
