/*
 * Holds one poll as plain strings: id, title, the two option texts, their vote counts, a total and
 * the two percentages. Nothing here computes or checks them; VotingGraphFragment parses the
 * percentage strings to floats, so they must be numeric when a graph is shown.
 */
package radio.com.rotanafm.model;

/**
 * One two-option poll. Vote counts and percentages are kept as the strings the web service and
 * VotingsAdapter give.
 */
public class Voting {

    private String id;
    private String title;
    private String option1;
    private String option2;
    /**
     * Counts stay as the received text, such as "12"; nothing converts them here.
     */
    private String option1_votes;
    private String option2_votes;
    private String total_options;
    /**
     * Strings such as "40" and "60" become bar heights on the graph's 0 to 100 axis.
     */
    private String option1_votesPercent;
    private String option2_votesPercent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption1_votes() {
        return option1_votes;
    }

    public void setOption1_votes(String option1_votes) {
        this.option1_votes = option1_votes;
    }

    public String getOption2_votes() {
        return option2_votes;
    }

    public void setOption2_votes(String option2_votes) {
        this.option2_votes = option2_votes;
    }

    public void setTotal_options(String total_options) {
        this.total_options = total_options;
    }

    public String getOption1_votesPercent() {
        return option1_votesPercent;
    }

    public void setOption1_votesPercent(String option1_votesPercent) {
        this.option1_votesPercent = option1_votesPercent;
    }

    public String getOption2_votesPercent() {
        return option2_votesPercent;
    }

    public void setOption2_votesPercent(String option2_votesPercent) {
        this.option2_votesPercent = option2_votesPercent;
    }
}
