// Stand-in for the update checker's display choice (obfuscated name kept from the app's calls),
// for running under Robolectric: only the dialog that the app uses.
package b.c.b.a.m;

public enum b_2 {
    DIALOG
}
