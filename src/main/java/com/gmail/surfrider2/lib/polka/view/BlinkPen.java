/*
 * A Paint whose color a background thread steps away from a start color and back. setColor(start,
 * stop) stores the two colors and their per-channel difference, setFrequency sets the number of
 * steps in a half cycle, and startBlink launches run. On each step run computes a color and posts
 * the shared Job to the activity's UI thread, so the Paint's color is changed there.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;

public class BlinkPen extends Paint implements Runnable {

    int startColor;
    int stopColor;
    /**
     * Holds stop minus start for each channel, packed with Color.argb; run adds a fraction of each
     * channel to startColor.
     */
    int subColor;

    int frequency;
    int interval;

    Activity activity;
    /**
     * Shared between the caller's thread and the blink thread, hence volatile. startBlink sets it,
     * and run clears it when its loop ends so that a later start is possible.
     */
    volatile boolean running = false;

    public BlinkPen(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * t climbs 0..frequency and back, one step per 16 ms sleep. With frequency 60, each half cycle
     * lasts about 1 s. It ends once the activity is finishing.
     */
    public void run() {
        Job job = new Job(this);
        // Read once, so setFrequency has no effect on a thread that is already running.
        int max = frequency;
        int t = 0;
        int dt = 1;

        while (running && !activity.isFinishing()) {
            double ratio = (double) t / max;
            // Example: with frequency 60 and t at 30, ratio is 0.5, so each channel becomes start
            // plus floor of half the matching subColor channel.
            job.setColor(Color.argb(Color.alpha(startColor)+(int) Math.floor(Color.alpha(subColor) * ratio),
                    Color.red(startColor)+(int) Math.floor(Color.red(subColor) * ratio),
                    Color.green(startColor)+(int) Math.floor(Color.green(subColor) * ratio),
                    Color.blue(startColor)+(int) Math.floor(Color.blue(subColor) * ratio)));
            // The same Job is posted on every step; the UI thread applies whatever color it holds
            // when it runs.
            activity.runOnUiThread(job);

            if (max <= t) {
                dt = -1;
            } else if (t <= 0) {
                dt = 1;
            }
            try {
                // An interrupt only shortens this sleep; the loop carries on.
                Thread.sleep(16);
            } catch (InterruptedException e) {

            }
            t += dt;
        }
        running = false;
    }

    public void setColor(int start, int stop) {
        this.startColor = start;
        this.stopColor = stop;
        this.subColor = Color.argb(Color.alpha(stopColor)-Color.alpha(startColor),
                Color.red(stopColor)-Color.red(startColor),
                Color.green(stopColor)-Color.green(startColor),
                Color.blue(stopColor)-Color.blue(startColor));
        // The pen shows the start color until the blink thread changes it.
        super.setColor(start);
    }

    public void setFrequency(int frequencyMills) {
        this.frequency = frequencyMills;
    }

    /**
     * Starts the blinking thread unless it is already running.
     */
    public void startBlink() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    class Job implements Runnable {

        private int color;

        private BlinkPen parent;
        public Job(BlinkPen self) {
            this.parent = self;
        }
        public void run() {
            // Resolves to the one-argument Paint.setColor(int), so subColor is left unchanged.
            this.parent.setColor(color);
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
