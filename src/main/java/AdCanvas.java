/*
 * Full-screen canvas that shows one of two screens and turns pointer and soft-key input into
 * actions on them. State 1, set by the constructor, draws the no-ad image with a buy button on the
 * left and a skip button on the right. resumeWithUrl stores a URL and switches to state 0, which
 * draws the banner with a button on each side. In state 1 a press only sets a highlight flag and
 * the release performs buy or skip. In state 0 the press itself opens a web page (right) or shows
 * ads (left), and run repaints every 80 ms for as long as a thread runs it.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas extends Canvas implements Runnable
{
private MIDlet midlet;
private int width, height;
/**
 * Per-instance images for state 0; each *_on variant is drawn instead of its plain image while the
 * matching flag is set.
 */
private Image banner = null;
private Image like_on = null;
private Image exit_on = null;
private Image like = null;
private Image exit = null;
/**
 * Static images for the no-ad screen and state 1, shared by every instance and reloaded by each
 * constructor call.
 */
private static Image no_ad = null;
private static Image oktnorml = null;
private static Image sktslctd = null;
private static Image buy_text = null;
private static Image skip_text = null;
/**
 * Top-left corners of the buttons, filled in by the first paint; the oktnorml_* pair places the
 * left-hand button of state 1 and the sktslctd_* pair the right-hand one.
 */
private int like_x, like_y, exit_x, exit_y, oktnorml_x, oktnorml_y, sktslctd_x, sktslctd_y;
/**
 * Highlight flags set on press; in state 1 the okt/skt flags are cleared again on release, when
 * the action runs.
 */
private boolean like_b, exit_b;
private boolean okt_b;
private boolean skt_b;
/**
 * True until the first paint has read the canvas size and computed the button positions.
 */
private boolean layoutPending;
/**
 * 0 shows the banner screen, 1 the no-ad screen with buy and skip buttons; paint and the input
 * methods handle only these two values.
 */
private int state;
private String  platformUrl, platformName;
/**
 * Static and replaced with a fresh table on every ad request, so it holds whichever table was
 * built last.
 */
static Hashtable configHashTable;
public AdCanvas(MIDlet aMIDlet) {
layoutPending = true;
state = 1;
// PlatformDetector is initialized before it is asked for the platform name, which is kept for
// resumeWithUrl.
PlatformDetector.initialize(this);
platformName = PlatformDetector.detectPlatform(this);
midlet = aMIDlet;
this.setFullScreenMode(true);
like_b = false;
exit_b = false;
okt_b = false;
skt_b = false;
// An IOException from any image skips the loads after it, leaving those fields null; paint and
// drawButtons test each image for null before drawing it.
try {
banner = Image.createImage("/twistcanvas/banner.png");
like_on = Image.createImage("/twistcanvas/likeon.png");
exit_on = Image.createImage("/twistcanvas/exiton.png");
like = Image.createImage("/twistcanvas/like.png");
exit = Image.createImage("/twistcanvas/exit.png");
no_ad = Image.createImage("/twistcanvas/no_ad_screen.png");
buy_text = Image.createImage("/twistcanvas/buy_text.png");
skip_text = Image.createImage("/twistcanvas/skip_text.png");
oktnorml = Image.createImage("/twistcanvas/normal_button.png");
sktslctd = Image.createImage("/twistcanvas/selected_button.png");
} catch (IOException e) {
e.printStackTrace();
}
}
/**
 * Keeps the URL for the buy action and moves to the banner screen. When the detected platform name
 * equals the one tested here, showBanner's repaint is skipped, so the change appears only on a
 * repaint requested elsewhere, such as by run.
 */
