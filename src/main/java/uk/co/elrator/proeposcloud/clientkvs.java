/*
 * Keeps a local SQLite key-value store of serialized records, addressed by user, record type and
 * key, and keeps it in step with a server over HTTP. Writes through _put go into the data table,
 * or into a training copy, and are also queued as additem tasks. A one-second timer drives
 * _handlequeue, which posts up to 100 queued tasks per request and passes the reply to
 * _processupdates; that step bulk-inserts downloaded items and trims the queue. getuser_ tasks ask
 * for a user's records newer than the highest cached id. _initialize must run first, then
 * _setautorefresh starts the timer; _applydatapatches migrates stored records by patch level.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class clientkvs extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * The table is static, so the first instance builds it and every later instance reuses it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates this instance's BA only once, then runs _class_globals to reset the fields. In shell
     * mode that sub is invoked by reflection; otherwise it is raised as an event. This must run
     * before any field is used, because _sql, the timer and the maps are only created there.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.clientkvs");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.clientkvs.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The one connection to db.db that every read, write and batch in this class goes through;
 * _initialize opens it.
 */
public anywheresoftware.b4a.sql.SQL _sql = null;
/**
 * The base URL given to _initialize with "/action" appended; every queued batch is posted here.
 */
public String _url = "";
/**
 * Set to DateTime.Now each time _handlequeue starts.
 */
public long _lastpoll = 0L;
/**
 * Once enabled, it ticks every 1000 ms into _autorefresh_tick. _handlequeue switches it off while
 * a request is in flight. It is switched back on when the queue is found empty or when
 * _processupdates finishes with a reply.
 */
public anywheresoftware.b4a.objects.Timer _autorefreshtimer = null;
/**
 * Users whose records are refreshed from the server. Its size is also the target count for
 * _initialsynccounter.
 */
public anywheresoftware.b4a.objects.collections.List _autorefreshusers = null;
/**
 * Holds the latest message passed to _logerror. _clearerror empties it on each successful HTTP
 * reply.
 */
public String _lasterror = "";
public String _progressmessage = "";
/**
 * Counts completed getuser replies and is capped at the size of _autorefreshusers;
 * _initialsyncperformed compares the two.
 */
public int _initialsynccounter = 0;
/**
 * When true, _get, _getall and _getallmatching read the training table, and _put3 writes there
 * without queuing anything for the server.
 */
public boolean _trainingmode = false;
/**
 * Maps a user to the highest record id seen, so _maxidofuser can skip a max(id) query. Values are
 * Strings when filled from SQL and ints when set by _processupdates.
 */
public anywheresoftware.b4a.objects.collections.Map _lastidcache = null;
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
 * Stores the whole task serialized with B4XSerializator, plus its name and the item's user, type
 * and key as plain columns. This lets the queue be searched and pruned by those columns without
 * deserializing. Passing NULL for qid lets SQLite assign the next autoincrement id, which fixes
 * the send order.
 */
