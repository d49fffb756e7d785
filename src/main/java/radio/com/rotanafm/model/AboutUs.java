package radio.com.rotanafm.model;

/**
 * The About Us post: its title and the first entry of its about_us_text field.
 */
public class AboutUs {

    /**
     * Both fields stay null until set; nothing here supplies defaults.
     */
    private String title;
    private String about_us_text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout_us_text() {
        return about_us_text;
    }

    public void setAbout_us_text(String about_us_text) {
        this.about_us_text = about_us_text;
    }
}
