// Stand-in for MPAndroidChart (a chart library not served by Maven Central): the chart's animator; no animation is played.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
