/*
 * Decides a stage number from the current round and runs a timer that puts a special value into
 * one random board cell and later takes it back out. Each instance also grows a rectangle of cells
 * inside rows 8..15 and columns 0..5, one step per handleInput call, and clears the cells that its
 * mode selects. draw then paints that mode's sprites and reports when the effect is finished. All
 * of this reads and writes Board.cells directly. The static fields stage, timedKind, savedCell,
 * deadline and phaseActive are shared by every instance.
 */
import javax.microedition.lcdui.Graphics;

public final class StageRouter {

    /**
     * mode picks the branch that draw and handleInput run, and steps starts at zero so that
     * handleInput can add to it.
     */
    StageRouter(int mode) {
        this.mode = mode;
        this.steps = 0;
    }

    /**
     * The sprites are assigned from outside this class; draw reads overlaySprite in modes 10 and 8
     * and the other two sprites in modes 6 and 7, so those must be set before that mode draws.
     */
    Sprite overlaySprite;
    Sprite floorSprite;
    Sprite wallSprite;
    /**
     * -1 means no stage; setStage stores 6..9 here.
     */
    private static int stage;
    /**
     * True while the special value from update is on the board, and false during the wait before
     * the next one appears.
     */
    private static boolean phaseActive;
    int mode;
    /**
     * The special value update places, 10..13, or -1 when the round is too low to place one.
     */
    private static int timedKind;
    /**
     * Rectangle bounds, rows then columns; -1 until the first moveCursor call seeds them from the
     * input cell.
     */
    private int lastRow = -1;
    private int lastCol = -1;
    private int firstRow = -1;
    private int firstCol = -1;
    int steps;
    private boolean rightEdgeDone;
    /**
     * Holds the pendingCount that the special value replaced, so the restore phase can write it
     * back; only one value is kept at a time.
     */
    private static int savedCell;
    private boolean leftEdgeDone = false;
    /**
     * Absolute time in milliseconds; it starts at zero, so the first update call acts at once.
     */
    private static long deadline;
    /**
     * Set by markActive and cleared by handleInput when the sweep ends; in modes 6, 7 and 10, draw
     * treats a false value as finished.
     */
    private boolean active;

    public static void resetStage() {
        stage = -1;
    }

    /**
     * For n from 5 to 8, moves to the next stage once the round reaches 3, 6, 9 or 12. Otherwise
     * it falls back to chooseStage, and it does the same for any n above 8. Example: n = 6 at
     * round 4 misses the threshold of 6, and chooseStage then gives 6 because 4 lies in [3, 6).
     */
    public static void advanceStage(int n) {
        switch (n) {
            case 5: {
                if (GameScore.getRound() >= 3) {
                    StageRouter.setStage(6);
                    return;
                }
                StageRouter.chooseStage();
                break;
            }
            case 6: {
                if (GameScore.getRound() >= 6) {
                    StageRouter.setStage(7);
                    return;
                }
                StageRouter.chooseStage();
                break;
            }
            case 7: {
                if (GameScore.getRound() >= 9) {
                    StageRouter.setStage(8);
                    return;
                }
                StageRouter.chooseStage();
                break;
            }
            case 8: {
                if (GameScore.getRound() >= 12) {
                    StageRouter.setStage(9);
                    return;
                }
                StageRouter.chooseStage();
                break;
            }
            default: {
                // n below 5 leaves the current stage unchanged.
                if (n < 5) break;
                StageRouter.chooseStage();
            }
        }
    }

    /**
     * Maps the round alone onto stages: [3,6) gives 6, [6,9) gives 7, [9,12) gives 8, 12 and above
     * gives 9, and below 3 gives -1. Example: round 10 gives 8.
     */
    private static void chooseStage() {
        if (GameScore.getRound() < 6 && GameScore.getRound() >= 3) {
            StageRouter.setStage(6);
            return;
        }
        if (GameScore.getRound() < 9 && GameScore.getRound() >= 6) {
            StageRouter.setStage(7);
            return;
        }
        if (GameScore.getRound() < 12 && GameScore.getRound() >= 9) {
            StageRouter.setStage(8);
            return;
        }
        if (GameScore.getRound() >= 12) {
            StageRouter.setStage(9);
            return;
        }
        StageRouter.setStage(-1);
    }

