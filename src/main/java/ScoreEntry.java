/**
 * Creating an entry appends it to the given board's entries; its public fields start null.
 */
public final class ScoreEntry {

	public String name;
	public Double score;
	public String rank;

	public ScoreEntry(ScoreBoard scoreboard) {
		scoreboard.entries.addElement(this);
	}

	public final String getName() {
		return name;
	}

	public final Double getScore() {
		return score;
	}
}
