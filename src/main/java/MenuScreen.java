import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// ═══════════════════════════════════════════════════════
//  Main menu screens
//  Handles menu input and display
// ═══════════════════════════════════════════════════════

public final class MenuScreen {

    /**
     * Game that supplies the promotion object, midlet, shareScore, getGameAction, hideNotify and
     * moveCursorTo; set once by the constructor.
     */
    Game owner;
    /**
     * Static millisecond time stamp shared by every instance; each constructor call resets it to
     * the current time and setDeadlineOffset moves it.
     */
    private static long startTime;
    /**
     * Static value that is only written by setDeadline and read by getDeadline; nothing else in
     * this class uses it.
     */
    private static long deadline;

    /**
     * Its meaning depends on which method family reads it: 0 to 10 for the screen 3 methods, 0 to
     * 2 for screen 4 and 0 to 3 for screen 5. It is written only through setState, which also
     * records previousState.
     */
    private int state; // current sub-screen

    /**
     * Value state held before the latest setState call; only getPreviousState reads it.
     */
    private int previousState;

    /**
     * These six fields hold the highlight that the paint methods draw over the page, and -1 in all
     * of them means nothing is set, as clearMarker leaves them. The update methods overwrite them
     * only on a hit, so when the pointer leaves every item the last highlight stays where it was.
     */
    public int iconId    = -1;      // cursor animation group
    public int iconX     = -1;      // cursor X position
    public int iconY     = -1;      // cursor Y position
    public int markerFrame = -1;    // frame inside cursor group
    public int markerX   = -1;      // marker X position
    public int markerY   = -1;      // marker Y position

    /**
     * Set to 5 when a global score list is opened. Each paint of that list lowers it by one, the
     * paint that finds 0 starts the fetch thread and leaves it at -1, and only a negative value
     * lets the result page show.
     */
    private static int transitionTicks;  // frames left until the score thread starts
    /**
     * This class only ever clears it, when a global list is opened, so the result page waits for
     * other code to set it true. It is shared by the screen 3 and screen 4 global lists.
     */
    public static boolean scoresFetched = false; // once set, the score result replaces the fetching screen

    // Sound toggle state
    private static boolean soundEnabled = true;

    /**
     * Static key-navigation index shared by every key handler. A negative value switches off the
     * arrow and fire selection in the sub-screens that check it. resetSelectionBlock sets its
     * start value per screen, and navigateKey wraps it within the item count it is given.
     */
    private static int selectedIndex = 0;

    /**
     * Last point computed by the key handlers; it is fed into a pointer handler and usually also
     * passed to owner.moveCursorTo. Because these fields are static, the point carries over
     * between sub-screens, and pointAtScrollArrow leaves it as it was for keys other than up and
     * down.
     */
    private static int cursorX = 0;
    private static int cursorY = 0;


    /**
     * Stores the owning game and restarts the shared startTime, so creating any MenuScreen resets
     * that clock for all instances.
     */
    MenuScreen(Game game) {
        startTime = System.currentTimeMillis();
        owner = game;
    }

    // ──────────────────────────────────────────────────
    //  paint  –  screen 3 sub-screens (offsets are not used)
    // ──────────────────────────────────────────────────

    public final void paint(Graphics g, int offsetX, int offsetY) {
        // Draws the page for the screen 3 sub-screen held in state. The offsets are ignored and
        // every page is drawn at 0,0. State 7 has no case, so only the highlight is drawn for it.
        switch (state) {
            // 0 – Main menu
            case 0:
                ScreenRenderer.drawMainMenu(g, 0, 0);
                break;

            case 1:
                ScreenRenderer.drawScoreBoardMenu(g, 0, 0);
                break;

            case 2:
                ScreenRenderer.drawPausedScreen(g, 0, 0);
                break;

            case 3:
                ScreenRenderer.drawOptionsMenu(g, 0, 0);
                break;

            case 4:
                ScreenRenderer.drawHowToPlay(g, 0, 0);
                break;

            case 5:
                ScreenRenderer.drawPowerUpPage(g, 0, 0);
                break;

            case 6:
                ScreenRenderer.drawScrollingText(g, 0, 0);
                break;

            case 8:
                ScreenRenderer.drawExitPrompt(g, 0, 0);
                break;

            // 9 – Personal best scores
            case 9:
                ScreenRenderer.drawPersonalScores(g, 0, 0);
                break;

            // 10 – Global leaderboard
            case 10:
                // The list needs both a finished countdown (negative) and scoresFetched; while
                // either is missing, the fetching page is drawn. RankingManager.failed then picks
                // the error page over the score list.
                if (transitionTicks < 0 && MenuScreen.scoresFetched) {
                    if (RankingManager.failed) {
                        ScreenRenderer.drawConnectionErrorWithBg(g, 0, 0);
                    } else {
                        ScreenRenderer.drawGlobalScores(g, 0, 0);
                    }
                } else {
                    ScreenRenderer.drawFetchingScreen(g, 0, 0);
                }

                // decrement or kick off score fetch
                if (transitionTicks == 0) {
                    // This runs on the paint that finds the countdown at 0, and moving it to -1
                    // right away stops later paints from starting a second thread. Example: set to
                    // 5, five paints lower it to 4, 3, 2, 1 and 0, and the sixth paint starts the
                    // thread while still showing the fetching page.
                    new SyncThread(this).start();
                    transitionTicks--;
                } else if (transitionTicks > 0) {
                    transitionTicks--;
                }
                break;

            default:
                break;
        }

        // Draw animated cursor sprite
        ScreenRenderer.drawCenteredSprite(g, 0 + iconX, 0 + iconY, iconId);
        // Draw cursor marker arrow
        ScreenRenderer.drawMarker(g, 0 + markerX, 0 + markerY, markerFrame);
    }

    // ──────────────────────────────────────────────────
    //  onPointerPressed  –  screen 3 sub-screens
    // ──────────────────────────────────────────────────

    public final void onPointerPressed(int px, int py) {
        // Sends a tap to the handler for the current screen 3 sub-screen. State 7 and unknown
        // states ignore taps.
        switch (state) {
            case 0:  handleMainMenu(px, py); break;
            case 1:  handleScoreBoardMenu(px, py); break;
            case 2:
                // The paused page acts only on the first nav button, which returns to the main
                // menu (state 0) on sub-screen 2.
                if (isInsideRect(px, py, GameConfig.navButtons[0])) {
                    setState(0);
                    Game.setScreen(3);
                    Game.setSubScreen(2);
                    ScreenRenderer.resetCounters();
                }
                break;
            case 3:  handleOptionsMenu(px, py); break;
            case 4:  handleHowToPlay(px, py); break;
            case 5:  handleListMenu(px, py); break;
            case 6:  handleBackOnly(px, py); break;
            case 7:
                break;
            case 8:  handleBackAndOk(px, py); break;
            case 9:  handlePersonalScroll(px, py); break;
            case 10: handleGlobalScroll(px, py); break;
            default: break;
        }
    }

    // ──────────────────────────────────────────────────
    //  moveMarker  –  shows the scroll arrow for up/down keys
    // ──────────────────────────────────────────────────

    public final boolean moveMarker(int keyCode, boolean isFocused) {
        // No left/right arrow handling
        switch (keyCode) {
            // Compares the raw key code itself, not its game action, with Canvas.UP and DOWN and
            // with the characters '2' and '8'. It puts the marker over the up arrow (frame 6) or
            // the down arrow (frame 7) without scrolling anything.
            case Canvas.UP:
            case '2':        // keypad 2 = up
                markerFrame = 6;
                markerX = GameConfig.arrowButtons[2][0];
                markerY = GameConfig.arrowButtons[2][1];
                break;

            case Canvas.DOWN:
            case '8':        // keypad 8 = down
                markerFrame = 7;
                markerX = GameConfig.arrowButtons[3][0];
                markerY = GameConfig.arrowButtons[3][1];
                break;

            default: break;
        }
        // The result is false for every key, including the two that move the marker.
        return false;
    }

    // ══════════════════════════════════════════════════
    //  handleXxx  -  hit-test each button region
    // ══════════════════════════════════════════════════