public String  _addtasktoqueue(uk.co.elrator.proeposcloud.main._task _task) throws Exception{
anywheresoftware.b4a.randomaccessfile.B4XSerializator _ser = null;
_ser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
_sql.ExecNonQuery2("INSERT INTO queue VALUES (NULL, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_ser.ConvertObjectToBytes(_task),(Object)(_task.TaskName),(Object)(_task.TaskItem.UserField),(Object)(_task.TaskItem.RecordType),_task.TaskItem.KeyField}));
return "";
}
/**
 * Starts the patch state machine and returns its wrapper at once. A caller can Wait For its
 * completion, which yields True.
 */
public Common.ResumableSubWrapper  _applydatapatches() throws Exception{
ResumableSub_ApplyDataPatches rsub = new ResumableSub_ApplyDataPatches(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Upgrades stored records step by step up to the current database patch level.
public static class ResumableSub_ApplyDataPatches extends BA.ResumableSub {
public ResumableSub_ApplyDataPatches(uk.co.elrator.proeposcloud.clientkvs parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.clientkvs parent;
/**
 * Starts at the stored DatabasePatchLevel and is raised after each block, so only blocks above the
 * stored level run. Example: a stored 4 skips levels 1 to 4, runs the blocks for 5, 7, 10, 11 and
 * 12, and saves 12. A stored 12 or higher runs nothing and is saved back unchanged.
 */
int _patchlevel = 0;
anywheresoftware.b4a.objects.collections.Map _alloffers = null;
Object _o = null;
uk.co.elrator.proeposcloud.main._promoanyxforsetprice _p1 = null;
uk.co.elrator.proeposcloud.main._promobuyxgetyfree _p2 = null;
anywheresoftware.b4a.objects.collections.Map _alldepartments = null;
uk.co.elrator.proeposcloud.main._department _d = null;
anywheresoftware.b4a.objects.collections.Map _allsuppliers = null;
uk.co.elrator.proeposcloud.main._supplier _s = null;
anywheresoftware.b4a.objects.collections.Map _allorders = null;
uk.co.elrator.proeposcloud.main._purchaseorder _p = null;
anywheresoftware.b4a.objects.collections.Map _alltransfers = null;
uk.co.elrator.proeposcloud.main._transfer _t = null;
anywheresoftware.b4a.objects.collections.Map _sidbuttons = null;
anywheresoftware.b4a.objects.collections.Map _tidbuttons = null;
boolean _hassidbuttons = false;
boolean _hastidbuttons = false;
String _id = "";
uk.co.elrator.proeposcloud.main._posbutton _pb = null;
uk.co.elrator.proeposcloud.main._stocklevels _stock = null;
uk.co.elrator.proeposcloud.main._stocklevels _stock2 = null;
/**
 * Each groupLen/index/group triple holds one For Each loop's list, size and position, so the
 * iteration survives the returns made for Sleep.
 */
int groupLen5,index5;
BA.IterableList group5;
int groupLen20,index20;
BA.IterableList group20;
int groupLen29,index29;
BA.IterableList group29;
int groupLen38,index38;
BA.IterableList group38;
int groupLen43,index43;
BA.IterableList group43;
int groupLen56,index56;
BA.IterableList group56;
int groupLen66,index66;
BA.IterableList group66;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case is one step. Setting state and breaking moves to the next step, while returning
    // after Sleep suspends the sub until resume is called again with the stored state.
    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_patchlevel = parent._ruf._stringtoint(parent.getActivityBA(),parent._ruf._getterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"DatabasePatchLevel"));
if (true) break;

case 1:
//if
this.state = 14;
// Level 1 re-saves every PROMO of user _mid_sid through _ruf._savepromo. Only the two promo types
// checked below are handled; other values are passed over.
if (_patchlevel<1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("425690118","Applying patches (level 1)....",0);
_alloffers = new anywheresoftware.b4a.objects.collections.Map();
// Passing True includes records marked deleted, so those are migrated too.
_alloffers = parent._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"PROMO",anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 4:
//for
this.state = 13;
group5 = _alloffers.Values();
index5 = 0;
groupLen5 = group5.getSize();
this.state = 81;
if (true) break;

case 6:
this.state = 7;
// Sleep(1) before each record returns control to the message queue, so a long migration is spread
// over many short steps.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 83;
return;
case 83:
this.state = 7;
if (true) break;

case 7:
//if
this.state = 12;
if (_o instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
this.state = 9;
}else if(_o instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
_p1 = (uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_o);
parent._ruf._savepromo(parent.getActivityBA(),_p1.Id,(Object)(_p1),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 11:
this.state = 12;
_p2 = (uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_o);
parent._ruf._savepromo(parent.getActivityBA(),_p2.Id,(Object)(_p2),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 12:
this.state = 82;
if (true) break;

case 13:
this.state = 14;
// The level is raised even when the list was empty, so the block is not retried.
_patchlevel = (int) (1);
 if (true) break;

case 14:
//if
this.state = 21;
// Level 2 re-puts every DEPARTMENT of _mid. _put rebuilds each item through _createitem, so the
// lookup columns and the Lookup5 deleted mark are recomputed. Outside training mode each record is
// also queued as an additem task.
if (_patchlevel<2) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
anywheresoftware.b4a.keywords.Common.LogImpl("425690146","Applying patches (level 2)....",0);
_alldepartments = new anywheresoftware.b4a.objects.collections.Map();
_alldepartments = parent._getall(parent._main._mid,"DEPARTMENT",anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 17:
//for
this.state = 20;
group20 = _alldepartments.Values();
index20 = 0;
groupLen20 = group20.getSize();
this.state = 84;
if (true) break;

case 19:
this.state = 85;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 86;
return;
case 86:
this.state = 85;
parent._put(parent._main._mid,"DEPARTMENT",_d.Id,(Object)(_d));
if (true) break;

case 20:
this.state = 21;
_patchlevel = (int) (2);
 if (true) break;

case 21:
//if
this.state = 28;
// Level 3 applies the same re-put to every SUPPLIER of _mid, which recomputes Name as lookup1 and
// the deleted mark.
if (_patchlevel<3) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 24;
anywheresoftware.b4a.keywords.Common.LogImpl("425690161","Applying patches (level 3)....",0);
_allsuppliers = new anywheresoftware.b4a.objects.collections.Map();
_allsuppliers = parent._getall(parent._main._mid,"SUPPLIER",anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 24:
//for
this.state = 27;
group29 = _allsuppliers.Values();
index29 = 0;
groupLen29 = group29.getSize();
this.state = 87;
if (true) break;

case 26:
this.state = 88;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 89;
return;
case 89:
this.state = 88;
parent._put(parent._main._mid,"SUPPLIER",_s.Id,(Object)(_s));
if (true) break;

case 27:
this.state = 28;
_patchlevel = (int) (3);
 if (true) break;

case 28:
//if
this.state = 39;
// Level 4 re-puts orders and then transfers under _mid_sid, which recomputes their Status lookup.
if (_patchlevel<4) { 
this.state = 30;
}if (true) break;

case 30:
this.state = 31;
anywheresoftware.b4a.keywords.Common.LogImpl("425690176","Applying patches (level 4)....",0);
_allorders = new anywheresoftware.b4a.objects.collections.Map();
_allorders = parent._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"ORDER",anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 31:
//for
this.state = 34;
group38 = _allorders.Values();
index38 = 0;
groupLen38 = group38.getSize();
this.state = 90;
if (true) break;

case 33:
this.state = 91;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 92;
return;
case 92:
this.state = 91;
parent._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"ORDER",_p.Id,(Object)(_p));
if (true) break;

case 34:
this.state = 35;
_alltransfers = new anywheresoftware.b4a.objects.collections.Map();
_alltransfers = parent._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"TRANSFER",anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 35:
//for
this.state = 38;
group43 = _alltransfers.Values();
index43 = 0;
groupLen43 = group43.getSize();
this.state = 93;
if (true) break;

case 37:
this.state = 94;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 95;
return;
case 95:
this.state = 94;
parent._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"TRANSFER",_t.Id,(Object)(_t));
if (true) break;

case 38:
this.state = 39;
_patchlevel = (int) (4);
 if (true) break;

case 39:
//if
this.state = 50;
if (_patchlevel<5) { 
this.state = 41;
}if (true) break;

case 41:
this.state = 42;
anywheresoftware.b4a.keywords.Common.LogImpl("425690198","Applying patches (level 5)....",0);
_sidbuttons = new anywheresoftware.b4a.objects.collections.Map();
_sidbuttons = parent._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"BUTTON",anywheresoftware.b4a.keywords.Common.True);
_tidbuttons = new anywheresoftware.b4a.objects.collections.Map();
_tidbuttons = parent._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",anywheresoftware.b4a.keywords.Common.True);
// A map that is null, uninitialized or empty counts as having no buttons.
_hassidbuttons = _sidbuttons!= null && _sidbuttons.IsInitialized() && _sidbuttons.getSize()>0;
_hastidbuttons = _tidbuttons!= null && _tidbuttons.IsInitialized() && _tidbuttons.getSize()>0;
if (true) break;

case 42:
//if
this.state = 49;
// Copying happens only when _mid_sid has buttons and _mid_sid_tid has none, so an existing
// _mid_sid_tid set is never overwritten.
if (_hassidbuttons && anywheresoftware.b4a.keywords.Common.Not(_hastidbuttons)) { 
this.state = 44;
}if (true) break;

case 44:
this.state = 45;
if (true) break;

case 45:
//for
this.state = 48;
group56 = _sidbuttons.Keys();
index56 = 0;
groupLen56 = group56.getSize();
this.state = 96;
if (true) break;

case 47:
this.state = 97;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 98;
return;
case 98:
this.state = 97;
// Each stored value is put unchanged under the same key, so each copied button keeps its id.
parent._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",_id,_sidbuttons.Get((Object)(_id)));
if (true) break;

case 48:
this.state = 49;
 if (true) break;

case 49:
this.state = 50;
_patchlevel = (int) (5);
 if (true) break;

case 50:
//if
this.state = 61;
if (_patchlevel<7) { 
this.state = 52;
}if (true) break;

case 52:
this.state = 53;
anywheresoftware.b4a.keywords.Common.LogImpl("425690221","Applying patches (level 7)....",0);
_tidbuttons = new anywheresoftware.b4a.objects.collections.Map();
// Level 7 reloads the _mid_sid_tid buttons, so buttons copied by level 5 in this same run are
// included.
_tidbuttons = parent._getall(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 53:
//for
this.state = 60;
group66 = _tidbuttons.Keys();
index66 = 0;
groupLen66 = group66.getSize();
this.state = 99;
if (true) break;

case 55:
this.state = 56;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 101;
return;
case 101:
this.state = 56;
_pb = (uk.co.elrator.proeposcloud.main._posbutton)(_tidbuttons.Get((Object)(_id)));
if (true) break;

case 56:
//if
this.state = 59;
// Buttons whose BackgroundColour is "Default" get ForegroundColour "Default" and are re-put; all
// other buttons are left as they are.
if ((_pb.BackgroundColour).equals("Default")) { 
this.state = 58;
}if (true) break;

case 58:
this.state = 59;
_pb.ForegroundColour /*String*/  = "Default";
parent._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid)+"_"+BA.NumberToString(parent._main._tid),"BUTTON",_id,(Object)(_pb));
 if (true) break;

case 59:
this.state = 100;
if (true) break;

case 60:
this.state = 61;
_patchlevel = (int) (7);
 if (true) break;

case 61:
//if
this.state = 70;
if (_patchlevel<10) { 
this.state = 63;
}if (true) break;

case 63:
this.state = 64;
anywheresoftware.b4a.keywords.Common.LogImpl("425690300","Applying patches (level 10)....",0);
if (true) break;

case 64:
//if
this.state = 69;
// Only the two _mid values compared here get the OrderSlipsDoubleWidthText config entry. For every
// other _mid this block just raises the level.
if ((parent._main._mid).equals(BA.NumberToString(6202)) || (parent._main._mid).equals(BA.NumberToString(9995))) { 
this.state = 66;
}if (true) break;

case 66:
this.state = 69;
parent._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"CONFIG","OrderSlipsDoubleWidthText","true");
 if (true) break;

case 69:
this.state = 70;
_patchlevel = (int) (10);
 if (true) break;

case 70:
//if
this.state = 77;
if (_patchlevel<11) { 
this.state = 72;
}if (true) break;

case 72:
this.state = 73;
anywheresoftware.b4a.keywords.Common.LogImpl("425690309","Applying patches (level 11)....",0);
// Level 11 reads the STOCKEX record keyed by _tid under _mid_sid. The _get call includes deleted
// records, so a record marked deleted also counts as present.
_stock = (uk.co.elrator.proeposcloud.main._stocklevels)(parent._get(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"STOCKEX",BA.NumberToString(parent._main._tid)));
if (true) break;

case 73:
//if
this.state = 76;
if (_stock== null) { 
this.state = 75;
}if (true) break;

case 75:
this.state = 76;
// Both the object and its Stock map are initialized before saving, so the saved record carries an
// initialized, empty Stock map.
_stock2 = new uk.co.elrator.proeposcloud.main._stocklevels();
_stock2.Initialize();
_stock2.Stock /*anywheresoftware.b4a.objects.collections.Map*/ .Initialize();
parent._put(parent._main._mid+"_"+BA.NumberToString(parent._main._sid),"STOCKEX",BA.NumberToString(parent._main._tid),(Object)(_stock2));
 if (true) break;

case 76:
this.state = 77;
_patchlevel = (int) (11);
 if (true) break;

case 77:
//if
this.state = 80;
// Level 12 changes no records. It only raises the level to the value that _fullsyncrequired
// compares against.
if (_patchlevel<12) { 
this.state = 79;
}if (true) break;

case 79:
this.state = 80;
_patchlevel = (int) (12);
 if (true) break;

case 80:
this.state = -1;
// The level is saved once at the end. If the sub stops part way, the stored level is unchanged,
// and the next run repeats the blocks already applied.
parent._ruf._setterminalspecificconfigurationoptionvalue(parent.getActivityBA(),"DatabasePatchLevel",BA.NumberToString(_patchlevel));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 81:
//for
this.state = 13;
// When the index reaches the size, state 13 stays set and the loop exits to the level update.
if (index5 < groupLen5) {
this.state = 6;
_o = group5.Get(index5);}
if (true) break;

case 82:
this.state = 81;
index5++;
if (true) break;

case 84:
//for
this.state = 20;
if (index20 < groupLen20) {
this.state = 19;
_d = (uk.co.elrator.proeposcloud.main._department)(group20.Get(index20));}
if (true) break;

case 85:
this.state = 84;
index20++;
if (true) break;

case 87:
//for
this.state = 27;
if (index29 < groupLen29) {
this.state = 26;
_s = (uk.co.elrator.proeposcloud.main._supplier)(group29.Get(index29));}
if (true) break;

case 88:
this.state = 87;
index29++;
if (true) break;

case 90:
//for
this.state = 34;
if (index38 < groupLen38) {
this.state = 33;
_p = (uk.co.elrator.proeposcloud.main._purchaseorder)(group38.Get(index38));}
if (true) break;

case 91:
this.state = 90;
index38++;
if (true) break;

case 93:
//for
this.state = 38;
if (index43 < groupLen43) {
this.state = 37;
_t = (uk.co.elrator.proeposcloud.main._transfer)(group43.Get(index43));}
if (true) break;

case 94:
this.state = 93;
index43++;
if (true) break;

case 96:
//for
this.state = 48;
if (index56 < groupLen56) {
this.state = 47;
_id = BA.ObjectToString(group56.Get(index56));}
if (true) break;

case 97:
this.state = 96;
index56++;
if (true) break;

case 99:
//for
this.state = 60;
if (index66 < groupLen66) {
this.state = 55;
_id = BA.ObjectToString(group66.Get(index66));}
if (true) break;

case 100:
this.state = 99;
index66++;
if (true) break;
}
}
}
}
/**
 * Null and zero-length arrays both give Null instead of reaching the serializer, so rows with an
 * empty value read as missing.
 */
public Object  _bytestoobject(byte[] _bytes) throws Exception{
anywheresoftware.b4a.randomaccessfile.B4XSerializator _ser = null;
if (_bytes!= null && _bytes.length>0) { 
_ser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
return _ser.ConvertBytesToObject(_bytes);
 }else {
return anywheresoftware.b4a.keywords.Common.Null;
 }
}
/**
 * New refresh tasks are queued only after every auto-refresh user's first getuser reply has been
 * counted; until then the tick only sends what is already queued. Example: with two users and
 * _initialsynccounter at 1, no getuser_ task is added on this tick.
 */
public String  _autorefresh_tick() throws Exception{
if (_initialsyncperformed()) { 
_queuerefreshusers();
 };
_handlequeue();
return "";
}
/**
 * Resets every state field to a fresh object or default. It is reached from innerInitialize,
 * before _initialize opens the database.
 */
public String  _class_globals() throws Exception{
_sql = new anywheresoftware.b4a.sql.SQL();
_url = "";
_lastpoll = 0L;
_autorefreshtimer = new anywheresoftware.b4a.objects.Timer();
_autorefreshusers = new anywheresoftware.b4a.objects.collections.List();
_lasterror = "";
_progressmessage = "";
_initialsynccounter = 0;
_trainingmode = false;
_lastidcache = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
public String  _clearerror() throws Exception{
_lasterror = "";
return "";
}
/**
 * True when a row exists whose stored value deserializes to non-null. With _checkdeleted false,
 * rows marked "D" in lookup5 are ignored.
 */
public boolean  _containskey(String _user,String _recordtype,Object _keyfield,boolean _checkdeleted) throws Exception{
return _getdependentondeleted(_user,_recordtype,BA.ObjectToString(_keyfield),_checkdeleted)!= null;
}
/**
 * Runs its statements only when no table named data exists, so reopening an existing db.db leaves
 * records and queue intact. The queue's AUTOINCREMENT qid gives every task a rising id;
 * _handlequeue sends tasks in that order and _deletefromqueue trims by it.
 */
public String  _createdatabase() throws Exception{
if (_sql.ExecQuerySingleResult("SELECT count(name) FROM sqlite_master WHERE type='table' AND name='data'").equals(BA.NumberToString(0))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("425559043","Creating new database...",0);
_createmaintable("data");
_sql.ExecNonQuery("CREATE TABLE queue (qid INTEGER PRIMARY KEY AUTOINCREMENT, task BLOB, taskname TEXT, user TEXT, type TEXT, key TEXT)");
// This index on (user, type, key) supports the queue deletes by record identity in _put3.
_sql.ExecNonQuery("CREATE INDEX id_index2 ON queue (user, type, key)");
 };
return "";
}
/**
 * Builds the row for the data table from a live object: the value is serialized and the lookup
 * columns come from _lookupvalueforobject. A null value gives a null blob, empty lookups and an
 * empty Lookup5; the getuser_ request item in _refreshuser relies on this.
 */
public uk.co.elrator.proeposcloud.main._item  _createitem(String _user,String _recordtype,String _keyfield,Object _valuefield) throws Exception{
byte[] _v = null;
uk.co.elrator.proeposcloud.main._item _i = null;
if (_valuefield== null) { 
_v = (byte[])(anywheresoftware.b4a.keywords.Common.Null);
 }else {
_v = _objecttobytes(_valuefield);
 };
_i = new uk.co.elrator.proeposcloud.main._item();
_i.Initialize();
_i.UserField /*String*/  = _user;
_i.KeyField /*String*/  = _keyfield;
_i.RecordType /*String*/  = _recordtype;
_i.ValueField /*byte[]*/  = _v;
// Every locally built item gets -1 here. Items downloaded in _processupdates keep the IdField they
// arrive with, and that id is what feeds _lastidcache.
_i.IdField /*long*/  = (long) (-1);
_i.TimeField /*long*/  = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_i.Lookup1 /*String*/  = _lookupvalueforobject(_valuefield,(int) (1));
_i.Lookup2 /*String*/  = _lookupvalueforobject(_valuefield,(int) (2));
_i.Lookup3 /*String*/  = _lookupvalueforobject(_valuefield,(int) (3));
_i.Lookup4 /*String*/  = _lookupvalueforobject(_valuefield,(int) (4));
// Lookup5 holds "D" for deleted entities
_i.Lookup5 /*String*/  = BA.ObjectToString(_objectisdeletedentity(_valuefield)?"D":"");
return _i;
}
/**
 * Drops and recreates the given table with the shared schema, so calling it on an existing table
 * discards its rows. Index names get "_" plus the table name as a suffix, except for data, because
 * SQLite index names must be unique across the whole database. Example: for "training" the first
 * index becomes id_index_training.
 */
public String  _createmaintable(String _v) throws Exception{
String _t = "";
anywheresoftware.b4a.keywords.Common.LogImpl("425624578","Creating table "+anywheresoftware.b4a.keywords.Common.QUOTE+_v+anywheresoftware.b4a.keywords.Common.QUOTE+"...",0);
if ((_v).equals("data")) { 
_t = "";}
else {
_t = "_"+_v;}
_sql.ExecNonQuery("DROP TABLE IF EXISTS "+_v);
// The primary key (user, type, key) is what makes INSERT OR REPLACE in _insertitemintodata
// overwrite an existing record instead of adding a second row.
_sql.ExecNonQuery("CREATE TABLE "+_v+" (user TEXT, type TEXT, key TEXT, value BLOB, id INTEGER, time INTEGER, lookup1 TEXT, lookup2 TEXT, lookup3 TEXT, lookup4 TEXT, lookup5 TEXT, PRIMARY KEY (user, type, key))");
_sql.ExecNonQuery("CREATE INDEX id_index"+_t+" ON "+_v+" (id)");
// These lookup indexes are partial and cover only non-empty values, so rows without a given lookup
// stay out of that index.
_sql.ExecNonQuery("CREATE INDEX id_lookup1"+_t+" ON "+_v+" (lookup1) WHERE lookup1 != ''");
_sql.ExecNonQuery("CREATE INDEX id_lookup2"+_t+" ON "+_v+" (lookup2) WHERE lookup2 != ''");
_sql.ExecNonQuery("CREATE INDEX id_lookup3"+_t+" ON "+_v+" (lookup3) WHERE lookup3 != ''");
_sql.ExecNonQuery("CREATE INDEX id_lookup4"+_t+" ON "+_v+" (lookup4) WHERE lookup4 != ''");
_sql.ExecNonQuery("CREATE INDEX id_lookup5"+_t+" ON "+_v+" (lookup5) WHERE lookup5 != ''");
return "";
}
/**
 * Removes the given task and every earlier one, because qids rise in send order. _handlequeue tags
 * each batch with the qid of its last task, so one call clears the whole batch. Example: a batch
 * of qids 5, 6 and 7 is cleared by passing 7.
 */
public String  _deletefromqueue(long _qid) throws Exception{
_sql.ExecNonQuery2("DELETE FROM queue WHERE qid <= ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_qid)}));
return "";
}
/**
 * Does nothing when the mode is unchanged. Enabling copies every data row into a freshly built
 * training table; SELECT * works because both tables come from _createmaintable with identical
 * columns. Disabling switches the flag back and rebuilds training empty, discarding the changes
 * made in it.
 */
public String  _enabletrainingmode(boolean _enabled) throws Exception{
if (_enabled==_trainingmode) { 
return "";};
if (_enabled) { 
_createmaintable("training");
_sql.ExecNonQuery("INSERT INTO training SELECT * FROM data");
_trainingmode = anywheresoftware.b4a.keywords.Common.True;
 }else {
_trainingmode = anywheresoftware.b4a.keywords.Common.False;
_createmaintable("training");
 };
return "";
}
/**
 * True while the FullSyncRequired marker file exists in the internal directory, or while the
 * stored patch level is below 12. _handlequeue uses it to choose a 60 s request timeout instead of
 * 30 s.
 */
public boolean  _fullsyncrequired() throws Exception{
return anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"FullSyncRequired") || _ruf._stringtoint(getActivityBA(),_ruf._getterminalspecificconfigurationoptionvalue(getActivityBA(),"DatabasePatchLevel"))<12;
}
/**
 * Returns the deserialized value or Null, including records marked deleted. Use
 * _getdependentondeleted with false to skip those.
 */
public Object  _get(String _user,String _recordtype,Object _key) throws Exception{
return _getdependentondeleted(_user,_recordtype,BA.ObjectToString(_key),anywheresoftware.b4a.keywords.Common.True);
}
/**
 * Offset 0 with a row count of -1 returns all rows, since SQLite treats a negative LIMIT as no
 * limit.
 */
public anywheresoftware.b4a.objects.collections.Map  _getall(String _user,String _recordtype,boolean _includedeleted) throws Exception{
return _getallpaginated(_user,_recordtype,(int) (0),(int) (-1),_includedeleted);
}
/**
 * Returns key to deserialized value for rows of one user and type that are not marked deleted and
 * whose lookup columns match by LIKE. The lookup filters are combined with AND or OR. Values are
 * used as LIKE patterns, so % and _ in them act as wildcards. Example: _matchall false with only
 * _lookup1 "Tea%" gives lookup1 LIKE 'Tea%' OR lookup2 LIKE 'unlikelyval' and so on, which matches
 * lookup1 values starting with Tea.
 */
public anywheresoftware.b4a.objects.collections.Map  _getallmatching(String _user,String _recordtype,String _lookup1,String _lookup2,String _lookup3,String _lookup4,String _lookup5,boolean _matchall) throws Exception{
String _t = "";
String _qf1 = "";
String _qf2 = "";
String _qf3 = "";
String _qf4 = "";
String _qf5 = "";
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.randomaccessfile.B4XSerializator _ser = null;
String _mc = "";
String _unlikelyval = "";
// The active table follows training mode, so the same query reads training data while that mode is
// on.
_t = BA.ObjectToString((_trainingmode?"training":"data"));
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_ser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
if (_matchall) { 
_mc = "AND";}
else {
_mc = "OR";};
// empty lookups match everything with AND and nothing with OR
if (_matchall) { 
_unlikelyval = "%";}
else {
_unlikelyval = "unlikelyval";};
_qf1 = BA.ObjectToString((_lookup1.equals("") ? (_unlikelyval) : (_lookup1)));
_qf2 = BA.ObjectToString((_lookup2.equals("") ? (_unlikelyval) : (_lookup2)));
_qf3 = BA.ObjectToString((_lookup3.equals("") ? (_unlikelyval) : (_lookup3)));
_qf4 = BA.ObjectToString((_lookup4.equals("") ? (_unlikelyval) : (_lookup4)));
_qf5 = BA.ObjectToString((_lookup5.equals("") ? (_unlikelyval) : (_lookup5)));
// Rows with a NULL value are skipped, and lookup5 = '' excludes deleted records whatever the flags
// are.
_rs.setObject((_sql.ExecQuery2("SELECT key, value FROM "+_t+" WHERE user = ? AND value IS NOT NULL AND type = ? AND lookup5 = '' AND (lookup1 LIKE ? "+_mc+" lookup2 LIKE ? "+_mc+" lookup3 LIKE ? "+_mc+" lookup4 LIKE ?)",new String[]{_user,_recordtype,_qf1,_qf2,_qf3,_qf4})));
while (_rs.NextRow()) {
_m.Put((Object)(_rs.GetString("key")),(Object)(_ser.ConvertBytesToObject(_rs.GetBlob("value"))));
 }
_rs.Close();
return _m;
}
/**
 * Returns up to _numrows records starting at offset _firstrow, as key to deserialized value. Rows
 * whose value is NULL are always skipped; deleted rows are skipped only when _includedeleted is
 * false.
 */
public anywheresoftware.b4a.objects.collections.Map  _getallpaginated(String _user,String _recordtype,int _firstrow,int _numrows,boolean _includedeleted) throws Exception{
String _t = "";
String _filterdeletedstring = "";
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.randomaccessfile.B4XSerializator _ser = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
_t = BA.ObjectToString((_trainingmode?"training":"data"));
// The filter ends in a space so it joins LIMIT cleanly; when it is empty the query reads "type = ?
// LIMIT".
_filterdeletedstring = BA.ObjectToString((_includedeleted?"":"AND lookup5='' "));
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_ser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject((_sql.ExecQuery2("SELECT key, value FROM "+_t+" WHERE user = ? AND value IS NOT NULL AND type = ? "+_filterdeletedstring+"LIMIT ? OFFSET ?",new String[]{_user,_recordtype,BA.NumberToString(_numrows),BA.NumberToString(_firstrow)})));
while (_rs.NextRow()) {
_m.Put((Object)(_rs.GetString("key")),(Object)(_ser.ConvertBytesToObject(_rs.GetBlob("value"))));
 }
_rs.Close();
return _m;
}
/**
 * Returns the stored value, or stores and returns _defaultval when _get gives Null; a row whose
 * value is NULL also counts as missing. The default is written through _put2 with true, which
 * _put3 turns into a zero TimeField.
 */
public Object  _getdefaultandput(String _user,String _recordtype,String _key,Object _defaultval) throws Exception{
Object _v = null;
_v = _get(_user,_recordtype,_key);
if (_v== null) { 
_put2(_user,_recordtype,_key,_defaultval,anywheresoftware.b4a.keywords.Common.True);
_v = _defaultval;
 };
return _v;
}
/**
 * Looks up one row by user, key and type in the active table. Only the first row is read, and it
 * is the only one, because those three columns form the primary key.
 */
public Object  _getdependentondeleted(String _user,String _recordtype,String _key,boolean _fetchdeleted) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
Object _o = null;
String _t = "";
_t = BA.ObjectToString((_trainingmode?"training":"data"));
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject((_sql.ExecQuery2("SELECT value FROM "+_t+" WHERE user = ? AND key = ? AND type = ?"+BA.ObjectToString((_fetchdeleted?"":" AND lookup5=''")),new String[]{_user,_key,_recordtype})));
_o = anywheresoftware.b4a.keywords.Common.Null;
if (_rs.NextRow()) { 
_o = _bytestoobject(_rs.GetBlob2((int) (0)));};
_rs.Close();
return _o;
}
/**
 * Starts the queue sender without returning a wrapper, so callers cannot wait for it. The run ends
 * either with the timer re-enabled for an empty queue or after the reply has gone to
 * _processupdates.
 */
public void  _handlequeue() throws Exception{
new ResumableSub_HandleQueue(this).resume(ba, null);
}
public static class ResumableSub_HandleQueue extends BA.ResumableSub {
public ResumableSub_HandleQueue(uk.co.elrator.proeposcloud.clientkvs parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.clientkvs parent;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.List _tasks = null;
anywheresoftware.b4a.randomaccessfile.B4XSerializator _ser = null;
long _queue_id = 0L;
String _taskname = "";
boolean _finaliteration = false;
int _size = 0;
byte[] _data = null;
uk.co.elrator.proeposcloud.httpjob _job = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The timer is off while this batch is built and sent. It is turned back on for an empty queue or
// at the end of _processupdates, so the next tick comes after the reply has been handled.
parent._autorefreshtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
parent._lastpoll = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// At most 100 of the oldest tasks are read per request, in qid order.
_rs.setObject((parent._sql.ExecQuery("SELECT qid, task, taskname FROM queue ORDER BY qid LIMIT 100")));
if (true) break;

case 1:
//if
this.state = 26;
if (_rs.getRowCount()>0) { 
this.state = 3;
}else {
this.state = 25;
}if (true) break;

case 3:
this.state = 4;
_tasks = new anywheresoftware.b4a.objects.collections.List();
_tasks.Initialize();
_ser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
_queue_id = 0L;
_taskname = "";
_finaliteration = anywheresoftware.b4a.keywords.Common.False;
_size = (int) (0);
if (true) break;

case 4:
//do while
this.state = 23;
// Rows are added while the running byte total is under 51200, so the last task can push a batch
// past that figure. Example: task blobs of 30000 and 30000 bytes reach 60000 after the second, and
// the loop stops there.
if (_rs.NextRow() && _size<51200) {
this.state = 6;
}
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
//if
this.state = 16;
// When a getuser row comes first, it is taken and the loop ends after it. When tasks are already
// collected, the loop ends without adding that row. Its qid is higher than the batch's last task,
// so _deletefromqueue leaves it and it leads the next batch.
if (_rs.GetString("taskname").startsWith("getuser")) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
//if
this.state = 15;
if (_tasks.getSize()==0) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
// a getuser task is sent in a batch of its own
_finaliteration = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 14:
this.state = 15;
// Leaving here skips the add step, so the getuser row just read is not part of this batch.
this.state = 23;
if (true) break;

case 15:
this.state = 16;
 if (true) break;

case 16:
this.state = 17;
_data = _rs.GetBlob("task");
// _queue_id and _taskname end up holding the last added task, and that is what the job tag
// carries. For a lone getuser batch the name starts with getuser, which tells _processupdates to
// read records from the reply.
_queue_id = _rs.GetLong("qid");
_taskname = _rs.GetString("taskname");
_tasks.Add((Object)(_ser.ConvertBytesToObject(_data)));
_size = (int) (_size+_data.length);
 if (true) break;

case 17:
//if
this.state = 22;
if (_finaliteration) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 22;
this.state = 23;
if (true) break;

case 22:
this.state = 4;
 if (true) break;

case 23:
this.state = 26;
parent._progressmessage = "Downloading database updates...";
_job = new uk.co.elrator.proeposcloud.httpjob();
_job._initialize(ba,"job",parent);
// The whole list of tasks is serialized once and posted as the request body.
_job._postbytes(parent._url,_ser.ConvertObjectToBytes((Object)(_tasks.getObject())));
_job._tag = (Object)(anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("queue_id"),(Object)(_queue_id),(Object)("taskname"),(Object)(_taskname)}).getObject());
// The timeout is in ms: 60 * 1000 = 60000 while a full sync is required, otherwise 30000.
_job._getrequest().setTimeout((int) ((BA.ObjectToNumber((parent._fullsyncrequired()?60:30)))*1000.0));
// Suspends until the jobdone event for this job arrives; the finished job then comes back in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, (Object)(_job));
this.state = 27;
return;
case 27:
this.state = 26;
_job = (uk.co.elrator.proeposcloud.httpjob) result[0];
parent._processupdates(_job);
 if (true) break;

case 25:
this.state = 26;
// For an empty queue nothing is sent, and the timer is simply restarted.
parent._autorefreshtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 26:
this.state = -1;
// The result set is closed on both branches before the sub ends.
_rs.Close();
if (true) break;
}
}
}
}
/**
 * True once the counter reaches the number of auto-refresh users. With an empty list it is true at
 * once, since 0 >= 0.
 */
