/*
 * Turns a nested JSON score response into a ScoreBoard. parseScores walks down to the game object,
 * creates the board, and builds one ScoreEntry per score object, passing the board to each entry's
 * constructor. The score value may be a single object or an array. populateEntry fills an entry's
 * fields from the keys of its JSON object, and the raw JSON string is stored on the board before
 * it is returned.
 */
import java.util.Calendar;
import java.util.TimeZone;

public final class ScoreParser extends ResponseParser
{
	public ScoreParser()
	{
	}

	public final ScoreBoard parseScores(String jsonString)
	{
		// The path app42, response, games, game must be present; only scores and score are tested
		// with has before use.
		JsonObject root = new JsonObject(jsonString);

		JsonObject app42 = root.getJsonObject("app42");

		JsonObject response = app42.getJsonObject("response");

		JsonObject games = response.getJsonObject("games");

		JsonObject game = games.getJsonObject("game");

		ScoreBoard scoreBoard = new ScoreBoard();
		populateEntry(scoreBoard, game);

		if ((game.has("scores")))
		{
			if (game.getJsonObject("scores").has("score"))
			{
				// A single score arrives as an object and several arrive as an array; both paths
				// create a ScoreEntry and fill it the same way.
				if ((game.getJsonObject("scores").get("score") instanceof JsonObject))
				{
					JsonObject score = game.getJsonObject("scores").getJsonObject("score");
					ScoreEntry scoreEntry = new ScoreEntry(scoreBoard);
					populateEntry(scoreEntry, score);
				}
				else
				{
					JsonArray scores = game.getJsonObject("scores").getJsonArray("score");

					for (int i = 0; i < scores.size(); i++)
					{
						JsonObject score = scores.get(i);
						ScoreEntry scoreEntry = new ScoreEntry(scoreBoard);
						populateEntry(scoreEntry, score);
					}
				}
			}

		}

		new JsonObject(jsonString).getJsonObject("app42").getJsonObject("response").getBoolean("success");
		scoreBoard.setJsonResponse(jsonString);
		return scoreBoard;
	}

	/**
	 * The type of obj picks the branch. For a ScoreEntry, userName, rank and value are copied, and
	 * value is parsed with Double.valueOf, so a non-numeric value throws NumberFormatException.
	 * Appending to a StringBuffer turns a null value into the text "null".
	 */
	private void populateEntry(Object obj, JsonObject entry)
	{
		if ((obj instanceof ScoreBoard))
		{
			String[] keys = getKeys(entry);
			if (keys != null)
				for (int i = 0; i < keys.length; i++)
				{
					String key = keys[i];
					if (key.equals("name"))
					{
						new StringBuffer().append("").append(entry.get(key)).toString(); }
				}
		}
		if ((obj instanceof ScoreEntry))
		{
			ScoreEntry scoreEntry = (ScoreEntry)obj;
			String[] keys = getKeys(entry);
			if (keys != null)
				for (int i = 0; i < keys.length; i++)
				{
					String key = keys[i];

					if (key.equals("userName"))
						scoreEntry.name = new StringBuffer().append("").append(entry.get(key)).toString();
					if (key.equals("rank"))
						scoreEntry.rank = new StringBuffer().append("").append(entry.get(key)).toString();
					if (key.equals("value"))
						scoreEntry.score = Double.valueOf(new StringBuffer().append("").append(entry.get(key)).toString());
					// createdOn is cut at fixed positions: year 0-3, month 5-6, day 8-9, hour
					// 11-12, minute 14-15, second 17-18 and milliseconds 20-22. A value shorter
					// than 23 characters therefore throws StringIndexOutOfBoundsException.
					if ((key.equals("createdOn")) && (entry.get(key) != null))
					{
						String val = new StringBuffer().append("").append(entry.get(key)).toString();
						if (!val.equals("null"))
						{
							String yyyy = new StringBuffer().append("").append(entry.get(key)).toString().substring(0, 4);
							String month = new StringBuffer().append("").append(entry.get(key)).toString().substring(5, 7);
							String dd = new StringBuffer().append("").append(entry.get(key)).toString().substring(8, 10);
							String hh = new StringBuffer().append("").append(entry.get(key)).toString().substring(11, 13);
							String minute = new StringBuffer().append("").append(entry.get(key)).toString().substring(14, 16);
							String ss = new StringBuffer().append("").append(entry.get(key)).toString().substring(17, 19);
							String ms = new StringBuffer().append("").append(entry.get(key)).toString().substring(20, 23);
							Calendar cal = Calendar.getInstance();
							// The fields are set in UTC, so the text is read as a UTC time.
							cal.setTimeZone(TimeZone.getTimeZone("UTC"));
							cal.set(Calendar.YEAR, Integer.valueOf(yyyy).intValue());

							// Calendar months count from zero, hence the minus one.
							cal.set(Calendar.MONTH, Integer.valueOf(month).intValue() - 1);

							cal.set(Calendar.DATE, Integer.valueOf(dd).intValue());

							cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hh).intValue());

							cal.set(Calendar.MINUTE, Integer.valueOf(minute).intValue());

							cal.set(Calendar.SECOND, Integer.valueOf(ss).intValue());

							cal.set(Calendar.MILLISECOND, Integer.valueOf(ms).intValue());
							cal.getTime();
						} } }
		}
	}
}
