package ad.report;

public abstract class BannerAdTask extends CountDownLoader {}
