/*
 * Draws the game's screens on a fixed 240 by 320 canvas from static state: menus, tutorials, score
 * lists, fetch and error pages, the in-play HUD and the round emotes. Resources arrive through
 * loadFontsStage, which loads one group per call while Board.loadStep runs from 13 to 21, and the
 * draw methods need that sequence finished before they touch fonts, sheets or sprites. Many draw
 * methods also advance small tick counters as they paint, so one call counts as one frame and
 * blink, bob, dot and slide timings are measured in calls. Round feedback works in two steps:
 * finishRound, evaluateRound or announceNewPowerUp pick resultState, then playStateAnimation plays
 * the matching emote until it returns false. startLevel and playCountdownAnimation pair the same
 * way for the level-start emote.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state and methods are static, so callers use the class directly; creating an instance only
 * runs one loading stage.
 */
public final class ScreenRenderer {

    /**
     * Full-screen images filled by the load methods below; each stays null if creation throws, and
     * the draw methods test for null before painting.
     */
    static Image logoImage = null;
    static Image splashImage = null;
    static Image soundPromptImage = null;
    static Image yesButtonImage = null;
    static Image noButtonImage = null;
    /**
     * Tutorial images are created lazily by drawTutorialA and drawTutorialB on their first call
     * rather than during the staged load.
     */
    static Image tutorialImageA = null;
    static Image tutorialImageB = null;

    private static Font font;
    /**
     * Bitmap fonts built in load steps 13 to 15; each is paired with the character string passed
     * at construction, listing the glyphs of its strip in order.
     */
    private static BitmapFont titleFont;
    private static BitmapFont normalFont;
    private static BitmapFont scorePosSmallFont;
    private static BitmapFont scorePosMediumFont;
    private static BitmapFont scorePosMaxFont;
    /**
     * The negative score fonts are constructed with only the characters "012-", unlike the
     * positive ones, which carry all ten digits plus "+" and "-".
     */
    private static BitmapFont scoreNegSmallFont;
    private static BitmapFont scoreNegMediumFont;
    private static BitmapFont scoreNegMaxFont;

    // Sprite sheets
    private static SpriteSheet uiSheet = new SpriteSheet();
    /**
     * Sheets are filled in load steps 16 to 19 and must be loaded before step 20 builds sprites
     * from them; scrollBarSheet is package-visible so other code can paint from it.
     */
    private static SpriteSheet characterSheet = new SpriteSheet();
    private static SpriteSheet emoteSheet = new SpriteSheet();
    static SpriteSheet scrollBarSheet = new SpriteSheet();

    // Animations and mode arrays
    private static Sprite scoreBarIcon;
    /**
     * Three character animations from characterSheet, painted by drawMainMenu; two of them sway in
     * opposite directions with headerOffset.
     */
    private static Sprite leftButtonAnim;
    private static Sprite rightButtonAnim;
    private static Sprite lowerButtonAnim;
    /**
     * emoteAnimsA is indexed by currentAnim from startLevel, so level ids must stay within 0 to 4;
     * emoteAnimsB is indexed by resultState, 0 to 6.
     */
    private static Sprite[] emoteAnimsA = new Sprite[5];
    private static Sprite[] emoteAnimsB = new Sprite[7];
    private static Sprite secondaryAnim;
    private static Sprite primaryAnim;
    /**
     * Power-up icons indexed 0 to 6, built in load step 20 from sprites held by Board, so Board
     * must have loaded those before that step runs.
     */
    private static Sprite[] characterAnims = new Sprite[7];

    /**
     * Two score-like counters that move in steps of 10 and are zeroed by resetCounters.
     */
    private static int counterA;
    private static int counterB;

    /**
     * headerOffset sways between 0 and 15 pixels; headerBobDown picks the direction and frameTick
     * gates how often it moves.
     */
    private static int headerOffset = 0;
    private static int headerTick = 0;
    private static int frameTick = 0;
    private static boolean headerBobDown = false;

    /**
     * In drawScrollingText this counts how many credit lines have scrolled into view; it restarts
     * at 0 once every line has left the top.
     */
    static int selectedLevel = 0;
    /**
     * Sub-line pixel shift of the credits, counted down by one per frame and refilled with one
     * line height when it passes below zero.
     */
    private static int listScrollY = 5;
    /**
     * selectedIndex picks the power-up shown by drawPowerUpPage; scrollOffset is the first row
     * shown in the five-row score lists and also moves the scroll thumb 8 pixels per row.
     */
    public static int selectedIndex = 0;
    public static int scrollOffset = 0;
    public static boolean personalScoreFound = false;
    /**
     * -2 means the global list has not been searched for the player yet, -1 means it was searched
     * without a match, and 0 or more is the matching row.
     */
    public static int personalRankIndex = -2;
    /**
     * fetchState is the number of dots after "Fetching Data"; fetchTick counts frames within one
     * dot stage, and both are shared by the two fetch screens.
     */
    private static int fetchState = 0; // 0,1,2,3
    private static int fetchTick = 0;
    /**
     * Countdown for the low-time overlay in drawBoardFrame; starting at 2 makes the overlay appear
     * once every three frames.
     */
    private static int flashTick = 2;
    /**
     * animOffset is the vertical slide of the level-start emote, animStep sets its speed (animStep
     * / 5 pixels per frame) and animCountdown counts the hold and slide frames after the emote
     * finishes.
     */
    private static int animOffset = 0;
    private static int animStep = 0;
    private static int animCountdown = 0;
    private static int currentAnim = 0;
    public static boolean roundActive = false;
    public static int readyStage = 0;
    public static int[] powerUpNotices = new int[13];
    /**
     * Index into emoteAnimsB chosen by finishRound, evaluateRound or announceNewPowerUp and played
     * by playStateAnimation.
     */
    private static int resultState = 0;
    static boolean stateChanged = false;
    /**
     * Frames waited after a result emote has finished, up to 10, before playStateAnimation moves
     * on.
     */
    private static int stateTick = 0;
    public static boolean tutorialBPending = true;
    public static boolean tutorialAPending = true;
    /**
     * Blink phase shared by both tutorials and the highlighted global rank row; values 0 to 5 show
     * text, 6 and 7 hide it, 8 wraps to 0, so text shows in 6 of every 9 frames.
     */
    private static int blinkTick = 0;

    /**
     * Runs only the loading stage matching the current Board.loadStep; the remaining stages need
     * further calls to loadFontsStage.
     */
    ScreenRenderer() {
        loadFontsStage();
    }