    private void handleMainMenu(int mx, int my) {
        // Buttons are tested from 0 to 5 and only the first hit acts. Button 0 stops all sounds,
        // resets the level and switches to screen 4 sub-screen 0. Button 1 opens the score menu
        // (state 1), button 3 opens the options (state 3), button 4 flips sound and button 5 opens
        // the exit prompt (state 8).
        if (isInsideRect(mx, my, GameConfig.mainButtons[0])) {
            Loader.stopAll();
            Game.resetLevel();
            Game.setScreen(4);
            Game.setSubScreen(0);
            ScreenRenderer.resetCounters();
        } else if (isInsideRect(mx, my, GameConfig.mainButtons[1])) {
            setState(1);
            Game.setSubScreen(1);
            ScreenRenderer.resetCounters();
        } else if (isInsideRect(mx, my, GameConfig.mainButtons[2])) {
            // Button 2 styles the promotion with two fixed colours, shows it with fixed arguments,
            // marks it active and sets musicOn.
            owner.promo.buttonColor = 0x440A04;
            owner.promo.shadowColor = 0xE47309;
            owner.promo.showPromotion(owner, owner.midlet, "Puzzle", "English", "3", "134");
            owner.promoActive = true;
            Game.musicOn = true;
            // Blocks the calling thread for 1.5 seconds before hideNotify. Any exception from the
            // sleep, an interrupt included, is ignored and hideNotify still runs.
            try { Thread.sleep(1500L); } catch (Exception e) {}
            owner.hideNotify();
        } else if (isInsideRect(mx, my, GameConfig.mainButtons[3])) {
            setState(3);
            Game.setSubScreen(3);
            ScreenRenderer.resetCounters();
        } else if (isInsideRect(mx, my, GameConfig.mainButtons[4])) {
            toggleSound();
        } else if (isInsideRect(mx, my, GameConfig.mainButtons[5])) {
            setState(8);
            Game.setSubScreen(3);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * Three rows, each centred on x 120, with tops 1.5 rows of 35 pixels apart starting two rows
     * down: 20 + (int)((1.5i + 2) * 35). Example: i = 0 gives 90, i = 1 gives 20 + (int)122.5 =
     * 142 and i = 2 gives 195. updateCursorPosition and handleMenuKey use the same formula, and
     * all three must change together.
     */
    private void handleScoreBoardMenu(int mx, int my) {
        int hit = -1;
        for (int i = 0; i < 3; i++) {
            if (isInsideBounds(mx, my,
                    120 - (GameConfig.labelWidth >> 1),
                    20 + (int) ((i * 1.5 + 2.0) * 35.0),
                    GameConfig.labelWidth, GameConfig.labelHeight)) {
                hit = i;
                break;
            }
        }
        switch (hit) {
            case 0:
                // Row 0 hands off to owner.shareScore and leaves state unchanged.
                owner.shareScore();
                break;
            case 1:
                // Row 1 opens the personal scores (state 9) with the list scrolled to the top.
                ScreenRenderer.scrollOffset = 0;
                setState(9);
                Game.setScreen(3);
                Game.setSubScreen(7);
                ScreenRenderer.resetCounters();
                break;
            case 2:
                // Row 2 opens the global list (state 10). It rearms the five-paint countdown and
                // clears the fetched flag and the personal-rank fields, so paint shows the
                // fetching page again instead of an old result.
                transitionTicks = 5;
                MenuScreen.scoresFetched = false;
                ScreenRenderer.personalScoreFound = false;
                ScreenRenderer.personalRankIndex = -2;
                ScreenRenderer.scrollOffset = 0;
                setState(10);
                Game.setScreen(3);
                Game.setSubScreen(7);
                ScreenRenderer.resetCounters();
                break;
        }
        // This is tested after the rows even when a row was hit, so a tap inside both regions
        // would do both.
        if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(0);
            Game.setScreen(3);
            Game.setSubScreen(2);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * A tap on any of tiles 0 to 6 selects that entry directly, and the first tile hit wins. The
     * arrow buttons then step ScreenRenderer.selectedIndex with wrap-around: back from 0 goes to 6
     * and forward from 6 goes to 0. Back returns to the options menu (state 3).
     */
    private void handleListMenu(int mx, int my) {
        // power-up tile tapped
        for (int i = 0; i < 7; i++) {
            if (isInsideRect(mx, my, GameConfig.powerUpTiles[i])) {
                ScreenRenderer.selectedIndex = i;
                break;
            }
        }
        if (isInsideRect(mx, my, GameConfig.arrowButtons[0])) {
            ScreenRenderer.selectedIndex--;
            if (ScreenRenderer.selectedIndex < 0) {
                ScreenRenderer.selectedIndex = 6;
            }
        } else if (isInsideRect(mx, my, GameConfig.arrowButtons[1])) {
            ScreenRenderer.selectedIndex++;
            if (ScreenRenderer.selectedIndex >= 7) {
                ScreenRenderer.selectedIndex = 0;
            }
        } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(3);
            Game.setScreen(3);
            Game.setSubScreen(6);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * Serves the scrolling text page (state 6). Back leads to the options menu on sub-screen 6, as
     * handleHowToPlay does.
     */
    private void handleBackOnly(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(3);
            Game.setScreen(3);
            Game.setSubScreen(6);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * Exit prompt for state 8. navButtons[5] confirms by switching to screen 6 and leaves state at
     * 8; navButtons[6] cancels back to the main menu on sub-screen 4.
     */
    private void handleBackAndOk(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
            // "OK" button
            Game.setScreen(6);
        } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
            setState(0);
            Game.setScreen(3);
            Game.setSubScreen(4);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * Keeps scrollOffset within 0 to 5, which is a window of five rows over ten entries, because
     * offset + 5 may not pass 10. Example: at 5 a down tap gives 6, 6 + 5 = 11 > 10, so the offset
     * goes back to 5. Back returns to the score menu (state 1) on sub-screen 8.
     */
    private void handlePersonalScroll(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.arrowButtons[2])) {
            ScreenRenderer.scrollOffset--;
            if (ScreenRenderer.scrollOffset < 0) {
                ScreenRenderer.scrollOffset = 0;
            }
        } else if (isInsideRect(mx, my, GameConfig.arrowButtons[3])) {
            ScreenRenderer.scrollOffset++;
            if (ScreenRenderer.scrollOffset + 5 > 10) {
                ScreenRenderer.scrollOffset = 5;
            }
        } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(1);
            Game.setScreen(3);
            Game.setSubScreen(8);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * The arrows act only while RankingManager.listShown is set. The non-short-circuit & still
     * runs the hit test but gives the same result as &&. While the list is hidden, an arrow tap
     * falls through to the back-button test. The offset is clamped to 0 to 5 as in
     * handlePersonalScroll.
     */
    private void handleGlobalScroll(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.arrowButtons[2]) & RankingManager.listShown) {
            ScreenRenderer.scrollOffset--;
            if (ScreenRenderer.scrollOffset < 0) {
                ScreenRenderer.scrollOffset = 0;
            }
        } else if (isInsideRect(mx, my, GameConfig.arrowButtons[3]) & RankingManager.listShown) {
            ScreenRenderer.scrollOffset++;
            if (ScreenRenderer.scrollOffset + 5 > 10) {
                ScreenRenderer.scrollOffset = 5;
            }
        } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(1);
            Game.setScreen(3);
            Game.setSubScreen(8);
            ScreenRenderer.resetCounters();
        }
    }

    // ──────────────────────────────────────────────────
    //  handleGameOverMenu
    //  Returns true if a screen transition occurred
    // ──────────────────────────────────────────────────

    public final boolean handleGameOverMenu(int mx, int my) {
        // Rows are centred on x 109 with tops at 20 + (i + 3) * 35, which is 125, 160 and 195. Row
        // hits change screens but leave the result false; only a hit on nav button 4 returns true.
        boolean transitioned = false;

        int hit = -1;
        for (int i = 0; i < 3; i++) {
            if (isInsideBounds(mx, my,
                    109 - (GameConfig.labelWidth >> 1),
                    20 + (i + 3) * 35,
                    GameConfig.labelWidth, GameConfig.labelHeight)) {
                hit = i;
                break;
            }
        }

        switch (hit) {
            case 0:
                // Row 0 shares the score and stays on the page.
                owner.shareScore();
                break;
            // Row 1 moves to screen 4 sub-screen 10, and row 2 switches music off before moving to
            // sub-screen 8; both reset state to 0.
            case 1:
                setState(0);
                Game.setScreen(4);
                Game.setSubScreen(10);
                ScreenRenderer.resetCounters();
                break;
            case 2:
                if (Game.musicOn) {
                    Game.musicOn = false;
                }
                setState(0);
                Game.setScreen(4);
                Game.setSubScreen(8);
                ScreenRenderer.resetCounters();
                break;
        }

        // This is tested apart from the rows and is the only branch that sets the result.
        if (isInsideRect(mx, my, GameConfig.navButtons[4])) {
            Game.setScreen(4);
            Game.setSubScreen(6);
            ScreenRenderer.resetCounters();
            transitioned = true;
        }

        return transitioned;
    }

    // ──────────────────────────────────────────────────
    //  paintSecondary  –  screen 4 sub-screens
    // ──────────────────────────────────────────────────

    public final void paintSecondary(Graphics g, int offsetX, int offsetY) {
        // Draws the screen 4 pages. It uses the same countdown as paint but starts RefreshThread
        // instead of SyncThread. Both read the static transitionTicks and scoresFetched, so the
        // screen 3 and screen 4 global lists share one countdown.
        switch (state) {
            // 0 – Scores menu
            case 0:
                ScreenRenderer.drawRankOptions(g, 0, 0);
                break;

            // 1 – Personal scores
            case 1:
                ScreenRenderer.drawPersonalScreen(g, 0, 0);
                break;

            // 2 – Global scores
            case 2:
                // fetching screen until the countdown is over and the result is in
                if (transitionTicks < 0 && MenuScreen.scoresFetched) {
                    // The result shows only after the countdown has gone negative and the fetch
                    // flag is set; until then the loading page is drawn.
                    if (RankingManager.failed) {
                        ScreenRenderer.drawConnectionError(g, 0, 0);
                    } else {
                        ScreenRenderer.drawGlobalScreen(g, 0, 0);
                    }
                } else {
                    ScreenRenderer.drawGlobalLoading(g, 0, 0);
                }

                // kick off or tick down transition thread
                if (transitionTicks == 0) {
                    // This is the same one-shot start as in paint: the -1 keeps later paints from
                    // starting another thread.
                    new RefreshThread(this).start();
                    transitionTicks--;
                } else if (transitionTicks > 0) {
                    transitionTicks--;
                }
                break;

            default:
                break;
        }

        // shared cursor + marker draw (same as paint)
        ScreenRenderer.drawCenteredSprite(g, 0 + iconX, 0 + iconY, iconId);
        ScreenRenderer.drawMarker(g, 0 + markerX, 0 + markerY, markerFrame);
    }

    // ──────────────────────────────────────────────────
    //  handleSelection  –  pointer handler for screen 4 sub-screens
    // ──────────────────────────────────────────────────

    public final void handleSelection(int mx, int my) {
        // Sends a tap to the handler for the screen 4 page in state. Unknown states ignore it.
        switch (state) {
            case 0: handleRankOptions(mx, my); break;
            case 1: handleRankPersonalScroll(mx, my); break;
            case 2: handleRankGlobalScroll(mx, my); break;
            default: break;
        }
    }

    /**
     * Two rows centred on x 120 with tops at 20 + (2i + 2) * 35, which is 90 and 160. Row 0 opens
     * the personal list (state 1) at the top. Row 1 opens the global list (state 2) with a fresh
     * countdown and cleared flags. Both go to sub-screen 13.
     */
    private void handleRankOptions(int mx, int my) {
        int hit = -1;
        for (int i = 0; i < 2; i++) {
            if (isInsideBounds(mx, my,
                    120 - (GameConfig.labelWidth >> 1),
                    20 + ((i << 1) + 2) * 35,
                    GameConfig.labelWidth, GameConfig.labelHeight)) {
                hit = i;
                break;
            }
        }
        switch (hit) {
            case 0:
                ScreenRenderer.scrollOffset = 0;
                setState(1);
                Game.setScreen(4);
                Game.setSubScreen(13);
                ScreenRenderer.resetCounters();
                break;
            case 1:
                transitionTicks = 5;
                MenuScreen.scoresFetched = false;
                ScreenRenderer.personalScoreFound = false;
                ScreenRenderer.personalRankIndex = -2;
                ScreenRenderer.scrollOffset = 0;
                setState(2);
                Game.setScreen(4);
                Game.setSubScreen(13);
                ScreenRenderer.resetCounters();
                break;
            default:
                break;
        }
        // Back leaves for sub-screen 11 without changing state, so state stays 0.
        if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            Game.setScreen(4);
            Game.setSubScreen(11);
            ScreenRenderer.resetCounters();
        }
    }