public boolean  _initialsyncperformed() throws Exception{
return _initialsynccounter>=_autorefreshusers.getSize();
}
/**
 * Adds one but never goes past the list size. Example: with 3 users the counter goes 0, 1, 2, 3
 * and stays at 3. If the list is later replaced by one of 2 users, the next call sets the counter
 * to 2.
 */
public String  _incrementsynccounter() throws Exception{
_initialsynccounter = (int) ((BA.ObjectToNumber((_initialsynccounter<_autorefreshusers.getSize()?_initialsynccounter+1:_autorefreshusers.getSize()))));
return "";
}
/**
 * Order matters here: innerInitialize creates the SQL, Map and Timer objects that the following
 * lines initialize. The database file is db.db in the internal directory and is created if absent.
 * The timer is initialized but stays disabled until _setautorefresh enables it.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname,String _baseurl) throws Exception{
innerInitialize(_ba);
_lastidcache.Initialize();
_sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"db.db",anywheresoftware.b4a.keywords.Common.True);
_createdatabase();
_url = _baseurl+"/action";
_autorefreshtimer.Initialize(ba,"AutoRefresh",(long) (1000));
return "";
}
/**
 * With _async the statement is only added to the SQL batch and runs when ExecNonQueryBatch is
 * called, as _processupdates does every 100 items; otherwise it runs at once. No column list is
 * given, so the value order must match the column order from _createmaintable.
 */
