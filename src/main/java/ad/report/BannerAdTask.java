/*
 * A CountDownLoader subtype whose subclasses must implement execute().
 */
package ad.report;

public abstract class BannerAdTask extends CountDownLoader {

    public abstract void execute();

}
