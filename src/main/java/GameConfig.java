/**
 * Holds the game's shared settings as static fields that any class can read and write, such as the
 * menu position, page, score, level, difficulty and music state. The other fields are lookup
 * tables read in parallel by index. The seven power-up names line up with the seven descriptions
 * and the seven icon offset rows. Each main button has an icon, a shift pair and a four-number
 * layout entry. Menu labels, prompts and sound toggle texts are kept as strings, and each credits
 * line pairs its text with a style flag, B or N.
 */
public final class GameConfig {

    public static int menuIndex, selectedItem, pageIndex, score;
    public static int timerDuration = 8;
    public static int totemTypeCount = 7;
    public static int[][] powerUpIconOffsets = {
        {7, 7}, {7, 7}, {7, 7}, {7, 7}, {6, 13}, {6, 13}, {6, 13}
    };
    public static int[] mainButtonIcons = {
        26, 38, 39, 40, 41, 33
    };
    public static int[] navButtonIcons = {
        29, 27, 45, 43, 37, 31, 35, 33
    };
    public static int[][] mainButtonShifts = {
        {5, 2}, {7, 7}, {6, 7}, {7, 7}, {8, 7}, {0, 0}
    };
    public static int[][] navButtonShifts = {
        {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}
    };
    public static String[] pauseMenuItems = {"RESUME", "RESTART", "SOUND: ON", "HOME", "EXIT"};
    public static final String[] optionMenuItems = {"How To Play", "Power Ups", "Credits"};
    public static String[] soundMenuItems = {"SOUND: ON", "Reset"};
    public static final String[] powerUpNames = {
        "FLOOR BLAST", "PILLAR BLAST", "EXPLOSIVE", "COLOR BLAST",
        "TIMER", "GROUND BLAST", "RESHUFFLE"
    };
    public static final String[] powerUpDescriptions = {
        "Destroys Horizontal Row of Totems, generates by destroying 5 matching Totems, unlocks at level 3.",
        "Destroys Vertical Column of Totems, generates by destroying 6 matching Totems, unlocks at level 6.",
        "Destroys nearby Totems, generates by destroying 7 matching Totems, unlocks at level 9.",
        "Destroys same color Totems, generates by destroying 8 matching Totems, unlocks at level 12.",
        "Increases 8 seconds timer, appears for 2 seconds over any Totem, available from level 10.",
        "Destroy bottom 3 rows of Totems, appears for 2 seconds over any Totem, available from level 13.",
        "Shuffle Totems, appears for 2 seconds over any Totem, available after level 14."
    };
    public static String exitPrompt = "Do you want to Exit?";
    public static String restartPrompt = "Your current progression will be lost. Do you want to restart?";
    public static String mainMenuPrompt = "Your current progression will be lost. Do you want to return to main menu?";

    static {
        String[] yesNoOptions = {"YES", "NO"};
        String[] yesNoLabels = {"Yes", "No"};
    }

    public static String soundOnLabel = "SOUND: ON";
    public static String soundOffLabel = "SOUND: OFF";
    static String scoreBoardTitle = "SCORE BOARD";
    public static String[] shareOptions = {"F Share", "Personal", "Global"};
    public static String[] homeMenuItems = {"F Share", "Leaderboard", "Home"};
    public static String[] scoreOptions = {"Personal", "Global"};
    static String creditsTitle = "CREDITS";
    static String[][] creditsLines = {
        {"Totem Quest\n", "B"},
        {"\n", "N"},
        {"Info and Support\n", "N"},
        {"Version 1.0.0\n", "N"},
        {"2013 Sample Studio\n", "N"},
        {"WWW.SAMPLESTUDIO.EXAMPLE\n", "N"},
        {"\n", "N"},
        {"support@samplestudio.example\n", "N"},
        {"\n", "N"},
        {"Developed and Published\n", "N"},
        {"by\n", "N"},
        {"Sample Studio, Inc.\n", "N"},
        {"\n", "N"},
        {"Director\n", "B"},
        {"Alex Morgan\n", "N"},
        {"\n", "N"},
        {"Executive Producer\n", "B"},
        {"Jordan Lee\n", "N"},
        {"\n", "N"},
        {"Designer\n", "B"},
        {"Sam Carter\n", "N"},
        {"\n", "N"},
        {"Lead Programmer\n", "B"},
        {"Chris Walker\n", "N"},
        {"\n", "N"},
        {"Programmer\n", "B"},
        {"Taylor Brooks\n", "N"},
        {"\n", "N"},
        {"Art Manager\n", "B"},
        {"Casey Reed\n", "N"},
        {"\n", "N"},
        {"Art\n", "B"},
        {"Morgan Hayes\n", "N"},
        {"Riley Quinn\n", "N"},
        {"\n", "N"},
        {"Composer/Audio\n", "B"},
        {"Director\n", "B"},
        {"Drew Ellis\n", "N"},
        {"\n", "N"},
        {"QA\n", "B"},
        {"Jamie Parker\n", "N"},
        {"Robin Shaw\n", "N"},
        {"Avery Stone\n", "N"},
        {"\n", "N"},
        {"Special Thanks\n", "B"},
        {"Blake Turner\n", "N"},
        {"Cameron Price\n", "N"},
        {"\n", "N"},
        {"This software is\n", "N"},
        {"provided without\n", "N"},
        {"warranty of any kind.\n", "N"},
        {"Sample Studio, Inc.\n", "N"},
        {"will not be liable for\n", "N"},
        {"any consequential or\n", "N"},
        {"incidental damages\n", "N"},
        {"relating to your use\n", "N"},
        {"of this software.\n", "N"},
        {"All use of this\n", "N"},
        {"software is subject to\n", "N"},
        {"the terms and conditions\n", "N"},
        {"at samplestudio.example.\n", "N"}
    };
    public static int[][] arrowButtons = {
        {20, 140, 15, 30}, {192, 140, 15, 30}, {167, 82, 30, 30}, {167, 188, 30, 30}
    };
    public static int[][] powerUpTiles = {
        {5, 5, 45, 50}, {60, 5, 45, 50}, {115, 5, 45, 50}, {170, 5, 45, 50},
        {34, 234, 45, 50}, {89, 234, 45, 50}, {144, 235, 45, 50}
    };
    public static int[][] soundButtons = {
        {0, 285, 35, 35}, {205, 285, 35, 35}
    };
    public static int[][] mainButtons = {
        {75, 20, 90, 40}, {24, 78, 50, 45}, {25, 125, 50, 45},
        {165, 80, 50, 45}, {165, 125, 50, 45}, {208, 286, 32, 34}
    };
    public static int[][] navButtons = {
        {208, 286, 32, 34}, {208, 286, 32, 34}, {208, 286, 32, 34},
        {208, 286, 32, 34}, {208, 286, 32, 34}, {0, 286, 32, 34},
        {208, 286, 32, 34}
    };
    public static int startLevel, difficulty = 1, musicState = 1;
    public static int labelWidth, labelHeight, listOffsetX, listOffsetY, soundShiftX, soundShiftY;
}
