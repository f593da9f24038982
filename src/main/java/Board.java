/*
 * Runs a tile-matching board on a grid of 6 columns and 16 rows: rows 8 to 15 are drawn, and rows
 * 0 to 7 hold tiles waiting to drop in. A tap, or a keypad select, goes through update. That call
 * flood-fills same-kind neighbours into numbered groups (ids from 1001) and pairs (ids from 3001),
 * then either removes a tapped group or starts a special tile's StageRouter context, and
 * layoutColumns gives each remaining tile its fall distance. The following phases run across
 * frames through shared static flags: paint advances explodePending and collapsePending while
 * removal animations play, then update advances dropPending and refillPending as tiles slide down
 * and empty cells get random kinds. needsRefresh then makes the next update regroup the board.
 * paint also draws the idle hint and the floating score popup, and loadNextAsset loads one sprite
 * sheet per call before play.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Most board state is static, so every Board instance and the static helpers share one grid, and
 * constructing a Board replaces that grid.
 */
public final class Board {

    /**
     * Indexed [row][column]. In each cell, pendingCount is the kind (0 to 5 plain, 6 to 12
     * special, -1 empty), level the group id, lives the fall distance in pixels and timer the
     * current slide offset.
     */
    static MenuState[][] cells;
    private Game game;


    /**
     * Size of the last flood fill; update sets it to 0 before each fill.
     */
    private int chainCount = 0;


    /**
     * Groups of 3 or more found in the last regroup, written into level as 1001 upward.
     */
    private int groupCount = 0;


    /**
     * Groups of exactly 2 found in the last regroup, written into level as 3001 upward.
     */
    private int pairCount = 0;

    /**
     * Visible specials of kinds 6 to 9; update uses it to pick hintIndex.
     */
    private int bigGroupCount = 0;
    /**
     * When set, the next idle update regroups the board, and only then is a tap resolved.
     */
    static boolean needsRefresh = true;
    /**
     * Start time of the idle wait after which a hint is armed.
     */
    private long lastMoveTime;
    /**
     * In game, paint repaints the board only when this is set and then clears it, so every
     * animating phase sets it again.
     */
    static boolean redraw = true;
    /**
     * Cleared by a tap and set again when the board settles; isIdle treats it as an override of
     * the pending phases.
     */
    static boolean inputReady = true;
    /**
     * Per-cell counters that time colour changes of kind 9 cells; kinds holds the colour currently
     * shown.
     */
    private int[][] frameCounters;
    private static int[][] kinds;
    /**
     * Kind handed to every context's handleInput; only activateCell changes it, for kinds 9 and
     * 11.
     */
    private static int selectedKind = 0;
    /**
     * Sheets for plain kinds 0 to 5, in that order.
     */
    private static SpriteSheet totemA = new SpriteSheet();
    private static SpriteSheet totemB = new SpriteSheet();
    private static SpriteSheet totemC = new SpriteSheet();
    private static SpriteSheet totemD = new SpriteSheet();
    private static SpriteSheet totemE = new SpriteSheet();
    private static SpriteSheet totemF = new SpriteSheet();
    /**
     * drawBoard maps specials to these sheets: 6 and 7 to horizontalVerticalSprite, 8 bomb, 9
     * colour remover, 10 timer, 11 earthquake, 12 reshuffle.
     */
    static SpriteSheet bombSprite = new SpriteSheet();
    static SpriteSheet horizontalVerticalSprite = new SpriteSheet();
    static SpriteSheet timerSprite = new SpriteSheet();
    static SpriteSheet reshuffleSprite = new SpriteSheet();
    static SpriteSheet colorRemoverSprite = new SpriteSheet();
    static SpriteSheet earthquakeSprite = new SpriteSheet();
    private static SpriteSheet unlockPowerupSprite = new SpriteSheet();
    /**
     * Sum of chain sizes since the last tap; the popup shows it times 10.
     */
    private int multiplier = 0;
    /**
     * Progress of loadNextAsset, one value per loading step.
     */
    static int loadStep = 0;
    private static Random random = new Random();
    /**
     * Latest chain size, used for tap sounds and for choosing the cell that receives a special.
     */
    private static int chainSize = 0;
    /**
     * Set when 5 or more tiles are removed at once; layoutColumns clears it once it places a
     * special.
     */
    private static boolean specialPending = false;
    /**
     * Set by paint when removal animations end; update slides tiles while it stays set.
     */
    private boolean dropPending = false;
    /**
     * Set by moveCellDown; update refills the empty cells once the slide has ended.
     */
    private boolean refillPending = false;
    /**
     * Allows update to arm only one hint per idle wait.
     */
    private boolean hintReady = true;
    private boolean hintActive = false;
    /**
     * Group id whose cells the hint animates.
     */
    private int hintKind = 0;
    /**
     * 1-based position, in row order, of the special to animate when no group matches hintKind.
     */
    private int hintIndex = 0;
    /**
     * While set, paint plays removal animations and then hands over to the fall.
     */
    private static boolean collapsePending = false;
    /**
     * While set, paint plays the explosion pass started by kinds 9 and 11.
     */
    static boolean explodePending = false;
    /**
     * Popup position in pixels and its remaining timer steps.
     */
    private int popupX = 0;
    private int popupY = 0;
    private int popupTimer = 0;
    /**
     * Popup value (multiplier*10), stored when a popup closes.
     */
    static int lastScore = 0;
    private boolean popupActive = false;
    /**
     * Keyboard cursor cell; it starts on the top-left visible cell.
     */
    private int cursorRow = 8;
    private int cursorCol = 0;


    /**
     * Allocates the grids. cells stay null until load step 11 or fillBoard creates them, and paint
     * and update both need them to exist. loadStep restarts at 0, so loadNextAsset starts again
     * from the first sheet.
     */
    Board(Game game) {
        this.game = game;
        cells = new MenuState[16][6];
        frameCounters = new int[16][6];
        kinds = new int[16][6];
        loadStep = 0;
    }


    /**
     * Starts a new round: score and stage are reset, then every cell, hidden rows included, gets a
     * random kind below the current difficulty.
     */
    public final void reset() {
        GameScore.reset();
        StageRouter.resetStage();
        fillBoard(0, GameScore.getDifficulty());
    }


    /**
     * Does one loading step per call, so a loading screen can be drawn between calls. loadStep
     * records progress, and once it passes 22 each call does nothing.
     */
    public final void loadNextAsset() {
        switch (loadStep) {
            case 0:
                totemA.load(SpriteSheet.readResource("/Totem_A.GT"), true);
                loadStep++;
                return;

            case 1:
                totemB.load(SpriteSheet.readResource("/Totem_B.GT"), true);
                loadStep++;
                return;

            case 2:
                totemC.load(SpriteSheet.readResource("/Totem_C.GT"), true);
                loadStep++;
                return;

            case 3:
                totemD.load(SpriteSheet.readResource("/Totem_D.GT"), true);
                loadStep++;
                return;

            case 4:
                totemE.load(SpriteSheet.readResource("/Totem_E.GT"), true);
                loadStep++;
                return;

            case 5:
                totemF.load(SpriteSheet.readResource("/Totem_F.GT"), true);
                loadStep++;
                return;

            case 6:
                bombSprite.load(SpriteSheet.readResource("/Bomb.GT"), true);
                loadStep++;
                return;

            case 7:
                horizontalVerticalSprite.load(SpriteSheet.readResource("/HorizontalVertical.GT"), true);
                loadStep++;
                return;

            case 8:
                timerSprite.load(SpriteSheet.readResource("/Timer.GT"), true);
                loadStep++;
                return;

            case 9:
                colorRemoverSprite.load(SpriteSheet.readResource("/ColorRemover.GT"), true);
                loadStep++;
                return;

            case 10:
                reshuffleSprite.load(SpriteSheet.readResource("/reshuffle.GT"), true);
                loadStep++;
                return;

            case 11:
                earthquakeSprite.load(SpriteSheet.readResource("/Earthquake.GT"), true);
                // Per-cell sprites are built only after all six totem sheets (steps 0 to 5) are
                // loaded. Sequences 0, 1 and 2 of each sheet feed the removal, explosion and hint
                // animations. Any cell that is still null is created here, so later passes can
                // index every cell.
                for (int row = 0; row < 16; row++) {
                    for (int col = 0; col < 6; col++) {
                        if (cells[row][col] == null) {
                            cells[row][col] = new MenuState();
                        }
                        cells[row][col].buttonB = new Sprite(totemA, 0);
                        cells[row][col].buttonC = new Sprite(totemB, 0);
                        cells[row][col].buttonD = new Sprite(totemC, 0);
                        cells[row][col].buttonE = new Sprite(totemD, 0);
                        cells[row][col].buttonF = new Sprite(totemE, 0);
                        cells[row][col].buttonG = new Sprite(totemF, 0);
                        cells[row][col].buttonH = new Sprite(totemA, 1);
                        cells[row][col].buttonI = new Sprite(totemB, 1);
                        cells[row][col].buttonJ = new Sprite(totemC, 1);
                        cells[row][col].buttonK = new Sprite(totemD, 1);
                        cells[row][col].buttonL = new Sprite(totemE, 1);
                        cells[row][col].buttonM = new Sprite(totemF, 1);
                        cells[row][col].buttonN = new Sprite(totemA, 2);
                        cells[row][col].buttonO = new Sprite(totemB, 2);
                        cells[row][col].buttonP = new Sprite(totemC, 2);
                        cells[row][col].buttonQ = new Sprite(totemD, 2);
                        cells[row][col].buttonR = new Sprite(totemE, 2);
                        cells[row][col].buttonS = new Sprite(totemF, 2);
                        cells[row][col].buttonT = new Sprite(unlockPowerupSprite, 1);
                    }
                }
                loadStep++;
                return;

            case 12:
                unlockPowerupSprite.load(SpriteSheet.readResource("/UnlockPowerup.GT"), true);
                loadStep++;
                return;

            // Steps 13 to 21 leave loadStep unchanged here, so each call repeats loadFontsStage;
            // this switch moves on only once loadStep is changed outside it.
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                ScreenRenderer.loadFontsStage();
                return;

            // Last step; after the increment, every call falls to the default and does nothing.
            case 22:
                Loader.load();
                loadStep++;
                return;

            default:
                break;
        }
    }

