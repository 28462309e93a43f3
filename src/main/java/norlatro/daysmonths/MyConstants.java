package norlatro.daysmonths;

/**
 * The flashcard words. Each name is also its card's drawable and raw sound, lowercased.
 * PageListener's % 7 and % 12 rest on these counts.
 */
public class MyConstants {

	public static final String[] days = { "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday", "Sunday" };

	public static final String[] months = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };
}