public String  _insertitemintodata(uk.co.elrator.proeposcloud.main._item _itemtoinsert,boolean _async,boolean _training) throws Exception{
String _q = "";
anywheresoftware.b4a.objects.collections.List _l = null;
_q = "INSERT OR REPLACE INTO "+BA.ObjectToString((_training?"training":"data"))+" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
_l = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_itemtoinsert.UserField),(Object)(_itemtoinsert.RecordType),(Object)(_itemtoinsert.KeyField),_itemtoinsert.ValueField,(Object)(_itemtoinsert.IdField),(Object)(_itemtoinsert.TimeField),(Object)(_itemtoinsert.Lookup1),(Object)(_itemtoinsert.Lookup2),(Object)(_itemtoinsert.Lookup3),(Object)(_itemtoinsert.Lookup4),(Object)(_itemtoinsert.Lookup5)});
if (_async) { 
_sql.AddNonQueryToBatch(_q,_l);}
else {
_sql.ExecNonQuery2(_q,_l);};
return "";
}
public boolean  _isintrainingmode() throws Exception{
return _trainingmode;
}
/**
 * Logs the message and keeps it in _lasterror until the next successful reply clears it.
 */
public String  _logerror(String _s) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("427656194",_s,0);
_lasterror = _s;
return "";
}
/**
 * Gives the text for lookup column _index (1 to 4) of a record object, chosen by its type. Any
 * unlisted type, unlisted index or null value gives "". Example: a product gives Name for 1,
 * OrderCode for 2, and "" for 3 and 4.
 */