    /**
     * Rebinds each cell's removal and explosion sprites to sequences 3 and 4, and the special hint
     * sprite to sequence 0; the plain hint sprites stay on sequence 2. All 96 cells must already
     * exist. The loop names are swapped: the first index is the row (0 to 15).
     */
    static void initSprites() {
        for (int col = 0; col < 16; col++) {
            for (int row = 0; row < 6; row++) {
                cells[col][row].buttonB = new Sprite(totemA, 3);
                cells[col][row].buttonC = new Sprite(totemB, 3);
                cells[col][row].buttonD = new Sprite(totemC, 3);
                cells[col][row].buttonE = new Sprite(totemD, 3);
                cells[col][row].buttonF = new Sprite(totemE, 3);
                cells[col][row].buttonG = new Sprite(totemF, 3);
                cells[col][row].buttonH = new Sprite(totemA, 4);
                cells[col][row].buttonI = new Sprite(totemB, 4);
                cells[col][row].buttonJ = new Sprite(totemC, 4);
                cells[col][row].buttonK = new Sprite(totemD, 4);
                cells[col][row].buttonL = new Sprite(totemE, 4);
                cells[col][row].buttonM = new Sprite(totemF, 4);
                cells[col][row].buttonN = new Sprite(totemA, 2);
                cells[col][row].buttonO = new Sprite(totemB, 2);
                cells[col][row].buttonP = new Sprite(totemC, 2);
                cells[col][row].buttonQ = new Sprite(totemD, 2);
                cells[col][row].buttonR = new Sprite(totemE, 2);
                cells[col][row].buttonS = new Sprite(totemF, 2);
                cells[col][row].buttonT = new Sprite(unlockPowerupSprite, 0);
            }
        }
    }

    /**
     * Rewinds all 19 fixed sprites of every cell so the next removal or hint animation starts from
     * its first frame. buttonA is not touched; the refill loop sets it to null separately.
     */
    private static void updateSprites() {
        for (int col = 0; col < 16; col++) {
            for (int row = 0; row < 6; row++) {
                cells[col][row].buttonB.reset();
                cells[col][row].buttonC.reset();
                cells[col][row].buttonD.reset();
                cells[col][row].buttonE.reset();
                cells[col][row].buttonF.reset();
                cells[col][row].buttonG.reset();
                cells[col][row].buttonH.reset();
                cells[col][row].buttonI.reset();
                cells[col][row].buttonJ.reset();
                cells[col][row].buttonK.reset();
                cells[col][row].buttonL.reset();
                cells[col][row].buttonM.reset();
                cells[col][row].buttonN.reset();
                cells[col][row].buttonO.reset();
                cells[col][row].buttonP.reset();
                cells[col][row].buttonQ.reset();
                cells[col][row].buttonR.reset();
                cells[col][row].buttonS.reset();
                cells[col][row].buttonT.reset();
            }
        }
    }

    /**
     * Gives all 96 cells a random kind from 0 to difficulty-1, so difficulty 4 yields kinds 0 to
     * 3, and clears the grouping flags. difficulty must be above 0, because randomRange takes its
     * value modulo difficulty. needsRefresh makes the next update regroup the new layout, and
     * inputReady reopens input.
     */
    private static void fillBoard(int reserved, int difficulty) {
        for (int col = 0; col < 16; col++) {
            for (int row = 0; row < 6; row++) {
                if (cells[col][row] == null) {
                    cells[col][row] = new MenuState();
                }
                MenuState target = cells[col][row];
                int kind = randomRange(0, difficulty);
                target.pendingCount = kind;
                cells[col][row].visited = false;
                cells[col][row].level = -1;
                cells[col][row].vibrateOn = false;
            }
        }
        Board.needsRefresh = true;
        Board.redraw = true;
        Board.inputReady = true;
    }


