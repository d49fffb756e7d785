package radio.com.rotanafm.model;

/**
 * One program page: title, show time, profile text and the image URL ("" when the post has none).
 */
public class Programs {

    private String title;
    /**
     * Kept as the text given, not parsed into a time, so any format passes through unchanged.
     */
    private String showtime;
    private String programs_text;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getPrograms_text() {
        return programs_text;
    }

    public void setPrograms_text(String programs_text) {
        this.programs_text = programs_text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
