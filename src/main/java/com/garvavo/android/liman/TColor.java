/*
 * Pairs an ARGB color int with a localized name. getAlColor builds a fixed palette of twelve such
 * pairs in a set order.
 */
package com.garvavo.android.liman;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

/*
 * This is a utility class to hold a color name and an integer corresponding to the color.
 */

public class TColor {
    private   int    mColorInt;
    private   String mName;

    public int getColorInt() {
        return mColorInt;
    }
    public String getName() {
        return this.mName;
    }
    public void setColorInt(int intColor) {
        this.mColorInt = intColor;
    }
    /**
     * Private, so names are set only while getAlColor builds the palette; setColorInt stays
     * public.
     */
    private void setName(String name) {
        this.mName = name;
    }

    /**
     * Creates new TColor objects on every call and never reads this instance's fields, so any
     * TColor can build the list. Names come from the given context's string resources, so they
     * follow the current locale. The order is black, blue, cyan, brown, dark grey, gray, green,
     * light gray, magenta, red, white, yellow, and anything that stores a position in this list
     * depends on it.
     */
    public ArrayList<TColor> getAlColor(Context context) {
        ArrayList<TColor>   alColor = new ArrayList<>();
        TColor color;

        color = new TColor();
        color.setColorInt(Color.BLACK);
        color.setName(context.getString(R.string.lt_color_black));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.BLUE);
        color.setName(context.getString(R.string.lt_color_blue));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.CYAN);
        color.setName(context.getString(R.string.lt_color_cyan));
        alColor.add(color);

        color = new TColor();
        // Brown has no constant in Color, so it is parsed from a six-digit hex string, for which
        // parseColor sets full opacity.
        color.setColorInt(Color.parseColor("#964B00"));
        color.setName(context.getString(R.string.lt_color_brown));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.DKGRAY);
        color.setName(context.getString(R.string.lt_color_dark_grey));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.GRAY);
        color.setName(context.getString(R.string.lt_color_gray));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.GREEN);
        color.setName(context.getString(R.string.lt_color_green));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.LTGRAY);
        color.setName(context.getString(R.string.lt_color_light_gray));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.MAGENTA);
        color.setName(context.getString(R.string.lt_color_magenta));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.RED);
        color.setName(context.getString(R.string.lt_color_red));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.WHITE);
        color.setName(context.getString(R.string.lt_color_white));
        alColor.add(color);

        color = new TColor();
        color.setColorInt(Color.YELLOW);
        color.setName(context.getString(R.string.lt_color_yellow));
        alColor.add(color);
        return alColor;
    }
}