    /**
     * Draws one frame and also drives the removal phases. The explosion pass ends explodePending
     * and starts the collapse, and the collapse pass ends by setting dropPending, which update
     * then turns into the fall. The HUD is drawn after the board, so it stays on top.
     */
    public final void paint(Graphics graphics, int originX, int originY) {
        if (Game.inGame) {
            if (Board.redraw) {
                drawBoard(graphics, 0, 0);
                Board.redraw = false;
            }
        } else {
            drawBoard(graphics, 0, 0);
        }
        ScreenRenderer.drawScoreHud(graphics, 0, 0);
        Graphics gfx = graphics;
        // Explosion pass: each visible cell marked musicOn (being removed) gets a black square and
        // its kind's explosion sprite at its current fall offset. Columns are walked from row 15
        // upward, with drawY starting at 251 for row 15 and moving up 35 pixels per row.
        if (Board.explodePending) {
            int drawX = 7;
            int drawY = 251;
            for (int col = 0; col < 6; col++) {
                for (int row = 15; row >= 8; row--) {
                    MenuState cell;
                    if ((cell = Board.cells[row][col]).musicOn) {
                        gfx.setColor(0);
                        MenuState cell1;
                        gfx.fillRect(drawX, drawY + (cell1 = Board.cells[row][col]).timer, 35, 35);
                        MenuState cell2;
                        int score = (cell2 = Board.cells[row][col]).score;
                        MenuState cell3;
                        int cellY = drawY + (cell3 = Board.cells[row][col]).timer;
                        int cellCol = col;
                        int cellRow = row;
                        int cellDrawY = cellY;
                        int cellDrawX = drawX;
                        int key = score;
                        Graphics gfx2 = gfx;
                        // score holds the kind that was removed. Kinds 6 to 12 draw nothing here,
                        // and any other value uses a totemA sprite created on first use. The first
                        // sprite to finish clears explodePending, so the pass ends with that
                        // animation even if others are still running.
                        switch (key) {
                            case 0:
                                Board.cells[cellRow][cellCol].buttonH.paint(gfx2, cellDrawX, cellDrawY, 0, false);
                                if (!Board.cells[cellRow][cellCol].buttonH.isFinished()) break;
                                explodePending = false;
                                break;

                            case 1:
                                Board.cells[cellRow][cellCol].buttonI.paint(gfx2, cellDrawX, cellDrawY, 0, false);
                                if (!Board.cells[cellRow][cellCol].buttonI.isFinished()) break;
                                explodePending = false;
                                break;

                            case 2:
                                Board.cells[cellRow][cellCol].buttonJ.paint(gfx2, cellDrawX, cellDrawY, 0, false);
                                if (!Board.cells[cellRow][cellCol].buttonJ.isFinished()) break;
                                explodePending = false;
                                break;

                            case 3:
                                Board.cells[cellRow][cellCol].buttonK.paint(gfx2, cellDrawX, cellDrawY, 0, false);
                                if (!Board.cells[cellRow][cellCol].buttonK.isFinished()) break;
                                explodePending = false;
                                break;

                            case 4:
                                Board.cells[cellRow][cellCol].buttonL.paint(gfx2, cellDrawX, cellDrawY, 0, false);
                                if (!Board.cells[cellRow][cellCol].buttonL.isFinished()) break;
                                explodePending = false;
                                break;

                            case 5:
                                Board.cells[cellRow][cellCol].buttonM.paint(gfx2, cellDrawX, cellDrawY, 0, false);
                                if (!Board.cells[cellRow][cellCol].buttonM.isFinished()) break;
                                explodePending = false;
                                break;

                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                break;

                            default:
                                if (Board.cells[cellRow][cellCol].buttonA == null) {
                                    Board.cells[cellRow][cellCol].buttonA = new Sprite(totemA, 1);
                                }
                                Board.cells[cellRow][cellCol].buttonA.paint(gfx2, cellDrawX, cellDrawY, 0, false);
                                if (!Board.cells[cellRow][cellCol].buttonA.isFinished()) break;
                                explodePending = false;
                        }
                    }
                    drawY -= 35;
                }
                drawY = 251;
                drawX += 35;
            }
            // Once the explosion is over, the sprites created on first use are dropped in all 16
            // rows and the normal collapse animation takes over.
            if (!explodePending) {
                for (int col = 0; col < 6; col++) {
                    for (int row = 15; row >= 0; row--) {
                        Board.cells[row][col].buttonA = null;
                    }
                }
                collapsePending = true;
            }
        }
        Graphics gfx2 = graphics;
        Board board1 = this;
        // Collapse pass for cells still marked musicOn. Plain kinds (0 to 5) are painted first
        // over a black square, then specials (above 5) are painted on top without clearing, so
        // their effects overlay neighbouring tiles. drawCellSprite clears musicOn when a cell's
        // animation ends.
        if (collapsePending) {
            Board.redraw = true;
            boolean anyTiles = false;
            int drawX = 7;
            int drawY = 251;
            for (int col = 0; col < 6; col++) {
                for (int row = 15; row >= 8; row--) {
                    MenuState cell;
                    MenuState cell2;
                    if ((cell = Board.cells[row][col]).musicOn && (cell2 = Board.cells[row][col]).score <= 5) {
                        gfx2.setColor(0);
                        MenuState cell3;
                        gfx2.fillRect(drawX, drawY + (cell3 = Board.cells[row][col]).timer, 35, 35);
                        MenuState cell4;
                        MenuState cell5;
                        drawCellSprite(gfx2, (cell4 = Board.cells[row][col]).score, drawX, drawY + (cell5 = Board.cells[row][col]).timer, row, col);
                        anyTiles = true;
                    }
                    drawY -= 35;
                }
                drawY = 251;
                drawX += 35;
            }
            int x2 = 7;
            int y2 = 251;
            for (int col = 0; col < 6; col++) {
                for (int row = 15; row >= 8; row--) {
                    MenuState cell;
                    MenuState cell2;
                    if ((cell = Board.cells[row][col]).musicOn && (cell2 = Board.cells[row][col]).score > 5) {
                        MenuState cell3;
                        MenuState cell4;
                        drawCellSprite(gfx2, (cell3 = Board.cells[row][col]).score, x2, y2 + (cell4 = Board.cells[row][col]).timer, row, col);
                        anyTiles = true;
                    }
                    y2 -= 35;
                }
                y2 = 251;
                x2 += 35;
            }
            // When no visible cell is still animating, the collapse ends and dropPending hands the
            // board to the slide in update.
            if (!anyTiles) {
                collapsePending = false;
                board1.dropPending = true;
            }
        }
        // Hint overlay, shown only while ScreenRenderer.roundActive is false: every visible cell
        // whose level equals hintKind plays its hint animation. Specials of kinds 6 to 9 are
        // counted in row order from row 8, and the pixel and grid position of the hintIndex-th one
        // is kept. Example: row 10, column 2 gives x 77 and y 76.
        if (hintActive && !ScreenRenderer.roundActive) {
            Graphics gfx3 = graphics;
            Board board2 = this;
            boolean matchedPrimary = false;
            int highlightCount = 0;
            int[] hintPos = new int[4];
            Board.redraw = true;
            for (int row = 8; row < 16; row++) {
                for (int col = 0; col < 6; col++) {
                    MenuState cell;
                    if ((cell = Board.cells[row][col]).level == board2.hintKind) {
                        MenuState cell2;
                        board2.drawCellAnimation(gfx3, (cell2 = Board.cells[row][col]).pendingCount, col * 35 + 7, (row - 8) * 35 + 6, row, col);
                        matchedPrimary = true;
                    }
                    MenuState cell2;
                    MenuState cell3;
                    if ((cell2 = Board.cells[row][col]).pendingCount < 6 || (cell3 = Board.cells[row][col]).pendingCount > 9) continue;
                    ++highlightCount;
                    if (board2.hintIndex != highlightCount) continue;
                    hintPos[0] = col * 35 + 7;
                    hintPos[1] = (row - 8) * 35 + 6;
                    hintPos[2] = row;
                    hintPos[3] = col;
                }
            }
            // The kept special is animated only when no cell matched hintKind, as happens when
            // hintKind is 1001 and no group exists.
            if (!matchedPrimary && highlightCount > 0) {
                MenuState cell;
                board2.drawCellAnimation(gfx3, (cell = Board.cells[hintPos[2]][hintPos[3]]).pendingCount, hintPos[0], hintPos[1], hintPos[2], hintPos[3]);
            }
        }
        Graphics gfx3 = graphics;
        Board board2 = this;
        // Floating score popup at the tapped tile. In game the timer drops twice per frame and the
        // text rises 2 pixels per drawn frame. Example: from 20 the popup is drawn 10 times, the
        // timer reaches -1 on the 11th frame and the popup closes on the 12th. Outside a game the
        // timer drops once per frame and the text rises 1 pixel. On closing, the shown value is
        // kept in lastScore.
        if (board2.popupActive) {
            if (Game.inGame) {
                Board.redraw = true;
                if (board2.popupTimer > 0) {
                    ScreenRenderer.drawFloatingScore(gfx3, board2.popupX, board2.popupY, board2.multiplier * 10, board2.popupTimer);
                    board2.popupY -= 2;
                    --board2.popupTimer;
                }
            } else if (board2.popupTimer > 0) {
                ScreenRenderer.drawFloatingScore(gfx3, board2.popupX, board2.popupY, board2.multiplier * 10, board2.popupTimer);
                --board2.popupY;
            }
            if (board2.popupTimer < 0) {
                board2.popupActive = false;
                lastScore = board2.multiplier * 10;
            } else {
                --board2.popupTimer;
            }
        }
        // Forces a full board repaint on the next in-game frame while fewer than 5 time units
        // remain on screen 4, sub-screen 3; this is the same condition under which drawBoard
        // passes true to drawBoardFrame.
        if (Game.inGame && GameScore.getTimeLeft() < 5L && Game.getScreen() == 4 && Game.getSubScreen() == 3) {
            Board.redraw = true;
        }
    }


