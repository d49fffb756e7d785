/*
 * Callback contract whose single method receives a string result on success.
 */
package radio.com.rotanafm.model;

public interface ActivityInterface {
    public void onSuccess(String s);
}