public final void resumeWithUrl( int status, String aUrl, Canvas aCanvas )
{
state = 0;
platformUrl = aUrl;
if (platformName.compareTo("nokia") != 0)
{
showBanner();
}
}
protected final void paint(Graphics g) {
// Layout runs once, on the first paint; later size changes are not picked up because layoutPending
// never becomes true again. Example: a 240x320 canvas with 60x30 button images puts the left
// button at (4,286) and the right one at (176,286), each 4 pixels from the edges.
if (layoutPending) {
width = this.getWidth();
height = this.getHeight();
oktnorml_x = 4;
oktnorml_y = height - oktnorml.getHeight() - 4;
sktslctd_x = width - 4 - oktnorml.getWidth();
sktslctd_y = height - oktnorml.getHeight() - 4;
exit_x = 4;
exit_y = height - exit_on.getHeight() - 4;
like_x = width - 4 - like_on.getWidth();
like_y = height - like_on.getHeight() - 4;
layoutPending = false;
}
// The whole canvas is cleared to white before the current screen is drawn, so nothing from the
// previous state stays visible.
g.setColor(255,255,255);
g.fillRect(0, 0, width, height);
switch (state) {
case 0:
// HCENTER|VCENTER makes (width/2, height/2) the centre of the image rather than its top-left
// corner.
if (banner != null) g.drawImage(banner, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
drawButtons(g);
break;
case 1:
if (no_ad != null) g.drawImage(no_ad, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
drawButtons(g);
break; } }

private void drawButtons(Graphics g) {
switch (state) {
case 0:
// The right button opens the page and the left one shows ads; nothing is drawn unless all four
// images loaded.
if ( (like_on != null) && (like != null) && (exit_on != null) && (exit != null) ) {
if (like_b) g.drawImage(like_on, like_x, like_y, 0);
else g.drawImage(like, like_x, like_y, 0);
if (exit_b) g.drawImage(exit_on, exit_x, exit_y, 0);
else g.drawImage(exit, exit_x, exit_y, 0); }
break;
case 1:
if ( (oktnorml != null) && (sktslctd != null) && (buy_text != null) ) {
if (!okt_b) g.drawImage(oktnorml, oktnorml_x, oktnorml_y, 0);
else g.drawImage(sktslctd, oktnorml_x, oktnorml_y, 0);
// The label is centred on the button: a 60-pixel button with a 40-pixel label gives x = oktnorml_x
// + 30 - 20 = oktnorml_x + 10, and y is found the same way.
g.drawImage(buy_text,oktnorml_x + oktnorml.getWidth() / 2 - buy_text.getWidth() / 2 , oktnorml_y + oktnorml.getHeight() / 2 - buy_text.getHeight() / 2, 0); }
if ( (oktnorml != null) && (sktslctd != null) && (skip_text != null) ) {
if (skt_b) g.drawImage(sktslctd, sktslctd_x, sktslctd_y, 0);
else g.drawImage(oktnorml, sktslctd_x, sktslctd_y, 0);
// The right button's label is also centred using oktnorml's size, whichever of the two images is
// drawn beneath it.
g.drawImage(skip_text,sktslctd_x + oktnorml.getWidth() / 2 - skip_text.getWidth() / 2 , sktslctd_y + oktnorml.getHeight() / 2 - skip_text.getHeight() / 2, 0); }
break; } }
/**
 * Switches to the banner screen and asks for a repaint; both the skip action and resumeWithUrl use
 * it.
 */
private void showBanner() {
state = 0;
repaint();
}

protected final void pointerPressed(int x, int y) {
switch (state) {
case 0:
// Strict comparisons mean the edge pixels of a button do not count as hits. In state 0 the press
// acts at once and pointerReleased does nothing.
if ((x > like_x) && (x < like_x + like_on.getWidth()) && (y > like_y) && (y < like_y + like_on.getHeight())) {
try { like_b = true;
midlet.platformRequest("http://m.facebook.com/examplegames");
} catch (ConnectionNotFoundException e) {
e.printStackTrace();
}
}
if ((x > exit_x) && (x < exit_x + exit_on.getWidth()) && (y > exit_y) && (y < exit_y + exit_on.getHeight())) {
exit_b = true;
      // The first table configures the agent and a new table configures the manager; showAtEnd is
      // called on each in that order, and the left soft key in keyPressed runs the same steps.
      configHashTable = new Hashtable();
    configHashTable.put("analyticsName", "BuyWrapper");
    configHashTable.put("analyticsKey", "YOUR_ANALYTICS_KEY");
    new VservAgent(midlet, configHashTable).showAtEnd();
    configHashTable = new Hashtable();
    configHashTable.put("zoneId", "YOUR_ZONE_ID");    
    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
    configHashTable.put("showAt","both");
    configHashTable.put("staticAdPosition", "0");
    configHashTable.put("geoData", "false");
    configHashTable.put("cancelLabel", "Continue");
    configHashTable.put("viewMandatory", "true");
    configHashTable.put("staticAdOnlyOnFailure","false");
    configHashTable.put("showAds", "true");
    configHashTable.put("staticAdTemplate","staticAd_end.txt");
    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
    new VservManager(midlet, configHashTable).showAtEnd();
     }
break;
case 1:
// In state 1 a press only records which button was hit; pointerReleased then performs the action.
if ( (x > sktslctd_x) && (x < sktslctd_x + oktnorml.getWidth()) && (y > sktslctd_y) && (y < sktslctd_y+oktnorml.getHeight()) ) {
skt_b = true; }
if ( (x > oktnorml_x) && (x < oktnorml_x + oktnorml.getWidth()) && (y > oktnorml_y) && (y < oktnorml_y+oktnorml.getHeight()) )
{
okt_b = true; }
break; } }

protected final void pointerReleased(int x, int y) {
switch (state) {
case 1:
// Release coordinates are not checked, so a press on a button followed by a release anywhere still
// runs that button's action. Skip moves to the banner screen and buy passes platformUrl to
// platformRequest.
if (skt_b)
{
skt_b = false;
showBanner(); }
if (okt_b) {
okt_b = false;
try {
midlet.platformRequest(platformUrl);
} catch (ConnectionNotFoundException e) {
e.printStackTrace();
} }
break; } }

protected final void keyPressed(int keyCode) {
boolean noGA = false;
boolean repl = false;
// noGA is true when none of the ten digit characters maps to a game action, and only then are the
// listed key codes rewritten to keypad codes.
if( getGameAction('0')==0 && getGameAction('1')==0 && getGameAction('2')==0 && getGameAction('3')==0
&& getGameAction('4')==0 && getGameAction('5')==0 && getGameAction('6')==0
&& getGameAction('7')==0 && getGameAction('8')==0 && getGameAction('9')==0 ) noGA = true;
// Map QWERTY letter keys to keypad codes when digits carry no game actions
if (noGA) {
if (keyCode == 106) {
repl = true;
keyCode = 35;}
if (keyCode == 117) {
repl = true;
keyCode = 42;}
if (keyCode == 109) {
repl = true;
keyCode = 48;}
if (keyCode == 114) {
repl = true;
keyCode = 49;}
if (keyCode == 116) {
repl = true;
keyCode = 50;}
// From here each test also requires repl to be false, so these later branches perform at most one
// rewrite.
if ( (keyCode == 121) && (repl == false) ) {
repl = true;
keyCode = 51;}
if ( (keyCode == 102) && (repl == false) ) {
repl = true;
keyCode = 52;}
if ( (keyCode == 103) && (repl == false) ) {
repl = true;
keyCode = 53;}
if ( (keyCode == 104) && (repl == false) ) {
repl = true;
keyCode = 54;}
if ( (keyCode == 118) && (repl == false) ) {
repl = true;
keyCode = 55;}
if ( (keyCode == 98) && (repl == false) ) {
repl = true;
keyCode = 56;}
if ( (keyCode == 110) && (repl == false) )
keyCode = 57; }

getGameAction(keyCode);
// The soft key codes come from PlatformDetector for this canvas. As with touch, in state 0 the
// right key opens the page and the left key shows ads, while in state 1 they only mark skip
// (right) or buy (left) for keyReleased.
switch (state) {
case 0:
if (keyCode == PlatformDetector.getRightSoftKey(this)) {
try {
like_b = true;
midlet.platformRequest("http://m.facebook.com/examplegames");
} catch (ConnectionNotFoundException e) {
e.printStackTrace(); } }
if (keyCode == PlatformDetector.getLeftSoftKey(this)) {
exit_b = true;
      configHashTable = new Hashtable();
    configHashTable.put("analyticsName", "BuyWrapper");
    configHashTable.put("analyticsKey", "YOUR_ANALYTICS_KEY");
    new VservAgent(midlet, configHashTable).showAtEnd();
    configHashTable = new Hashtable();
    configHashTable.put("zoneId", "YOUR_ZONE_ID");    
    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
    configHashTable.put("showAt","both");
    configHashTable.put("staticAdPosition", "0");
    configHashTable.put("geoData", "false");
    configHashTable.put("cancelLabel", "Continue");
    configHashTable.put("viewMandatory", "true");
    configHashTable.put("staticAdOnlyOnFailure","false");
    configHashTable.put("showAds", "true");
    configHashTable.put("staticAdTemplate","staticAd_end.txt");
    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
    new VservManager(midlet, configHashTable).showAtEnd();
     } break;
case 1:
if (keyCode == PlatformDetector.getRightSoftKey(this))
{skt_b = true;
}
if (keyCode == PlatformDetector.getLeftSoftKey(this))
{okt_b = true; }
break; } }

protected final void keyReleased(int keyCode) {
// Acts on any release of a soft key in state 1, whether or not its press was seen; the key-code
// rewriting done in keyPressed is not applied here.
switch (state) {
case 1:
if ( (keyCode == PlatformDetector.getRightSoftKey(this)) ) {
skt_b = false;
showBanner(); }
if (keyCode == PlatformDetector.getLeftSoftKey(this)) {
okt_b = false;
try {
midlet.platformRequest(platformUrl); }
catch (ConnectionNotFoundException e) {
e.printStackTrace(); }
}
break; } }

/**
 * Loops forever, requesting a repaint about every 80 ms (some 12 a second); an interrupt is
 * printed and the loop carries on.
 */
public final void run() { while (true) {repaint();
try {
Thread.sleep(80);
} catch (InterruptedException ex) {
System.out.println("ex"+ex);
ex.printStackTrace(); } } }

protected final void showNotify() {
super.showNotify(); }

protected final void hideNotify() {
super.hideNotify(); } }