    // ──────────────────────────────────────────────────
    //  handlePauseButton  –  the in-game pause button
    // ──────────────────────────────────────────────────

    public final void handlePauseButton(int mx, int my) {
        // A tap on nav button 1 restarts the hint timer and opens screen 5 sub-screen 1 in state
        // 0, which is the pause list.
        if (isInsideRect(mx, my, GameConfig.navButtons[1])) {
            Game.restartHintTimer();
            setState(0);
            Game.setScreen(5);
            Game.setSubScreen(1);
            ScreenRenderer.resetCounters();
        }
    }

    // ──────────────────────────────────────────────────
    //  paintOverlay  –  screen 5 sub-screens
    // ──────────────────────────────────────────────────

    public final void paintOverlay(Graphics g, int offsetX, int offsetY) {
        // Draws the screen 5 pages. Unlike paint and paintSecondary, it draws only the cursor
        // sprite on top and never the marker.
        switch (state) {
            case 0:
                ScreenRenderer.drawPauseMenu(g, 0, 0);
                break;

            case 1:
                ScreenRenderer.drawRestartPrompt(g, 0, 0);
                break;

            case 2:
                ScreenRenderer.drawPauseExitPrompt(g, 0, 0);
                break;

            case 3:
                ScreenRenderer.drawHomePrompt(g, 0, 0);
                break;

            default:
                break;
        }

        // Cursor sprite always drawn on top
        ScreenRenderer.drawCenteredSprite(g, 0 + iconX, 0 + iconY, iconId);
    }

    // ──────────────────────────────────────────────────
    //  handlePointer  –  pointer handler for screen 5 sub-screens
    //  Returns true when the OK button of sub-screen 1 was hit
    // ──────────────────────────────────────────────────

    public final boolean handlePointer(int mx, int my) {
        // Only state 1 can report true, through an OK hit in handleRestartConfirm.
        boolean transitioned = false;
        switch (state) {
            case 0: handlePauseMenu(mx, my); break;
            case 1: transitioned = handleRestartConfirm(mx, my); break;
            case 2: handleExitConfirm(mx, my); break;
            case 3: handleHomeConfirm(mx, my); break;
            default: break;
        }

        return transitioned;
    }

    // Pause menu list

    private void handlePauseMenu(int mx, int my) {
        // Five rows with left edge listOffsetX + 120 - labelWidth / 2 and tops at listOffsetY + i
        // * 35. updateFocus and handleKeyTap use the same layout.
        int hit = -1;
        for (int i = 0; i < 5; i++) {
            if (isInsideBounds(mx, my,
                    GameConfig.listOffsetX + 120 - (GameConfig.labelWidth >> 1),
                    0 + GameConfig.listOffsetY + i * 35,
                    GameConfig.labelWidth, GameConfig.labelHeight)) {
                hit = i;
                break;
            }
        }

        switch (hit) {
            case 0:
                // Row 0 moves to screen 5 sub-screen 2 and keeps state. Rows 1, 3 and 4 change
                // only state, opening the restart, home and exit prompts. Row 2 flips sound in
                // place.
                Game.setScreen(5);
                Game.setSubScreen(2);
                ScreenRenderer.resetCounters();
                return;
            case 1:
                setState(1);
                return;
            case 2:
                toggleSound();
                return;
            case 3:
                // Music is switched off before the home prompt opens.
                if (Game.musicOn) {
                    Game.musicOn = false;
                }
                setState(3);
                return;
            case 4:
                setState(2);
                break;
            default:
                break;
        }
    }