    /**
     * Advances one tick: runs active special contexts; when the board is idle, it handles the hint
     * timer, regrouping and the tap at (pointerX, pointerY); then it steps the slide or the
     * refill; last, it posts the round intro and power-up notices. Negative coordinates mean no
     * tap.
     */
    public final void update(int pointerX, int pointerY) {
        Board board = this;
        // Active contexts get input and a column relayout every tick. An inactive context is
        // scored through applyScore from its mode and steps, and the cell drops it when the
        // condition below holds.
        for (int row = 8; row < 16; row++) {
            for (int col = 0; col < 6; col++) {
                if (Board.cells[row][col].context == null) continue;
                if (Board.cells[row][col].context.isActive()) {
                    Board.redraw = true;
                    Board.cells[row][col].context.handleInput(row, col, selectedKind);
                    layoutColumns();
                    continue;
                }
                if (Board.cells[row][col].context.overlaySprite == null || Board.cells[row][col].context.overlaySprite.isFinished() || !Board.cells[row][col].context.isActive()) {
                    board.applyScore(Board.cells[row][col].context.mode, Board.cells[row][col].context.steps);
                    Board.cells[row][col].context = null;
                }
            }
        }
        if (board.isIdle()) {
            StageRouter.update();
            int hitY = pointerY;
            int hitX = pointerX;
            Board board1 = board;
            boolean specialFound = false;
            // After 4 seconds without a move, one hint is armed. With two or more groups it is a
            // random group id from 1001 to 1000+groupCount; otherwise it is group 1001 plus a
            // special index. Example: groupCount 3 gives 1001, 1002 or 1003, and bigGroupCount 3
            // gives hintIndex 1 or 2, because randomRange excludes its upper bound.
            if (System.currentTimeMillis() - board1.lastMoveTime > 4000L && board1.hintReady) {
                Board board2 = board1;
                if (board1.groupCount <= 1) {
                    board2.hintKind = 1001;
                    if (board2.bigGroupCount == 1) {
                        board2.hintIndex = 1;
                    } else {
                        board2.hintIndex = randomRange(1, board2.bigGroupCount);
                    }
                } else {
                    board2.hintKind = randomRange(1001, 1001 + board2.groupCount);
                }
                board2.hintActive = true;
                board1.hintReady = false;
            }
            // Regrouping: flags on visible cells are cleared, then each plain tile starts a flood
            // fill. A fill of 3 or more gets id 1000+groupCount, a fill of exactly 2 gets id
            // 3000+pairCount, and single tiles keep level -1. A visible special of kind 6 to 9
            // sets specialFound, which counts as a move being available.
            if (Board.needsRefresh) {
                for (int row = 8; row < 16; row++) {
                    for (int col = 0; col < 6; col++) {
                        Board.cells[row][col].visited = false;
                        Board.cells[row][col].level = -1;
                        Board.cells[row][col].vibrateOn = false;
                    }
                }
                board1.groupCount = 0;
                board1.pairCount = 0;
                board1.bigGroupCount = 0;
                for (int row = 8; row < 16; row++) {
                    for (int col = 0; col < 6; col++) {
                        MenuState cell;
                        MenuState cell2;
                        if ((cell = Board.cells[row][col]).pendingCount >= 6 && (cell2 = Board.cells[row][col]).pendingCount <= 9) {
                            specialFound = true;
                            ++board1.bigGroupCount;
                        }
                        MenuState cell3;
                        MenuState cell4;
                        // Empty cells and specials never seed a fill. A tile already visited by an
                        // earlier fill gives chainCount 0, so each group is numbered only once.
                        if ((cell3 = Board.cells[row][col]).pendingCount == -1 || (cell4 = Board.cells[row][col]).pendingCount >= 6) continue;
                        board1.chainCount = 0;
                        MenuState cell5;
                        board1.markGroup(row, col, (cell5 = Board.cells[row][col]).pendingCount);
                        if (board1.chainCount >= 3) {
                            ++board1.groupCount;
                            MenuState cell6;
                            board1.markGroupWithId(row, col, (cell6 = Board.cells[row][col]).pendingCount, 1000 + board1.groupCount);
                        }
                        if (board1.chainCount != 2) continue;
                        ++board1.pairCount;
                        MenuState cell7;
                        board1.markGroupWithId(row, col, (cell7 = Board.cells[row][col]).pendingCount, 3000 + board1.pairCount);
                    }
                }
                // Taps are resolved only inside this refresh block, so a tap counts only on a call
                // where needsRefresh was set.
                Board.needsRefresh = false;
                boolean special = specialFound;
                Board board2 = board1;
                // Maps the pointer to a cell: tiles are 35 pixels, the board's top-left corner is
                // at (7, 6), and the first visible row is grid row 8. Example: (100, 80) gives
                // column 93/35 = 2 and row 74/35 + 8 = 10. Integer division rounds toward zero, so
                // y from 0 to 5 still maps to row 8. A negative coordinate sets column -1, so the
                // range check fails.
                int hitRow = (hitY - 6) / 35;
                int hitCol = (hitX - 7) / 35;
                if (hitX < 0 || hitY < 0) {
                    hitRow = -1;
                    hitCol = -1;
                }
                hitRow += 8;
                if (hitRow >= 0 && hitRow < 16 && hitCol >= 0 && hitCol < 6) {
                    Board.redraw = true;
                    Board.inputReady = false;
                    board2.multiplier = 0;
                    MenuState cell;
                    int kind;
                    // Kinds 6 and up are specials: each is started through activateCell and plays
                    // the sound for its kind.
                    if ((kind = (cell = Board.cells[hitRow][hitCol]).pendingCount) >= 6) {
                        Board.activateCell(kind, hitRow, hitCol);
                        switch (kind) {
                            case 6:
                            case 7:
                                board2.game.sound.play(5, true);
                                break;

                            case 8:
                                board2.game.sound.play(6, true);
                                break;

                            case 9:
                                board2.game.sound.play(8, true);
                                break;

                            case 10:
                                board2.game.sound.play(7, true);
                                break;

                            case 11:
                                board2.game.sound.play(8, true);
                                break;

                            case 12:
                                board2.game.sound.play(9, true);
                                break;
                        }
                    } else {
                        // Plain tile: a tap on a group (id 1001 to 2999) removes every cell
                        // carrying that id. Each removed cell is marked musicOn, keeps its kind in
                        // score for the removal animation, and is left empty (-1) for
                        // layoutColumns.
                        int colIdx = hitCol;
                        int rowIdx = hitRow;
                        Board board3 = board2;
                        if (rowIdx >= 0 && rowIdx < 16 && colIdx >= 0 && colIdx < 6) {
                            int mergedCount = 0;
                            MenuState cell2;
                            MenuState cell3;
                            MenuState cell9;
                            if ((cell2 = Board.cells[rowIdx][colIdx]).vibrateOn && (cell3 = Board.cells[rowIdx][colIdx]).level > 1000 && (cell9 = Board.cells[rowIdx][colIdx]).level < 3000) {
                                MenuState cell4;
                                int groupId = (cell4 = Board.cells[rowIdx][colIdx]).level;
                                for (int r = 8; r < 16; ++r) {
                                    for (int c = 0; c < 6; ++c) {
                                        MenuState cell5;
                                        if (groupId != (cell5 = Board.cells[r][c]).level) continue;
                                        MenuState cell6;
                                        Board.cells[r][c].score = (cell6 = Board.cells[r][c]).pendingCount;
                                        Board.cells[r][c].musicOn = true;
                                        Board.cells[r][c].level = -1;
                                        Board.cells[r][c].vibrateOn = false;
                                        Board.cells[r][c].pendingCount = -1;
                                        Board.cells[r][c].visited = false;
                                        ++mergedCount;
                                    }
                                }
                                board3.setChainSize(mergedCount);
                                // Removing 5 or more tiles queues a special, which layoutColumns
                                // places into one of the emptied cells.
                                if (mergedCount >= 5) {
                                    Board.specialPending = true;
                                }
                                layoutColumns();
                            } else {
                                MenuState cell4;
                                MenuState cell6;
                                // A tap on a pair (id above 3000) records chain size 1, and any
                                // other tap (a lone tile or an empty cell) records 2. Nothing is
                                // removed, input reopens at once, and only the popup shows.
                                if ((cell4 = Board.cells[rowIdx][colIdx]).vibrateOn && (cell6 = Board.cells[rowIdx][colIdx]).level > 3000) {
                                    board3.setChainSize(1);
                                    Board.inputReady = true;
                                    board3.popupActive = true;
                                } else {
                                    board3.setChainSize(2);
                                    Board.inputReady = true;
                                    board3.popupActive = true;
                                }
                            }
                        }
                        // The sound depends on chain size: above 6, 3 to 6, or below 3. The size
                        // then goes to GameScore.adjustBonus.
                        if (Board.chainSize > 6) {
                            board3.game.sound.play(2, true);
                        } else if (Board.chainSize >= 3 && Board.chainSize <= 6) {
                            board3.game.sound.play(1, true);
                        } else {
                            board3.game.sound.play(3, true);
                        }
                        GameScore.adjustBonus(Board.chainSize);
                    }
                    int colCopy = hitCol;
                    int rowCopy = hitRow;
                    Board board4 = board2;
                    // The popup starts at the top edge of the tapped tile, centred horizontally
                    // (+17 within a 35-pixel tile), with 20 timer steps.
                    board2.popupX = 7 + colCopy * 35 + 17;
                    board4.popupY = 6 + 35 * (rowCopy - 8);
                    board4.popupTimer = 20;
                }
                // No-move handling uses the counts from before this tap. With no group, pair or
                // special, the whole board is refilled at random. Otherwise a random pair id from
                // 3001 to 3000+pairCount is chosen, and the first of its cells found in row order
                // copies its kind into a neighbour outside the pair that is plain or empty.
                // Neighbours are tried up, down, left, then right, and the copy forms a group of
                // at least 3.
                if (board2.groupCount <= 0 && !special) {
                    if (board2.groupCount == 0 && board2.pairCount == 0 && !special) {
                        Board.fillBoard(0, GameScore.getDifficulty());
                    } else {
                        Board board3 = board2;
                        if (board2.pairCount > 0) {
                            int pairLevel = 3000 + randomRange(1, board3.pairCount + 1);
                            for (int row = 8; row < 16; ++row) {
                                for (int col = 0; col < 6; ++col) {
                                    MenuState cell;
                                    if (pairLevel != (cell = Board.cells[row][col]).level) continue;
                                    MenuState cell2;
                                    MenuState cell3;
                                    if (row > 8 && (cell2 = Board.cells[row - 1][col]).level != pairLevel && (cell3 = Board.cells[row - 1][col]).pendingCount < 6) {
                                        MenuState cell8;
                                        Board.cells[row - 1][col].pendingCount = (cell8 = Board.cells[row][col]).pendingCount;
                                        Board.needsRefresh = true;
                                    } else if (row < 15 && (cell2 = Board.cells[row + 1][col]).level != pairLevel && (cell3 = Board.cells[row + 1][col]).pendingCount < 6) {
                                        MenuState cell9;
                                        Board.cells[row + 1][col].pendingCount = (cell9 = Board.cells[row][col]).pendingCount;
                                        Board.needsRefresh = true;
                                    } else if (col > 0 && (cell2 = Board.cells[row][col - 1]).level != pairLevel && (cell3 = Board.cells[row][col - 1]).pendingCount < 6) {
                                        MenuState cell10;
                                        Board.cells[row][col - 1].pendingCount = (cell10 = Board.cells[row][col]).pendingCount;
                                        Board.needsRefresh = true;
                                    } else if (col < 5 && (cell2 = Board.cells[row][col + 1]).level != pairLevel && (cell3 = Board.cells[row][col + 1]).pendingCount < 6) {
                                        MenuState cell11;
                                        Board.cells[row][col + 1].pendingCount = (cell11 = Board.cells[row][col]).pendingCount;
                                        Board.needsRefresh = true;
                                    }
                                    // Setting needsRefresh ends both loops after the first copy
                                    // and makes the next update regroup the board.
                                    if (!Board.needsRefresh) continue;
                                    break;
                                }
                                if (!Board.needsRefresh) continue;
                                break;
                            }
                        }
                    }
                    Board.redraw = true;
                }
            }
        }
        // Slide phase. A tile whose target is a visible row (row + lives/35 >= 8) slides by its
        // timer offset until timer reaches lives, then moveCellDown commits the move. Tiles whose
        // target is still a hidden row are skipped here and moved during the refill. dropPending
        // stays set only while some tile is still sliding.
        if (Game.inGame) {
            Board board1 = board;
            boolean anyFalling = false;
            boolean moved = false;
            if (board1.dropPending) {
                board1.popupActive = true;
                Board.redraw = true;
                for (int col = 0; col < 6; ++col) {
                    // In game each tile takes two ticks: 17 pixels, then a snap to its full
                    // distance. The break after a tile starts means at most one tile per column
                    // starts per tick, so a column's tiles leave one after another from the
                    // bottom.
                    for (int row = 15; row >= 0; --row) {
                        Board.cells[row][col].buttonA = null;
                        MenuState cell;
                        MenuState cell2;
                        MenuState cell3;
                        MenuState cell4;
                        if ((cell = Board.cells[row][col]).lives <= 0 || row < 8 - (cell2 = Board.cells[row][col]).lives / 35 || (cell3 = Board.cells[row][col]).lives <= (cell4 = Board.cells[row][col]).timer) continue;
                        anyFalling = true;
                        MenuState cell5;
                        switch ((cell5 = Board.cells[row][col]).timer) {
                            case 0:
                                Board.cells[row][col].timer = (cell5 = Board.cells[row][col]).timer + 17;
                                moved = true;
                                break;

                            default:
                                Board.cells[row][col].timer = (cell5 = Board.cells[row][col]).lives;
                        }
                        MenuState cell6;
                        MenuState cell7;
                        if ((cell6 = Board.cells[row][col]).lives == (cell7 = Board.cells[row][col]).timer) {
                            board1.moveCellDown(row, col);
                        }
                        if (moved) {
                            moved = false;
                            break;
                        }
                    }
                }
            } else if (board1.refillPending) {
                Board.redraw = true;
                for (int col = 0; col < 6; ++col) {
                    for (int row = 15; row >= 0; --row) {
                        MenuState cell;
                        MenuState cell8;
                        if ((cell = Board.cells[row][col]).lives <= 0 || row >= 8 - (cell8 = Board.cells[row][col]).lives / 35) continue;
                        MenuState cell9;
                        Board.cells[row][col].timer = (cell9 = Board.cells[row][col]).lives;
                        MenuState cell10;
                        MenuState cell11;
                        if ((cell10 = Board.cells[row][col]).lives != (cell11 = Board.cells[row][col]).timer) continue;
                        board1.moveCellDown(row, col);
                    }
                }
                for (int col = 0; col < 6; ++col) {
                    for (int row = 15; row >= 0; --row) {
                        MenuState cell12;
                        if ((cell12 = Board.cells[row][col]).pendingCount == -1) {
                            Board.cells[row][col].pendingCount = randomRange(0, GameScore.getDifficulty());
                        }
                        Board.cells[row][col].buttonA = null;
                        Board.cells[row][col].score = -1;
                        Board.cells[row][col].musicOn = false;
                        Board.updateSprites();
                    }
                }
                Board.needsRefresh = true;
                Board.inputReady = true;
                board1.refillPending = false;
            }
            // Cleared once nothing slid this tick; because moveCellDown set refillPending, the
            // refill branch runs on the next tick.
            board1.dropPending = anyFalling;
        } else {
            // Outside a game the same slide eases in: the offset goes 2, 6, 14, 30, 62, 126 and
            // then grows by 35, each step capped at the remaining distance. Example: lives 70 runs
            // 2, 6, 14, 30, 62, 70 and the tile lands on the sixth tick. Only a tile starting from
            // 0 stops the column's scan for that tick.
            Board board1 = board;
            boolean anyFalling = false;
            boolean moved = false;
            if (board1.dropPending) {
                board1.popupActive = true;
                Board.redraw = true;
                for (int col = 0; col < 6; ++col) {
                    for (int row = 15; row >= 0; --row) {
                        Board.cells[row][col].buttonA = null;
                        MenuState cell;
                        MenuState cell16;
                        MenuState cell17;
                        MenuState cell18;
                        if ((cell = Board.cells[row][col]).lives <= 0 || row < 8 - (cell16 = Board.cells[row][col]).lives / 35 || (cell17 = Board.cells[row][col]).lives <= (cell18 = Board.cells[row][col]).timer) continue;
                        anyFalling = true;
                        MenuState cell19;
                        switch ((cell19 = Board.cells[row][col]).timer) {
                            case 0:
                                Board.cells[row][col].timer = (cell19 = Board.cells[row][col]).timer + 2;
                                moved = true;
                                break;

                            case 2:
                                Board.cells[row][col].timer = (cell19 = Board.cells[row][col]).timer + 4;
                                break;

                            case 6:
                                Board.cells[row][col].timer = (cell19 = Board.cells[row][col]).timer + 8;
                                break;

                            case 14:
                                Board.cells[row][col].timer = (cell19 = Board.cells[row][col]).timer + 16;
                                break;

                            case 30:
                                MenuState cell20;
                                MenuState cell21;
                                MenuState cell22;
                                MenuState cell23;
                                if ((cell20 = Board.cells[row][col]).lives - (cell21 = Board.cells[row][col]).timer < 32) {
                                    Board.cells[row][col].timer = (cell22 = Board.cells[row][col]).timer + ((cell23 = Board.cells[row][col]).lives - (cell22 = Board.cells[row][col]).timer);
                                    break;
                                }
                                Board.cells[row][col].timer = (cell22 = Board.cells[row][col]).timer + 32;
                                break;

                            case 62:
                                MenuState cell24;
                                MenuState cell25;
                                MenuState cell26;
                                MenuState cell27;
                                if ((cell24 = Board.cells[row][col]).lives - (cell25 = Board.cells[row][col]).timer < 64) {
                                    Board.cells[row][col].timer = (cell26 = Board.cells[row][col]).timer + ((cell27 = Board.cells[row][col]).lives - (cell26 = Board.cells[row][col]).timer);
                                    break;
                                }
                                Board.cells[row][col].timer = (cell26 = Board.cells[row][col]).timer + 64;
                                break;

                            default:
                                MenuState cell28;
                                MenuState cell29;
                                MenuState cell30;
                                MenuState cell31;
                                if ((cell28 = Board.cells[row][col]).lives - (cell29 = Board.cells[row][col]).timer < 35) {
                                    Board.cells[row][col].timer = (cell30 = Board.cells[row][col]).timer + ((cell31 = Board.cells[row][col]).lives - (cell30 = Board.cells[row][col]).timer);
                                    break;
                                }
                                Board.cells[row][col].timer = (cell30 = Board.cells[row][col]).timer + 35;
                        }
                        MenuState cell32;
                        MenuState cell33;
                        if ((cell32 = Board.cells[row][col]).lives == (cell33 = Board.cells[row][col]).timer) {
                            board1.moveCellDown(row, col);
                        }
                        if (moved) {
                            moved = false;
                            break;
                        }
                    }
                }
            } else if (board1.refillPending) {
                Board.redraw = true;
                for (int col = 0; col < 6; ++col) {
                    for (int row = 15; row >= 0; --row) {
                        MenuState cell;
                        MenuState cell34;
                        if ((cell = Board.cells[row][col]).lives <= 0 || row >= 8 - (cell34 = Board.cells[row][col]).lives / 35) continue;
                        MenuState cell35;
                        Board.cells[row][col].timer = (cell35 = Board.cells[row][col]).lives;
                        MenuState cell36;
                        MenuState cell37;
                        if ((cell36 = Board.cells[row][col]).lives != (cell37 = Board.cells[row][col]).timer) continue;
                        board1.moveCellDown(row, col);
                    }
                }
                for (int col = 0; col < 6; ++col) {
                    for (int row = 15; row >= 0; --row) {
                        MenuState cell38;
                        if ((cell38 = Board.cells[row][col]).pendingCount == -1) {
                            Board.cells[row][col].pendingCount = randomRange(0, GameScore.getDifficulty());
                        }
                        Board.cells[row][col].buttonA = null;
                        Board.cells[row][col].score = -1;
                        Board.cells[row][col].musicOn = false;
                        Board.updateSprites();
                    }
                }
                Board.needsRefresh = true;
                Board.inputReady = true;
                board1.refillPending = false;
            }
            board1.dropPending = anyFalling;
        }
        // Once the board is idle, a pending round intro (readyStage 1) is started once and the
        // tick ends there.
        if (board.isIdle() && ScreenRenderer.readyStage == 1) {
            ScreenRenderer.startLevel(1);
            ++ScreenRenderer.readyStage;
            return;
        }
        // Each stage of 6 or more, or timed kind of 10 or more, is announced once, and its
        // powerUpNotices entry moves from 1 to 2. A timed-kind notice also calls setDeadline with
        // 8000 under keyboard input and 4000 otherwise.
        if (board.isIdle()) {
            if (StageRouter.getStage() >= 6 && ScreenRenderer.powerUpNotices[StageRouter.getStage()] == 1) {
                ScreenRenderer.announceNewPowerUp();
                ScreenRenderer.powerUpNotices[StageRouter.getStage()] = 2;
            } else if (StageRouter.getTimedKind() >= 10 && ScreenRenderer.powerUpNotices[StageRouter.getTimedKind()] == 1) {
                ScreenRenderer.announceNewPowerUp();
                ScreenRenderer.powerUpNotices[StageRouter.getTimedKind()] = 2;
                if (Game.keyboardInput) {
                    StageRouter.setDeadline(8000L);
                } else {
                    StageRouter.setDeadline(4000L);
                }
            }
        }
    }


