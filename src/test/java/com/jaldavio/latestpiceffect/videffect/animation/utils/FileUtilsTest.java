/*
 * Checks FileUtils.processDuration, which reads the time= field of an ffmpeg progress line against
 * a total duration in milliseconds and returns a percentage capped at 100. It returns 0 when the
 * line has no time, the time is N/A, the duration is 0, or the line is null.
 */
package com.jaldavio.latestpiceffect.videffect.animation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilsTest {
    private static final String LINE = "frame=  125 fps=0.0 q=-1.0 size=   256kB time=%s bitrate= 419.4kbits/s speed=10x";

    @Test
    public void processDurationTurnsFfmpegTimeIntoCappedPercent() {
        assertEquals(50, FileUtils.processDuration(10000, String.format(LINE, "00:00:05.00")));
        assertEquals(25, FileUtils.processDuration(7200000, String.format(LINE, "00:30:00.00")));
        assertEquals(50, FileUtils.processDuration(7200000, String.format(LINE, "01:00:00.00")));
        assertEquals(100, FileUtils.processDuration(10000, String.format(LINE, "00:00:12.40")));
    }

    @Test
    public void processDurationIsZeroWithoutTimeOrDuration() {
        assertEquals(0, FileUtils.processDuration(10000, "Input #0, png_pipe, from 'photo.png':"));
        assertEquals(0, FileUtils.processDuration(10000, String.format(LINE, "N/A")));
        assertEquals(0, FileUtils.processDuration(0, String.format(LINE, "00:00:05.00")));
        assertEquals(0, FileUtils.processDuration(10000, null));
    }
}