public String  _lookupvalueforobject(Object _value,int _index) throws Exception{
if (_value instanceof uk.co.elrator.proeposcloud.main._barcode) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._barcode)(_value)).ProductId /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._product) { 
uk.co.elrator.proeposcloud.main._product _p = (uk.co.elrator.proeposcloud.main._product)(_value);
if (_index==1) { 
return _p.Name /*String*/ ;}
if (_index==2) { 
return _p.OrderCode /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._productex) { 
uk.co.elrator.proeposcloud.main._productex _p = (uk.co.elrator.proeposcloud.main._productex)(_value);
if (_index==1) { 
return _p.ProductId /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._posvisit) { 
uk.co.elrator.proeposcloud.main._posvisit _p = (uk.co.elrator.proeposcloud.main._posvisit)(_value);
if (_index==1) { 
return BA.NumberToString(_p.TID /*int*/ );}
if (_index==2) { 
return BA.NumberToString(_p.ReceiptNumber /*int*/ );}
if (_index==3) { 
// Timestamps are cut to their first ten characters, so records whose first ten characters agree
// share this lookup value. A Timestamp shorter than ten characters makes substring throw.
return _p.Timestamp /*String*/ .substring((int) (0),(int) (10));}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._pettycash) { 
uk.co.elrator.proeposcloud.main._pettycash _p = (uk.co.elrator.proeposcloud.main._pettycash)(_value);
if (_index==1) { 
return BA.NumberToString(_p.TID /*int*/ );}
if (_index==2) { 
return _p.Timestamp /*String*/ .substring((int) (0),(int) (10));}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._employee) { 
uk.co.elrator.proeposcloud.main._employee _p = (uk.co.elrator.proeposcloud.main._employee)(_value);
if (_index==1) { 
return BA.NumberToString(_p.LoginId /*int*/ );}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._customer) { 
uk.co.elrator.proeposcloud.main._customer _p = (uk.co.elrator.proeposcloud.main._customer)(_value);
if (_index==1) { 
return _p.Firstname /*String*/ +" "+_p.Surname /*String*/ ;}
if (_index==2) { 
return _p.Postcode /*String*/ ;}
if (_index==3) { 
return _p.Barcode /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._historyentry) { 
uk.co.elrator.proeposcloud.main._historyentry _h = (uk.co.elrator.proeposcloud.main._historyentry)(_value);
if (_index==1) { 
return _h.CustomerId /*String*/ ;}
if (_index==2) { 
// History entries convert their numeric Timestamp through _ruf._tickstodate instead of cutting a
// string.
return _ruf._tickstodate(getActivityBA(),_h.Timestamp /*long*/ );}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._department) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._department)(_value)).Name /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._subdepartment) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._subdepartment)(_value)).DepartmentId /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._supplier) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._supplier)(_value)).Name /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_value)).Name /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_value)).Name /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._promolinkdeal)(_value)).Name /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._purchaseorder) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._purchaseorder)(_value)).Status /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._transfer) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._transfer)(_value)).Status /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._zread) { 
uk.co.elrator.proeposcloud.main._zread _p = (uk.co.elrator.proeposcloud.main._zread)(_value);
if (_index==1) { 
return BA.NumberToString(_p.TID /*int*/ );}
if (_index==2) { 
return BA.NumberToString(_p.SequenceNumber /*int*/ );}
if (_index==3) { 
return _p.Timestamp /*String*/ .substring((int) (0),(int) (10));}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._eod) { 
uk.co.elrator.proeposcloud.main._eod _p = (uk.co.elrator.proeposcloud.main._eod)(_value);
if (_index==1) { 
return BA.NumberToString(_p.TID /*int*/ );}
if (_index==2) { 
return BA.NumberToString(_p.SequenceNumber /*int*/ );}
if (_index==3) { 
return _p.Timestamp /*String*/ .substring((int) (0),(int) (10));}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._savedvisit) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._savedvisit)(_value)).Status /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._event) { 
if (_index==1) { 
return BA.NumberToString(((uk.co.elrator.proeposcloud.main._event)(_value)).TID /*int*/ );}
if (_index==2) { 
return ((uk.co.elrator.proeposcloud.main._event)(_value)).Timestamp /*String*/ .substring((int) (0),(int) (10));}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._booking) { 
uk.co.elrator.proeposcloud.main._booking _p = (uk.co.elrator.proeposcloud.main._booking)(_value);
if (_index==1) { 
return _p.CustomerName /*String*/ ;}
if (_index==2) { 
return _p.PhoneNumber /*String*/ ;}
if (_index==3) { 
return _p.EmailAddress /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._wastage) { 
uk.co.elrator.proeposcloud.main._wastage _p = (uk.co.elrator.proeposcloud.main._wastage)(_value);
if (_index==1) { 
return _p.Timestamp /*String*/ .substring((int) (0),(int) (10));}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._floorplan) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._floorplan)(_value)).Name /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._splitbill) { 
if (_index==1) { 
return ((uk.co.elrator.proeposcloud.main._splitbill)(_value)).SessionId /*String*/ ;}
 }else if(_value instanceof uk.co.elrator.proeposcloud.main._printqueue) { 
if (_index==1) { 
return BA.NumberToString(((uk.co.elrator.proeposcloud.main._printqueue)(_value)).DestinationTid /*int*/ );}
if (_index==2) { 
return ((uk.co.elrator.proeposcloud.main._printqueue)(_value)).Printer /*String*/ ;}
 };