    /**
     * Repaints the full 240 by 320 area. Each column is drawn from row 15 (y 251) upward in
     * 35-pixel steps, and each tile is shifted down by its timer. Rows 0 to 7 therefore sit above
     * y 6 and only come into view while sliding in.
     */
    public final void drawBoard(Graphics graphics, int originX, int originY) {
        int drawX = originX + 7;
        int drawY = originY + 6 + 245;
        graphics.setColor(0);
        graphics.fillRect(originX, originY, 240, 320);
        for (int col = 0; col < 6; ++col) {
            for (int row = 15; row >= 0; --row) {
                MenuState cell;
                MenuState cell2;
                // Skip tiles lying entirely above the visible board
                if (drawY + (cell = Board.cells[row][col]).timer + 35 < 6 && originY >= 0) {
                    drawY -= 35;
                    continue;
                }
                int kind = (cell2 = Board.cells[row][col]).pendingCount;
                MenuState cell3;
                int cellY = drawY + (cell3 = Board.cells[row][col]).timer;
                int cellCol = col;
                int cellRow = row;
                int cellDrawY = cellY;
                int cellDrawX = drawX;
                int key = kind;
                Graphics gfx = graphics;
                Board board = this;
                // Kinds 0 to 5 draw a static frame from their sheet. Specials keep a looping
                // sprite in buttonA, created on first use; when other code sets buttonA to null,
                // the next draw creates a fresh sprite for the cell's current kind.
                switch (key) {
                    case 0:
                        totemA.paintSequence(gfx, 0, cellDrawX, cellDrawY, 0);
                        break;

                    case 1:
                        totemB.paintSequence(gfx, 0, cellDrawX, cellDrawY, 0);
                        break;

                    case 2:
                        totemC.paintSequence(gfx, 0, cellDrawX, cellDrawY, 0);
                        break;

                    case 3:
                        totemD.paintSequence(gfx, 0, cellDrawX, cellDrawY, 0);
                        break;

                    case 4:
                        totemE.paintSequence(gfx, 0, cellDrawX, cellDrawY, 0);
                        break;

                    case 5:
                        totemF.paintSequence(gfx, 0, cellDrawX, cellDrawY, 0);
                        break;

                    case 6:
                        if (Board.cells[cellRow][cellCol].buttonA == null) {
                            Board.cells[cellRow][cellCol].buttonA = new Sprite(horizontalVerticalSprite, 0);
                        }
                        Board.cells[cellRow][cellCol].buttonA.paint(gfx, cellDrawX, cellDrawY, 0, true);
                        break;

                    case 7:
                        if (Board.cells[cellRow][cellCol].buttonA == null) {
                            Board.cells[cellRow][cellCol].buttonA = new Sprite(horizontalVerticalSprite, 3);
                        }
                        Board.cells[cellRow][cellCol].buttonA.paint(gfx, cellDrawX, cellDrawY, 0, true);
                        break;

                    case 8:
                        if (Board.cells[cellRow][cellCol].buttonA == null) {
                            Board.cells[cellRow][cellCol].buttonA = new Sprite(bombSprite, 0);
                        }
                        Board.cells[cellRow][cellCol].buttonA.paint(gfx, cellDrawX, cellDrawY, 0, true);
                        break;

                    // The colour remover cycles colours. When the cell's counter is 0, a random
                    // kind is stored in kinds; the counter then counts up to 16 and resets through
                    // -1, so a new colour is picked every 17 draws of that cell. activateCell
                    // reads the same kinds entry, so the colour on screen when the tile is tapped
                    // becomes selectedKind.
                    case 9:
                        int frameCol = cellCol;
                        int frameRow = cellRow;
                        Board board1 = board;
                        if (board.frameCounters[frameRow][frameCol] == 0) {
                            Board.kinds[frameRow][frameCol] = Board.randomRange(0, GameScore.getDifficulty());
                        } else if (board1.frameCounters[frameRow][frameCol] > 15) {
                            board1.frameCounters[frameRow][frameCol] = -1;
                        }
                        board1.frameCounters[frameRow][frameCol] = board1.frameCounters[frameRow][frameCol] + 1;
                        int variant = Board.kinds[cellRow][cellCol];
                        int drawY2 = cellDrawY;
                        int drawX2 = cellDrawX;
                        int kindVariant = variant;
                        Graphics gfx2 = gfx;
                        switch (kindVariant) {
                            case 0:
                                colorRemoverSprite.paintSequence(gfx2, 0, drawX2, drawY2, 0);
                                break;

                            case 1:
                                colorRemoverSprite.paintSequence(gfx2, 1, drawX2, drawY2, 0);
                                break;

                            case 2:
                                colorRemoverSprite.paintSequence(gfx2, 2, drawX2, drawY2, 0);
                                break;

                            case 3:
                                colorRemoverSprite.paintSequence(gfx2, 3, drawX2, drawY2, 0);
                                break;

                            case 4:
                                colorRemoverSprite.paintSequence(gfx2, 4, drawX2, drawY2, 0);
                                break;

                            case 5:
                                colorRemoverSprite.paintSequence(gfx2, 5, drawX2, drawY2, 0);
                        }
                        break;

                    case 10:
                        if (Board.cells[cellRow][cellCol].buttonA == null) {
                            Board.cells[cellRow][cellCol].buttonA = new Sprite(timerSprite, 0);
                        }
                        Board.cells[cellRow][cellCol].buttonA.paint(gfx, cellDrawX, cellDrawY, 0, true);
                        break;

                    case 11:
                        if (Board.cells[cellRow][cellCol].buttonA == null) {
                            Board.cells[cellRow][cellCol].buttonA = new Sprite(earthquakeSprite, 0);
                        }
                        Board.cells[cellRow][cellCol].buttonA.paint(gfx, cellDrawX, cellDrawY, 0, true);
                        break;

                    case 12:
                        if (Board.cells[cellRow][cellCol].buttonA == null) {
                            Board.cells[cellRow][cellCol].buttonA = new Sprite(reshuffleSprite, 0);
                        }
                        Board.cells[cellRow][cellCol].buttonA.paint(gfx, cellDrawX, cellDrawY, 0, true);
                        break;

                    // Empty cells (-1) and kinds above 12 are drawn as black squares.
                    default:
                        gfx.setColor(0, 0, 0);
                        gfx.fillRect(cellDrawX, cellDrawY, 35, 35);
                }
                drawY -= 35;
            }
            drawY = originY + 6 + 245;
            drawX += 35;
        }
        // Keyboard cursor overlay, drawn from sequence 13 of the unlock sheet at the cursor cell;
        // cursorRow counts grid rows, so row 8 is drawn at y 6.
        int cursorX = originX + 7 + cursorCol * 35;
        int cursorY = originY + 6 + (cursorRow - 8) * 35;
        if (Game.keyboardInput) {
            unlockPowerupSprite.paintSequence(graphics, 13, cursorX, cursorY, 0);
        }
        int headerY = originY;
        int headerX = originX;
        Graphics gfx = graphics;
        if (GameScore.getTimeLeft() < 5L && Game.getScreen() == 4 && Game.getSubScreen() == 3) {
            ScreenRenderer.drawBoardFrame(gfx, headerX, headerY, true);
        } else {
            ScreenRenderer.drawBoardFrame(gfx, headerX, headerY, false);
        }
    }


