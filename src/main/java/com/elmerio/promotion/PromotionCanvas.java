/*
 * Shows a full-screen canvas that paints a white background and, on a fire key or a pointer press,
 * opens a PromoView with fixed promotion parameters. start() sets state to 1 and launches a thread
 * whose run loop asks for a repaint about every 83 ms. Painting and input act only in state 1, so
 * before start() is called the canvas draws nothing and ignores input. showPromotion builds a
 * request URL from the MIDlet's Promotion-Host property, copies the canvas colours into the view
 * and makes the view current on the display.
 */
package com.elmerio.promotion;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class PromotionCanvas
    extends Canvas
    implements Runnable
{

    public PromotionCanvas(MIDlet midlet1)
    {
        buttonColor = 0x23457;
        borderColor = 0x23457;
        textColor = 0xffffff;
        highlightColor = 0xccd4d7;
        shadowColor = 0xdbedf9;
        setFullScreenMode(true);
        buttonColor = buttonColor;
        highlightColor = highlightColor;
        textColor = textColor;
        shadowColor = shadowColor;
        borderColor = borderColor;
        midlet = midlet1;
    }

    final void start()
    {
        state = 1;
        System.currentTimeMillis();
        (new Thread(this)).start();
    }

    protected final void paint(Graphics g)
    {
        switch(state)
        {
        case 1:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            break;
        }
    }

    public final void run()
    {
        while(true) 
        {
            repaint();
            long start = System.currentTimeMillis();
            // Sleeping in 20 ms slices until at least 83 ms have passed keeps each frame near 83
            // ms, about 12 repaints a second, even if a sleep wakes early; an exception from sleep
            // just starts another slice.
            for(; System.currentTimeMillis() - start < 83L;)
                try
                {
                    Thread.sleep(20L);
                }
                catch(Exception e) { }

        }
    }

    public final void showPromotion(Canvas screen, MIDlet midlet, String category, String language, String appStore, String app_id)
    {
        String host = midlet.getAppProperty("Promotion-Host");
        // Without a Promotion-Host application property a fixed default host is used; the URL ends
        // with an empty app_store= parameter, and the appStore argument goes to PromoView's
        // constructor instead.
        promoView = new PromoView((new StringBuffer("http://")).append(host == null ? "203.0.113.10" : host).append("/promotion/newpromotion1.aspx?screentype=1&categories_a=").append(category).append("&language_a=").append(language).append("&app_id=").append(app_id).append("&app_store=").toString(), screen, midlet, appStore);
        promoView.setButtonColor(buttonColor);
        promoView.setHighlightColor(highlightColor);
        promoView.setShadowColor(shadowColor);
        promoView.setTextColor(textColor);
        promoView.setBorderColor(borderColor);
        // The Display comes from this canvas's own midlet field, not from the midlet argument.
        Display.getDisplay(this.midlet).setCurrent(promoView);
    }

    protected final void keyPressed(int keycode)
    {
        // Mapping to a game action lets FIRE match whichever key the device assigns to it.
        keycode = getGameAction(keycode);
        switch(state)
        {
        case 1:
            if(keycode == FIRE)
                showPromotion(this, midlet, "Puzzle", "English", "3", "101");
            break;
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        super.pointerPressed(x, y);
        switch(state)
        {
        case 1:
            // A touch at x or y equal to 0 is ignored.
            if(x > 0 && y > 0)
                showPromotion(this, midlet, "Puzzle", "English", "3", "101");
            break;
        }
    }

    private MIDlet midlet;
    /**
     * Stays 0 until start() sets it to 1, the only state paint and input handle.
     */
    private int state;
    /**
     * The colour fields are 0xRRGGBB values copied into each new PromoView, so changing them
     * affects only views created afterwards.
     */
    public int buttonColor;
    private int borderColor;
    private int textColor;
    private int highlightColor;
    public int shadowColor;
    private PromoView promoView;
}