return "";
}
/**
 * Returns the highest id stored for the user. It takes the value from _lastidcache when present;
 * otherwise it queries the data table once and caches the result. max(id) over no rows is NULL,
 * which becomes "0". Example: stored ids 12 and 40 give 40, and a user with no rows gives 0.
 */
public int  _maxidofuser(String _user) throws Exception{
double _x = 0;
String _s = "";
if (_lastidcache.ContainsKey((Object)(_user))) { 
_x = (double)(BA.ObjectToNumber(_lastidcache.Get((Object)(_user))));
 }else {
_s = _sql.ExecQuerySingleResult2("SELECT max(id) FROM data WHERE user = ?",new String[]{_user});
if (_s== null) { 
_s = BA.NumberToString(0);};
_lastidcache.Put((Object)(_user),(Object)(_s));
// Parsing as double lets the cached String convert; the final cast truncates to int.
_x = (double)(Double.parseDouble(_s));
 };
return (int) (_x);
}
/**
 * Reads the Deleted flag for the eleven types listed. Every other type, and null, gives false, so
 * their rows never get the "D" mark.
 */
public boolean  _objectisdeletedentity(Object _valuefield) throws Exception{
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._product) { 
return ((uk.co.elrator.proeposcloud.main._product)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._department) { 
return ((uk.co.elrator.proeposcloud.main._department)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._supplier) { 
return ((uk.co.elrator.proeposcloud.main._supplier)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._promoanyxforsetprice) { 
return ((uk.co.elrator.proeposcloud.main._promoanyxforsetprice)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._promobuyxgetyfree) { 
return ((uk.co.elrator.proeposcloud.main._promobuyxgetyfree)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._promolinkdeal) { 
return ((uk.co.elrator.proeposcloud.main._promolinkdeal)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._customer) { 
return ((uk.co.elrator.proeposcloud.main._customer)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._session) { 
return ((uk.co.elrator.proeposcloud.main._session)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._booking) { 
return ((uk.co.elrator.proeposcloud.main._booking)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._printqueue) { 
return ((uk.co.elrator.proeposcloud.main._printqueue)(_valuefield)).Deleted /*boolean*/ ;};
if (_valuefield instanceof uk.co.elrator.proeposcloud.main._kdsorder) { 
return ((uk.co.elrator.proeposcloud.main._kdsorder)(_valuefield)).Deleted /*boolean*/ ;};
return anywheresoftware.b4a.keywords.Common.False;
}
public byte[]  _objecttobytes(Object _obj) throws Exception{
anywheresoftware.b4a.randomaccessfile.B4XSerializator _ser = null;
if (_obj==null) { 
return (byte[])(anywheresoftware.b4a.keywords.Common.Null);};
_ser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
return _ser.ConvertObjectToBytes(_obj);
}
/**
 * Handles the reply to one posted batch after jobdone fires in _handlequeue. It ends by releasing
 * the job and re-enabling the timer.
 */
public void  _processupdates(uk.co.elrator.proeposcloud.httpjob _job) throws Exception{
new ResumableSub_ProcessUpdates(this,_job).resume(ba, null);
}
public static class ResumableSub_ProcessUpdates extends BA.ResumableSub {
public ResumableSub_ProcessUpdates(uk.co.elrator.proeposcloud.clientkvs parent,uk.co.elrator.proeposcloud.httpjob _job) {
this.parent = parent;
this._job = _job;
}
uk.co.elrator.proeposcloud.clientkvs parent;
uk.co.elrator.proeposcloud.httpjob _job;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _taskname = "";
long _queue_id = 0L;
anywheresoftware.b4a.randomaccessfile.B4XSerializator _ser = null;
anywheresoftware.b4a.objects.collections.List _items = null;
boolean _success = false;
uk.co.elrator.proeposcloud.main._item _item1 = null;
int _counter = 0;
int _maxid = 0;
Object _senderfilter = null;
boolean _opsuccess = false;
int groupLen12,index12;
BA.IterableList group12;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//if
this.state = 43;
// A failed request only logs the error and leaves the queue as it is, so the same tasks are sent
// again on a later tick.
if (_job._success /*boolean*/ ) { 
this.state = 3;
}else {
this.state = 42;
}if (true) break;

case 3:
this.state = 4;
parent._clearerror();
_m = new anywheresoftware.b4a.objects.collections.Map();
// The tag map set in _handlequeue gives the name and qid of the batch's last task.
_m = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_job._tag /*Object*/ )));
_taskname = BA.ObjectToString(_m.Get((Object)("taskname")));
_queue_id = BA.ObjectToLongNumber(_m.Get((Object)("queue_id")));
if (true) break;

case 4:
//if
this.state = 40;
// Only getuser replies carry records; for any other batch the sent tasks are simply removed from
// the queue.
if (_taskname.startsWith("getuser")) { 
this.state = 6;
}else {
this.state = 39;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
//try
this.state = 37;
this.catchState = 36;
this.state = 9;
if (true) break;

case 9:
this.state = 10;
this.catchState = 36;
_ser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
_items = new anywheresoftware.b4a.objects.collections.List();
// The response body is read in full and deserialized into a list of items. Any exception here
// jumps to the catch step, which logs and skips the queue delete, so the getuser task stays
// queued.
_items = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_ser.ConvertBytesToObject(anywheresoftware.b4a.keywords.Bit.InputStreamToBytes(_job._getinputstream().getObject())))));
if (true) break;

case 10:
//if
this.state = 34;
if (_items.getSize()>0) { 
this.state = 12;
}else {
this.state = 33;
}if (true) break;

case 12:
this.state = 13;
_success = anywheresoftware.b4a.keywords.Common.True;
if (true) break;

case 13:
//for
this.state = 26;
group12 = _items;
index12 = 0;
groupLen12 = group12.getSize();
this.state = 44;
if (true) break;

case 15:
this.state = 16;
parent._insertitemintodata(_item1,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
// _counter is the 1-based position of the item in the list, and it drives the flush check and the
// progress text.
_counter = (int) (_items.IndexOf((Object)(_item1))+1);
if (true) break;

case 16:
//if
this.state = 25;
// the batch is written every 100 items and after the last one
if (_counter%100==0 || _counter==_items.getSize()) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
// The IdField of the item at this flush point becomes the cached max id for its user once the
// batch succeeds. Example: 250 items flush at 100, 200 and 250, caching the ids of items 100, 200
// and 250 in turn.
_maxid = (int) (_item1.IdField /*long*/ );
// ExecNonQueryBatch runs the collected INSERT OR REPLACE statements asynchronously and raises
// sql_nonquerycomplete with a success flag.
_senderfilter = parent._sql.ExecNonQueryBatch(ba,"SQL");
anywheresoftware.b4a.keywords.Common.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 46;
return;
case 46:
this.state = 19;
_opsuccess = (Boolean) result[0];
if (true) break;

case 19:
//if
this.state = 24;
if (_opsuccess) { 
this.state = 21;
}else {
this.state = 23;
}if (true) break;

case 21:
this.state = 24;
parent._lastidcache.Put((Object)(_item1.UserField /*String*/ ),(Object)(_maxid));
 if (true) break;

case 23:
this.state = 24;
// A failed batch ends the loop, so the remaining items are not inserted and the cache keeps its
// last value.
_success = anywheresoftware.b4a.keywords.Common.False;
this.state = 26;
if (true) break;

case 24:
this.state = 25;
// This pause is reached only after a successful flush, and it lets other events run between large
// batches.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 47;
return;
case 47:
this.state = 25;
if (true) break;

case 25:
this.state = 45;
parent._progressmessage = "Processing record "+BA.NumberToString(_counter)+" / "+BA.NumberToString(_items.getSize());
if (true) break;

case 26:
//if
this.state = 31;
if (_success) { 
this.state = 28;
}else {
this.state = 30;
}if (true) break;

case 28:
this.state = 31;
// A fully written reply counts toward the initial sync.
parent._incrementsynccounter();
 if (true) break;

case 30:
this.state = 31;
// Control then continues to the queue delete, the same as on success.
parent._logerror("Error writing to database: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA())));
 if (true) break;

case 31:
this.state = 34;
 if (true) break;

case 33:
this.state = 34;
// An empty reply also counts as a completed sync.
parent._incrementsynccounter();
 if (true) break;

case 34:
this.state = 37;
parent._deletefromqueue(_queue_id);
 if (true) break;

case 36:
this.state = 37;
this.catchState = 0;
parent._logerror("Error reading server response: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA())));
 if (true) break;

case 37:
this.state = 40;
this.catchState = 0;
 if (true) break;

case 39:
this.state = 40;
parent._deletefromqueue(_queue_id);
 if (true) break;

case 40:
this.state = 43;
 if (true) break;

case 42:
this.state = 43;
parent._logerror("Error sending task: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_job._errormessage /*String*/ )));
 if (true) break;

case 43:
this.state = -1;
_job._release();
// Re-enabling here closes the cycle started in _handlequeue, whether the request succeeded or not.
parent._autorefreshtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 44:
//for
this.state = 26;
if (index12 < groupLen12) {
this.state = 15;
_item1 = (uk.co.elrator.proeposcloud.main._item)(group12.Get(index12));}
if (true) break;

case 45:
this.state = 44;
index12++;
if (true) break;
}
}
catch (Exception e) {
// Outside a try block the exception propagates. Inside one, control moves to the catch step with
// LastException set.
if (this.catchState == 0)
    throw e;
this.state = this.catchState;
ba.setLastException(e);
}
}
}
}
/**
 * Stores one record with the current time as its TimeField, inside its own transaction through
 * _put2.
 */
public String  _put(String _user,String _recordtype,Object _key,Object _value) throws Exception{
_put2(_user,_recordtype,BA.ObjectToString(_key),_value,anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Runs _put3 inside a transaction. An exception is logged and not rethrown; because
 * TransactionSuccessful is then never reached, EndTransaction rolls back both the data row and the
 * queue changes. The boolean reaches _put3 as _usezerotimestamp.
 */
public String  _put2(String _user,String _recordtype,String _key,Object _value,boolean _maxid) throws Exception{
_sql.BeginTransaction();
try {
_put3(_user,_recordtype,_key,_value,_maxid);
_sql.TransactionSuccessful();
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("426214413",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
 };
_sql.EndTransaction();
return "";
}
/**
 * Writes the record and, outside training mode, replaces any queued task for the same user, key
 * and type with one new additem task, so only the latest value waits to be sent. It opens no
 * transaction itself: _put2 wraps each single call, and _putall wraps a whole list.
 */
public String  _put3(String _user,String _recordtype,String _keyfield,Object _valuefield,boolean _usezerotimestamp) throws Exception{
uk.co.elrator.proeposcloud.main._item _i = null;
String _ifnotinitialsync = "";
uk.co.elrator.proeposcloud.main._task _t = null;
_i = _createitem(_user,_recordtype,_keyfield,_valuefield);
// A zero TimeField is what _getdefaultandput stores along with a default value.
if (_usezerotimestamp) { 
_i.TimeField /*long*/  = (long) (0);
 };
// In training mode the row goes to the training table and nothing is queued, so the changes stay
// local.
_insertitemintodata(_i,anywheresoftware.b4a.keywords.Common.False,_trainingmode);
if (_trainingmode==anywheresoftware.b4a.keywords.Common.False) { 
// after the initial sync a pending refresh of this user is dropped as well
_ifnotinitialsync = BA.ObjectToString((_initialsyncperformed()?" OR (taskname = ?)":""));
_sql.ExecNonQuery2("DELETE FROM queue WHERE (user = ? AND key = ? AND type = ?)"+_ifnotinitialsync,anywheresoftware.b4a.keywords.Common.ArrayToList(_ifnotinitialsync.equals("")?new Object[]{(Object)(_user),(Object)(_keyfield),(Object)(_recordtype)}:new Object[]{(Object)(_user),(Object)(_keyfield),(Object)(_recordtype),(Object)("getuser_"+_user)}));
_t = new uk.co.elrator.proeposcloud.main._task();
_t.Initialize();
_t.TaskName /*String*/  = "additem";
_t.TaskItem /*uk.co.elrator.proeposcloud.main._item*/  = _i;
_addtasktoqueue(_t);
 };
return "";
}
/**
 * Starts the bulk write and returns its wrapper. Waiting on it yields True only when every entry
 * was written and committed.
 */
public Common.ResumableSubWrapper  _putall(anywheresoftware.b4a.objects.collections.List _queue) throws Exception{
ResumableSub_PutAll rsub = new ResumableSub_PutAll(this,_queue);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PutAll extends BA.ResumableSub {
public ResumableSub_PutAll(uk.co.elrator.proeposcloud.clientkvs parent,anywheresoftware.b4a.objects.collections.List _queue) {
this.parent = parent;
this._queue = _queue;
}
uk.co.elrator.proeposcloud.clientkvs parent;
anywheresoftware.b4a.objects.collections.List _queue;
boolean _success = false;
anywheresoftware.b4a.objects.collections.Map _fields = null;
String _user = "";
String _recordtype = "";
String _key = "";
Object _value = null;
int groupLen4,index4;
BA.IterableList group4;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// One transaction spans the whole list, so either every entry is committed or, after any
// exception, none is.
parent._sql.BeginTransaction();
_success = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 1:
//try
this.state = 10;
this.catchState = 9;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 9;
_fields = new anywheresoftware.b4a.objects.collections.Map();
if (true) break;

case 4:
//for
this.state = 7;
group4 = _queue;
index4 = 0;
groupLen4 = group4.getSize();
this.state = 11;
if (true) break;

case 6:
this.state = 12;
// Sleep(0) yields between entries while the transaction stays open.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 13;
return;
case 13:
this.state = 12;
// Each list entry is read as a map with the keys user, type, key and value.
_user = BA.ObjectToString(_fields.Get((Object)("user")));
_recordtype = BA.ObjectToString(_fields.Get((Object)("type")));
_key = BA.ObjectToString(_fields.Get((Object)("key")));
_value = _fields.Get((Object)("value"));
parent._put3(_user,_recordtype,_key,_value,anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 7:
this.state = 10;
parent._sql.TransactionSuccessful();
_success = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 9:
this.state = 10;
this.catchState = 0;
// After an exception, TransactionSuccessful is skipped, so EndTransaction below rolls everything
// back and the result is False.
anywheresoftware.b4a.keywords.Common.LogImpl("426345501",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA())),0);
 if (true) break;

case 10:
this.state = -1;
this.catchState = 0;
parent._sql.EndTransaction();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);
return;

case 11:
//for
this.state = 7;
if (index4 < groupLen4) {
this.state = 6;
_fields = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group4.Get(index4))));}
if (true) break;

case 12:
this.state = 11;
index4++;
if (true) break;
}
}
catch (Exception e) {
if (this.catchState == 0)
    throw e;
this.state = this.catchState;
ba.setLastException(e);
}
}
}
}
/**
 * Adds a getuser_ task for each auto-refresh user that has none pending, so at most one refresh
 * per user waits in the queue. Example: with users A and B and getuser_A already queued, only
 * getuser_B is added.
 */