    /**
     * Returns a value from min up to but not including max, using the absolute value of a random
     * int modulo (max - min). max equal to min means a modulo by zero. Example: randomRange(1001,
     * 1004) gives 1001, 1002 or 1003.
     */
    public static int randomRange(int min, int max) {
        return min + Math.abs(random.nextInt()) % (max - min);
    }

    /**
     * Flood fill that counts connected cells of one kind in visible rows 8 to 15, marking each as
     * visited and adding it to chainCount. Left, right and up are followed by recursive calls,
     * while down is followed by advancing row and looping. Example: kind 2 at (10,1), (10,2) and
     * (11,2), started from (10,1), gives chainCount 3.
     */
    private void markGroup(int row, int col, int kind) {
        MenuState cell2;
        MenuState cell3;
        while (!((cell2 = Board.cells[row][col]).pendingCount != kind || (cell3 = Board.cells[row][col]).visited)) {
            ++this.chainCount;
            Board.cells[row][col].visited = true;
            MenuState cell4;
            if (col > 0 && !(cell4 = Board.cells[row][col - 1]).visited) {
                this.markGroup(row, col - 1, kind);
            }
            MenuState cell6;
            if (col < 5 && !(cell6 = Board.cells[row][col + 1]).visited) {
                this.markGroup(row, col + 1, kind);
            }
            MenuState cell7;
            if (row > 8 && !(cell7 = Board.cells[row - 1][col]).visited) {
                this.markGroup(row - 1, col, kind);
            }
            MenuState cell8;
            if (row >= 15 || (cell8 = Board.cells[row + 1][col]).visited) continue;
            ++row;
        }
    }