    // Loads one group of resources per call and advances the loading step
    public static void loadFontsStage() {
        // Each case loads one group and then increments Board.loadStep, so repeated calls walk
        // steps 13 to 21 in order; a step outside that range does nothing, so calls after step 21
        // have no effect.
        switch (Board.loadStep) {
        case 13:
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
            // The title and normal fonts share one character order, so any text drawn with them
            // must use only those characters.
            titleFont = new BitmapFont(SpriteSheet.readResource("/fontstrip.GT"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!(),.-'|/=%#$~+<>?:;[]{}@^_0123456789*&", true);
            normalFont = new BitmapFont(SpriteSheet.readResource("/fontstrip_normal.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!(),.-'|/=%#$~+<>?:;[]{}@^_0123456789*&", true);
            Board.loadStep++;
            return;
        case 14:
            // Positive scoring fonts
            scorePosSmallFont = new BitmapFont(SpriteSheet.readResource("/ScoringFont_Pos_Small.GT"), "0123456789+-", true);
            scorePosMediumFont = new BitmapFont(SpriteSheet.readResource("/ScoringFont_Pos_Medium.GT"), "0123456789+-", true);
            scorePosMaxFont = new BitmapFont(SpriteSheet.readResource("/ScoringFont_Pos_Max.GT"), "0123456789+-", true);
            Board.loadStep++;
            return;
        case 15:
            // Negative scoring fonts
            scoreNegSmallFont = new BitmapFont(SpriteSheet.readResource("/ScoringFont_Neg_Small.GT"), "012-", true);
            scoreNegMediumFont = new BitmapFont(SpriteSheet.readResource("/ScoringFont_Neg_Medium.GT"), "012-", true);
            scoreNegMaxFont = new BitmapFont(SpriteSheet.readResource("/ScoringFont_Neg_Max.GT"), "012-", true);
            Board.loadStep++;
            return;
        case 16:
            // UI.GT
            uiSheet.load(SpriteSheet.readResource("/UI.GT"), true);
            Board.loadStep++;
            return;
        case 17:
            // Scroll_Bar.GT for scroll icons
            scrollBarSheet.load(SpriteSheet.readResource("/Scroll_Bar.GT"), true);
            Board.loadStep++;
            return;
        case 18:
            characterSheet.load(SpriteSheet.readResource("/Fire n Dancing character.GT"), true);
            Board.loadStep++;
            return;
        case 19:
            // Emote.GT
            emoteSheet.load(SpriteSheet.readResource("/Emote.GT"), true);
            Board.loadStep++;
            return;
        // Step 20 needs steps 16 to 19 done, because every sprite here reads from uiSheet,
        // characterSheet or emoteSheet, and it also reads the sprites held by Board.
        case 20:
            new Sprite(uiSheet, 0);
            new Sprite(uiSheet, 2);
            scoreBarIcon = new Sprite(uiSheet, 1);
            new Sprite(uiSheet, 11);
            // Sequences 0, 1 and 2 of the character sheet become the left, right and lower
            // main-menu characters.
            leftButtonAnim = new Sprite(characterSheet, 0); // characters sequence 0
            rightButtonAnim = new Sprite(characterSheet, 1);
            lowerButtonAnim = new Sprite(characterSheet, 2);
            // Both arrow animations for the power-up page come from the same UI sequence 3;
            // drawPowerUpPage paints them with different third arguments, 1 and 0.
            secondaryAnim = new Sprite(uiSheet, 3);
            primaryAnim = new Sprite(uiSheet, 3);
            new Sprite(uiSheet, 4);
            new Sprite(uiSheet, 4);
            // Icons 0 and 1 are two sequences, 0 and 3, of the same horizontal and vertical
            // sprite; the other five each take sequence 0 of their own sprite.
            characterAnims[0] = new Sprite(Board.horizontalVerticalSprite, 0);
            characterAnims[1] = new Sprite(Board.horizontalVerticalSprite, 3);
            characterAnims[2] = new Sprite(Board.bombSprite, 0);
            characterAnims[3] = new Sprite(Board.colorRemoverSprite, 0);
            characterAnims[4] = new Sprite(Board.timerSprite, 0);
            characterAnims[5] = new Sprite(Board.earthquakeSprite, 0);
            characterAnims[6] = new Sprite(Board.reshuffleSprite, 0);
            // The emote slots are filled out of sheet order: resultState 6 plays sheet sequence 0
            // and resultState 5 plays sequence 3, while slots 0 to 4 of each array follow the
            // remaining sequences in order.
            emoteAnimsB[6] = new Sprite(emoteSheet, 0);
            emoteAnimsA[0] = new Sprite(emoteSheet, 1);
            emoteAnimsA[1] = new Sprite(emoteSheet, 2);
            emoteAnimsB[5] = new Sprite(emoteSheet, 3);
            emoteAnimsA[2] = new Sprite(emoteSheet, 4);
            emoteAnimsA[3] = new Sprite(emoteSheet, 5);
            emoteAnimsA[4] = new Sprite(emoteSheet, 6);
            emoteAnimsB[0] = new Sprite(emoteSheet, 7);
            emoteAnimsB[1] = new Sprite(emoteSheet, 8);
            emoteAnimsB[2] = new Sprite(emoteSheet, 9);
            emoteAnimsB[3] = new Sprite(emoteSheet, 10);
            emoteAnimsB[4] = new Sprite(emoteSheet, 11);
            Board.loadStep++;
            return;
        case 21:
            // The label plate size comes from UI sequence 53, the plate drawLabel paints, so every
            // label layout depends on this step having run.
            GameConfig.labelWidth = uiSheet.getSequenceWidth(53);
            GameConfig.labelHeight = uiSheet.getSequenceHeight(53);
            // Pause menu list origin: drawPauseMenu centres labels at x = 120 - 8 and places rows
            // at y = 70 + 35 * i, so 70, 105, 140, 175 and 210.
            GameConfig.listOffsetX = -8;
            GameConfig.listOffsetY = 70;
            // After this the step is 22, which matches no case, so later calls to this method
            // change nothing.
            Board.loadStep++;
            break;
        }
    }

    // Splash/logo
    public static void loadLogoImage() {
        // A failed load is swallowed, leaving logoImage null, and drawLogoScreen then paints only
        // the background and progress bar.
        try {
            logoImage = Image.createImage("/Logo.png");
        } catch (Exception e) {
        }
    }

    public static void loadSplashImage() {
        // On failure splashImage stays null and drawSplashScreen shows only the black fill.
        try {
            splashImage = Image.createImage("/Splash.png");
        } catch (Exception e) {
        }
    }

    public static void loadSoundPromptImages() {
        // The three prompt images load in order, so an exception can leave the first ones set and
        // the rest null; drawSoundPrompt draws nothing unless all three exist.
        try {
            soundPromptImage = Image.createImage("/enableSound.png");
            yesButtonImage = Image.createImage("/button_yes.png");
            noButtonImage = Image.createImage("/button_no.png");
        } catch (Exception e) {
        }
    }

    /**
     * Zeroes both counters; the increment methods add 10 per call, so their values are always
     * multiples of 10 after a reset.
     */
    public static void resetCounters() {
        counterA = 0;
        counterB = 0;
    }

    public static void incrementCounterA() {
        counterA += 10;
    }

    public static int getCounterA() {
        return counterA;
    }

    public static void incrementCounterB() {
        counterB += 10;
    }

    public static int getCounterB() {
        return counterB;
    }

    // Splash rendering

    public static void drawLogoScreen(Graphics g) {
        // Clears the screen to white, then the anchor value 3 (horizontal plus vertical centre)
        // places the logo at the screen centre, 120 by 160.
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        if (logoImage != null) {
            g.drawImage(logoImage, 120, 160, 3);
        }
        g.setColor(0, 0, 0);
        // A black strip 210 wide sits behind the bar, and the bar value passed is 9 per load step,
        // so step 13 gives 117 and step 22 gives 198, inside the strip's 210.
        g.fillRect(15, 300, 210, 10);
        Sprite.drawProgressBar(g, 0xffae00, 0xff4d02, 16, 301, 9 * Board.loadStep, 8, 1);
    }

    public static void drawSoundPrompt(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        if ((soundPromptImage != null) && (yesButtonImage != null) && (noButtonImage != null)) {
            g.drawImage(soundPromptImage, 120, 160, 3);
            // Each button is centred in its rectangle from GameConfig.soundButtons, stored as x,
            // y, width, height; x + width / 2 and y + height / 2 give the centre.
            g.drawImage(yesButtonImage, GameConfig.soundButtons[0][0] + (GameConfig.soundButtons[0][2] >> 1), GameConfig.soundButtons[0][1] + (GameConfig.soundButtons[0][3] >> 1), 3);
            g.drawImage(noButtonImage, GameConfig.soundButtons[1][0] + (GameConfig.soundButtons[1][2] >> 1), GameConfig.soundButtons[1][1] + (GameConfig.soundButtons[1][3] >> 1), 3);
        }
    }

    public static void drawSplashScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        if (splashImage != null) {
            g.drawImage(splashImage, 120, 160, 3);
        }
    }

    public static void drawMainMenu(Graphics g, int offsetX, int offsetY) {
        int baseY = offsetY;
        int baseX = offsetX;
        Graphics gfx = g;

        // Each call adds half the sequence's width and height to the offset, so the coordinates
        // passed are centre points; adding the heights of the earlier pieces stacks sequences 0 to
        // 3 top to bottom.
        uiSheet.paintSequence(gfx, 0, baseX + (uiSheet.getSequenceWidth(0) >> 1), baseY + (uiSheet.getSequenceHeight(0) >> 1), 0);
        uiSheet.paintSequence(gfx, 1, baseX + (uiSheet.getSequenceWidth(1) >> 1), baseY + uiSheet.getSequenceHeight(0) + (uiSheet.getSequenceHeight(1) >> 1), 0);
        uiSheet.paintSequence(gfx, 2, baseX + (uiSheet.getSequenceWidth(2) >> 1), baseY + uiSheet.getSequenceHeight(0) + uiSheet.getSequenceHeight(1) + (uiSheet.getSequenceHeight(2) >> 1), 0);
        uiSheet.paintSequence(gfx, 3, baseX + (uiSheet.getSequenceWidth(3) >> 1), baseY + uiSheet.getSequenceHeight(0) + uiSheet.getSequenceHeight(1) + uiSheet.getSequenceHeight(2) + (uiSheet.getSequenceHeight(3) >> 1), 0);
        // Sequence 66 is painted over the fifth main button only while sound is off, shifted by
        // GameConfig.soundShiftX and soundShiftY.
        if (!MenuScreen.isSoundEnabled()) {
            uiSheet.paintSequence(gfx, 66, baseX + GameConfig.soundShiftX + GameConfig.mainButtons[4][0] + (uiSheet.getSequenceWidth(66) >> 1), baseY + GameConfig.soundShiftY + GameConfig.mainButtons[4][1] + (uiSheet.getSequenceHeight(66) >> 1), 0);
        }
        leftButtonAnim.paint(g, offsetX + 94, offsetY + 239, 0, true);

        // The right character moves right and the lower one moves left as headerOffset grows, so
        // the two sway in opposite directions by up to 15 pixels.
        rightButtonAnim.paint(g, offsetX + 146 + headerOffset, offsetY + 242, 0, true);

        lowerButtonAnim.paint(g, offsetX + 40 - headerOffset, offsetY + 240, 0, true);
        // Sequences 16 and 32 are anchored to the bottom-right corner; 16 sits 5 pixels lower than
        // 32.
        uiSheet.paintSequence(g, 16, offsetX + 240 - uiSheet.getSequenceWidth(16) / 2, offsetY + 5 + 320 - uiSheet.getSequenceHeight(16) / 2, 0);

        uiSheet.paintSequence(g, 32, offsetX + 240 - uiSheet.getSequenceWidth(32) / 2, offsetY + 320 - uiSheet.getSequenceHeight(32) / 2, 0);
        if (Game.keyboardInput) {
            drawBottomLeft(g, offsetX, offsetY, 68);
        }

        // Bob the side characters back and forth every sixth frame
        if (frameTick == 5) {
            if (!headerBobDown) {
                headerOffset++;
                headerTick++;
            } else {
                headerOffset--;
                headerTick--;
            }
        }

        // Wrapping at 6 before the increment makes the next check see 1, keeping the six-frame
        // period.
        if (frameTick > 5) {
            frameTick = 0;
        }
        frameTick++;

        // Reversal at the ends keeps headerOffset between 0 and 15; it reaches 15 on the way up
        // and then counts back down to 0.
        if (headerOffset >= 15) {
            headerBobDown = true;
        } else if (headerOffset <= 0) {
            headerBobDown = false;
        }
    }

    public static void drawMenuBackground(Graphics g, int offsetX, int offsetY, int offsetCount) {
        // Stacks UI sequences 4 to 7 down from the offset and anchors sequence 17 centred near the
        // bottom edge; offsetCount is passed as the last argument of every paintSequence call, and
        // callers pass 0 or 1.
        uiSheet.paintSequence(g, 4, offsetX + (uiSheet.getSequenceWidth(4) >> 1), offsetY + (uiSheet.getSequenceHeight(4) >> 1), offsetCount);
        uiSheet.paintSequence(g, 5, offsetX + (uiSheet.getSequenceWidth(5) >> 1), offsetY + uiSheet.getSequenceHeight(4) + (uiSheet.getSequenceHeight(5) >> 1), offsetCount);
        uiSheet.paintSequence(g, 6, offsetX + (uiSheet.getSequenceWidth(6) >> 1), offsetY + uiSheet.getSequenceHeight(4) + uiSheet.getSequenceHeight(5) + (uiSheet.getSequenceHeight(6) >> 1), offsetCount);
        uiSheet.paintSequence(g, 7, offsetX + (uiSheet.getSequenceWidth(7) >> 1), offsetY + uiSheet.getSequenceHeight(4) + uiSheet.getSequenceHeight(5) + uiSheet.getSequenceHeight(6) + (uiSheet.getSequenceHeight(7) >> 1), offsetCount);
        uiSheet.paintSequence(g, 17, offsetX + 120, offsetY + 320 - uiSheet.getSequenceHeight(17) / 2 + 2, offsetCount);
    }

    public static void drawHudFrame(Graphics g, int offsetX, int offsetY, int flipMode) {
        // Piece 6 is centred so that its bottom edge falls at y = 320 + 15 - 140 = 195 below the
        // offset; the x position uses piece 4's width, not piece 6's.
        uiSheet.paintSequence(g, 6, offsetX + (uiSheet.getSequenceWidth(4) >> 1), offsetY + 320 + 15 - 140 - (uiSheet.getSequenceHeight(6) >> 1), 0);
        uiSheet.paintSequence(g, 4, offsetX + (uiSheet.getSequenceWidth(4) >> 1), offsetY + (uiSheet.getSequenceHeight(4) >> 1), 0);
        uiSheet.paintSequence(g, 5, offsetX + (uiSheet.getSequenceWidth(5) >> 1), offsetY + uiSheet.getSequenceHeight(4) + (uiSheet.getSequenceHeight(5) >> 1), 0);
        // The last two calls repeat pieces 5 and 4 measured up from the bottom edge at 320, with 2
        // as their last argument, so the same pieces frame both the top and the bottom.
        uiSheet.paintSequence(g, 5, offsetX + (uiSheet.getSequenceWidth(5) >> 1), offsetY + 320 - (uiSheet.getSequenceHeight(4) + (uiSheet.getSequenceHeight(5) >> 1)), 2);
        uiSheet.paintSequence(g, 4, offsetX + (uiSheet.getSequenceWidth(4) >> 1), offsetY + 320 - (uiSheet.getSequenceHeight(4) >> 1), 2);
    }

    public static void drawScoreBoardMenu(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 1);
        // The title is centred at y = offset + 46; BitmapFont.drawText receives 1 here as its last
        // argument, the value used for centred text throughout this class.
        titleFont.drawText(g, GameConfig.scoreBoardTitle, offsetX + 120, 0 + offsetY + 35 + 11, 1);
        for (int i = 0; i < 3; i++) {
            // Label rows sit at y = 20 + (1.5 * i + 2) * 35 truncated: 90, 142 and 195 for i = 0,
            // 1, 2.
            drawLabel(g, GameConfig.shareOptions[i], offsetX + 120, 0 + offsetY + 20 + (int)((i * 1.5 + 2.0) * 35.0), 1);
        }
        // The share icon goes just below the top of the first label, whose row starts at y =
        // offset + 90.
        drawShareIcon(g, offsetX + 120, 0 + offsetY + 20 + 70, 4);
        drawBottomRight(g, offsetX, offsetY, 28);
        if (Game.keyboardInput) {
            drawBottomLeft(g, offsetX, offsetY, 68);
        }
    }

    /**
     * Shows only the menu background and the bottom-right button; nothing else is painted here.
     */
    public static void drawPausedScreen(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 1);
        drawBottomRight(g, offsetX, offsetY, 28);
    }