public String  _queuerefreshusers() throws Exception{
String _user = "";
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (_autorefreshusers.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_user = BA.ObjectToString(_autorefreshusers.Get(_i));
if (_sql.ExecQuerySingleResult2("SELECT count(*) FROM queue WHERE taskname = ?",new String[]{"getuser_"+_user}).equals(BA.NumberToString(0))) { 
_refreshuser(_user);
 };
 }
};
return "";
}
/**
 * Queues a getuser_<user> request whose item carries the user's highest known id as its key field
 * and no value. _createitem turns the missing value into a null blob with empty lookups.
 */
public String  _refreshuser(String _user) throws Exception{
uk.co.elrator.proeposcloud.main._task _t = null;
String _maxid = "";
_t = new uk.co.elrator.proeposcloud.main._task();
_t.Initialize();
_t.TaskName /*String*/  = "getuser_"+_user;
_maxid = BA.NumberToString(_maxidofuser(_user));
_t.TaskItem /*uk.co.elrator.proeposcloud.main._item*/  = _createitem(_user,BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null),_maxid,(Object)(anywheresoftware.b4a.keywords.Common.Null));
_addtasktoqueue(_t);
return "";
}
/**
 * Replaces the list of users to refresh. Pending getuser_ tasks for the users in the new list are
 * deleted first, so the refreshes queued next carry the current max id; tasks for users left out
 * of the list stay queued. Finally the timer is started.
 */
public String  _setautorefresh(anywheresoftware.b4a.objects.collections.List _in) throws Exception{
int _i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("426869762","Setting AutoRefreshUser = "+BA.ObjectToString(_in),0);
{
final int step2 = 1;
final int limit2 = (int) (_in.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
String _user = BA.ObjectToString(_in.Get(_i));
_sql.ExecNonQuery2("DELETE FROM queue WHERE taskname = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"getuser_"+_user}));
 }
};
_autorefreshusers = _in;
_queuerefreshusers();
_autorefreshtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
// Event targets for the Wait For calls above
public void  _jobdone(uk.co.elrator.proeposcloud.httpjob _job) throws Exception{
}
/**
 * Its success argument reaches _processupdates as result[0] of the Wait For on
 * sql_nonquerycomplete.
 */
public void  _sql_nonquerycomplete(boolean _success) throws Exception{
}
}
