// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart description; the stand-in keeps only the on/off switch and draws no text. */
public class Description extends ComponentBase {
}