    /**
     * Same fill as markGroup, but it writes id into level and uses vibrateOn as its visited flag,
     * so it can run over cells that markGroup has already marked as visited.
     */
    private void markGroupWithId(int row, int col, int kind, int id) {
        MenuState cell2;
        MenuState cell3;
        while (!((cell2 = Board.cells[row][col]).pendingCount != kind || (cell3 = Board.cells[row][col]).vibrateOn)) {
            Board.cells[row][col].level = id;
            Board.cells[row][col].vibrateOn = true;
            MenuState cell4;
            if (col > 0 && !(cell4 = Board.cells[row][col - 1]).vibrateOn) {
                this.markGroupWithId(row, col - 1, kind, id);
            }
            MenuState cell6;
            if (col < 5 && !(cell6 = Board.cells[row][col + 1]).vibrateOn) {
                this.markGroupWithId(row, col + 1, kind, id);
            }
            MenuState cell7;
            if (row > 8 && !(cell7 = Board.cells[row - 1][col]).vibrateOn) {
                this.markGroupWithId(row - 1, col, kind, id);
            }
            MenuState cell8;
            if (row >= 15 || (cell8 = Board.cells[row + 1][col]).vibrateOn) continue;
            ++row;
        }
    }

    /**
     * Starts a special at a cell: it creates a StageRouter context from the cell's kind if none
     * exists, marks the context active, feeds it the first input and then relays out the columns.
     * Kinds 9 and 11 also switch paint into the explosion pass and set selectedKind from kinds;
     * for other kinds selectedKind keeps its last value. Returns false only for a cell outside the
     * grid.
     */
    public static boolean activateCell(int kind, int row, int col) {
        boolean activated = false;
        if (row >= 0 && row < 16 && col >= 0 && col < 6) {
            if (Board.cells[row][col].context == null) {
                MenuState cell;
                Board.cells[row][col].context = new StageRouter((cell = Board.cells[row][col]).pendingCount);
            }
            if (kind == 9 || kind == 11) {
                Board.explodePending = true;
                Board.selectedKind = Board.kinds[row][col];
            }
            Board.cells[row][col].context.markActive(true);
            Board.cells[row][col].context.handleInput(row, col, selectedKind);
            Board.layoutColumns();
            activated = true;
        }
        return activated;
    }

    /**
     * Computes each tile's fall distance. Walking each column from row 15 upward, stepCount counts
     * the empty cells (-1) below, and each tile gets lives = stepCount*35. Example: a column
     * emptied at rows 12 and 14 leaves row 15 at 0, row 13 at 35 and rows 11 to 0 at 70. timer
     * restarts at 0 for every cell.
     */
    private static void layoutColumns() {
        int stepCount = 0;
        for (int col = 0; col < 6; ++col) {
            for (int row = 15; row >= 0; --row) {
                Board.cells[row][col].lives = 0;
                Board.cells[row][col].timer = 0;
            }
        }
        int specialIndex = 0;
        int emptyCount = 0;
        // A queued special goes into the specialIndex-th empty cell, counted across all columns.
        // randomRange(1, chainSize) gives 1 to chainSize-1, for example 1 to 4 after removing 5
        // tiles.
        if (Board.specialPending) {
            specialIndex = randomRange(1, Board.chainSize);
        }
        for (int col = 0; col < 6; ++col) {
            for (int row = 15; row >= 0; --row) {
                MenuState cell;
                if ((cell = Board.cells[row][col]).pendingCount == -1) {
                    // If the stage reached by advanceStage is 6 or more, this empty cell becomes a
                    // special of that kind; it falls like a tile with the current stepCount and is
                    // marked musicOn. Otherwise the cell stays empty and specialPending stays set.
                    if (++emptyCount == specialIndex && Board.specialPending) {
                        StageRouter.advanceStage(Board.chainSize);
                        if (StageRouter.getStage() >= 6) {
                            Board.cells[row][col].pendingCount = StageRouter.getStage();
                            Board.cells[row][col].lives = stepCount * 35;
                            MenuState cell3;
                            Board.cells[row][col].score = (cell3 = Board.cells[row][col]).pendingCount;
                            Board.cells[row][col].musicOn = true;
                            Board.specialPending = false;
                            continue;
                        }
                        ++stepCount;
                        continue;
                    }
                    ++stepCount;
                    continue;
                }
                MenuState cellA = Board.cells[row][col];
                cellA.lives = stepCount * 35;
            }
            stepCount = 0;
        }
        // During an explosion, paint starts the collapse itself when the explosion ends; otherwise
        // the collapse starts now.
        if (!Board.explodePending) {
            Board.collapsePending = true;
        }
    }

    /**
     * Moves a tile's kind and group flags down by lives/35 rows and empties the old cell; score,
     * musicOn and context stay where they were. lives comes from layoutColumns and counts only the
     * empty cells below, and callers walk each column bottom-up, so the target lies inside the
     * grid and is already free. Sets refillPending so the refill follows the slide.
     */
    private void moveCellDown(int row, int col) {
        MenuState cell;
        int offset = (cell = Board.cells[row][col]).lives / 35;
        MenuState cell2;
        Board.cells[row + offset][col].level = (cell2 = Board.cells[row][col]).level;
        MenuState cell3;
        Board.cells[row + offset][col].vibrateOn = (cell3 = Board.cells[row][col]).vibrateOn;
        MenuState cell4;
        Board.cells[row + offset][col].pendingCount = (cell4 = Board.cells[row][col]).pendingCount;
        MenuState cell5;
        Board.cells[row + offset][col].visited = (cell5 = Board.cells[row][col]).visited;
        Board.cells[row][col].level = -1;
        Board.cells[row][col].vibrateOn = false;
        Board.cells[row][col].pendingCount = -1;
        Board.cells[row][col].visited = false;
        Board.cells[row][col].lives = 0;
        Board.cells[row][col].timer = 0;
        this.refillPending = true;
    }

    /**
     * The board is busy only while input is locked and some phase is pending; once inputReady is
     * set it counts as idle, even with phases still pending.
     */
    public final boolean isIdle() {
        if (!Board.inputReady && (this.dropPending || Board.explodePending || Board.collapsePending || this.refillPending)) {
            return false;
        }
        return true;
    }

    public static void enableInput() {
        Board.inputReady = true;
    }

    /**
     * Restarts the 4-second idle wait from the given time, re-arms the hint and hides any hint on
     * screen; the hint loop counter of every visible cell restarts at 0. The loop names are
     * swapped: the first index is the row.
     */
    public final void startHintTimer(long time) {
        this.lastMoveTime = time;
        this.hintReady = true;
        this.hintActive = false;
        for (int col = 8; col < 16; ++col) {
            for (int row = 0; row < 6; ++row) {
                MenuState cell;
                (cell = Board.cells[col][row]).frameCount = 0;
            }
        }
    }

    /**
     * Stores the latest chain size and adds it to multiplier. update resets multiplier on each
     * tap, so contexts scored later through applyScore add to the same popup value.
     */
    private void setChainSize(int size) {
        Board.chainSize = size;
        this.multiplier += size;
    }

