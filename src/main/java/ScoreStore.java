/*
 * Keeps four values in separate record stores: a list of ten high scores, a single id string, a
 * list of ten last values and a first-launch number. Each has a private read method that opens its
 * store, reads it and closes it. A public getter caches the read result in a static field, and a
 * writer updates the cache first and then rewrites the records. Each value is stored as a string,
 * one per record, under record ids 1 to 10 or 1. All state is static, so every caller shares the
 * same cached arrays.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore
{
	/**
	 * Open only while a read or write is in progress; each method closes it afterwards and sets it
	 * back to null.
	 */
	private static RecordStore highScoreStore = null;

	/**
	 * Filled in place by readHighScores; addHighScore replaces it with the new array it builds.
	 */
	private static String[] highScores = new String[10];

	private static String[] cachedHighScores = null;

	private static RecordStore totemIdStore = null;

	private static String totemId = null;

	private static String cachedTotemId = null;

	private static RecordStore lastTotemsStore = null;

	private static String[] lastTotems = new String[10];

	private static String[] cachedLastTotems = null;

	private static RecordStore firstLaunchStore = null;

	private static int firstLaunch = 0;

	/**
	 * -1 means not yet read; any other value is returned by getFirstLaunch without opening the
	 * store.
	 */
	private static int cachedFirstLaunch = -1;

	/**
	 * Returns null when the store has no records, so getHighScores can substitute an empty array.
	 * The return inside try still runs the finally block that closes the store. After a
	 * RecordStoreException the static array is returned, possibly holding only the records read
	 * before the failure.
	 */
	private static String[] readHighScores()
	{
		try
		{
			ScoreStore.highScoreStore = RecordStore.openRecordStore("HighestScores", true);
			if (ScoreStore.highScoreStore.getNumRecords() == 0)
			{
				return null;
			}

			for (int i = 0; i < highScores.length; i++)
			{
				ScoreStore.highScores[i] = new String(highScoreStore.getRecord(i + 1));
			}

			return ScoreStore.highScores;
		}
		catch (RecordStoreException e)
		{
			System.out.println("getHighestScores " + e);
		}
		finally
		{
			try
			{
				if (ScoreStore.highScoreStore != null)
				{
					ScoreStore.highScoreStore.closeRecordStore();
					ScoreStore.highScoreStore = null;
				}
			}
			catch (Exception ignored) {}
		}

		return ScoreStore.highScores;
	}

	/**
	 * Reads the store only while nothing is cached. When the store is empty a new array of ten
	 * nulls is cached, so later calls skip the read.
	 */
	public static String[] getHighScores()
	{
		if (ScoreStore.cachedHighScores == null)
		{
			ScoreStore.cachedHighScores = ScoreStore.readHighScores();
		}
		if (ScoreStore.cachedHighScores == null)
		{
			ScoreStore.cachedHighScores = new String[10];
		}

		return ScoreStore.cachedHighScores;
	}

	public static void addHighScore(int score)
	{
		String[] localHighScores = ScoreStore.getHighScores();
		String[] tmp1 = new String[10];
		boolean addScore = false;
		int addIndex = -1;
		// Scans from index 9 down to 0, and null slots are rewritten to "0" in the cached array.
		// addIndex ends at the smallest index whose score is below the new one, and meeting an
		// equal score there cancels the insert. Example: with 100, 80, 50 and zeros, 60 gets
		// addIndex 2, while 80 is cancelled at index 1 and not added; a score of 0 is never added.
		for (int i = localHighScores.length - 1; i >= 0; i--)
		{
			if (localHighScores[i] == null)
			{
				localHighScores[i] = "0";
			}
			if (score > Integer.parseInt(localHighScores[i]))
			{
				addScore = true;
				addIndex = i;
			}
			else if ((addScore) && (score == Integer.parseInt(localHighScores[i])))
			{
				addScore = false;
			}

		}

		if (addScore)
		{
			// Insert the new score at addIndex and shift the lower scores down
			int i = 0;
			int j = 0;
			// After addIndex, j lags i by one, so that slot gets the new score, each later slot
			// gets the entry before it, and the old last entry is dropped. Example: 100, 80, 50, 0
			// with 60 at index 2 becomes 100, 80, 60, 50, 0.
			while (i < tmp1.length)
			{
				if (i == addIndex)
				{
					tmp1[i] = Integer.toString(score);
					j--;
				} else
				{
					tmp1[i] = localHighScores[j];
				}
				i++;
				j++;
			}
		}
		else {
			return;
		}
		localHighScores = tmp1;
		ScoreStore.highScores = tmp1;
		ScoreStore.cachedHighScores = tmp1;

		try
		{
			ScoreStore.highScoreStore = RecordStore.openRecordStore("HighestScores", true);
			// An empty store gets ten addRecord calls, whose ids start at 1 and run in order,
			// matching the i + 1 ids used by setRecord and readHighScores.
			if (ScoreStore.highScoreStore.getNumRecords() == 0)
			{
				for (int i = 0; i < localHighScores.length; i++)
				{
					byte[] bb = localHighScores[i].getBytes();
					ScoreStore.highScoreStore.addRecord(bb, 0,
							bb.length);
				}
			} else
			{
				for (int i = 0; i < localHighScores.length; i++)
				{
					byte[] bb = localHighScores[i].getBytes();
					ScoreStore.highScoreStore.setRecord(i + 1, bb, 0,
							bb.length);
				}
			}
		} catch (RecordStoreException e) {
			System.out.println("setHighestScores " + e);
		}

		// The store is closed after the write whether or not it failed, since the exception is
		// caught above.
		try {
			if (ScoreStore.highScoreStore != null) {
				ScoreStore.highScoreStore.closeRecordStore();
				ScoreStore.highScoreStore = null;
			}
		} catch (Exception ignored) {}
	}

	public static void setTotemId(String totemId)
	{
		// Both the cache and the stored field take the new id before the write, so getTotemId
		// returns it even if the write fails.
		ScoreStore.cachedTotemId = ScoreStore.totemId = totemId;
		try
		{
			ScoreStore.totemIdStore = RecordStore.openRecordStore("TOTEM_ID", true);
			byte[] bb = totemId.getBytes();
			if (ScoreStore.totemIdStore.getNumRecords() == 0) {
				ScoreStore.totemIdStore.addRecord(bb, 0, bb.length);
			} else {
				ScoreStore.totemIdStore.setRecord(1, bb, 0, bb.length);
			}
		}
		catch (RecordStoreException ignored) {}

		try {
			if (ScoreStore.totemIdStore != null) {
				ScoreStore.totemIdStore.closeRecordStore();
				ScoreStore.totemIdStore = null;
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Returns null for an empty store; getTotemId then leaves its cache null, so each later call
	 * reopens the store until an id is saved.
	 */
	private static String readTotemId()
	{
		try
		{
			ScoreStore.totemIdStore = RecordStore.openRecordStore("TOTEM_ID", true);
			if (ScoreStore.totemIdStore.getNumRecords() == 0)
			{
				return null;
			}

			ScoreStore.totemId = new String(ScoreStore.totemIdStore.getRecord(1));
			return ScoreStore.totemId;
		} catch (RecordStoreException ignored) {
		} finally {
			try {
				if (ScoreStore.totemIdStore != null) {
					ScoreStore.totemIdStore.closeRecordStore();
					ScoreStore.totemIdStore = null;
				}
			} catch (Exception ignored) {}
		}
		return ScoreStore.totemId;
	}

	public static String getTotemId()
	{
		if (ScoreStore.cachedTotemId == null)
		{
			ScoreStore.cachedTotemId = ScoreStore.readTotemId();
		}
		return ScoreStore.cachedTotemId;
	}

	private static String[] readLastTotems()
	{
		try
		{
			ScoreStore.lastTotemsStore = RecordStore.openRecordStore("TOTEM_LAST", true);
			if (ScoreStore.lastTotemsStore.getNumRecords() == 0)
			{
				return null;
			}

			for (int i = 0; i < ScoreStore.lastTotems.length; i++)
			{
				ScoreStore.lastTotems[i] = new String(ScoreStore.lastTotemsStore.getRecord(i + 1));
			}

			return ScoreStore.lastTotems;
		} catch (RecordStoreException ignored) {
		} finally {
			try {
				if (ScoreStore.lastTotemsStore != null) {
					ScoreStore.lastTotemsStore.closeRecordStore();
					ScoreStore.lastTotemsStore = null;
				}
			} catch (Exception ignored) {}
		}
		return ScoreStore.lastTotems;
	}

	public static String[] getLastTotems()
	{
		if (ScoreStore.cachedLastTotems == null)
		{
			ScoreStore.cachedLastTotems = ScoreStore.readLastTotems();
		}
		if (ScoreStore.cachedLastTotems == null)
		{
			ScoreStore.cachedLastTotems = new String[10];
		}
		return ScoreStore.cachedLastTotems;
	}

	public static void addLastTotem(int score)
	{
		String[] tmp = ScoreStore.getLastTotems();
		String[] tmp1 = new String[10];
		boolean addScore = false;
		// The first slot holding 0 takes the new value, with a null slot counting as 0, and tmp1
		// copies every slot either way. Example: 5, 7, 0 with 3 becomes 5, 7, 3. A stored 0 is
		// treated like a free slot.
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i] == null)
			{
				tmp[i] = "0";
			}
			int sc = Integer.parseInt(tmp[i]);
			if ((!addScore) && (sc == 0))
			{
				tmp[i] = Integer.toString(score);
				addScore = true;
			}
			tmp1[i] = tmp[i];
		}

		if (!addScore)
		{
			// No free slot: drop the oldest entry and append the new one
			int i = 0;
			int j = 1;
			// j runs one ahead of i, so each slot takes its successor and the last slot takes the
			// new value: full slots v0 to v9 plus x give v1 to v9, x.
			while (i < tmp1.length) {
				if (j < tmp1.length)
					tmp1[i] = tmp[j];
				else {
					tmp1[i] = Integer.toString(score);
				}
				i++;
				j++;
			}
			addScore = true;
		}
		if (addScore) {
			tmp = tmp1;
			ScoreStore.lastTotems = tmp1;
			ScoreStore.cachedLastTotems = tmp1;
			try
			{
				ScoreStore.lastTotemsStore = RecordStore.openRecordStore("TOTEM_LAST", true);
				// Same record layout as the high scores: ten records with ids 1 to 10.
				if (ScoreStore.lastTotemsStore.getNumRecords() == 0)
				{
					for (int i = 0; i < tmp.length; i++)
					{
						byte[] bb = tmp[i].getBytes();
						ScoreStore.lastTotemsStore.addRecord(bb, 0, bb.length);
					}
				}
				else {
					for (int i = 0; i < tmp.length; i++)
					{
						byte[] bb = tmp[i].getBytes();
						ScoreStore.lastTotemsStore.setRecord(i + 1, bb, 0, bb.length);
					}
				}
			}
			catch (RecordStoreException ignored) {}
			try
			{
				if (ScoreStore.lastTotemsStore != null) {
					ScoreStore.lastTotemsStore.closeRecordStore();
					ScoreStore.lastTotemsStore = null;
				}
			} catch (Exception ignored) {}
		}
	}

	public static void saveFirstLaunch(int version)
	{
		// Both fields take the version before the write, so getFirstLaunch returns it even if the
		// write fails.
		cachedFirstLaunch = firstLaunch = version;
		String tmp = Integer.toString(version);
		try {
			ScoreStore.firstLaunchStore = RecordStore.openRecordStore("TOTEM_FirstLaunch", true);
			byte[] bb = tmp.getBytes();
			if (ScoreStore.firstLaunchStore.getNumRecords() == 0)
				ScoreStore.firstLaunchStore.addRecord(bb, 0, bb.length);
			else
				ScoreStore.firstLaunchStore.setRecord(1, bb, 0, bb.length);
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}

		try {
			if (ScoreStore.firstLaunchStore != null) {
				ScoreStore.firstLaunchStore.closeRecordStore();
				ScoreStore.firstLaunchStore = null;
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Returns 0 for an empty store. A record that is not a decimal number makes parseInt throw
	 * NumberFormatException, which this catch does not handle, though finally still closes the
	 * store.
	 */
	private static int readFirstLaunch()
	{
		try
		{
			ScoreStore.firstLaunchStore = RecordStore.openRecordStore("TOTEM_FirstLaunch", true);
			if (ScoreStore.firstLaunchStore.getNumRecords() == 0)
			{
				return 0;
			}

			ScoreStore.firstLaunch = Integer.parseInt(new String(ScoreStore.firstLaunchStore.getRecord(1)));
			return ScoreStore.firstLaunch;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ScoreStore.firstLaunchStore != null) {
					ScoreStore.firstLaunchStore.closeRecordStore();
					ScoreStore.firstLaunchStore = null;
				}
			} catch (Exception ignored) {}
		}
		return ScoreStore.firstLaunch;
	}

	public static int getFirstLaunch()
	{
		// If the stored value is itself -1, the cache stays at that value and each call reads the
		// store again.
		if (ScoreStore.cachedFirstLaunch == -1)
		{
			ScoreStore.cachedFirstLaunch = ScoreStore.readFirstLaunch();
		}
		return ScoreStore.cachedFirstLaunch;
	}
}