    /**
     * OK (navButtons[5]) moves to screen 5 sub-screen 3, keeps state 1 and returns true. Back
     * (navButtons[6]) returns to the pause list in state 0 and returns false.
     */
    private boolean handleRestartConfirm(int mx, int my) {
        boolean transitioned = false;
        if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
            Game.setScreen(5);
            Game.setSubScreen(3);
            ScreenRenderer.resetCounters();
            transitioned = true;
        } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
            setState(0);
            Game.setScreen(5);
            Game.setSubScreen(0);
            ScreenRenderer.resetCounters();
        }
        return transitioned;
    }

    // ──────────────────────────────────────────────────
    //  updateCursorPosition
    //  Moves the highlight onto the item under the pointer
    // ──────────────────────────────────────────────────

    public final void updateCursorPosition(int mx, int my) {
        // Hover highlight for the screen 3 pages. It uses the same rectangles and row formulas as
        // the tap handlers, so the highlight marks what a tap there would hit. A miss clears
        // nothing.
        switch (state) {
            case 0: {
                // The loop does not stop at a hit, so if two buttons overlap the later one wins.
                // While sound is off, the sound button shows icon 67 with an extra shift; every
                // other case uses the button's own icon and shift.
                for (int i = 0; i < 6; i++) {
                    if (isInsideRect(mx, my, GameConfig.mainButtons[i])) {
                        if (i == 4 && !soundEnabled) {
                            iconId = 67;
                            iconX = GameConfig.mainButtons[i][0] + GameConfig.mainButtonShifts[i][0] + GameConfig.soundShiftX;
                            iconY = GameConfig.mainButtons[i][1] + GameConfig.mainButtonShifts[i][1] + GameConfig.soundShiftY;
                        } else {
                            iconId = GameConfig.mainButtonIcons[i];
                            iconX = GameConfig.mainButtons[i][0] + GameConfig.mainButtonShifts[i][0];
                            iconY = GameConfig.mainButtons[i][1] + GameConfig.mainButtonShifts[i][1];
                        }
                    }
                }
                break;
            }
            case 1: {
                for (int i = 0; i < 3; i++) {
                    if (isInsideBounds(mx, my,
                            120 - (GameConfig.labelWidth >> 1),
                            20 + (int) ((i * 1.5 + 2.0) * 35.0),
                            GameConfig.labelWidth, GameConfig.labelHeight)) {
                        // A row highlight uses icon 64 placed at the row's top-left corner.
                        iconId = 64;
                        iconX = 120 - (GameConfig.labelWidth >> 1);
                        iconY = 20 + (int) ((i * 1.5 + 2.0) * 35.0);
                        // Only the first row also sets marker frame 5, at y 84 and x 120 minus the
                        // width of sequence 5 in scrollBarSheet. The other rows set markerFrame to
                        // -1.
                        if (i == 0) {
                            markerFrame = 5;
                            markerX = 120 - ScreenRenderer.scrollBarSheet.getSequenceWidth(5);
                            markerY = 84;
                        } else {
                            markerFrame = -1;
                        }
                        break;
                    }
                }
                // The back-button test runs after the rows and overrides a row highlight.
                if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                for (int i = 0; i < 3; i++) {
                    // These are the same rows as handleOptionsMenu, with tops 55, 107 and 160,
                    // since (int)(20 + 87.5) = 107 for i = 1.
                    if (isInsideBounds(mx, my,
                            120 - (GameConfig.labelWidth >> 1),
                            (int)(20.0 + (i * 1.5 + 1.0) * 35.0),
                            GameConfig.labelWidth, GameConfig.labelHeight)) {
                        iconId = 64;
                        iconX = 120 - (GameConfig.labelWidth >> 1);
                        iconY = (int)(20.0 + (i * 1.5 + 1.0) * 35.0);
                        break;
                    }
                }
                if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 4: {
                // only the back button shows the cursor
                if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 5: {
                if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 6: {
                if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 7: {
                // nothing
                break;
            }
            case 8: {
                // The exit prompt's OK (5) and back (6) buttons, tested in that order.
                if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
                    iconId = GameConfig.navButtonIcons[5];
                    iconX = GameConfig.navButtons[5][0] + GameConfig.navButtonShifts[5][0];
                    iconY = GameConfig.navButtons[5][1] + GameConfig.navButtonShifts[5][1];
                } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
                    iconId = GameConfig.navButtonIcons[6];
                    iconX = GameConfig.navButtons[6][0] + GameConfig.navButtonShifts[6][0];
                    iconY = GameConfig.navButtons[6][1] + GameConfig.navButtonShifts[6][1];
                }
                break;
            }
            case 9: {
                // The arrows set marker frames 6 and 7 exactly as moveMarker does, while the back
                // button moves the icon and leaves the marker alone.
                if (isInsideRect(mx, my, GameConfig.arrowButtons[2])) {
                    markerFrame = 6;
                    markerX = GameConfig.arrowButtons[2][0];
                    markerY = GameConfig.arrowButtons[2][1];
                } else if (isInsideRect(mx, my, GameConfig.arrowButtons[3])) {
                    markerFrame = 7;
                    markerX = GameConfig.arrowButtons[3][0];
                    markerY = GameConfig.arrowButtons[3][1];
                } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 10: {
                // Works as in state 9, except that the arrows count only while listShown is set.
                if (isInsideRect(mx, my, GameConfig.arrowButtons[2]) & RankingManager.listShown) {
                    markerFrame = 6;
                    markerX = GameConfig.arrowButtons[2][0];
                    markerY = GameConfig.arrowButtons[2][1];
                } else if (isInsideRect(mx, my, GameConfig.arrowButtons[3]) & RankingManager.listShown) {
                    markerFrame = 7;
                    markerX = GameConfig.arrowButtons[3][0];
                    markerY = GameConfig.arrowButtons[3][1];
                } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            default: break;
        }
    }

    // ──────────────────────────────────────────────────
    //  updateFocus  –  highlight for screen 5 sub-screens
    // ──────────────────────────────────────────────────

    public final void updateFocus(int mx, int my) {
        // Screen 5 highlight. The list rows match handlePauseMenu, and the three prompts share the
        // same OK and back pair.
        switch (state) {
            case 0: {
                for (int i = 0; i < 5; i++) {
                    if (isInsideBounds(mx, my,
                            GameConfig.listOffsetX + 120 - (GameConfig.labelWidth >> 1),
                            0 + GameConfig.listOffsetY + i * 35,
                            GameConfig.labelWidth, GameConfig.labelHeight)) {
                        iconId = 64;
                        iconX = GameConfig.listOffsetX + 120 - (GameConfig.labelWidth >> 1);
                        iconY = 0 + GameConfig.listOffsetY + i * 35;
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
                    iconId = GameConfig.navButtonIcons[5];
                    iconX = GameConfig.navButtons[5][0] + GameConfig.navButtonShifts[5][0];
                    iconY = GameConfig.navButtons[5][1] + GameConfig.navButtonShifts[5][1];
                } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
                    iconId = GameConfig.navButtonIcons[6];
                    iconX = GameConfig.navButtons[6][0] + GameConfig.navButtonShifts[6][0];
                    iconY = GameConfig.navButtons[6][1] + GameConfig.navButtonShifts[6][1];
                }
                break;
            }
            case 2: {
                if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
                    iconId = GameConfig.navButtonIcons[5];
                    iconX = GameConfig.navButtons[5][0] + GameConfig.navButtonShifts[5][0];
                    iconY = GameConfig.navButtons[5][1] + GameConfig.navButtonShifts[5][1];
                } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
                    iconId = GameConfig.navButtonIcons[6];
                    iconX = GameConfig.navButtons[6][0] + GameConfig.navButtonShifts[6][0];
                    iconY = GameConfig.navButtons[6][1] + GameConfig.navButtonShifts[6][1];
                }
                break;
            }
            case 3: {
                if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
                    iconId = GameConfig.navButtonIcons[5];
                    iconX = GameConfig.navButtons[5][0] + GameConfig.navButtonShifts[5][0];
                    iconY = GameConfig.navButtons[5][1] + GameConfig.navButtonShifts[5][1];
                } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
                    iconId = GameConfig.navButtonIcons[6];
                    iconX = GameConfig.navButtons[6][0] + GameConfig.navButtonShifts[6][0];
                    iconY = GameConfig.navButtons[6][1] + GameConfig.navButtonShifts[6][1];
                }
                break;
            }
            default: break;
        }
    }

    // ──────────────────────────────────────────────────
    //  updateFocusGameOver
    // ──────────────────────────────────────────────────

    public final void updateFocusGameOver(int mx, int my) {
        // Uses the same rows as handleGameOverMenu. Row 0 also places marker frame 5 at y 119 and
        // x 109 minus the width of sequence 5; rows 1 and 2 set the marker frame to -1.
        for (int i = 0; i < 3; i++) {
            if (isInsideBounds(mx, my,
                    109 - (GameConfig.labelWidth >> 1),
                    20 + (i + 3) * 35,
                    GameConfig.labelWidth, GameConfig.labelHeight)) {
                iconId = 64;
                iconX = 109 - (GameConfig.labelWidth >> 1);
                iconY = 20 + (i + 3) * 35;
                if (i == 0) {
                    markerFrame = 5;
                    markerX = 109 - ScreenRenderer.scrollBarSheet.getSequenceWidth(5);
                    markerY = 119;
                } else {
                    markerFrame = -1;
                }
                break;
            }
        }

        // Nav button 4 is tested last, so its highlight wins over a row.
        if (isInsideRect(mx, my, GameConfig.navButtons[4])) {
            iconId = GameConfig.navButtonIcons[4];
            iconX = GameConfig.navButtons[4][0] + GameConfig.navButtonShifts[4][0];
            iconY = GameConfig.navButtons[4][1] + GameConfig.navButtonShifts[4][1];
        }
    }

    // ──────────────────────────────────────────────────
    //  updateFocusMenu  –  highlight for screen 4 sub-screens
    // ──────────────────────────────────────────────────

    public final void updateFocusMenu(int mx, int my) {
        // Screen 4 highlight. It uses the rows of handleRankOptions in state 0 and the gated
        // arrows of handleRankGlobalScroll in state 2.
        switch (state) {
            case 0: {
                // button list
                for (int i = 0; i < 2; i++) {
                    if (isInsideBounds(mx, my,
                            120 - (GameConfig.labelWidth >> 1),
                            20 + ((i << 1) + 2) * 35,
                            GameConfig.labelWidth, GameConfig.labelHeight)) {
                        iconId = 64;
                        iconX = 120 - (GameConfig.labelWidth >> 1);
                        iconY = 20 + ((i << 1) + 2) * 35;
                        break;
                    }
                }
                if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 1: {
                if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            case 2: {
                if (isInsideRect(mx, my, GameConfig.arrowButtons[2]) & RankingManager.listShown) {
                    // scroll up arrow
                    markerFrame = 6;
                    markerX = GameConfig.arrowButtons[2][0];
                    markerY = GameConfig.arrowButtons[2][1];
                } else if (isInsideRect(mx, my, GameConfig.arrowButtons[3]) & RankingManager.listShown) {
                    // scroll down arrow
                    markerFrame = 7;
                    markerX = GameConfig.arrowButtons[3][0];
                    markerY = GameConfig.arrowButtons[3][1];
                } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
                    iconId = GameConfig.navButtonIcons[0];
                    iconX = GameConfig.navButtons[0][0] + GameConfig.navButtonShifts[0][0];
                    iconY = GameConfig.navButtons[0][1] + GameConfig.navButtonShifts[0][1];
                }
                break;
            }
            default: break;
        }
    }

    // ──────────────────────────────────────────────────
    //  updateFocusPauseButton
    // ──────────────────────────────────────────────────

    public final void updateFocusPauseButton(int mx, int my) {
        // Highlights the in-game pause button; any other point leaves the fields unchanged.
        if (isInsideRect(mx, my, GameConfig.navButtons[1])) {
            iconId = GameConfig.navButtonIcons[1];
            iconX = GameConfig.navButtons[1][0] + GameConfig.navButtonShifts[1][0];
            iconY = GameConfig.navButtons[1][1] + GameConfig.navButtonShifts[1][1];
        }
    }

    // ──────────────────────────────────────────────────
    //  clearMarker
    // ──────────────────────────────────────────────────

    public final void clearMarker() {
        // Returns all six highlight fields to -1, the state they start in.
        iconId = -1;
        iconX = -1;
        iconY = -1;
        markerFrame = -1;
        markerX = -1;
        markerY = -1;
    }

    // ──────────────────────────────────────────────────
    //  toggleSound
    // ──────────────────────────────────────────────────

    private void toggleSound() {
        // called before switching the sound off
        if (soundEnabled) {
            Loader.stopAll();
        }
        // Turning sound back on only changes the flag and the labels; no sound is restarted here.
        soundEnabled = !soundEnabled;
        applySoundSetting();
    }

    /**
     * Static, so it reports the one shared setting no matter which instance changed it.
     */
    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    /** Points the sound button graphics at the on or off set,
     *  depending on soundEnabled. */
    private static void applySoundSetting() {
        // Writes the same label into sound menu slot 0 and pause list slot 2, so each change made
        // through this class keeps the two menus in agreement.
        if (soundEnabled) {
            GameConfig.soundMenuItems[0] = GameConfig.soundOnLabel;
            GameConfig.pauseMenuItems[2] = GameConfig.soundOnLabel;
        } else {
            GameConfig.soundMenuItems[0] = GameConfig.soundOffLabel;
            GameConfig.pauseMenuItems[2] = GameConfig.soundOffLabel;
        }
    }

    // ══════════════════════════════════════════════════
    //  Additional private handlers for other screens
    // ══════════════════════════════════════════════════

    private void handleOptionsMenu(int mx, int my) {
        // Three rows with tops at 55, 107 and 160. Row 0 opens How to Play (state 4), row 1 the
        // power-up list (state 5) and row 2 the scrolling text (state 6) with selectedLevel reset
        // to 0, all on sub-screen 5. Back returns to the main menu on sub-screen 4.
        int hit = -1;
        for (int i = 0; i < 3; i++) {
            if (isInsideBounds(mx, my,
                    120 - (GameConfig.labelWidth >> 1),
                    (int)(20.0 + (i * 1.5 + 1.0) * 35.0),
                    GameConfig.labelWidth, GameConfig.labelHeight)) {
                hit = i;
                break;
            }
        }
        switch (hit) {
            case 0:
                setState(4);
                Game.setScreen(3);
                Game.setSubScreen(5);
                ScreenRenderer.resetCounters();
                break;
            case 1:
                setState(5);
                Game.setScreen(3);
                Game.setSubScreen(5);
                ScreenRenderer.resetCounters();
                break;
            case 2:
                // The level index is reset before the page opens, so the scrolling page always
                // starts from level 0.
                ScreenRenderer.selectedLevel = 0;
                setState(6);
                Game.setScreen(3);
                Game.setSubScreen(5);
                ScreenRenderer.resetCounters();
                break;
        }
        if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(0);
            Game.setScreen(3);
            Game.setSubScreen(4);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * The only active button is back, which returns to the options menu (state 3) on sub-screen 6.
     */
    private void handleHowToPlay(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(3);
            Game.setScreen(3);
            Game.setSubScreen(6);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * Unlike handlePersonalScroll, this wraps instead of clamping. Up from 0 gives -1 and jumps to
     * 5; down from 5 gives 6, and since 6 + 5 = 11 > 10 it jumps to 0. Back returns to the rank
     * options (state 0) on sub-screen 14.
     */
    private void handleRankPersonalScroll(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.arrowButtons[2])) {
            ScreenRenderer.scrollOffset--;
            if (ScreenRenderer.scrollOffset < 0) {
                ScreenRenderer.scrollOffset = 5;
            }
        } else if (isInsideRect(mx, my, GameConfig.arrowButtons[3])) {
            ScreenRenderer.scrollOffset++;
            if (ScreenRenderer.scrollOffset + 5 > 10) {
                ScreenRenderer.scrollOffset = 0;
            }
        } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(0);
            Game.setScreen(4);
            Game.setSubScreen(14);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * Clamps to 0 to 5 as handleGlobalScroll does, with the arrows gated by listShown through a
     * non-short-circuit &. Back returns to the rank options on sub-screen 14.
     */
    private void handleRankGlobalScroll(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.arrowButtons[2]) & RankingManager.listShown) {
            ScreenRenderer.scrollOffset--;
            if (ScreenRenderer.scrollOffset < 0) {
                ScreenRenderer.scrollOffset = 0;
            }
        } else if (isInsideRect(mx, my, GameConfig.arrowButtons[3]) & RankingManager.listShown) {
            ScreenRenderer.scrollOffset++;
            if (ScreenRenderer.scrollOffset + 5 > 10) {
                ScreenRenderer.scrollOffset = 5;
            }
        } else if (isInsideRect(mx, my, GameConfig.navButtons[0])) {
            setState(0);
            Game.setScreen(4);
            Game.setSubScreen(14);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * OK calls Game.leavePause before moving to screen 5 sub-screen 4. Back returns to the pause
     * list on sub-screen 0. Both reset state to 0.
     */
    private void handleHomeConfirm(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
            Game.leavePause();
            setState(0);
            Game.setScreen(5);
            Game.setSubScreen(4);
            ScreenRenderer.resetCounters();
        } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
            setState(0);
            Game.setScreen(5);
            Game.setSubScreen(0);
            ScreenRenderer.resetCounters();
        }
    }

    /**
     * OK switches to screen 6 and leaves state at 2. Back returns to the pause list.
     */
    private void handleExitConfirm(int mx, int my) {
        if (isInsideRect(mx, my, GameConfig.navButtons[5])) {
            Game.setScreen(6);
        } else if (isInsideRect(mx, my, GameConfig.navButtons[6])) {
            setState(0);
            Game.setScreen(5);
            Game.setSubScreen(0);
            ScreenRenderer.resetCounters();
        }
    }

    // ──────────────────────────────────────────────────
    //  Sound on/off choice by pointer or soft key
    // ──────────────────────────────────────────────────

    public final boolean handleSoundChoice(int mx, int my) {
        // Sets sound directly from the two choice buttons; unlike toggleSound, it stops no sounds.
        // It returns true only when one of the two buttons was hit.
        boolean chosen = false;
        if (isInsideRect(mx, my, GameConfig.soundButtons[0])) {
            soundEnabled = true;
            applySoundSetting();
            chosen = true;
        } else if (isInsideRect(mx, my, GameConfig.soundButtons[1])) {
            soundEnabled = false;
            applySoundSetting();
            chosen = true;
        }
        return chosen;
    }

    /**
     * The key version of handleSoundChoice: the left soft key, as PlatformDetector reports it for
     * owner, picks on and the right soft key picks off. Any other key returns false.
     */
    public final boolean handleSoundChoiceKey(int keyCode) {
        boolean chosen = false;
        if (keyCode == PlatformDetector.getLeftSoftKey(owner)) {
            soundEnabled = true;
            applySoundSetting();
            chosen = true;
        } else if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
            soundEnabled = false;
            applySoundSetting();
            chosen = true;
        }
        return chosen;
    }

    /**
     * Any value other than -1000 taps the screen centre (120, 160) through handleScreenTap and
     * stores that point in cursorX and cursorY.
     */
    public final void tapCenter(int i) {
        if (i != -1000) {
            cursorX = 120;
            cursorY = 160;
            handleScreenTap(cursorX, cursorY);
        }
    }

    /**
     * Keeps the old value in previousState and requests a repaint only once Game.splashShown is
     * set. Setting the same state again still overwrites previousState.
     */
    public final void setState(int newState) {
        previousState = state;
        state = newState;
        if (Game.splashShown) {
            Game.needsRefresh = true;
        }
    }

    /**
     * Returns the raw sub-screen number; its meaning depends on which screen family the caller
     * belongs to.
     */
    public final int getState() {
        return state;
    }

    public final int getPreviousState() {
        return previousState;
    }

    /**
     * Moves startTime, not deadline, to the current time plus delta; a negative delta puts it in
     * the past.
     */
    public static void setDeadlineOffset(long delta) {
        startTime = System.currentTimeMillis() + delta;
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Stores the value as given; this class does not read it anywhere except getDeadline.
     */
    public static void setDeadline(long value) {
        deadline = value;
    }

    public static long getDeadline() {
        return deadline;
    }

    // Helper: rect format [x, y, w, h]

    private static boolean isInsideRect(int mx, int my, int[] r) {
        // Edges are exclusive. For r = {10, 20, 30, 40}, only x 11 to 39 and y 21 to 59 hit, so a
        // rectangle with width or height of 1 or less never hits. r needs at least four entries in
        // the order x, y, width, height.
        return mx > r[0] && mx < r[0] + r[2]
            && my > r[1] && my < r[1] + r[3];
    }

    /**
     * Same exclusive-edge test as isInsideRect, with the rectangle given as four separate numbers.
     */
    private static boolean isInsideBounds(int mx, int my, int rx, int ry, int rw, int rh) {
        return mx > rx && mx < rx + rw
            && my > ry && my < ry + rh;
    }

    /**
     * A point inside 240 by 320 (edges excluded) dismisses one tutorial step. While A is pending,
     * the tap clears A and returns at once; otherwise it clears B and its pending flag.
     */
    public final void handleScreenTap(int mx, int my) {
        if (isInsideBounds(mx, my, 0, 0, 240, 320)) {
            if (ScreenRenderer.tutorialAPending) {
                ScreenRenderer.tutorialAPending = false;
                ScreenRenderer.tutorialImageA = null;
                return;
            }
            ScreenRenderer.tutorialImageB = null;
            ScreenRenderer.tutorialBPending = false;
        }
    }

    /**
     * The right soft key taps the centre of nav button 1, so the key takes the same pause path as
     * a tap. Example: a rectangle {200, 0, 40, 30} gives (220, 15).
     */
    public final void handlePauseButtonKey(int action) {
        if (action == PlatformDetector.getRightSoftKey(owner)) {
            cursorX = GameConfig.navButtons[1][0] + (GameConfig.navButtons[1][2] >> 1);
            cursorY = GameConfig.navButtons[1][1] + (GameConfig.navButtons[1][3] >> 1);
            handlePauseButton(cursorX, cursorY);
            owner.moveCursorTo(cursorX, cursorY);
        }
    }

    // ════════════════════════════════════════════════════════════
    //  handleKeyTap – key handler for screen 5 sub-screens
    // ════════════════════════════════════════════════════════════

    /**
     * Moves the selection with the keys and presses the selected item
     * (left soft key = OK, right soft key = back).
     * Returns true when the OK button of sub-screen 1 was pressed.
     */
    public final boolean handleKeyTap(int action) {
        // Only state 1 can set this to true; every other case returns it unchanged.
        boolean exitRequest = false;

        switch (state) {

            // ── state 0 : 5 buttons in a column ──────────────
            case 0:
                // Selection works only when selectedIndex is non-negative. navigateKey always runs
                // first, so an arrow moves the selection before the test. The press path runs when
                // it reports fire or when the key is the left soft key. x always comes out as
                // listOffsetX + 120 because the two half-widths cancel.
                if (selectedIndex >= 0) {
                    if (!navigateKey(action, 5) && action != PlatformDetector.getLeftSoftKey(owner)) {
                        cursorX = GameConfig.listOffsetX
                                + 120
                                - (GameConfig.labelWidth >> 1)
                                + (GameConfig.labelWidth >> 1);
                        cursorY = 0
                                + GameConfig.listOffsetY
                                + selectedIndex * 35
                                + (GameConfig.labelHeight >> 1);
                        owner.moveCursorTo(cursorX, cursorY);
                    } else {
                        cursorX = GameConfig.listOffsetX
                                + 120
                                - (GameConfig.labelWidth >> 1)
                                + (GameConfig.labelWidth >> 1);
                        cursorY = 0
                                + GameConfig.listOffsetY
                                + selectedIndex * 35
                                + (GameConfig.labelHeight >> 1);
                        handlePauseMenu(cursorX, cursorY);
                        owner.moveCursorTo(cursorX, cursorY);
                    }
                }
                return exitRequest;

            // ── state 1 : OK / back ────────────────────────────
            case 1:
                // The soft keys press OK (left) or back (right) at the button's centre through
                // handleRestartConfirm; only the OK path can make the result true.
                boolean promoTriggered = false;

                if (action == PlatformDetector.getLeftSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[5][0] + (GameConfig.navButtons[5][2] >> 1);
                    cursorY = GameConfig.navButtons[5][1] + (GameConfig.navButtons[5][3] >> 1);
                    promoTriggered = handleRestartConfirm(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                } else if (action == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[6][0] + (GameConfig.navButtons[6][2] >> 1);
                    cursorY = GameConfig.navButtons[6][1] + (GameConfig.navButtons[6][3] >> 1);
                    promoTriggered = handleRestartConfirm(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                exitRequest = promoTriggered;
                return exitRequest;

            // ── state 2 : OK / back ────────────────────────────
            case 2:
                // The same OK and back pattern, applied to the exit prompt; the result stays
                // false.
                if (action == PlatformDetector.getLeftSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[5][0] + (GameConfig.navButtons[5][2] >> 1);
                    cursorY = GameConfig.navButtons[5][1] + (GameConfig.navButtons[5][3] >> 1);
                    handleExitConfirm(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                } else if (action == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[6][0] + (GameConfig.navButtons[6][2] >> 1);
                    cursorY = GameConfig.navButtons[6][1] + (GameConfig.navButtons[6][3] >> 1);
                    handleExitConfirm(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return exitRequest;

            // ── state 3 : OK / back ────────────────────────────
            case 3:
                // The same pattern, applied to the home prompt through handleHomeConfirm.
                if (action == PlatformDetector.getLeftSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[5][0] + (GameConfig.navButtons[5][2] >> 1);
                    cursorY = GameConfig.navButtons[5][1] + (GameConfig.navButtons[5][3] >> 1);
                    handleHomeConfirm(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                } else if (action == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[6][0] + (GameConfig.navButtons[6][2] >> 1);
                    cursorY = GameConfig.navButtons[6][1] + (GameConfig.navButtons[6][3] >> 1);
                    handleHomeConfirm(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return exitRequest;

            default:
                return exitRequest;
        }
    }

    // ── navigateKey ────────────────────────────────────────────────────────

    /**
     * Moves selectedIndex with the direction keys; returns true for fire.
     */
    private boolean navigateKey(int keyCode, int itemCount) {
        // An exception thrown by getGameAction, as for a key code the device rejects, is
        // swallowed. In that case selectedIndex is unchanged and the result is false.
        boolean fireFlag = false;
        try {
            switch (owner.getGameAction(keyCode)) {
                case Canvas.UP:
                case '2':
                    // Up wraps from the first item to the last: with 5 items, 0 goes to 4. A
                    // negative index matches neither branch and stays as it is.
                    if (selectedIndex > 0) {
                        selectedIndex--;
                    } else if (selectedIndex == 0) {
                        selectedIndex = itemCount - 1;
                    }
                    break;
                case Canvas.LEFT:
                case '4':
                    // Left acts only on screen 3. In state 0 it swaps columns, moving 1 and 2 to 3
                    // and 4 and back (2 goes to 4 and 4 to 2) while leaving 0 alone. In state 5 it
                    // steps back through the list with wrap-around.
                    switch (Game.getScreen()) {
                        case 3:
                            switch (state) {
                                case 0:
                                    if (selectedIndex == 1 || selectedIndex == 2) {
                                        selectedIndex += 2;
                                    } else if (selectedIndex == 3 || selectedIndex == 4) {
                                        selectedIndex -= 2;
                                    }
                                    break;
                                case 5:
                                    if (selectedIndex > 0) {
                                        selectedIndex--;
                                    } else if (selectedIndex == 0) {
                                        selectedIndex = itemCount - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    } break;
                case Canvas.FIRE:
                case '5':
                    // Fire is the only case that sets the result; the callers treat true as a
                    // press.
                    fireFlag = true;
                    break;
                case Canvas.RIGHT:
                case '6':
                    // Right mirrors left: on screen 3 state 0 it makes the same column swap, and
                    // in state 5 it steps forward with wrap-around (with 7 items, 6 goes to 0).
                    switch (Game.getScreen()) {
                        case 3:
                            switch (state) {
                                case 0:
                                    if (selectedIndex == 1 || selectedIndex == 2) {
                                        selectedIndex += 2;
                                    } else if (selectedIndex == 3 || selectedIndex == 4) {
                                        selectedIndex -= 2;
                                    }
                                    break;
                                case 5:
                                    if (selectedIndex < itemCount - 1) {
                                        selectedIndex++;
                                    } else if (selectedIndex == itemCount - 1) {
                                        selectedIndex = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    } break;
                case Canvas.DOWN:
                case '8':
                    // Down wraps from the last item to the first: with 5 items, 4 goes to 0.
                    if (selectedIndex < itemCount - 1) {
                        selectedIndex++;
                    } else if (selectedIndex == itemCount - 1) {
                        selectedIndex = 0;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return fireFlag;
    }

    // ── resetSelectionBlock ──────────────────────────────────────────────


    public final void resetSelectionBlock() {
        // Picks the start selection for the screen just entered: 0 enables key selection at the
        // first item and -1 disables it. Screen 3 changes it only on sub-screen 0, where the value
        // follows state. Screen 4 sub-screens 12 and 5 start at 0, and screen 5 sub-screen 0 in
        // state 0 starts at 0. Every other case leaves the previous value in place.
        switch (Game.getScreen()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                switch (Game.getSubScreen()) {
                    case 0:
                        switch (state) {
                            // States 0, 1, 3 and 5 have item lists to walk, and the rest get -1.
                            // handleMenuKey still serves their soft keys, because those checks do
                            // not read selectedIndex.
                            case 0: selectedIndex =  0; break;
                            case 1: selectedIndex =  0; break;
                            case 4: selectedIndex = -1; break;
                            case 3: selectedIndex =  0; break;
                            case 2: selectedIndex = -1; break;
                            case 5: selectedIndex =  0; break;
                            case 6: case 7: case 8: case 9: case 10:
                                selectedIndex = -1; break;
                            default: break;
                        }
                        break;
                    default:
                        break;
                } break;
            case 4:
                switch (Game.getSubScreen()) {
                    case 12: selectedIndex = 0; break;
                    case 5:  selectedIndex = 0; break;
                    case 0: case 1: case 2: case 3: case 4:
                    case 6: case 7: case 8: case 9: case 10: case 11:
                        break;
                }
                break;
            case 5:
                switch (Game.getSubScreen()) {
                    case 0:
                        switch (state) {
                            case 0: selectedIndex = 0; break;
                            default: break;
                        }
                        break;
                    default:
                        break;
                } break;
            default:
                break;
        }
    }

    // ── handleMenuKey ────────────────────────────────────────────────────────

    /**
     * Key handler for the screen 3 sub-screens: moves the selection and
     * presses the selected item, the soft keys press OK / back.
     */
    public final void handleMenuKey(int keyCode) {
        // Every state follows one pattern: the selection is moved or pressed through navigateKey,
        // and the right soft key presses the page's back or exit button at its centre. States 2
        // and 7 ignore keys.
        switch (state) {

            // ── state 0 : main menu buttons ──────────────────────────────
            case 0:
                // Main buttons 0 to 4 are walked with the keys, and exit (button 5) is reached
                // only by the right soft key. The cursor goes to the centre of the selected
                // rectangle: a button {40, 100, 160, 30} gives (120, 115).
                if (selectedIndex >= 0) {
                    if (!navigateKey(keyCode, 5) && keyCode != PlatformDetector.getLeftSoftKey(owner)) {
                        cursorX = GameConfig.mainButtons[selectedIndex][0] + (GameConfig.mainButtons[selectedIndex][2] >> 1);
                        cursorY = GameConfig.mainButtons[selectedIndex][1] + (GameConfig.mainButtons[selectedIndex][3] >> 1);
                        owner.moveCursorTo(cursorX, cursorY);
                    } else {
                        cursorX = GameConfig.mainButtons[selectedIndex][0] + (GameConfig.mainButtons[selectedIndex][2] >> 1);
                        cursorY = GameConfig.mainButtons[selectedIndex][1] + (GameConfig.mainButtons[selectedIndex][3] >> 1);
                        handleMainMenu(cursorX, cursorY);
                        owner.moveCursorTo(cursorX, cursorY);
                    }
                }
                // This is tested even after the selection branch has run. A right soft key that
                // navigateKey does not treat as fire first moves the cursor to the selection, and
                // then this block presses exit.
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.mainButtons[5][0] + (GameConfig.mainButtons[5][2] >> 1);
                    cursorY = GameConfig.mainButtons[5][1] + (GameConfig.mainButtons[5][3] >> 1);
                    handleMainMenu(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return;

            // ── state 1 : 3 buttons ──────────────────────────────────────
            case 1:
                // The rows match handleScoreBoardMenu, and the cursor goes to x 120 and to the row
                // top plus half the label height. Example: with labelHeight 30, row 1 gives 142 +
                // 15 = 157.
                if (selectedIndex >= 0) {
                    if (!navigateKey(keyCode, 3) && keyCode != PlatformDetector.getLeftSoftKey(owner)) {
                        cursorX = 120 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                        cursorY = 20 + (int) ((selectedIndex * 1.5 + 2.0) * 35.0) + (GameConfig.labelHeight >> 1);
                        owner.moveCursorTo(cursorX, cursorY);
                    } else {
                        cursorX = 120 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                        cursorY = 20 + (int) ((selectedIndex * 1.5 + 2.0) * 35.0) + (GameConfig.labelHeight >> 1);
                        handleScoreBoardMenu(cursorX, cursorY);
                        owner.moveCursorTo(cursorX, cursorY);
                    }
                }
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleScoreBoardMenu(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return;

            case 2:
                return;

            // ── state 3 : 3 buttons ──────────────────────────────────────
            case 3:
                // The rows match handleOptionsMenu, with tops 55, 107 and 160. Example: with
                // labelHeight 30, row 2 gives 160 + 15 = 175.
                if (selectedIndex >= 0) {
                    if (!navigateKey(keyCode, 3) && keyCode != PlatformDetector.getLeftSoftKey(owner)) {
                        cursorX = 120 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                        cursorY = 20 + (int) ((selectedIndex * 1.5 + 1.0) * 35.0) + (GameConfig.labelHeight >> 1);
                        owner.moveCursorTo(cursorX, cursorY);
                    } else {
                        cursorX = 120 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                        cursorY = 20 + (int) ((selectedIndex * 1.5 + 1.0) * 35.0) + (GameConfig.labelHeight >> 1);
                        handleOptionsMenu(cursorX, cursorY);
                        owner.moveCursorTo(cursorX, cursorY);
                    }
                }
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleOptionsMenu(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return;

            // How to Play has no selection; only the right soft key acts, and it taps back.
            case 4:
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleHowToPlay(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return;

            // ── state 5 : list of 7 items ────────────────────────────────
            case 5:
                // Every key here, arrow or not, presses the selected tile afterwards, so the
                // power-up page always follows selectedIndex. Up, down, left and right all step
                // through the seven tiles with wrap-around.
                if (selectedIndex >= 0) {
                    navigateKey(keyCode, 7);
                    int itemX = GameConfig.powerUpTiles[selectedIndex][0] + (GameConfig.powerUpTiles[selectedIndex][2] >> 1);
                    int itemY = GameConfig.powerUpTiles[selectedIndex][1] + (GameConfig.powerUpTiles[selectedIndex][3] >> 1);
                    handleListMenu(itemX, itemY);
                    owner.moveCursorTo(itemX, itemY);
                }
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleListMenu(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return;

            // The scrolling text page reacts only to the right soft key, which taps back.
            case 6:
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleBackOnly(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return;

            case 7:
                return;

            // ── state 8 : OK / back ──────────────────────────────────────
            case 8:
                // The left soft key confirms and the right soft key cancels. The break after OK
                // leaves the switch, which ends the method just as a return would.
                if (keyCode == PlatformDetector.getLeftSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[5][0] + (GameConfig.navButtons[5][2] >> 1);
                    cursorY = GameConfig.navButtons[5][1] + (GameConfig.navButtons[5][3] >> 1);
                    handleBackAndOk(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                    break;
                }
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[6][0] + (GameConfig.navButtons[6][2] >> 1);
                    cursorY = GameConfig.navButtons[6][1] + (GameConfig.navButtons[6][3] >> 1);
                    handleBackAndOk(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                return;

            // ── state 9 : personal scores ────────────────────────────────
            case 9:
                // The right soft key taps back. Any other key above -1000 first aims at the up or
                // down arrow and then taps that point, without calling moveCursorTo. For keys
                // other than up and down, the cursor keeps its last position and that point is
                // tapped again.
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handlePersonalScroll(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                    break;
                }
                if (keyCode > -1000) {
                    pointAtScrollArrow(keyCode);
                    handlePersonalScroll(cursorX, cursorY);
                }
                return;

            // ── state 10 : global scores ─────────────────────────────────
            case 10:
                // Same as state 9, except that the arrow path also needs listShown.
                if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleGlobalScroll(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                    return;
                }
                if (keyCode > -1000 & RankingManager.listShown) {
                    pointAtScrollArrow(keyCode);
                    handleGlobalScroll(cursorX, cursorY);
                }
                break;

            default:
                break;
        }
    }

    // Puts the cursor on the up or down scroll arrow for the up/down keys
    private void pointAtScrollArrow(int keyCode) {
        // Game actions 1 and 6 are Canvas.UP and Canvas.DOWN. The point lies 5 pixels in from the
        // arrow's top-left corner, which is inside the arrow only if its width and height are both
        // above 5, given the exclusive edges in isInsideRect.
        switch (owner.getGameAction(keyCode)) {
            case 1:
                cursorX = GameConfig.arrowButtons[2][0] + 5;
                cursorY = GameConfig.arrowButtons[2][1] + 5;
                return;
            case 6:
                cursorX = GameConfig.arrowButtons[3][0] + 5;
                cursorY = GameConfig.arrowButtons[3][1] + 5;
                break;
            default:
                break;
        }
    }

    /** Key handler matching handleGameOverMenu; returns its result for the back key. */
    public final boolean handleGameOverKey(int keyCode) {
        // Row centres follow handleGameOverMenu: x 109 and y 125, 160 or 195 plus half the label
        // height. The outcome of a row press through fire or the left soft key is thrown away.
        // Only the right soft key, which taps nav button 4, can return true.
        boolean transitioned = false;
        if (selectedIndex >= 0) {
            if (!navigateKey(keyCode, 3) && keyCode != PlatformDetector.getLeftSoftKey(owner)) {
                cursorX = 109 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                cursorY = 20 + (selectedIndex + 3) * 35 + (GameConfig.labelHeight >> 1);
                owner.moveCursorTo(cursorX, cursorY);
            } else {
                cursorX = 109 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                cursorY = 20 + (selectedIndex + 3) * 35 + (GameConfig.labelHeight >> 1);
                handleGameOverMenu(cursorX, cursorY);
                owner.moveCursorTo(cursorX, cursorY);
            }
        }
        if (keyCode == PlatformDetector.getRightSoftKey(owner)) {
            cursorX = GameConfig.navButtons[4][0] + (GameConfig.navButtons[4][2] >> 1);
            cursorY = GameConfig.navButtons[4][1] + (GameConfig.navButtons[4][3] >> 1);
            transitioned = handleGameOverMenu(cursorX, cursorY);
            owner.moveCursorTo(cursorX, cursorY);
        }
        return transitioned;
    }

    /** Key handler for the screen 4 sub-screens */
    public final void handleRankKey(int action) {
        // State 0 walks the two rank rows (tops 90 and 160) and presses with fire or the left soft
        // key. The right soft key taps back in every state. State 1 gets no scroll keys here, and
        // only state 2 turns up and down into arrow taps, gated by listShown.
        switch (state) {
            case 0:
                if (selectedIndex >= 0) {
                    if (!navigateKey(action, 2) && action != PlatformDetector.getLeftSoftKey(owner)) {
                        cursorX = 120 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                        cursorY = 20 + ((selectedIndex << 1) + 2) * 35 + (GameConfig.labelHeight >> 1);
                        owner.moveCursorTo(cursorX, cursorY);
                    } else {
                        cursorX = 120 - (GameConfig.labelWidth >> 1) + (GameConfig.labelWidth >> 1);
                        cursorY = 20 + ((selectedIndex << 1) + 2) * 35 + (GameConfig.labelHeight >> 1);
                        handleRankOptions(cursorX, cursorY);
                        owner.moveCursorTo(cursorX, cursorY);
                    }
                }
                if (action == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleRankOptions(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                break;
            case 1:
                if (action == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleRankPersonalScroll(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                }
                break;
            case 2:
                if (action == PlatformDetector.getRightSoftKey(owner)) {
                    cursorX = GameConfig.navButtons[0][0] + (GameConfig.navButtons[0][2] >> 1);
                    cursorY = GameConfig.navButtons[0][1] + (GameConfig.navButtons[0][3] >> 1);
                    handleRankGlobalScroll(cursorX, cursorY);
                    owner.moveCursorTo(cursorX, cursorY);
                    return;
                }
                // The non-short-circuit & evaluates both sides with the same result as &&. Keys at
                // or below -1000 and a hidden list skip the arrow tap.
                if (action > -1000 & RankingManager.listShown) {
                    pointAtScrollArrow(action);
                    handleRankGlobalScroll(cursorX, cursorY);
                }
                break;
            default:
                break;
        }
    }
}