    /**
     * Plays one frame of a cell's removal animation. When the animation ends, score becomes -1 and
     * musicOn false, which is what lets the collapse pass finish. Plain kinds use their own
     * sprite. Kinds 6, 7, 8 and 10 let the cell's context draw, using sprites made here on first
     * use, and end when draw returns true. Kinds 9, 11 and 12, and kinds 6, 7, 8 and 10 without a
     * context, end at once.
     */
    private static void drawCellSprite(Graphics graphics, int kind, int x, int y, int row, int col) {
        switch (kind) {
            case 0:
                Board.cells[row][col].buttonB.paint(graphics, x, y, 0, false);
                if (!Board.cells[row][col].buttonB.isFinished()) return;
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 1:
                Board.cells[row][col].buttonC.paint(graphics, x, y, 0, false);
                if (!Board.cells[row][col].buttonC.isFinished()) return;
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 2:
                Board.cells[row][col].buttonD.paint(graphics, x, y, 0, false);
                if (!Board.cells[row][col].buttonD.isFinished()) return;
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 3:
                Board.cells[row][col].buttonE.paint(graphics, x, y, 0, false);
                if (!Board.cells[row][col].buttonE.isFinished()) return;
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 4:
                Board.cells[row][col].buttonF.paint(graphics, x, y, 0, false);
                if (!Board.cells[row][col].buttonF.isFinished()) return;
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 5:
                Board.cells[row][col].buttonG.paint(graphics, x, y, 0, false);
                if (!Board.cells[row][col].buttonG.isFinished()) return;
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 6:
                if (Board.cells[row][col].context != null) {
                    if (Board.cells[row][col].context.floorSprite == null) {
                        Board.cells[row][col].context.floorSprite = new Sprite(horizontalVerticalSprite, 1);
                        Board.cells[row][col].context.wallSprite = new Sprite(horizontalVerticalSprite, 2);
                    }
                    if (!Board.cells[row][col].context.draw(graphics, x, y)) return;
                    Board.cells[row][col].score = -1;
                    Board.cells[row][col].musicOn = false;
                    return;
                }
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 7:
                if (Board.cells[row][col].context != null) {
                    if (Board.cells[row][col].context.floorSprite == null) {
                        Board.cells[row][col].context.floorSprite = new Sprite(horizontalVerticalSprite, 4);
                        Board.cells[row][col].context.wallSprite = new Sprite(horizontalVerticalSprite, 5);
                    }
                    if (!Board.cells[row][col].context.draw(graphics, x, y)) return;
                    Board.cells[row][col].score = -1;
                    Board.cells[row][col].musicOn = false;
                    return;
                }
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 8:
                if (Board.cells[row][col].context != null) {
                    if (Board.cells[row][col].context.overlaySprite == null) {
                        Board.cells[row][col].context.overlaySprite = new Sprite(bombSprite, 1);
                    }
                    if (!Board.cells[row][col].context.draw(graphics, x + bombSprite.getSequenceHeight(0) / 2, y + bombSprite.getSequenceWidth(0) / 2)) return;
                    Board.cells[row][col].score = -1;
                    Board.cells[row][col].musicOn = false;
                    return;
                }
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 9:
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 10:
                if (Board.cells[row][col].context != null) {
                    if (Board.cells[row][col].context.overlaySprite == null) {
                        Board.cells[row][col].context.overlaySprite = new Sprite(timerSprite, 1);
                    }
                    if (!Board.cells[row][col].context.draw(graphics, x, y)) return;
                    Board.cells[row][col].score = -1;
                    Board.cells[row][col].musicOn = false;
                    return;
                }
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 11:
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;

            case 12:
                Board.cells[row][col].score = -1;
                Board.cells[row][col].musicOn = false;
                return;
        }
        // Any other kind falls back to a totemA sprite created on first use.
        if (Board.cells[row][col].buttonA == null) {
            Board.cells[row][col].buttonA = new Sprite(totemA, 0);
        }
        Board.cells[row][col].buttonA.paint(graphics, x, y, 0, false);
        if (!Board.cells[row][col].buttonA.isFinished()) return;
        Board.cells[row][col].score = -1;
        Board.cells[row][col].musicOn = false;
    }

    /**
     * Hint animation for one cell: plain kinds use their hint sprite, and any other kind uses the
     * unlock-sheet sprite. Each finished run is counted through advanceFrame.
     */
    private void drawCellAnimation(Graphics graphics, int kind, int x, int y, int row, int col) {
        switch (kind) {
            case 0:
                Board.cells[row][col].buttonN.paint(graphics, x, y, 0, true);
                if (!Board.cells[row][col].buttonN.isFinished()) return;
                this.advanceFrame(row, col);
                return;

            case 1:
                Board.cells[row][col].buttonO.paint(graphics, x, y, 0, true);
                if (!Board.cells[row][col].buttonO.isFinished()) return;
                this.advanceFrame(row, col);
                return;

            case 2:
                Board.cells[row][col].buttonP.paint(graphics, x, y, 0, true);
                if (!Board.cells[row][col].buttonP.isFinished()) return;
                this.advanceFrame(row, col);
                return;

            case 3:
                Board.cells[row][col].buttonQ.paint(graphics, x, y, 0, true);
                if (!Board.cells[row][col].buttonQ.isFinished()) return;
                this.advanceFrame(row, col);
                return;

            case 4:
                Board.cells[row][col].buttonR.paint(graphics, x, y, 0, true);
                if (!Board.cells[row][col].buttonR.isFinished()) return;
                this.advanceFrame(row, col);
                return;

            case 5:
                Board.cells[row][col].buttonS.paint(graphics, x, y, 0, true);
                if (!Board.cells[row][col].buttonS.isFinished()) return;
                this.advanceFrame(row, col);
                return;
        }
        Board.cells[row][col].buttonT.paint(graphics, x, y, 0, true);
        if (!Board.cells[row][col].buttonT.isFinished()) return;
        this.advanceFrame(row, col);
    }

    /**
     * After 5 finished runs on one cell the hint stops. startHintTimer hides it and backdates the
     * wait by 500 ms, so with update's 4-second wait the next hint can come 3.5 seconds later. The
     * restart also resets every visible cell's counter.
     */
    private void advanceFrame(int row, int col) {
        MenuState cell;
        Board.cells[row][col].frameCount = (cell = Board.cells[row][col]).frameCount + 1;
        MenuState cell2;
        if ((cell2 = Board.cells[row][col]).frameCount == 5) {
            Board.cells[row][col].frameCount = 0;
            this.startHintTimer(System.currentTimeMillis() - 500L);
        }
    }

    /**
     * Turns a finished special's mode and step count into a chain size. Mode 6 gives 9 plus 2 for
     * each step after the first (4 steps give 15). Mode 7 starts at 12 in the same way. Modes 8 to
     * 12 give 1.5 times the amount, rounded down (5 gives 7), and any other mode keeps the amount.
     * The result feeds the popup multiplier and GameScore.adjustBonus.
     */
    private void applyScore(int kind, int amount) {
        switch (kind) {
            case 6: {
                amount = amount > 1 ? (int)(9.0 + 2 * (amount - 1)) : 9;
                break;
            }
            case 7: {
                amount = amount > 1 ? (int)(12.0 + 2 * (amount - 1)) : 12;
                break;
            }
            case 8: 
            case 9: 
            case 10: 
            case 11: 
            case 12: {
                amount = (int)(amount * 1.5);
            }
        }
        this.setChainSize(amount);
        GameScore.adjustBonus(amount);
    }

    /**
     * Releasing select (8 or 53) acts as a tap at the centre of the cursor cell, and it is the
     * only case that returns true. Presses move the cursor within rows 8 to 15 and columns 0 to 5,
     * wrapping at each edge. The codes match MIDP Canvas constants: game actions UP 1, LEFT 2,
     * RIGHT 5, DOWN 6, FIRE 8, and keypad keys 2, 4, 5, 6, 8 as 50, 52, 53, 54, 56.
     */
    public final boolean handleKey(int key, boolean pressed) {
        boolean handled = false;
        if (!pressed) {
            switch (key) {
                case 8: 
                case 53: {
                    // Example: cursor at row 8, column 0 taps (24, 23), which update maps back to
                    // column 17/35 = 0 and row 17/35 + 8 = 8.
                    this.update(7 + this.cursorCol * 35 + 17, 6 + (this.cursorRow - 8) * 35 + 17);
                    handled = true;
                    Board.redraw = true;
                }
            }
        } else {
            switch (key) {
                case 1: 
                case 50: {
                    if (this.cursorRow > 8) {
                        --this.cursorRow;
                    } else if (this.cursorRow == 8) {
                        this.cursorRow = 15;
                    }
                    Board.redraw = true;
                    break;
                }
                case 6: 
                case 56: {
                    if (this.cursorRow < 15) {
                        ++this.cursorRow;
                    } else if (this.cursorRow == 15) {
                        this.cursorRow = 8;
                    }
                    Board.redraw = true;
                    break;
                }
                case 2: 
                case 52: {
                    if (this.cursorCol > 0) {
                        --this.cursorCol;
                    } else if (this.cursorCol == 0) {
                        this.cursorCol = 5;
                    }
                    Board.redraw = true;
                    break;
                }
                case 5: 
                case 54: {
                    if (this.cursorCol < 5) {
                        ++this.cursorCol;
                    } else if (this.cursorCol == 5) {
                        this.cursorCol = 0;
                    }
                    Board.redraw = true;
                }
            }
        }
        return handled;
    }

}
