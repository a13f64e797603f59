package ad.report;

public abstract class TimedAdTask extends CountDownLoader {

    public abstract void execute();

}
