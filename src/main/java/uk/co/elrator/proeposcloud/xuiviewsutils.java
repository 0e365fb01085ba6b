package uk.co.elrator.proeposcloud;

/** Code module of the B4X library; the app only runs its process globals. */
public class xuiviewsutils {
public static String  _process_globals() throws Exception{
return "";
}
}
