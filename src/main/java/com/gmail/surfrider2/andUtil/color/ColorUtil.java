package com.gmail.surfrider2.andUtil.color;

public class ColorUtil {

    /**
     * Inverts each RGB channel and keeps the alpha, e.g. 0xFF0000FF gives 0xFFFFFF00.
     */
    public static int invertColor(int color) {
        return (color & 0xFF000000) | (~color & 0x00FFFFFF);
    }
}
