/**
 * Lists ten sound resources, each row a classpath path followed by its MIME type. Row 0 is the
 * MIDI menu music and rows 1 to 9 are WAV effects, so any index into the table must stay within 0
 * to 9.
 */
public final class SoundTable {

	public static final String soundFiles[][] = {
		{"/sound/Totem_Menu_BGM_SPMIDI.mid", "audio/midi"},
		{"/sound/totem_sfx_combo3_6.wav", "audio/x-wav"},
		{"/sound/totem_sfx_combo7above_win.wav", "audio/x-wav"},
		{"/sound/totem_sfx_wrongmove_lose.wav", "audio/x-wav"},
		{"/sound/totem_sfx_totemsdrop.wav", "audio/x-wav"},
		{"/sound/totem_sfx_pu_horizontal_vertical.wav", "audio/x-wav"},
		{"/sound/totem_sfx_pu_bomb.wav", "audio/x-wav"},
		{"/sound/totem_sfx_pu_timer.wav", "audio/x-wav"},
		{"/sound/totem_sfx_pu_earthquake.wav", "audio/x-wav"},
		{"/sound/totem_sfx_pu_reshuffle.wav", "audio/x-wav"},};

	static {
		int[][] unusedSoundMap = {
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},
			{0, 1, 2, 3, 4, 5},
			{2, 4, 5, 4, 2, 2},};
	}
}
