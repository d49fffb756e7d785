/*
 * Collects the string keys the app uses to read fields out of post data from the web service, so a
 * renamed server field needs changing in one place. Some constant names differ from their values,
 * for example POST_THUMBNAIL is "full" and TOTAL_OPTIONS is "question_answers".
 */
package radio.com.rotanafm.apputility;

public class ApiKey {

	public static final String CUSTOM_FIELDS = "custom_fields";
	public static final String POSTS = "posts";
	public static final String STATUS = "status";
	public static final String URL  = "url";
	public static final String TITLE = "title";
	public static final String POST_THUMBNAIL  = "full";
	public static final String THUMBNAIL_IMAGES  = "thumbnail_images";
	public static final String TOTAL_OPTIONS  = "question_answers";
	public static final String ID = "id";
	public static final String OK = "ok";
	/**
	 * Option keys count from zero, so OPTION1 and its votes use index 0 and OPTION2 uses index 1.
	 */
	public static final String OPTION1_VOTES = "question_answers_0_results";
	public static final String OPTION1 = "question_answers_0_answers";
	public static final String OPTION2_VOTES = "question_answers_1_results";
	public static final String OPTION2 = "question_answers_1_answers";
	public static final String SHOW_TIME = "showtime";
	public static final String LINK = "link";
	public static final String ABOUT_US_TEXT = "about_us_text";
	public static final String PRESENTERS_TEXT = "presenters_text";
	public static final String PROGRAMS_TEXT = "programs_text";
}
