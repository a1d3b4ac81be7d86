/*
 * Posted to the main thread, it looks up key in adManager.zzbv() and stores the result in
 * resultHolder, unblocking createTemplateAd.
 */
package app.core;

class ResultPostTask implements Runnable
{
  final NativeAdFetcher outer;
  
  final AdsListener resultHolder;
  
  final String key;
  
  ResultPostTask(NativeAdFetcher paramNativeAdFetcher, AdsListener paramAdsListener, String paramString)
  {
    this.outer = paramNativeAdFetcher;
    this.resultHolder = paramAdsListener;
    this.key = paramString;
  }
  
  @Override
  public void run()
  {
    this.resultHolder.setResult(this.outer.adManager.zzbv().get(this.key));
  }
}
