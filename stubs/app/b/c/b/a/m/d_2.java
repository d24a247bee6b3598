// Stand-in for the update checker's "update from" choice (obfuscated name kept from the app's
// calls), for running under Robolectric: only the JSON source that the app uses.
package b.c.b.a.m;

public enum d_2 {
    JSON
}
