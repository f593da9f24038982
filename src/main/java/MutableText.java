/**
 * Holds one string that setText sets and toString returns; it is null until set.
 */
public class MutableText {

	private String text;

	public final void setText(String s) {
		text = s;
	}
	
	public String toString() {
		return text;
	}

}
