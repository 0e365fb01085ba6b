/*
 * Pairs a B4A Map that holds the values with a List that records each distinct key once, in
 * first-insertion order. Put appends a key only when the map lacks it, so overwriting a key keeps
 * its position. GetValues walks the key list and looks each key up in the map. _initialize must
 * run before any other call, because it creates the BA and initializes both collections.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A map that keeps its keys in insertion order. GetKeys returns the key list itself, so sorting
 * it reorders the map (GetValues follows the keys).
 */
public class b4xorderedmap extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA and the sub table are built only once; htSubs is static, so later instances reuse
        // the table that the first instance loaded.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xorderedmap");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.b4xorderedmap.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.objects.collections.Map _map = null;
public anywheresoftware.b4a.objects.collections.List _keys = null;
public String  _class_globals() throws Exception{
_map = new anywheresoftware.b4a.objects.collections.Map();
_keys = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_map.Initialize();
_keys.Initialize();
return "";
}
public String  _put(Object _key,Object _value) throws Exception{
// Example: Put(a,1), Put(b,2), Put(a,3) leaves keys [a, b] and GetValues [3, 2].
if (!_map.ContainsKey(_key)) { 
_keys.Add(_key);};
_map.Put(_key,_value);
return "";
}
public Object  _get(Object _key) throws Exception{
return _map.Get(_key);
}
public boolean  _containskey(Object _key) throws Exception{
return _map.ContainsKey(_key);
}
public anywheresoftware.b4a.objects.collections.List  _getkeys() throws Exception{
return _keys;
}
public anywheresoftware.b4a.objects.collections.List  _getvalues() throws Exception{
anywheresoftware.b4a.objects.collections.List _res = new anywheresoftware.b4a.objects.collections.List();
_res.Initialize();
for (int _i = 0; _i < _keys.getSize(); _i++) {
_res.Add(_map.Get(_keys.Get(_i)));
}
return _res;
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// No sub is dispatched by name here; every call records the sender and then reports SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
