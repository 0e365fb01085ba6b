package uk.co.elrator.proeposcloud;

/** Code module of the B4X library; the app only runs its process globals. */
public class b4xcollections {
public static String  _process_globals() throws Exception{
return "";
}
}