    private static void setStage(int nextStage) {
        stage = nextStage;
        // Flags the notice for a stage the first time it is reached; a nonzero entry is left as it
        // is, and nextStage must be a valid index into powerUpNotices.
        if (nextStage >= 6 && ScreenRenderer.powerUpNotices[nextStage] == 0) {
            ScreenRenderer.powerUpNotices[nextStage] = 1;
        }
    }

    /**
     * Meant to be polled; it does nothing until the deadline passes and then flips between a show
     * phase and a restore phase, setting a new deadline each time. The show phase lasts 4000 ms in
     * hard mode and 2000 ms otherwise, and the wait after a restore lasts 10000 or 8000 ms.
     */
    public static void update() {
        if (deadline < System.currentTimeMillis()) {
            int mod2;
            int mod;
            if (!phaseActive) {
                timedKind = -1;
                // The bitwise & on two 0/1 ints is true only for rounds 10, 11 and 12, which
                // always get kind 10.
                if (((GameScore.getRound() < 13 ? 1 : 0) & (GameScore.getRound() >= 10 ? 1 : 0)) != 0) {
                    timedKind = 10;
                } else if (GameScore.getRound() < 15 && GameScore.getRound() >= 13) {
                    timedKind = Board.randomRange(10, 12);
                } else if (GameScore.getRound() >= 15) {
                    timedKind = Board.randomRange(10, 13);
                }
                // Below round 10 timedKind stays -1, so no cell changes, but the phase still flips
                // and the deadlines still run.
                if (timedKind >= 10) {
                    if (ScreenRenderer.powerUpNotices[timedKind] == 0) {
                        ScreenRenderer.powerUpNotices[timedKind] = 1;
                    }
                    // pick a random cell holding a plain value and swap in the special one
                    do {
                        // The loop redraws a random cell until it finds one whose pendingCount is
                        // 5 or less, which includes empty (-1) cells. It would not end if every
                        // cell it can reach held a value above 5.
                        int mod3 = Board.randomRange(8, 16);
                        mod2 = Board.randomRange(0, 6);
                        mod = mod3;
                    } while (Board.cells[mod][mod2].pendingCount > 5);
                    // Overwrites any earlier saved value, so the restore phase relies on only one
                    // special cell being out at a time.
                    StageRouter.savedCell = Board.cells[mod][mod2].pendingCount;
                    // Resetting level, vibrateOn and visited alongside the new value makes the
                    // cell look freshly placed to the rest of Board.
                    Board.cells[mod][mod2].level = -1;
                    Board.cells[mod][mod2].vibrateOn = false;
                    Board.cells[mod][mod2].pendingCount = timedKind;
                    Board.cells[mod][mod2].visited = false;
                }
                if (Game.hardMode) {
                    StageRouter.setDeadline(4000L);
                } else {
                    StageRouter.setDeadline(2000L);
                }
                // Both flags are raised so that Board repaints the changed cell.
                Board.redraw = true;
                Board.needsRefresh = true;
                phaseActive = true;
            } else {
                // restore the cell that held the special value
                for (mod2 = 8; mod2 < 16; ++mod2) {
                    int n = 0;
                    while (n < 6) {
                        // The timedKind >= 10 test stops a -1 kind from matching empty cells and
                        // filling them with savedCell.
                        if (Board.cells[mod2][n].pendingCount == timedKind && timedKind >= 10) {
                            Board.cells[mod2][n].level = -1;
                            Board.cells[mod2][n].vibrateOn = false;
                            Board.cells[mod2][n].pendingCount = StageRouter.savedCell;
                            Board.cells[mod2][n].visited = false;
                        }
                        ++n;
                    }
                }
                if (Game.hardMode) {
                    StageRouter.setDeadline(10000L);
                } else {
                    StageRouter.setDeadline(8000L);
                }
                Board.redraw = true;
                Board.needsRefresh = true;
                phaseActive = false;
            }
        }
    }