    // Tutorial screens (full-screen images)
    public static void drawTutorialA(Graphics g) {
        // The image is created on the first call but only drawn from the next call onward, so the
        // first frame shows no picture; if creation throws, every later call tries again.
        if (tutorialImageA == null) {
            try {
                tutorialImageA = Image.createImage("/Tutorial_Screen_A.png");
            } catch (Exception e) {
            }
        } else {
            g.drawImage(tutorialImageA, 120, 160, 3);
        }

        // Blink cycle of nine calls: the prompt shows while blinkTick is 0 to 5, hides at 6 and 7,
        // and the call that sees 8 resets it without drawing.
        if (blinkTick <= 7) {
            if (blinkTick <= 5) {
                // Keyboard devices are told to press a key, touch devices to tap.
                if (Game.keyboardInput) {
                    titleFont.drawText(g, "Press any key to continue.", 120, 300, 1);
                } else {
                    titleFont.drawText(g, "Tap to continue.", 120, 300, 1);
                }
            }
            blinkTick++;
        } else {
            blinkTick = 0;
        }
    }

    public static void drawOptionsMenu(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 0);
        for (int i = 0; i < 3; i++) {
            // Option rows sit at y = 20 + (1.5 * i + 1) * 35 truncated: 55, 107 and 160.
            drawLabel(g, GameConfig.optionMenuItems[i], offsetX + 120, 0 + offsetY + 20 + (int)((i * 1.5 + 1.0) * 35.0), 1);
        }
        drawBottomRight(g, offsetX, offsetY, 28);
        if (Game.keyboardInput) {
            drawBottomLeft(g, offsetX, offsetY, 68);
        }
    }

    // Tutorial screen B (full-screen image)
    public static void drawTutorialB(Graphics g) {
        // Same lazy load as drawTutorialA: nothing is drawn on the creating call, and a failed
        // load is retried on later calls.
        if (tutorialImageB == null) {
            try {
                tutorialImageB = Image.createImage("/Tutorial_Screen_B.png");
            } catch (Exception e) {
            }
        } else {
            g.drawImage(tutorialImageB, 120, 160, 3);
        }

        // Shares blinkTick with drawTutorialA and the global rank highlight, so switching screens
        // keeps the current blink phase instead of restarting it.
        if (blinkTick <= 7) {
            if (blinkTick <= 5) {
                if (Game.keyboardInput) {
                    titleFont.drawText(g, "Press any key to continue.", 120, 300, 1);
                } else {
                    titleFont.drawText(g, "Tap to continue.", 120, 300, 1);
                }
            }
            blinkTick++;
        } else {
            blinkTick = 0;
        }
    }

    public static void drawHowToPlay(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 0);
        titleFont.drawText(g, "How To Play", offsetX + 120, 3 + offsetY + 35 + 11, 1);
        // The description wraps into a 132-pixel column starting at x = offset + 55, with 320
        // passed as the vertical limit.
        normalFont.drawWrapped(g, "Welcome to Totem Quest. Use your matching skills and click on three or more totems of the same color to destroy them. Once you reach your target score, proceed to the next level. Do not forget to keep an eye on timer.", offsetX + 55, -5 + offsetY + 70, 132, 320, 1);
        normalFont.drawText(g, "Good Luck!", offsetX + 120, 5 + offsetY + 320 - 105, 1);
        drawBottomRight(g, offsetX, offsetY, 28);
    }

    // Scrolls the entries upward one pixel per frame
    public static void drawScrollingText(Graphics g, int offsetX, int offsetY) {
        // startIndex is the number of lines scrolled in so far; up to 11 rows fit, so fewer than
        // 11 lines start lower down the page and more than 11 skip entries off the top.
        int startIndex = selectedLevel;
        int skipItems = 0;
        int lineCount;
        
        lineCount = 11 - startIndex;
        
        // Example: with 14 lines scrolled in, lineCount is -3, so the first 3 entries are skipped
        // and rows 0 to 10 show entries 3 to 13; with 3 lines, entries 0 to 2 are drawn in rows 8
        // to 10.
        if (lineCount < 0) {
            startIndex = selectedLevel;
            skipItems = -lineCount;
            lineCount = 0;
        }
        
        int boundedLimit = startIndex;
        // The limit is capped at the list length; once all entries have scrolled past (skip equals
        // the length) the counter goes back to 0, and this frame draws nothing because skip equals
        // the limit.
        if (boundedLimit >= GameConfig.creditsLines.length) {
            boundedLimit = GameConfig.creditsLines.length;
            if (skipItems == GameConfig.creditsLines.length) {
                selectedLevel = 0;
            }
        }
        
        drawMenuBackground(g, offsetX, offsetY, 0);
        titleFont.drawText(g, GameConfig.creditsTitle, offsetX + 120, 0 + offsetY + 35 + 11, 1);
        
        int drawLine = lineCount;
        int entryIndex = skipItems;
        
        while (entryIndex < boundedLimit) {
            // The second field of each credits entry picks the font: "B" uses the title font,
            // anything else the normal font; both use the title font's line height for spacing.
            if (GameConfig.creditsLines[entryIndex][1].compareTo("B") == 0) {
                titleFont.drawText(g, GameConfig.creditsLines[entryIndex][0], offsetX + 120, 0 + offsetY + 70 + (titleFont.getLineHeight() + 1) * drawLine + listScrollY, 1);
            } else {
                normalFont.drawText(g, GameConfig.creditsLines[entryIndex][0], offsetX + 120, 0 + offsetY + 70 + (titleFont.getLineHeight() + 1) * drawLine + listScrollY, 1);
            }
            entryIndex++;
            drawLine++;
        }
        
        // Once the shift passes below zero, one more line is counted as scrolled in and the shift
        // refills to one line height, so entries climb one pixel per frame without jumping.
        if (listScrollY < 0) {
            selectedLevel++;
            listScrollY = titleFont.getLineHeight() + 1;
        }
        
        listScrollY--;
        drawBottomRight(g, offsetX, offsetY, 28);
    }

    public static void drawTwoButtonMenu(Graphics g, int offsetX, int offsetY) {
        // offsetY is ignored here; the background, labels and bottom button are drawn as if it
        // were 0.
        drawMenuBackground(g, offsetX, 0, 0);
        for (int i = 0; i < 2; i++) {
            // Rows are at y = 20 + (2i + 1) * 35, so 55 and 125.
            drawLabel(g, GameConfig.scoreOptions[i], offsetX + 120, 0 + 20 + ((i << 1) + 1) * 35, 1);
        }
        drawBottomRight(g, offsetX, 0, 28);
    }

    public static void drawExitPrompt(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 0);
        // The prompt wraps in a 132-pixel column from x = offset + 58; sequences 30 and 34 fill
        // the bottom-left and bottom-right corners.
        titleFont.drawWrapped(g, GameConfig.exitPrompt, offsetX + 3 + 55, offsetY + 20 + 105, 132, 320, 1);
        drawBottomLeft(g, offsetX, offsetY, 30);
        drawBottomRight(g, offsetX, offsetY, 34);
    }

    public static void drawPowerUpPage(Graphics g, int offsetX, int offsetY) {
        drawHeaderWithLabel(g, offsetX, offsetY, false);
        // selectedIndex must be 0 to 6, since it indexes characterAnims and every per-power-up
        // GameConfig table; the icon position is the tile origin plus a per-icon adjustment.
        int spriteX = offsetX + GameConfig.powerUpTiles[selectedIndex][0] + GameConfig.powerUpIconOffsets[selectedIndex][0];
        int spriteY = offsetY + GameConfig.powerUpTiles[selectedIndex][1] + GameConfig.powerUpIconOffsets[selectedIndex][1];
        characterAnims[selectedIndex].paint(g, spriteX, spriteY, 0, true);
        titleFont.drawText(g, GameConfig.powerUpNames[selectedIndex], offsetX + 120 - 8, 0 + offsetY + 70, 1);
        normalFont.drawWrapped(g, GameConfig.powerUpDescriptions[selectedIndex], offsetX + 3 + 43, offsetY + 122, 144, 320, 1);
        drawBottomRight(g, offsetX, offsetY, 28);
        // Both arrows are centred in their GameConfig.arrowButtons rectangles, stored as x, y,
        // width, height.
        primaryAnim.paint(g, offsetX + GameConfig.arrowButtons[0][0] + (GameConfig.arrowButtons[0][2] >> 1), offsetY + GameConfig.arrowButtons[0][1] + (GameConfig.arrowButtons[0][3] >> 1), 1, true);
        secondaryAnim.paint(g, offsetX + GameConfig.arrowButtons[1][0] + (GameConfig.arrowButtons[1][2] >> 1), offsetY + GameConfig.arrowButtons[1][1] + (GameConfig.arrowButtons[1][3] >> 1), 0, true);
    }

    // Personal list
    public static void drawPersonalScores(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 1);
        titleFont.drawText(g, "Personal", offsetX + 120, offsetY + 35, 1);
        int left = offsetX + 120 - (GameConfig.labelWidth >> 1);
        int top = offsetY + 70 + GameConfig.labelHeight;
        int labelW = GameConfig.labelWidth;
        // The scroll track sits at the right edge of the label column; the thumb (sequence 8)
        // moves down 8 pixels per scrollOffset step.
        drawScrollBar(g, left + labelW - 11, top + 2 - 16 + 3, 1);
        scrollBarSheet.paintSequence(g, 8, left + labelW - 11 + 5, (scrollOffset << 3) + GameConfig.labelHeight + top + 2, 0);
        // Null slots in the returned array are overwritten with "0" as rows are drawn, so this
        // writes into whatever array ScoreStore returns.
        String[] highscore = ScoreStore.getHighScores();
        drawTitleBanner(g, offsetX + 120 - (GameConfig.labelWidth >> 1) - 4, offsetY + 70 - 8, 0);
        titleFont.drawText(g, "Top Scores", offsetX + 120, offsetY + 70 + (GameConfig.labelHeight >> 2) + 4 - 8, 1);
        int i = scrollOffset;
        int lineIndex = 0;
        // Shows five rows starting at scrollOffset, so scrollOffset + 5 must not exceed the array
        // length; rows sit at 35 * (3 + 0.5 * line) truncated: 105, 122, 140, 157 and 175.
        while (i < scrollOffset + 5) {
            if (highscore[i] == null) {
                highscore[i] = "0";
            }
            // The leading spaces indent the rank text; rank numbers are one-based.
            titleFont.drawText(g, new StringBuffer().append("  #").append(i + 1).toString(), offsetX + 60 - 15 + 4, offsetY + (int) (35.0 * (3.0 + lineIndex * 0.5)), 0);

            titleFont.drawText(g, new StringBuffer().append("  ").append(highscore[i]).toString(), offsetX - 6 + 120 - 15 + 4, offsetY + (int) (35.0 * (3.0 + lineIndex * 0.5)), 0);
            i++;
            lineIndex++;
        }
        drawBottomRight(g, offsetX, offsetY, 28);
    }

    private static void drawTitleBanner(Graphics g, int offsetX, int offsetY, int unused) {
        scrollBarSheet.paintSequence(g, 0, offsetX + (scrollBarSheet.getSequenceWidth(0)) / 2, offsetY + (scrollBarSheet.getSequenceHeight(0)) / 2, 0);
    }

    public static void drawMarker(Graphics g, int offsetX, int offsetY, int iconIndex) {
        if (iconIndex >= 0) {
            // The sequence is positioned one full width and height past the offset, not half as in
            // drawCenteredSprite; negative indexes draw nothing.
            scrollBarSheet.paintSequence(g, iconIndex, offsetX + scrollBarSheet.getSequenceWidth(iconIndex), offsetY + scrollBarSheet.getSequenceHeight(iconIndex), 0);
        }
    }

    private static void drawScrollBar(Graphics g, int offsetX, int offsetY, int unused) {
        scrollBarSheet.paintSequence(g, 1, offsetX + (scrollBarSheet.getSequenceWidth(1)) / 2, offsetY + (scrollBarSheet.getSequenceHeight(1)) / 2, 0);
    }

    private static void drawShareIcon(Graphics g, int offsetX, int offsetY, int unused) {
        // The x value is passed unchanged, so the icon is centred on x, while its top sits about 5
        // pixels below y.
        scrollBarSheet.paintSequence(g, 4, offsetX, offsetY + 5 + (scrollBarSheet.getSequenceHeight(4)) / 2, 0);
    }

    // Global list
    public static void drawGlobalScores(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 1);
        titleFont.drawText(g, "Global", offsetX + 120, offsetY + 35, 1);
        // Sets the flag on RankingManager on every call while this list is painted.
        RankingManager.listShown = true;
        int left2 = offsetX + 120 - (GameConfig.labelWidth >> 1);
        int top2 = offsetY + 70 + GameConfig.labelHeight;
        int labelW2 = GameConfig.labelWidth;
        drawScrollBar(g, left2 + labelW2 - 11, top2 + 2 - 16 + 3, 1);
        scrollBarSheet.paintSequence(g, 8, left2 + labelW2 - 11 + 5, (scrollOffset << 3) + GameConfig.labelHeight + top2 + 2, 0);
        ScoreStore.getHighScores();
        drawTitleBanner(g, offsetX + 120 - (GameConfig.labelWidth >> 1) - 4, offsetY + 70 - 8, 0);
        titleFont.drawText(g, "Rank", offsetX + 60 - 4 + 16, offsetY + 70 + (GameConfig.labelHeight >> 2) + 4 - 8, 0);
        titleFont.drawText(g, "Score", offsetX - 6 + 120 - 4 + 16, offsetY + 70 + (GameConfig.labelHeight >> 2) + 4 - 8, 0);
        String[] rankings;
        rankings = RankingManager.getRankings();
        // First pass only locates the player's own entry and scrolls to it
        if (personalRankIndex == -2) {
            personalRankIndex = -1;
            int i = 0;
            while (i < 10) {
                // Null ranking slots become "0" and null topEntry fields become "" before
                // comparing, so compareTo never receives null; this writes into the arrays
                // RankingManager provides.
                if (rankings[i] == null) {
                    rankings[i] = "0";
                }
                if (RankingManager.topEntry != null) {
                    if (RankingManager.topEntry[0] == null) {
                        RankingManager.topEntry[0] = "";
                    }
                    if (RankingManager.topEntry[1] == null) {
                        RankingManager.topEntry[1] = "";
                    }
                }
                // Matching compares score text only, so the first row with equal text is taken;
                // once found the flag blocks later matches.
                if (RankingManager.topEntry != null && rankings[i].compareTo(RankingManager.topEntry[1]) == 0 && !personalScoreFound) {
                    personalScoreFound = true;
                    personalRankIndex = i;
                    // A match below the first five rows scrolls the list so it becomes the bottom
                    // visible row: index 7 gives scrollOffset 3, showing rows 3 to 7.
                    if (i >= 5) {
                        scrollOffset = personalRankIndex - 5 + 1;
                    }
                }
                i++;
            }
        } else {
            // Later calls draw five rows from scrollOffset, so scrollOffset must stay at 5 or less
            // for the ten rankings; a late match can still be found here if it was not found in
            // the search pass.
            int i2 = scrollOffset;
            int lineIndex2 = 0;
            while (i2 < scrollOffset + 5) {
                if (rankings[i2] == null) {
                    rankings[i2] = "0";
                }
                if (RankingManager.topEntry != null) {
                    if (RankingManager.topEntry[0] == null) {
                        RankingManager.topEntry[0] = "";
                    }
                    if (RankingManager.topEntry[1] == null) {
                        RankingManager.topEntry[1] = "";
                    }
                }
                if (RankingManager.topEntry != null && rankings[i2].compareTo(RankingManager.topEntry[1]) == 0 && !personalScoreFound) {
                    personalScoreFound = true;
                    personalRankIndex = i2;
                }
                // The player's row blinks with the shared nine-frame blinkTick cycle, and
                // blinkTick advances only while that row is on screen.
                if (personalScoreFound && personalRankIndex == i2) {
                    if (blinkTick <= 7) {
                        if (blinkTick <= 5) {
                            titleFont.drawText(g, new StringBuffer().append("  #").append(i2 + 1).toString(), offsetX + 60 - 15 + 4, offsetY + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);
                            titleFont.drawText(g, new StringBuffer().append("  ").append(rankings[i2]).toString(), offsetX - 6 + 120 - 15 + 4, offsetY + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);
                        }
                        blinkTick++;
                    } else {
                        blinkTick = 0;
                    }
                } else {
                    titleFont.drawText(g, new StringBuffer().append("  #").append(i2 + 1).toString(), offsetX + 60 - 15 + 4, offsetY + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);

                    titleFont.drawText(g, new StringBuffer().append("  ").append(rankings[i2]).toString(), offsetX - 6 + 120 - 15 + 4, offsetY + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);
                }
                i2++;
                lineIndex2++;
            }
        }
        if (RankingManager.topEntry != null) {
            if (RankingManager.topEntry[0] == null) {
                RankingManager.topEntry[0] = "";
            }
            int localRank;
            try {
                // Empty or non-numeric rank text parses as 0 through the catch.
                localRank = Integer.parseInt(RankingManager.topEntry[0]);
            } catch (Exception ex) {
                localRank = 0;
            }
            // A row found in the top ten replaces the rank with its one-based position; otherwise
            // a parsed rank of 10 or less has 10 added, so "" becomes "10" and "4" becomes "14",
            // and the next frame reads 14 and leaves it alone.
            if (personalScoreFound) {
                RankingManager.topEntry[0] = new StringBuffer().append("").append(personalRankIndex + 1).toString();
            } else if (localRank <= 10) {
                RankingManager.topEntry[0] = new StringBuffer().append("").append(localRank + 10).toString();
            }
            // The 999+ check uses the value parsed before this frame's rewrite, while the normal
            // message prints the rewritten topEntry[0].
            if (localRank >= 1000) {
                normalFont.drawText(g, "Your Rank #999+", offsetX + 120, offsetY + 210, 1);
            } else {
                normalFont.drawText(g, new StringBuffer().append("Your Rank #").append(RankingManager.topEntry[0]).toString(), offsetX + 120, offsetY + 210, 1);
            }
        }
        scrollBarSheet.paintSequence(g, 10, offsetX + 120, offsetY + 10 + 210, 0);
        drawBottomRight(g, offsetX, offsetY, 28);
    }

    // Fetch screen
    public static void drawFetchingScreen(Graphics g, int offsetX, int offsetY) {
        drawMenuBackground(g, offsetX, offsetY, 1);
        titleFont.drawText(g, "Global", offsetX + 120, offsetY + 35 + 7, 1);
        // fetchState picks 0 to 3 trailing dots; when fetchTick reads 5 the next stage begins, so
        // the first stage lasts six frames and later ones five, and after three dots it goes back
        // to none.
        if (fetchState == 0) {
            titleFont.drawText(g, "Fetching Data", offsetX + 7 + 60, offsetY - 15 + 106 + 20, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState++;
            }
        } else if (fetchState == 1) {
            titleFont.drawText(g, "Fetching Data.", offsetX + 7 + 60, offsetY - 15 + 106 + 20, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState++;
            }
        } else if (fetchState == 2) {
            titleFont.drawText(g, "Fetching Data..", offsetX + 7 + 60, offsetY - 15 + 106 + 20, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState++;
            }
        } else if (fetchState == 3) {
            titleFont.drawText(g, "Fetching Data...", offsetX + 7 + 60, offsetY - 15 + 106 + 20, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState = 0;
            }
        }
        // The tick advances after the check, so a stage change takes effect on the next call;
        // these counters are shared with drawGlobalLoading.
        fetchTick++;
        drawBottomRight(g, offsetX, offsetY, 28);
    }

    private static void drawTopDecoration(Graphics g, int offsetX, int offsetY, boolean unused) {
        // Stacks UI sequences 49 to 52 down from the offset; the boolean parameter is not read.
        uiSheet.paintSequence(g, 49, offsetX + (uiSheet.getSequenceWidth(49) >> 1), offsetY + (uiSheet.getSequenceHeight(49) >> 1), 0);
        uiSheet.paintSequence(g, 50, offsetX + (uiSheet.getSequenceWidth(50) >> 1), offsetY + uiSheet.getSequenceHeight(49) + (uiSheet.getSequenceHeight(50) >> 1), 0);
        uiSheet.paintSequence(g, 51, offsetX + (uiSheet.getSequenceWidth(51) >> 1), offsetY + uiSheet.getSequenceHeight(49) + uiSheet.getSequenceHeight(50) + (uiSheet.getSequenceHeight(51) >> 1), 0);
        uiSheet.paintSequence(g, 52, offsetX + (uiSheet.getSequenceWidth(52) >> 1), offsetY + uiSheet.getSequenceHeight(49) + uiSheet.getSequenceHeight(50) + uiSheet.getSequenceHeight(51) + (uiSheet.getSequenceHeight(52) >> 1), 0);
    }

    public static void drawBoardFrame(Graphics g, int offsetX, int offsetY, boolean lowTime) {
        drawTopDecoration(g, offsetX, offsetY, false);
        // While time is low the overlay of sequences 60 to 63 is drawn when flashTick drops below
        // zero; with the reset to 2 and the decrement after it, the cycle is 1, 0, -1, so the
        // overlay shows on one frame in three.
        if (lowTime) {
            if (flashTick < 0) {
                int baseY = offsetY;
                int baseX = offsetX;
                Graphics gfx = g;
                uiSheet.paintSequence(gfx, 60, baseX + (uiSheet.getSequenceWidth(60) >> 1), baseY + (uiSheet.getSequenceHeight(60) >> 1), 0);
                uiSheet.paintSequence(gfx, 61, baseX + (uiSheet.getSequenceWidth(61) >> 1), baseY + uiSheet.getSequenceHeight(60) + (uiSheet.getSequenceHeight(61) >> 1), 0);
                uiSheet.paintSequence(gfx, 62, baseX + (uiSheet.getSequenceWidth(62) >> 1), baseY + uiSheet.getSequenceHeight(60) + uiSheet.getSequenceHeight(61) + (uiSheet.getSequenceHeight(62) >> 1), 0);
                uiSheet.paintSequence(gfx, 63, baseX + (uiSheet.getSequenceWidth(63) >> 1), baseY + uiSheet.getSequenceHeight(60) + uiSheet.getSequenceHeight(61) + uiSheet.getSequenceHeight(62) + (uiSheet.getSequenceHeight(63) >> 1), 0);
                flashTick = 2;
            }
            flashTick--;
        }
    }

    /**
     * Combines the top decoration with the panel background; the boolean parameter is not read.
     */
    private static void drawHeaderWithLabel(Graphics g, int offsetX, int offsetY, boolean unused) {
        drawTopDecoration(g, offsetX, offsetY, false);
        drawBackground(g, offsetX, offsetY);
    }

    public static void drawBackground(Graphics g, int offsetX, int offsetY) {
        // Fills a 210 by 284 panel with the current Graphics colour, which this method does not
        // set, so the caller's last colour shows through before the sprites are painted.
        g.fillRect(7 + offsetX, 6 + offsetY, 210, 284);
        // Sequence 54 starts at the top of the offset, while sequences 8 to 11 stack down from 6
        // pixels below it.
        uiSheet.paintSequence(g, 54, 7 + offsetX + (uiSheet.getSequenceWidth(54)) / 2, offsetY + (uiSheet.getSequenceHeight(54)) / 2, 0);
        uiSheet.paintSequence(g, 8, 7 + offsetX + (uiSheet.getSequenceWidth(8) >> 1), 6 + offsetY + (uiSheet.getSequenceHeight(8) >> 1), 0);
        uiSheet.paintSequence(g, 9, 7 + offsetX + (uiSheet.getSequenceWidth(9) >> 1), 6 + offsetY + uiSheet.getSequenceHeight(8) + (uiSheet.getSequenceHeight(9) >> 1), 0);
        uiSheet.paintSequence(g, 10, 7 + offsetX + (uiSheet.getSequenceWidth(10) >> 1), 6 + offsetY + uiSheet.getSequenceHeight(8) + uiSheet.getSequenceHeight(9) + (uiSheet.getSequenceHeight(10) >> 1), 0);
        uiSheet.paintSequence(g, 11, 7 + offsetX + (uiSheet.getSequenceWidth(11) >> 1), 6 + offsetY + uiSheet.getSequenceHeight(8) + uiSheet.getSequenceHeight(9) + uiSheet.getSequenceHeight(10) + (uiSheet.getSequenceHeight(11) >> 1), 0);
    }

    public static void drawGameOverScreen(Graphics g, int offsetX, int offsetY) {
        drawHeaderWithLabel(g, offsetX, offsetY, false);
        // Score and level lines sit 11 pixels left of centre to line up with the labels drawn
        // below.
        titleFont.drawText(g, new StringBuffer().append("SCORE: ").append(GameScore.getTotalBonus()).toString(), offsetX - 11 + 120, 0 + offsetY + 70, 1);
        titleFont.drawText(g, new StringBuffer().append("LEVEL: ").append(GameScore.getRound()).toString(), offsetX - 11 + 120, 0 + offsetY + 87, 1);
        for (int i = 0; i < 3; i++) {
            // The three home labels sit at y = 20 + (i + 3) * 35: 125, 160 and 195.
            drawLabel(g, GameConfig.homeMenuItems[i], offsetX - 11 + 120, 0 + offsetY + 20 + (i + 3) * 35, 1);
        }
        drawShareIcon(g, offsetX - 11 + 120, 0 + offsetY + 20 + 105, 4);
        // Number of unlocked bonus sprites depends on the current round
        int i = 0;
        while (true) {
            int limit = 0;
            // The limit is worked out again on each pass with the same result; the loop ends when
            // the icon count reaches it.
            if (GameScore.getRound() >= 3 && GameScore.getRound() < 6) {
                limit = 1;
            } else if (GameScore.getRound() >= 6 && GameScore.getRound() < 9) {
                limit = 2;
            } else if (GameScore.getRound() >= 9 && GameScore.getRound() < 10) {
                limit = 3;
            } else if (GameScore.getRound() >= 10 && GameScore.getRound() < 12) {
                limit = 4;
            } else if (GameScore.getRound() >= 12 && GameScore.getRound() < 13) {
                limit = 5;
            } else if (GameScore.getRound() >= 13 && GameScore.getRound() < 15) {
                limit = 6;
            } else if (GameScore.getRound() >= 15) {
                limit = 7;
            }
            if (i >= limit) {
                break;
            }
            int spriteX = offsetX + GameConfig.powerUpTiles[i][0] + GameConfig.powerUpIconOffsets[i][0];
            int spriteY = offsetY + GameConfig.powerUpTiles[i][1] + GameConfig.powerUpIconOffsets[i][1];
            characterAnims[i].paint(g, spriteX, spriteY, 0, true);
            i++;
        }
        drawBottomRight(g, offsetX, offsetY, 36);
        if (Game.keyboardInput) {
            drawBottomLeft(g, offsetX, offsetY, 68);
        }
    }

    public static void drawRankOptions(Graphics g, int offsetX, int offsetY) {
        // Uses the HUD frame and ignores offsetY; the two rows are at y = 20 + (2i + 2) * 35, so
        // 90 and 160.
        drawHudFrame(g, offsetX, 0, 0);
        for (int i = 0; i < 2; i++) {
            drawLabel(g, GameConfig.scoreOptions[i], offsetX + 120, 0 + 20 + ((i << 1) + 2) * 35, 1);
        }
        drawBottomRight(g, offsetX, 0, 28);
    }

    public static void drawPersonalScreen(Graphics g, int offsetX, int offsetY) {
        drawHudFrame(g, offsetX, 0, 0);
        titleFont.drawText(g, "Personal", offsetX + 120, 0 + 42, 1);
        drawTitleBanner(g, offsetX + 120 - (GameConfig.labelWidth >> 1) - 4, 0 + 62, 0);
        titleFont.drawText(g, "Top Scores", offsetX + 120, 70 + (GameConfig.labelHeight >> 2) + 4 - 8, 1);
        String[] highscore = ScoreStore.getHighScores();
        // Unlike drawPersonalScores, all ten scores are listed with no scrolling, at y = 20 + 35 *
        // (2 + 0.5 * i) truncated: 90, 107 and so on down to 247.
        for (int i = 0; i < 10; i++) {
            if (highscore[i] == null) {
                highscore[i] = "0";
            }
            titleFont.drawText(g, new StringBuffer().append("  #").append(i + 1).toString(), offsetX + 60 - 15 + 4, 20 + (0 + (int) (35.0 * (2.0 + i * 0.5))), 0);

            titleFont.drawText(g, new StringBuffer().append("  ").append(highscore[i]).toString(), offsetX - 6 + 120 - 15 + 4, 20 + (0 + (int) (35.0 * (2.0 + i * 0.5))), 0);
        }
        drawBottomRight(g, offsetX, 0, 28);
    }

    /**
     * Same search, blink and rank-text logic as drawGlobalScores, but inside the HUD frame with
     * the vertical offset fixed at 0.
     */
    public static void drawGlobalScreen(Graphics g, int offsetX, int offsetY) {
        drawHudFrame(g, offsetX, 0, 0);
        titleFont.drawText(g, "Global", offsetX + 120, 0 + 42, 1);
        RankingManager.listShown = true;
        int left = offsetX + 120 - (GameConfig.labelWidth >> 1);
        int top = 0 + 70 + GameConfig.labelHeight;
        int labelW = GameConfig.labelWidth;
        drawScrollBar(g, left + labelW - 11, top + 2 - 16 + 3, 1);
        scrollBarSheet.paintSequence(g, 8, left + labelW - 11 + 5, (scrollOffset << 3) + GameConfig.labelHeight + top + 2, 0);
        ScoreStore.getHighScores();
        drawTitleBanner(g, offsetX + 120 - (GameConfig.labelWidth >> 1) - 4, 0 + 62, 0);
        titleFont.drawText(g, "Rank", offsetX + 60 - 4 + 16, 0 + 70 + (GameConfig.labelHeight >> 2) + 4 - 8, 0);
        titleFont.drawText(g, "Score", offsetX - 6 + 120 - 4 + 16, 0 + 70 + (GameConfig.labelHeight >> 2) + 4 - 8, 0);
        String[] rankings;
        rankings = RankingManager.getRankings();
        // The search pass runs only while personalRankIndex is -2 and draws no rows that frame; a
        // match at index 5 or more scrolls the list so that row is at the bottom.
        if (personalRankIndex == -2) {
            personalRankIndex = -1;
            int i = 0;
            while (i < 10) {
                if (rankings[i] == null) {
                    rankings[i] = "0";
                }
                if (RankingManager.topEntry != null) {
                    if (RankingManager.topEntry[0] == null) {
                        RankingManager.topEntry[0] = "";
                    }
                    if (RankingManager.topEntry[1] == null) {
                        RankingManager.topEntry[1] = "";
                    }
                }
                if (RankingManager.topEntry != null && rankings[i].compareTo(RankingManager.topEntry[1]) == 0 && !personalScoreFound) {
                    personalScoreFound = true;
                    personalRankIndex = i;
                    if (i >= 5) {
                        scrollOffset = personalRankIndex - 5 + 1;
                    }
                }
                i++;
            }
        } else {
            int i2 = scrollOffset;
            int lineIndex2 = 0;
            while (i2 < scrollOffset + 5) {
                if (rankings[i2] == null) {
                    rankings[i2] = "0";
                }
                if (RankingManager.topEntry != null) {
                    if (RankingManager.topEntry[0] == null) {
                        RankingManager.topEntry[0] = "";
                    }
                    if (RankingManager.topEntry[1] == null) {
                        RankingManager.topEntry[1] = "";
                    }
                }
                if (RankingManager.topEntry != null && rankings[i2].compareTo(RankingManager.topEntry[1]) == 0 && !personalScoreFound) {
                    personalScoreFound = true;
                    personalRankIndex = i2;
                }
                // The highlighted row blinks with the shared blinkTick, advanced only while the
                // row is visible.
                if (personalScoreFound && personalRankIndex == i2) {
                    if (blinkTick <= 7) {
                        if (blinkTick <= 5) {
                            titleFont.drawText(g, new StringBuffer().append("  #").append(i2 + 1).toString(), offsetX + 60 - 15 + 4, 0 + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);
                            titleFont.drawText(g, new StringBuffer().append("  ").append(rankings[i2]).toString(), offsetX - 6 + 120 - 15 + 4, 0 + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);
                        }
                        blinkTick++;
                    } else {
                        blinkTick = 0;
                    }
                } else {
                    titleFont.drawText(g, new StringBuffer().append("  #").append(i2 + 1).toString(), offsetX + 60 - 15 + 4, 0 + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);

                    titleFont.drawText(g, new StringBuffer().append("  ").append(rankings[i2]).toString(), offsetX - 6 + 120 - 15 + 4, 0 + (int) (35.0 * (3.0 + lineIndex2 * 0.5)), 0);
                }
                i2++;
                lineIndex2++;
            }
        }
        if (RankingManager.topEntry != null) {
            if (RankingManager.topEntry[0] == null) {
                RankingManager.topEntry[0] = "";
            }
            int localRank;
            try {
                localRank = Integer.parseInt(RankingManager.topEntry[0]);
            } catch (Exception ex) {
                localRank = 0;
            }
            // Rank text rules match drawGlobalScores: a top-ten match gives its one-based
            // position, otherwise a parsed value of 10 or less has 10 added, and 1000 or more
            // shows 999+.
            if (personalScoreFound) {
                RankingManager.topEntry[0] = new StringBuffer().append("").append(personalRankIndex + 1).toString();
            } else if (localRank <= 10) {
                RankingManager.topEntry[0] = new StringBuffer().append("").append(localRank + 10).toString();
            }
            if (localRank >= 1000) {
                normalFont.drawText(g, "Your Rank #999+", offsetX + 120, 0 + 210, 1);
            } else {
                normalFont.drawText(g, new StringBuffer().append("Your Rank #").append(RankingManager.topEntry[0]).toString(), offsetX + 120, 0 + 210, 1);
            }
        }
        scrollBarSheet.paintSequence(g, 10, offsetX + 120, 0 + 10 + 210, 0);
        drawBottomRight(g, offsetX, 0, 28);
    }

    public static void drawConnectionError(Graphics g, int offsetX, int offsetY) {
        // The error text is centred 7 pixels right of the screen centre; offsetY is ignored.
        drawHudFrame(g, offsetX, 0, 0);
        titleFont.drawText(g, "Connection Error ", offsetX + 7 + 120, 110, 1);
        titleFont.drawText(g, "Try Again Later ", offsetX + 7 + 120, 145, 1);
        drawBottomRight(g, offsetX, 0, 28);
    }

    public static void drawConnectionErrorWithBg(Graphics g, int offsetX, int offsetY) {
        // Same message as drawConnectionError but on the menu background instead of the HUD frame.
        drawMenuBackground(g, offsetX, 0, 1);
        titleFont.drawText(g, "Connection Error ", offsetX + 7 + 120, 110, 1);
        titleFont.drawText(g, "Try Again Later ", offsetX + 7 + 120, 145, 1);
        drawBottomRight(g, offsetX, 0, 28);
    }

    // Global loading screen
    public static void drawGlobalLoading(Graphics g, int offsetX, int offsetY) {
        drawHudFrame(g, offsetX, offsetY, 0);
        titleFont.drawText(g, "Global", offsetX + 120, offsetY + 35, 1);
        // Same dot cycle as drawFetchingScreen, sharing fetchState and fetchTick, so the dot count
        // carries over between the two screens.
        if (fetchState == 0) {
            titleFont.drawText(g, "Fetching Data", offsetX + 7 + 60, offsetY - 15 + 160, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState++;
            }
        } else if (fetchState == 1) {
            titleFont.drawText(g, "Fetching Data.", offsetX + 7 + 60, offsetY - 15 + 160, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState++;
            }
        } else if (fetchState == 2) {
            titleFont.drawText(g, "Fetching Data..", offsetX + 7 + 60, offsetY - 15 + 160, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState++;
            }
        } else if (fetchState == 3) {
            titleFont.drawText(g, "Fetching Data...", offsetX + 7 + 60, offsetY - 15 + 160, 0);

            if (fetchTick == 5) {
                fetchTick = 0;
                fetchState = 0;
            }
        }
        fetchTick++;
        drawBottomRight(g, offsetX, offsetY, 28);
    }

    private static void drawStarsBorder(Graphics g, int offsetX, int offsetY) {
        // Stacks UI sequences 14 and 15 down from (8, 6) past the offset.
        uiSheet.paintSequence(g, 14, 8 + offsetX + (uiSheet.getSequenceWidth(14) >> 1), 6 + offsetY + (uiSheet.getSequenceHeight(14) >> 1), 0);
        uiSheet.paintSequence(g, 15, 8 + offsetX + (uiSheet.getSequenceWidth(15) >> 1), 6 + offsetY + uiSheet.getSequenceHeight(14) + (uiSheet.getSequenceHeight(15) >> 1), 0);
    }

    public static void drawPauseMenu(Graphics g, int offsetX, int offsetY) {
        // An offset of 0 means a full redraw: fill the screen, then paint the decoration, border
        // and five labels. Any other offset clips to the 210 by 290 panel and repaints only the
        // border and labels, and the clip remains set for the caller.
        if (offsetX == 0) {
            g.fillRect(0, 0, 240, 320);
            drawTopDecoration(g, offsetX, 0, false);
            drawStarsBorder(g, offsetX, 0);
            for (int i = 0; i < 5; i++) {
                // Labels are centred at x = offset + listOffsetX + 120 and step 35 pixels down
                // from listOffsetY, which step 21 sets to -8 and 70.
                drawLabel(g, GameConfig.pauseMenuItems[i], offsetX + GameConfig.listOffsetX + 120, 0 + GameConfig.listOffsetY + i * 35, 1);
            }
            if (Game.keyboardInput) {
                drawBottomLeft(g, offsetX, 0, 68);
            }
        } else {
            g.setClip(7, 0, 210, 290);
            drawStarsBorder(g, offsetX, 0);
            for (int i = 0; i < 5; i++) {
                drawLabel(g, GameConfig.pauseMenuItems[i], offsetX + GameConfig.listOffsetX + 120, 0 + GameConfig.listOffsetY + i * 35, 1);
            }
        }
    }

    public static void drawRestartPrompt(Graphics g, int offsetX, int offsetY) {
        // Both offsets are ignored; the prompt wraps across a 204-pixel width from x = 12, and
        // sequences 30 and 34 fill the two bottom corners.
        g.fillRect(0, 0, 240, 320);
        drawTopDecoration(g, 0, 0, false);
        drawStarsBorder(g, 0, 0);
        titleFont.drawWrapped(g, GameConfig.restartPrompt, 12, 105, 204, 320, 1);
        drawBottomLeft(g, 0, 0, 30);
        drawBottomRight(g, 0, 0, 34);
    }

    public static void drawHomePrompt(Graphics g, int offsetX, int offsetY) {
        g.fillRect(0, 0, 240, 320);
        // Only the vertical offset is applied here, so this prompt can slide vertically but not
        // sideways.
        drawTopDecoration(g, 0, offsetY, false);
        drawStarsBorder(g, 0, offsetY);
        titleFont.drawWrapped(g, GameConfig.mainMenuPrompt, 12, 105 + offsetY, 204, 320, 1);
        drawBottomLeft(g, 0, offsetY, 30);
        drawBottomRight(g, 0, offsetY, 34);
    }

    public static void drawPauseExitPrompt(Graphics g, int offsetX, int offsetY) {
        g.fillRect(0, 0, 240, 320);
        drawTopDecoration(g, 0, 0, false);
        drawStarsBorder(g, 0, 0);
        // Uses the narrower 132-pixel column at x = 55 from drawExitPrompt, placed 24 pixels lower
        // than the other pause prompts.
        titleFont.drawWrapped(g, GameConfig.exitPrompt, 55, 105 + 24, 132, 320, 1);
        drawBottomLeft(g, 0, 0, 30);
        drawBottomRight(g, 0, 0, 34);
    }

    private static void drawLabel(Graphics g, String text, int x, int y, int unused) {
        // The plate is centred half a label height below y, so y is the plate's top; the text
        // starts a quarter of the height down, inside the plate.
        uiSheet.paintSequence(g, 53, x, y + (GameConfig.labelHeight >> 1), 0);
        titleFont.drawText(g, text, x, y + (GameConfig.labelHeight >> 2), 1);
    }

    private static void drawBottomRight(Graphics g, int offsetX, int offsetY, int sheetIndex) {
        // Centres the sequence so its right and bottom edges touch the 240 by 320 screen corner;
        // sheetIndex picks the button art, such as 28, 34, 36 or 70.
        uiSheet.paintSequence(g, sheetIndex, offsetX + 240 - uiSheet.getSequenceWidth(sheetIndex) / 2, offsetY + 320 - uiSheet.getSequenceHeight(sheetIndex) / 2, 0);
    }

    private static void drawBottomLeft(Graphics g, int offsetX, int offsetY, int sheetIndex) {
        // Mirror of drawBottomRight: the left edge sits on x = offset and the bottom edge on y =
        // offset + 320.
        uiSheet.paintSequence(g, sheetIndex, offsetX + uiSheet.getSequenceWidth(sheetIndex) / 2, offsetY + 320 - uiSheet.getSequenceHeight(sheetIndex) / 2, 0);
    }

    public static void drawCenteredSprite(Graphics g, int offsetX, int offsetY, int sheetIndex) {
        // Negative indexes draw nothing; otherwise the offset becomes the sequence's top-left
        // corner.
        if (sheetIndex >= 0) {
            uiSheet.paintSequence(g, sheetIndex, offsetX + uiSheet.getSequenceWidth(sheetIndex) / 2, offsetY + uiSheet.getSequenceHeight(sheetIndex) / 2, 0);
        }
    }

    public static void drawScoreHud(Graphics g, int offsetX, int offsetY) {
        uiSheet.paintSequence(g, 13, 17 + offsetX + uiSheet.getSequenceWidth(13) / 2, 294 + offsetY + uiSheet.getSequenceHeight(13) / 2, 0);
        uiSheet.paintSequence(g, 12, 224 + offsetX + uiSheet.getSequenceWidth(12) / 2, 40 + offsetY + uiSheet.getSequenceHeight(12) / 2, 0);
        // Integer fill width for the score bar, in proportion to pending bonus over the round
        // score; with a 100-pixel bar, 30 pending and 120 needed the width is 25.
        int barWidth = HudBars.barRect[2] * GameScore.getPendingBonus() / GameScore.getRoundScore();
        // Sets the green used by the score bar fill below.
        g.setColor(0x7fff00);
        normalFont.drawText(g, new StringBuffer().append(GameScore.getTotalBonus()).append("/").append(GameScore.getScore()).toString(), 17 + offsetX + uiSheet.getSequenceWidth(13) / 2, 294 + offsetY + uiSheet.getSequenceHeight(13) / 4, 0);
        // The bar grows leftward from barRect[0]; a negative width draws nothing, and within 2
        // pixels of full width the score bar icon is also painted over the score plate.
        if (barWidth >= 0) {
            if (barWidth < HudBars.barRect[2] - 2) {
                g.fillRect(offsetX + HudBars.barRect[0] - barWidth, offsetY + HudBars.barRect[1], barWidth, HudBars.barRect[3]);
            } else {
                g.fillRect(offsetX + HudBars.barRect[0] - barWidth, offsetY + HudBars.barRect[1], barWidth, HudBars.barRect[3]);
                scoreBarIcon.paint(g, 17 + offsetX + uiSheet.getSequenceWidth(13) / 2, 294 + offsetY + uiSheet.getSequenceHeight(13) / 2, 0, true);
            }
        }
        normalFont.drawText(g, new StringBuffer().append(" LEVEL: ").append(GameScore.getRound()).toString(), offsetX + 5, offsetY + 298, 0);

        // The time bar height is in proportion to time left plus one pixel: with a 200-pixel bar,
        // 30 left of 60 fills 101 pixels.
        int barFilled = (int) (HudBars.barBounds[3] * GameScore.getTimeLeft() / GameScore.getDeadline()) + 1;
        short barWidth2 = HudBars.barBounds[2];
        short barX = HudBars.barBounds[0];
        short barY = HudBars.barBounds[1];
        // Starting the fill remainingHeight below the top keeps it anchored to the bottom, so it
        // shrinks downward as time runs out.
        int remainingHeight = HudBars.barBounds[3] - barFilled;
        // With no positive deadline the bar is drawn full height and one pixel wider instead of in
        // proportion.
        if (GameScore.getDeadline() > 0) {
            Sprite.drawProgressBar(g, 0xfcfe0b, 0xff9c00, offsetX + barX, offsetY + barY + remainingHeight, barWidth2, barFilled, 0);
        } else {
            Sprite.drawProgressBar(g, 0xfcfe0b, 0xff9c00, offsetX + barX, offsetY + barY, barWidth2 + 1, HudBars.barBounds[3], 0);
        }
        drawBottomRight(g, offsetX, offsetY, 70);
    }

    public static void drawFloatingScore(Graphics g, int offsetX, int offsetY, int localScore, int scale) {
        // Zero or negative values draw nothing; values up to 20 use the negative fonts with a "-"
        // prefix and larger values the positive fonts with "+".
        if (localScore <= 0) {
            return;
        }
        if (localScore <= 20) {
            // Larger scale numbers pick smaller fonts: above 13 small, 12 or 13 medium, 11 or less
            // the largest.
            if (scale > 13) {
                scoreNegSmallFont.drawText(g, new StringBuffer().append("-").append(localScore).toString(), offsetX, offsetY, 1);

            } else if (scale > 11) {
                scoreNegMediumFont.drawText(g, new StringBuffer().append("-").append(localScore).toString(), offsetX, offsetY, 1);

            } else {
                scoreNegMaxFont.drawText(g, new StringBuffer().append("-").append(localScore).toString(), offsetX, offsetY, 1);
            }
        } else if (scale > 13) {
            scorePosSmallFont.drawText(g, new StringBuffer().append("+").append(localScore).toString(), offsetX, offsetY, 1);

        } else if (scale > 11) {
            scorePosMediumFont.drawText(g, new StringBuffer().append("+").append(localScore).toString(), offsetX, offsetY, 1);

        } else {
            scorePosMaxFont.drawText(g, new StringBuffer().append("+").append(localScore).toString(), offsetX, offsetY, 1);
        }
    }

    public static void startLevel(int levelId) {
        // levelId selects the emote in emoteAnimsA, so it must be 0 to 4; the countdown matches
        // the hold length playCountdownAnimation restores for the current speed.
        currentAnim = levelId;
        Game.update();
        roundActive = true;
        Board.redraw = true;
        if (Game.fastMode) {
            animCountdown = 15;
        } else {
            animCountdown = 25;
        }
        // 106 gives a slide of 106 / 5 = 21 pixels per frame.
        animStep = 106;
    }

    public static boolean playCountdownAnimation(Graphics g, int offsetX, int offsetY) {
        Board.redraw = true;
        // When the clock is stopped, the pause is ended and the stored last-update time is moved
        // forward by Game.getElapsedTime() before the emote plays.
        if (!Game.clockRunning) {
            Game.endPause();
            GameScore.setLastUpdate(GameScore.getLastUpdate() + Game.getElapsedTime());
        }
        // The emote is painted at its current offset before this frame's slide step, so a slide
        // shows on the following frame.
        emoteAnimsA[currentAnim].paint(g, 120, 160 + animOffset, 0, false);
        // Once finished, hold briefly, then slide the animation away
        if (emoteAnimsA[currentAnim].isFinished()) {
            if (Game.fastMode) {
                // Fast mode: from 15 the countdown holds down to 4, then slides 21 pixels on each
                // of 3, 2, 1 and 0 (84 pixels), and at -1 resets offset, animation and countdown
                // and returns false.
                if (animCountdown < 0) {
                    animOffset = 0;
                    emoteAnimsA[currentAnim].reset();
                    animCountdown = 15;
                    return false;
                }
                if (animCountdown <= 3) {
                    animCountdown--;
                    animOffset -= animStep / 5;
                } else {
                    animCountdown--;
                }
            } else {
                // Normal mode: from 25 the hold runs down to 6, the slide covers 5 to 0 (six
                // frames, 126 pixels), and at -1 everything resets for the next level and false is
                // returned.
                if (animCountdown < 0) {
                    animOffset = 0;
                    emoteAnimsA[currentAnim].reset();
                    animCountdown = 25;
                    return false;
                }
                if (animCountdown <= 5) {
                    animCountdown--;
                    animOffset -= animStep / 5;
                } else {
                    animCountdown--;
                }
            }
        }
        Game.update();
        return true;
    }

    public static void finishRound() {
        // Only scores of 130 or more pick an emote, with higher thresholds checked first: 170
        // gives 1, 150 gives 2, 130 gives 3; a lower score leaves resultState at its previous
        // value.
        if (Board.lastScore >= 170) {
            resultState = 1;
        } else if (Board.lastScore >= 150) {
            resultState = 2;
        } else if (Board.lastScore >= 130) {
            resultState = 3;
        }
        // Marks a result emote as pending and clears lastScore so the same score does not trigger
        // it again.
        stateChanged = true;
        Board.lastScore = 0;
        Board.redraw = true;
    }

    public static void evaluateRound() {
        // The time bonus threshold is 80 percent of the deadline: a 60-unit deadline gives 48.
        float threshold = GameScore.getDeadline() * 80L / 100L;
        // Time left at or above the threshold gives resultState 4, 5 units or less gives 0, and
        // anything between gives 5; each branch marks the result pending and asks for a redraw.
        if (GameScore.getTimeLeft() >= threshold) {
            resultState = 4;
            stateChanged = true;
            Board.redraw = true;
            return;
        }
        if (GameScore.getTimeLeft() <= 5L) {
            resultState = 0;
            stateChanged = true;
            Board.redraw = true;
        } else {
            resultState = 5;
            stateChanged = true;
            Board.redraw = true;
        }
    }

    public static void announceNewPowerUp() {
        // resultState 6 plays emote slot 6, which load step 20 took from emote sheet sequence 0.
        resultState = 6;
        stateChanged = true;
        Board.redraw = true;
    }

    public static void stopCurrentAnimation() {
        // Rewinds the current result emote so it starts from the beginning next time, and clears
        // the pending flag and lastScore.
        emoteAnimsB[resultState].reset();
        stateChanged = false;
        Board.lastScore = 0;
    }

    public static boolean playStateAnimation(Graphics g, int offsetX, int offsetY) {
        Board.redraw = true;
        emoteAnimsB[resultState].paint(g, 120, 106, 0, false);
        // After the emote finishes it stays on screen for 10 more calls, which still return true;
        // the 11th resets the tick and the animation.
        if (emoteAnimsB[resultState].isFinished()) {
            stateTick++;
            if (stateTick <= 10) {
                return true;
            }
            stateTick = 0;
            emoteAnimsB[resultState].reset();
            // States 4 and 0 chain straight into state 5, so their emote is followed by the state
            // 5 emote; every other state returns false, ending playback.
            if (resultState == 4 || resultState == 0) {
                resultState = 5;
                stateChanged = true;
                Board.redraw = true;
                return true;
            }
            return false;
        }
        return true;
    }
}
