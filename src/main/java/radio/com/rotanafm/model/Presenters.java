package radio.com.rotanafm.model;

/**
 * One presenter page: title, profile text and the image URL ("" when the post has none).
 */
public class Presenters {

    private String title;
    private String presenters_text;
    /**
     * Stays null until setImage is called; nothing here supplies a default.
     */
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPresenters_text() {
        return presenters_text;
    }

    public void setPresenters_text(String presenters_text) {
        this.presenters_text = presenters_text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