    public static int getTimedKind() {
        return timedKind;
    }

    public static void setDeadline(long delayMs) {
        // Stores an absolute time; update compares it with the clock on each call.
        deadline = System.currentTimeMillis() + delayMs;
    }

    public static int getStage() {
        return stage;
    }

    /**
     * Sets active so that draw keeps reporting unfinished until handleInput ends the sweep.
     */
    public final void markActive(boolean bl) {
        this.active = true;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Paints the effect for this mode and returns true once it is finished; modes without a case
     * here return true at once. Columns are 35 px wide, and rows are offset by 8 because the play
     * area starts at row 8. When the effect is done, both edge flags are cleared so the next
     * effect paints its ends again.
     */
    public final boolean draw(Graphics g, int x, int y) {
        boolean done = true;
        switch (this.mode) {
            case 10: {
                // In mode 10 the overlay follows the rectangle's right column; the frame that
                // finds the effect inactive adds 8 to the time through GameScore.addTime.
                this.overlaySprite.paint(g, this.lastCol * 35, y, 0, true);
                done = !this.active;
                if (!done) break;
                GameScore.addTime(8L);
                break;
            }
            case 6: {
                if (!this.leftEdgeDone) {
                    this.floorSprite.paint(g, this.firstCol * 35 - 17, y, 0, true);
                }
                if (!this.rightEdgeDone) {
                    this.wallSprite.paint(g, this.lastCol * 35, y, 0, true);
                }
                // Each flag is set after the paint, so the frame in which an end reaches column 0
                // or 5 still draws that end once.
                if (this.firstCol == 0) {
                    this.leftEdgeDone = true;
                }
                if (this.lastCol == 5) {
                    this.rightEdgeDone = true;
                }
                done = !this.active;
                break;
            }
            case 7: {
                if (!this.leftEdgeDone) {
                    // Vertical version of mode 6. Example: firstRow 10 paints at y = (10 - 8) * 35
                    // - 17 = 53.
                    this.floorSprite.paint(g, x, (this.firstRow - 8) * 35 - 17, 0, true);
                }
                if (!this.rightEdgeDone) {
                    this.wallSprite.paint(g, x, (this.lastRow - 8) * 35, 0, true);
                }
                if (this.firstRow == 8) {
                    this.leftEdgeDone = true;
                }
                if (this.lastRow == 15) {
                    this.rightEdgeDone = true;
                }
                done = !this.active;
                break;
            }
            case 8: {
                this.overlaySprite.paint(g, x, y, 0, true);
                // Mode 8 ends when the sprite's own animation ends, not when active is cleared.
                done = this.overlaySprite.isFinished();
                break;
            }
        }
        if (done) {
            this.rightEdgeDone = false;
            this.leftEdgeDone = false;
        }
        return done;
    }

    /**
     * Each call first grows the rectangle through moveCursor; the first call seeds it at row x,
     * column y. The call then clears cells by mode. Clearing a cell copies pendingCount into
     * score, sets musicOn, sets pendingCount to -1 and resets level, vibrateOn and visited, and
     * this pattern repeats throughout. The mode parameter is read only by case 9.
     */
    public final void handleInput(int x, int y, int mode) {
        switch (this.mode) {
            case 11: {
                boolean changed = false;
                this.moveCursor(x, y, true, true);
                if (Board.cells[x][y].pendingCount != -1) {
                    Board.cells[x][y].score = Board.cells[x][y].pendingCount;
                    Board.cells[x][y].musicOn = true;
                    Board.cells[x][y].level = -1;
                    Board.cells[x][y].vibrateOn = false;
                    Board.cells[x][y].pendingCount = -1;
                    Board.cells[x][y].visited = false;
                }
                // Mode 11 clears all of rows 13..15 in a single call. Values of 6 or more, other
                // than 11, are handed to Board.activateCell instead of being cleared, and each
                // plain clear adds one to steps.
                for (int row = 13; row < 16; ++row) {
                    for (int col2 = 0; col2 < 6; ++col2) {
                        if (Board.cells[row][col2].pendingCount == -1) continue;
                        if (Board.cells[row][col2].pendingCount >= 6 && Board.cells[row][col2].pendingCount != 11) {
                            Board.activateCell(Board.cells[row][col2].pendingCount, row, col2);
                            continue;
                        }
                        Board.cells[row][col2].score = Board.cells[row][col2].pendingCount;
                        Board.cells[row][col2].musicOn = true;
                        Board.cells[row][col2].level = -1;
                        Board.cells[row][col2].vibrateOn = false;
                        Board.cells[row][col2].pendingCount = -1;
                        Board.cells[row][col2].visited = false;
                        ++this.steps;
                        changed = true;
                    }
                }
                // If nothing plain was cleared, the pending explosion is cancelled.
                if (!changed) {
                    Board.explodePending = false;
                }
                this.active = false;
                break;
            }
            case 12: {
                this.moveCursor(x, y, true, true);
                if (Board.cells[x][y].pendingCount != -1) {
                    Board.cells[x][y].level = -1;
                    Board.cells[x][y].vibrateOn = false;
                    Board.cells[x][y].pendingCount = -1;
                    Board.cells[x][y].visited = false;
                }
                // count the values on the board plus one random extra, then lay them out sorted
                int[] counts = new int[13];
                // randomRange must return a value below 13, or the counts index goes out of
                // bounds.
                int rand = Board.randomRange(0, GameScore.getDifficulty());
                for (int row = 8; row < 16; ++row) {
                    for (int i = 0; i < 6; ++i) {
                        int v = Board.cells[row][i].pendingCount;
                        if (v == -1) continue;
                        ++counts[v];
                    }
                }
                ++counts[rand];
                int idx = 0;
                // Refills from the bottom row upward, left to right, in ascending value order.
                // Example: counts {0:2, 3:1} writes 0, 0, 3 into row 15, columns 0..2. After the
                // second 0 is written, counts[0] falls to zero and idx jumps past the empty counts
                // at 1 and 2 to 3.
                for (int row = 15; row >= 8; --row) {
                    for (int col3 = 0; col3 < 6; ++col3) {
                        if (counts[idx] > 0) {
                            Board.cells[row][col3].pendingCount = idx;
                            --counts[idx];
                        }
                        while (idx != 12 && counts[idx] <= 0) {
                            ++idx;
                        }
                    }
                }
                this.steps = 10;
                this.active = false;
                Board.inputReady = true;
                break;
            }
            case 10: {
                // Mode 10 grows only sideways and clears only the input cell, ending once the
                // right edge reaches column 5.
                this.moveCursor(x, y, false, true);
                if (Board.cells[x][y].pendingCount != -1) {
                    Board.cells[x][y].score = Board.cells[x][y].pendingCount;
                    Board.cells[x][y].musicOn = true;
                    Board.cells[x][y].level = -1;
                    Board.cells[x][y].vibrateOn = false;
                    Board.cells[x][y].pendingCount = -1;
                    Board.cells[x][y].visited = false;
                }
                Board.explodePending = false;
                if (this.lastCol == 5) {
                    this.steps = 10;
                    this.active = false;
                }
                break;
            }
            case 9: {
                boolean hit = false;
                this.moveCursor(x, y, true, true);
                if (Board.cells[x][y].pendingCount != -1) {
                    Board.cells[x][y].score = Board.cells[x][y].pendingCount;
                    Board.cells[x][y].musicOn = true;
                    Board.cells[x][y].level = -1;
                    Board.cells[x][y].vibrateOn = false;
                    Board.cells[x][y].pendingCount = -1;
                    Board.cells[x][y].visited = false;
                }
                // Mode 9 clears every cell in rows 8..15 that holds the value passed as mode, adds
                // one step per cell and then three more.
                for (int row = 8; row < 16; ++row) {
                    for (int col4 = 0; col4 < 6; ++col4) {
                        if (Board.cells[row][col4].pendingCount == -1 || Board.cells[row][col4].pendingCount != mode) continue;
                        Board.cells[row][col4].score = Board.cells[row][col4].pendingCount;
                        Board.cells[row][col4].musicOn = true;
                        Board.cells[row][col4].level = -1;
                        Board.cells[row][col4].vibrateOn = false;
                        Board.cells[row][col4].pendingCount = -1;
                        Board.cells[row][col4].visited = false;
                        ++this.steps;
                        hit = true;
                    }
                }
                if (!hit) {
                    Board.explodePending = false;
                }
                this.steps += 3;
                this.active = false;
                break;
            }
            case 8: {
                this.moveCursor(x, y, true, true);
                if (Board.cells[x][y].pendingCount != -1) {
                    Board.cells[x][y].score = Board.cells[x][y].pendingCount;
                    Board.cells[x][y].musicOn = true;
                    Board.cells[x][y].level = -1;
                    Board.cells[x][y].vibrateOn = false;
                    Board.cells[x][y].pendingCount = -1;
                    Board.cells[x][y].visited = false;
                }
                // Mode 8 clears the whole rectangle and sends values of 6 or more to activateCell.
                for (int row = this.firstRow; row <= this.lastRow; ++row) {
                    for (int col = this.firstCol; col <= this.lastCol; ++col) {
                        if (Board.cells[row][col].pendingCount == -1) continue;
                        if (Board.cells[row][col].pendingCount >= 6) {
                            Board.activateCell(Board.cells[row][col].pendingCount, row, col);
                            continue;
                        }
                        Board.cells[row][col].score = Board.cells[row][col].pendingCount;
                        Board.cells[row][col].musicOn = true;
                        Board.cells[row][col].level = -1;
                        Board.cells[row][col].vibrateOn = false;
                        Board.cells[row][col].pendingCount = -1;
                        Board.cells[row][col].visited = false;
                    }
                }
                // The first call seeds a one-cell rectangle, so the sweep ends on a later call
                // once it spans two rows and two columns. Example: seed (10, 2) becomes rows 9..11
                // and columns 1..3 on the second call, which ends it.
                if (this.firstRow != this.lastRow && this.firstCol != this.lastCol) {
                    this.steps = 7;
                    this.active = false;
                }
                break;
            }
            case 7: {
                // Mode 7 grows only vertically and clears just the top and bottom cells of its
                // column. Special values add a step, and value 7 is cleared like a plain value
                // instead of being activated.
                this.moveCursor(x, y, true, false);
                if (Board.cells[this.firstRow][this.firstCol].pendingCount != -1) {
                    if (Board.cells[this.firstRow][this.firstCol].pendingCount >= 6) {
                        ++this.steps;
                    }
                    if (Board.cells[this.firstRow][this.firstCol].pendingCount >= 6 && Board.cells[this.firstRow][this.firstCol].pendingCount != 7) {
                        Board.activateCell(Board.cells[this.firstRow][this.firstCol].pendingCount, this.firstRow, this.firstCol);
                    } else {
                        Board.cells[this.firstRow][this.firstCol].score = Board.cells[this.firstRow][this.firstCol].pendingCount;
                        Board.cells[this.firstRow][this.firstCol].musicOn = true;
                        Board.cells[this.firstRow][this.firstCol].level = -1;
                        Board.cells[this.firstRow][this.firstCol].vibrateOn = false;
                        Board.cells[this.firstRow][this.firstCol].pendingCount = -1;
                        Board.cells[this.firstRow][this.firstCol].visited = false;
                    }
                }
                if (Board.cells[this.lastRow][this.lastCol].pendingCount != -1) {
                    if (Board.cells[this.lastRow][this.lastCol].pendingCount >= 6) {
                        ++this.steps;
                    }
                    if (Board.cells[this.lastRow][this.lastCol].pendingCount >= 6 && Board.cells[this.lastRow][this.lastCol].pendingCount != 7) {
                        Board.activateCell(Board.cells[this.lastRow][this.lastCol].pendingCount, this.lastRow, this.lastCol);
                    } else {
                        Board.cells[this.lastRow][this.lastCol].score = Board.cells[this.lastRow][this.lastCol].pendingCount;
                        Board.cells[this.lastRow][this.lastCol].musicOn = true;
                        Board.cells[this.lastRow][this.lastCol].level = -1;
                        Board.cells[this.lastRow][this.lastCol].vibrateOn = false;
                        Board.cells[this.lastRow][this.lastCol].pendingCount = -1;
                        Board.cells[this.lastRow][this.lastCol].visited = false;
                    }
                }
                // Example: seeded at row 10, the span goes to 9..11, 8..12, 8..13, 8..14 and then
                // 8..15, so active drops on the sixth call.
                if (this.firstRow == 8 && this.lastRow == 15) {
                    this.active = false;
                }
                break;
            }
            case 6: {
                // Mode 6 is the horizontal mirror of mode 7: it grows only sideways, exempts value
                // 6 from activation and ends once the span covers columns 0..5.
                this.moveCursor(x, y, false, true);
                if (Board.cells[this.firstRow][this.firstCol].pendingCount != -1) {
                    if (Board.cells[this.firstRow][this.firstCol].pendingCount >= 6) {
                        ++this.steps;
                    }
                    if (Board.cells[this.firstRow][this.firstCol].pendingCount >= 6 && Board.cells[this.firstRow][this.firstCol].pendingCount != 6) {
                        Board.activateCell(Board.cells[this.firstRow][this.firstCol].pendingCount, this.firstRow, this.firstCol);
                    } else {
                        Board.cells[this.firstRow][this.firstCol].score = Board.cells[this.firstRow][this.firstCol].pendingCount;
                        Board.cells[this.firstRow][this.firstCol].musicOn = true;
                        Board.cells[this.firstRow][this.firstCol].level = -1;
                        Board.cells[this.firstRow][this.firstCol].vibrateOn = false;
                        Board.cells[this.firstRow][this.firstCol].pendingCount = -1;
                        Board.cells[this.firstRow][this.firstCol].visited = false;
                    }
                }
                if (Board.cells[this.lastRow][this.lastCol].pendingCount != -1) {
                    if (Board.cells[this.lastRow][this.lastCol].pendingCount >= 6) {
                        ++this.steps;
                    }
                    if (Board.cells[this.lastRow][this.lastCol].pendingCount >= 6 && Board.cells[this.lastRow][this.lastCol].pendingCount != 6) {
                        Board.activateCell(Board.cells[this.lastRow][this.lastCol].pendingCount, this.lastRow, this.lastCol);
                    } else {
                        Board.cells[this.lastRow][this.lastCol].score = Board.cells[this.lastRow][this.lastCol].pendingCount;
                        Board.cells[this.lastRow][this.lastCol].musicOn = true;
                        Board.cells[this.lastRow][this.lastCol].level = -1;
                        Board.cells[this.lastRow][this.lastCol].vibrateOn = false;
                        Board.cells[this.lastRow][this.lastCol].pendingCount = -1;
                        Board.cells[this.lastRow][this.lastCol].visited = false;
                    }
                }
                if (this.firstCol == 0 && this.lastCol == 5) {
                    this.active = false;
                }
                break;
            }
        }
    }

    /**
     * Any bound still at -1 is seeded from (x, y). Every other bound grows outward by one along
     * each enabled axis, clamped to rows 8..15 and columns 0..5. Nothing in this class resets the
     * bounds, so x and y are ignored after the first call and one instance covers a single sweep.
     */
    private void moveCursor(int x, int y, boolean includeRows, boolean includeCols) {
        if (this.firstRow == -1) {
            this.firstRow = x;
        } else if (includeRows && this.firstRow > 8) {
            --this.firstRow;
        }
        if (this.firstCol == -1) {
            this.firstCol = y;
        } else if (includeCols && this.firstCol > 0) {
            --this.firstCol;
        }
        if (this.lastRow == -1) {
            this.lastRow = x;
        } else if (includeRows && this.lastRow < 15) {
            ++this.lastRow;
        }
        if (this.lastCol == -1) {
            this.lastCol = y;
        } else if (includeCols && this.lastCol < 5) {
            ++this.lastCol;
        }
    }
}
